package com.tapsdk.tapad;

/**
 * View IDs for findViewById and view tags. These are static final ints, so Java copies them into
 * calling code when it compiles; changing a value here does not reach classes compiled against the
 * old value.
 */
public final class R$id {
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
