package com.tapsdk.tapad;

/**
 * Drawable resource IDs. The values have gaps (tapad_app_icon_default is 2131099792 and the next
 * entry is 2131099794), so no code may compute one drawable ID by adding an offset to another.
 */
public final class R$drawable {
   public static final int tapad_anim_new_shake = 2131099790;
   public static final int tapad_anim_shake_01 = 2131099791;
   public static final int tapad_app_icon_default = 2131099792;
   public static final int tapad_banner_btn_background = 2131099794;
   public static final int tapad_banner_btn_background_landscape = 2131099795;
   public static final int tapad_bg_reward_button_green_corner24dp = 2131099811;
   public static final int tapad_bg_reward_button_light_green_corner24dp = 2131099812;
   public static final int tapad_ic_audio_mute = 2131099822;
   public static final int tapad_ic_audio_open = 2131099823;
   public static final int tapad_ic_drawer_left_arrow = 2131099827;
   public static final int tapad_ic_drawer_right_arrow = 2131099828;
   public static final int tapad_ic_new_ad_logo = 2131099830;
   public static final int tapad_ic_new_close = 2131099831;
   public static final int tapad_ic_new_empty_tv = 2131099832;
   public static final int tapad_ic_new_tv = 2131099833;
   public static final int tapad_ic_shake_motion_composite = 2131099835;
   public static final int tapad_ic_sound_off = 2131099836;
   public static final int tapad_ic_sound_on = 2131099837;
   public static final int tapad_ic_taptap_green_small = 2131099839;
   /**
    * The filled and empty star IDs differ by one here, but only the names guarantee which is
    * which; refer to them by name rather than by arithmetic.
    */
   public static final int tapad_star_filled = 2131099847;
   public static final int tapad_star_nofilled = 2131099848;
   public static final int tapad_temp_icon = 2131099849;
   public static final int tapad_webview_downloading_icon = 2131099852;
   public static final int tapad_webview_downloading_pause_icon = 2131099853;
}
