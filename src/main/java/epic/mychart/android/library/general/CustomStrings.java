package epic.mychart.android.library.general;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The strings an organization's server supplies (service customStrings, a dict of key/string
 * pairs), one dictionary per organization. Keys are kept upper case, as the parser stores them.
 * Placeholders in a string are written %Name% and filled from a map of Name to value.
 */
public final class CustomStrings extends HashMap<String, String> {

    /**
     * The server strings the app shows; each is looked up under its name.
     */
    public enum StringType {
        ABNORMAL_FLOWSHEET_READING_ALERT,
        ACCOUNT_SETTINGS_TITLE,
        ADD_FLOWSHEET_READINGS_TITLE,
        APPOINTMENTS_TITLE,
        APPOINTMENT_CONFIRM_DETAILS,
        AVS_PDF_WARNING_HEADER,
        BILLING_TITLE,
        CANNOT_JOIN_VIDEO_VISIT_MESSAGE,
        CHANGE_DEFAULT_PATIENT,
        CHOOSE_DEFAULT_PATIENT,
        COVID_ACTIVITY_TITLE,
        CUSTOMER_SERVICE_HEADER,
        CUST_SVC_TITLE,
        CUST_SVC_TYPE,
        DIRECT_CANCEL_WORKFLOW_PRE_TEXT,
        DOCUMENT_CENTER_TITLE,
        ECHECKIN,
        ECHECKIN_COMPLETE,
        ECHECKIN_COMPLETE_DETAILS,
        ECHECKIN_FOR_INPATIENT,
        EDUCATION_TITLE,
        ED_SELF_REGISTRATION,
        EVISIT_TITLE,
        EXPIRED_PASSWORD_TITLE,
        GRANTED_PATIENT_ACCESS,
        HEALTH_ADVISORIES_TITLE,
        HEALTH_SUMMARY_TITLE,
        INSURANCE_TITLE,
        LETTERS_TITLE,
        LIST_SEPARATOR_PRIMARY,
        MEDICAL_ADVICE_HEADER,
        MEDICATIONS_TITLE,
        MED_ADVICE_TITLE,
        MED_ADVICE_TYPE,
        MESSAGES_TITLE,
        NOT_ALLOWED_TO_JOIN_VIDEO_VISIT_MESSAGE,
        NO_PATIENT_ACCESS,
        ON_MY_WAY_TITLE,
        PASSWORD_REQUIREMENTS,
        PASSWORD_RESET_TITLE,
        PATIENT_ESTIMATES,
        PCP_INDICATOR,
        PERSONALIZE_PHOTO_DISCLAIMER,
        PREGNANCY_HUB_TITLE,
        PREMIUM_BILLING,
        PREVENTIVE_CARE_TITLE,
        QUESTIONNAIRES,
        QUICK_SCHEDULE_TITLE,
        RESCHEDULE_INSTRUCTIONS,
        RX_REFILL_BILLING_MEDICATION_LABEL,
        RX_REFILL_BILLING_PAYMENT_TITLE,
        RX_REFILL_BILLING_RENEW_LABEL,
        RX_REFILL_BODY_MULTIPLE_REFILL_REMAINING,
        RX_REFILL_BODY_NO_REFILLS_REMAINING,
        RX_REFILL_BODY_ONE_REFILL_REMAINING,
        RX_REFILL_BODY_REFILL_PREFIX,
        RX_REFILL_BUTTON_DESCRIPTION,
        RX_REFILL_BUTTON_DESCRIPTION_SINGLE,
        RX_REFILL_BUTTON_TEXT_DISABLED,
        RX_REFILL_BUTTON_TEXT_ENABLED,
        RX_REFILL_DETAILS_HEADER,
        RX_REFILL_DUE_ALERT_PATIENT_MULTIPLE,
        RX_REFILL_DUE_ALERT_PATIENT_SINGLE,
        RX_REFILL_DUE_ALERT_PROXY_MULTIPLE,
        RX_REFILL_DUE_ALERT_PROXY_SINGLE,
        RX_REFILL_ERROR_ADMITTED,
        RX_REFILL_LIST_EMPTY_MESSAGE,
        RX_REFILL_LIST_HEADER,
        RX_REFILL_NO_AVAILABLE_PHARMACIES,
        RX_REFILL_REQUEST_SUCCESS,
        SCHEDULE_HEADER,
        SCHEDULE_REASON_FOR_VISIT_NOTE,
        SCHEDULING_TITLE,
        SHARE_EVERYWHERE_TITLE,
        SYMPTOM_CHECKER_TITLE,
        TEST_RESULTS_PRE_TEXT,
        TEST_RESULTS_TITLE,
        TEST_RESULT_DETAIL_FDI_ROW_BODY,
        TODO_TITLE,
        TRACK_MY_HEALTH_HEADER,
        TRACK_MY_HEALTH_TITLE;

        public String getKey() {
            return name();
        }
    }

    private static final Map<String, CustomStrings> instances = new HashMap<>();
    private static String orgId;

    /**
     * @return the dictionary of the organization, created empty on first use
     */
    public static synchronized CustomStrings getInstance(String organizationId) {
        String key = organizationId == null ? "" : organizationId;
        CustomStrings strings = instances.get(key);
        if (strings == null) {
            strings = new CustomStrings();
            instances.put(key, strings);
        }
        return strings;
    }

    /**
     * Makes the organization's dictionary the one the getters read.
     */
    public static void loadForOrganization(String organizationId) {
        setOrgId(organizationId);
    }

    public static void setOrgId(String organizationId) {
        orgId = organizationId;
    }

    /**
     * @return the organization whose strings are in use, or null before one is chosen
     */
    public static String getOrgId() {
        return orgId;
    }

    /**
     * Forgets every organization's strings and the current organization.
     */
    public static synchronized void reset() {
        instances.clear();
        orgId = null;
    }

    /**
     * @return the current organization's string of this type, or "" when the server sent none
     */
    public static String getString(Context context, StringType type) {
        String value = getInstance(orgId).get(type.getKey().toUpperCase(Locale.US));
        return value == null ? "" : value;
    }

    public static String getString(Context context, StringType type, Map<String, String> params) {
        return getFormattedString(context, type, params);
    }

    /**
     * The string with each %Name% replaced by the value of Name in params.
     */
    public static String getFormattedString(Context context, StringType type, Map<String, String> params) {
        String value = getString(context, type);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                value = value.replace("%" + param.getKey() + "%", param.getValue() == null ? "" : param.getValue());
            }
        }
        return value;
    }
}
