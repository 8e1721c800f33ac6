/*
 * Declares a class of 316 public static final int constants. Their values run without gaps from
 * 0x7f110eaf to 0x7f110fea and rise by one from each field to the next, following the sorted order
 * of the field names. Nothing here reads, combines or changes them, so the fixed values are the
 * only state the class holds. Each initializer is a constant expression, so Java copies the value
 * into every class that uses a field at compile time. Those classes and this one must be built
 * together for the numbers to match. Every value is distinct, so the fields can serve as case
 * labels in a single switch.
 */
package com.prinelio.client;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance carries nothing beyond the static fields. The '$' is an
 * ordinary identifier character in Java, so other code names this class literally as R$string.
 */
public final class R$string {
  /**
   * Lowest value in the run: 0x7f110eaf, or 2131824303 in decimal. The top byte 0x7f keeps the
   * sign bit clear, so every constant here is a positive int. Any field's value is this base plus
   * its position counted from zero. For example, wp_tomorrow sits at position 23, giving
   * 0x7f110eaf + 0x17 = 0x7f110ec6.
   */
  public static final int wp_todo_task_flowsheet_nil_threshold_accessibility = 0x7f110eaf;
  /**
   * The nil_threshold_accessibility field sorts just above this one because 'n' comes before 't'.
   * That is why this value is one higher than that field's value.
   */
  public static final int wp_todo_task_flowsheet_threshold = 0x7f110eb0;
  public static final int wp_todo_task_flowsheet_threshold_accessibility = 0x7f110eb1;
  public static final int wp_todo_task_not_done = 0x7f110eb2;
  public static final int wp_todo_task_status_text = 0x7f110eb3;
  public static final int wp_todo_task_undo = 0x7f110eb4;
  /**
   * Lands after every wp_todo_task_ field because the underscore (0x5F) sorts below the letter s
   * (0x73). The task_ names therefore come first, and this one takes 0x7f110eb5.
   */
  public static final int wp_todo_tasks_completed = 0x7f110eb5;
  public static final int wp_todo_tasks_title = 0x7f110eb6;
  public static final int wp_todo_thanks = 0x7f110eb7;
  /**
   * The six wp_todo_timezonelist_ fields hold the consecutive values 0x7f110eb8 through
   * 0x7f110ebd. They precede wp_todo_timezoneselection_footer because 'l' sorts before 's'.
   */
  public static final int wp_todo_timezonelist_empty = 0x7f110eb8;
  public static final int wp_todo_timezonelist_header_current = 0x7f110eb9;
  public static final int wp_todo_timezonelist_header_other = 0x7f110eba;
  public static final int wp_todo_timezonelist_header_selected = 0x7f110ebb;
  public static final int wp_todo_timezonelist_header_selected_subject = 0x7f110ebc;
  public static final int wp_todo_timezonelist_searchbar_placeholder = 0x7f110ebd;
  public static final int wp_todo_timezonelist_selected = 0x7f110ebe;
  public static final int wp_todo_timezoneselection_footer = 0x7f110ebf;
  public static final int wp_todo_title = 0x7f110ec0;
  public static final int wp_todo_title_notificationtimezone = 0x7f110ec1;
  public static final int wp_todo_toggle_alertwhentimezonediffers = 0x7f110ec2;
  public static final int wp_todo_toggle_alertwhentimezonediffers_footer = 0x7f110ec3;
  public static final int wp_todo_toggle_alertwhentimezonediffers_footer_subject = 0x7f110ec4;
  /**
   * Last of the 23 wp_todo_ constants, which span 0x7f110eaf to 0x7f110ec5: a difference of 0x16,
   * or 22.
   */
  public static final int wp_todo_toggle_alertwhentimezonediffers_subject = 0x7f110ec5;
  /**
   * Sits between the wp_todo_ and wp_tool_tops_ groups because 'tom' sorts after 'tod' and before
   * 'too'. It takes the single value 0x7f110ec6 between them.
   */
  public static final int wp_tomorrow = 0x7f110ec6;
  /**
   * Starts five wp_tool_tops_ constants, 0x7f110ec7 through 0x7f110ecb. These are plain values,
   * not bit flags. Neighbours differ by one, so OR-ing two of them yields an unrelated constant:
   * 0x7f110ec7 | 0x7f110ec8 = 0x7f110ecf, which is wp_track_my_health_title.
   */
  public static final int wp_tool_tops_clear_cookies = 0x7f110ec7;
  public static final int wp_tool_tops_clear_logout_request = 0x7f110ec8;
  public static final int wp_tool_tops_clear_manager = 0x7f110ec9;
  public static final int wp_tool_tops_fast_keep_alive = 0x7f110eca;
  public static final int wp_tool_tops_no_cache_urls = 0x7f110ecb;
  /**
   * The two wp_touchid_ fields take 0x7f110ecc and 0x7f110ecd, which places them between the
   * tool_tops group and the track groups in sorted order.
   */
  public static final int wp_touchid_accessibility_text = 0x7f110ecc;
  public static final int wp_touchid_login_popup_message = 0x7f110ecd;
  /**
   * wp_track_my_health_ names sort before every wp_trackmyhealth_ name because '_' (0x5F) is below
   * 'm' (0x6D). The two groups share no value. wp_track_my_health_title is 0x7f110ecf, while the
   * other group starts at 0x7f110ed0.
   */
  public static final int wp_track_my_health_manage_connections = 0x7f110ece;
  public static final int wp_track_my_health_title = 0x7f110ecf;
  /**
   * Starts 66 wp_trackmyhealth_ constants, running from 0x7f110ed0 to 0x7f110f11 (a difference of
   * 0x41, or 65). The 17 acc_ fields come first, at 0x7f110ed0 through 0x7f110ee0.
   */
  public static final int wp_trackmyhealth_acc_add_readings_btn = 0x7f110ed0;
  public static final int wp_trackmyhealth_acc_bp_readings_label = 0x7f110ed1;
  public static final int wp_trackmyhealth_acc_diastolic_text = 0x7f110ed2;
  public static final int wp_trackmyhealth_acc_display_month = 0x7f110ed3;
  public static final int wp_trackmyhealth_acc_display_range = 0x7f110ed4;
  public static final int wp_trackmyhealth_acc_display_range_today = 0x7f110ed5;
  public static final int wp_trackmyhealth_acc_display_today = 0x7f110ed6;
  public static final int wp_trackmyhealth_acc_display_week = 0x7f110ed7;
  public static final int wp_trackmyhealth_acc_display_year = 0x7f110ed8;
  public static final int wp_trackmyhealth_acc_healthapp_is_syncing = 0x7f110ed9;
  public static final int wp_trackmyhealth_acc_healthapp_sync = 0x7f110eda;
  public static final int wp_trackmyhealth_acc_no_reading_value = 0x7f110edb;
  public static final int wp_trackmyhealth_acc_reading_value = 0x7f110edc;
  public static final int wp_trackmyhealth_acc_row_summary = 0x7f110edd;
  public static final int wp_trackmyhealth_acc_row_summary_no_reading = 0x7f110ede;
  public static final int wp_trackmyhealth_acc_systolic_text = 0x7f110edf;
  public static final int wp_trackmyhealth_acc_tap_for_details = 0x7f110ee0;
  /**
   * Follows the acc_ fields rather than sitting among them. At the fourth letter, 'acc_' has an
   * underscore where 'accessibility' has 'e', and '_' sorts lower, so this field gets 0x7f110ee1.
   */
  public static final int wp_trackmyhealth_accessibility_blood_pressure_reading = 0x7f110ee1;
  /**
   * after_meal (0x7f110ee2) and before_meal (0x7f110ee8) are not adjacent. The five basal_ fields
   * sort between them because 'bas' precedes 'bef', and those fields take 0x7f110ee3 to
   * 0x7f110ee7.
   */
  public static final int wp_trackmyhealth_after_meal = 0x7f110ee2;
  public static final int wp_trackmyhealth_basal = 0x7f110ee3;
  public static final int wp_trackmyhealth_basal_daily = 0x7f110ee4;
  public static final int wp_trackmyhealth_basal_hourly = 0x7f110ee5;
  public static final int wp_trackmyhealth_basal_insulin_delivery = 0x7f110ee6;
  public static final int wp_trackmyhealth_basal_monthly = 0x7f110ee7;
  public static final int wp_trackmyhealth_before_meal = 0x7f110ee8;
  /**
   * The five bolus fields, 0x7f110ee9 to 0x7f110eed, repeat the basal group's five suffixes.
   * Matching suffixes differ by exactly 6, as with basal_daily at 0x7f110ee4 and bolus_daily at
   * 0x7f110eea. That gap exists only because before_meal sits between the groups.
   */
  public static final int wp_trackmyhealth_bolus = 0x7f110ee9;
  public static final int wp_trackmyhealth_bolus_daily = 0x7f110eea;
  public static final int wp_trackmyhealth_bolus_hourly = 0x7f110eeb;
  public static final int wp_trackmyhealth_bolus_insulin_delivery = 0x7f110eec;
  public static final int wp_trackmyhealth_bolus_monthly = 0x7f110eed;
  /**
   * The five flowsheet_cell_ fields run from 0x7f110eee to 0x7f110ef2. reading_new is not next to
   * reading, because reading_metadata and reading_metadata_new sort between them ('m' precedes
   * 'n'). reading_new therefore takes 0x7f110ef2.
   */
  public static final int wp_trackmyhealth_flowsheet_cell_contains_abnormal_data = 0x7f110eee;
  public static final int wp_trackmyhealth_flowsheet_cell_reading = 0x7f110eef;
  public static final int wp_trackmyhealth_flowsheet_cell_reading_metadata = 0x7f110ef0;
  public static final int wp_trackmyhealth_flowsheet_cell_reading_metadata_new = 0x7f110ef1;
  public static final int wp_trackmyhealth_flowsheet_cell_reading_new = 0x7f110ef2;
  public static final int wp_trackmyhealth_glucose_graph_help_text = 0x7f110ef3;
  public static final int wp_trackmyhealth_glucose_meal_time = 0x7f110ef4;
  public static final int wp_trackmyhealth_insulin_delivery = 0x7f110ef5;
  /**
   * Starts the 22 link_row_name_ constants, 0x7f110ef6 to 0x7f110f0b (a difference of 0x15, or
   * 21). They follow their names alphabetically, so waist, walking, water and wheelchair end the
   * group in that order.
   */
  public static final int wp_trackmyhealth_link_row_name_basal_body_temperature = 0x7f110ef6;
  public static final int wp_trackmyhealth_link_row_name_downhill_snow_sports_distance = 0x7f110ef7;
  public static final int wp_trackmyhealth_link_row_name_environmental_sound_levels = 0x7f110ef8;
  public static final int wp_trackmyhealth_link_row_name_exercise_minutes = 0x7f110ef9;
  public static final int wp_trackmyhealth_link_row_name_headphone_audio_levels = 0x7f110efa;
  public static final int wp_trackmyhealth_link_row_name_heart_rate_variability = 0x7f110efb;
  public static final int wp_trackmyhealth_link_row_name_high_heart_rate_event = 0x7f110efc;
  public static final int wp_trackmyhealth_link_row_name_irregular_heart_rhythm_event = 0x7f110efd;
  public static final int wp_trackmyhealth_link_row_name_low_heart_rate_event = 0x7f110efe;
  public static final int wp_trackmyhealth_link_row_name_mindful_minutes = 0x7f110eff;
  /**
   * The low 16 bits roll over from 0x0eff on the field above to 0x0f00 here. The step is still
   * one, so the values stay contiguous across that boundary.
   */
  public static final int wp_trackmyhealth_link_row_name_pushes = 0x7f110f00;
  public static final int wp_trackmyhealth_link_row_name_resting_heart_rate = 0x7f110f01;
  public static final int wp_trackmyhealth_link_row_name_stand_minutes = 0x7f110f02;
  public static final int wp_trackmyhealth_link_row_name_swimming_distance = 0x7f110f03;
  public static final int wp_trackmyhealth_link_row_name_swimming_strokes = 0x7f110f04;
  public static final int wp_trackmyhealth_link_row_name_toothbrushing = 0x7f110f05;
  public static final int wp_trackmyhealth_link_row_name_uv_index = 0x7f110f06;
  public static final int wp_trackmyhealth_link_row_name_vo2_max = 0x7f110f07;
  public static final int wp_trackmyhealth_link_row_name_waist_circumference = 0x7f110f08;
  public static final int wp_trackmyhealth_link_row_name_walking_heart_rate_average = 0x7f110f09;
  public static final int wp_trackmyhealth_link_row_name_water = 0x7f110f0a;
  public static final int wp_trackmyhealth_link_row_name_wheelchair_distance = 0x7f110f0b;
  /**
   * The remaining wp_trackmyhealth_ fields, from max_exercise_test to vo2_max_test_type_name, take
   * 0x7f110f0c through 0x7f110f11.
   */
  public static final int wp_trackmyhealth_max_exercise_test = 0x7f110f0c;
  public static final int wp_trackmyhealth_non_exercise_prediction = 0x7f110f0d;
  public static final int wp_trackmyhealth_show_daily_trends = 0x7f110f0e;
  public static final int wp_trackmyhealth_submax_exercise_prediction = 0x7f110f0f;
  public static final int wp_trackmyhealth_units = 0x7f110f10;
  /**
   * Last wp_trackmyhealth_ value, 0x7f110f11. It is ten above link_row_name_vo2_max (0x7f110f07),
   * so the two vo2 constants are separate numbers and neither matches the other in a comparison.
   */
  public static final int wp_trackmyhealth_vo2_max_test_type_name = 0x7f110f11;
  /**
   * The single wp_treatment_ constant takes 0x7f110f12, because 'tre' sorts after 'tra' and before
   * 'two'.
   */
  public static final int wp_treatment_team_activity_title = 0x7f110f12;
  /**
   * Starts 75 wp_two_factor_ constants, running from 0x7f110f13 to 0x7f110f5d (a difference of
   * 0x4a, or 74). authenticate_code_button comes first because 'authenticate_' sorts before
   * 'authentication' ('e' precedes 'i').
   */
  public static final int wp_two_factor_authenticate_code_button = 0x7f110f13;
  /**
   * The email, sms and with_receiving_location instruction variants take 0x7f110f14 to 0x7f110f16
   * in that sorted order. Nothing here maps a delivery method to one of them, so a caller picks
   * the constant itself.
   */
  public static final int wp_two_factor_authentication_instructions_email = 0x7f110f14;
  public static final int wp_two_factor_authentication_instructions_sms = 0x7f110f15;
  public static final int wp_two_factor_authentication_instructions_with_receiving_location = 0x7f110f16;
  public static final int wp_two_factor_authentication_prompt = 0x7f110f17;
  public static final int wp_two_factor_authentication_success_accessibility_announcement = 0x7f110f18;
  public static final int wp_two_factor_authentication_title = 0x7f110f19;
  public static final int wp_two_factor_code_entry_hint = 0x7f110f1a;
  public static final int wp_two_factor_delivery_selection_instructions_login = 0x7f110f1b;
  public static final int wp_two_factor_delivery_selection_instructions_opt_in = 0x7f110f1c;
  public static final int wp_two_factor_delivery_selection_prompt = 0x7f110f1d;
  public static final int wp_two_factor_delivery_selection_title = 0x7f110f1e;
  public static final int wp_two_factor_email_hint = 0x7f110f1f;
  public static final int wp_two_factor_email_label = 0x7f110f20;
  public static final int wp_two_factor_enrollment_begin_button = 0x7f110f21;
  public static final int wp_two_factor_enrollment_continue_button = 0x7f110f22;
  public static final int wp_two_factor_enrollment_instructions_optional = 0x7f110f23;
  public static final int wp_two_factor_enrollment_instructions_required = 0x7f110f24;
  public static final int wp_two_factor_enrollment_skip_button = 0x7f110f25;
  public static final int wp_two_factor_enrollment_title = 0x7f110f26;
  public static final int wp_two_factor_enrollment_warning_cancel_button = 0x7f110f27;
  public static final int wp_two_factor_enrollment_warning_confirm_button = 0x7f110f28;
  public static final int wp_two_factor_enrollment_warning_message = 0x7f110f29;
  public static final int wp_two_factor_enrollment_warning_title = 0x7f110f2a;
  /**
   * The twelve wp_two_factor_error_ constants fill 0x7f110f2b through 0x7f110f36. Each pair of
   * message and title variants appears as adjacent values, message first.
   */
  public static final int wp_two_factor_error_account_disabled_message = 0x7f110f2b;
  public static final int wp_two_factor_error_account_disabled_title = 0x7f110f2c;
  public static final int wp_two_factor_error_code_expired = 0x7f110f2d;
  public static final int wp_two_factor_error_incorrect_password = 0x7f110f2e;
  public static final int wp_two_factor_error_invalid_email = 0x7f110f2f;
  public static final int wp_two_factor_error_invalid_phone = 0x7f110f30;
  public static final int wp_two_factor_error_must_logout_message_code = 0x7f110f31;
  public static final int wp_two_factor_error_must_logout_message_password = 0x7f110f32;
  public static final int wp_two_factor_error_must_logout_title = 0x7f110f33;
  public static final int wp_two_factor_error_send_code_failure = 0x7f110f34;
  public static final int wp_two_factor_error_unknown = 0x7f110f35;
  public static final int wp_two_factor_error_wrong_code = 0x7f110f36;
  /**
   * The p2_postlogin and p2_prelogin variants take 0x7f110f38 and 0x7f110f39, ordered by 'po'
   * before 'pr'. They are not ordered by when they might apply.
   */
  public static final int wp_two_factor_missing_contact_info_instructions_p1 = 0x7f110f37;
  public static final int wp_two_factor_missing_contact_info_instructions_p2_postlogin = 0x7f110f38;
  public static final int wp_two_factor_missing_contact_info_instructions_p2_prelogin = 0x7f110f39;
  public static final int wp_two_factor_missing_contact_info_title = 0x7f110f3a;
  public static final int wp_two_factor_onboarding_button = 0x7f110f3b;
  public static final int wp_two_factor_onboarding_explanation = 0x7f110f3c;
  /**
   * Step fields sort alphabetically by word, not by number: one (0x7f110f3d), three (0x7f110f3f),
   * then two (0x7f110f41). Each is followed by its _accessibility_label twin one higher, so the
   * values do not follow step order.
   */
  public static final int wp_two_factor_onboarding_step_one = 0x7f110f3d;
  public static final int wp_two_factor_onboarding_step_one_accessibility_label = 0x7f110f3e;
  public static final int wp_two_factor_onboarding_step_three = 0x7f110f3f;
  public static final int wp_two_factor_onboarding_step_three_accessibility_label = 0x7f110f40;
  public static final int wp_two_factor_onboarding_step_two = 0x7f110f41;
  public static final int wp_two_factor_onboarding_step_two_accessibility_label = 0x7f110f42;
  public static final int wp_two_factor_onboarding_title = 0x7f110f43;
  /**
   * In both opt_in_confirm pairs, the opt_in form is one below its opt_out form: reminder at
   * 0x7f110f44 and 0x7f110f45, subtitle at 0x7f110f46 and 0x7f110f47.
   */
  public static final int wp_two_factor_opt_in_confirm_reminder_opt_in = 0x7f110f44;
  public static final int wp_two_factor_opt_in_confirm_reminder_opt_out = 0x7f110f45;
  public static final int wp_two_factor_opt_in_confirm_subtitle_opt_in = 0x7f110f46;
  public static final int wp_two_factor_opt_in_confirm_subtitle_opt_out = 0x7f110f47;
  public static final int wp_two_factor_opt_in_confirm_title = 0x7f110f48;
  public static final int wp_two_factor_opt_in_finish_button = 0x7f110f49;
  public static final int wp_two_factor_opt_in_setting_description = 0x7f110f4a;
  public static final int wp_two_factor_opt_in_setting_title = 0x7f110f4b;
  public static final int wp_two_factor_password_hint = 0x7f110f4c;
  public static final int wp_two_factor_password_label = 0x7f110f4d;
  public static final int wp_two_factor_phone_hint = 0x7f110f4e;
  public static final int wp_two_factor_phone_label = 0x7f110f4f;
  /**
   * resend_code_label (0x7f110f54) comes after all three resend_code_confirmation_ fields, because
   * 'c' sorts before 'l'.
   */
  public static final int wp_two_factor_resend_code_button = 0x7f110f50;
  public static final int wp_two_factor_resend_code_confirmation_email = 0x7f110f51;
  public static final int wp_two_factor_resend_code_confirmation_sms = 0x7f110f52;
  public static final int wp_two_factor_resend_code_confirmation_with_receiving_location = 0x7f110f53;
  public static final int wp_two_factor_resend_code_label = 0x7f110f54;
  public static final int wp_two_factor_send_code_email_button = 0x7f110f55;
  public static final int wp_two_factor_send_code_sms_button = 0x7f110f56;
  public static final int wp_two_factor_trust_device_switch_label = 0x7f110f57;
  public static final int wp_two_factor_verify_info_continue_button = 0x7f110f58;
  public static final int wp_two_factor_verify_info_instructions = 0x7f110f59;
  public static final int wp_two_factor_verify_info_instructions_password_only = 0x7f110f5a;
  public static final int wp_two_factor_verify_info_prompt = 0x7f110f5b;
  public static final int wp_two_factor_verify_info_prompt_password_only = 0x7f110f5c;
  public static final int wp_two_factor_verify_info_title = 0x7f110f5d;
  /**
   * Starts 16 wp_twofactor_ constants, 0x7f110f5e to 0x7f110f6d. They are distinct from the
   * wp_two_factor_ group. For example, wp_twofactor_codeexpired is 0x7f110f5f while
   * wp_two_factor_error_code_expired is 0x7f110f2d, so a test against one never matches the other.
   */
  public static final int wp_twofactor_choosemethod = 0x7f110f5e;
  public static final int wp_twofactor_codeexpired = 0x7f110f5f;
  public static final int wp_twofactor_codeplaceholder = 0x7f110f60;
  public static final int wp_twofactor_emptyinput = 0x7f110f61;
  public static final int wp_twofactor_incorrectinput = 0x7f110f62;
  public static final int wp_twofactor_nocontactmethods = 0x7f110f63;
  public static final int wp_twofactor_resendcode = 0x7f110f64;
  public static final int wp_twofactor_sendemail = 0x7f110f65;
  public static final int wp_twofactor_senderror = 0x7f110f66;
  public static final int wp_twofactor_sendtext = 0x7f110f67;
  public static final int wp_twofactor_sentcode_email = 0x7f110f68;
  public static final int wp_twofactor_sentcode_sms = 0x7f110f69;
  public static final int wp_twofactor_submit = 0x7f110f6a;
  public static final int wp_twofactor_title = 0x7f110f6b;
  public static final int wp_twofactor_trustdevice = 0x7f110f6c;
  public static final int wp_twofactor_validateerror = 0x7f110f6d;
  /**
   * wp_upcoming_orders_title through wp_utils_permission_set_permissions fill 0x7f110f6e to
   * 0x7f110f73, in the order upc, upd, use, uti.
   */
  public static final int wp_upcoming_orders_title = 0x7f110f6e;
  public static final int wp_update_email_and_phone_subtext = 0x7f110f6f;
  public static final int wp_use_biometric = 0x7f110f70;
  public static final int wp_utils_image_could_not_be_retrieved = 0x7f110f71;
  public static final int wp_utils_permission_nevermind = 0x7f110f72;
  public static final int wp_utils_permission_set_permissions = 0x7f110f73;
  /**
   * The nine wp_verifypassword_ fields take 0x7f110f74 through 0x7f110f7c.
   */
  public static final int wp_verifypassword_button = 0x7f110f74;
  public static final int wp_verifypassword_dialogmessage = 0x7f110f75;
  public static final int wp_verifypassword_dialogtitle = 0x7f110f76;
  public static final int wp_verifypassword_error = 0x7f110f77;
  public static final int wp_verifypassword_expired_change = 0x7f110f78;
  public static final int wp_verifypassword_expired_relogin = 0x7f110f79;
  public static final int wp_verifypassword_hint = 0x7f110f7a;
  public static final int wp_verifypassword_prompt = 0x7f110f7b;
  public static final int wp_verifypassword_title = 0x7f110f7c;
  /**
   * Starts 15 wp_video_visit_ constants, 0x7f110f7d to 0x7f110f8b. They precede every
   * wp_videovisit_ name because '_' sorts below 'v'.
   */
  public static final int wp_video_visit_banner_completed_content = 0x7f110f7d;
  public static final int wp_video_visit_banner_completed_title = 0x7f110f7e;
  public static final int wp_video_visit_banner_not_started_button_text = 0x7f110f7f;
  public static final int wp_video_visit_banner_not_time_content = 0x7f110f80;
  public static final int wp_video_visit_banner_not_time_title = 0x7f110f81;
  public static final int wp_video_visit_banner_ready_content = 0x7f110f82;
  public static final int wp_video_visit_banner_ready_title = 0x7f110f83;
  public static final int wp_video_visit_banner_started_button_text = 0x7f110f84;
  public static final int wp_video_visit_banner_started_content = 0x7f110f85;
  public static final int wp_video_visit_banner_started_title = 0x7f110f86;
  public static final int wp_video_visit_banner_undefined_cannot_join_reason_content = 0x7f110f87;
  public static final int wp_video_visit_banner_waiting_for_notification_content = 0x7f110f88;
  public static final int wp_video_visit_banner_waiting_for_notification_title = 0x7f110f89;
  public static final int wp_video_visit_mode_text = 0x7f110f8a;
  public static final int wp_video_visit_queue_time_label = 0x7f110f8b;
  /**
   * Starts 22 wp_videovisit_ constants, 0x7f110f8c to 0x7f110fa1 (a difference of 0x15, or 21).
   */
  public static final int wp_videovisit_alreadyconnected_msg = 0x7f110f8c;
  public static final int wp_videovisit_backgroundmsg = 0x7f110f8d;
  public static final int wp_videovisit_backgroundtimeoutmsg = 0x7f110f8e;
  public static final int wp_videovisit_errormsg = 0x7f110f8f;
  public static final int wp_videovisit_errortitle = 0x7f110f90;
  public static final int wp_videovisit_hangup = 0x7f110f91;
  public static final int wp_videovisit_kickedoutmsg = 0x7f110f92;
  public static final int wp_videovisit_lostconnectionmsg = 0x7f110f93;
  public static final int wp_videovisit_noaudio = 0x7f110f94;
  public static final int wp_videovisit_noaudiovideo = 0x7f110f95;
  public static final int wp_videovisit_notification_category_name = 0x7f110f96;
  public static final int wp_videovisit_notificationonsblockedtext = 0x7f110f97;
  public static final int wp_videovisit_notificationontext = 0x7f110f98;
  public static final int wp_videovisit_notificationontitle = 0x7f110f99;
  public static final int wp_videovisit_notificationtext = 0x7f110f9a;
  public static final int wp_videovisit_notificationtitle = 0x7f110f9b;
  public static final int wp_videovisit_novideo = 0x7f110f9c;
  public static final int wp_videovisit_savesuccessfultoast = 0x7f110f9d;
  public static final int wp_videovisit_saveunsuccessfultoast = 0x7f110f9e;
  public static final int wp_videovisit_testvideo = 0x7f110f9f;
  public static final int wp_videovisit_waitingfor = 0x7f110fa0;
  public static final int wp_videovisit_waitroom_backgroundmsg = 0x7f110fa1;
  /**
   * The four wp_vidyovisit_ fields, 0x7f110fa2 to 0x7f110fa5, form their own group because 'vidy'
   * sorts after 'vide'. In each pair the off variant comes first, since 'of' precedes 'on'.
   */
  public static final int wp_vidyovisit_camerabuttonoffdescription = 0x7f110fa2;
  public static final int wp_vidyovisit_camerabuttonondescription = 0x7f110fa3;
  public static final int wp_vidyovisit_microphonebuttonoffdescription = 0x7f110fa4;
  public static final int wp_vidyovisit_microphonebuttonondescription = 0x7f110fa5;
  /**
   * Takes 0x7f110fa6, because 'vie' sorts after 'vid' and before 'vis'.
   */
  public static final int wp_viewers_myself = 0x7f110fa6;
  /**
   * Starts 11 wp_visit_ constants, 0x7f110fa7 to 0x7f110fb1. The two acc_ fields come first.
   */
  public static final int wp_visit_acc_cancel_visit_button = 0x7f110fa7;
  public static final int wp_visit_acc_map_button_string = 0x7f110fa8;
  public static final int wp_visit_cancel_button_caption = 0x7f110fa9;
  public static final int wp_visit_cancel_fail_explanation = 0x7f110faa;
  public static final int wp_visit_cancel_fail_generic = 0x7f110fab;
  public static final int wp_visit_cancel_fail_title = 0x7f110fac;
  public static final int wp_visit_cancel_phone_alert_message = 0x7f110fad;
  public static final int wp_visit_cancel_phone_alert_title = 0x7f110fae;
  public static final int wp_visit_cancelled_direct_popup_message = 0x7f110faf;
  public static final int wp_visit_details = 0x7f110fb0;
  public static final int wp_visit_error_cancel_alert_message = 0x7f110fb1;
  /**
   * Starts 14 wp_wait_list_ constants, 0x7f110fb2 to 0x7f110fbf. offer_already_accept and
   * offer_already_declined each have an adjacent message and title pair.
   */
  public static final int wp_wait_list_appointment_not_scheduled_alert_message = 0x7f110fb2;
  public static final int wp_wait_list_appointment_not_scheduled_alert_title = 0x7f110fb3;
  public static final int wp_wait_list_decline_offer_failure_alert_message = 0x7f110fb4;
  public static final int wp_wait_list_decline_offer_failure_alert_title = 0x7f110fb5;
  public static final int wp_wait_list_offer_accept_button_title = 0x7f110fb6;
  public static final int wp_wait_list_offer_already_accept_alert_message = 0x7f110fb7;
  public static final int wp_wait_list_offer_already_accept_alert_title = 0x7f110fb8;
  public static final int wp_wait_list_offer_already_declined_alert_message = 0x7f110fb9;
  public static final int wp_wait_list_offer_already_declined_alert_title = 0x7f110fba;
  public static final int wp_wait_list_offer_decline_button_title = 0x7f110fbb;
  public static final int wp_wait_list_offer_expired_alert_message = 0x7f110fbc;
  public static final int wp_wait_list_offer_keep_button_title = 0x7f110fbd;
  public static final int wp_wait_list_offer_new_appointment_title = 0x7f110fbe;
  public static final int wp_wait_list_offer_scheduled_appointment_title = 0x7f110fbf;
  /**
   * Follows every wp_wait_list_ field, because 'wait_' sorts before 'waiti'.
   */
  public static final int wp_waitingroom_hangupdescription = 0x7f110fc0;
  /**
   * The three wp_web_ fields take 0x7f110fc1 to 0x7f110fc3. wp_webscheduling_requested follows at
   * 0x7f110fc4 because '_' sorts below 's'.
   */
  public static final int wp_web_gotobrowser = 0x7f110fc1;
  public static final int wp_web_no = 0x7f110fc2;
  public static final int wp_web_yes = 0x7f110fc3;
  public static final int wp_webscheduling_requested = 0x7f110fc4;
  /**
   * Starts 19 wp_webserver_ constants, 0x7f110fc5 to 0x7f110fd7 (a difference of 0x12, or 18).
   */
  public static final int wp_webserver_cancel = 0x7f110fc5;
  public static final int wp_webserver_clearsearch_update = 0x7f110fc6;
  public static final int wp_webserver_filterbylocation = 0x7f110fc7;
  public static final int wp_webserver_filterbylocation_update = 0x7f110fc8;
  public static final int wp_webserver_findinglocation = 0x7f110fc9;
  public static final int wp_webserver_internationalhelptext = 0x7f110fca;
  public static final int wp_webserver_locationprovider = 0x7f110fcb;
  public static final int wp_webserver_nolocation = 0x7f110fcc;
  public static final int wp_webserver_nosettings = 0x7f110fcd;
  public static final int wp_webserver_outsidelocation = 0x7f110fce;
  public static final int wp_webserver_remove_from_defaults = 0x7f110fcf;
  public static final int wp_webserver_searchbox_accessibilitytext = 0x7f110fd0;
  public static final int wp_webserver_searchbox_currenttext = 0x7f110fd1;
  public static final int wp_webserver_searchbycountry = 0x7f110fd2;
  public static final int wp_webserver_searchbyname = 0x7f110fd3;
  public static final int wp_webserver_select = 0x7f110fd4;
  public static final int wp_webserver_selectcountry = 0x7f110fd5;
  public static final int wp_webserver_uselocation = 0x7f110fd6;
  public static final int wp_webserver_ushelptext = 0x7f110fd7;
  /**
   * The four wp_webservers_ fields, 0x7f110fd8 to 0x7f110fdb, come after all wp_webserver_ ones
   * because 'webserver_' sorts below 'webservers'.
   */
  public static final int wp_webservers_clear = 0x7f110fd8;
  public static final int wp_webservers_countrybuttondescription = 0x7f110fd9;
  public static final int wp_webservers_organizationcelldescription = 0x7f110fda;
  public static final int wp_webservers_still_loading = 0x7f110fdb;
  /**
   * The three wp_webview_ fields, 0x7f110fdc to 0x7f110fde, close out the wp_ prefix.
   */
  public static final int wp_webview_download_prompt = 0x7f110fdc;
  public static final int wp_webview_downloading_toast = 0x7f110fdd;
  public static final int wp_webview_not_supported = 0x7f110fde;
  /**
   * Opens the 12 constants without the wp_ prefix, 0x7f110fdf to 0x7f110fea. 'wr' sorts after 'wp'
   * because 'r' follows 'p'.
   */
  public static final int wrong_credentials_body = 0x7f110fdf;
  /**
   * x_minute_abbreviated and x_minute_wait (0x7f110fe1 and 0x7f110fe2) sit before x_minutes
   * (0x7f110fe3), because 'x_minute_' sorts below 'x_minutes'.
   */
  public static final int x_hours = 0x7f110fe0;
  public static final int x_minute_abbreviated = 0x7f110fe1;
  public static final int x_minute_wait = 0x7f110fe2;
  public static final int x_minutes = 0x7f110fe3;
  /**
   * The your_ fields (0x7f110fe4 and 0x7f110fe5) precede the youve_ fields, because 'r' sorts
   * before 'v'.
   */
  public static final int your_location = 0x7f110fe4;
  public static final int your_spot_is_saved = 0x7f110fe5;
  public static final int youve_arrived = 0x7f110fe6;
  public static final int youve_arrived_at_your_level = 0x7f110fe7;
  public static final int youve_arrived_at_your_spot = 0x7f110fe8;
  /**
   * Holds 0x7f110fe9, not the integer 0. Reading it as a number gives 2131824617.
   */
  public static final int zero = 0x7f110fe9;
  /**
   * Highest value in the run: 0x7f110fea, or 2131824618. It lies 0x13b, or 315, above the first
   * value, which matches 316 fields. Any new constant reusing a value in this span would equal an
   * existing one, and a switch listing both would not compile, since duplicate case labels are
   * rejected.
   */
  public static final int zero_time = 0x7f110fea;
}
