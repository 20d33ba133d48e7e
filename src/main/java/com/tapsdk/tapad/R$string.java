package com.tapsdk.tapad;

/**
 * String resource IDs for getString/getText. An ID missing from the packaged table throws
 * Resources.NotFoundException, and a string that takes format arguments needs the matching
 * getString(int, Object...) call.
 */
public final class R$string {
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
