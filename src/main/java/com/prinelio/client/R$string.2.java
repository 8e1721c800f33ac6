/*
 * Maps 285 string names to fixed int identifiers, one public static final int per name, with no
 * methods and no mutable state. Callers read a field to get the identifier for one string and hand
 * that number on; nothing in the class looks anything up. The values run one after another from
 * 0x7f110377 up to 0x7f110493 in declaration order, and the names are laid out in character-code
 * order, so a name's place in the list fixes its number. Every field is a compile-time constant,
 * so Java copies these numbers into the classes that read them rather than loading them from here
 * at run time.
 */
package com.prinelio.client;

/**
 * With no constructor declared, Java supplies an implicit public no-argument one, but an instance
 * carries nothing, so every field is read statically. The dollar sign is an ordinary identifier
 * character, so source code names the class as R$string.
 */
public final class R$string {
    /**
     * This is the smallest value in the class; 0x7f110377 is 2131821431 in decimal, and its low 16
     * bits, 0x0377, are 887. Each later field is exactly one higher than the field before it.
     */
    public static final int wp_after_visit_summary = 0x7f110377;
    /**
     * This is one past the previous field, 0x7f110377 + 1. The name sorts after
     * wp_after_visit_summary because the two names first differ at 'f' versus 'l', and 'f' has the
     * lower character code.
     */
    public static final int wp_alert_autowaitlist = 0x7f110378;
    /**
     * A name that extends another name sorts right after it, so suffixed variants land next to
     * their base name with adjacent numbers. Here 0x7f110378 is the base and 0x7f110379 is the
     * variant.
     */
    public static final int wp_alert_autowaitlist_pt = 0x7f110379;
    public static final int wp_alert_autowaitlist_pt_visittype = 0x7f11037a;
    /**
     * This sorts after the _pt_visittype field because "_pt" is compared with "_vi" and 'p' comes
     * before 'v'. The result is that the four autowaitlist names occupy the consecutive values
     * 0x7f110378 through 0x7f11037b.
     */
    public static final int wp_alert_autowaitlist_visittype = 0x7f11037b;
    /**
     * Because these are constant expressions, a class that reads this field compiles the literal
     * number into its own bytecode. If a value here is changed, every reader must be recompiled,
     * or it keeps using the old number with no error.
     */
    public static final int wp_alert_cross_org_disabled_telemedicine = 0x7f11037c;
    public static final int wp_alert_cross_org_disabled_telemedicine_no_org_name = 0x7f11037d;
    public static final int wp_alert_cross_org_telemedicine = 0x7f11037e;
    public static final int wp_alert_cross_org_telemedicine_no_org_name = 0x7f11037f;
    /**
     * Constant fields like this can serve as case labels in a switch. Java rejects duplicate case
     * labels, and that can't happen with the shown fields because the values strictly increase by
     * one, so no two are equal.
     */
    public static final int wp_alert_customphonebook_error_load = 0x7f110380;
    public static final int wp_alert_customphonebook_error_load_title = 0x7f110381;
    public static final int wp_alert_expiredwaitlist = 0x7f110382;
    public static final int wp_alert_expiredwaitlist_pt = 0x7f110383;
    public static final int wp_alert_happy_together_onboarding = 0x7f110384;
    public static final int wp_alert_max_two_factor_attempts_message = 0x7f110385;
    public static final int wp_alert_message_appt_details_not_available = 0x7f110386;
    /**
     * These four variants sort as _org, _org_proxy, _proxy. "_org" is a prefix of "_org_proxy" and
     * so comes first, and 'o' sorts before 'p'. They take 0x7f110387 through 0x7f110389, right
     * after the base at 0x7f110386.
     */
    public static final int wp_alert_message_appt_details_not_available_org = 0x7f110387;
    public static final int wp_alert_message_appt_details_not_available_org_proxy = 0x7f110388;
    public static final int wp_alert_message_appt_details_not_available_proxy = 0x7f110389;
    public static final int wp_alert_message_test_details_not_available = 0x7f11038a;
    /**
     * This follows the same suffix pattern as the appt group above, shifted down by four. The base
     * name is 0x7f11038a, and the _org, _org_proxy and _proxy variants are 0x7f11038b to
     * 0x7f11038d.
     */
    public static final int wp_alert_message_test_details_not_available_org = 0x7f11038b;
    public static final int wp_alert_message_test_details_not_available_org_proxy = 0x7f11038c;
    public static final int wp_alert_message_test_details_not_available_proxy = 0x7f11038d;
    public static final int wp_alert_message_wrong_password_canresetpassword = 0x7f11038e;
    public static final int wp_alert_newbillingletter_multiguarantor = 0x7f11038f;
    public static final int wp_alert_noemail = 0x7f110390;
    /**
     * "noemail" sorts before "non_ecg..." because the names first differ at 'e' versus 'n'. The
     * two non_ecg_pdf fields then follow as 0x7f110391 and 0x7f110392, ordered by "message" before
     * "title".
     */
    public static final int wp_alert_non_ecg_pdf_message = 0x7f110391;
    public static final int wp_alert_non_ecg_pdf_title = 0x7f110392;
    public static final int wp_alert_option_reset_password_on_invalid_credentials = 0x7f110393;
    public static final int wp_alert_paperlesssignup = 0x7f110394;
    public static final int wp_alert_passwordexpire = 0x7f110395;
    public static final int wp_alert_proxyaccessexpiration = 0x7f110396;
    public static final int wp_alert_pushnotifications = 0x7f110397;
    public static final int wp_alert_rxrefill = 0x7f110398;
    /**
     * The longer name comes after rxrefill at 0x7f110398 because rxrefill is its prefix. Within
     * the rxrefilldue group, "multiple" < "proxy..." < "single" gives 0x7f110399 through
     * 0x7f11039c.
     */
    public static final int wp_alert_rxrefilldue_multiple = 0x7f110399;
    public static final int wp_alert_rxrefilldue_proxy_multiple = 0x7f11039a;
    public static final int wp_alert_rxrefilldue_proxy_single = 0x7f11039b;
    public static final int wp_alert_rxrefilldue_single = 0x7f11039c;
    /**
     * This sits after rxrefilldue_single even though it reads alike, because the names split at
     * their fifth character, 'e' against 'r'.
     */
    public static final int wp_alert_rxrrefill_pt = 0x7f11039d;
    public static final int wp_alert_schedulingticket = 0x7f11039e;
    public static final int wp_alert_schedulingticket_pt = 0x7f11039f;
    /**
     * The hex digits carry here, from 0x7f11039f to 0x7f1103a0, but in decimal this is still only
     * one more: 2131821471 becomes 2131821472.
     */
    public static final int wp_alert_settings_button_title = 0x7f1103a0;
    public static final int wp_alert_telemedicine = 0x7f1103a1;
    public static final int wp_alert_telemedicine_ondemand = 0x7f1103a2;
    public static final int wp_alert_telemedicine_pt = 0x7f1103a3;
    public static final int wp_alert_telemedicine_pt_ondemand = 0x7f1103a4;
    /**
     * Ordering is by character, not by meaning. "_pt_ondemand" precedes "_pt_today" ('o' < 't'),
     * and all three _pt names precede "_today" because "_p" beats "_t".
     */
    public static final int wp_alert_telemedicine_pt_today = 0x7f1103a5;
    public static final int wp_alert_telemedicine_today = 0x7f1103a6;
    public static final int wp_alert_title_details_not_available = 0x7f1103a7;
    /**
     * Java field names are case-sensitive, so callers must write the capital F exactly. The name's
     * position is set earlier by "title_d" against "title_u", so the uppercase letter plays no
     * part in its order.
     */
    public static final int wp_alert_title_unsupportedFile = 0x7f1103a8;
    public static final int wp_alert_update_notification_preferences = 0x7f1103a9;
    public static final int wp_alert_visitsummary = 0x7f1103aa;
    public static final int wp_alert_visitsummary_multiple = 0x7f1103ab;
    /**
     * "multiple" precedes "no_provider" ('m' < 'n'), which puts the three unsuffixed visitsummary
     * names at 0x7f1103aa to 0x7f1103ac. The _pt forms repeat that order at 0x7f1103ad to
     * 0x7f1103af.
     */
    public static final int wp_alert_visitsummary_no_provider = 0x7f1103ac;
    public static final int wp_alert_visitsummary_pt = 0x7f1103ad;
    public static final int wp_alert_visitsummary_pt_multiple = 0x7f1103ae;
    public static final int wp_alert_visitsummary_pt_no_provider = 0x7f1103af;
    public static final int wp_alert_webonly = 0x7f1103b0;
    public static final int wp_alert_webonly_jump = 0x7f1103b1;
    /**
     * This comes after every wp_alert_ name because the names compare '_' (0x5F) with 's' (0x73),
     * and the underscore is lower.
     */
    public static final int wp_alerts_newstatement_2010 = 0x7f1103b2;
    public static final int wp_alerts_newstatement_multiguarantor = 0x7f1103b3;
    public static final int wp_allergies_empty = 0x7f1103b4;
    public static final int wp_apple_handoff_long_name = 0x7f1103b5;
    public static final int wp_apple_handoff_short_name = 0x7f1103b6;
    public static final int wp_apple_watch_handoff_long_name = 0x7f1103b7;
    public static final int wp_apple_watch_handoff_short_name = 0x7f1103b8;
    public static final int wp_applewatch_handoff_onboarding_from_apple_watch = 0x7f1103b9;
    public static final int wp_applewatch_handoff_onboarding_text_line_1 = 0x7f1103ba;
    public static final int wp_applewatch_handoff_onboarding_text_line_2 = 0x7f1103bb;
    public static final int wp_applewatch_handoff_to_feed = 0x7f1103bc;
    public static final int wp_applewatch_use_passcode = 0x7f1103bd;
    /**
     * Here begins the largest block of names sharing one prefix. It runs from 0x7f1103be at this
     * line to 0x7f110493 at the last field, which is 214 consecutive values.
     */
    public static final int wp_appointment_acc_appointment_cell_summary_barcode_ready = 0x7f1103be;
    public static final int wp_appointment_acc_barcode_image = 0x7f1103bf;
    public static final int wp_appointment_acc_call_button_string = 0x7f1103c0;
    public static final int wp_appointment_acc_cancel_reschedule_appointment_button = 0x7f1103c1;
    public static final int wp_appointment_acc_composite_visit_part = 0x7f1103c2;
    public static final int wp_appointment_acc_data_h2g_incomplete = 0x7f1103c3;
    public static final int wp_appointment_acc_early_arrival_reason_button = 0x7f1103c4;
    public static final int wp_appointment_acc_fast_pass_new_offer = 0x7f1103c5;
    public static final int wp_appointment_acc_fast_pass_new_offer_with_address = 0x7f1103c6;
    public static final int wp_appointment_acc_linked_fast_pass_offer = 0x7f1103c7;
    public static final int wp_appointment_acc_linked_fast_pass_offer_keep_button = 0x7f1103c8;
    public static final int wp_appointment_acc_linked_fast_pass_offer_keep_button_with_address = 0x7f1103c9;
    public static final int wp_appointment_acc_linked_fast_pass_offer_with_address = 0x7f1103ca;
    public static final int wp_appointment_acc_map_button_string = 0x7f1103cb;
    public static final int wp_appointment_acc_reschedule_appointment_button = 0x7f1103cc;
    public static final int wp_appointment_acc_shared_fast_pass_offer_accept_button = 0x7f1103cd;
    public static final int wp_appointment_acc_shared_fast_pass_offer_accept_button_with_address = 0x7f1103ce;
    public static final int wp_appointment_acc_standalone_fast_pass_offer_decline_button = 0x7f1103cf;
    public static final int wp_appointment_acc_standalone_fast_pass_offer_decline_button_with_address = 0x7f1103d0;
    /**
     * This sorts after all the "wp_appointment_acc_" names above it because "acc_" and "acce"
     * differ at '_' versus 'e', and the underscore is lower.
     */
    public static final int wp_appointment_accept_standalone_wait_list_offer_message = 0x7f1103d1;
    public static final int wp_appointment_add_to_calendar_alert_title = 0x7f1103d2;
    public static final int wp_appointment_add_to_calendar_already_exists_alert_message = 0x7f1103d3;
    public static final int wp_appointment_add_to_calendar_exclude_details_action_title = 0x7f1103d4;
    public static final int wp_appointment_add_to_calendar_include_details_action_title = 0x7f1103d5;
    public static final int wp_appointment_admission_date_string = 0x7f1103d6;
    public static final int wp_appointment_alert_scheduling_failed_message = 0x7f1103d7;
    public static final int wp_appointment_alert_scheduling_failed_title = 0x7f1103d8;
    /**
     * The three accessibility variants order as bluetooth_missing, location_bluetooth_missing,
     * location_missing: 'b' precedes 'l', and within "location_", 'b' precedes 'm'.
     */
    public static final int wp_appointment_arrival_accessibility_enable_button_bluetooth_missing = 0x7f1103d9;
    public static final int wp_appointment_arrival_accessibility_enable_button_location_bluetooth_missing = 0x7f1103da;
    public static final int wp_appointment_arrival_accessibility_enable_button_location_missing = 0x7f1103db;
    public static final int wp_appointment_arrival_alert_no = 0x7f1103dc;
    public static final int wp_appointment_arrival_alert_subject_yes = 0x7f1103dd;
    public static final int wp_appointment_arrival_alert_yes = 0x7f1103de;
    public static final int wp_appointment_arrival_banner_body = 0x7f1103df;
    public static final int wp_appointment_arrival_banner_body_proxy_subject = 0x7f1103e0;
    public static final int wp_appointment_arrival_banner_button = 0x7f1103e1;
    public static final int wp_appointment_arrival_banner_button_proxy_subject = 0x7f1103e2;
    public static final int wp_appointment_arrival_banner_title = 0x7f1103e3;
    public static final int wp_appointment_arrival_banner_title_checked_in = 0x7f1103e4;
    public static final int wp_appointment_arrival_banner_title_proxy_subject = 0x7f1103e5;
    public static final int wp_appointment_arrival_begin_button = 0x7f1103e6;
    public static final int wp_appointment_arrival_check_in_error = 0x7f1103e7;
    public static final int wp_appointment_arrival_check_in_error_title = 0x7f1103e8;
    public static final int wp_appointment_arrival_checkin_announcement = 0x7f1103e9;
    public static final int wp_appointment_arrival_correct_time_dwell_message_long = 0x7f1103ea;
    public static final int wp_appointment_arrival_correct_time_dwell_message_long_no_time = 0x7f1103eb;
    public static final int wp_appointment_arrival_correct_time_dwell_message_long_other = 0x7f1103ec;
    public static final int wp_appointment_arrival_correct_time_dwell_message_long_other_no_time = 0x7f1103ed;
    public static final int wp_appointment_arrival_decline_button = 0x7f1103ee;
    public static final int wp_appointment_arrival_decline_reminder = 0x7f1103ef;
    public static final int wp_appointment_arrival_dont_ask_button = 0x7f1103f0;
    public static final int wp_appointment_arrival_echeckin_yes = 0x7f1103f1;
    public static final int wp_appointment_arrival_enable_button = 0x7f1103f2;
    public static final int wp_appointment_arrival_is_user_initiated_arrival_allowed_alert = 0x7f1103f3;
    public static final int wp_appointment_arrival_next_step_echeckin_message = 0x7f1103f4;
    public static final int wp_appointment_arrival_next_step_extra_steps_title = 0x7f1103f5;
    /**
     * This follows the next_step fields because "next_" and "nexts" split at '_' against 's'. The
     * notification fields below come after all of them because "ne" precedes "no".
     */
    public static final int wp_appointment_arrival_nextstep_checkedin_message = 0x7f1103f6;
    public static final int wp_appointment_arrival_nextstep_default_message = 0x7f1103f7;
    public static final int wp_appointment_arrival_nextstep_title = 0x7f1103f8;
    public static final int wp_appointment_arrival_notification_channel_description = 0x7f1103f9;
    public static final int wp_appointment_arrival_notification_channel_name = 0x7f1103fa;
    public static final int wp_appointment_arrival_notification_content_text = 0x7f1103fb;
    public static final int wp_appointment_arrival_notification_content_text_bluetooth = 0x7f1103fc;
    public static final int wp_appointment_arrival_notification_content_title = 0x7f1103fd;
    public static final int wp_appointment_arrival_notification_title = 0x7f1103fe;
    public static final int wp_appointment_arrival_onboarding_activity_explanation = 0x7f1103ff;
    /**
     * Two hex digits carry here, 0x7f1103ff to 0x7f110400. The low 16 bits go from 1023 to 1024,
     * still a step of exactly one.
     */
    public static final int wp_appointment_arrival_onboarding_activity_title = 0x7f110400;
    public static final int wp_appointment_arrival_onboarding_announcement = 0x7f110401;
    public static final int wp_appointment_arrival_permissions_activity_bluetooth_confirmation_android = 0x7f110402;
    public static final int wp_appointment_arrival_permissions_activity_bluetooth_instructions_ios = 0x7f110403;
    public static final int wp_appointment_arrival_permissions_activity_bluetooth_learnmore_p1 = 0x7f110404;
    public static final int wp_appointment_arrival_permissions_activity_bluetooth_learnmore_p2 = 0x7f110405;
    public static final int wp_appointment_arrival_permissions_activity_bluetooth_title = 0x7f110406;
    public static final int wp_appointment_arrival_permissions_activity_bluetooth_title_accessibility = 0x7f110407;
    public static final int wp_appointment_arrival_permissions_activity_instructions = 0x7f110408;
    public static final int wp_appointment_arrival_permissions_activity_learnmore_button = 0x7f110409;
    public static final int wp_appointment_arrival_permissions_activity_location_confirmation_android = 0x7f11040a;
    /**
     * A suffixed variant directly follows its base name wherever the base is a prefix of it. The
     * android confirmation is 0x7f11040a and its _always form is 0x7f11040b; the same pairing
     * recurs in the learnmore and turn_on_location groups below.
     */
    public static final int wp_appointment_arrival_permissions_activity_location_confirmation_android_always = 0x7f11040b;
    public static final int wp_appointment_arrival_permissions_activity_location_confirmation_ios = 0x7f11040c;
    public static final int wp_appointment_arrival_permissions_activity_location_confirmation_ios_precise = 0x7f11040d;
    public static final int wp_appointment_arrival_permissions_activity_location_error_android = 0x7f11040e;
    public static final int wp_appointment_arrival_permissions_activity_location_error_ios = 0x7f11040f;
    public static final int wp_appointment_arrival_permissions_activity_location_error_ios_precise = 0x7f110410;
    public static final int wp_appointment_arrival_permissions_activity_location_instructions_android_precise = 0x7f110411;
    public static final int wp_appointment_arrival_permissions_activity_location_instructions_ios = 0x7f110412;
    public static final int wp_appointment_arrival_permissions_activity_location_instructions_ios_precise = 0x7f110413;
    public static final int wp_appointment_arrival_permissions_activity_location_learnmore_android_p1 = 0x7f110414;
    public static final int wp_appointment_arrival_permissions_activity_location_learnmore_android_p1_always = 0x7f110415;
    public static final int wp_appointment_arrival_permissions_activity_location_learnmore_android_p1_precise = 0x7f110416;
    public static final int wp_appointment_arrival_permissions_activity_location_learnmore_ios_p1 = 0x7f110417;
    public static final int wp_appointment_arrival_permissions_activity_location_learnmore_ios_p1_precise = 0x7f110418;
    public static final int wp_appointment_arrival_permissions_activity_location_learnmore_p2 = 0x7f110419;
    public static final int wp_appointment_arrival_permissions_activity_location_permission_denied_warning_android_precise = 0x7f11041a;
    public static final int wp_appointment_arrival_permissions_activity_location_permission_denied_warning_ios = 0x7f11041b;
    public static final int wp_appointment_arrival_permissions_activity_location_permission_denied_warning_ios_precise = 0x7f11041c;
    public static final int wp_appointment_arrival_permissions_activity_location_title_android = 0x7f11041d;
    public static final int wp_appointment_arrival_permissions_activity_location_title_ios = 0x7f11041e;
    public static final int wp_appointment_arrival_permissions_activity_location_warning_android = 0x7f11041f;
    public static final int wp_appointment_arrival_permissions_activity_location_warning_android_precise = 0x7f110420;
    public static final int wp_appointment_arrival_permissions_activity_location_while_using_warning_ios = 0x7f110421;
    public static final int wp_appointment_arrival_permissions_activity_location_while_using_warning_ios_precise = 0x7f110422;
    public static final int wp_appointment_arrival_permissions_activity_precise_location_denied_warning_ios = 0x7f110423;
    public static final int wp_appointment_arrival_permissions_activity_title = 0x7f110424;
    public static final int wp_appointment_arrival_permissions_activity_turn_on_bluetooth_button_android = 0x7f110425;
    public static final int wp_appointment_arrival_permissions_activity_turn_on_location_button_android = 0x7f110426;
    /**
     * These turn_on_location fields follow the pattern above: the bare android name at 0x7f110426,
     * then _always, _precise and _settings in letter order, then the two ios forms at 0x7f11042a
     * and 0x7f11042b.
     */
    public static final int wp_appointment_arrival_permissions_activity_turn_on_location_button_android_always = 0x7f110427;
    public static final int wp_appointment_arrival_permissions_activity_turn_on_location_button_android_precise = 0x7f110428;
    public static final int wp_appointment_arrival_permissions_activity_turn_on_location_button_android_settings = 0x7f110429;
    public static final int wp_appointment_arrival_permissions_activity_turn_on_location_button_ios = 0x7f11042a;
    public static final int wp_appointment_arrival_permissions_activity_turn_on_location_button_ios_precise = 0x7f11042b;
    public static final int wp_appointment_arrival_remind_me_later_button = 0x7f11042c;
    public static final int wp_appointment_arrival_setting_description = 0x7f11042d;
    public static final int wp_appointment_arrival_setting_description_bluetooth = 0x7f11042e;
    public static final int wp_appointment_arrival_setting_title = 0x7f11042f;
    public static final int wp_appointment_barcode_section_collapsed_ax = 0x7f110430;
    public static final int wp_appointment_barcode_section_expanded_ax = 0x7f110431;
    public static final int wp_appointment_barcode_section_header_title = 0x7f110432;
    /**
     * The two echeckin titles differ at "c" against "u" ("completed" and "uncompleted"). That
     * gives 0x7f110433 and 0x7f110434, and the help_text title follows at 0x7f110435 because "e"
     * precedes "h".
     */
    public static final int wp_appointment_barcode_section_title_echeckin_completed = 0x7f110433;
    public static final int wp_appointment_barcode_section_title_echeckin_uncompleted = 0x7f110434;
    public static final int wp_appointment_barcode_section_title_help_text = 0x7f110435;
    public static final int wp_appointment_calendar_add_failure = 0x7f110436;
    public static final int wp_appointment_calendar_add_success = 0x7f110437;
    public static final int wp_appointment_calendar_add_this_appointment_alert_action_title = 0x7f110438;
    public static final int wp_appointment_calendar_appointment_time = 0x7f110439;
    public static final int wp_appointment_calendar_arrival_location = 0x7f11043a;
    public static final int wp_appointment_calendar_no_add_alert_action_title = 0x7f11043b;
    public static final int wp_appointment_calendar_notes_phone = 0x7f11043c;
    public static final int wp_appointment_calendar_title = 0x7f11043d;
    public static final int wp_appointment_calendar_title_for_inpatient_subject = 0x7f11043e;
    public static final int wp_appointment_calendar_title_proxy = 0x7f11043f;
    public static final int wp_appointment_cancel_phone_alert_message = 0x7f110440;
    public static final int wp_appointment_cancel_phone_alert_title = 0x7f110441;
    public static final int wp_appointment_cancel_request_subject = 0x7f110442;
    public static final int wp_appointment_canceling = 0x7f110443;
    public static final int wp_appointment_cancellation_comments_prompt_text = 0x7f110444;
    public static final int wp_appointment_cancellation_linked_appointments_table_header = 0x7f110445;
    public static final int wp_appointment_cancellation_request_prompt = 0x7f110446;
    public static final int wp_appointment_cancellation_request_sent_alert_message = 0x7f110447;
    public static final int wp_appointment_cancellation_request_sent_alert_title = 0x7f110448;
    public static final int wp_appointment_cancelled_request_popup_message = 0x7f110449;
    public static final int wp_appointment_cannot_join_video_visit_message = 0x7f11044a;
    public static final int wp_appointment_change_appointment_cancel_alert_action_title = 0x7f11044b;
    public static final int wp_appointment_change_appointment_reschedule_alert_action_title = 0x7f11044c;
    public static final int wp_appointment_confirmation_item_confirmed_message = 0x7f11044d;
    public static final int wp_appointment_confirmation_item_confirmed_message_panels = 0x7f11044e;
    public static final int wp_appointment_confirmation_item_confirmed_title = 0x7f11044f;
    public static final int wp_appointment_confirmation_multiple_item_confirmed_title = 0x7f110450;
    public static final int wp_appointment_copay_ask_patient_alert_cancel_action_title = 0x7f110451;
    public static final int wp_appointment_copay_ask_patient_alert_message = 0x7f110452;
    public static final int wp_appointment_copay_ask_patient_alert_pay_now_action_title = 0x7f110453;
    public static final int wp_appointment_copay_ask_patient_alert_title = 0x7f110454;
    public static final int wp_appointment_copay_title_with_visit_title = 0x7f110455;
    /**
     * Digits and uppercase letters take part in the ordering like any other character. The
     * "12Hour" pair precedes the "24Hour" pair ('1' < '2'), and AM precedes PM inside each pair,
     * giving 0x7f110456 through 0x7f110459.
     */
    public static final int wp_appointment_date_label_fuzzy_12Hour_AM = 0x7f110456;
    public static final int wp_appointment_date_label_fuzzy_12Hour_PM = 0x7f110457;
    public static final int wp_appointment_date_label_fuzzy_24Hour_AM = 0x7f110458;
    public static final int wp_appointment_date_label_fuzzy_24Hour_PM = 0x7f110459;
    public static final int wp_appointment_date_time_zone_format = 0x7f11045a;
    public static final int wp_appointment_decline_standalone_wait_list_offer_message = 0x7f11045b;
    public static final int wp_appointment_default_calendar_event_title = 0x7f11045c;
    public static final int wp_appointment_default_calendar_visit_type = 0x7f11045d;
    public static final int wp_appointment_detailed_calendar_event_title = 0x7f11045e;
    public static final int wp_appointment_details_unavailable_error_title = 0x7f11045f;
    public static final int wp_appointment_details_unavailable_message = 0x7f110460;
    public static final int wp_appointment_details_unavailable_message_org = 0x7f110461;
    public static final int wp_appointment_details_unavailable_message_org_proxy = 0x7f110462;
    public static final int wp_appointment_details_unavailable_message_proxy = 0x7f110463;
    public static final int wp_appointment_device_no_camera = 0x7f110464;
    public static final int wp_appointment_device_no_mike = 0x7f110465;
    /**
     * "no_mike" is a prefix of "no_mike_camera", so the shorter name takes 0x7f110465 and the
     * longer one 0x7f110466, after "no_camera" at 0x7f110464.
     */
    public static final int wp_appointment_device_no_mike_camera = 0x7f110466;
    public static final int wp_appointment_discharged_date_string = 0x7f110467;
    public static final int wp_appointment_duration_minutes = 0x7f110468;
    public static final int wp_appointment_echeckin_composite_number_completed_title = 0x7f110469;
    public static final int wp_appointment_echeckin_not_now_alert_action_title = 0x7f11046a;
    public static final int wp_appointment_error_cancel_alert_message = 0x7f11046b;
    public static final int wp_appointment_error_cancel_alert_title = 0x7f11046c;
    public static final int wp_appointment_error_confirming_message = 0x7f11046d;
    public static final int wp_appointment_evisit_has_deleted_response = 0x7f11046e;
    public static final int wp_appointment_evisit_has_read_response = 0x7f11046f;
    public static final int wp_appointment_evisit_not_yet_submitted = 0x7f110470;
    public static final int wp_appointment_evisit_not_yet_submitted_section_title = 0x7f110471;
    public static final int wp_appointment_evisit_submitted = 0x7f110472;
    public static final int wp_appointment_evisit_submitted_section_title = 0x7f110473;
    public static final int wp_appointment_evisit_title = 0x7f110474;
    public static final int wp_appointment_evisit_under_review = 0x7f110475;
    public static final int wp_appointment_evisit_under_review_section_title = 0x7f110476;
    public static final int wp_appointment_go_to_echeckin_alert_action_title = 0x7f110477;
    public static final int wp_appointment_insufficientmemoryerror = 0x7f110478;
    public static final int wp_appointment_linked_fast_pass_offer_prompt = 0x7f110479;
    public static final int wp_appointment_medication_infinite_appointments_header = 0x7f11047a;
    public static final int wp_appointment_name_text = 0x7f11047b;
    public static final int wp_appointment_new_evisit_message = 0x7f11047c;
    public static final int wp_appointment_new_evisit_message_section_title = 0x7f11047d;
    public static final int wp_appointment_next_appointment_button_label = 0x7f11047e;
    public static final int wp_appointment_no_calendar_permission = 0x7f11047f;
    public static final int wp_appointment_no_camera_permission = 0x7f110480;
    public static final int wp_appointment_no_detail_admission = 0x7f110481;
    public static final int wp_appointment_no_detail_admission_proxy = 0x7f110482;
    public static final int wp_appointment_no_detail_ld = 0x7f110483;
    public static final int wp_appointment_no_detail_ld_proxy = 0x7f110484;
    public static final int wp_appointment_no_detail_proxy = 0x7f110485;
    /**
     * Consistent with the ordering elsewhere, "mike_camera" precedes "mike_permission" because 'c'
     * sorts before 'p'.
     */
    public static final int wp_appointment_no_mike_camera_permission = 0x7f110486;
    public static final int wp_appointment_no_mike_permission = 0x7f110487;
    public static final int wp_appointment_not_allowed_to_join_video_message = 0x7f110488;
    public static final int wp_appointment_offer_cell_accepted = 0x7f110489;
    /**
     * Each offer-cell state with a _no_user form is placed directly after its base form. The
     * accepted pair is 0x7f110489 and 0x7f11048a, and the declined pair 0x7f11048b and 0x7f11048c.
     */
    public static final int wp_appointment_offer_cell_accepted_no_user = 0x7f11048a;
    public static final int wp_appointment_offer_cell_declined = 0x7f11048b;
    public static final int wp_appointment_offer_cell_declined_no_user = 0x7f11048c;
    public static final int wp_appointment_offer_cell_expired = 0x7f11048d;
    public static final int wp_appointment_offer_cell_unavailable = 0x7f11048e;
    public static final int wp_appointment_offer_expire = 0x7f11048f;
    public static final int wp_appointment_offer_expire_today = 0x7f110490;
    /**
     * "expire_today" sorts before "expire_tomorrow" because the two split at 'd' against 'm'. Both
     * follow the bare "offer_expire" at 0x7f11048f.
     */
    public static final int wp_appointment_offer_expire_tomorrow = 0x7f110491;
    public static final int wp_appointment_panel_visit_title_more_than_two_component_appointments = 0x7f110492;
    /**
     * This is the largest value, 0x7f110493, or 2131821715. Counting from 0x7f110377 gives 0x493 −
     * 0x377 + 1 = 285 fields. The top bit is clear, so every value is a positive int and compares
     * in the same order as its name.
     */
    public static final int wp_appointment_panel_visit_title_two_component_appointments = 0x7f110493;
}
