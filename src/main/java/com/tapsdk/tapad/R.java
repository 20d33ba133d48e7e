package com.tapsdk.tapad;

/**
 * Resource IDs of the ad component, one nested class per resource type. res/values/public.xml
 * pins every resource that res/ defines to the value given here.
 */
public final class R {

/**
 * View IDs for findViewById and view tags. These are static final ints, so Java copies them into
 * calling code when it compiles; changing a value here does not reach classes compiled against the
 * old value.
 */
public static final class id {
   /**
    * findViewById returns null when the ID is absent from the inflated layout. IDs that only look
    * alike, such as closeButton, close_image_view and close_img, are separate values and cannot
    * stand in for one another.
    */
   public static final int abortRewardTextView = 2131230726;
   public static final int adLogoBorderFrameLayout = 2131230780;
   public static final int adLogoImageview = 2131230781;
   public static final int adLogoSurfaceView = 2131230782;
   public static final int adLogoTextView = 2131230783;
   public static final int adsControlPausedButtonFrameLayout = 2131230791;
   public static final int adsPopupBubbleView = 2131230792;
   public static final int adsSurfaceView = 2131230793;
   /**
    * Names that mix camelCase and snake_case are kept exactly as written; the layouts refer to
    * these same names, so renaming one side alone breaks the link.
    */
   public static final int ad_component_info = 2131230784;
   public static final int ad_content_view = 2131230785;
   public static final int ad_hot_view = 2131230786;
   public static final int ad_log_icon = 2131230788;
   public static final int ad_log_text = 2131230789;
   public static final int app_describe_text = 2131230797;
   public static final int app_icon_view = 2131230798;
   public static final int app_permission_text = 2131230799;
   public static final int app_privacy_text = 2131230800;
   public static final int app_privacy_version_text = 2131230801;
   public static final int app_supplier_text = 2131230802;
   public static final int back_img = 2131230805;
   public static final int bannerFooterRelativeLayout = 2131230806;
   public static final int banner_body_view = 2131230807;
   public static final int banner_wave_body = 2131230808;
   public static final int banner_wave_content = 2131230809;
   public static final int bottomBannerView = 2131230813;
   public static final int bottomComplianceView = 2131230814;
   public static final int bottomFrameLayout = 2131230815;
   public static final int bottomPlaceHolderFrameLayout = 2131230816;
   public static final int bottomSquareBannerAdLogoImageView = 2131230817;
   public static final int bottomSquareBannerAdLogoTextView = 2131230819;
   public static final int bottomSquareBannerDescriptionTextView = 2131230820;
   public static final int bottomSquareBannerRealScoreTextView = 2131230821;
   public static final int bottomSquareBannerRelativeLayout = 2131230822;
   public static final int bottomSquareBannerScoreLinearLayout = 2131230823;
   /**
    * Star IDs 1 to 5 happen to be consecutive (2131230824 to 2131230828), as are the loadingPage
    * and scoreStar sets. That ordering is not guaranteed, so pick each star by its own constant
    * instead of adding an index to Star1.
    */
   public static final int bottomSquareBannerScoreStar1ImageView = 2131230824;
   public static final int bottomSquareBannerScoreStar2ImageView = 2131230825;
   public static final int bottomSquareBannerScoreStar3ImageView = 2131230826;
   public static final int bottomSquareBannerScoreStar4ImageView = 2131230827;
   public static final int bottomSquareBannerScoreStar5ImageView = 2131230828;
   public static final int bottomSquareBannerTagView = 2131230829;
   public static final int bottomSquareBannerTitleTextView = 2131230830;
   public static final int bottomSquareFloatDescriptionTextView = 2131230831;
   public static final int bottomSquareFloatDownloadFrameLayout = 2131230832;
   public static final int bottomSquareFloatDownloadProgressBar = 2131230833;
   public static final int bottomSquareFloatIconImageView = 2131230834;
   public static final int bottomSquareFloatInteractionTextView = 2131230836;
   public static final int bottomSquareFloatRealScoreTextView = 2131230837;
   public static final int bottomSquareFloatRelativeLayout = 2131230838;
   public static final int bottomSquareFloatScoreRelativeLayout = 2131230839;
   public static final int bottomSquareFloatTitleTextView = 2131230840;
   public static final int bottom_container = 2131230841;
   public static final int changeAdTextView = 2131230845;
   public static final int closeButton = 2131230850;
   public static final int close_image_view = 2131230853;
   public static final int close_img = 2131230854;
   public static final int completePageBackgroundImageView = 2131230856;
   public static final int containerWebView = 2131230859;
   public static final int coverImageView = 2131230863;
   public static final int describeTextView = 2131230868;
   public static final int description_text_View = 2131230870;
   public static final int download_close_icon = 2131230873;
   public static final int download_file_name_text = 2131230874;
   public static final int download_file_size_text = 2131230875;
   public static final int download_progress = 2131230876;
   public static final int download_progressbar = 2131230877;
   public static final int download_progressbar_content = 2131230878;
   public static final int download_state_icon = 2131230879;
   public static final int drawerAdDescTextView = 2131230880;
   public static final int drawerAdLogoAvatarSurfaceView = 2131230881;
   public static final int drawerAdTitleTextView = 2131230882;
   public static final int drawerExpandFrameLayout = 2131230883;
   public static final int drawerImageView = 2131230884;
   public static final int drawerInteractionTextView = 2131230885;
   public static final int drawerRootLinearLayout = 2131230886;
   public static final int drawerTextRelativeLayout = 2131230887;
   public static final int else_download_banner = 2131230889;
   public static final int feedAdVideoView = 2131230893;
   public static final int feedVolumeImageView = 2131230894;
   public static final int horizontalRewardCompleteRelativeLayout = 2131230901;
   public static final int interactionPauseButton = 2131230908;
   public static final int interactionResumeButton = 2131230909;
   public static final int interaction_body_content = 2131230911;
   public static final int interaction_button = 2131230912;
   public static final int interaction_description = 2131230914;
   public static final int interaction_rotate_view = 2131230915;
   public static final int interaction_title = 2131230916;
   public static final int landscapeAdsMasterLinearLayout = 2131230918;
   public static final int landscapeBannerAdLogoImageView = 2131230920;
   public static final int landscapeBannerAdLogoLinearLayout = 2131230921;
   public static final int landscapeBannerAdLogoTextView = 2131230922;
   public static final int landscapeBannerFooterRelativeLayout = 2131230923;
   public static final int landscapeBannerView = 2131230924;
   public static final int landscapeBottomBannerView = 2131230925;
   public static final int landscapeDescriptionTextView = 2131230926;
   public static final int landscapeDynamicAvatarSurfaceView = 2131230927;
   public static final int landscapeInteractionFrameLayout = 2131230928;
   public static final int landscapeInteractionTextView = 2131230929;
   public static final int landscapeOuterDescribeTextView = 2131230930;
   public static final int landscapeOuterPermissionTextView = 2131230931;
   public static final int landscapeOuterPrivacyTextView = 2131230933;
   public static final int landscapeOuterPrivacyVersionTextView = 2131230934;
   public static final int landscapeOuterSupplierTextView = 2131230935;
   public static final int landscapeRealScoreTextView = 2131230936;
   public static final int landscapeScoreLinearLayout = 2131230937;
   public static final int landscapeTitleTextView = 2131230938;
   /**
    * Loading-page, portrait, landscape and bottom-banner views each have their own IDs. A lookup
    * must use the ID from the layout that was actually inflated, or it returns null.
    */
   public static final int loadingPageAvatarSurfaceView = 2131230944;
   public static final int loadingPageBackgroundImageView = 2131230945;
   public static final int loadingPageDescriptionTextView = 2131230946;
   public static final int loadingPageLoadingProgressBar = 2131230947;
   public static final int loadingPageNewVolumeImageView = 2131230948;
   public static final int loadingPageRealScoreTextView = 2131230949;
   public static final int loadingPageRewardCountDownTimeTextView = 2131230951;
   public static final int loadingPageScoreLinearLayout = 2131230953;
   public static final int loadingPageScoreStar1ImageView = 2131230954;
   public static final int loadingPageScoreStar2ImageView = 2131230955;
   public static final int loadingPageScoreStar3ImageView = 2131230956;
   public static final int loadingPageScoreStar4ImageView = 2131230957;
   public static final int loadingPageScoreStar5ImageView = 2131230958;
   public static final int loadingPageTagView = 2131230959;
   public static final int loadingPageTitleTextView = 2131230960;
   public static final int newBottomSquareBannerInteractionFrameLayout = 2131231029;
   public static final int newBottomSquareBannerInteractionHintTextView = 2131231030;
   public static final int newBottomSquareBannerInteractionTextView = 2131231031;
   public static final int newLandscapeSquareBannerInteractionHintTextView = 2131231032;
   public static final int newPortraitInteractionFrameLayout = 2131231033;
   public static final int newPortraitInteractionHintTextView = 2131231034;
   public static final int newPortraitInteractionTextView = 2131231035;
   public static final int newVolumeImageView = 2131231036;
   public static final int new_reward_tag_id = 2131231037;
   public static final int pb_progress = 2131231047;
   public static final int permissionTextView = 2131231051;
   public static final int playButtonImageView = 2131231053;
   public static final int playableCompleteView = 2131231054;
   public static final int playableDrawerInteractionView = 2131231055;
   public static final int playableMRAIDWebView = 2131231056;
   public static final int popupInteractionTextView = 2131231058;
   public static final int portraitAdsRelativeLayout = 2131231061;
   public static final int portraitBannerAdLogoImageView = 2131231062;
   public static final int portraitBannerAdLogoLinearLayout = 2131231063;
   public static final int portraitBannerAdLogoTextView = 2131231064;
   public static final int portraitBannerView = 2131231065;
   public static final int portraitCompleteBannerDynamicAvatarSurfaceView = 2131231066;
   public static final int portraitDescriptionTextView = 2131231067;
   public static final int portraitDynamicAvatarSurfaceView = 2131231069;
   public static final int portraitRealScoreTextView = 2131231070;
   public static final int portraitScoreLinearLayout = 2131231071;
   public static final int portraitTitleTextView = 2131231072;
   public static final int privacyTextView = 2131231074;
   public static final int privacyVersionTextView = 2131231075;
   public static final int progress_bar = 2131231077;
   public static final int resumePlayAdTextView = 2131231081;
   public static final int rewardCountDownTimeFrameLayout = 2131231082;
   public static final int rewardCountDownTimeTextView = 2131231083;
   public static final int rewardHintTextView = 2131231084;
   public static final int rewardSkipLinearLayout = 2131231085;
   public static final int rightBannerMasterLinearLayout = 2131231086;
   public static final int rightBannerView = 2131231087;
   public static final int rightSquareBannerAdsRelativeLayout = 2131231089;
   public static final int rightSquareBannerDescriptionTextView = 2131231090;
   public static final int rightSquareBannerDownloadFrameLayout = 2131231091;
   public static final int rightSquareBannerDownloadProgressBar = 2131231092;
   public static final int rightSquareBannerIconImageView = 2131231093;
   public static final int rightSquareBannerInteractionFrameLayout = 2131231094;
   public static final int rightSquareBannerInteractionTextView = 2131231095;
   public static final int rightSquareBannerRealScoreTextView = 2131231096;
   public static final int rightSquareBannerScoreRelativeLayout = 2131231097;
   public static final int rightSquareBannerTitleTextView = 2131231098;
   public static final int rootRelativeLayout = 2131231101;
   /**
    * These five star IDs run from 2131231102 to 2131231106. The same caution applies: they are
    * consecutive only by chance of generation.
    */
   public static final int scoreStar1ImageView = 2131231102;
   public static final int scoreStar2ImageView = 2131231103;
   public static final int scoreStar3ImageView = 2131231104;
   public static final int scoreStar4ImageView = 2131231105;
   public static final int scoreStar5ImageView = 2131231106;
   public static final int skipDividerView = 2131231126;
   public static final int skipPlaceHolderView = 2131231127;
   public static final int skipTextView = 2131231128;
   public static final int supplierTextView = 2131231136;
   public static final int tagView = 2131231138;
   public static final int tapad_ad_logo_icon = 2131231156;
   public static final int tapad_ad_logo_text = 2131231157;
   public static final int tapad_app_icon_image = 2131231159;
   public static final int tapad_app_name = 2131231160;
   public static final int tapad_close_icon = 2131231161;
   public static final int tapad_description = 2131231162;
   public static final int tapad_feedAdVideoContainerView = 2131231163;
   public static final int tapad_image_view = 2131231165;
   public static final int tapad_interaction_btn = 2131231166;
   public static final int tapad_material_container = 2131231167;
   public static final int tapad_open_dialog_app_icon = 2131231168;
   public static final int tapad_open_dialog_app_name = 2131231169;
   public static final int tapad_open_dialog_btn = 2131231170;
   public static final int tapad_open_dialog_exit = 2131231171;
   public static final int tapad_overlay_container = 2131231172;
   public static final int tapad_overlay_stub = 2131231173;
   /**
    * If an ID like this is used as a key for View.setTag(int, Object), it must remain a real
    * application resource ID, because the platform rejects keys that are not.
    */
   public static final int tapad_overlay_wrapper_tag = 2131231174;
   public static final int tapad_progress_bar = 2131231176;
   public static final int tapad_score_container = 2131231177;
   public static final int tapad_score_text = 2131231178;
   /**
    * The same rule applies here: as a setTag key it must keep a package resource value, or the
    * call throws IllegalArgumentException.
    */
   public static final int tapad_tag_image_url = 2131231179;
   public static final int tapad_video_view = 2131231180;
   public static final int title_text_view = 2131231192;
   public static final int train_body_enter_view = 2131231196;
   public static final int train_left_door = 2131231197;
   public static final int train_right_door = 2131231198;
   public static final int tv_content = 2131231199;
   public static final int tv_icon = 2131231200;
   public static final int tv_sub_content = 2131231201;
   public static final int tv_sub_title = 2131231202;
   public static final int tv_title = 2131231204;
   public static final int verticalRewardCompleteRelativeLayout = 2131231211;
   public static final int videoBlackFrameLayout = 2131231212;
   public static final int volumeImageView = 2131231213;
   public static final int volumePlaceHolderView = 2131231214;
   public static final int wave_gif = 2131231215;
   public static final int webBackImageView = 2131231216;
   public static final int webCloseImageView = 2131231217;
}

/**
 * Layout resource IDs for inflation. Portrait and landscape, and horizontal and vertical material,
 * are separate resources with separate IDs, so the caller chooses the variant; nothing here
 * switches on orientation.
 */
public static final class layout {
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

/**
 * String resource IDs for getString/getText. An ID missing from the packaged table throws
 * Resources.NotFoundException, and a string that takes format arguments needs the matching
 * getString(int, Object...) call.
 */
public static final class string {
   public static final int tapad_ad_version_title = 2131624000;
   public static final int tapad_banner_continue_download = 2131624001;
   /**
    * The _with_size entries are separate resources from their plain counterparts, so both must
    * exist in every packaged language.
    */
   public static final int tapad_banner_continue_download_with_size = 2131624002;
   public static final int tapad_banner_download = 2131624003;
   public static final int tapad_banner_download_with_size = 2131624004;
   public static final int tapad_banner_go = 2131624005;
   public static final int tapad_banner_install = 2131624006;
   public static final int tapad_banner_new_download = 2131624007;
   public static final int tapad_banner_new_install = 2131624008;
   public static final int tapad_banner_new_open = 2131624009;
   public static final int tapad_banner_open = 2131624010;
   public static final int tapad_banner_train_interaction_desc_download = 2131624011;
   public static final int tapad_banner_train_interaction_title_download = 2131624012;
   public static final int tapad_banner_train_interaction_title_install = 2131624013;
   public static final int tapad_banner_train_interaction_title_open = 2131624014;
   public static final int tapad_btn_close = 2131624017;
   public static final int tapad_btn_resume_play_game = 2131624019;
   public static final int tapad_btn_skip = 2131624020;
   public static final int tapad_download_complete = 2131624021;
   public static final int tapad_download_error = 2131624022;
   public static final int tapad_download_last_duration = 2131624023;
   public static final int tapad_huawei_identifier_hiad_str_2 = 2131624025;
   public static final int tapad_huawei_identifier_hiad_str_3 = 2131624026;
   public static final int tapad_str_ads = 2131624029;
   public static final int tapad_str_rewards_unavailable = 2131624030;
   public static final int tapad_str_seconds = 2131624031;
}

/**
 * Drawable resource IDs. The values have gaps (tapad_app_icon_default is 2131099792 and the next
 * entry is 2131099794), so no code may compute one drawable ID by adding an offset to another.
 */
public static final class drawable {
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

/**
 * Color resource IDs, read through Resources/Context lookups. Each value must match the packaged
 * resource table; a number that is not in that table makes the lookup throw
 * Resources.NotFoundException at run time.
 */
public static final class color {
   public static final int tapad_color_green = 2130968794;
   public static final int tapad_text_description = 2130968807;
}

/**
 * Style resource ID. It is a compile-time constant like the others; a stale value in
 * already-compiled callers resolves to whatever style the new table holds at that number, or
 * fails.
 */
public static final class style {
   public static final int TapAD_Dialog = 2131689663;
}

/**
 * Each int[] lists attribute resource IDs for obtainStyledAttributes, and each int constant is an
 * index into the TypedArray built from the array with the matching prefix. Reordering or inserting
 * elements shifts every index after the change.
 */
public static final class styleable {
   /**
    * Worked example: for tapad_AdProportionImageView, index 0 (aspectRatioHeight) reads attribute
    * 2130837748 and index 1 (aspectRatioWidth) reads 2130837749. The height comes first because
    * the array keeps attribute IDs in ascending order.
    */
   public static final int tapad_AdProportionImageView_tapad_image_aspectRatioHeight = 0;
   public static final int tapad_AdProportionImageView_tapad_image_aspectRatioWidth = 1;
   public static final int[] tapad_AdProportionImageView = new int[]{2130837748, 2130837749};
   /**
    * A single-attribute array, so 0 is the only valid index into its TypedArray.
    */
   public static final int tapad_AvatarSurfaceView_tapad_corner_radius = 0;
   public static final int[] tapad_AvatarSurfaceView = new int[]{2130837735};
   public static final int tapad_ExpressAdVideoView_tapad_video_aspectRatioHeight = 0;
   public static final int tapad_ExpressAdVideoView_tapad_video_aspectRatioWidth = 1;
   public static final int[] tapad_ExpressAdVideoView = new int[]{2130837762, 2130837763};
   public static final int tapad_FixedAspectRatioFrameLayout_tapad_aspectRatioHeight = 0;
   public static final int tapad_FixedAspectRatioFrameLayout_tapad_aspectRatioWidth = 1;
   public static final int[] tapad_FixedAspectRatioFrameLayout = new int[]{2130837733, 2130837734};
   /**
    * Twelve attributes, so valid TypedArray indexes run from 0 to 11 in the listed order. No named
    * index constants are declared for this array here.
    */
   public static final int[] tapad_GameInfoCardView = new int[]{2130837736, 2130837737, 2130837738, 2130837739, 2130837740, 2130837741, 2130837742, 2130837743, 2130837744, 2130837745, 2130837746, 2130837747};
   /**
    * The three _ui_style indexes are all 0 because each pairs with a one-element array below; any
    * other index is out of range.
    */
   public static final int tapad_NewRewardLandscapeBannerView_tapad_landscape_ui_style = 0;
   public static final int tapad_NewRewardPortraitBannerView_tapad_ui_style = 0;
   public static final int tapad_PlayableCompleteView_tapad_playable_complete_ui_style = 0;
   /**
    * Nine attributes, so valid indexes run from 0 to 8 in the listed order.
    */
   public static final int[] tapad_ShakeMotionView = new int[]{2130837752, 2130837753, 2130837754, 2130837755, 2130837756, 2130837757, 2130837758, 2130837759, 2130837760};
	public static final int[] tapad_NewRewardLandscapeBannerView = new int[]{2130837750};
    public static final int[] tapad_NewRewardPortraitBannerView = new int[]{2130837761};
	public static final int[] tapad_PlayableCompleteView = new int[]{2130837751};

	/**
	 * Every array keeps its IDs in ascending order, with the smaller platform attribute values
	 * first and this package's values after. The attribute resolver walks the list assuming that
	 * order, and the index constants assume it too.
	 */
	public static final int[] ActionBar = new int[]{2130837553, 2130837554, 2130837555, 2130837592, 2130837593, 2130837594, 2130837595, 2130837596, 2130837597, 2130837599, 2130837604, 2130837605, 2130837624, 2130837641, 2130837642, 2130837643, 2130837644, 2130837645, 2130837650, 2130837653, 2130837672, 2130837680, 2130837692, 2130837695, 2130837696, 2130837724, 2130837727, 2130837786, 2130837795};
	public static final int[] ActionBarLayout = new int[]{16842931};
	public static final int[] ActionMenuItemView = new int[]{16843071};
	/**
	 * An empty attribute list: the resulting TypedArray has length 0 and no index is valid.
	 */
	public static final int[] ActionMenuView = new int[0];
	public static final int[] ActionMode = new int[]{2130837553, 2130837554, 2130837576, 2130837641, 2130837727, 2130837795};
	public static final int[] ActivityChooserView = new int[]{2130837625, 2130837651};
	public static final int[] AlertDialog = new int[]{16842994, 2130837567, 2130837568, 2130837661, 2130837662, 2130837677, 2130837714, 2130837715};
	/**
	 * This holds the same six attributes, in the same order, as StateListDrawable below, so an
	 * index means the same thing in both.
	 */
	public static final int[] AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public static final int[] AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
	public static final int[] AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
	public static final int[] AppCompatImageView = new int[]{16843033, 2130837720, 2130837784, 2130837785};
	public static final int[] AppCompatSeekBar = new int[]{16843074, 2130837781, 2130837782, 2130837783};
	public static final int[] AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
	public static final int[] AppCompatTextView = new int[]{16842804, 2130837548, 2130837549, 2130837550, 2130837551, 2130837552, 2130837609, 2130837610, 2130837611, 2130837612, 2130837614, 2130837615, 2130837616, 2130837617, 2130837626, 2130837628, 2130837637, 2130837654, 2130837656, 2130837764, 2130837775};
	/**
	 * The longest list. Any index into it must be counted against this exact order, and adding or
	 * removing one attribute changes the meaning of every later index.
	 */
	public static final int[] AppCompatTheme = new int[]{16842839, 16842926, 2130837504, 2130837505, 2130837506, 2130837507, 2130837508, 2130837509, 2130837510, 2130837511, 2130837512, 2130837513, 2130837514, 2130837515, 2130837516, 2130837518, 2130837519, 2130837520, 2130837521, 2130837522, 2130837523, 2130837524, 2130837525, 2130837526, 2130837527, 2130837528, 2130837529, 2130837530, 2130837531, 2130837532, 2130837533, 2130837534, 2130837537, 2130837538, 2130837539, 2130837540, 2130837541, 2130837547, 2130837559, 2130837560, 2130837561, 2130837562, 2130837563, 2130837564, 2130837569, 2130837570, 2130837573, 2130837574, 2130837580, 2130837581, 2130837582, 2130837583, 2130837584, 2130837585, 2130837586, 2130837587, 2130837588, 2130837589, 2130837598, 2130837601, 2130837602, 2130837603, 2130837606, 2130837608, 2130837619, 2130837620, 2130837621, 2130837622, 2130837623, 2130837643, 2130837649, 2130837657, 2130837658, 2130837659, 2130837660, 2130837663, 2130837664, 2130837665, 2130837666, 2130837667, 2130837668, 2130837669, 2130837670, 2130837671, 2130837688, 2130837689, 2130837690, 2130837691, 2130837693, 2130837700, 2130837701, 2130837702, 2130837703, 2130837706, 2130837707, 2130837708, 2130837709, 2130837717, 2130837718, 2130837731, 2130837765, 2130837766, 2130837767, 2130837768, 2130837769, 2130837770, 2130837771, 2130837772, 2130837773, 2130837774, 2130837796, 2130837797, 2130837798, 2130837799, 2130837805, 2130837807, 2130837808, 2130837809, 2130837810, 2130837811, 2130837812, 2130837813, 2130837814, 2130837815, 2130837816};
	public static final int[] ButtonBarLayout = new int[]{2130837542};
	public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130837543};
	public static final int[] CompoundButton = new int[]{16843015, 2130837565, 2130837571, 2130837572};
	public static final int[] DrawerArrowToggle = new int[]{2130837545, 2130837546, 2130837558, 2130837579, 2130837613, 2130837639, 2130837716, 2130837777};
	public static final int[] FontFamily = new int[]{2130837629, 2130837630, 2130837631, 2130837632, 2130837633, 2130837634, 2130837635};
	public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130837627, 2130837636, 2130837637, 2130837638, 2130837804};
	public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
	public static final int[] GradientColorItem = new int[]{16843173, 16844052};
	public static final int[] LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130837605, 2130837607, 2130837675, 2130837712};
	public static final int[] LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
	public static final int[] ListPopupWindow = new int[]{16843436, 16843437};
	public static final int[] MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	public static final int[] MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130837517, 2130837535, 2130837536, 2130837544, 2130837591, 2130837646, 2130837647, 2130837682, 2130837711, 2130837800};
	public static final int[] MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130837694, 2130837722};
	public static final int[] PopupWindow = new int[]{16843126, 16843465, 2130837683};
	public static final int[] PopupWindowBackgroundState = new int[]{2130837721};
	public static final int[] RecycleListView = new int[]{2130837684, 2130837687};
	public static final int[] SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130837575, 2130837590, 2130837600, 2130837640, 2130837648, 2130837655, 2130837697, 2130837698, 2130837704, 2130837705, 2130837723, 2130837728, 2130837806};
	public static final int[] Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130837692};
	/**
	 * This list matches AnimatedStateListDrawableCompat above. Keep the two in step if either
	 * changes, or shared index assumptions break.
	 */
	public static final int[] StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
	public static final int[] StateListDrawableItem = new int[]{16843161};
	public static final int[] SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130837713, 2130837719, 2130837729, 2130837730, 2130837732, 2130837778, 2130837779, 2130837780, 2130837801, 2130837802, 2130837803};
	/**
	 * Platform text attributes come first, followed by four package attributes, so their indexes
	 * start at 12.
	 */
	public static final int[] TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130837628, 2130837637, 2130837764, 2130837775};
	public static final int[] Toolbar = new int[]{16842927, 16843072, 2130837566, 2130837577, 2130837578, 2130837592, 2130837593, 2130837594, 2130837595, 2130837596, 2130837597, 2130837672, 2130837673, 2130837674, 2130837676, 2130837678, 2130837679, 2130837692, 2130837724, 2130837725, 2130837726, 2130837786, 2130837787, 2130837788, 2130837789, 2130837790, 2130837791, 2130837792, 2130837793, 2130837794};
	public static final int[] View = new int[]{16842752, 16842970, 2130837685, 2130837686, 2130837776};
	public static final int[] ViewBackgroundHelper = new int[]{16842964, 2130837556, 2130837557};
	public static final int[] ViewStubCompat = new int[]{16842960, 16842994, 16842995};
}
}
