/*
 * Maps each string resource name, from wp_care_team_roles_attending to
 * wp_fragment_goals_accessibility, to the int id that Android's resource system uses to find the
 * localized text. Code passes one of these ids to calls such as Context.getString or
 * TextView.setText, and the framework resolves it against the compiled resource table for the
 * device's current configuration. Nothing here holds state or runs logic; every member is a public
 * static final int whose value is fixed at compile time. The ids form one unbroken run, each
 * exactly one greater than the field above it, in the same order as the names sorted by character
 * code.
 */
package com.prinelio.client;

// String resource ids for the wp_care_team_roles_* through wp_fragment_* keys.
// The other parts of this class hold the remaining ids.
public final class R$string {
  /**
   * Each value splits into three parts, as every Android resource id does: the top byte 0x7f names
   * the application package, the next byte 0x11 is the resource type shared by every field below,
   * and the low 16 bits are the entry index. Here 0x05d7 is entry 1495 (5×256 + 13×16 + 7), the
   * first index in this run. Because the field is a compile-time constant, javac copies the number
   * into every class that reads it, so those classes keep this value until they are recompiled.
   */
  public static final int wp_care_team_roles_attending=0x7f1105d7;
  public static final int wp_care_team_roles_default=0x7f1105d8;
  public static final int wp_care_team_roles_pcp=0x7f1105d9;
  /**
   * Because the ids are consecutive, any entry index can be checked by counting. This field is
   * three places after the first, so its index is 1495 + 3 = 1498, which is 0x05da. Lookup goes by
   * number alone, not by name, so two fields holding the same value would always resolve to the
   * same text.
   */
  public static final int wp_care_team_sorting_button_accessibility=0x7f1105da;
  public static final int wp_care_team_sorting_filter_hidden_label=0x7f1105db;
  public static final int wp_care_team_sorting_filter_inactive_label=0x7f1105dc;
  public static final int wp_care_team_sorting_most_recently_visited_option=0x7f1105dd;
  public static final int wp_care_team_sorting_name_option=0x7f1105de;
  public static final int wp_care_team_sorting_recency_option=0x7f1105df;
  public static final int wp_care_team_sorting_relevance_option=0x7f1105e0;
  public static final int wp_care_team_sorting_role_option=0x7f1105e1;
  public static final int wp_care_team_sorting_sort_by_accessibility_hint=0x7f1105e2;
  public static final int wp_care_team_sorting_sort_by_label=0x7f1105e3;
  public static final int wp_care_team_sorting_specialty_option=0x7f1105e4;
  /**
   * An id that matches no entry in the loaded resource table makes Resources.getString throw
   * Resources.NotFoundException rather than return null or an empty string. So what matters is
   * that the value matches its entry in the table. The field name only matters to the Java code
   * that refers to it.
   */
  public static final int wp_care_team_success_update_provider_status=0x7f1105e5;
  public static final int wp_care_team_toggle_off_accessibility=0x7f1105e6;
  public static final int wp_care_team_toggle_on_accessibility=0x7f1105e7;
  public static final int wp_care_team_tutorial_controls=0x7f1105e8;
  public static final int wp_care_team_tutorial_details=0x7f1105e9;
  public static final int wp_care_team_tutorial_details_proxy=0x7f1105ea;
  public static final int wp_care_team_tutorial_overview=0x7f1105eb;
  public static final int wp_care_team_tutorial_overview_proxy=0x7f1105ec;
  public static final int wp_care_team_widget_manage_all_label=0x7f1105ed;
  public static final int wp_care_team_widget_see_all_label=0x7f1105ee;
  /**
   * Names sort by character code, which is why the wp_careteam_* keys follow all the
   * wp_care_team_* keys. The underscore in care_team is 0x5F, lower than the letter t (0x74) in
   * careteam. The ids follow that same sort, so this field gets 0x05ef, right after 0x05ee above
   * it.
   */
  public static final int wp_careteam_retrieval_error_banner_text=0x7f1105ef;
  public static final int wp_careteam_retrieval_error_popup_title=0x7f1105f0;
  public static final int wp_community_apt_popup_title=0x7f1105f1;
  public static final int wp_community_ct_popup_title=0x7f1105f2;
  public static final int wp_community_data_has_error=0x7f1105f3;
  public static final int wp_community_data_is_updating=0x7f1105f4;
  public static final int wp_community_datasource_from=0x7f1105f5;
  public static final int wp_community_datasource_multiple_organization=0x7f1105f6;
  public static final int wp_community_dismiss_error=0x7f1105f7;
  public static final int wp_community_generic_connection_error=0x7f1105f8;
  public static final int wp_community_hsu_allergy=0x7f1105f9;
  public static final int wp_community_hsu_error=0x7f1105fa;
  public static final int wp_community_hsu_healthissue=0x7f1105fb;
  public static final int wp_community_hsu_immunization=0x7f1105fc;
  public static final int wp_community_hsu_popup_title=0x7f1105fd;
  public static final int wp_community_inactive_account_error=0x7f1105fe;
  /**
   * The field name is the Java identifier that callers compile against, while the int is what
   * reaches the framework at runtime. Renaming a key therefore breaks every reference at compile
   * time. A changed number with an unchanged name compiles cleanly and only shows up as different
   * text on screen.
   */
  public static final int wp_community_link_my_accounts_account_settings_row_subtitle=0x7f1105ff;
  public static final int wp_community_link_my_accounts_title=0x7f110600;
  public static final int wp_community_msg_error=0x7f110601;
  public static final int wp_community_msg_popup_title=0x7f110602;
  public static final int wp_community_onboarding_body_text=0x7f110603;
  public static final int wp_community_onboarding_go_to_link_my_accounts=0x7f110604;
  public static final int wp_community_onboarding_go_to_website=0x7f110605;
  public static final int wp_community_onboarding_title_connection_update=0x7f110606;
  public static final int wp_community_onboarding_title_generic=0x7f110607;
  public static final int wp_community_organization_dxr_warning=0x7f110608;
  public static final int wp_community_organization_last_refresh_date=0x7f110609;
  public static final int wp_community_organization_out_of_date_missing=0x7f11060a;
  public static final int wp_community_organization_out_of_date_warning=0x7f11060b;
  public static final int wp_community_organization_out_of_date_warning_testresult=0x7f11060c;
  public static final int wp_community_organization_up_to_date=0x7f11060d;
  public static final int wp_community_outside_organization_label=0x7f11060e;
  public static final int wp_community_tap_for_details_message=0x7f11060f;
  public static final int wp_community_tap_view_view_message=0x7f110610;
  public static final int wp_community_tr_error=0x7f110611;
  public static final int wp_community_tr_popup_title=0x7f110612;
  public static final int wp_community_untrusted_ssl_certificate_body_text=0x7f110613;
  public static final int wp_community_untrusted_ssl_certificate_title=0x7f110614;
  public static final int wp_community_update_complete_notification_title=0x7f110615;
  public static final int wp_community_update_complete_with_error_notification_title=0x7f110616;
  public static final int wp_community_update_complete_with_success_and_error_notification_title=0x7f110617;
  public static final int wp_community_update_my_account_title=0x7f110618;
  /**
   * The wp_compose_* block begins at entry 0x0619, which is 1561. That is 66 places after the
   * first field, and 1495 + 66 = 1561 confirms the count. The compose keys come after the
   * wp_community_* keys because m (0x6D) sorts before p (0x70) at the fourth letter.
   */
  public static final int wp_compose_alert_choosesubject=0x7f110619;
  public static final int wp_compose_alert_choosetopic=0x7f11061a;
  public static final int wp_compose_alert_entersubject=0x7f11061b;
  public static final int wp_compose_alert_messagesent=0x7f11061c;
  public static final int wp_compose_alert_messagesent_ok=0x7f11061d;
  public static final int wp_compose_alert_messagewhitespace=0x7f11061e;
  public static final int wp_compose_alert_nomessage=0x7f11061f;
  public static final int wp_compose_alert_noselectableprovider_message=0x7f110620;
  public static final int wp_compose_alert_noselectableprovider_title=0x7f110621;
  public static final int wp_compose_alert_recipient=0x7f110622;
  public static final int wp_compose_attachmentleftdescription=0x7f110623;
  public static final int wp_compose_attachmentrightdescription=0x7f110624;
  public static final int wp_compose_customerserviceheader=0x7f110625;
  public static final int wp_compose_h2g_header=0x7f110626;
  public static final int wp_compose_maxmessagelength=0x7f110627;
  public static final int wp_compose_maxsubjectlength=0x7f110628;
  public static final int wp_compose_medicaladviceheader=0x7f110629;
  public static final int wp_compose_messagehint=0x7f11062a;
  public static final int wp_compose_messagesentbyproxynotice=0x7f11062b;
  public static final int wp_compose_ooctemplate=0x7f11062c;
  public static final int wp_compose_origmsgtemplate=0x7f11062d;
  public static final int wp_compose_regardinglabel=0x7f11062e;
  public static final int wp_compose_replysubject=0x7f11062f;
  public static final int wp_compose_sending=0x7f110630;
  public static final int wp_compose_sendingerror=0x7f110631;
  public static final int wp_compose_sendingnoreply=0x7f110632;
  public static final int wp_compose_subjecthintchoose=0x7f110633;
  public static final int wp_compose_subjecthinttype=0x7f110634;
  public static final int wp_compose_subjectlabel=0x7f110635;
  public static final int wp_compose_subjectspinnerprompt=0x7f110636;
  public static final int wp_compose_templatelist=0x7f110637;
  public static final int wp_compose_templateoffice=0x7f110638;
  public static final int wp_compose_templatepcp=0x7f110639;
  public static final int wp_compose_title=0x7f11063a;
  public static final int wp_compose_title_messagesent=0x7f11063b;
  public static final int wp_compose_tohintchoose=0x7f11063c;
  public static final int wp_compose_tohinttype=0x7f11063d;
  public static final int wp_compose_tolabel=0x7f11063e;
  public static final int wp_compose_topichint=0x7f11063f;
  public static final int wp_compose_topiclabel=0x7f110640;
  public static final int wp_compose_tospinnerprompt=0x7f110641;
  public static final int wp_compose_viewers=0x7f110642;
  /**
   * wp_composite_* follows wp_compose_viewers because the names first differ at e versus i, and e
   * (0x65) is lower. A key whose name is a prefix of another, such as wp_compose and wp_composite
   * sharing compos, always sorts by its first differing character, never by its length.
   */
  public static final int wp_composite_appointment_total_payment_due=0x7f110643;
  public static final int wp_composite_appointment_total_payment_paid=0x7f110644;
  public static final int wp_connect_to_google_fit=0x7f110645;
  public static final int wp_connect_to_google_fit_help_text_off=0x7f110646;
  public static final int wp_connect_to_google_fit_help_text_on=0x7f110647;
  public static final int wp_connecting_to_website=0x7f110648;
  public static final int wp_contact_verification_later_button=0x7f110649;
  public static final int wp_contact_verification_popup_both=0x7f11064a;
  public static final int wp_contact_verification_popup_email=0x7f11064b;
  public static final int wp_contact_verification_popup_mobile=0x7f11064c;
  public static final int wp_contact_verification_verify_button=0x7f11064d;
  /**
   * The same id returns different text depending on the active configuration. The framework picks
   * the values folder that best matches the device locale and qualifiers, so one constant serves
   * every translation. Code that caches the resolved string instead of the id keeps the old
   * language after a configuration change.
   */
  public static final int wp_content_description_action_bar_no_title=0x7f11064e;
  public static final int wp_content_description_action_bar_title=0x7f11064f;
  public static final int wp_continuingcare_activity_title=0x7f110650;
  public static final int wp_continuingcare_tutorial_overview=0x7f110651;
  public static final int wp_continuingcare_tutorial_overview_2=0x7f110652;
  public static final int wp_continuingcare_tutorial_overview_2_proxy=0x7f110653;
  public static final int wp_continuingcare_tutorial_overview_proxy=0x7f110654;
  public static final int wp_copyright_info_ios=0x7f110655;
  public static final int wp_copyright_label_title=0x7f110656;
  public static final int wp_core_accessibility_onboarding_page_control=0x7f110657;
  public static final int wp_core_biometrics_label=0x7f110658;
  public static final int wp_core_camera_missing_permissions_message_ios=0x7f110659;
  public static final int wp_core_camera_missing_permissions_title=0x7f11065a;
  public static final int wp_core_filechooser_attachmenterror=0x7f11065b;
  public static final int wp_core_filechooser_attachmenttitle=0x7f11065c;
  public static final int wp_core_filechooser_choosefile=0x7f11065d;
  public static final int wp_core_filechooser_choosephoto=0x7f11065e;
  public static final int wp_core_filechooser_choosevideo=0x7f11065f;
  public static final int wp_core_filechooser_takenewphoto=0x7f110660;
  public static final int wp_core_filechooser_takenewvideo=0x7f110661;
  /**
   * These fields are plain ints, so the compiler cannot tell a string id from a layout, drawable
   * or any other int. Passing one where another resource type is expected compiles, but it then
   * fails or shows the wrong resource at runtime.
   */
  public static final int wp_core_generic_no=0x7f110662;
  public static final int wp_core_generic_yes=0x7f110663;
  public static final int wp_core_imagecouldnotberetrieved=0x7f110664;
  public static final int wp_core_mychartweb_close=0x7f110665;
  public static final int wp_core_mychartweb_download=0x7f110666;
  public static final int wp_core_mychartweb_download_description=0x7f110667;
  public static final int wp_core_mychartweb_download_no=0x7f110668;
  public static final int wp_core_mychartweb_download_toast=0x7f110669;
  public static final int wp_core_mychartweb_download_yes=0x7f11066a;
  public static final int wp_core_mychartweb_noapp=0x7f11066b;
  public static final int wp_core_mychartweb_opennewapp=0x7f11066c;
  public static final int wp_core_mychartweb_opennewapp_no=0x7f11066d;
  public static final int wp_core_mychartweb_opennewapp_yes=0x7f11066e;
  public static final int wp_core_onboarding_back=0x7f11066f;
  public static final int wp_core_onboarding_complete=0x7f110670;
  public static final int wp_core_onboarding_how_to_video=0x7f110671;
  public static final int wp_core_onboarding_next=0x7f110672;
  public static final int wp_core_onboarding_skip=0x7f110673;
  public static final int wp_core_permissions_error_title=0x7f110674;
  public static final int wp_core_permissions_file_select_error_message=0x7f110675;
  public static final int wp_core_permissions_nevermind_button=0x7f110676;
  public static final int wp_core_permissions_photo_select_error_message=0x7f110677;
  public static final int wp_core_permissions_photo_take_error_message=0x7f110678;
  public static final int wp_core_permissions_set_permissions_button=0x7f110679;
  public static final int wp_core_permissions_video_select_error_message=0x7f11067a;
  public static final int wp_core_permissions_video_take_error_message=0x7f11067b;
  public static final int wp_core_tutorials_back=0x7f11067c;
  public static final int wp_core_tutorials_close=0x7f11067d;
  public static final int wp_core_tutorials_done_button_accessibility_hint=0x7f11067e;
  public static final int wp_core_tutorials_done_button_accessibility_label=0x7f11067f;
  public static final int wp_core_tutorials_forward=0x7f110680;
  public static final int wp_core_tutorials_more_help=0x7f110681;
  public static final int wp_core_tutorials_next_button_accessibility_hint=0x7f110682;
  public static final int wp_core_tutorials_next_button_accessibility_label=0x7f110683;
  public static final int wp_core_tutorials_previous_button_accessibility_hint=0x7f110684;
  public static final int wp_core_tutorials_previous_button_accessibility_label=0x7f110685;
  public static final int wp_core_tutorials_progress_accessibility_label=0x7f110686;
  public static final int wp_core_validation_specialcharacters_message=0x7f110687;
  public static final int wp_core_validation_specialcharacters_title=0x7f110688;
  public static final int wp_cross_deployment_evisit_toast=0x7f110689;
  public static final int wp_cross_deployment_evisit_toast_title=0x7f11068a;
  /**
   * wp_date_today and the other wp_date_* keys precede wp_datetimepicker_* because the underscore
   * (0x5F) after date is lower than t (0x74). wp_day_* comes after both because t sorts before y
   * at the sixth character.
   */
  public static final int wp_date_today=0x7f11068b;
  public static final int wp_date_tomorrow=0x7f11068c;
  public static final int wp_date_yesterday=0x7f11068d;
  public static final int wp_datetimepicker_buttonLeaveUnspecified=0x7f11068e;
  public static final int wp_datetimepicker_errorPickFuture=0x7f11068f;
  public static final int wp_day_week_month_year_from_to=0x7f110690;
  public static final int wp_day_week_month_year_tab_day=0x7f110691;
  public static final int wp_day_week_month_year_tab_day_lite=0x7f110692;
  public static final int wp_day_week_month_year_tab_month=0x7f110693;
  public static final int wp_day_week_month_year_tab_month_lite=0x7f110694;
  public static final int wp_day_week_month_year_tab_week=0x7f110695;
  public static final int wp_day_week_month_year_tab_week_lite=0x7f110696;
  public static final int wp_day_week_month_year_tab_year=0x7f110697;
  public static final int wp_day_week_month_year_tab_year_lite=0x7f110698;
  /**
   * Since every field here is a constant expression, callers may use it as a case label in a
   * switch statement. Two labels in one switch with equal values would not compile, which is one
   * more reason each id must stay distinct.
   */
  public static final int wp_deeplink_nosecurity=0x7f110699;
  public static final int wp_deeplink_notsupported=0x7f11069a;
  public static final int wp_device_allloginsfailedremoving=0x7f11069b;
  public static final int wp_device_empty=0x7f11069c;
  public static final int wp_device_mydevices=0x7f11069d;
  public static final int wp_device_myotherdevices=0x7f11069e;
  public static final int wp_device_removeallbody=0x7f11069f;
  public static final int wp_device_removealllogins=0x7f1106a0;
  public static final int wp_device_removealltitle=0x7f1106a1;
  public static final int wp_device_removeallyes=0x7f1106a2;
  public static final int wp_device_removedevicefailed=0x7f1106a3;
  public static final int wp_device_removemessage=0x7f1106a4;
  public static final int wp_device_removetitle=0x7f1106a5;
  public static final int wp_device_thisdevice=0x7f1106a6;
  public static final int wp_device_title=0x7f1106a7;
  public static final int wp_device_unknowndevice=0x7f1106a8;
  public static final int wp_devicerow_removedevice_acc=0x7f1106a9;
  /**
   * Uppercase letters sort before lowercase ones, which is why wp_document_center_Share_button
   * comes before wp_document_center_default_title. S is 0x53 and d is 0x64, so the capitalized key
   * takes the lower id, 0x06aa, against 0x06ab.
   */
  public static final int wp_document_center_Share_button=0x7f1106aa;
  public static final int wp_document_center_default_title=0x7f1106ab;
  public static final int wp_document_center_load_Failed=0x7f1106ac;
  public static final int wp_document_hub_title=0x7f1106ad;
  public static final int wp_document_loading_title=0x7f1106ae;
  public static final int wp_ed_visit_expected_date=0x7f1106af;
  public static final int wp_ed_visit_expected_time=0x7f1106b0;
  public static final int wp_education_book_navigation_current_page_number_label=0x7f1106b1;
  public static final int wp_education_book_navigation_next_page_voiceOver_text=0x7f1106b2;
  public static final int wp_education_book_navigation_previous_page_voiceOver_text=0x7f1106b3;
  public static final int wp_education_chapter_section_header_other_topics=0x7f1106b4;
  public static final int wp_education_generic_close_button_voiceOver_text=0x7f1106b5;
  public static final int wp_education_no_education_available=0x7f1106b6;
  public static final int wp_education_percentage_understood_voiceOver_text=0x7f1106b7;
  public static final int wp_education_table_of_contents_button=0x7f1106b8;
  public static final int wp_education_table_of_contents_title=0x7f1106b9;
  public static final int wp_education_title=0x7f1106ba;
  public static final int wp_education_title_assigned_date_label=0x7f1106bb;
  public static final int wp_education_title_completed=0x7f1106bc;
  public static final int wp_education_titles_activity_title=0x7f1106bd;
  /**
   * The same uppercase rule orders wp_education_titles_section_header_Complete before InProgress.
   * C (0x43) is lower than I (0x49), giving 0x06be and then 0x06bf.
   */
  public static final int wp_education_titles_section_header_Complete=0x7f1106be;
  public static final int wp_education_titles_section_header_InProgress=0x7f1106bf;
  public static final int wp_education_web_back_button=0x7f1106c0;
  public static final int wp_education_web_forward_button=0x7f1106c1;
  public static final int wp_education_web_launch_external_button=0x7f1106c2;
  public static final int wp_education_web_questions_message=0x7f1106c3;
  public static final int wp_education_web_questions_title=0x7f1106c4;
  public static final int wp_education_your_response_I_have_questions_voiceOver_text=0x7f1106c5;
  public static final int wp_education_your_response_I_understand_voiceOver_text=0x7f1106c6;
  public static final int wp_education_your_response_no_response_voiceOver_text=0x7f1106c7;
  public static final int wp_ellipsize_long_banner=0x7f1106c8;
  public static final int wp_error_cannot_launch_web=0x7f1106c9;
  public static final int wp_eula_accept=0x7f1106ca;
  public static final int wp_evisit_submitted=0x7f1106cb;
  public static final int wp_evisit_title=0x7f1106cc;
  public static final int wp_evisit_todo_finish=0x7f1106cd;
  public static final int wp_evisit_todo_new_message=0x7f1106ce;
  public static final int wp_evisit_todo_pinit=0x7f1106cf;
  public static final int wp_evisit_todo_view_details=0x7f1106d0;
  public static final int wp_evisit_visit_type_display=0x7f1106d1;
  public static final int wp_extensibility_login_page_loadfailed=0x7f1106d2;
  public static final int wp_extensibility_login_page_loadfailed_gotoLogin=0x7f1106d3;
  public static final int wp_extensibility_login_page_loadfailed_retry=0x7f1106d4;
  /**
   * wp_fa_title sorts before wp_faceid_accessibility_text because the underscore after fa (0x5F)
   * is lower than c (0x63). Each receives the next id in turn, 0x06d5 and 0x06d6.
   */
  public static final int wp_fa_title=0x7f1106d5;
  public static final int wp_faceid_accessibility_text=0x7f1106d6;
  public static final int wp_family_access_onboarding_alert_text=0x7f1106d7;
  public static final int wp_family_access_row_subtitle=0x7f1106d8;
  public static final int wp_family_access_title=0x7f1106d9;
  public static final int wp_feed_after_visit_summary=0x7f1106da;
  public static final int wp_feed_explore_more_page_count=0x7f1106db;
  public static final int wp_feed_organization_name_hint=0x7f1106dc;
  public static final int wp_file_download_error=0x7f1106dd;
  public static final int wp_file_download_success_message=0x7f1106de;
  public static final int wp_file_download_warning_dont_warn_again=0x7f1106df;
  public static final int wp_file_download_warning_message=0x7f1106e0;
  public static final int wp_fingerprint_login_popup_message=0x7f1106e1;
  public static final int wp_flowsheet_active=0x7f1106e2;
  public static final int wp_flowsheet_add_reading_no_rows=0x7f1106e3;
  public static final int wp_flowsheet_add_readings=0x7f1106e4;
  public static final int wp_flowsheet_add_readings_continue_saving=0x7f1106e5;
  public static final int wp_flowsheet_add_readings_date=0x7f1106e6;
  public static final int wp_flowsheet_add_readings_go_back=0x7f1106e7;
  public static final int wp_flowsheet_add_readings_title=0x7f1106e8;
  /**
   * wp_flowsheet_addreadingdeleted comes after the whole wp_flowsheet_add_readings_* group. At the
   * character after add, the underscore (0x5F) is lower than r (0x72), so every add_ key takes a
   * smaller id first.
   */
  public static final int wp_flowsheet_addreadingdeleted=0x7f1106e9;
  public static final int wp_flowsheet_addreadingdeleted_partial=0x7f1106ea;
  public static final int wp_flowsheet_addreadingfail=0x7f1106eb;
  public static final int wp_flowsheet_addreadingsaved=0x7f1106ec;
  public static final int wp_flowsheet_addreadingsaved_partial=0x7f1106ed;
  public static final int wp_flowsheet_blood_pressure=0x7f1106ee;
  public static final int wp_flowsheet_blood_pressure_incomplete=0x7f1106ef;
  public static final int wp_flowsheet_blood_pressure_slash=0x7f1106f0;
  public static final int wp_flowsheet_cancel_date_for_add_readings=0x7f1106f1;
  public static final int wp_flowsheet_clear_custom_list=0x7f1106f2;
  public static final int wp_flowsheet_completed=0x7f1106f3;
  public static final int wp_flowsheet_day_entry_missing_time=0x7f1106f4;
  public static final int wp_flowsheet_delete_readings=0x7f1106f5;
  public static final int wp_flowsheet_delete_readings_dialog=0x7f1106f6;
  public static final int wp_flowsheet_delete_readings_dialog_message=0x7f1106f7;
  public static final int wp_flowsheet_delete_readings_dialog_negative=0x7f1106f8;
  public static final int wp_flowsheet_delete_readings_dialog_positive=0x7f1106f9;
  public static final int wp_flowsheet_delete_readings_dialog_title=0x7f1106fa;
  public static final int wp_flowsheet_dummy_reading=0x7f1106fb;
  /**
   * Entry 0x06fc is 1788, and counting from the first field gives the same answer: it is 293
   * places on, and 1495 + 293 = 1788. Checks like this at any point confirm the run has no gaps or
   * repeats up to here.
   */
  public static final int wp_flowsheet_edit_readings_title=0x7f1106fc;
  public static final int wp_flowsheet_edit_readings_title_readonly=0x7f1106fd;
  public static final int wp_flowsheet_editable_readings_pick_date_time_message=0x7f1106fe;
  public static final int wp_flowsheet_editable_readings_pick_date_time_negative=0x7f1106ff;
  public static final int wp_flowsheet_editable_readings_pick_date_time_positive=0x7f110700;
  public static final int wp_flowsheet_editable_readings_pick_date_time_title=0x7f110701;
  /**
   * A key that is a whole prefix of others sorts first. So wp_flowsheet_empty_reading (0x0702)
   * precedes its _nontappable (0x0703) and _tap_to_add (0x0704) variants, and those two are
   * ordered by n before t.
   */
  public static final int wp_flowsheet_empty_reading=0x7f110702;
  public static final int wp_flowsheet_empty_reading_nontappable=0x7f110703;
  public static final int wp_flowsheet_empty_reading_tap_to_add=0x7f110704;
  public static final int wp_flowsheet_end_date=0x7f110705;
  public static final int wp_flowsheet_incomplete_load_message=0x7f110706;
  public static final int wp_flowsheet_incomplete_load_title=0x7f110707;
  public static final int wp_flowsheet_info_empty=0x7f110708;
  public static final int wp_flowsheet_list_empty=0x7f110709;
  public static final int wp_flowsheet_menu_save=0x7f11070a;
  public static final int wp_flowsheet_naked_group=0x7f11070b;
  public static final int wp_flowsheet_noneditable_readings_exist_message=0x7f11070c;
  public static final int wp_flowsheet_noneditable_readings_pick_date_time_message=0x7f11070d;
  public static final int wp_flowsheet_noneditable_readings_pick_date_time_title=0x7f11070e;
  public static final int wp_flowsheet_point_graph_entry=0x7f11070f;
  public static final int wp_flowsheet_row_detail_this_month=0x7f110710;
  public static final int wp_flowsheet_row_detail_title_with_unit=0x7f110711;
  public static final int wp_flowsheet_row_more_info=0x7f110712;
  public static final int wp_flowsheet_save_readings_dialog=0x7f110713;
  public static final int wp_flowsheet_select_date_for_add_readings=0x7f110714;
  public static final int wp_flowsheet_select_date_instruction=0x7f110715;
  public static final int wp_flowsheet_select_date_message=0x7f110716;
  public static final int wp_flowsheet_select_time_message=0x7f110717;
  public static final int wp_flowsheet_start_date=0x7f110718;
  public static final int wp_flowsheet_tap_to_choose_an_option=0x7f110719;
  public static final int wp_flowsheet_too_many_readings_not_prompt=0x7f11071a;
  public static final int wp_flowsheet_too_many_readings_ok=0x7f11071b;
  public static final int wp_flowsheet_unexpected_value_alert_title=0x7f11071c;
  public static final int wp_flowsheet_unsaved_changes=0x7f11071d;
  public static final int wp_flowsheet_unsaved_changes_discard=0x7f11071e;
  public static final int wp_flowsheet_unsaved_changes_save=0x7f11071f;
  /**
   * wp_flowsheet_value_abnormal precedes wp_flowsheet_valueabovemaximum because the names split
   * right after value, where the underscore (0x5F) is lower than a (0x61). The four joined value*
   * keys that follow then run in plain alphabetical order.
   */
  public static final int wp_flowsheet_value_abnormal=0x7f110720;
  public static final int wp_flowsheet_valueabovemaximum=0x7f110721;
  public static final int wp_flowsheet_valuebelowminimum=0x7f110722;
  public static final int wp_flowsheet_valuenotnumeric=0x7f110723;
  public static final int wp_flowsheet_valueoutofrange=0x7f110724;
  /**
   * Entry 0x0725 is 1829 (7×256 + 2×16 + 5), 334 places after the first field.
   */
  public static final int wp_fragment_bar_me=0x7f110725;
  /**
   * This last field holds 0x0726, entry 1830. The run from 1495 to 1830 inclusive has 1830 − 1495
   * + 1 = 336 entries, one for each field from wp_care_team_roles_attending through here.
   */
  public static final int wp_fragment_goals_accessibility=0x7f110726;
}
