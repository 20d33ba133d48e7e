package com.tapsdk.tapad;

/**
 * Color resource IDs, read through Resources/Context lookups. Each value must match the packaged
 * resource table; a number that is not in that table makes the lookup throw
 * Resources.NotFoundException at run time.
 */
public final class R$color {
   public static final int tapad_color_green = 2130968794;
   public static final int tapad_text_description = 2130968807;
}
