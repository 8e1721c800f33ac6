package epic.mychart.android.library.api.shared;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import epic.mychart.android.library.api.general.IWPProvider;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPAppointmentSelfArrivalMechanism;
import epic.mychart.android.library.api.geolocation.IWPAppointment;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.appointments.AppointmentAfterVisitSummaryActivity;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.messages.MessagesActivity;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.DateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * APIs related to showing springboard activities.
 */
public class WPAPIActivity {

    //region Deeplink Strings

    /**
     * Deeplink for Medical Advice feature.
     *
     * Builds the deeplink to the Medical Advice feature.
     *
     * @param provider - The provider of interest in the deeplink.
     *
     * @return a deeplink for the Medical Advice feature
     */
    public static String MedicalAdvice(IWPProvider provider) {
        // The caller's provider is wrapped in a Provider before being serialized, so the JSON has
        // the shape of Provider, not of the caller's IWPProvider implementation.
        final String jsonSerializedProvider = new Gson().toJson(
                new Provider(provider));
        final Map<String, String> queryParams = new HashMap<>();

        // The JSON is URL-encoded because it travels as a single query value.
        try {
            queryParams.put("provider", URLEncoder.encode(jsonSerializedProvider, "UTF-8"));
        } catch (UnsupportedEncodingException exception) {
            // Ignore
        }

        // Uses the same host as the MedicalAdvice constant, with the provider added as a query
        // parameter.
        return DeepLinkManager.buildEpicHttpUrl("medadvice", queryParams);
    }

    /**************************************************************************************************
     * Mychart Now Deeplinks
     **************************************************************************************************/
    public static final String MyChartNowHome = "epichttp://mychartnowhome";
    public static final String TrackMyHealth = "epichttp://trackmyhealth";
    public static final String ShareEverywhere = "epichttp://shareeverywhere";
    public static final String OnMyWay = "epichttp://onmyway";
    public static final String Personalize = "epichttp://mobilepersonalize";
    public static final String PatientEstimates = "epichttp://patientestimates";
    public static final String AppointmentArrivalSetup = "epichttp://appointmentarrival/setup";
    public static final String AppointmentList = "epichttp://appointments";

    /**************************************************************************************************
     * Springboard Activity Deeplinks
     **************************************************************************************************/
    public static final String AskAQuestion = "epichttp://askquestion";
    public static final String MyDocuments = "epichttp://mydocs";
    public static final String Messages = "epichttp://messages";
    public static final String TestResults = "epichttp://labs";
    public static final String CareTeam = "epichttp://careteam";
    /**
     * Same host that AppointmentTicketScheduling builds on; this form carries no ticket.
     */
    public static final String Scheduling = "epichttp://scheduling";
    public static final String ToDo = "epichttp://todo";
    public static final String ToDoChanges = "epichttp://todochanges";
    /**
     * Unlike the other constants, this deeplink already includes a query string.
     */
    public static final String ToDoOverdue = "epichttp://todo?overdue=true";
    public static final String HealthSummary = "epichttp://healthsummary";
    public static final String Medications = "epichttp://medslist";
    public static final String Letters = "epichttp://letters";
    /**
     * Same host as the MedicalAdvice(IWPProvider) builder; this form carries no provider.
     */
    public static final String MedicalAdvice = "epichttp://medadvice";
    public static final String HealthMaintenance = "epichttp://healthmaint";
    /**
     * Same host as the OnDemandVideoVisit(String) builder; this form carries no reason-for-visit
     * id.
     */
    public static final String OnDemandVideoVisit = "epichttp://telehealth";
    public static final String Evisit = "epichttp://evisit";
    public static final String CustomerService = "epichttp://custsvc";
    public static final String PersonalInformation = "epichttp://personalinformation";
    public static final String AccountSettings = "epichttp://accountsettings";

    public static final String Claims = "epichttp://claims";
    public static final String Insurance = "epichttp://insurance";
    public static final String Coverages = "epichttp://insurance/coveragecard";
    public static final String TapestryCoverage = "epichttp://coveragedetails";
    public static final String PaperlessBilling = "epichttp://billing/paperless";
    public static final String BillingSummary = "epichttp://billing/summary";
    public static final String ChangePassword = "epichttp://security/changepassword";
    public static final String LinkMyAccounts = "epichttp://communitymanage";
    public static final String FamilyAccess = "epichttp://familyaccess";
    public static final String SharingHub = "epichttp://accountmanagement/sharemyrecord";
    public static final String DocumentHub = "epichttp://documents";
    public static final String Questionnaires = "epichttp://questionnaires";
    public static final String ChangeShortcuts = "epichttp://menu/changeshortcuts";
    public static final String Education="epichttp://education";
    public static final String UpcomingOrders = "epichttp://app/upcoming-orders";

    public static final String PremiumBilling="epichttp://premiumbilling";
    public static final String PreventiveCare="epichttp://healthadvisories";

    //Symptom Checker
    public static final String SymptomChecker="epichttp://symptomchecker";

    //Covid Status
    public static final String CovidStatus = "epichttp://covidstatus";

    /**************************************************************************************************
     * Dynamic Activity URL Builders
     **************************************************************************************************/

    /**
     * Creates a new deeplink to show details about AVS from an appointment.
     *
     * @param csn
     *     The CSN of the appointment to be used.
     *
     * @return a deeplink that will link to the AVS from the appointment specified
     */
    public static String AppointmentAVS(String csn) {
        final Map<String, String> queryParams = new HashMap<>();
        // The key is taken from AppointmentAfterVisitSummaryActivity, so the parameter name stays
        // in step with that activity.
        queryParams.put(AppointmentAfterVisitSummaryActivity.datKey, csn);

        return DeepLinkManager.buildEpicHttpUrl("visitsummary", queryParams);
    }

    /**
     * Creates a new deeplink to show details for a future appointment from an appointment.
     *
     * @param csn
     *     The CSN of the appointment to use.
     *
     * @return a deeplink to show appointment of a scheduled appointment.
     */
    public static String FutureAppointmentDetails(String csn) {
        final Map<String, String> queryParams = new HashMap<>();
        queryParams.put("csn", csn);
        // The CSN is sent as given and marked as not encrypted. ECheckIn is the builder that lets
        // the caller say otherwise.
        queryParams.put("isCsnEncrypted", "false");

        return DeepLinkManager.buildEpicHttpUrl("visitdetails", queryParams);
    }

    /**
     * Creates a new deeplink to show details for a result.
     *
     * @param orderId
     *     The ID to find the specific order.
     *
     * @return a deeplink to show details of a test result.
     */
    public static String TestResultDetails(String orderId) {
        final Map<String, String> queryParams = new HashMap<>();
        queryParams.put("orderid", orderId);
        // The order ID is sent as given and marked as not encrypted.
        queryParams.put("isOrderIdEncrypted", "false");

        return DeepLinkManager.buildEpicHttpUrl("labdetail", queryParams);
    }

    /**
     * Creates a new deeplink to show details of a message.
     *
     * @param messageId
     *     The ID of the message to show.
     *
     * @return a deeplink to show message details to a specific message.
     */
    public static String MessageDetails(String messageId) {
        final Map<String, String> queryParams = new HashMap<>();
        // The parameter name comes from MessagesActivity, so it matches the name that activity
        // uses.
        queryParams.put(MessagesActivity.messageIdParam, messageId);

        return DeepLinkManager.buildEpicHttpUrl("messagedetail", queryParams);
    }

    /**
     * Creates a new deeplink to show details for an ODV.
     *
     * @param rfvId
     *     The RFVId of the video visit.
     *
     * @return a deeplink to show ODV information details
     */
    public static String OnDemandVideoVisit(String rfvId) {
        final Map<String, String> queryParams = new HashMap<>();
        queryParams.put("rfvId", rfvId);
        // The same id is sent under both rfvId and selfRfvId.
        queryParams.put("selfRfvId", rfvId);

        return DeepLinkManager.buildEpicHttpUrl("telehealth", queryParams);
    }

    /**
     * Creates a new deeplink to show details for a ticket.
     *
     * @param ticketId
     *     The ID of the ticket.
     *
     * @return a deeplink to show details of a ticket that corresponds with an appointment request.
     */
    public static String AppointmentTicketScheduling(String ticketId) {
        final Map<String, String> queryParams = new HashMap<>();
        // The fixed workflow value "ticket" is sent together with the ticket id.
        queryParams.put("workflow", "ticket");
        queryParams.put("tktId", ticketId);

        return DeepLinkManager.buildEpicHttpUrl("scheduling", queryParams);
    }

    /**
     * Deeplink for Appointment Arrival check in.
     *
     * @param appointment - The appointment to be used in the checkin process with arrival.
     *
     * @return a deeplink that will launch appointment arrival check in.
     */
    public static String AppointmentArrivalCheckIn(IWPAppointment appointment) {
        // The appointment must not be null, because its fields are read directly.
        return AppointmentArrivalCheckIn(appointment.getCsn(),
                appointment.getDisplayTime(),
                appointment.getPatient(),
                appointment.getSelfArrivalMechanism());
    }

    /**
     * Deeplink for Appointment Arrival check in.
     *
     * @param csn - The appointment csn to be used in the checkin process with arrival
     * @param displayTime - The date time to be used in the checkin process with arrival
     * @param person - The person to be associated to the intended checkin
     * @param selfArrivalMechanism - The means of user acknowledging their arrival to the appointment.
     *
     * @return a deeplink that will launch appointment arrival check in.
     */
    public static String AppointmentArrivalCheckIn(String csn, Date displayTime, IWPPerson person, WPAppointmentSelfArrivalMechanism selfArrivalMechanism) {
        // Any other mechanism, including null, leaves both flags false; == on the enum does not
        // throw on null.
        boolean isInitiatedWithBeacons = selfArrivalMechanism == WPAppointmentSelfArrivalMechanism.BLUETOOTH_BEACONS;
        boolean isUserInitiated = selfArrivalMechanism == WPAppointmentSelfArrivalMechanism.USER_INITIATED;

        return buildAppointmentArrivalCheckInUrl(csn, displayTime, person, isInitiatedWithBeacons, isUserInitiated);
    }

    /**
     * Creates a new deeplink to launch E-Checkin.
     *
     * @param csn
     *     The CSN for a given appointment.
     * @param csnIsEncrypted
     *     Whether the CSN for a given appointment is encrypted.
     *
     * @return A deeplink to launch E-Checkin.
     */
    public static String ECheckIn(String csn, boolean csnIsEncrypted) {
        final Map<String, String> queryParams = new HashMap<>();
        queryParams.put("csn", csn);
        // Unlike the other CSN builders, the encrypted flag here comes from the caller.
        queryParams.put("isCsnEncrypted", Boolean.toString(csnIsEncrypted));

        return DeepLinkManager.buildEpicHttpUrl("echeckin", queryParams);
    }

    /**************************************************************************************************
     * Activity Verification and Intents
     **************************************************************************************************/

    /**
     * Verifies the access for the activity's deeplink string
     *
     * @param activityDeeplink the deeplink to the activity
     * @param person The person that this feature is a part of
     * @return The access result for this activity
     */
    public static WPAccessResult accessResultForActivity(String activityDeeplink, @NonNull IWPPerson person) {
        // Access is decided by DeepLinkManager from the deeplink and the given person.
        return DeepLinkManager.checkAccessForUrl(activityDeeplink, person);
    }

    /**
     * Generates the intent for the activity's deeplink
     *
     * @param activityDeeplink the deeplink to the activity
     * @return The intent to launch this activity
     */
    public static Intent makeIntentForActivity(String activityDeeplink, @NonNull Context context) {
        // The intent is built by DeepLinkManager from the deeplink alone; no access check is made
        // here.
        return DeepLinkManager.createIntentFromUrl(activityDeeplink, context);
    }

    /**************************************************************************************************
     * Helpers
     **************************************************************************************************/

    /**
     * Creates the deeplink that will launch appointment arrival check in.
     */
    public static String buildAppointmentArrivalCheckInUrl(String csn, Date displayTime, IWPPerson person, boolean isInitiatedWithBeacons, boolean isUserInitiated) {
        // Only IWPPatient persons get a link; any other person, including null, gets an empty
        // string.
        if (person instanceof IWPPatient) {
            // Assumes every IWPPatient is a PatientAccess. Any other implementation throws
            // ClassCastException here.
            PatientAccess patientAccess = (PatientAccess)person;
            // The start time is formatted as ISO 8601 and URI-encoded before it is added as a
            // parameter.
            String displayTimeString = Uri.encode(DateUtil.formatDateOfType(null, displayTime, DateUtil.DateFormatType.ISO_8601));
            int patientIndex = patientAccess.getPatientIndex();
            final Map<String, String> queryParams = new HashMap<>();
            queryParams.put("csn", csn);
            queryParams.put("startTime", displayTimeString);
            queryParams.put("patientIndex", String.valueOf(patientIndex));
            queryParams.put("isInitiatedWithBeacons", String.valueOf(isInitiatedWithBeacons));
            queryParams.put("isUserInitiated", String.valueOf(isUserInitiated));
            return DeepLinkManager.buildEpicHttpUrl("appointmentarrival/checkin", queryParams);
        }

        // Returns an empty string rather than null, so callers should test for an empty string.
        return "";
    }
}
