package com.tapsdk.tapad;

/**
 * Style resource ID. It is a compile-time constant like the others; a stale value in
 * already-compiled callers resolves to whatever style the new table holds at that number, or
 * fails.
 */
public final class R$style {
   public static final int TapAD_Dialog = 2131689663;
}
