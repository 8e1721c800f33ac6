/*
 * Maps each plural-string resource name to the int id that Android's Resources.getQuantityString
 * takes along with a count, so the platform can pick the grammatical form that fits that count in
 * the current locale. Every member is a static final int set from a literal, which makes each one
 * a compile-time constant copied into the code that reads it. Changing a value here therefore does
 * not reach callers already built against the old value until they are rebuilt, and each value
 * must equal the id in the app's packaged resource table.
 */
package epic.mychart.android.library;

/**
 * Final and without methods, so it serves only as a namespace for the ids; no instance is needed
 * to read them because every member is static.
 */
public final class R$plurals {
    /**
     * Declaration order carries no meaning, since a lookup goes only by the int value; the values
     * descend from here through the alert entries, and the block starting at the
     * personalize-schedule entry holds the highest ones.
     */
    public static final int wp_now_problem_label_multiple_problems = 2131689573;
    /**
     * A caller passes this id with the count, as in getQuantityString(id, 3, 3): English rules put
     * 3 in the "other" category and 1 in "one", and the second 3 fills a %d placeholder if the
     * chosen form has one.
     */
    public static final int wp_login_wrong_passcode_attempts = 2131689572;
    public static final int wp_infection_control_qr_display_vaccination_skew_status = 2131689571;
    public static final int wp_infection_control_qr_display_intro_text_scan_code = 2131689570;
    public static final int wp_infection_control_covid_vaccine_status_in_progress_no_req_doses = 2131689569;
    public static final int wp_infection_control_covid_vaccine_status_completed_no_total = 2131689568;
    /**
     * The count passed with this id decides the wording, not the id itself; in English a count of
     * 0 falls in the "other" category, not "one".
     */
    public static final int wp_infection_control_covid_test_status_daysago = 2131689567;
    public static final int wp_infection_control_covid_status_h2g_error_title = 2131689566;
    public static final int wp_infection_control_covid_status_h2g_error = 2131689565;
    public static final int wp_infection_control_covid_screening_status_screened_hours_ago = 2131689564;
    public static final int wp_homepage_accessibility_feed_overview_subject_selected_plural = 2131689563;
    public static final int wp_homepage_accessibility_feed_overview_proxy_selected_plural = 2131689562;
    public static final int wp_homepage_accessibility_feed_header_text_self = 2131689561;
    public static final int wp_homepage_accessibility_feed_header_text = 2131689560;
    public static final int wp_home_feed_todo_questionnairetask_label = 2131689559;
    public static final int wp_home_feed_todo_medicationtask_label = 2131689558;
    public static final int wp_home_feed_todo_genpattask_label = 2131689557;
    public static final int wp_home_feed_todo_flowsheettask_label = 2131689556;
    public static final int wp_home_feed_todo_educationtask_label = 2131689555;
    public static final int wp_home_feed_todo_appointmenttask_label = 2131689554;
    public static final int wp_home_feed_h2g_error_title = 2131689553;
    public static final int wp_home_feed_h2g_error = 2131689552;
    /**
     * Each time-of-day and unit pairing is its own resource, so a caller chooses one id per unit
     * and passes the number of minutes or hours as the quantity; that quantity is an int, so a
     * fractional span has to be rounded or truncated before the call.
     */
    public static final int wp_happening_soon_timespan_timeofday_night_minutes = 2131689551;
    public static final int wp_happening_soon_timespan_timeofday_night_hours = 2131689550;
    public static final int wp_happening_soon_timespan_timeofday_morning_minutes = 2131689549;
    public static final int wp_happening_soon_timespan_timeofday_morning_hours = 2131689548;
    public static final int wp_happening_soon_timespan_timeofday_evening_minutes = 2131689547;
    public static final int wp_happening_soon_timespan_timeofday_evening_hours = 2131689546;
    public static final int wp_happening_soon_timespan_timeofday_afternoon_minutes = 2131689545;
    public static final int wp_happening_soon_timespan_timeofday_afternoon_hours = 2131689544;
    public static final int wp_happening_soon_timespan_nearby_minutes = 2131689543;
    public static final int wp_happening_soon_timespan_nearby_hours = 2131689542;
    public static final int wp_future_appointment_change_appointment_button_title_cancel = 2131689539;
    public static final int wp_appointment_surgical_details_title_time_none = 2131689538;
    public static final int wp_appointment_surgical_details_title_time_fuzzy_24Hour_PM = 2131689537;
    public static final int wp_appointment_surgical_details_title_time_fuzzy_24Hour_AM = 2131689536;
    public static final int wp_appointment_surgical_details_title_time_fuzzy_12Hour_PM = 2131689535;
    public static final int wp_appointment_surgical_details_title_time_fuzzy_12Hour_AM = 2131689534;
    public static final int wp_appointment_surgical_details_title_time_full = 2131689533;
    public static final int wp_appointment_request_scheduled_success_title = 2131689532;
    public static final int wp_appointment_request_scheduled_success_message = 2131689531;
    public static final int wp_appointment_number_upcoming_procedures = 2131689530;
    /**
     * Only one quantity selects the plural form per call, so a string that covers two numbers
     * still takes its form from the single count the caller passes, and any other number has to go
     * in as a format argument.
     */
    public static final int wp_appointment_duration_minutes_hours = 2131689529;
    public static final int wp_appointment_duration_hours = 2131689528;
    public static final int wp_appointment_direct_scheduled_success_title = 2131689527;
    public static final int wp_appointment_direct_scheduled_success_message = 2131689526;
    public static final int wp_appointment_direct_cancellation_succeeded_alert_message = 2131689525;
    public static final int wp_appointment_cancel_appointment_button_title = 2131689524;
    public static final int wp_appointment_available_appointments_header = 2131689523;
    public static final int wp_appointment_acc_cancel_appointment_button = 2131689522;
    public static final int wp_alerts_researchstudy = 2131689521;
    public static final int wp_alerts_newstatement = 2131689520;
    public static final int wp_alerts_newmessage_pt_2010 = 2131689519;
    public static final int wp_alerts_newmessage_pt = 2131689518;
    public static final int wp_alerts_newmessage_2010 = 2131689517;
    /**
     * No two constants in this class share a value, so each name resolves to a distinct resource;
     * a duplicated value would make two names load the same strings.
     */
    public static final int wp_alerts_newmessage = 2131689516;
    public static final int wp_alerts_estimates_pt = 2131689515;
    public static final int wp_alerts_estimates = 2131689514;
    public static final int wp_alert_webonly_pt_jump = 2131689513;
    public static final int wp_alert_webonly_pt = 2131689512;
    public static final int wp_alert_upcomingappointment_today_no_provider = 2131689511;
    public static final int wp_alert_upcomingappointment_today = 2131689510;
    public static final int wp_alert_upcomingappointment_pt_today_no_provider = 2131689509;
    public static final int wp_alert_upcomingappointment_pt_today = 2131689508;
    public static final int wp_alert_upcomingappointment_pt_no_provider = 2131689507;
    public static final int wp_alert_upcomingappointment_pt_2010 = 2131689506;
    public static final int wp_alert_upcomingappointment_pt = 2131689505;
    public static final int wp_alert_upcomingappointment_no_provider = 2131689504;
    public static final int wp_alert_upcomingappointment_2010 = 2131689503;
    public static final int wp_alert_upcomingappointment = 2131689502;
    public static final int wp_alert_todo_pt = 2131689501;
    public static final int wp_alert_todo_proxy = 2131689500;
    public static final int wp_alert_todo_change_pt = 2131689499;
    public static final int wp_alert_todo_change_proxy = 2131689498;
    public static final int wp_alert_rxrefillpickup_pt = 2131689497;
    public static final int wp_alert_rxrefillpickup = 2131689496;
    public static final int wp_alert_rxrefilldelivered_pt = 2131689495;
    public static final int wp_alert_rxrefilldelivered = 2131689494;
    public static final int wp_alert_questionnaire_pt = 2131689493;
    public static final int wp_alert_questionnaire = 2131689492;
    public static final int wp_alert_newletter_pt = 2131689491;
    public static final int wp_alert_newletter = 2131689490;
    public static final int wp_alert_newinsuranceinvoice = 2131689489;
    public static final int wp_alert_newfaletter_pt = 2131689488;
    public static final int wp_alert_newfaletter = 2131689487;
    public static final int wp_alert_newbillingletter = 2131689486;
    public static final int wp_alert_labs_pt_2010 = 2131689485;
    public static final int wp_alert_labs_pt = 2131689484;
    public static final int wp_alert_labs_2010 = 2131689483;
    public static final int wp_alert_labs = 2131689482;
    public static final int wp_alert_inpatientlabs_pt = 2131689481;
    public static final int wp_alert_inpatientlabs = 2131689480;
    public static final int wp_alert_healthadvisory_pt_2010 = 2131689479;
    public static final int wp_alert_healthadvisory_pt = 2131689478;
    public static final int wp_alert_healthadvisory_2010 = 2131689477;
    public static final int wp_alert_healthadvisory = 2131689476;
    public static final int wp_alert_billingbalancedue_overdue = 2131689475;
    public static final int wp_alert_billingbalancedue = 2131689474;
    public static final int wp_alert_billingautopayerror = 2131689473;
    /**
     * These entries carry the largest values in the class: 2131689584 is 0x7F0F0070, entry index
     * 112 under the same package and type bytes as the rest.
     */
    public static final int wp_todo_personalize_schedule_bucket_description = 2131689584;
    public static final int wp_todo_patientcreatedtask_create_recurrence_weeks = 2131689583;
    public static final int wp_todo_patientcreatedtask_create_recurrence_selection_weeks = 2131689582;
    public static final int wp_todo_patientcreatedtask_create_recurrence_selection_days = 2131689581;
    public static final int wp_todo_patientcreatedtask_create_recurrence_days = 2131689580;
    public static final int wp_test_string_with_plurals = 2131689579;
    public static final int wp_springboard_new_notifications_accessibility_text = 2131689578;
    public static final int wp_pastappointment_vitals = 2131689577;
    public static final int wp_pastappointment_reasons = 2131689576;
    public static final int wp_pastappointment_medications = 2131689575;
    public static final int wp_pastappointment_diagnosis = 2131689574;
    /**
     * Lowest id here: 2131689472 is 0x7F0F0000, which in Android's id layout is package byte 0x7F,
     * type byte 0x0F and entry index 0; every constant in this class shares the 0x7F0F prefix
     * because all are of one type in one package.
     */
    public static final int mtrl_badge_content_description = 2131689472;
}
