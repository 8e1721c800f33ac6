/*
 * Holds a fixed table of named int constants in the final class R$id. Each name gets one distinct
 * value, and the class has no methods, mutable state or behaviour. Every field is a compile-time
 * constant, so code elsewhere that reads one gets the literal number copied in by javac and never
 * triggers this class's initialization. Across the 365 fields the values run without gaps from
 * 2131299723 to 2131300087. They rise by exactly one as the names go up in character-code order,
 * independent of where each declaration sits in the file.
 */
package com.prinelio.client;

/**
 * Declared final, so no subclass can add or shadow identifiers. With no constructor written, Java
 * supplies a public no-argument one, but an instance would hold nothing, since every field is
 * static and is reached through the class name.
 */
public final class R$id {
    /**
     * The eleven fields from wrap_content to zipCodeEntryContainer carry the eleven highest
     * values, 2131300077 through 2131300087. They continue straight on from wrap (2131300076) at
     * the bottom of the class. They sit first only by placement, which Java ignores, so moving a
     * declaration changes no value.
     */
    public static final int wrap_content = 2131300077;
    public static final int wrap_content_constrained = 2131300078;
    /**
     * In character codes '_' is 95 and 'p' is 112. That is why wrap_content and
     * wrap_content_constrained take 2131300077 and 2131300078, ahead of wrapped_composition_tag at
     * 2131300079.
     */
    public static final int wrapped_composition_tag = 2131300079;
    public static final int x_left = 2131300080;
    public static final int x_right = 2131300081;
    public static final int yesButton = 2131300082;
    /**
     * zeroKey (2131300083) comes before zero_corner_chip (2131300084) because uppercase 'K' is
     * code 75 and '_' is 95. The ordering behind these values is by raw character code, not
     * case-insensitive dictionary order.
     */
    public static final int zeroKey = 2131300083;
    public static final int zero_corner_chip = 2131300084;
    public static final int zipCodeDivider = 2131300085;
    public static final int zipCodeEditText = 2131300086;
    /**
     * zipCodeEntryContainer holds the largest value, 2131300087. That still leaves 16183560 below
     * Integer.MAX_VALUE (2147483647), so every value here is positive as a signed int and none
     * needs a long.
     */
    public static final int zipCodeEntryContainer = 2131300087;
    /**
     * wp_reminder_schedule_info_header holds the smallest value, 2131299723, and each following
     * field adds one. A field's value therefore equals 2131299723 plus its rank in the sorted name
     * list; for example, wp_root five fields on is 2131299728.
     */
    public static final int wp_reminder_schedule_info_header = 2131299723;
    public static final int wp_reminder_text_view = 2131299724;
    public static final int wp_reminder_time_zone_container = 2131299725;
    public static final int wp_resend_code_button = 2131299726;
    public static final int wp_resend_code_text_view = 2131299727;
    public static final int wp_root = 2131299728;
    public static final int wp_row_linear_layout = 2131299729;
    public static final int wp_row_readings_root = 2131299730;
    public static final int wp_schedule_arrow = 2131299731;
    public static final int wp_schedule_fragment_container = 2131299732;
    public static final int wp_scheduled_appointment_info_view = 2131299733;
    /**
     * These fields are constant expressions, so they may serve as case labels in a switch. Two
     * fields sharing a value would make such a switch fail to compile with a duplicate label; that
     * does not occur here, since the run from 2131299723 to 2131300087 repeats no number.
     */
    public static final int wp_screening_action_button = 2131299734;
    public static final int wp_scroll_view = 2131299735;
    public static final int wp_scrollview_bottom_spacer = 2131299736;
    public static final int wp_search_icon = 2131299737;
    /**
     * wp_sec_login_divider (2131299738) follows wp_search_icon (2131299737) because, at the sixth
     * character, 'a' sorts before 'c'. Neighbouring values need not mean related names.
     */
    public static final int wp_sec_login_divider = 2131299738;
    public static final int wp_secondary_login_group = 2131299739;
    public static final int wp_secondary_login_list = 2131299740;
    public static final int wp_secondary_time_label = 2131299741;
    /**
     * wp_secondarylogin_btn_group (2131299742) sits after wp_secondary_time_label (2131299741) and
     * the other wp_secondary_ fields, since '_' (95) sorts before 'l' (108).
     */
    public static final int wp_secondarylogin_btn_group = 2131299742;
    public static final int wp_secondaryloginalert_message = 2131299743;
    public static final int wp_section_header = 2131299744;
    public static final int wp_section_header_icon = 2131299745;
    public static final int wp_section_header_title = 2131299746;
    public static final int wp_section_header_view = 2131299747;
    public static final int wp_section_header_view_holder = 2131299748;
    public static final int wp_sectionheader_textview = 2131299749;
    public static final int wp_select_patient_label = 2131299750;
    public static final int wp_select_patient_sublabel = 2131299751;
    public static final int wp_send_code_email_button = 2131299752;
    public static final int wp_send_code_sms_button = 2131299753;
    public static final int wp_separator_for_attachement = 2131299754;
    public static final int wp_separator_for_recipient = 2131299755;
    public static final int wp_separator_for_topic = 2131299756;
    public static final int wp_separator_for_viewers = 2131299757;
    public static final int wp_service_area_icon = 2131299758;
    public static final int wp_service_area_name = 2131299759;
    public static final int wp_setting_loading = 2131299760;
    /**
     * The eighteen wp_share_everywhere_ fields occupy one unbroken run, 2131299761 through
     * 2131299778, because they share a prefix. Inserting a name here while keeping one value per
     * sorted position would shift every later value by one. Callers hold copied literals, so they
     * would also have to be recompiled.
     */
    public static final int wp_share_everywhere_alert_edittext = 2131299761;
    public static final int wp_share_everywhere_container = 2131299762;
    public static final int wp_share_everywhere_description = 2131299763;
    public static final int wp_share_everywhere_description_text = 2131299764;
    public static final int wp_share_everywhere_description_title = 2131299765;
    public static final int wp_share_everywhere_dismiss_token_button = 2131299766;
    public static final int wp_share_everywhere_dismiss_token_button_icon = 2131299767;
    public static final int wp_share_everywhere_dismiss_token_button_title = 2131299768;
    public static final int wp_share_everywhere_feature_columns = 2131299769;
    public static final int wp_share_everywhere_logo = 2131299770;
    public static final int wp_share_everywhere_request_token_button = 2131299771;
    public static final int wp_share_everywhere_scroll_view = 2131299772;
    public static final int wp_share_everywhere_scroll_view_content = 2131299773;
    public static final int wp_share_everywhere_share_token = 2131299774;
    public static final int wp_share_everywhere_share_token_expiration = 2131299775;
    public static final int wp_share_everywhere_token_fragment_container = 2131299776;
    public static final int wp_share_everywhere_token_instructions = 2131299777;
    public static final int wp_share_everywhere_token_title = 2131299778;
    public static final int wp_show_password = 2131299779;
    public static final int wp_simplewebviewhost_webview = 2131299780;
    public static final int wp_skip_button = 2131299781;
    public static final int wp_skip_enrollment_button = 2131299782;
    /**
     * wp_slotdate_horizontal_dateinmonth (2131299783) and wp_slotdate_horizontal_indicator
     * (2131299784) come before wp_slotdatehorizonta_dayofweek (2131299785). After the shared
     * wp_slotdate, '_' sorts before 'h', so names that read alike can sit apart in value.
     */
    public static final int wp_slotdate_horizontal_dateinmonth = 2131299783;
    public static final int wp_slotdate_horizontal_indicator = 2131299784;
    public static final int wp_slotdatehorizonta_dayofweek = 2131299785;
    public static final int wp_slotdatehorizontal_container = 2131299786;
    public static final int wp_slotdatehorizontal_dateLayout = 2131299787;
    public static final int wp_slotdatehorizontal_progressView = 2131299788;
    public static final int wp_splash_screen = 2131299789;
    public static final int wp_splash_screen_selection = 2131299790;
    /**
     * wp_spr_non_prd_warning (2131299791) precedes wp_springboard_alert (2131299792) because,
     * after the shared wp_spr, '_' sorts before 'i'.
     */
    public static final int wp_spr_non_prd_warning = 2131299791;
    public static final int wp_springboard_alert = 2131299792;
    public static final int wp_springboard_header = 2131299793;
    public static final int wp_standard_cell_details = 2131299794;
    public static final int wp_standard_cell_title = 2131299795;
    public static final int wp_start_time_label = 2131299796;
    public static final int wp_start_video = 2131299797;
    public static final int wp_start_video_button = 2131299798;
    public static final int wp_starts_at = 2131299799;
    public static final int wp_starts_at_container = 2131299800;
    public static final int wp_status_view = 2131299801;
    /**
     * The step fields are in alphabetical order, one, three, two: wp_step_one takes 2131299802/3,
     * wp_step_three takes 2131299804/5 and wp_step_two takes 2131299806/7. Code that needs step
     * order cannot take it from these numbers; wp_step_three_badge is below wp_step_two_badge.
     */
    public static final int wp_step_one_badge = 2131299802;
    public static final int wp_step_one_text_view = 2131299803;
    public static final int wp_step_three_badge = 2131299804;
    public static final int wp_step_three_text_view = 2131299805;
    public static final int wp_step_two_badge = 2131299806;
    public static final int wp_step_two_text_view = 2131299807;
    public static final int wp_subject_view = 2131299808;
    public static final int wp_subtitle_label = 2131299809;
    public static final int wp_subtitle_text_view = 2131299810;
    public static final int wp_subtitle_view = 2131299811;
    public static final int wp_subway_circle_stop_view = 2131299812;
    public static final int wp_subway_line_view = 2131299813;
    public static final int wp_support_options_container = 2131299814;
    public static final int wp_support_options_subtext = 2131299815;
    public static final int wp_support_options_text = 2131299816;
    public static final int wp_support_options_title = 2131299817;
    public static final int wp_switch_organizations_onboarding_root = 2131299818;
    public static final int wp_switcher_layout = 2131299819;
    public static final int wp_switchorganization_button = 2131299820;
    public static final int wp_switchorganization_button_for_onboarding = 2131299821;
    public static final int wp_tab_bar = 2131299822;
    public static final int wp_tap_target_proxy = 2131299823;
    /**
     * Each wp_task_ pair puts its _container field one below its _text field, because 'c' sorts
     * before 't'; for example, wp_task_appt_container is 2131299825 and wp_task_appt_text is
     * 2131299826. wp_task_appointment_background (2131299824) lands ahead of that pair since
     * "appo" sorts before "appt".
     */
    public static final int wp_task_appointment_background = 2131299824;
    public static final int wp_task_appt_container = 2131299825;
    public static final int wp_task_appt_text = 2131299826;
    public static final int wp_task_edu_container = 2131299827;
    public static final int wp_task_edu_text = 2131299828;
    public static final int wp_task_flowsheet_container = 2131299829;
    public static final int wp_task_flowsheet_text = 2131299830;
    public static final int wp_task_genpat_container = 2131299831;
    public static final int wp_task_genpat_text = 2131299832;
    public static final int wp_task_icon_view = 2131299833;
    public static final int wp_task_med_container = 2131299834;
    public static final int wp_task_med_text = 2131299835;
    public static final int wp_task_quest_container = 2131299836;
    public static final int wp_task_quest_text = 2131299837;
    public static final int wp_tertiary_icon = 2131299838;
    public static final int wp_tertiary_text = 2131299839;
    /**
     * The wp_testdetail_ group spans 38 fields, 2131299840 through 2131299877. Any arithmetic on
     * these values, such as a range check against the first and last member, holds only while no
     * other name sorts into that span.
     */
    public static final int wp_testdetail_abnormal_icon = 2131299840;
    public static final int wp_testdetail_action_button = 2131299841;
    public static final int wp_testdetail_base_card_view = 2131299842;
    public static final int wp_testdetail_body = 2131299843;
    public static final int wp_testdetail_collection_info = 2131299844;
    /**
     * wp_testdetail_commentscontainer (2131299845) precedes the wp_testdetail_component_ fields
     * because "comm" sorts before "comp".
     */
    public static final int wp_testdetail_commentscontainer = 2131299845;
    public static final int wp_testdetail_component_graph = 2131299846;
    public static final int wp_testdetail_component_name_units = 2131299847;
    public static final int wp_testdetail_component_stdrange = 2131299848;
    /**
     * wp_testdetail_component_stdrange (2131299848) comes just before
     * wp_testdetail_component_stdrange_label (2131299849). A name that is a prefix of another
     * always sorts first, so each longer _label variant directly follows its base name.
     */
    public static final int wp_testdetail_component_stdrange_label = 2131299849;
    public static final int wp_testdetail_component_value = 2131299850;
    public static final int wp_testdetail_component_value_label = 2131299851;
    public static final int wp_testdetail_container = 2131299852;
    public static final int wp_testdetail_content_linearlayout = 2131299853;
    public static final int wp_testdetail_dxr_received_from = 2131299854;
    public static final int wp_testdetail_dxr_warning = 2131299855;
    public static final int wp_testdetail_footer = 2131299856;
    public static final int wp_testdetail_header = 2131299857;
    public static final int wp_testdetail_info = 2131299858;
    public static final int wp_testdetail_inlineeducation = 2131299859;
    public static final int wp_testdetail_name = 2131299860;
    public static final int wp_testdetail_name_container = 2131299861;
    public static final int wp_testdetail_ordered_by = 2131299862;
    public static final int wp_testdetail_pretext = 2131299863;
    public static final int wp_testdetail_pretext_container = 2131299864;
    public static final int wp_testdetail_pretext_showmorebutton = 2131299865;
    public static final int wp_testdetail_provider_image = 2131299866;
    public static final int wp_testdetail_received_from = 2131299867;
    public static final int wp_testdetail_resulted_on = 2131299868;
    public static final int wp_testdetail_root = 2131299869;
    public static final int wp_testdetail_row_linearlayout = 2131299870;
    public static final int wp_testdetail_scrollview = 2131299871;
    public static final int wp_testdetail_section_name = 2131299872;
    public static final int wp_testdetail_section_units = 2131299873;
    public static final int wp_testdetail_status = 2131299874;
    public static final int wp_testdetail_stdrange_container = 2131299875;
    public static final int wp_testdetail_stickyheader = 2131299876;
    public static final int wp_testdetail_value_container = 2131299877;
    public static final int wp_testresult_scan_image = 2131299878;
    public static final int wp_testresult_scan_image_arrow = 2131299879;
    public static final int wp_testresult_scan_image_root = 2131299880;
    public static final int wp_testresult_scan_image_separator = 2131299881;
    public static final int wp_testresult_scan_on = 2131299882;
    /**
     * A class that reads one of these fields receives the literal value at compile time. Changing
     * a number here therefore has no effect on already-compiled users until they are rebuilt.
     */
    public static final int wp_testresults_empty_view = 2131299883;
    public static final int wp_testresults_h2g_error_banner = 2131299884;
    public static final int wp_testresults_h2g_error_banner_container = 2131299885;
    public static final int wp_testresults_h2g_error_icon = 2131299886;
    public static final int wp_testresults_loading = 2131299887;
    public static final int wp_testresults_parent = 2131299888;
    public static final int wp_testresults_parent_fragment_content_layout = 2131299889;
    public static final int wp_testresults_parent_fragment_switcher_layout = 2131299890;
    public static final int wp_testresults_posttext = 2131299891;
    public static final int wp_testresults_posttext_view = 2131299892;
    public static final int wp_testresults_pretext = 2131299893;
    public static final int wp_testresults_pretext_container = 2131299894;
    public static final int wp_testresults_pretext_showmorebutton = 2131299895;
    public static final int wp_testresults_pretext_view = 2131299896;
    public static final int wp_testresults_results_list = 2131299897;
    public static final int wp_testresults_root = 2131299898;
    /**
     * wp_testresults_root (2131299898) comes before wp_testresultslistitem_abnormal (2131299899)
     * because '_' sorts before 'l'. As a result, all thirteen wp_testresultslistitem_ fields
     * follow every wp_testresults_ field, running from 2131299899 to 2131299911.
     */
    public static final int wp_testresultslistitem_abnormal = 2131299899;
    public static final int wp_testresultslistitem_abnormal_indicator = 2131299900;
    public static final int wp_testresultslistitem_content = 2131299901;
    public static final int wp_testresultslistitem_date = 2131299902;
    public static final int wp_testresultslistitem_indicator_group = 2131299903;
    public static final int wp_testresultslistitem_label_group = 2131299904;
    public static final int wp_testresultslistitem_photo = 2131299905;
    public static final int wp_testresultslistitem_previewbody = 2131299906;
    public static final int wp_testresultslistitem_read = 2131299907;
    public static final int wp_testresultslistitem_separator = 2131299908;
    public static final int wp_testresultslistitem_subtitle = 2131299909;
    public static final int wp_testresultslistitem_title = 2131299910;
    public static final int wp_testresultslistitem_unread_indicator = 2131299911;
    /**
     * wp_testreults_recyclerview (2131299912) follows both wp_testresults groups because, at the
     * tenth character, 's' sorts before 'u'.
     */
    public static final int wp_testreults_recyclerview = 2131299912;
    public static final int wp_text = 2131299913;
    public static final int wp_text_bubble_control = 2131299914;
    public static final int wp_thumbs_up = 2131299915;
    public static final int wp_time_view = 2131299916;
    /**
     * The eleven wp_time_zone_ fields run from 2131299917 to 2131299927.
     * wp_time_zone_checkmark_imageView comes before wp_time_zone_city_name_textview because 'h'
     * sorts before 'i'; the uppercase letters deeper in the names do not affect order at that
     * point.
     */
    public static final int wp_time_zone_checkmark_imageView = 2131299917;
    public static final int wp_time_zone_city_name_textview = 2131299918;
    public static final int wp_time_zone_emptyView = 2131299919;
    public static final int wp_time_zone_info = 2131299920;
    public static final int wp_time_zone_list = 2131299921;
    public static final int wp_time_zone_list_container = 2131299922;
    public static final int wp_time_zone_list_loading = 2131299923;
    public static final int wp_time_zone_offset_textview = 2131299924;
    public static final int wp_time_zone_row_header = 2131299925;
    public static final int wp_time_zone_searchbox = 2131299926;
    public static final int wp_time_zone_standard_name_textview = 2131299927;
    /**
     * wp_timepickerdialog_timepicker (2131299928) lands after every wp_time_zone_ field because,
     * after wp_time, '_' sorts before 'p'.
     */
    public static final int wp_timepickerdialog_timepicker = 2131299928;
    public static final int wp_title_container = 2131299929;
    public static final int wp_title_label = 2131299930;
    public static final int wp_title_screening = 2131299931;
    public static final int wp_title_text_view = 2131299932;
    public static final int wp_title_view = 2131299933;
    public static final int wp_tmh_last_reading = 2131299934;
    /**
     * wp_tmh_last_reading2 (2131299935) sits between wp_tmh_last_reading (2131299934) and
     * wp_tmh_last_reading_date (2131299936). The digit '2' is code 50, which sorts before '_' at
     * 95.
     */
    public static final int wp_tmh_last_reading2 = 2131299935;
    public static final int wp_tmh_last_reading_date = 2131299936;
    public static final int wp_tmh_last_reading_root = 2131299937;
    public static final int wp_tmh_last_reading_unit = 2131299938;
    public static final int wp_tmh_left_empty = 2131299939;
    public static final int wp_tmh_right_empty = 2131299940;
    public static final int wp_tmh_save_readings = 2131299941;
    public static final int wp_tmh_slash = 2131299942;
    /**
     * The wp_todo_ group is the largest run with one prefix: 66 fields from 2131299943 to
     * 2131300008. Counting from that start, wp_todo_recycler_container at position 57 lands on
     * 2131300000.
     */
    public static final int wp_todo_added_tasks_container = 2131299943;
    public static final int wp_todo_added_tasks_text = 2131299944;
    public static final int wp_todo_bottom_sheet = 2131299945;
    public static final int wp_todo_bottom_sheet_recycler_view = 2131299946;
    public static final int wp_todo_bottom_sheet_scrim = 2131299947;
    public static final int wp_todo_bottomsheet_item_header_text = 2131299948;
    public static final int wp_todo_bottomsheet_item_helper_text = 2131299949;
    public static final int wp_todo_bottomsheet_item_icon = 2131299950;
    public static final int wp_todo_bottomsheet_link_arrow_icon = 2131299951;
    public static final int wp_todo_bottomsheet_switch = 2131299952;
    public static final int wp_todo_care_team_contacted_text = 2131299953;
    public static final int wp_todo_change_container = 2131299954;
    public static final int wp_todo_change_detail_message_sent = 2131299955;
    public static final int wp_todo_change_detail_message_sent_container = 2131299956;
    public static final int wp_todo_change_detail_message_sent_recipient = 2131299957;
    public static final int wp_todo_change_detail_message_sent_recipient_frame = 2131299958;
    public static final int wp_todo_change_detail_task_container = 2131299959;
    public static final int wp_todo_change_detail_tasks = 2131299960;
    public static final int wp_todo_change_detail_why_the_change_details = 2131299961;
    public static final int wp_todo_change_details = 2131299962;
    public static final int wp_todo_change_details_fragment_layout = 2131299963;
    public static final int wp_todo_change_icon = 2131299964;
    public static final int wp_todo_change_name = 2131299965;
    public static final int wp_todo_change_next_steps = 2131299966;
    public static final int wp_todo_change_why_change = 2131299967;
    public static final int wp_todo_changes_fragment = 2131299968;
    public static final int wp_todo_changes_info_header = 2131299969;
    public static final int wp_todo_changes_recycler_view = 2131299970;
    public static final int wp_todo_clinician_contacted_container = 2131299971;
    public static final int wp_todo_container = 2131299972;
    public static final int wp_todo_empty_all_set_text_view = 2131299973;
    public static final int wp_todo_empty_create_task_text_view = 2131299974;
    public static final int wp_todo_empty_no_tasks_text_view = 2131299975;
    public static final int wp_todo_empty_view = 2131299976;
    public static final int wp_todo_empty_wand_icon = 2131299977;
    public static final int wp_todo_fragment = 2131299978;
    public static final int wp_todo_future_recycler_view = 2131299979;
    public static final int wp_todo_loadingView = 2131299980;
    public static final int wp_todo_medbucket_details_fragment = 2131299981;
    public static final int wp_todo_message_button = 2131299982;
    public static final int wp_todo_overdue_recycler_view = 2131299983;
    public static final int wp_todo_progress = 2131299984;
    public static final int wp_todo_progress_bar_checkmark = 2131299985;
    public static final int wp_todo_progress_category_watermark_image = 2131299986;
    public static final int wp_todo_progress_cell_due_today = 2131299987;
    public static final int wp_todo_progress_cell_progress_bar = 2131299988;
    public static final int wp_todo_progress_fraction_text = 2131299989;
    public static final int wp_todo_progress_fragment = 2131299990;
    public static final int wp_todo_progress_header_arc = 2131299991;
    public static final int wp_todo_progress_header_container = 2131299992;
    public static final int wp_todo_progress_progress_bar = 2131299993;
    public static final int wp_todo_progress_recycler_view = 2131299994;
    public static final int wp_todo_progress_title_category = 2131299995;
    public static final int wp_todo_questionnaires_list_chevron_icon = 2131299996;
    public static final int wp_todo_questionnaires_list_empty_text = 2131299997;
    public static final int wp_todo_questionnaires_list_recycler_view = 2131299998;
    public static final int wp_todo_questionnaires_list_task_title_text = 2131299999;
    public static final int wp_todo_recycler_container = 2131300000;
    public static final int wp_todo_recycler_view = 2131300001;
    public static final int wp_todo_reload_button = 2131300002;
    public static final int wp_todo_summary_card = 2131300003;
    public static final int wp_todo_summary_card_item_list = 2131300004;
    public static final int wp_todo_summary_card_layout = 2131300005;
    public static final int wp_todo_summary_progress_arc = 2131300006;
    public static final int wp_todo_summary_task_layout = 2131300007;
    /**
     * wp_todo_toggle_alertwhentimezonediffers_footer (2131300008) is the last wp_todo_ field.
     * wp_toggle_details_button (2131300009) follows it because "tod" sorts before "tog".
     */
    public static final int wp_todo_toggle_alertwhentimezonediffers_footer = 2131300008;
    public static final int wp_toggle_details_button = 2131300009;
    public static final int wp_toggle_details_button_container = 2131300010;
    public static final int wp_toolbarfooter = 2131300011;
    public static final int wp_top_entry = 2131300012;
    public static final int wp_top_heading = 2131300013;
    public static final int wp_top_label_group = 2131300014;
    public static final int wp_top_level = 2131300015;
    public static final int wp_tr_h2g_error_banner = 2131300016;
    public static final int wp_tr_h2g_error_banner_container = 2131300017;
    public static final int wp_tr_h2g_error_icon = 2131300018;
    /**
     * The three wp_trust_device_ fields take 2131300019 through 2131300021. The plain _switch name
     * comes before _switch_container because a prefix sorts first.
     */
    public static final int wp_trust_device_switch = 2131300019;
    public static final int wp_trust_device_switch_container = 2131300020;
    public static final int wp_trust_device_text_view = 2131300021;
    public static final int wp_turn_on_bluetooth_button = 2131300022;
    public static final int wp_turn_on_location_button = 2131300023;
    public static final int wp_two_factor_onboarding_button = 2131300024;
    public static final int wp_two_factor_opt_in_setting_container = 2131300025;
    public static final int wp_two_factor_opt_in_setting_description = 2131300026;
    public static final int wp_two_factor_opt_in_setting_switch = 2131300027;
    public static final int wp_unread_accessibility_view = 2131300028;
    public static final int wp_unread_view = 2131300029;
    public static final int wp_upcoming_appointment_item_date_view = 2131300030;
    public static final int wp_upcoming_appointment_item_evisit_icon = 2131300031;
    public static final int wp_upcoming_appointment_item_group = 2131300032;
    public static final int wp_update_container = 2131300033;
    public static final int wp_update_email_and_phone_preview = 2131300034;
    public static final int wp_update_textview = 2131300035;
    public static final int wp_upper_view = 2131300036;
    public static final int wp_user_initiated_arrival_group = 2131300037;
    public static final int wp_username = 2131300038;
    public static final int wp_username_labels = 2131300039;
    public static final int wp_username_password = 2131300040;
    public static final int wp_video_card_container = 2131300041;
    public static final int wp_video_card_view = 2131300042;
    public static final int wp_video_chevron = 2131300043;
    public static final int wp_video_close_button = 2131300044;
    public static final int wp_video_collapse_row = 2131300045;
    public static final int wp_video_collapse_text = 2131300046;
    public static final int wp_video_connecting_view = 2131300047;
    public static final int wp_video_container = 2131300048;
    public static final int wp_video_description = 2131300049;
    public static final int wp_video_icon_image = 2131300050;
    public static final int wp_video_thumbnail = 2131300051;
    public static final int wp_video_title = 2131300052;
    public static final int wp_video_view = 2131300053;
    public static final int wp_video_view_container = 2131300054;
    /**
     * wp_video_visit_indicator_label (2131300055) follows wp_video_view_container (2131300054)
     * because, after the shared wp_video_vi, 'e' sorts before 's'.
     */
    public static final int wp_video_visit_indicator_label = 2131300055;
    public static final int wp_video_visit_queue_time_card_view = 2131300056;
    public static final int wp_video_visit_queue_time_root = 2131300057;
    public static final int wp_view_attachments_label = 2131300058;
    public static final int wp_view_attachments_thumbnail = 2131300059;
    public static final int wp_visit_guide_view_main_label = 2131300060;
    public static final int wp_visit_title_label = 2131300061;
    public static final int wp_wait_list_detail_view = 2131300062;
    public static final int wp_wait_list_offer_prompt_label = 2131300063;
    public static final int wp_warning_image = 2131300064;
    public static final int wp_warningview = 2131300065;
    public static final int wp_watermark = 2131300066;
    public static final int wp_web_view_container = 2131300067;
    public static final int wp_webserversearch_searchbox = 2131300068;
    public static final int wp_webview = 2131300069;
    public static final int wp_webview_back = 2131300070;
    public static final int wp_webview_close = 2131300071;
    public static final int wp_webview_finishlater = 2131300072;
    public static final int wp_webview_help = 2131300073;
    public static final int wp_webview_home = 2131300074;
    public static final int wp_webview_overlay = 2131300075;
    /**
     * wrap (2131300076) is the last field declared but not the largest. Its name is a prefix of
     * wrap_content, and a prefix sorts first, so wrap_content, declared at the top of the class,
     * holds the next value, 2131300077.
     */
    public static final int wrap = 2131300076;
}
