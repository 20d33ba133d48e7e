package com.tapsdk.tapad;

/**
 * Layout resource IDs for inflation. Portrait and landscape, and horizontal and vertical material,
 * are separate resources with separate IDs, so the caller chooses the variant; nothing here
 * switches on orientation.
 */
public final class R$layout {
   public static final int tapad_activity_browser = 2131427388;
   public static final int tapad_activity_new_reward_landscape_material_horizontal = 2131427389;
   public static final int tapad_activity_new_reward_landscape_material_vertical = 2131427390;
   public static final int tapad_activity_new_reward_portrait_material_horizontal = 2131427391;
   public static final int tapad_activity_new_reward_portrait_material_vertical = 2131427392;
   public static final int tapad_activity_playable_landscape = 2131427393;
   public static final int tapad_activity_playable_portrait = 2131427394;
   /**
    * The values skip 2131427396 between these two entries. Gaps like this mean layout IDs cannot
    * be walked as a range.
    */
   public static final int tapad_ad_dialog_new_reward_skip = 2131427395;
   public static final int tapad_apk_new_open_dialog = 2131427397;
   public static final int tapad_apk_open_dialog = 2131427398;
   public static final int tapad_banner_train = 2131427399;
   public static final int tapad_banner_waves = 2131427400;
   public static final int tapad_common_webview_fullscreen = 2131427401;
   public static final int tapad_feed_ad_view_image_text_default = 2131427402;
   public static final int tapad_feed_ad_view_image_text_download = 2131427403;
   public static final int tapad_feed_ad_view_image_text_score = 2131427404;
   public static final int tapad_feed_ad_view_mini_image_text_default = 2131427405;
   public static final int tapad_feed_ad_view_mini_image_text_score = 2131427406;
   public static final int tapad_feed_ad_view_mini_text_image_default = 2131427407;
   public static final int tapad_feed_ad_view_mini_text_image_score = 2131427408;
   public static final int tapad_feed_ad_view_text_float_default = 2131427409;
   public static final int tapad_feed_ad_view_text_float_only = 2131427410;
   public static final int tapad_feed_ad_view_text_float_score = 2131427411;
   public static final int tapad_feed_ad_view_text_image_default = 2131427412;
   public static final int tapad_feed_ad_view_text_image_download_first = 2131427413;
   public static final int tapad_feed_ad_view_text_image_download_two = 2131427414;
   public static final int tapad_feed_ad_view_text_image_score = 2131427415;
   public static final int tapad_floating_dialog = 2131427418;
   public static final int tapad_install_foward = 2131427420;
   public static final int tapad_new_compliance_footer = 2131427424;
   public static final int tapad_notification_content = 2131427427;
   public static final int tapad_view_feed_float_h400 = 2131427429;
   public static final int tapad_view_feed_float_landscape = 2131427430;
   public static final int tapad_view_feed_video = 2131427431;
   /**
    * The complete, banner and popup layouts for the reward views are distinct resources. Inflating
    * the wrong variant still succeeds, but later findViewById calls for views that only the other
    * variant holds return null.
    */
   public static final int tapad_view_new_reward_banner_complete = 2131427432;
   public static final int tapad_view_new_reward_banner_landscape_material_horizontal = 2131427433;
   public static final int tapad_view_new_reward_banner_landscape_material_vertical = 2131427434;
   public static final int tapad_view_new_reward_banner_portrait_material_horizontal = 2131427435;
   public static final int tapad_view_new_reward_banner_portrait_material_vertical = 2131427436;
   public static final int tapad_view_new_reward_complete_landscape = 2131427437;
   public static final int tapad_view_new_reward_complete_portrait = 2131427438;
   public static final int tapad_view_new_reward_popup_btn = 2131427439;
   public static final int tapad_view_new_reward_tag = 2131427440;
   public static final int tapad_view_playable_drawer_interaction = 2131427441;
   public static final int tapad_view_playable_game_loading_landscape = 2131427442;
   public static final int tapad_view_playable_game_loading_portrait = 2131427443;
   public static final int tapad_webview_bottom_downloading = 2131427446;
}
