/*
 * Stub: a small portal server on 127.0.0.1 standing in for the patient portal's mobile web
 * services, which can't be had. It serves the phonebook (GET /portal/orginfo.xml) and the XML web
 * services under /ws{namespace}/[{patientIndex}/]{service}[/{param}...]: authenticate checks the
 * credentials it holds and issues a ticket; every other call needs "Authorization: MyChart
 * user:ticket:method" with a live ticket and answers with the ticket in X-Epic-Authenticator.
 * GetMyChartLoginToken (2015) hands out a one-time token for a portal page under /portal/web/, which
 * serves the page once for that token. A call whose body is JSON (the portal components' web services:
 * each parameter its own object, {"A":..}{"B":..}) is answered in JSON: authenticate, patientAccesses,
 * GetMyChartLoginToken and GetMyChartUrl; their Authorization header may also be "MyChart ticket".
 * Appointments: Visits/FutureAppointments (2012: futureAppointments) lists a patient's upcoming appointments, Visits/FutureAppointmentDetails
 * gives one by CSN, linkedAppointments gives an appointment (by DAT) with the cancel reasons, and cancelAppointment /
 * cancelAppointmentRequest cancel it or mark the request sent (kept in memory); Visits/PastAppointments and
 * Visits/PastAppointmentDetails (by DAT or CSN) give past visits; Visits/AddAppointmentToWaitList puts an
 * appointment on the wait list or takes it off.
 * Wait list offers show in the future appointments list; Visits/RespondToOffer accepts (the appointment moves to the
 * offered time) or declines one, Visits/MarkOffersAsViewed marks them seen; confirmAppointment confirms an unconfirmed
 * appointment; Visits/CheckInAppointment signs the patient in; Telemedicine/Initialize, SetConnectionStatus,
 * SetStreamingStatus and GetProviderStatus run a video visit (Extensibility/GetExtensibleLink gives its wait room link); visits/guide makes a visit guide PDF; the older
 * appointments/past and encounter/{dat} give past visits. Scheduling: scheduling/information, visitTypes/{reason},
 * providers/{reason}, slots (open slots of a day), slotReview and post (books a slot: a new upcoming appointment; a
 * cancel frees the slot). Messages: messages/getInboxMessageList (and inboxList), messages/messageDetail (marks it
 * read), messages/getMessageAttachments, documentCenter/getDocument, deleteMessages, message/checkReply, SendMessage (and sendMessageWithAttachments) into the sent folder,
 * getMedicalAdviceRecipients, getMessageReplySettings, message/replySettings. Medications: ClinicalInfo/medications
 * (and medications), medication/refillRequest, preferred pharmacies, medication/refillpaymentinformation. Billing:
 * billing/billsandstatements, accountdetails, storedcards, makebillpayment / makepayment (lower the balance, list the
 * payment, may keep the card), statement (a PDF; marks it viewed), statement/updateviewedstatus, paperless/signupsettings
 * and paperless/updatestatus. Insurance:
 * insurance/getcoverages, insurance/getidcard/{id}. Health summary lists, healthAdvisory and healthAdvisory/MarkComplete,
 * testDetail (marks the result read), Flowsheets, FlowsheetInfo, Flowsheets/GetReadings and AddReadings, GoogleFit/*
 * (account info, link, unlink; SyncReadings adds the readings of a link to the flowsheet rows of their DataType), and alerts
 * (counted from all of these). Devices of the user: auth/device/list, save, remove, removeall, add (with the password: a
 * token for passcode/biometric login; auth/device/authenticate signs in with it, without a ticket). Contact review: preferences/getPatientPreferences, savePreferencesReview.
 * preferences/setPatientDisplayName (the name is sent as DisplayName from the next login on), preferences/setMyChartPatientPhoto
 * and removeMyChartPatientPhoto (kept per patient, getPatientPhoto), auth/ResetPassword and
 * auth/SetNewPassword. JSON: TestResults/GetTestResultList (paged: "(null)" and the NextLabLink), HealthSummary/GetScreenings, ToDo/GetTaskList, GetToDoSummary,
 * UpdateTaskStatus(es) (the ToDo services asked for in a stay's context, NowEncounterCSN, answer in the bedside wrapper),
 * AuditTaskActions (into the audit log), CreatePatientTask, GetPatientCreatedTasks, DeletePatientTask, Get/UpdateNotificationSettings,
 * GetTimeZoneSettings (the reminders' time zone and groups), GetTimeZoneList,
 * MyChartNow/GetOnboarding (the current stay and its features), HappeningSoon/GetMedAdminDetails (a service of the stay: in
 * the bedside wrapper {"Response": ...}),
 * InfectionControl/GetCovidStatus, GetCovidBarcode, UpdateCovidDisplayOptions and QueryImmunizationRegistry,
 * pushnotification/pushnotificationDetails (a sent notification's deep link), homepage/GetMenus, homepage/AuditMenuActions (into the
 * audit log) and homepage/getmixeditemfeed (the home feed, made from the records). The springboard: ClinicalInfo/GetGoals,
 * ClinicalInfo/GetProviders (the care team), CareTeam/GetProviderProfile (a provider of the stay's treatment team), Campaigns/GetCampaigns, GetCampaignDetail, DismissCampaign and AuditCampaigns
 * (into the audit log). All changes are kept in memory.
 * Data: stubs/data-files/portal/portal.properties (organizations, accounts, patients, strings, appointments, and the
 * records of each service, <prefix>.<account id>.<n>.<field>; fields starting with '_' are the server's own).
 * Two-factor at login (accounts with TwoFactorStatus): until JSON TwoFactor/SendCode and TwoFactor/AuthenticateCode
 * (the code sent, getTwoFactorCode) succeed, the session's other services answer 401. Enrollment at login
 * (TwoFactorStatus 8): the settings services (GetTwoFactorInformation, VerifyInformation with IsEnrollment, SendWorkflowCode,
 * AuthenticateWorkflowCode) answer too; the checked code opens the session and turns two-factor on for the user.
 * Account pages (the phonebook's SignupUrl, PasswordRecoveryUrl and UsernameRecoveryUrl, /portal/account/signup|password|username):
 * a form; posting it makes a new account, sets a new password or shows the username, and a done page redirects with the
 * moworkflow value the app's web view watches for (signupcomplete, passwordresetcomplete).
 * Start: java stubs.portal.PortalServer <port> [data folder]   (port 0 = any free port).
 * Point the app at it with the custom phonebook preference (MyChartManager.sPrefKeyPhoneBook)
 * set to http://127.0.0.1:<port>/portal/orginfo.xml.
 */
package stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

public final class PortalServer {

    private static final Pattern WS_PATH = Pattern.compile("^/ws(_\\d{4})?/(.*)$");
    private static final String NS_PREFIX = "urn:Epic-com:MyChartMobile.";

    private final Properties data;
    /** Users who turned two-factor on or off in their settings (TwoFactor/AuthenticateWorkflowCode with IsOptInOrOut). */
    private final Map<String, Boolean> twoFactorOptedIn = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer server;
    /** ticket -> session */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** one-time web page token -> "user|mode|patient account id" */
    private final Map<String, String> webTokens = new ConcurrentHashMap<>();
    /** Restricted-access tokens (token/create): token → username|token type. */
    private final Map<String, String> restrictedTokens = new ConcurrentHashMap<>();
    /** "account id|provider id" of the care team providers a patient hid (UpdateProviderVisibility) */
    private final Map<String, Boolean> hiddenProviders = new ConcurrentHashMap<>();
    /** The exchanges asked for in a stay's context, answered in the bedside wrapper (sendJson). */
    private final java.util.Set<HttpExchange> bedsideExchanges = ConcurrentHashMap.newKeySet();
    /** audit log entries received (logAudit), in order */
    private final List<String> auditLog = Collections.synchronizedList(new ArrayList<>());
    /** Appointments per patient account id, read from the data on first use; cancellations change them. */
    private final Map<String, List<Map<String, String>>> appointments = new ConcurrentHashMap<>();
    /** Past appointments per patient account id, read from the data on first use. */
    private final Map<String, List<Map<String, String>>> pastAppointments = new ConcurrentHashMap<>();
    /** Records of the other services per data prefix and account id ("offer.WPR1001."), read on first use; calls change them. */
    private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();
    /** Numbers of the records the server makes (booked appointments, sent messages, payments, ...). */
    /** Paperless billing status and contact per patient account id (billing/paperless/*). */
    private final Map<String, Map<String, String>> paperless = new ConcurrentHashMap<>();
    /** Each patient's to-do reminder settings (GetNotificationSettings), once read or changed. */
    private final Map<String, JsonObject> reminderSettings = new ConcurrentHashMap<>();
    /** display names given to patients (preferences/setPatientDisplayName), by account id; sent as DisplayName at login */
    private final Map<String, String> displayNames = new ConcurrentHashMap<>();
    /** photos given to patients (preferences/setMyChartPatientPhoto; removeMyChartPatientPhoto drops one), by account id */
    private final Map<String, byte[]> patientPhotos = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger nextNumber = new java.util.concurrent.atomic.AtomicInteger(9000);
    /** Google Fit links (GoogleFit/LinkExternalAccount): linked id -> {patient account id, device id once it synced}. */
    private final Map<String, String[]> fitLinks = new ConcurrentHashMap<>();

    private static final class Session {
        final String username;
        long expiresAt;
        boolean termsAccepted;
        /** Until the two-factor code is checked, only the TwoFactor services and logout answer. */
        boolean twoFactorPending;
        /** The login requires two-factor enrollment (TwoFactorStatus 8): the enrollment workflow's services answer. */
        boolean twoFactorEnrollment;
        String twoFactorCode;

        Session(String username) {
            this.username = username;
        }
    }

    public PortalServer(int port, Properties data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/portal/orginfo.xml", this::phonebook);
        server.createContext("/ws", this::webService);
        server.createContext("/portal/web/", this::webPage);
        server.createContext("/portal/account/", this::accountPage);
    }

    /** Starts a server on 127.0.0.1 with the data of the given folder (portal.properties). */
    public static PortalServer start(int port, Path dataFolder) throws IOException {
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(dataFolder.resolve("portal.properties"), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        // Dates written {today}, {tomorrow}, {today+N} or {today-N} (to-do instants, coming visits) are days from the
        // server's current UTC day, in values and in names (a to-do instance's _Status.<instant>).
        java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneOffset.UTC);
        Pattern day = Pattern.compile("\\{today([+-]\\d+)\\}");
        for (String name : data.stringPropertyNames()) {
            String[] texts = {name, data.getProperty(name)};
            for (int i = 0; i < 2; i++) {
                Matcher m = day.matcher(texts[i].replace("{today}", "{today+0}").replace("{tomorrow}", "{today+1}"));
                StringBuffer value = new StringBuffer();
                while (m.find()) m.appendReplacement(value, today.plusDays(Long.parseLong(m.group(1))).toString());
                texts[i] = m.appendTail(value).toString();
            }
            data.remove(name);
            data.setProperty(texts[0], texts[1]);
        }
        PortalServer portal = new PortalServer(port, data);
        portal.server.start();
        return portal;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The phonebook URL the app's custom phonebook preference takes. */
    public String getPhonebookUrl() {
        return "http://127.0.0.1:" + getPort() + "/portal/orginfo.xml";
    }

    /** The web services base URL of every organization (the phonebook's Url). */
    public String getWebServicesUrl() {
        return "http://127.0.0.1:" + getPort() + "/ws";
    }

    /** The two-factor code last sent to the user (what the user reads in the email or text), or null. */
    public String getTwoFactorCode(String username) {
        for (Session session : sessions.values()) {
            if (session.username.equals(username) && session.twoFactorCode != null) {
                return session.twoFactorCode;
            }
        }
        return null;
    }

    /** Whether the user has two-factor turned on in the account settings. */
    public boolean isTwoFactorOptedIn(String username) {
        return optedIn(username);
    }

    /** Whether the user has two-factor on: as last turned on or off, else account.<user>.TwoFactorOptedIn. */
    private boolean optedIn(String username) {
        return twoFactorOptedIn.getOrDefault(username, Boolean.parseBoolean(data.getProperty("account." + username + ".TwoFactorOptedIn", "false")));
    }

    public List<String> getAuditLog() {
        synchronized (auditLog) {
            return new ArrayList<>(auditLog);
        }
    }

    /** The photo the user last gave the patient (setMyChartPatientPhoto), or null. */
    public byte[] getPatientPhoto(String accountId) {
        return patientPhotos.get(accountId);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path folder = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/data-files/portal");
        PortalServer portal = start(port, folder);
        System.out.println("portal stub on " + portal.getPhonebookUrl());
    }

    //region phonebook

    private void phonebook(HttpExchange exchange) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ArrayOfWebServer>");
        for (String org : indexes("org.")) {
            xml.append("<WebServer>");
            for (String field : fields("org." + org + ".")) {
                String value = data.getProperty("org." + org + "." + field);
                if (field.equals("Regions") || field.equals("RegionKeywords") || field.equals("AllowedHosts")) {
                    xml.append('<').append(field).append('>');
                    for (String item : value.split(",")) {
                        element(xml, "string", item.trim());
                    }
                    xml.append("</").append(field).append('>');
                } else {
                    element(xml, field, value);
                }
            }
            element(xml, "Url", getWebServicesUrl());
            element(xml, "SignupUrl", "http://127.0.0.1:" + getPort() + "/portal/account/signup");
            element(xml, "PasswordRecoveryUrl", "http://127.0.0.1:" + getPort() + "/portal/account/password");
            element(xml, "UsernameRecoveryUrl", "http://127.0.0.1:" + getPort() + "/portal/account/username");
            xml.append("</WebServer>");
        }
        for (String field : fields("phonebook.")) {
            element(xml, field, data.getProperty("phonebook." + field));
        }
        xml.append("</ArrayOfWebServer>");
        send(exchange, 200, xml.toString(), null);
    }

    //endregion phonebook

    //region web services

    private void webService(HttpExchange exchange) throws IOException {
        try {
            Matcher matcher = WS_PATH.matcher(exchange.getRequestURI().getPath());
            if (!matcher.matches()) {
                send(exchange, 404, "", null);
                return;
            }
            String year = matcher.group(1) == null ? "2010" : matcher.group(1).substring(1);
            List<String> segments = new ArrayList<>();
            for (String segment : matcher.group(2).split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(segment);
                }
            }
            int patientIndex = -1;
            if (!segments.isEmpty() && segments.get(0).matches("\\d+")) {
                patientIndex = Integer.parseInt(segments.remove(0));
            }
            String service = String.join("/", segments).toLowerCase();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (isJson(exchange, body)) {
                jsonWebService(exchange, year, patientIndex, service, jsonParameters(body));
                return;
            }

            if (service.equals("authenticate") && year.equals("2010")) {
                authenticate(exchange, body);
                return;
            }
            if (service.equals("auth/device/authenticate")) {
                deviceAuthenticate(exchange, body);
                return;
            }
            if (service.equals("googlefit/syncreadings")) {
                syncFitReadings(exchange, year, body);
                return;
            }

            String ticket = checkTicket(exchange);
            if (ticket == null) {
                send(exchange, 401, "", null);
                return;
            }
            Session session = sessions.get(ticket);
            String username = session.username;
            // The server strings are no patient data: the login reads them before two-factor.
            if (session.twoFactorPending && !service.equals("logout") && !service.startsWith("customstrings")) {
                send(exchange, 401, "", null);
                return;
            }

            if (service.equals("patientaccesses")) {
                send(exchange, 200, patientAccesses(username, year), ticket);
            } else if (service.equals("patientinformation")) {
                String accountId = accountIdAt(username, patientIndex);
                if (accountId == null) {
                    send(exchange, 404, "", ticket);
                } else {
                    send(exchange, 200, "<PatientInformation xmlns=\"" + ns(year) + "\">" + text("AccountID", accountId) + "</PatientInformation>", ticket);
                }
            } else if (service.startsWith("customstrings")) {
                send(exchange, 200, customStrings(), ticket);
            } else if (service.startsWith("customfeatures")) {
                // The organization's custom springboard features (asked by users with 2014 bit 1): customfeature.<n>.<element>.
                StringBuilder xml = new StringBuilder("<ArrayOfFeature xmlns=\"" + ns(year) + "\">");
                for (int n = 1; data.getProperty("customfeature." + n + ".Type") != null; n++) {
                    xml.append("<Feature>");
                    for (String key : new java.util.TreeSet<>(data.stringPropertyNames())) {
                        if (key.startsWith("customfeature." + n + ".")) {
                            xml.append(text(key.substring(("customfeature." + n + ".").length()), data.getProperty(key)));
                        }
                    }
                    xml.append("</Feature>");
                }
                send(exchange, 200, xml.append("</ArrayOfFeature>").toString(), ticket);
            } else if (service.startsWith("termsconditions") || service.startsWith("proxydisclaimer")) {
                String key = service.startsWith("termsconditions") ? "terms.Text" : "terms.ProxyDisclaimer";
                // The app reads the text as a serialized string: <string xmlns="...">text</string>.
                send(exchange, 200, "<string xmlns=\"" + ns(year) + "\">" + escape(data.getProperty(key, "")) + "</string>", ticket);
            } else if (service.equals("accepttermsconditions")) {
                session.termsAccepted = true;
                send(exchange, 200, "<AcceptTermsConditionsResponse xmlns=\"" + ns(year) + "\"><Success>true</Success></AcceptTermsConditionsResponse>", ticket);
            } else if (service.equals("logaudit")) {
                logAudit(username, body);
                send(exchange, 200, "<LogAuditResponse xmlns=\"" + ns(year) + "\"/>", ticket);
            } else if (service.equals("getmychartlogintoken")) {
                String accountId = accountIdAt(username, patientIndex);
                Document request = parse(body);
                String mode = childText(request, "Mode");
                if (accountId == null || mode == null || mode.isEmpty()) {
                    send(exchange, 400, "", ticket);
                    return;
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                webTokens.put(token, username + "|" + mode + "|" + accountId);
                String url = "http://127.0.0.1:" + getPort() + "/portal/web/" + mode + "?token=" + token;
                send(exchange, 200, "<GetMyChartLoginTokenResponse xmlns=\"" + ns(year) + "\">" + text("RedirectURL", url)
                        + "<AllowedHosts>" + text("string", "127.0.0.1") + "</AllowedHosts>" + text("IsSSOPost", "false")
                        + "</GetMyChartLoginTokenResponse>", ticket);
            } else if (service.equals("visits/futureappointments") || service.equals("futureappointments")) {
                // The 2012 service (futureAppointments) answers with AppointmentListResult, the later ones with
                // GetFutureAppointmentsResponse.
                String root = service.equals("futureappointments") ? "AppointmentListResult" : "GetFutureAppointmentsResponse";
                String accountId = accountIdAt(username, Math.max(patientIndex, 0));
                StringBuilder xml = new StringBuilder("<" + root + " xmlns=\"" + ns(year) + "\"><Appointments>");
                if (accountId != null) {
                    for (Map<String, String> appt : appointmentsOf(accountId)) {
                        xml.append(appointmentXml("Appointment", appt, year));
                    }
                }
                xml.append("</Appointments>").append(accountId == null ? "<WaitListEntries/>" : waitListEntriesXml(accountId, year))
                        .append("</").append(root).append(">");
                send(exchange, 200, xml.toString(), ticket);
            } else if (service.equals("visits/futureappointmentdetails")) {
                String accountId = accountIdAt(username, Math.max(patientIndex, 0));
                Map<String, String> appt = accountId == null ? null : findAppointment(accountId, "CSN", childText(parse(body), "CSN"));
                // An unknown CSN gives an appointment without CSN or DAT, which the app treats as not found.
                send(exchange, 200, appt == null ? "<Appointment xmlns=\"" + ns(year) + "\"/>"
                        : appointmentXml("Appointment xmlns=\"" + ns(year) + "\"", appt, year), ticket);
            } else if (service.equals("visits/addappointmenttowaitlist")) {
                // AddRemove 1 puts the appointment on the wait list (only when CanAddToWaitList), 2 takes it off.
                String accountId = accountIdAt(username, Math.max(patientIndex, 0));
                Document request = parse(body);
                Map<String, String> appt = accountId == null ? null : findAppointment(accountId, "CSN", childText(request, "CSN"));
                String action = childText(request, "AddRemove");
                boolean success = false;
                if (appt != null) {
                    synchronized (appt) {
                        if ("1".equals(action) && Boolean.parseBoolean(appt.getOrDefault("CanAddToWaitList", "false"))) {
                            appt.put("IsOnWaitList", "true");
                            success = true;
                        } else if ("2".equals(action) && Boolean.parseBoolean(appt.getOrDefault("IsOnWaitList", "false"))) {
                            appt.put("IsOnWaitList", "false");
                            success = true;
                        }
                    }
                }
                send(exchange, 200, "<AddAppointmentToWaitListResponse xmlns=\"" + ns(year) + "\">" + text("Success", Boolean.toString(success))
                        + "</AddAppointmentToWaitListResponse>", ticket);
            } else if (service.equals("visits/pastappointments")) {
                // Every past appointment goes out at once, so no incremental loading tracker is handed back.
                String accountId = accountIdAt(username, Math.max(patientIndex, 0));
                StringBuilder xml = new StringBuilder("<GetPastAppointmentsResponse xmlns=\"" + ns(year) + "\"><Appointments>");
                if (accountId != null) {
                    for (Map<String, String> appt : appointmentsOf(pastAppointments, "pastappointment.", accountId)) {
                        xml.append(appointmentXml("Appointment", appt, year));
                    }
                }
                xml.append("</Appointments><nextAppointmentMap/></GetPastAppointmentsResponse>");
                send(exchange, 200, xml.toString(), ticket);
            } else if (service.equals("visits/pastappointmentdetails")) {
                // Found by DAT, else by CSN. The Details.<Tag> fields (PatientInstructions, VisitDetails, ...) go
                // beside the Appointment element.
                String accountId = accountIdAt(username, Math.max(patientIndex, 0));
                Document request = parse(body);
                Map<String, String> appt = null;
                if (accountId != null) {
                    List<Map<String, String>> past = appointmentsOf(pastAppointments, "pastappointment.", accountId);
                    appt = findAppointment(past, "DAT", childText(request, "DAT"));
                    if (appt == null) {
                        appt = findAppointment(past, "CSN", childText(request, "CSN"));
                    }
                }
                if (appt == null) {
                    send(exchange, 404, "", ticket);
                    return;
                }
                send(exchange, 200, "<GetPastAppointmentDetailsResponse xmlns=\"" + ns(year) + "\">" + appointmentXml("Appointment", appt, year)
                        + detailsXml(appt) + "</GetPastAppointmentDetailsResponse>", ticket);
            } else if (service.equals("linkedappointments") || service.startsWith("linkedappointments/")) {
                String accountId = accountIdAt(username, Math.max(patientIndex, 0));
                String key = service.startsWith("linkedappointments/") ? segments.get(segments.size() - 1) : childText(parse(body), "AppointmentKey");
                Map<String, String> appt = accountId == null ? null : findAppointment(accountId, "DAT", key);
                if (appt == null) {
                    send(exchange, 404, "", ticket);
                    return;
                }
                StringBuilder xml = new StringBuilder("<LinkedAppointments xmlns=\"" + ns(year) + "\"><Appointments>");
                xml.append(appointmentXml("Appointment", appt, year)).append("</Appointments><CancelReasons>");
                for (String n : indexes("cancelreason.")) {
                    xml.append("<CancelReason>").append(text("ObjectID", data.getProperty("cancelreason." + n + ".ObjectID", n)))
                            .append(text("Name", data.getProperty("cancelreason." + n + ".Name", ""))).append("</CancelReason>");
                }
                xml.append("</CancelReasons>").append(text("RequiresReason", data.getProperty("cancel.RequiresReason", "false")))
                        .append(text("IsCommentAllowed", data.getProperty("cancel.IsCommentAllowed", "true"))).append("</LinkedAppointments>");
                send(exchange, 200, xml.toString(), ticket);
            } else if (service.equals("cancelappointment") || service.equals("cancelappointmentrequest")) {
                // A direct cancel cancels the appointments; a request only marks the request as sent.
                String accountId = accountIdAt(username, Math.max(patientIndex, 0));
                boolean direct = service.equals("cancelappointment");
                boolean changed = false;
                for (Node dat : descendants(parse(body).getDocumentElement(), "Dat")) {
                    Map<String, String> appt = accountId == null ? null : findAppointment(accountId, "DAT", dat.getTextContent());
                    if (appt == null) {
                        continue;
                    }
                    synchronized (appt) {
                        if (direct && Boolean.parseBoolean(appt.getOrDefault("CancelDirectAllowed", "false"))) {
                            appt.put("IsCanceled", "true");
                            appt.put("CancelDirectAllowed", "false");
                            appt.put("CancelRequestAllowed", "false");
                            changed = true;
                        } else if (!direct && Boolean.parseBoolean(appt.getOrDefault("CancelRequestAllowed", "false"))) {
                            appt.put("CancelRequestSent", "true");
                            appt.put("CancelRequestAllowed", "false");
                            changed = true;
                        }
                    }
                }
                send(exchange, 200, "<boolean xmlns=\"" + ns(year) + "\">" + changed + "</boolean>", ticket);
            } else if (appointmentServices(exchange, year, patientIndex, service, segments, body, username, ticket)
                    || schedulingServices(exchange, year, patientIndex, service, segments, body, username, ticket)
                    || recordServices(exchange, year, patientIndex, service, segments, body, username, ticket)
                    || googleFitServices(exchange, year, patientIndex, service, body, username, ticket)) {
                return;
            } else if (service.equals("logout")) {
                sessions.remove(ticket);
                send(exchange, 200, "<LogoutResponse xmlns=\"" + ns(year) + "\"/>", null);
            } else {
                send(exchange, 404, "", ticket);
            }
        } catch (Exception e) {
            send(exchange, 500, "", null);
        }
    }

    /**
     * The account pages. GET shows the form; POST (form fields) does the work: signup makes account.<Username> (a new
     * patient with a new account id) unless the username is taken; password sets the password of the account whose
     * username and account id both match; username shows the username of an account id. Signup and password then
     * redirect to the page with moworkflow=signupcomplete / passwordresetcomplete; a refused post shows the form
     * again with the reason.
     */
    private void accountPage(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring("/portal/account/".length());
        String[][] forms = {{"signup", "Name", "Username", "Password"}, {"password", "Username", "AccountID", "Password"}, {"username", "AccountID"}};
        String[] form = null;
        for (String[] f : forms) {
            form = f[0].equals(page) ? f : form;
        }
        if (form == null) {
            send(exchange, 404, "", null);
            return;
        }
        String message = "";
        if (exchange.getRequestMethod().equals("POST")) {
            Map<String, String> fields = new TreeMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
                }
            }
            String username = fields.getOrDefault("Username", "");
            String prefix = "account." + username + ".";
            String done = null;
            synchronized (data) {
                if (page.equals("signup")) {
                    if (username.isEmpty() || fields.getOrDefault("Password", "").isEmpty() || fields.getOrDefault("Name", "").isEmpty()) {
                        message = "Fill in every field.";
                    } else if (data.getProperty(prefix + "Password") != null) {
                        message = "That username is taken.";
                    } else {
                        data.setProperty(prefix + "AccountID", "WPR" + nextNumber.getAndIncrement());
                        data.setProperty(prefix + "Name", fields.get("Name"));
                        data.setProperty(prefix + "IsPatient", "true");
                        data.setProperty(prefix + "ShowTerms", "DoNotShow");
                        data.setProperty(prefix + "Password", fields.get("Password"));
                        done = "signupcomplete";
                    }
                } else if (page.equals("password")) {
                    if (data.getProperty(prefix + "Password") == null || !data.getProperty(prefix + "AccountID", "").equals(fields.get("AccountID"))) {
                        message = "No account has that username and account number.";
                    } else if (fields.getOrDefault("Password", "").isEmpty()) {
                        message = "Enter a new password.";
                    } else {
                        data.setProperty(prefix + "Password", fields.get("Password"));
                        done = "passwordresetcomplete";
                    }
                } else {
                    message = "No account has that account number.";
                    for (String key : data.stringPropertyNames()) {
                        if (key.startsWith("account.") && key.endsWith(".AccountID") && data.getProperty(key).equals(fields.get("AccountID"))
                                && data.getProperty(key.substring(0, key.length() - "AccountID".length()) + "Password") != null) {
                            message = "Your username is " + key.substring("account.".length(), key.length() - ".AccountID".length()) + ".";
                        }
                    }
                }
            }
            if (done != null) {
                exchange.getResponseHeaders().set("Location", "/portal/account/" + page + "?moworkflow=" + done);
                exchange.sendResponseHeaders(303, -1);
                exchange.close();
                return;
            }
        }
        StringBuilder html = new StringBuilder("<html><head><title>" + escape(page) + "</title></head><body><p>" + escape(message)
                + "</p><form method=\"post\">");
        for (int i = 1; i < form.length; i++) {
            html.append("<label>").append(form[i]).append(" <input name=\"").append(form[i]).append("\"></label>");
        }
        html.append("<button type=\"submit\">OK</button></form></body></html>");
        byte[] bytes = html.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    /** A portal page, served once for the token GetMyChartLoginToken issued. */
    private void webPage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String token = query != null && query.startsWith("token=") ? query.substring("token=".length()) : null;
        String grant = token == null ? null : webTokens.remove(token);
        if (grant == null) {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            send(exchange, 403, "", null);
            return;
        }
        String[] parts = grant.split("\\|");
        String name = data.getProperty("account." + parts[0] + ".Name", parts[0]);
        String html = "<html><body><h1>" + escape(parts[1]) + "</h1><p>" + escape(name) + " - " + escape(parts[2]) + "</p></body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    /**
     * Checks the credentials against the accounts held; a good login opens a session with a new
     * ticket, a bad one answers Status Failed.
     */
    private void authenticate(HttpExchange exchange, byte[] body) throws Exception {
        Document request = parse(body);
        String username = childText(request, "Username");
        String password = childText(request, "Password");
        String prefix = "account." + username + ".";
        StringBuilder xml = new StringBuilder("<AuthenticateResponse xmlns=\"" + ns("2010") + "\">");
        if (username == null || password == null || !password.equals(data.getProperty(prefix + "Password"))) {
            xml.append(text("Status", "Failed"));
            xml.append("</AuthenticateResponse>");
            send(exchange, 200, xml.toString(), null);
            return;
        }
        issueTicket(exchange, username);
    }

    /**
     * The passcode/biometric login: the username, this device's ID and the AuthenticationToken that
     * auth/device/add gave the device; a match signs in as the password does, else Failed.
     */
    private void deviceAuthenticate(HttpExchange exchange, byte[] body) throws Exception {
        Document request = parse(body);
        String username = childText(request, "Username");
        String id = childText(request, "DeviceID");
        String token = childText(request, "AuthenticationToken");
        String accountId = username == null ? null : data.getProperty("account." + username + ".AccountID");
        if (accountId != null && id != null && token != null && !token.isEmpty()) {
            for (Map<String, String> device : snapshot(recordsOf("device.", accountId))) {
                if (id.equalsIgnoreCase(device.get("ID")) && token.equals(device.get("_Token"))) {
                    issueTicket(exchange, username);
                    return;
                }
            }
        }
        send(exchange, 200, "<AuthenticateResponse xmlns=\"" + ns("2010") + "\">" + text("Status", "Failed")
                + "</AuthenticateResponse>", null);
    }

    /** A signed-in user's new session: its ticket and the account's AuthenticateResponse. */
    private void issueTicket(HttpExchange exchange, String username) throws Exception {
        String prefix = "account." + username + ".";
        StringBuilder xml = new StringBuilder("<AuthenticateResponse xmlns=\"" + ns("2010") + "\">");
        String ticket = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session(username);
        session.expiresAt = System.currentTimeMillis() + ticketTimeoutMillis();
        sessions.put(ticket, session);

        xml.append(text("Status", "Success"));
        xml.append(text("Ticket", ticket));
        xml.append(text("Method", "1"));
        xml.append(text("TicketTimeout", data.getProperty("ticket.TicketTimeout", "20")));
        xml.append(text("DeviceTimeout", data.getProperty("ticket.DeviceTimeout", "15")));
        xml.append(text("AccountID", data.getProperty(prefix + "AccountID", "")));
        xml.append(text("Name", data.getProperty(prefix + "Name", "")));
        String displayName = displayNames.get(data.getProperty(prefix + "AccountID", ""));
        if (displayName != null) {
            xml.append(text("DisplayName", displayName));
        }
        xml.append(text("IsPatient", data.getProperty(prefix + "IsPatient", "true")));
        xml.append(text("AllowRxRefill", data.getProperty(prefix + "AllowRxRefill", "false")));
        xml.append(text("ShowTerms", data.getProperty(prefix + "ShowTerms", "DoNotShow")));
        // A login in its patient's current hospital stay (InStay; the stay as MyChartNow/GetOnboarding picks it) gets the stay's context.
        if (Boolean.parseBoolean(data.getProperty(prefix + "InStay"))) {
            for (Map<String, String> stay : snapshot(recordsOf("nowstay.", data.getProperty(prefix + "AccountID", "")))) {
                if (!stay.containsKey("EndInstant") || java.time.Instant.parse(stay.get("EndInstant")).isAfter(java.time.Instant.now())) {
                    xml.append(text("NowContextId", stay.getOrDefault("NowContextID", "")));
                    break;
                }
            }
        }
        // Two-factor at login: TwoFactorStatus 1 (code to be sent) etc.; 0, 2 (not required) and 5 (disabled) need no code.
        String twoFactor = data.getProperty(prefix + "TwoFactorStatus");
        if (twoFactor != null) {
            for (String field : new String[]{"TwoFactorStatus", "TwoFactorAllowedDestinations", "MaskedEmail", "MaskedPhone", "AllowTrustedDevices"}) {
                xml.append(text(field, data.getProperty(prefix + field, "")));
            }
            session.twoFactorPending = !twoFactor.equals("0") && !twoFactor.equals("2") && !twoFactor.equals("5");
            session.twoFactorEnrollment = twoFactor.equals("8");
        }
        for (int year = 2011; year <= 2021; year++) {
            xml.append(text("Available" + year + "Features", data.getProperty(prefix + "Available" + year + "Features", "0")));
        }
        xml.append("<EnabledFeatures>");
        if (!data.getProperty(prefix + "Proxies", "").isEmpty()) {
            xml.append(text("string", "PROXYACCESS"));
        }
        for (String key : data.getProperty(prefix + "EnabledFeatures", "").split(",")) {
            if (!key.trim().isEmpty()) {
                xml.append(text("string", key.trim()));
            }
        }
        xml.append("</EnabledFeatures>");
        xml.append("</AuthenticateResponse>");
        send(exchange, 200, xml.toString(), null);
    }

    /**
     * The ticket of the Authorization header ("MyChart user:ticket:method") when it is live and
     * belongs to that user; each good call extends its life.
     */
    private String checkTicket(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("MyChart ")) {
            return null;
        }
        String[] parts = header.substring("MyChart ".length()).split(":");
        if (parts.length == 1) {
            // The JSON services send the ticket alone.
            parts = new String[]{null, parts[0]};
        }
        Session session = sessions.get(parts[1]);
        long now = System.currentTimeMillis();
        if (session == null || (parts[0] != null && !session.username.equals(parts[0]))) {
            return null;
        }
        if (session.expiresAt < now) {
            sessions.remove(parts[1]);
            return null;
        }
        session.expiresAt = now + ticketTimeoutMillis();
        return parts[1];
    }

    private long ticketTimeoutMillis() {
        return Long.parseLong(data.getProperty("ticket.TicketTimeout", "20")) * 60 * 1000;
    }

    /** The patients whose records the user may open for others (proxy accesses). */
    private String patientAccesses(String username, String year) {
        StringBuilder xml = new StringBuilder("<ArrayOfPatientAccess xmlns=\"" + ns(year) + "\">");
        for (String accountId : proxies(username)) {
            xml.append("<PatientAccess>");
            xml.append(text("AccountID", accountId));
            xml.append(text("Name", data.getProperty("patient." + accountId + ".Name", "")));
            if (displayNames.containsKey(accountId)) {
                xml.append(text("DisplayName", displayNames.get(accountId)));
            }
            xml.append(text("Status", data.getProperty("patient." + accountId + ".Status", "Active")));
            // The security points of the record for this user (the app reads both lists as always there).
            xml.append("<EnabledFeatures>");
            for (String key : features("patient." + accountId + ".")) {
                xml.append(text("string", key));
            }
            xml.append("</EnabledFeatures><DisabledFeatures></DisabledFeatures>");
            xml.append("</PatientAccess>");
        }
        xml.append("</ArrayOfPatientAccess>");
        return xml.toString();
    }

    /** The security points under prefix + "EnabledFeatures" (a comma list). */
    private List<String> features(String prefix) {
        List<String> keys = new ArrayList<>();
        for (String key : data.getProperty(prefix + "EnabledFeatures", "").split(",")) {
            if (!key.trim().isEmpty()) {
                keys.add(key.trim());
            }
        }
        return keys;
    }

    /** The account id at the app's patient index: the user first when a patient, then proxies. */
    private String accountIdAt(String username, int index) {
        List<String> ids = new ArrayList<>();
        if (Boolean.parseBoolean(data.getProperty("account." + username + ".IsPatient", "true"))) {
            ids.add(data.getProperty("account." + username + ".AccountID", ""));
        }
        ids.addAll(proxies(username));
        return index >= 0 && index < ids.size() ? ids.get(index) : null;
    }

    private List<String> proxies(String username) {
        List<String> ids = new ArrayList<>();
        for (String id : data.getProperty("account." + username + ".Proxies", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private String customStrings() {
        StringBuilder xml = new StringBuilder("<dict>");
        for (String key : fields("strings.")) {
            xml.append(text("key", key)).append(text("string", data.getProperty("strings." + key)));
        }
        xml.append("</dict>");
        return xml.toString();
    }

    /** Keeps each WPLog of an AuditLog as "user|entry text". */
    private void logAudit(String username, byte[] body) throws Exception {
        Document log = parse(body);
        for (Node node : descendants(log.getDocumentElement(), "WPLog")) {
            auditLog.add(username + "|" + node.getTextContent().trim());
        }
    }

    /**
     * The patient's care team (JSON): careteam.<account id>.<n>.<field> of the data, "true"/"false" as
     * booleans, and the hidden status the patient set; hidden providers only when asked for.
     */
    private JsonObject patientCareTeam(String accountId, boolean includeHidden) {
        JsonArray providers = new JsonArray();
        String prefix = "careteam." + accountId + ".";
        for (String n : indexes(prefix)) {
            String providerId = data.getProperty(prefix + n + ".ObjectID", n);
            boolean hidden = hiddenProviders.getOrDefault(accountId + "|" + providerId, false);
            if (hidden && !includeHidden) {
                continue;
            }
            JsonObject provider = new JsonObject();
            for (String field : fields(prefix + n + ".")) {
                String value = data.getProperty(prefix + n + "." + field);
                if (value.equals("true") || value.equals("false")) {
                    provider.addProperty(field, Boolean.parseBoolean(value));
                } else {
                    provider.addProperty(field, value);
                }
            }
            provider.addProperty("ProviderCareTeamStatus", hidden ? "1" : "0");
            providers.add(provider);
        }
        JsonObject response = new JsonObject();
        response.add("Providers", providers);
        return response;
    }

    /**
     * The patient's education titles (JSON): education.<account id>.<n>.<field> of the data, "true"/"false" as
     * booleans, under PatientEducationList.ChildEducationElements.
     */
    /**
     * The contents of a title (JSON): educationcontents.<account id>.<n>.<field> of the data whose ElementKey starts
     * with "<title id>^"; a key "title^topic" is a topic, "title^topic^point" a point placed under its topic.
     */
    private JsonObject educationChapters(String accountId, String titleId) {
        JsonArray topics = new JsonArray();
        Map<String, JsonArray> pointsOfTopic = new java.util.HashMap<>();
        String prefix = "educationcontents." + accountId + ".";
        for (String n : indexes(prefix)) {
            String key = data.getProperty(prefix + n + ".ElementKey", "");
            String[] parts = key.split("\\^");
            if (!parts[0].equals(titleId) || parts.length < 2) {
                continue;
            }
            JsonObject element = new JsonObject();
            for (String field : fields(prefix + n + ".")) {
                element.addProperty(field, data.getProperty(prefix + n + "." + field));
            }
            if (parts.length == 2) {
                JsonArray points = pointsOfTopic.computeIfAbsent(key, k -> new JsonArray());
                element.add("ChildEducationElements", points);
                topics.add(element);
            } else {
                pointsOfTopic.computeIfAbsent(parts[0] + "^" + parts[1], k -> new JsonArray()).add(element);
            }
        }
        JsonObject list = new JsonObject();
        list.add("ChildEducationElements", topics);
        JsonObject response = new JsonObject();
        response.add("PatientEducationList", list);
        return response;
    }

    private JsonObject educationTitles(String accountId) {
        JsonArray titles = new JsonArray();
        String prefix = "education." + accountId + ".";
        for (String n : indexes(prefix)) {
            JsonObject title = new JsonObject();
            for (String field : fields(prefix + n + ".")) {
                String value = data.getProperty(prefix + n + "." + field);
                if (value.equals("true") || value.equals("false")) {
                    title.addProperty(field, Boolean.parseBoolean(value));
                } else {
                    title.addProperty(field, value);
                }
            }
            titles.add(title);
        }
        JsonObject list = new JsonObject();
        list.add("ChildEducationElements", titles);
        JsonObject response = new JsonObject();
        response.add("PatientEducationList", list);
        return response;
    }

    /** The data key of a care team provider's ObjectID, or "" when the account has no such provider. */
    private String careTeamKey(String accountId, String providerId) {
        String prefix = "careteam." + accountId + ".";
        for (String n : indexes(prefix)) {
            if (data.getProperty(prefix + n + ".ObjectID", "").equals(providerId)) {
                return prefix + n + ".ObjectID";
            }
        }
        return "";
    }

    /**
     * Sets the status (0 incomplete, 1 completed, 5 skipped) of one instance of a to-do task; false when the task,
     * the instance or the status is unknown.
     */
    private boolean updateTaskStatus(String accountId, JsonObject update) {
        String taskId = update.has("TaskID") && !update.get("TaskID").isJsonNull() ? update.get("TaskID").getAsString() : null;
        String instant = update.has("TaskInstant") && !update.get("TaskInstant").isJsonNull() ? update.get("TaskInstant").getAsString() : null;
        long status = update.has("Status") && !update.get("Status").isJsonNull() ? update.get("Status").getAsLong() : -1;
        Map<String, String> task = findAppointment(recordsOf("todo.", accountId), "TaskID", taskId);
        if (task == null || instant == null || (status != 0 && status != 1 && status != 5)
                || !java.util.Arrays.asList(task.getOrDefault("_Instants", "").replace(" ", "").split(",")).contains(instant)) {
            return false;
        }
        task.put("_Status." + instant, Long.toString(status));
        return true;
    }

    /** The menu items of a group (or the quick links) a user with those 2017 features may see. */
    private JsonArray menuItems(String group, boolean quickLinks, long features) {
        JsonArray items = new JsonArray();
        for (String n : indexes("menuitem.")) {
            String p = "menuitem." + n + ".";
            long feature = Long.parseLong(data.getProperty(p + "Feature", "0"));
            if ((group != null && !group.equals(data.getProperty(p + "Group"))) || (quickLinks && !Boolean.parseBoolean(data.getProperty(p + "QuickLink", "false")))
                    || (feature != 0 && (features & feature) == 0)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("ID", data.getProperty(p + "ID", n));
            item.addProperty("DisplayText", data.getProperty(p + "DisplayText", ""));
            item.addProperty("LaunchUri", data.getProperty(p + "LaunchUri", ""));
            item.addProperty("IconKey", data.getProperty(p + "IconKey", ""));
            JsonArray synonyms = new JsonArray();
            for (String synonym : data.getProperty(p + "Synonyms", "").split(",")) {
                if (!synonym.trim().isEmpty()) {
                    synonyms.add(synonym.trim());
                }
            }
            item.add("Synonyms", synonyms);
            items.add(item);
        }
        return items;
    }

    /** The home page feed items of a patient (FeedItemType names the item's class). */
    private JsonArray feedItems(String accountId) {
        JsonArray items = new JsonArray();
        List<Map<String, String>> messages = snapshot(recordsOf("message.", accountId));
        messages.sort((a, b) -> b.getOrDefault("Date", "").compareTo(a.getOrDefault("Date", "")));
        for (Map<String, String> message : messages) {
            if (message.getOrDefault("_Folder", "1").equals("1") && !message.containsKey("_Deleted") && !Boolean.parseBoolean(message.getOrDefault("Read", "false"))) {
                JsonObject item = feedItem("Message", 1, message.get("ObjectID"), "epichttp://messagedetail?mid=" + message.get("ObjectID"), "Read message");
                String from = message.getOrDefault("From", "").replaceAll("<[^>]*>", "");
                String body = message.getOrDefault("Body", "");
                item.addProperty("SenderDisplayText", from);
                item.addProperty("SubjectDisplayText", message.getOrDefault("Subject", ""));
                item.addProperty("BodyPreviewDisplayText", body.length() > 80 ? body.substring(0, 80) : body);
                item.addProperty("HasNoPreview", body.isEmpty());
                items.add(item);
            }
        }
        for (Map<String, String> result : snapshot(recordsOf("testresult.", accountId))) {
            if (!Boolean.parseBoolean(result.getOrDefault("Read", "false"))) {
                JsonObject item = feedItem("TestResult", 2, result.get("ObjectID"), "epichttp://labdetail?orderid=" + result.get("ObjectID") + "&isOrderIdEncrypted=false", "View result");
                item.addProperty("ResultDetailsDisplayText", result.getOrDefault("Name", ""));
                item.addProperty("ProviderDisplayText", result.getOrDefault("OrderedBy", ""));
                items.add(item);
            }
        }
        Map<String, String> next = null;
        for (Map<String, String> appt : snapshot(appointmentsOf(accountId))) {
            if (!Boolean.parseBoolean(appt.getOrDefault("IsCanceled", "false")) && appt.containsKey("DateTime")
                    && appt.get("DateTime").compareTo(java.time.Instant.now().toString()) > 0 && (next == null || appt.get("DateTime").compareTo(next.get("DateTime")) < 0)) {
                next = appt;
            }
        }
        if (next != null) {
            JsonObject item = feedItem("UpcomingVisit", 3, next.get("CSN"), "epichttp://visitdetails?csn=" + next.get("CSN"), "Details");
            item.addProperty("Csn", next.get("CSN"));
            item.addProperty("VisitTypeDisplayText", next.getOrDefault("VisitType", "").replaceAll("<[^>]*>", ""));
            items.add(item);
        }
        int total = 0;
        int done = 0;
        String today = java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString();
        for (Map<String, String> task : snapshot(recordsOf("todo.", accountId))) {
            for (String instant : task.getOrDefault("_Instants", "").split(",")) {
                if (instant.trim().startsWith(today)) {
                    total++;
                    if (!task.getOrDefault("_Status." + instant.trim(), "0").equals("0")) {
                        done++;
                    }
                }
            }
        }
        if (total > 0) {
            JsonObject item = feedItem("ToDoSummary", 4, "todo-" + today, "epichttp://todo", "Open To Do");
            item.addProperty("TitleDisplayText", "Today's tasks");
            item.addProperty("TotalTasks", total);
            item.addProperty("DoneTasks", done);
            item.addProperty("CompletedText", done + " of " + total + " done");
            items.add(item);
        }
        return items;
    }

    private static JsonObject feedItem(String type, int topicId, String identifier, String uri, String actionText) {
        JsonObject item = new JsonObject();
        item.addProperty("FeedItemType", type);
        item.addProperty("TopicID", topicId);
        item.addProperty("Identifier", identifier);
        JsonObject action = new JsonObject();
        action.addProperty("Uri", uri);
        action.addProperty("DisplayText", actionText);
        action.addProperty("Type", 1); // REDIRECT: the app opens the URI, a deep link
        item.add("PrimaryAction", action);
        return item;
    }

    //region JSON web services

    /**
     * Two-factor settings of a signed-in user (opt-in / opt-out, account settings): the information (AllowOptIn from
     * account.<user>.TwoFactorAllowOptIn, the opted-in state kept in memory, at first account.<user>.TwoFactorOptedIn), the password check (VerifyInformation,
     * Status 1 or 2 IncorrectPassword), a code sent for the workflow and its check, which turns two-factor on or off.
     */
    private void twoFactorSettings(HttpExchange exchange, String service, String username, Session session,
                                   Map<String, JsonElement> request, String ticket) throws IOException {
        String prefix = "account." + username + ".";
        JsonObject answer = new JsonObject();
        if (service.equals("twofactor/gettwofactorinformation") || service.equals("twofactor/getworkflowinformation")) {
            answer.addProperty("AllowOptIn", Boolean.parseBoolean(data.getProperty(prefix + "TwoFactorAllowOptIn", "false")));
            answer.addProperty("IsOptedIn", optedIn(username));
            answer.addProperty("IsTwoFactorRequired", false);
            JsonArray methods = new JsonArray();
            for (String method : data.getProperty(prefix + "TwoFactorAllowedDestinations", "").split(",")) {
                if (!method.trim().isEmpty()) {
                    methods.add(method.trim());
                }
            }
            answer.add("DeliveryMethods", methods);
            answer.addProperty("DefaultDeliveryMethod", methods.size() > 0 ? methods.get(0).getAsString() : "");
            answer.addProperty("MaskedEmail", data.getProperty(prefix + "MaskedEmail", ""));
            answer.addProperty("MaskedPhone", data.getProperty(prefix + "MaskedPhone", ""));
        } else if (service.equals("twofactor/verifyinformation")) {
            String password = request.containsKey("Password") && !request.get("Password").isJsonNull() ? request.get("Password").getAsString() : "";
            // Enrollment asks no password: the user has just given it at the login.
            boolean enrollment = session.twoFactorEnrollment && request.containsKey("IsEnrollment") && request.get("IsEnrollment").getAsBoolean();
            answer.addProperty("Status", enrollment || password.equals(data.getProperty(prefix + "Password")) ? 1 : 2);
        } else if (service.equals("twofactor/sendworkflowcode")) {
            String method = request.containsKey("DeliveryMethod") && !request.get("DeliveryMethod").isJsonNull() ? request.get("DeliveryMethod").getAsString() : "";
            boolean allowed = !method.isEmpty() && ("," + data.getProperty(prefix + "TwoFactorAllowedDestinations", "") + ",").contains("," + method + ",");
            if (allowed) {
                session.twoFactorCode = String.format("%06d", new java.util.Random().nextInt(1000000));
            }
            answer.addProperty("Status", allowed ? 1 : 3);
        } else if (service.equals("twofactor/authenticateworkflowcode")) {
            String code = request.containsKey("Code") && !request.get("Code").isJsonNull() ? request.get("Code").getAsString() : "";
            int status = session.twoFactorCode == null ? 3 : session.twoFactorCode.equals(code) ? 1 : 2;
            if (status == 1) {
                session.twoFactorCode = null;
                if (request.containsKey("IsOptInOrOut") && request.get("IsOptInOrOut").getAsBoolean()) {
                    twoFactorOptedIn.put(username, !optedIn(username));
                } else if (session.twoFactorEnrollment) {
                    session.twoFactorEnrollment = false;
                    session.twoFactorPending = false;
                    twoFactorOptedIn.put(username, true);
                }
            }
            answer.addProperty("Status", status);
        } else {
            sendJson(exchange, 404, null, ticket);
            return;
        }
        sendJson(exchange, 200, answer, ticket);
    }

    private void jsonWebService(HttpExchange exchange, String year, int patientIndex, String service,
                                Map<String, JsonElement> request) throws IOException {
        if (service.equals("authenticate") && year.equals("2010")) {
            authenticateJson(exchange, request);
            return;
        }
        String ticket = checkTicket(exchange);
        if (ticket == null) {
            sendJson(exchange, 401, null, null);
            return;
        }
        String username = sessions.get(ticket).username;
        Session session = sessions.get(ticket);
        if (service.equals("twofactor/sendcode")) {
            // The code goes to the user's email or phone; here it is kept for getTwoFactorCode. Status 1 delivered,
            // 3 for a method the account does not allow.
            String method = request.containsKey("DeliveryMethod") && !request.get("DeliveryMethod").isJsonNull() ? request.get("DeliveryMethod").getAsString() : "";
            boolean allowed = !method.isEmpty() && ("," + data.getProperty("account." + username + ".TwoFactorAllowedDestinations", "") + ",").contains("," + method + ",");
            if (allowed) {
                session.twoFactorCode = String.format("%06d", new java.util.Random().nextInt(1000000));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", allowed ? 1 : 3);
            sendJson(exchange, 200, answer, ticket);
            return;
        } else if (service.equals("twofactor/authenticatecode")) {
            // Status 1 Success (the session is fully open), 2 WrongCode, 3 CodeExpired (no code was sent).
            String code = request.containsKey("Code") && !request.get("Code").isJsonNull() ? request.get("Code").getAsString() : "";
            int status = session.twoFactorCode == null ? 3 : session.twoFactorCode.equals(code) ? 1 : 2;
            if (status == 1) {
                session.twoFactorPending = false;
                session.twoFactorCode = null;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Status", status);
            sendJson(exchange, 200, answer, ticket);
            return;
        } else if (session.twoFactorPending && !(session.twoFactorEnrollment && service.startsWith("twofactor/"))) {
            sendJson(exchange, 401, null, null);
            return;
        }
        if (service.startsWith("twofactor/")) {
            twoFactorSettings(exchange, service, username, session, request, ticket);
            return;
        }
        if (service.startsWith("todo/") && request.containsKey("NowEncounterCSN")) {
            // Asked for in a stay's context (the request names the stay, the app's BedsideContext): sendJson answers
            // in the bedside wrapper {"Response": ...}.
            bedsideExchanges.add(exchange);
        }
        if (service.equals("patientaccesses")) {
            JsonArray accesses = new JsonArray();
            for (String accountId : proxies(username)) {
                JsonObject access = new JsonObject();
                access.addProperty("AccountID", accountId);
                access.addProperty("Name", data.getProperty("patient." + accountId + ".Name", ""));
                access.addProperty("Status", data.getProperty("patient." + accountId + ".Status", "Active"));
                JsonObject features = new JsonObject();
                JsonArray enabled = new JsonArray();
                features("patient." + accountId + ".").forEach(enabled::add);
                features.add("EnabledFeatures", enabled);
                features.add("DisabledFeatures", new JsonArray());
                access.add("FeatureInformation", features);
                accesses.add(access);
            }
            sendJson(exchange, 200, accesses, ticket);
        } else if (service.equals("getmychartlogintoken") || service.equals("getmycharturl")) {
            // GetMyChartUrl is for the user's own record; GetMyChartLoginToken names the patient index.
            String accountId = accountIdAt(username, service.equals("getmycharturl") ? 0 : patientIndex);
            String mode = request.containsKey("Mode") && !request.get("Mode").isJsonNull() ? request.get("Mode").getAsString() : null;
            if (accountId == null || mode == null || mode.isEmpty()) {
                sendJson(exchange, 400, null, ticket);
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            webTokens.put(token, username + "|" + mode + "|" + accountId);
            JsonObject response = new JsonObject();
            response.addProperty("RedirectURL", "http://127.0.0.1:" + getPort() + "/portal/web/" + mode + "?token=" + token);
            JsonArray hosts = new JsonArray();
            hosts.add("127.0.0.1");
            response.add("AllowedHosts", hosts);
            response.addProperty("LaunchOutsideApp", false);
            if (service.equals("getmychartlogintoken")) {
                response.add("SSOParams", new JsonArray());
                response.addProperty("IsSSOPost", false);
            }
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("pushnotification/pushnotificationdetails")) {
            // A sent push notification's details (pushnote.<PushNotificationID>.<field>: DeepLinkURL, FocusWPR).
            String id = request.containsKey("PushNotificationID") && !request.get("PushNotificationID").isJsonNull() ? request.get("PushNotificationID").getAsString() : "";
            if (fields("pushnote." + id + ".").isEmpty()) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            JsonObject note = new JsonObject();
            for (String field : fields("pushnote." + id + ".")) {
                note.addProperty(field, data.getProperty("pushnote." + id + "." + field));
            }
            note.addProperty("PushNotificationID", id);
            JsonObject response = new JsonObject();
            response.add("PushNotification", note);
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("token/create")) {
            // A restricted-access token of that type (TokenType) for the signed-in user; a new one for each request.
            String type = request.containsKey("TokenType") && !request.get("TokenType").isJsonNull() ? request.get("TokenType").getAsString() : "";
            String token = UUID.randomUUID().toString();
            restrictedTokens.put(token, username + "|" + type);
            JsonObject response = new JsonObject();
            response.addProperty("Token", token);
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("careteam/getpatientcareteam")) {
            String accountId = accountIdAt(username, patientIndex);
            boolean includeHidden = !request.containsKey("IncludeHidden") || request.get("IncludeHidden").getAsBoolean();
            sendJson(exchange, accountId == null ? 404 : 200, accountId == null ? null : patientCareTeam(accountId, includeHidden), ticket);
        } else if (service.equals("education/geteducationtitles")) {
            String accountId = accountIdAt(username, patientIndex);
            sendJson(exchange, accountId == null ? 404 : 200, accountId == null ? null : educationTitles(accountId), ticket);
        } else if (service.equals("education/geteducationchapters")) {
            // The contents of one title (PatientToken = the title's ElementId): its topics and their points.
            String accountId = accountIdAt(username, patientIndex);
            String titleId = request.containsKey("PatientToken") && !request.get("PatientToken").isJsonNull() ? request.get("PatientToken").getAsString() : "";
            sendJson(exchange, accountId == null ? 404 : 200, accountId == null ? null : educationChapters(accountId, titleId), ticket);
        } else if (service.equals("careteam/getencountercareteam")) {
            // The treatment team of the stay (NowEncounterCSN): its treatmentteam.<account>.<n> records (_Encounter = the
            // CSN), each with the record's fields ("true"/"false" as booleans); in the bedside wrapper like GetProviderProfile.
            String accountId = accountIdAt(username, patientIndex);
            String csn = request.containsKey("NowEncounterCSN") && !request.get("NowEncounterCSN").isJsonNull() ? request.get("NowEncounterCSN").getAsString() : null;
            JsonArray providers = new JsonArray();
            for (Map<String, String> record : accountId == null ? Collections.<Map<String, String>>emptyList() : snapshot(recordsOf("treatmentteam.", accountId))) {
                if (csn != null && csn.equals(record.get("_Encounter"))) {
                    JsonObject provider = new JsonObject();
                    for (Map.Entry<String, String> field : record.entrySet()) {
                        if (!field.getKey().startsWith("_")) {
                            String value = field.getValue();
                            if (value.equals("true") || value.equals("false")) {
                                provider.addProperty(field.getKey(), Boolean.parseBoolean(value));
                            } else {
                                provider.addProperty(field.getKey(), value);
                            }
                        }
                    }
                    providers.add(provider);
                }
            }
            JsonObject team = new JsonObject();
            team.add("Providers", providers);
            JsonObject wrapper = new JsonObject();
            wrapper.add("Response", team);
            sendJson(exchange, accountId == null ? 404 : 200, accountId == null ? null : wrapper, ticket);
        } else if (service.equals("careteam/getproviderprofile")) {
            // One provider of the stay's treatment team (treatmentteam.<account>.<n>, _Encounter = the stay's CSN, ObjectID):
            // the record's fields, "true"/"false" as booleans, and the bio questions (_Question.<i>, _Answer.<i>);
            // a provider the stay doesn't have gives 404.
            String accountId = accountIdAt(username, patientIndex);
            String csn = request.containsKey("NowEncounterCSN") && !request.get("NowEncounterCSN").isJsonNull() ? request.get("NowEncounterCSN").getAsString() : null;
            String providerId = request.containsKey("ProviderID") && !request.get("ProviderID").isJsonNull() ? request.get("ProviderID").getAsString() : null;
            Map<String, String> member = null;
            for (Map<String, String> record : accountId == null ? Collections.<Map<String, String>>emptyList() : snapshot(recordsOf("treatmentteam.", accountId))) {
                if (csn != null && csn.equals(record.get("_Encounter")) && providerId != null && providerId.equals(record.get("ObjectID"))) {
                    member = record;
                }
            }
            if (member == null) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            JsonObject profile = new JsonObject();
            for (Map.Entry<String, String> field : member.entrySet()) {
                if (!field.getKey().startsWith("_")) {
                    String value = field.getValue();
                    if (value.equals("true") || value.equals("false")) {
                        profile.addProperty(field.getKey(), Boolean.parseBoolean(value));
                    } else {
                        profile.addProperty(field.getKey(), value);
                    }
                }
            }
            JsonArray questions = new JsonArray();
            for (int i = 1; member.containsKey("_Question." + i); i++) {
                JsonObject question = new JsonObject();
                question.addProperty("Question", member.get("_Question." + i));
                question.addProperty("Answer", member.getOrDefault("_Answer." + i, ""));
                questions.add(question);
            }
            profile.add("AboutMeQuestions", questions);
            // Asked for by the stay's context (the app's BedsideContext), so in the bedside wrapper: {"Response": ...}.
            JsonObject wrapper = new JsonObject();
            wrapper.add("Response", profile);
            sendJson(exchange, 200, wrapper, ticket);
        } else if (service.equals("careteam/updateprovidervisibility")) {
            String accountId = accountIdAt(username, patientIndex);
            String providerId = request.containsKey("ProviderID") && !request.get("ProviderID").isJsonNull() ? request.get("ProviderID").getAsString() : "";
            if (accountId == null || careTeamKey(accountId, providerId).isEmpty()) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            hiddenProviders.put(accountId + "|" + providerId, request.containsKey("Status") && request.get("Status").getAsInt() == 1);
            JsonObject response = new JsonObject();
            response.addProperty("Success", true);
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("homepage/getmenus")) {
            // The menu groups (menugroup.<n>.DisplayText) with their items (menuitem.<n>: Group, ID, DisplayText,
            // LaunchUri, IconKey, Synonyms, Feature) and each person's quick links (items with QuickLink=true). An item
            // naming a Feature shows only to a user whose Available2017Features has that bit.
            long features = Long.parseLong(data.getProperty("account." + username + ".Available2017Features", "0"));
            JsonArray groups = new JsonArray();
            for (String g : indexes("menugroup.")) {
                JsonObject group = new JsonObject();
                group.addProperty("DisplayText", data.getProperty("menugroup." + g + ".DisplayText", ""));
                group.add("MenuItems", menuItems(g, false, features));
                groups.add(group);
            }
            JsonArray quickLinks = new JsonArray();
            List<String> people = new ArrayList<>();
            for (int i = 0; accountIdAt(username, i) != null; i++) {
                people.add(accountIdAt(username, i));
            }
            for (String person : people) {
                JsonObject links = new JsonObject();
                links.addProperty("PersonID", person);
                links.add("MenuItems", menuItems(null, true, features));
                quickLinks.add(links);
            }
            JsonObject response = new JsonObject();
            response.add("MenuGroups", groups);
            response.add("QuickLinks", quickLinks);
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("homepage/auditmenuactions")) {
            // The home page menu's audit events (searches, selections): each kept in the audit log as
            // "user|menu <CurrentMenuAction> <QueryTerm> <SelectedMenu's SearchMenuId>".
            JsonElement events = request.get("Events");
            if (events == null || !events.isJsonArray()) {
                sendJson(exchange, 400, null, ticket);
                return;
            }
            for (JsonElement element : events.getAsJsonArray()) {
                JsonObject event = element.getAsJsonObject();
                JsonElement selected = event.has("SelectedMenu") && event.get("SelectedMenu").isJsonObject()
                        ? event.getAsJsonObject("SelectedMenu").get("SearchMenuId") : null;
                auditLog.add(username + "|menu " + (event.has("CurrentMenuAction") ? event.get("CurrentMenuAction").getAsInt() : -1) + " "
                        + (event.has("QueryTerm") ? event.get("QueryTerm").getAsString() : "") + " " + (selected == null ? "" : selected.getAsString()));
            }
            sendJson(exchange, 200, new JsonObject(), ticket);
        } else if (service.equals("homepage/getmixeditemfeed")) {
            // The home page feed of each person the user may open, made from their records: unread messages and
            // results, the next upcoming visit that is not canceled, and a summary of today's to-do tasks.
            JsonArray subjects = new JsonArray();
            for (int i = 0; accountIdAt(username, i) != null; i++) {
                String accountId = accountIdAt(username, i);
                JsonObject subject = new JsonObject();
                subject.addProperty("AccountID", accountId);
                subject.add("FeedItems", feedItems(accountId));
                subjects.add(subject);
            }
            JsonObject response = new JsonObject();
            response.add("Subjects", subjects);
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("testresults/gettestresultlist") || service.equals("(null)") || service.startsWith("testresults/page/")) {
            // Every result at once (no next page); Read turns true once the detail (testDetail) was opened. The paged list
            // (first page "(null)", then the NextLabLink given while further results remain) is the user's own record, 10 a page.
            boolean paged = !service.startsWith("testresults/get");
            String accountId = accountIdAt(username, paged ? 0 : patientIndex);
            if (accountId == null) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            List<Map<String, String>> results = snapshot(recordsOf("testresult.", accountId));
            int from = service.startsWith("testresults/page/") ? Integer.parseInt(service.substring(17)) : 0;
            int to = paged ? Math.min(results.size(), from + 10) : results.size();
            JsonArray tests = new JsonArray();
            for (Map<String, String> result : results.subList(Math.min(from, to), to)) {
                JsonObject test = new JsonObject();
                for (String field : new String[]{"ObjectID", "Name", "DAT", "OrderedBy", "Status", "PreviewName", "PreviewBody"}) {
                    if (result.containsKey(field)) {
                        test.addProperty(field, result.get(field));
                    }
                }
                for (String field : new String[]{"IsAbnormal", "Read", "HideDetails", "IsResultTimeNull"}) {
                    test.addProperty(field, Boolean.parseBoolean(result.getOrDefault(field, "false")));
                }
                test.addProperty("ResultType", Integer.parseInt(result.getOrDefault("ResultType", "0")));
                if (result.containsKey("ResultDate")) {
                    // With its offset: the app's local-date reader (AdjustedLocalDate) reads the offset of the date.
                    test.addProperty("ResultDate", "/Date(" + java.time.Instant.parse(result.get("ResultDate")).toEpochMilli() + "+0000)/");
                }
                tests.add(test);
            }
            JsonObject response = new JsonObject();
            response.add("TestList", tests);
            response.add("nextLabMap", new JsonArray());
            if (paged) {
                response.addProperty("NextLabLink", to < results.size() ? "TestResults/Page/" + to : "");
            }
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("healthsummary/getscreenings")) {
            // The patient's screenings (screening.<account>.<n>: DisplayName, TemplateID, Type, Status, Instructions).
            String accountId = accountIdAt(username, patientIndex);
            if (accountId == null) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            JsonArray screenings = new JsonArray();
            for (Map<String, String> record : snapshot(recordsOf("screening.", accountId))) {
                JsonObject screening = new JsonObject();
                for (String field : new String[]{"DisplayName", "TemplateID", "Instructions"}) {
                    screening.addProperty(field, record.getOrDefault(field, ""));
                }
                screening.addProperty("Type", Integer.parseInt(record.getOrDefault("Type", "0")));
                screening.addProperty("Status", Integer.parseInt(record.getOrDefault("Status", "0")));
                screenings.add(screening);
            }
            JsonObject response = new JsonObject();
            response.add("Screenings", screenings);
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("todo/gettasklist") || service.equals("todo/gettodosummary")) {
            // The patient's to-do tasks, each with its instances (todo.<account>.<n>._Instants) and their status
            // (0 incomplete, 1 completed, 5 skipped) as UpdateTaskStatus(es) left them, and a questionnaire's series.
            String accountId = accountIdAt(username, patientIndex);
            if (accountId == null) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            JsonArray tasks = new JsonArray();
            for (Map<String, String> record : snapshot(recordsOf("todo.", accountId))) {
                JsonObject task = new JsonObject();
                task.addProperty("TaskID", record.get("TaskID"));
                task.addProperty("Title", record.getOrDefault("Title", ""));
                task.addProperty("TaskDescription", record.getOrDefault("TaskDescription", ""));
                task.addProperty("FrequencyDescription", record.getOrDefault("FrequencyDescription", ""));
                task.addProperty("IsPatientCreated", record.containsKey("_Json"));
                if (record.containsKey("_QuestionnaireIDs")) {
                    // A persistent questionnaire: its series (_SeriesAnswerID, _QuestionnaireIDs, _SeriesType 1 general, 2 symptom).
                    JsonObject series = new JsonObject();
                    series.addProperty("SeriesAnswerID", record.getOrDefault("_SeriesAnswerID", ""));
                    JsonArray ids = new JsonArray();
                    for (String id : record.get("_QuestionnaireIDs").split(",")) {
                        ids.add(id.trim());
                    }
                    series.add("QuestionnaireIDs", ids);
                    JsonObject seriesType = new JsonObject();
                    seriesType.addProperty("Value", Integer.parseInt(record.getOrDefault("_SeriesType", "1")));
                    series.add("PersistentQuestionnaireType", seriesType);
                    task.add("QuestionnaireSeries", series);
                }
                JsonObject docType = new JsonObject();
                docType.addProperty("Value", Integer.parseInt(record.getOrDefault("DocType", "0")));
                task.add("DocType", docType);
                JsonArray instances = new JsonArray();
                for (String instant : record.getOrDefault("_Instants", "").split(",")) {
                    if (instant.trim().isEmpty()) {
                        continue;
                    }
                    JsonObject instance = new JsonObject();
                    instance.addProperty("TaskInstant", instant.trim());
                    instance.addProperty("DueTime", "/Date(" + java.time.Instant.parse(instant.trim()).toEpochMilli() + ")/");
                    instance.addProperty("IsActionable", true);
                    JsonObject status = new JsonObject();
                    status.addProperty("Value", Integer.parseInt(record.getOrDefault("_Status." + instant.trim(), "0")));
                    instance.add("TaskStatus", status);
                    instances.add(instance);
                }
                task.add("TaskInstances", instances);
                task.addProperty("Occurrences", instances.size());
                tasks.add(task);
            }
            JsonObject response = new JsonObject();
            response.add("Tasks", tasks);
            if (service.equals("todo/gettodosummary")) {
                response.add("Appointments", new JsonArray());
                response.add("HealthAdvisories", new JsonArray());
                response.addProperty("IsNotifOn", true);
            }
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("todo/audittaskactions")) {
            // What the user did with task instances (Actions: TaskID, TaskInstant, Action; 21 = viewed): each action on
            // an instance of the patient's to-do tasks kept in the audit log as "user|task <TaskID> <TaskInstant> <Action>".
            String accountId = accountIdAt(username, patientIndex);
            JsonElement actions = request.get("Actions");
            if (accountId == null || actions == null || !actions.isJsonArray()) {
                sendJson(exchange, accountId == null ? 404 : 400, null, ticket);
                return;
            }
            boolean all = actions.getAsJsonArray().size() > 0;
            for (JsonElement element : actions.getAsJsonArray()) {
                JsonObject action = element.getAsJsonObject();
                String taskId = action.has("TaskID") ? action.get("TaskID").getAsString() : "";
                String instant = action.has("TaskInstant") ? action.get("TaskInstant").getAsString() : "";
                Map<String, String> task = findAppointment(recordsOf("todo.", accountId), "TaskID", taskId);
                boolean known = task != null && ("," + task.getOrDefault("_Instants", "").replace(" ", "") + ",").contains("," + instant + ",");
                if (known) {
                    auditLog.add(username + "|task " + taskId + " " + instant + " " + (action.has("Action") ? action.get("Action").getAsInt() : -1));
                }
                all &= known;
            }
            JsonObject response = new JsonObject();
            response.addProperty("Success", all);
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("todo/gettodochanges") || service.equals("todo/setchangeviewed")) {
            // Changes to the patient's to-do list (todochange.<account>.<n>: ChangeID, ChangeDAT, ChangeInstant, _Reasons
            // ('|' list), _TasksAdded (TaskIDs of todo.<account>)), newest first, at most MaxChanges of the last MaxDays
            // days. SetChangeViewed marks the change of that ChangeID and ChangeDate (ChangeDAT) viewed (its IsViewed flag is
            // not read: the to-do screen sends false when the user opens a change, ToDoComponentHostFragment.updateTaskStatus).
            String accountId = accountIdAt(username, patientIndex);
            if (accountId == null) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            List<Map<String, String>> changes = recordsOf("todochange.", accountId);
            JsonObject response = new JsonObject();
            if (service.equals("todo/setchangeviewed")) {
                String id = request.containsKey("ChangeID") && !request.get("ChangeID").isJsonNull() ? request.get("ChangeID").getAsString() : "";
                String dat = request.containsKey("ChangeDate") && !request.get("ChangeDate").isJsonNull() ? request.get("ChangeDate").getAsString() : "";
                Map<String, String> change = findAppointment(changes, "ChangeID", id);
                boolean ok = change != null && dat.equals(change.get("ChangeDAT"));
                if (ok) {
                    change.put("_Viewed", "true");
                }
                response.addProperty("Success", ok);
                sendJson(exchange, 200, response, ticket);
                return;
            }
            int max = request.containsKey("MaxChanges") ? request.get("MaxChanges").getAsInt() : Integer.MAX_VALUE;
            int days = request.containsKey("MaxDays") ? request.get("MaxDays").getAsInt() : Integer.MAX_VALUE;
            java.time.Instant since = java.time.Instant.now().minus(java.time.Duration.ofDays(Math.min(days, 36500)));
            List<Map<String, String>> recent = new ArrayList<>();
            for (Map<String, String> change : snapshot(changes)) {
                if (!java.time.Instant.parse(change.get("ChangeInstant")).isBefore(since)) {
                    recent.add(change);
                }
            }
            recent.sort((a, b) -> b.get("ChangeInstant").compareTo(a.get("ChangeInstant")));
            JsonArray list = new JsonArray();
            for (Map<String, String> change : recent.subList(0, Math.min(max, recent.size()))) {
                JsonObject record = new JsonObject();
                record.addProperty("ChangeID", change.get("ChangeID"));
                record.addProperty("ChangeDAT", change.get("ChangeDAT"));
                record.addProperty("ChangeInstant", "/Date(" + java.time.Instant.parse(change.get("ChangeInstant")).toEpochMilli() + ")/");
                record.addProperty("ViewedByUser", change.containsKey("_Viewed"));
                JsonArray reasons = new JsonArray();
                for (String reason : change.getOrDefault("_Reasons", "").split("\\|")) {
                    if (!reason.trim().isEmpty()) {
                        reasons.add(reason.trim());
                    }
                }
                record.add("ChangeReason", reasons);
                JsonArray added = new JsonArray();
                for (String taskId : change.getOrDefault("_TasksAdded", "").split(",")) {
                    Map<String, String> todo = findAppointment(recordsOf("todo.", accountId), "TaskID", taskId.trim());
                    if (todo != null) {
                        JsonObject task = new JsonObject();
                        task.addProperty("TaskID", todo.get("TaskID"));
                        task.addProperty("Title", todo.getOrDefault("Title", ""));
                        JsonObject docType = new JsonObject();
                        docType.addProperty("Value", Integer.parseInt(todo.getOrDefault("DocType", "0")));
                        task.add("DocType", docType);
                        added.add(task);
                    }
                }
                JsonArray actions = new JsonArray();
                if (added.size() > 0) {
                    JsonObject action = new JsonObject();
                    action.addProperty("ChangeActionType", 1);
                    action.add("TasksAdded", added);
                    actions.add(action);
                }
                record.add("ChangeActions", actions);
                list.add(record);
            }
            response.add("ToDoChanges", list);
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("todo/gettaskprogress")) {
            // Per task category (ContentType = the task's DocType category; -1 all of them), the instances due in the last
            // Days days up to now (Total) and how many of them are completed (Complete).
            String accountId = accountIdAt(username, patientIndex);
            if (accountId == null) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            int days = request.containsKey("Days") ? request.get("Days").getAsInt() : 0;
            java.time.Instant now = java.time.Instant.now();
            java.time.Instant since = now.minus(java.time.Duration.ofDays(days));
            Map<Integer, int[]> counts = new TreeMap<>();
            for (Map<String, String> task : snapshot(recordsOf("todo.", accountId))) {
                for (String instant : task.getOrDefault("_Instants", "").split(",")) {
                    if (instant.trim().isEmpty()) {
                        continue;
                    }
                    java.time.Instant due = java.time.Instant.parse(instant.trim());
                    if (due.isBefore(since) || due.isAfter(now)) {
                        continue;
                    }
                    int[] count = counts.computeIfAbsent(Integer.parseInt(task.getOrDefault("DocType", "0")), k -> new int[2]);
                    count[1]++;
                    if (task.getOrDefault("_Status." + instant.trim(), "0").equals("1")) {
                        count[0]++;
                    }
                }
            }
            int[] overall = new int[2];
            for (int[] count : counts.values()) {
                overall[0] += count[0];
                overall[1] += count[1];
            }
            counts.put(-1, overall);
            JsonArray progress = new JsonArray();
            for (Map.Entry<Integer, int[]> count : counts.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("ContentType", count.getKey());
                item.addProperty("Complete", count.getValue()[0]);
                item.addProperty("Total", count.getValue()[1]);
                progress.add(item);
            }
            JsonObject response = new JsonObject();
            response.add("ProgressList", progress);
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("todo/updatetaskstatus") || service.equals("todo/updatetaskstatuses")) {
            String accountId = accountIdAt(username, patientIndex);
            if (accountId == null) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            JsonArray updates = new JsonArray();
            if (service.equals("todo/updatetaskstatus")) {
                JsonObject update = new JsonObject();
                for (String field : new String[]{"TaskID", "TaskInstant", "Status"}) {
                    if (request.containsKey(field)) {
                        update.add(field, request.get(field));
                    }
                }
                updates.add(update);
            } else if (request.containsKey("Updates") && request.get("Updates").isJsonArray()) {
                updates = request.get("Updates").getAsJsonArray();
            }
            JsonArray results = new JsonArray();
            boolean all = updates.size() > 0;
            for (JsonElement element : updates) {
                JsonObject update = element.getAsJsonObject();
                boolean done = updateTaskStatus(accountId, update);
                all &= done;
                JsonObject result = update.deepCopy();
                result.addProperty("Success", done);
                results.add(result);
            }
            JsonObject response = new JsonObject();
            if (service.equals("todo/updatetaskstatus")) {
                response.addProperty("Success", all);
            } else {
                response.add("Results", results);
            }
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("todo/createpatienttask") || service.equals("todo/getpatientcreatedtasks")
                || service.equals("todo/deletepatienttask")) {
            // Tasks the patient made: kept with the other to-do tasks (one instance at NextDueInstance), so they show
            // in GetTaskList/GetToDoSummary too (one instance at its StartInstant, else NextDueInstance); only these can be
            // listed here or deleted. A task needs a title.
            String accountId = accountIdAt(username, patientIndex);
            if (accountId == null) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            List<Map<String, String>> todos = recordsOf("todo.", accountId);
            JsonObject response = new JsonObject();
            if (service.equals("todo/getpatientcreatedtasks")) {
                JsonArray tasks = new JsonArray();
                for (Map<String, String> record : snapshot(todos)) {
                    if (record.containsKey("_Json")) {
                        tasks.add(JsonParser.parseString(record.get("_Json")));
                    }
                }
                response.add("Tasks", tasks);
            } else if (service.equals("todo/createpatienttask")) {
                JsonObject task = request.containsKey("Task") && request.get("Task").isJsonObject() ? request.get("Task").getAsJsonObject().deepCopy() : null;
                String title = task != null && task.has("Title") && !task.get("Title").isJsonNull() ? task.get("Title").getAsString().trim() : "";
                boolean ok = !title.isEmpty();
                if (ok) {
                    String taskId = "PCT" + nextNumber.getAndIncrement();
                    task.addProperty("TaskID", taskId);
                    task.addProperty("IsPatientCreated", true);
                    Map<String, String> record = new TreeMap<>();
                    record.put("TaskID", taskId);
                    record.put("Title", title);
                    record.put("TaskDescription", task.has("TaskDescription") && !task.get("TaskDescription").isJsonNull() ? task.get("TaskDescription").getAsString() : "");
                    String due = task.has("StartInstant") && !task.get("StartInstant").isJsonNull() ? "StartInstant" : "NextDueInstance";
                    record.put("_Instants", task.has(due) && !task.get(due).isJsonNull()
                            ? java.time.Instant.ofEpochMilli(Long.parseLong(task.get(due).getAsString().replaceAll("[^0-9-]", ""))).toString() : "");
                    record.put("_Json", task.toString());
                    todos.add(record);
                }
                response.addProperty("Success", ok);
            } else {
                String taskId = request.containsKey("TaskID") && !request.get("TaskID").isJsonNull() ? request.get("TaskID").getAsString() : null;
                Map<String, String> task = findAppointment(todos, "TaskID", taskId);
                boolean ok = task != null && task.containsKey("_Json") && todos.remove(task);
                response.addProperty("Success", ok);
            }
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("todo/getnotificationsettings") || service.equals("todo/updatenotificationsettings")) {
            // The patient's reminder settings, kept in memory: every reminder type offered and on, no daily digest, until changed.
            String accountId = accountIdAt(username, patientIndex);
            if (accountId == null) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            JsonObject settings = reminderSettings.computeIfAbsent(accountId, id -> {
                JsonObject initial = new JsonObject();
                initial.addProperty("ReceiveTaskReminders", true);
                initial.addProperty("UseDailyDigest", false);
                initial.addProperty("DailyDigestTimeUTC", "");
                JsonObject setting = new JsonObject();
                for (String type : new String[]{"General", "Medication", "Questionnaire", "Flowsheet", "Education", "Appointment"}) {
                    setting.addProperty("Is" + type + "TaskReminderSupported", true);
                    setting.addProperty("CanChange" + type + "TaskReminder", true);
                    setting.addProperty("Receive" + type + "TaskReminders", true);
                }
                setting.addProperty("IsDailyDigestSupported", true);
                setting.addProperty("CanChangeDailyDigest", true);
                setting.addProperty("ReceiveDailyDigest", false);
                setting.addProperty("DailyDigestTimeUTC", "");
                initial.add("Setting", setting);
                return initial;
            });
            JsonObject response;
            synchronized (settings) {
                if (service.equals("todo/updatenotificationsettings")) {
                    for (String field : new String[]{"ReceiveTaskReminders", "UseDailyDigest", "DailyDigestTimeUTC", "Setting"}) {
                        if (request.containsKey(field) && !request.get(field).isJsonNull()) {
                            settings.add(field, request.get(field));
                        }
                    }
                    response = new JsonObject();
                    response.addProperty("Success", true);
                } else {
                    response = settings.deepCopy();
                }
            }
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("todo/gettimezonesettings")) {
            // The reminders go out in the server's time zone, in a morning and an evening group at their default times.
            JsonObject response = new JsonObject();
            JsonArray groups = new JsonArray();
            for (String[] group : new String[][]{{"1", "Morning", "AM", "28800000"}, {"2", "Evening", "PM", "72000000"}}) {
                JsonObject slot = new JsonObject();
                slot.addProperty("Number", Long.parseLong(group[0]));
                slot.addProperty("Title", group[1]);
                slot.addProperty("Abbreviation", group[2]);
                slot.add("Tasks", new JsonArray());
                slot.addProperty("DefaultTime", "/Date(" + group[3] + ")/");
                groups.add(slot);
            }
            response.add("PersonalizedGroups", groups);
            response.addProperty("NotificationTimeZoneTitle", "America/New_York");
            response.addProperty("ServerTimeZoneTitle", "America/New_York");
            response.addProperty("AlertWhenTimeZoneDiffers", false);
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("todo/gettimezonelist")) {
            JsonObject response = new JsonObject();
            JsonArray zones = new JsonArray();
            for (String zone : new String[]{"America/New_York", "America/Chicago", "America/Denver", "America/Los_Angeles", "Europe/London"}) {
                zones.add(zone);
            }
            response.add("TimeZones", zones);
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("mychartnow/getonboarding")) {
            // The patient's current hospital stay (nowstay.<account>.<n> without an EndInstant in the past) with its
            // features (_Features: activity ids); the to-do, results and messages badges are counted from the records.
            String accountId = accountIdAt(username, patientIndex);
            if (accountId == null) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            JsonObject response = new JsonObject();
            for (Map<String, String> stay : snapshot(recordsOf("nowstay.", accountId))) {
                if (stay.containsKey("EndInstant") && java.time.Instant.parse(stay.get("EndInstant")).isBefore(java.time.Instant.now())) {
                    continue;
                }
                JsonObject encounter = new JsonObject();
                for (String field : new String[]{"ContactSerialNumber", "NowContextID", "DepartmentName", "LocationName", "EncounterURI", "UniqueContactIdentifier"}) {
                    if (stay.containsKey(field)) {
                        encounter.addProperty(field, stay.get(field));
                    }
                }
                for (String field : new String[]{"StartInstant", "EndInstant"}) {
                    if (stay.containsKey(field)) {
                        encounter.addProperty(field, "/Date(" + java.time.Instant.parse(stay.get(field)).toEpochMilli() + ")/");
                    }
                }
                JsonArray features = new JsonArray();
                for (String activity : stay.getOrDefault("_Features", "").split(",")) {
                    if (activity.trim().isEmpty()) {
                        continue;
                    }
                    JsonObject feature = new JsonObject();
                    feature.addProperty("Activity", activity.trim());
                    feature.addProperty("Type", 2);
                    long badge = activity.trim().equals("WB_TODO") ? openTaskInstances(accountId)
                            : activity.trim().equals("WB_RESULTS") ? snapshot(recordsOf("testresult.", accountId)).stream().filter(r -> !Boolean.parseBoolean(r.getOrDefault("Read", "false"))).count()
                            : activity.trim().equals("WB_MESSAGES") ? snapshot(recordsOf("message.", accountId)).stream()
                                    .filter(m -> m.getOrDefault("_Folder", "1").equals("1") && !m.containsKey("_Deleted") && !Boolean.parseBoolean(m.getOrDefault("Read", "false"))).count()
                            : 0;
                    feature.addProperty("BadgeCount", badge);
                    features.add(feature);
                }
                encounter.add("Features", features);
                response.add("Encounter", encounter);
                response.addProperty("OnboardingMessage", stay.getOrDefault("_OnboardingMessage", ""));
                break;
            }
            sendJson(exchange, 200, response, ticket);
        } else if (service.equals("happeningsoon/getmedadmindetails")) {
            // The administrations of one medication order in the patient's stay (medadmin.<account>.<n>, _Encounter =
            // the stay's CSN), due time first; an order the stay doesn't have gives no EventDetails.
            String accountId = accountIdAt(username, patientIndex);
            if (accountId == null) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            String csn = request.containsKey("NowEncounterCSN") && !request.get("NowEncounterCSN").isJsonNull() ? request.get("NowEncounterCSN").getAsString() : null;
            String orderId = request.containsKey("OrderID") && !request.get("OrderID").isJsonNull() ? request.get("OrderID").getAsString() : null;
            List<Map<String, String>> doses = new ArrayList<>();
            for (Map<String, String> dose : snapshot(recordsOf("medadmin.", accountId))) {
                if (orderId != null && orderId.equals(dose.get("OrderID")) && csn != null && csn.equals(dose.get("_Encounter"))) {
                    doses.add(dose);
                }
            }
            doses.sort(java.util.Comparator.comparing(d -> d.getOrDefault("InstantDue", "")));
            JsonObject response = new JsonObject();
            if (!doses.isEmpty()) {
                JsonArray medications = new JsonArray();
                for (Map<String, String> dose : doses) {
                    JsonObject medication = new JsonObject();
                    for (String field : new String[]{"OrderID", "Name", "Dose", "DoseUnit", "Route", "Frequency", "ActionName", "ReasonNotGiven", "AdminStatus"}) {
                        if (dose.containsKey(field)) {
                            medication.addProperty(field, dose.get(field));
                        }
                    }
                    for (String field : new String[]{"InstantDue", "InstantTaken"}) {
                        if (dose.containsKey(field)) {
                            medication.addProperty(field, "/Date(" + java.time.Instant.parse(dose.get(field)).toEpochMilli() + ")/");
                            medication.addProperty(field + "ISO", dose.get(field));
                        }
                    }
                    for (String field : new String[]{"OrderingProvider", "AdministeringProvider"}) {
                        if (dose.containsKey("_" + field)) {
                            JsonObject provider = new JsonObject();
                            provider.addProperty("Name", dose.get("_" + field));
                            if (dose.containsKey("_" + field + "ID")) {
                                provider.addProperty("ProviderID", dose.get("_" + field + "ID"));
                            }
                            medication.add(field, provider);
                        }
                    }
                    medications.add(medication);
                }
                JsonObject details = new JsonObject();
                details.add("Medications", medications);
                details.add("LinkedMedications", new JsonArray());
                response.add("EventDetails", details);
            }
            // A service of the stay (the app's BedsideContext) answers in the bedside wrapper: {"Response": ...}.
            JsonObject wrapper = new JsonObject();
            wrapper.add("Response", response);
            sendJson(exchange, 200, wrapper, ticket);
        } else if (service.equals("infectioncontrol/getcovidstatus") || service.equals("infectioncontrol/getcovidbarcode")
                || service.equals("infectioncontrol/updatecoviddisplayoptions") || service.equals("infectioncontrol/queryimmunizationregistry")) {
            // The patient's COVID-19 record (covid.<account>.1) and vaccine doses (coviddose.<account>.<n>): the vaccine
            // status and dose count follow the doses given. Barcodes: one image per health card the record has.
            // Registry query: the immunization registry's doses (registrydose.<account>.<n>) join the record once queried
            // (status 2 = new data, 3 = none); dismissing hides the query banner.
            String accountId = accountIdAt(username, patientIndex);
            List<Map<String, String>> covid = accountId == null ? Collections.emptyList() : snapshot(recordsOf("covid.", accountId));
            if (covid.isEmpty()) {
                sendJson(exchange, 404, null, ticket);
                return;
            }
            Map<String, String> record = covid.get(0);
            JsonObject response = new JsonObject();
            if (service.equals("infectioncontrol/updatecoviddisplayoptions")) {
                record.put("_HideQuickAccess", Boolean.toString(request.containsKey("HideCovidQuickAccess") && request.get("HideCovidQuickAccess").getAsBoolean()));
            } else if (service.equals("infectioncontrol/queryimmunizationregistry")) {
                if (request.containsKey("DismissQueryBanner") && request.get("DismissQueryBanner").getAsBoolean()) {
                    record.put("_QueryDismissed", "true");
                } else {
                    record.put("_QueryStatus", recordsOf("registrydose.", accountId).isEmpty() ? "3" : "2");
                }
                response.add("QueryInfo", covidQueryInfo(record));
            } else if (service.equals("infectioncontrol/getcovidstatus")) {
                List<Map<String, String>> doses = snapshot(recordsOf("coviddose.", accountId));
                if (record.getOrDefault("_QueryStatus", "0").equals("2")) {
                    doses.addAll(snapshot(recordsOf("registrydose.", accountId)));
                }
                response.add("QueryInfo", covidQueryInfo(record));
                int required = Integer.parseInt(record.getOrDefault("VaccineDosesRequired", "2"));
                for (String field : new String[]{"PatientDisplayName", "PatientDOB", "NextVaccineDueDate", "ScreeningStatusDescription", "EmergencyPhoneNumber"}) {
                    if (record.containsKey(field)) {
                        response.addProperty(field, record.get(field));
                    }
                }
                for (String field : new String[]{"VaccinationHealthCardAvailable", "TestResultHealthCardAvailable", "CanDownloadPDF", "CanReconcileDirectly"}) {
                    response.addProperty(field, Boolean.parseBoolean(record.getOrDefault(field, "false")));
                }
                for (String field : new String[]{"TestingStatus", "ScreeningStatus", "VaccinationHealthCardBanner", "TestResultHealthCardBanner"}) {
                    response.addProperty(field, record.getOrDefault(field, "0"));
                }
                response.addProperty("VaccineStatus", doses.isEmpty() ? "0" : doses.size() >= required ? "2" : "1");
                response.addProperty("VaccineDosesAdministered", doses.size());
                response.addProperty("VaccineDosesRequired", required);
                response.addProperty("ShowVaccineGreenLight", doses.size() >= required);
                JsonArray administered = new JsonArray();
                for (Map<String, String> dose : doses) {
                    JsonObject vaccine = new JsonObject();
                    for (String field : new String[]{"Name", "AdministrationDate", "Location", "GivenBy", "LotNumber", "Manufacturer"}) {
                        if (dose.containsKey(field)) {
                            vaccine.addProperty(field, dose.get(field));
                        }
                    }
                    vaccine.addProperty("DoseNumber", administered.size() + 1);
                    vaccine.addProperty("IsReconciled", Boolean.parseBoolean(dose.getOrDefault("IsReconciled", "true")));
                    for (String field : new String[]{"CanBeReconciled", "HasPendingReconciliation"}) {
                        vaccine.addProperty(field, Boolean.parseBoolean(dose.getOrDefault(field, "false")));
                    }
                    administered.add(vaccine);
                }
                response.add("AdministeredVaccines", administered);
                // The organization's COVID-19 resource links (covidlink.<account>.<n>: Name, URL); none is an empty list.
                JsonArray links = new JsonArray();
                for (Map<String, String> link : snapshot(recordsOf("covidlink.", accountId))) {
                    JsonObject resource = new JsonObject();
                    resource.addProperty("Name", link.getOrDefault("Name", ""));
                    resource.addProperty("URL", link.getOrDefault("URL", ""));
                    links.add(resource);
                }
                response.add("ResourceLinks", links);
                JsonObject options = new JsonObject();
                options.addProperty("HideQuickAccess", Boolean.parseBoolean(record.getOrDefault("_HideQuickAccess", "false")));
                response.add("CovidDisplayOptions", options);
            } else {
                boolean generate = request.containsKey("ShouldGenerateBarcodes") && request.get("ShouldGenerateBarcodes").getAsBoolean();
                for (String[] card : new String[][]{{"VaccinationHealthCardAvailable", "VaccineBarcodes", "vaccination"}, {"TestResultHealthCardAvailable", "TestResultsBarcodes", "testresult"}}) {
                    JsonArray images = new JsonArray();
                    if (generate && Boolean.parseBoolean(record.getOrDefault(card[0], "false"))) {
                        JsonArray bytes = new JsonArray();
                        for (byte b : matrixImage(accountId + ":" + card[2] + ":" + record.getOrDefault("PatientDisplayName", ""))) {
                            bytes.add(b);
                        }
                        images.add(bytes);
                    }
                    response.add(card[1], images);
                }
            }
            sendJson(exchange, 200, response, ticket);
        } else {
            sendJson(exchange, 404, null, ticket);
        }
    }

    /** The registry query state of a COVID-19 record: CanQueryRegistry and CanShowQueryBanner of the data, the last query's status. */
    private static JsonObject covidQueryInfo(Map<String, String> record) {
        JsonObject info = new JsonObject();
        info.addProperty("CanQueryRegistry", Boolean.parseBoolean(record.getOrDefault("CanQueryRegistry", "false")));
        info.addProperty("CanShowQueryBanner", Boolean.parseBoolean(record.getOrDefault("CanShowQueryBanner", "false"))
                && !record.containsKey("_QueryDismissed"));
        info.addProperty("RegistryQueryStatus", record.getOrDefault("_QueryStatus", "0"));
        return info;
    }

    /** The to-do task instances of a patient that are still open (status 0). */
    private long openTaskInstances(String accountId) {
        long tasks = 0;
        for (Map<String, String> task : snapshot(recordsOf("todo.", accountId))) {
            for (String instant : task.getOrDefault("_Instants", "").split(",")) {
                if (!instant.trim().isEmpty() && task.getOrDefault("_Status." + instant.trim(), "0").equals("0")) {
                    tasks++;
                }
            }
        }
        return tasks;
    }

    /** The bytes of a document of that type showing the text (see documentcenter/getdocument). */
    private static byte[] documentBytes(String extension, String text) {
        try {
            if (extension.equalsIgnoreCase("mp4")) {
                // ISO media: ftyp, then moov holding an mvhd (version 0) whose duration is one second per character.
                java.io.ByteArrayOutputStream mvhd = new java.io.ByteArrayOutputStream();
                java.io.DataOutputStream out = new java.io.DataOutputStream(mvhd);
                out.writeInt(108); out.writeBytes("mvhd"); out.writeInt(0); out.writeInt(0); out.writeInt(0);
                out.writeInt(1000); out.writeInt(1000 * text.length()); out.writeInt(0x00010000); out.writeShort(0x0100);
                out.write(new byte[10]);
                for (int m : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
                    out.writeInt(m);
                }
                out.write(new byte[24]); out.writeInt(2);
                java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
                java.io.DataOutputStream boxes = new java.io.DataOutputStream(file);
                boxes.writeInt(20); boxes.writeBytes("ftypisom"); boxes.writeInt(512); boxes.writeBytes("isom");
                boxes.writeInt(8 + mvhd.size()); boxes.writeBytes("moov"); boxes.write(mvhd.toByteArray());
                return file.toByteArray();
            }
            if (!extension.matches("(?i)png|jpg|jpeg|tif|tiff")) {
                return statementPdf(text).getBytes(StandardCharsets.ISO_8859_1);
            }
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
            // White, with one black bar per character (no fonts needed): a bar's height follows the character's code.
            for (int x = 0; x < 400; x++) {
                int bar = (x - 10) / 6;
                int height = x >= 10 && (x - 10) % 6 < 4 && bar < text.length() ? 10 + text.charAt(bar) % 80 : 0;
                for (int y = 0; y < 100; y++) {
                    image.setRGB(x, y, y >= 95 - height && y < 95 ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, extension.toLowerCase().replace("jpeg", "jpg").replace("tiff", "tif").replace("tif", "tiff"), out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG of a square matrix code of the text: each of 21x21 modules black or white after the text's SHA-256 bits. */
    private static byte[] matrixImage(String text) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            int modules = 21;
            int scale = 8;
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(modules * scale, modules * scale, java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < modules * scale; y++) {
                for (int x = 0; x < modules * scale; x++) {
                    int bit = ((y / scale) * modules + (x / scale)) % (hash.length * 8);
                    boolean black = ((hash[bit / 8] >> (bit % 8)) & 1) == 1;
                    image.setRGB(x, y, black ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The JSON login: the same accounts and tickets as authenticate; Status 1 is Success and 2 Failed,
     * ShowTerms 0 DoNotShow, 1 NewTerms, 2 UpdatedTerms, 3 ProxyDisclaimerOnly.
     */
    private void authenticateJson(HttpExchange exchange, Map<String, JsonElement> request) throws IOException {
        String username = request.containsKey("Username") && !request.get("Username").isJsonNull() ? request.get("Username").getAsString() : null;
        String password = request.containsKey("Password") && !request.get("Password").isJsonNull() ? request.get("Password").getAsString() : null;
        String prefix = "account." + username + ".";
        JsonObject response = new JsonObject();
        if (username == null || password == null || !password.equals(data.getProperty(prefix + "Password"))) {
            response.addProperty("Status", 2);
            sendJson(exchange, 200, response, null);
            return;
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session(username);
        session.expiresAt = System.currentTimeMillis() + ticketTimeoutMillis();
        sessions.put(ticket, session);

        response.addProperty("Status", 1);
        response.addProperty("Ticket", ticket);
        response.addProperty("Method", 1);
        response.addProperty("TicketTimeout", Long.parseLong(data.getProperty("ticket.TicketTimeout", "20")));
        response.addProperty("DeviceTimeout", Long.parseLong(data.getProperty("ticket.DeviceTimeout", "15")));
        response.addProperty("AccountID", data.getProperty(prefix + "AccountID", ""));
        response.addProperty("Name", data.getProperty(prefix + "Name", ""));
        response.addProperty("AuthUsername", username);
        response.addProperty("IsPatient", Boolean.parseBoolean(data.getProperty(prefix + "IsPatient", "true")));
        List<String> terms = List.of("DoNotShow", "NewTerms", "UpdatedTerms", "ProxyDisclaimerOnly");
        response.addProperty("ShowTerms", Math.max(0, terms.indexOf(data.getProperty(prefix + "ShowTerms", "DoNotShow"))));
        for (int year = 2011; year <= 2021; year++) {
            response.addProperty("Available" + year + "Features", Long.parseLong(data.getProperty(prefix + "Available" + year + "Features", "0")));
        }
        JsonObject features = new JsonObject();
        JsonArray enabled = new JsonArray();
        if (!data.getProperty(prefix + "Proxies", "").isEmpty()) {
            enabled.add("PROXYACCESS");
        }
        for (String key : data.getProperty(prefix + "EnabledFeatures", "").split(",")) {
            if (!key.trim().isEmpty()) {
                enabled.add(key.trim());
            }
        }
        features.add("EnabledFeatures", enabled);
        features.add("DisabledFeatures", new JsonArray());
        response.add("FeatureInformation", features);
        sendJson(exchange, 200, response, null);
    }

    private static boolean isJson(HttpExchange exchange, byte[] body) {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().contains("json")) {
            return true;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.startsWith("{");
    }

    /** The parameters of a JSON body: one object a parameter, written one after another. */
    private static Map<String, JsonElement> jsonParameters(byte[] body) throws IOException {
        Map<String, JsonElement> parameters = new TreeMap<>();
        // A call without parameters posts an empty body.
        if (new String(body, StandardCharsets.UTF_8).trim().isEmpty()) {
            return parameters;
        }
        JsonReader reader = new JsonReader(new java.io.StringReader(new String(body, StandardCharsets.UTF_8)));
        reader.setLenient(true);
        while (reader.peek() != JsonToken.END_DOCUMENT) {
            JsonElement element = JsonParser.parseReader(reader);
            if (element.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    parameters.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return parameters;
    }

    private void sendJson(HttpExchange exchange, int status, JsonElement body, String ticket) throws IOException {
        if (bedsideExchanges.remove(exchange) && body != null) {
            JsonObject wrapper = new JsonObject();
            wrapper.add("Response", body);
            body = wrapper;
        }
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (ticket != null) {
            exchange.getResponseHeaders().set("X-Epic-Authenticator", ticket);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    //endregion JSON web services

    //endregion web services

    //region appointment actions and scheduling

    /**
     * Wait list offers, confirmation, arrival check-in and video visits of the upcoming appointments. Returns false
     * when the service is none of these.
     */
    private boolean appointmentServices(HttpExchange exchange, String year, int patientIndex, String service, List<String> segments,
                                        byte[] body, String username, String ticket) throws Exception {
        String accountId = accountIdAt(username, Math.max(patientIndex, 0));
        if (service.equals("visits/respondtooffer")) {
            // Accepting an active offer moves the wait-listed appointment to the offered time and takes it off the
            // wait list; declining closes the offer. A closed or expired offer fails with its status.
            Document request = parse(body);
            boolean accept = Boolean.parseBoolean(childText(request, "IsAccept"));
            Node offerNode = descendants(request.getDocumentElement(), "Offer").stream().findFirst().orElse(null);
            String offerId = offerNode == null ? null : firstText(offerNode, "ID");
            Map<String, String> offer = accountId == null ? null : findAppointment(recordsOf("offer.", accountId), "ID", offerId);
            StringBuilder xml = new StringBuilder("<RespondToOfferResponse xmlns=\"" + ns(year) + "\">");
            if (offer == null) {
                xml.append(text("Status", "0")).append(text("OfferStatus", "-1"));
            } else {
                synchronized (offer) {
                    expireOffer(offer);
                    Map<String, String> appt = findAppointment(accountId, "CSN", offer.get("WaitListCSN"));
                    if (!"1".equals(offer.get("Status"))) {
                        xml.append(text("Status", "0"));
                    } else if (accept && appt != null) {
                        offer.put("Status", "2");
                        synchronized (appt) {
                            appt.put("DateTime", offer.getOrDefault("Offered.DateTime", appt.get("DateTime")));
                            appt.put("IsOnWaitList", "false");
                            appt.put("CanAddToWaitList", "false");
                        }
                        xml.append(text("Status", "1")).append(appointmentXml("Appointment", appt, year));
                    } else if (accept) {
                        offer.put("Status", "6");
                        xml.append(text("Status", "0"));
                    } else {
                        offer.put("Status", "3");
                        xml.append(text("Status", "1"));
                    }
                    offer.put("IsViewed", "true");
                    xml.append(text("OfferStatus", offer.get("Status")));
                }
            }
            send(exchange, 200, xml.append(text("CanRedirect", "false")).append("</RespondToOfferResponse>").toString(), ticket);
        } else if (service.equals("visits/markoffersasviewed")) {
            int marked = 0;
            for (Node key : descendants(parse(body).getDocumentElement(), "OfferKey")) {
                Map<String, String> offer = accountId == null ? null : findAppointment(recordsOf("offer.", accountId), "ID", firstText(key, "ID"));
                if (offer != null) {
                    offer.put("IsViewed", "true");
                    marked++;
                }
            }
            send(exchange, 200, "<MarkOffersAsViewedResponse xmlns=\"" + ns(year) + "\">" + text("Count", Integer.toString(marked))
                    + "</MarkOffersAsViewedResponse>", ticket);
        } else if (service.equals("confirmappointment") || service.startsWith("confirmappointment/")) {
            // The 2019 call posts the CSN (and Dat); the older one gets the appointment key (DAT) as its parameter.
            // Only an unconfirmed appointment can be confirmed (ConfirmStatus 0 -> 1; 2 = cannot be confirmed).
            Map<String, String> appt = null;
            if (accountId != null && service.startsWith("confirmappointment/")) {
                appt = findAppointment(accountId, "DAT", segments.get(segments.size() - 1));
            } else if (accountId != null) {
                Document request = parse(body);
                appt = findAppointment(accountId, "CSN", childText(request, "Csn"));
                if (appt == null) {
                    appt = findAppointment(accountId, "DAT", childText(request, "Dat"));
                }
            }
            boolean success = false;
            if (appt != null) {
                synchronized (appt) {
                    if (appt.getOrDefault("ConfirmStatus", "0").equals("0") && !Boolean.parseBoolean(appt.getOrDefault("IsCanceled", "false"))) {
                        appt.put("ConfirmStatus", "1");
                        success = true;
                    }
                }
            }
            if (service.startsWith("confirmappointment/")) {
                send(exchange, success ? 200 : 400, success ? "<boolean xmlns=\"" + ns(year) + "\">true</boolean>" : "", ticket);
            } else {
                send(exchange, 200, "<ConfirmAppointmentResponse xmlns=\"" + ns(year) + "\">" + text("Success", Boolean.toString(success))
                        + "</ConfirmAppointmentResponse>", ticket);
            }
        } else if (service.equals("visits/checkinappointment")) {
            // Arrival check-in: the appointment is signed in (ArrivalStatus 1) and the patient is told the next step
            // its data holds (_PatientNextStep: 0 front desk, 1 sit down, 2 other). A canceled or unknown one: -1.
            Document request = parse(body);
            Map<String, String> appt = accountId == null ? null : findAppointment(accountId, "CSN", childText(request, "CSN"));
            StringBuilder xml = new StringBuilder("<CheckInAppointmentResponse xmlns=\"" + ns(year) + "\">");
            if (appt == null || Boolean.parseBoolean(appt.getOrDefault("IsCanceled", "false"))) {
                xml.append(text("PatientNextStep", "-1"));
            } else {
                synchronized (appt) {
                    appt.put("ArrivalStatus", "1");
                    String mechanism = childText(request, "SelfArrivalMechanism");
                    if (mechanism != null && !mechanism.isEmpty()) {
                        appt.put("SelfArrivalMechanism", mechanism);
                    }
                    xml.append(text("PatientNextStep", appt.getOrDefault("_PatientNextStep", "1")));
                    xml.append(text("PatientNextStepInstructions", appt.getOrDefault("_PatientNextStepInstructions", "")));
                    xml.append(text("PromptForECheckIn", Boolean.toString(!"3".equals(appt.getOrDefault("ECheckInStatus", "3"))
                            && appt.containsKey("ECheckInStatus"))));
                }
            }
            send(exchange, 200, xml.append("</CheckInAppointmentResponse>").toString(), ticket);
        } else if (service.equals("visits/guide")) {
            // The patient's visit guide: a PDF listing the upcoming appointments that are not canceled (FileStatus 1),
            // or FileStatus 3 when there are none.
            StringBuilder line = new StringBuilder();
            for (Map<String, String> appt : accountId == null ? new ArrayList<Map<String, String>>() : snapshot(appointmentsOf(accountId))) {
                if (!Boolean.parseBoolean(appt.getOrDefault("IsCanceled", "false"))) {
                    line.append(line.length() == 0 ? "" : "; ").append(appt.getOrDefault("DateTime", "")).append(" ").append(appt.getOrDefault("VisitType", ""));
                }
            }
            send(exchange, 200, "<GetPatientVisitGuideResponse xmlns=\"" + ns(year) + "\">" + (line.length() == 0 ? text("FileStatus", "3")
                    : text("FileStatus", "1") + text("Data", java.util.Base64.getEncoder().encodeToString(
                    statementPdf("Visit guide: " + line).getBytes(StandardCharsets.ISO_8859_1)))) + "</GetPatientVisitGuideResponse>", ticket);
        } else if (service.equals("appointments/past") || service.startsWith("appointments/past/")) {
            // The older past visits list: every past appointment at once, so no LoadMoreDAT.
            StringBuilder xml = new StringBuilder("<ArrayOfAppointment xmlns=\"" + ns(year) + "\">");
            if (accountId != null) {
                for (Map<String, String> appt : snapshot(appointmentsOf(pastAppointments, "pastappointment.", accountId))) {
                    xml.append(appointmentXml("Appointment", appt, year));
                }
            }
            send(exchange, 200, xml.append("</ArrayOfAppointment>").toString(), ticket);
        } else if (service.startsWith("encounter/")) {
            // The older past visit details, by DAT: the appointment and its Details.<Tag> fields.
            Map<String, String> appt = accountId == null ? null
                    : findAppointment(appointmentsOf(pastAppointments, "pastappointment.", accountId), "DAT", segments.get(segments.size() - 1));
            if (appt == null) {
                send(exchange, 404, "", ticket);
                return true;
            }
            send(exchange, 200, "<Encounter xmlns=\"" + ns(year) + "\">" + appointmentXml("Appointment", appt, year) + detailsXml(appt) + "</Encounter>", ticket);
        } else if (service.equals("telemedicine/initialize")) {
            // A video visit can be joined when the appointment is a telemedicine one that may be joined now; each
            // initialize hands out a new video visit key.
            Map<String, String> appt = accountId == null ? null : findAppointment(accountId, "DAT", childText(parse(body), "Dat"));
            StringBuilder xml = new StringBuilder("<InitializeResponse xmlns=\"" + ns(year) + "\">");
            if (appt == null) {
                xml.append(text("Status", "0")).append(text("CanJoinVideoVisit", "false")).append(text("CannotJoinReason", "-1"));
            } else {
                synchronized (appt) {
                    boolean canJoin = canJoinVideoVisit(appt);
                    if (canJoin) {
                        String key = UUID.randomUUID().toString().replace("-", "");
                        appt.put("_VideoVisitKey", key);
                        appt.put("_ConnectionStatus", "3");
                        xml.append(text("Status", "1")).append(text("VideoVisitKey", key))
                                .append("<Vendor>").append(text("Name", data.getProperty("telemedicine.Vendor", "Vidyo")))
                                .append(text("ID", data.getProperty("telemedicine.VendorID", "1"))).append("</Vendor>");
                    } else {
                        xml.append(text("Status", "0"));
                    }
                    xml.append(text("CanJoinVideoVisit", Boolean.toString(canJoin))).append(text("CannotJoinReason", canJoin ? "0" : "1"));
                }
            }
            send(exchange, 200, xml.append("</InitializeResponse>").toString(), ticket);
        } else if (service.equals("telemedicine/setconnectionstatus") || service.equals("telemedicine/setstreamingstatus")) {
            // Keeps the patient's connection (1 joined, 2 hung up, 3 waiting room) or streaming status for the video
            // visit key that initialize handed out.
            Document request = parse(body);
            boolean connection = service.endsWith("setconnectionstatus");
            Map<String, String> appt = accountId == null ? null : findAppointment(accountId, "DAT", childText(request, "Dat"));
            String key = childText(request, "VideoVisitKey");
            if (appt == null || key == null || !key.equals(appt.get("_VideoVisitKey"))) {
                send(exchange, 400, "", ticket);
                return true;
            }
            String status = childText(request, connection ? "ConnectionStatus" : "StreamingStatus");
            appt.put(connection ? "_ConnectionStatus" : "_StreamingStatus", status == null ? "" : status);
            String root = connection ? "SetConnectionStatusResponse" : "SetStreamingStatusResponse";
            send(exchange, 200, "<" + root + " xmlns=\"" + ns(year) + "\">" + (connection ? text("Success", "true") : text("StreamingStatus", status))
                    + "</" + root + ">", ticket);
        } else if (service.equals("extensibility/getextensiblelink")) {
            // The link of an extensible feature (e.g. an appointment's embedded wait room), by its fdiID:
            // extlink.<fdiID>.Url, if given .LaunchMode (1 internal, 2 external, 3 popup), and the hosts the page may
            // lead to (.AllowedHosts, comma list; the list is always sent); an unknown feature has no link.
            String fdiId = childText(parse(body), "fdiID");
            String url = data.getProperty("extlink." + fdiId + ".Url");
            if (url == null) {
                send(exchange, 404, "", ticket);
                return true;
            }
            String launchMode = data.getProperty("extlink." + fdiId + ".LaunchMode");
            StringBuilder hosts = new StringBuilder("<AllowedHosts>");
            for (String host : data.getProperty("extlink." + fdiId + ".AllowedHosts", "").split(",")) {
                if (!host.trim().isEmpty()) {
                    hosts.append(text("string", host.trim()));
                }
            }
            send(exchange, 200, "<GetExtensibleLinkResponse xmlns=\"" + ns(year) + "\">" + text("Url", url)
                    + (launchMode == null ? "" : text("LaunchMode", launchMode)) + hosts + "</AllowedHosts></GetExtensibleLinkResponse>", ticket);
        } else if (service.equals("telemedicine/getproviderstatus")) {
            // The provider is connected while the patient is in the visit (joined or in the waiting room) and the
            // appointment's data says the provider joins (_ProviderJoins).
            Map<String, String> appt = accountId == null ? null : findAppointment(accountId, "CSN", childText(parse(body), "CSN"));
            boolean connected = appt != null && Boolean.parseBoolean(appt.getOrDefault("_ProviderJoins", "false"))
                    && ("1".equals(appt.get("_ConnectionStatus")) || "3".equals(appt.get("_ConnectionStatus")));
            send(exchange, 200, "<GetProviderStatusResponse xmlns=\"" + ns(year) + "\">" + text("IsProviderConnected", Boolean.toString(connected))
                    + "</GetProviderStatusResponse>", ticket);
        } else {
            return false;
        }
        return true;
    }

    /** An active offer past its ExpirationDate (with an offset such as +0000, the form the app reads) becomes expired (status 4). */
    private static void expireOffer(Map<String, String> offer) {
        String expires = offer.get("ExpirationDate");
        if ("1".equals(offer.get("Status")) && expires != null && !expires.isEmpty()
                && java.time.OffsetDateTime.parse(expires, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx"))
                        .toInstant().isBefore(java.time.Instant.now())) {
            offer.put("Status", "4");
        }
    }

    /** The wait list entries of a patient: the active offers, each with its wait-listed appointment. */
    private String waitListEntriesXml(String accountId, String year) {
        StringBuilder xml = new StringBuilder("<WaitListEntries>");
        for (Map<String, String> offer : recordsOf("offer.", accountId)) {
            synchronized (offer) {
                expireOffer(offer);
                Map<String, String> appt = findAppointment(accountId, "CSN", offer.get("WaitListCSN"));
                if (!"1".equals(offer.get("Status")) || appt == null) {
                    continue;
                }
                xml.append("<WaitListEntry>").append(text("CSN", offer.get("WaitListCSN"))).append(appointmentXml("Appointment", appt, year))
                        .append("<Offer>").append(text("ID", offer.get("ID"))).append(text("Status", offer.get("Status")))
                        .append(text("ExpirationDate", offer.getOrDefault("ExpirationDate", ""))).append("<Appointment>")
                        .append(text("CSN", offer.get("WaitListCSN"))).append(text("DateTime", offer.getOrDefault("Offered.DateTime", "")));
                if (offer.containsKey("Offered.VisitType")) {
                    xml.append("<VisitType>").append(text("Name", offer.get("Offered.VisitType"))).append("</VisitType>");
                }
                if (offer.containsKey("Offered.Provider")) {
                    xml.append("<Providers><Provider>").append(offer.get("Offered.Provider")).append("</Provider></Providers>");
                }
                xml.append("</Appointment></Offer></WaitListEntry>");
            }
        }
        return xml.append("</WaitListEntries>").toString();
    }

    /**
     * Direct scheduling: reasons for visit (scheduling/information), the visit type of a reason
     * (scheduling/visitTypes/{reason}), its providers and departments (scheduling/providers/{reason}), the open
     * slots of a day (scheduling/slots), the review of a slot (scheduling/slotReview) and booking it
     * (scheduling/post), which adds the appointment to the patient's upcoming ones and takes the slot.
     */
    private boolean schedulingServices(HttpExchange exchange, String year, int patientIndex, String service, List<String> segments,
                                       byte[] body, String username, String ticket) throws Exception {
        String accountId = accountIdAt(username, Math.max(patientIndex, 0));
        if (service.equals("scheduling/information")) {
            StringBuilder xml = new StringBuilder("<SchedulingInformation xmlns=\"" + ns(year) + "\">");
            List<String> reasons = indexes("schedreason.");
            xml.append(text("Allowed", Boolean.toString(accountId != null && !reasons.isEmpty())));
            xml.append("<ReasonsForVisit>");
            for (String n : reasons) {
                xml.append("<ReasonForVisit>").append(text("ID", data.getProperty("schedreason." + n + ".ID", n)))
                        .append(text("Name", data.getProperty("schedreason." + n + ".Name", ""))).append("</ReasonForVisit>");
            }
            xml.append("</ReasonsForVisit>").append(text("ShowTeamOptionBeforeSearch", "false"));
            send(exchange, 200, xml.append("</SchedulingInformation>").toString(), ticket);
        } else if (service.startsWith("scheduling/visittypes/")) {
            String reason = reasonKey(segments.get(segments.size() - 1));
            if (reason == null) {
                send(exchange, 404, "", ticket);
                return true;
            }
            java.time.LocalDate today = java.time.LocalDate.now();
            int days = Integer.parseInt(data.getProperty(reason + "Days", "60"));
            send(exchange, 200, "<VisitTypeInformation xmlns=\"" + ns(year) + "\"><VisitType>" + text("ID", data.getProperty(reason + "VisitTypeID", ""))
                    + text("Name", data.getProperty(reason + "VisitTypeName", "")) + text("CanSchedule", "true")
                    + text("AllowedStartDate", today.plusDays(1).toString()) + text("AllowedEndDate", today.plusDays(days).toString())
                    + text("IsAdvanced", "false") + "</VisitType>" + text("SchedulingPreferenceLogic", "0")
                    + text("VerifyDemographics", "false") + text("VerifyInsurance", "false") + text("VerifyREL", "false")
                    + "</VisitTypeInformation>", ticket);
        } else if (service.startsWith("scheduling/providers/")) {
            String reason = reasonKey(segments.get(segments.size() - 1));
            if (reason == null) {
                send(exchange, 404, "", ticket);
                return true;
            }
            StringBuilder providers = new StringBuilder("<SchedulingProviders>");
            TreeMap<String, String> departments = new TreeMap<>();
            for (String providerId : data.getProperty(reason + "Providers", "").split(",")) {
                String p = "schedprovider." + providerId.trim() + ".";
                if (providerId.trim().isEmpty() || data.getProperty(p + "Name") == null) {
                    continue;
                }
                // The app groups providers by DepartmentIDs (strings) and each department's Center; IsPcp picks the default.
                providers.append("<SchedulingProvider>").append(text("ID", providerId.trim())).append(text("Name", data.getProperty(p + "Name")))
                        .append(text("IsPcp", data.getProperty(p + "IsPcp", "false"))).append("<DepartmentIDs>");
                for (String deptId : data.getProperty(p + "Departments", "").split(",")) {
                    providers.append(text("string", deptId.trim()));
                }
                providers.append("</DepartmentIDs><Departments>");
                for (String deptId : data.getProperty(p + "Departments", "").split(",")) {
                    String name = data.getProperty("scheddepartment." + deptId.trim() + ".Name", "");
                    departments.put(deptId.trim(), name);
                    providers.append("<Department>").append(text("ID", deptId.trim())).append(text("Name", name)).append("</Department>");
                }
                providers.append("</Departments></SchedulingProvider>");
            }
            providers.append("</SchedulingProviders><SchedulingDepartments>");
            for (Map.Entry<String, String> dept : departments.entrySet()) {
                providers.append("<SchedulingDepartment>").append(text("ID", dept.getKey())).append(text("Name", dept.getValue()))
                        .append(text("Phone", data.getProperty("scheddepartment." + dept.getKey() + ".Phone", ""))).append(centerXml(dept.getKey()))
                        .append("</SchedulingDepartment>");
            }
            providers.append("</SchedulingDepartments><Centers>");
            for (String center : new TreeSet<>(departments.keySet().stream().map(this::centerXml).collect(java.util.stream.Collectors.toList()))) {
                providers.append(center);
            }
            providers.append("</Centers>");
            send(exchange, 200, "<SchedulingProvidersInformation xmlns=\"" + ns(year) + "\">" + text("CanSchedule", "true") + providers
                    + "</SchedulingProvidersInformation>", ticket);
        } else if (service.equals("scheduling/slots")) {
            Document request = parse(body);
            String reason = reasonKey(childText(request, "ReasonForVisitIndex"));
            String date = childText(request, "StartDate");
            StringBuilder xml = new StringBuilder("<Slots xmlns=\"" + ns(year) + "\">");
            if (reason != null && date != null && !date.isEmpty()) {
                for (Node provider : descendants(request.getDocumentElement(), "SlotRequestProvider")) {
                    String providerId = firstText(provider, "ProviderID");
                    for (Node dept : descendants(provider, "SlotDepartment")) {
                        for (String[] slot : openSlots(reason, providerId, firstText(dept, "ID"), date)) {
                            xml.append(slotXml(reason, providerId, firstText(dept, "ID"), slot[0], slot[1]));
                        }
                    }
                }
            }
            send(exchange, 200, xml.append("</Slots>").toString(), ticket);
        } else if (service.equals("scheduling/slotreview") || service.equals("scheduling/post")) {
            Document request = parse(body);
            String reason = reasonKey(childText(request, "ReasonForVisitIndex"));
            Node option = descendants(request.getDocumentElement(), "SlotAppointmentPoolOption").stream().findFirst().orElse(null);
            String providerId = option == null ? null : descendants(option, "Provider").stream().map(p -> firstText(p, "ID")).findFirst().orElse(null);
            String deptId = option == null ? null : descendants(option, "Department").stream().map(d -> firstText(d, "ID")).findFirst().orElse(null);
            String date = option == null ? null : firstText(option, "Date");
            String time = option == null ? null : firstText(option, "Time");
            boolean open = reason != null && providerId != null && deptId != null && date != null && time != null
                    && openSlots(reason, providerId, deptId, date).stream().anyMatch(s -> s[1].equals(time));
            boolean duplicate = accountId != null && reason != null && appointmentsOf(accountId).stream()
                    .anyMatch(a -> reason.equals(a.get("_SchedReason")) && !Boolean.parseBoolean(a.getOrDefault("IsCanceled", "false")));
            String error = !open ? "SlotTaken" : duplicate ? "DuplicateVisit" : "";
            if (service.equals("scheduling/slotreview")) {
                StringBuilder xml = new StringBuilder("<SlotReviewInformation xmlns=\"" + ns(year) + "\">");
                if (!error.isEmpty()) {
                    xml.append(text("ErrorCode", error));
                }
                if (reason != null) {
                    xml.append(text("CommentsRequired", data.getProperty(reason + "CommentsRequired", "false")))
                            .append(text("Date", date)).append(text("Time", time)).append(text("Length", data.getProperty(reason + "Length", "30")))
                            .append("<ReasonForVisit>").append(text("ID", data.getProperty(reason + "ID", ""))).append(text("Name", data.getProperty(reason + "Name", "")))
                            .append("</ReasonForVisit><VisitType>").append(text("ID", data.getProperty(reason + "VisitTypeID", "")))
                            .append(text("Name", data.getProperty(reason + "VisitTypeName", ""))).append("</VisitType>")
                            .append("<Resources><AppointmentResourceWithDepartmentDetails>").append(providerXml(providerId))
                            .append(departmentXml(deptId)).append("</AppointmentResourceWithDepartmentDetails></Resources>");
                }
                send(exchange, 200, xml.append("</SlotReviewInformation>").toString(), ticket);
            } else {
                StringBuilder xml = new StringBuilder("<PostAppointmentInformation xmlns=\"" + ns(year) + "\">");
                if (accountId == null || !error.isEmpty()) {
                    xml.append(text("Success", "false")).append(text("DidTimeout", "false"));
                } else {
                    String number = Integer.toString(nextNumber.incrementAndGet());
                    Map<String, String> appt = new TreeMap<>();
                    appt.put("CSN", "CSN" + number);
                    appt.put("DAT", "DAT" + number);
                    appt.put("DateTime", date + "T" + time + "+0000");
                    appt.put("VisitType", data.getProperty(reason + "VisitTypeName", ""));
                    appt.put("PrimaryProvider", text("Name", data.getProperty("schedprovider." + providerId + ".Name", "")) + text("ID", providerId));
                    appt.put("PrimaryDepartment", text("Name", data.getProperty("scheddepartment." + deptId + ".Name", "")) + text("ID", deptId));
                    appt.put("DurationMinutes", data.getProperty(reason + "Length", "30"));
                    appt.put("SurgeryTimeOfDay", "");
                    appt.put("CancelDirectAllowed", "true");
                    appt.put("CancelRequestAllowed", "false");
                    appt.put("ConfirmStatus", "1");
                    appt.put("PatientInstruction", childText(request, "Comments") == null ? "" : childText(request, "Comments"));
                    appt.put("_SchedReason", reason);
                    appt.put("_Slot", providerId + "|" + deptId + "|" + date + "|" + time);
                    appointmentsOf(accountId).add(Collections.synchronizedMap(appt));
                    xml.append(text("Success", "true")).append(text("CSN", appt.get("CSN"))).append(text("DidTimeout", "false"));
                }
                send(exchange, 200, xml.append("</PostAppointmentInformation>").toString(), ticket);
            }
        } else {
            return false;
        }
        return true;
    }

    /** The data prefix ("schedreason.<n>.") of the reason for visit with that ID, or null. */
    private String reasonKey(String reasonId) {
        for (String n : indexes("schedreason.")) {
            if (data.getProperty("schedreason." + n + ".ID", n).equals(reasonId)) {
                return "schedreason." + n + ".";
            }
        }
        return null;
    }

    /**
     * The open slots {date, time} of a provider at a department on a day: the provider's slot times
     * (schedprovider.<id>.Times) on the weekdays it works (Days, 1 = Monday), within the reason's window, less the
     * slots that booked appointments (not canceled) hold.
     */
    private List<String[]> openSlots(String reason, String providerId, String deptId, String date) {
        List<String[]> slots = new ArrayList<>();
        String p = "schedprovider." + providerId + ".";
        if (!("," + data.getProperty(p + "Departments", "").replace(" ", "") + ",").contains("," + deptId + ",")
                || !("," + data.getProperty(reason + "Providers", "").replace(" ", "") + ",").contains("," + providerId + ",")) {
            return slots;
        }
        java.time.LocalDate day = java.time.LocalDate.parse(date);
        java.time.LocalDate today = java.time.LocalDate.now();
        if (!day.isAfter(today) || day.isAfter(today.plusDays(Integer.parseInt(data.getProperty(reason + "Days", "60"))))
                || !data.getProperty(p + "Days", "1,2,3,4,5").contains(Integer.toString(day.getDayOfWeek().getValue()))) {
            return slots;
        }
        TreeSet<String> taken = new TreeSet<>();
        for (List<Map<String, String>> list : appointments.values()) {
            synchronized (list) {
                for (Map<String, String> appt : list) {
                    if (appt.containsKey("_Slot") && !Boolean.parseBoolean(appt.getOrDefault("IsCanceled", "false"))) {
                        taken.add(appt.get("_Slot"));
                    }
                }
            }
        }
        for (String time : data.getProperty(p + "Times", "").split(",")) {
            String t = time.trim().length() == 5 ? time.trim() + ":00" : time.trim();
            if (!t.isEmpty() && !taken.contains(providerId + "|" + deptId + "|" + date + "|" + t)) {
                slots.add(new String[]{date, t});
            }
        }
        return slots;
    }

    private String slotXml(String reason, String providerId, String deptId, String date, String time) {
        String length = data.getProperty(reason + "Length", "30");
        return "<Slot>" + text("Date", date) + text("Time", time) + text("Length", length) + "<Appointments><SlotAppointment>" + text("Index", "0")
                + "<Pools><SlotAppointmentPool>" + text("Index", "0") + "<Options><SlotAppointmentPoolOption>" + text("Line", "1")
                + text("VisitTypeID", data.getProperty(reason + "VisitTypeID", "")) + text("Date", date) + text("Time", time) + text("Length", length)
                + "<Resource>" + providerXml(providerId) + departmentXml(deptId) + "</Resource>"
                + "</SlotAppointmentPoolOption></Options></SlotAppointmentPool></Pools></SlotAppointment></Appointments></Slot>";
    }

    /** The center (location) a scheduling department belongs to: scheddepartment.<id>.Center, named by schedcenter.<id>.Name. */
    private String centerXml(String deptId) {
        String center = data.getProperty("scheddepartment." + deptId + ".Center", deptId);
        return "<Center>" + text("ID", center) + text("Name", data.getProperty("schedcenter." + center + ".Name", center)) + "</Center>";
    }

    private String providerXml(String providerId) {
        return "<Provider>" + text("ID", providerId) + text("Name", data.getProperty("schedprovider." + providerId + ".Name", "")) + "</Provider>";
    }

    private String departmentXml(String deptId) {
        String d = "scheddepartment." + deptId + ".";
        return "<Department>" + text("ID", deptId) + text("Name", data.getProperty(d + "Name", "")) + text("Phone", data.getProperty(d + "Phone", ""))
                + (data.getProperty(d + "Address") == null ? "" : "<Address>" + data.getProperty(d + "Address") + "</Address>") + "</Department>";
    }

    //endregion appointment actions and scheduling

    //region Google Fit

    /**
     * The portal side of Google Fit. GoogleFit/GetExternalAccountInfo gives the patient's settings (the record
     * googlefit.<acct>.1: AllowExternalAccountLinking, MaxSyncDays, _AllowedRows "type:unit,..."), whether the
     * request's LinkedID is a live link, and the devices that synced under the patient's links;
     * LinkExternalAccount makes a new link (LinkedID) when linking is allowed; UnlinkExternalAccount drops the
     * patient's links of that DeviceID. Returns false when the service is none of these.
     */
    private boolean googleFitServices(HttpExchange exchange, String year, int patientIndex, String service, byte[] body,
                                      String username, String ticket) throws Exception {
        String accountId = accountIdAt(username, Math.max(patientIndex, 0));
        if (accountId == null || !service.startsWith("googlefit/")) {
            return false;
        }
        String xmlns = " xmlns=\"" + ns(year) + "\"";
        List<Map<String, String>> settingsList = snapshot(recordsOf("googlefit.", accountId));
        Map<String, String> settings = settingsList.isEmpty() ? new TreeMap<>() : settingsList.get(0);
        boolean allowed = Boolean.parseBoolean(settings.getOrDefault("AllowExternalAccountLinking", "false"));
        if (service.equals("googlefit/getexternalaccountinfo")) {
            String[] link = fitLinks.get(String.valueOf(childText(parse(body), "LinkedID")));
            boolean linked = link != null && link[0].equals(accountId);
            StringBuilder xml = new StringBuilder("<GetExternalAccountInfoResponse" + xmlns + ">")
                    .append(text("AllowExternalAccountLinking", Boolean.toString(allowed)))
                    .append(text("MaxSyncDays", settings.getOrDefault("MaxSyncDays", "30"))).append("<AllowedRows>");
            for (String row : settings.getOrDefault("_AllowedRows", "").split(",")) {
                if (row.contains(":")) {
                    xml.append("<RowInformation>").append(text("Type", row.split(":")[0])).append(text("Unit", row.split(":", 2)[1])).append("</RowInformation>");
                }
            }
            xml.append("</AllowedRows><LinkInformation>").append(text("IsLinked", Boolean.toString(linked)))
                    .append(text("IsEnabled", Boolean.toString(linked))).append("</LinkInformation><Devices>");
            for (String[] other : fitLinks.values()) {
                if (other[0].equals(accountId) && !other[1].isEmpty()) {
                    xml.append("<Device>").append(text("DeviceID", other[1])).append(text("IsAndroid", "true")).append("</Device>");
                }
            }
            send(exchange, 200, xml.append("</Devices></GetExternalAccountInfoResponse>").toString(), ticket);
        } else if (service.equals("googlefit/linkexternalaccount") && allowed) {
            String linkedId = "GF" + nextNumber.incrementAndGet();
            fitLinks.put(linkedId, new String[]{accountId, ""});
            send(exchange, 200, "<LinkExternalAccountResponse" + xmlns + ">" + text("LinkedID", linkedId) + "</LinkExternalAccountResponse>", ticket);
        } else if (service.equals("googlefit/unlinkexternalaccount")) {
            String deviceId = childText(parse(body), "DeviceID");
            fitLinks.values().removeIf(link -> link[0].equals(accountId) && link[1].equals(deviceId));
            send(exchange, 200, "<UnlinkExternalAccountResponse" + xmlns + "/>", ticket);
        } else {
            send(exchange, 403, "", ticket);
        }
        return true;
    }

    /**
     * GoogleFit/SyncReadings, sent by the app's sync (also from its background job, without a session): the link
     * (LinkedID) stands for the patient; 404 when the portal has no such link. Each reading (DataType, Value,
     * InstantTaken) goes to the row of the patient's flowsheets with that DataType, as a reading that is not editable.
     */
    private void syncFitReadings(HttpExchange exchange, String year, byte[] body) throws Exception {
        Document request = parse(body);
        String[] link = fitLinks.get(String.valueOf(childText(request, "LinkedID")));
        if (link == null) {
            send(exchange, 404, "", null);
            return;
        }
        String deviceId = childText(request, "DeviceID");
        link[1] = deviceId == null ? "" : deviceId;
        int kept = 0;
        List<Node> nodes = descendants(request.getDocumentElement(), "Reading");
        for (Node node : nodes) {
            String type = firstText(node, "DataType");
            for (Map<String, String> flowsheet : snapshot(recordsOf("flowsheet.", link[0]))) {
                Matcher row = Pattern.compile("<FlowsheetRow><ID>([^<]+)</ID>(?:(?!</FlowsheetRow>).)*<DataType>" + Pattern.quote(String.valueOf(type))
                        + "</DataType>").matcher(flowsheet.getOrDefault("Rows", ""));
                if (type != null && row.find()) {
                    Map<String, String> reading = new TreeMap<>();
                    reading.put("RowID", row.group(1));
                    reading.put("_EpisodeID", flowsheet.get("EpisodeID"));
                    reading.put("Line", Integer.toString(nextNumber.incrementAndGet()));
                    reading.put("IsEditable", "false");
                    reading.put("InstantTaken", firstText(node, "InstantTaken"));
                    reading.put("NumericValue", firstText(node, "Value"));
                    recordsOf("reading.", link[0]).add(reading);
                    kept++;
                    break;
                }
            }
        }
        send(exchange, 200, "<SyncReadingsResponse xmlns=\"" + ns(year) + "\">" + text("Status", kept == nodes.size() ? "SUCCESS" : "PARTIAL-SUCCESS")
                + "</SyncReadingsResponse>", null);
    }

    //endregion

    //region records: messages, medications, billing, insurance, health summary, reminders, test results

    /**
     * Messages, medications (list, refill), billing (accounts, details, cards, payments, statements), insurance,
     * health summary lists, health reminders and test result details. Each keeps its records per patient (data
     * prefix message., medication., billaccount., statement., payment., card., coverage., allergy., healthissue.,
     * immunization., advisory., testresult.); sending, deleting, reading, refilling, paying and completing change
     * them. Returns false when the service is none of these.
     */
    private boolean recordServices(HttpExchange exchange, String year, int patientIndex, String service, List<String> segments,
                                   byte[] body, String username, String ticket) throws Exception {
        String accountId = accountIdAt(username, Math.max(patientIndex, 0));
        if (accountId == null) {
            return false;
        }
        String xmlns = " xmlns=\"" + ns(year) + "\"";
        if (service.equals("messages/getinboxmessagelist") || service.equals("inboxlist") || service.startsWith("inboxlist/")) {
            // MessageFolder 1 = inbox, 2 = sent; the older inboxList is the inbox only. Deleted messages are left out.
            String folder = service.startsWith("inboxlist") ? "1" : childText(parse(body), "MessageFolder");
            // Newest first.
            StringBuilder list = new StringBuilder();
            List<Map<String, String>> messages = snapshot(recordsOf("message.", accountId));
            messages.sort((a, b) -> b.getOrDefault("Date", "").compareTo(a.getOrDefault("Date", "")));
            for (Map<String, String> message : messages) {
                if (message.getOrDefault("_Folder", "1").equals(folder) && !message.containsKey("_Deleted")) {
                    list.append(recordXml("Message", message));
                }
            }
            send(exchange, 200, service.startsWith("inboxlist") ? "<ArrayOfMessage" + xmlns + ">" + list + "</ArrayOfMessage>"
                    : "<GetMessageListResponse" + xmlns + "><MessageList>" + list + "</MessageList>" + text("LoadMore", "false")
                    + "<nextMessagesMap/></GetMessageListResponse>", ticket);
        } else if (service.equals("messages/messagedetail") || service.startsWith("messagedetail/")) {
            // Opening a message marks it read.
            String id = service.startsWith("messagedetail/") ? segments.get(segments.size() - 1) : childText(parse(body), "MessageID");
            Map<String, String> message = findAppointment(recordsOf("message.", accountId), "ObjectID", id);
            if (message == null || message.containsKey("_Deleted")) {
                send(exchange, 404, "", ticket);
                return true;
            }
            message.put("Read", "true");
            send(exchange, 200, recordXml("MessageDetail" + xmlns, message), ticket);
        } else if (service.equals("messages/getmessageattachments")) {
            // The attachments kept with a message (sent with sendMessageWithAttachments, or _Attachments in the data).
            Map<String, String> message = findAppointment(recordsOf("message.", accountId), "ObjectID", childText(parse(body), "MessageID"));
            send(exchange, 200, "<GetMessageAttachmentsResponse" + xmlns + ">" + (message == null || message.containsKey("_Deleted") ? ""
                    : message.getOrDefault("_Attachments", "")) + "</GetMessageAttachmentsResponse>", ticket);
        } else if (service.equals("auth/resetpassword") || service.equals("auth/setnewpassword")) {
            // A password change of the signed-in user (status 1 success, 2 wrong old password, 3 length outside
            // password.MinLength..MaxLength). Reset needs the old password; the new one counts from the next login on.
            Document request = parse(body);
            String newPassword = String.valueOf(childText(request, "NewPassword"));
            int min = Integer.parseInt(data.getProperty("password.MinLength", "8"));
            int max = Integer.parseInt(data.getProperty("password.MaxLength", "64"));
            String status;
            if (service.equals("auth/resetpassword") && !String.valueOf(childText(request, "OldPassword")).equals(data.getProperty("account." + username + ".Password"))) {
                status = "2";
            } else if (newPassword.length() < min || newPassword.length() > max) {
                status = "3";
            } else {
                data.setProperty("account." + username + ".Password", newPassword);
                status = "1";
            }
            send(exchange, 200, "<SetPasswordResponse" + xmlns + ">" + text("PasswordStatus", status) + text("MinPasswordLength", String.valueOf(min))
                    + text("MaxPasswordLength", String.valueOf(max)) + "</SetPasswordResponse>", ticket);
        } else if (service.equals("preferences/setpatientdisplayname")) {
            // The name the user gives the patient at PatientIndex (shown from the next login on); a blank name is refused.
            Document request = parse(body);
            String index = childText(request, "PatientIndex");
            String patient = index == null || !index.trim().matches("\\d+") ? null : accountIdAt(username, Integer.parseInt(index.trim()));
            String name = childText(request, "DisplayName");
            boolean saved = patient != null && name != null && !name.trim().isEmpty();
            if (saved) {
                displayNames.put(patient, name.trim());
            }
            send(exchange, 200, "<SetPatientDisplayNameResponse" + xmlns + ">" + text("Status", saved ? "1" : "0") + "</SetPatientDisplayNameResponse>", ticket);
        } else if (service.equals("preferences/setmychartpatientphoto") || service.equals("preferences/removemychartpatientphoto")) {
            // The photo of the patient at PatientIndex (Photo/Data in Base64): set, or removed; no data is refused.
            Document request = parse(body);
            String index = childText(request, "PatientIndex");
            String patient = index == null || !index.trim().matches("\\d+") ? null : accountIdAt(username, Integer.parseInt(index.trim()));
            boolean saved = patient != null;
            if (saved && service.endsWith("setmychartpatientphoto")) {
                String photo = childText(request, "Data");
                byte[] bytes = photo == null ? new byte[0] : java.util.Base64.getMimeDecoder().decode(photo.trim());
                saved = bytes.length > 0;
                if (saved) {
                    patientPhotos.put(patient, bytes);
                }
            } else if (saved) {
                patientPhotos.remove(patient);
            }
            send(exchange, 200, "<PatientPhotoResponse" + xmlns + ">" + text("Status", saved ? "1" : "0") + "</PatientPhotoResponse>", ticket);
        } else if (service.equals("preferences/getpatientpreferences")) {
            // The patient's notification contact (contact.<acct>.1: EmailAddress, PhoneNumber), as last saved.
            List<Map<String, String>> contact = recordsOf("contact.", accountId);
            Map<String, String> current = contact.isEmpty() ? Collections.emptyMap() : contact.get(0);
            send(exchange, 200, "<GetPrefsResponse" + xmlns + ">" + text("EmailAddress", current.getOrDefault("EmailAddress", ""))
                    + text("PhoneNumber", current.getOrDefault("PhoneNumber", "")) + "</GetPrefsResponse>", ticket);
        } else if (service.equals("preferences/savepreferencesreview")) {
            // Keeps the reviewed e-mail and phone. A phone needs 10 to 15 digits (or may be left empty); the answer says
            // which of the two changed, and ContactVerificationDisabled is the organization's setting.
            Document request = parse(body);
            String email = String.valueOf(childText(request, "Email")).trim();
            String phone = String.valueOf(childText(request, "Phone")).trim();
            int digits = phone.replaceAll("\\D", "").length();
            boolean phoneValid = phone.isEmpty() || (digits >= 10 && digits <= 15 && phone.matches("[0-9()+ .-]+"));
            List<Map<String, String>> contact = recordsOf("contact.", accountId);
            if (contact.isEmpty()) {
                contact.add(Collections.synchronizedMap(new TreeMap<>()));
            }
            Map<String, String> current = contact.get(0);
            boolean emailChanged = !email.equalsIgnoreCase(current.getOrDefault("EmailAddress", ""));
            boolean phoneChanged = !phone.equals(current.getOrDefault("PhoneNumber", ""));
            if (phoneValid) {
                current.put("EmailAddress", email);
                current.put("PhoneNumber", phone);
            }
            send(exchange, 200, "<PreferencesReviewAlertResponse" + xmlns + ">" + text("Success", Boolean.toString(phoneValid))
                    + text("IsPhoneValid", Boolean.toString(phoneValid)) + text("HasMismatchedEmail", Boolean.toString(phoneValid && emailChanged))
                    + text("HasMismatchedPhone", Boolean.toString(phoneValid && phoneChanged))
                    + text("ContactVerificationDisabled", data.getProperty("contact.VerificationDisabled", "true"))
                    + "</PreferencesReviewAlertResponse>", ticket);
        } else if (service.startsWith("auth/device/")) {
            // The devices of the signed-in user (device.<user's account id>.<n>: ID, AppID, Name, Model, Status, PNStatus,
            // LastLoginInstantUTC, ...): list, save (push settings; creates the device unless SuppressDeviceCreation),
            // remove (the DeviceToDelete ID/AppID pairs) and removeall. Save/remove answer Success true or false.
            List<Map<String, String>> devices = recordsOf("device.", data.getProperty("account." + username + ".AccountID", accountId));
            String action = service.substring("auth/device/".length());
            if (action.equals("list")) {
                StringBuilder list = new StringBuilder();
                for (Map<String, String> device : snapshot(devices)) {
                    list.append(recordXml("Device", device));
                }
                send(exchange, 200, "<GetDevicesResponse" + xmlns + "><Devices>" + list + "</Devices></GetDevicesResponse>", ticket);
                return true;
            }
            boolean success = false;
            if (action.equals("save")) {
                Document request = parse(body);
                String id = childText(request, "ID");
                Map<String, String> device = null;
                for (Map<String, String> d : snapshot(devices)) {
                    if (id != null && id.equalsIgnoreCase(d.get("ID")) && String.valueOf(childText(request, "AppID")).equals(d.get("AppID"))) {
                        device = d;
                    }
                }
                if (device == null && id != null && !id.isEmpty() && !"true".equals(childText(request, "SuppressDeviceCreation"))) {
                    device = Collections.synchronizedMap(new TreeMap<>());
                    device.put("ID", id);
                    device.put("AppID", String.valueOf(childText(request, "AppID")));
                    device.put("Status", "0");
                    devices.add(device);
                }
                if (device != null) {
                    String[][] saved = {{"DeviceName", "Name"}, {"PNStatus", "PNStatus"}, {"PNToken", "PNToken"}, {"OSVersion", "OSVersion"}, {"SenderID", "SenderID"}};
                    for (String[] field : saved) {
                        if (childText(request, field[0]) != null) {
                            device.put(field[1], childText(request, field[0]));
                        }
                    }
                    success = true;
                }
            } else if (action.equals("remove")) {
                for (Node node : descendants(parse(body).getDocumentElement(), "DeviceToDelete")) {
                    String id = firstText(node, "ID");
                    String appId = firstText(node, "AppID");
                    success |= devices.removeIf(d -> id != null && id.equalsIgnoreCase(d.get("ID")) && (appId == null || appId.equals(d.get("AppID"))));
                }
            } else if (action.equals("add")) {
                // A device for passcode/biometric login: needs the user's password; the device is created or updated
                // and gets a new authentication token (status 300), a wrong password gives 301.
                Document request = parse(body);
                String status = "301";
                String token = "";
                String id = childText(request, "ID");
                if (String.valueOf(childText(request, "Password")).equals(data.getProperty("account." + username + ".Password"))
                        && String.valueOf(childText(request, "Username")).equalsIgnoreCase(username) && id != null && !id.isEmpty()) {
                    Map<String, String> device = null;
                    for (Map<String, String> d : snapshot(devices)) {
                        if (id.equalsIgnoreCase(d.get("ID")) && String.valueOf(childText(request, "AppID")).equals(d.get("AppID"))) {
                            device = d;
                        }
                    }
                    if (device == null) {
                        device = Collections.synchronizedMap(new TreeMap<>());
                        device.put("ID", id);
                        device.put("AppID", String.valueOf(childText(request, "AppID")));
                        devices.add(device);
                    }
                    device.put("Name", String.valueOf(childText(request, "Name")));
                    device.put("Model", String.valueOf(childText(request, "Model")));
                    device.put("Status", "1");
                    token = UUID.randomUUID().toString();
                    device.put("_Token", token);
                    status = "300";
                }
                send(exchange, 200, "<AddDeviceResponse" + xmlns + ">" + text("Status", status) + text("AuthenticationToken", token)
                        + "</AddDeviceResponse>", ticket);
                return true;
            } else if (action.equals("removeall")) {
                devices.clear();
                success = true;
            } else {
                return false;
            }
            send(exchange, 200, "<DeviceResponse" + xmlns + ">" + text("Success", Boolean.toString(success)) + "</DeviceResponse>", ticket);
        } else if (service.equals("documentcenter/getdocument")) {
            // A document of the patient (document.<acct>.<n>: DocumentID, Label, _Text, FileExtension) as an attachment: a PDF
            // (the default), a picture of the text (png, jpg, tif) or a video container (mp4) of the text's length in seconds.
            Map<String, String> document = findAppointment(recordsOf("document.", accountId), "DocumentID", childText(parse(body), "DocumentID"));
            if (document == null) {
                send(exchange, 404, "", ticket);
                return true;
            }
            send(exchange, 200, "<GetDocumentResponse" + xmlns + "><Attachment>" + text("Label", document.getOrDefault("Label", ""))
                    + text("FileExtension", document.getOrDefault("FileExtension", "pdf")) + text("DcsID", document.get("DocumentID"))
                    + text("Base64Data", java.util.Base64.getEncoder().encodeToString(documentBytes(document.getOrDefault("FileExtension", "pdf"),
                    document.getOrDefault("_Text", ""))))
                    + "</Attachment></GetDocumentResponse>", ticket);
        } else if (service.equals("deletemessages")) {
            int deleted = 0;
            for (Node node : descendants(parse(body).getDocumentElement(), "MessageToDelete")) {
                Map<String, String> message = findAppointment(recordsOf("message.", accountId), "ObjectID", firstText(node, "MessageID"));
                if (message != null && !message.containsKey("_Deleted")) {
                    message.put("_Deleted", "true");
                    deleted++;
                }
            }
            send(exchange, 200, "<DeleteMessagesResponse" + xmlns + ">" + text("Success", Boolean.toString(deleted > 0)) + "</DeleteMessagesResponse>", ticket);
        } else if (service.equals("message/checkreply")) {
            // Status 1: the message may be answered.
            Map<String, String> message = findAppointment(recordsOf("message.", accountId), "ObjectID", childText(parse(body), "MessageID"));
            boolean allowed = message != null && !message.containsKey("_Deleted") && Boolean.parseBoolean(message.getOrDefault("CanBeReplied", "false"));
            send(exchange, 200, "<CheckMessageReplyResponse" + xmlns + ">" + text("Status", allowed ? "1" : "0") + "</CheckMessageReplyResponse>", ticket);
        } else if (service.equals("sendmessage") || service.equals("sendmessagewithattachments")) {
            // The message goes to the sent folder; a reply needs a parent that can be answered. The answer holds
            // Success true when it was sent.
            Document request = parse(body);
            String parentId = childText(request, "ParentMessageID");
            Map<String, String> parent = parentId == null || parentId.isEmpty() ? null : findAppointment(recordsOf("message.", accountId), "ObjectID", parentId);
            String to = childText(request, "To");
            String subject = childText(request, "Subject");
            boolean ok = (parentId == null || parentId.isEmpty() || (parent != null && Boolean.parseBoolean(parent.getOrDefault("CanBeReplied", "false"))))
                    && childText(request, "Body") != null && !childText(request, "Body").trim().isEmpty();
            if (ok) {
                String recipientName = to == null ? "" : to;
                for (String n : indexes("recipient.")) {
                    if (to != null && to.contains(data.getProperty("recipient." + n + ".ObjectID", "\u0000"))) {
                        recipientName = data.getProperty("recipient." + n + ".Name", "");
                    }
                }
                if (parent != null) {
                    recipientName = firstText(parse(("<x>" + parent.getOrDefault("From", "") + "</x>").getBytes(StandardCharsets.UTF_8)).getDocumentElement(), "Name");
                }
                Map<String, String> message = new TreeMap<>();
                message.put("ObjectID", "MSG" + nextNumber.incrementAndGet());
                message.put("Subject", subject == null || subject.isEmpty() ? (parent == null ? "" : "RE: " + parent.get("Subject")) : subject);
                message.put("Body", childText(request, "Body"));
                message.put("Date", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
                message.put("Read", "true");
                message.put("CanBeReplied", "false");
                message.put("From", text("Name", data.getProperty("account." + username + ".Name", username)));
                message.put("To", text("Name", recipientName == null ? "" : recipientName));
                message.put("MessageType", childText(request, "MessageType") == null ? "" : childText(request, "MessageType"));
                // Attachments sent along are kept with the message (Label, FileExtension, Base64Data).
                StringBuilder attachments = new StringBuilder();
                int count = 0;
                for (Node attachment : descendants(request.getDocumentElement(), "Attachment")) {
                    String label = firstText(attachment, "Label");
                    String type = firstText(attachment, "FileType");
                    String content = firstText(attachment, "Base64Data");
                    attachments.append("<Attachment>").append(text("Label", label)).append(text("FileExtension", type))
                            .append(text("DcsID", "DCS" + nextNumber.incrementAndGet())).append(text("Base64Data", content == null ? "" : content.trim()))
                            .append("</Attachment>");
                    count++;
                }
                message.put("HasAttachments", Boolean.toString(count > 0));
                message.put("AttachmentCount", Integer.toString(count));
                if (count > 0) {
                    message.put("_Attachments", attachments.toString());
                }
                message.put("_Folder", "2");
                recordsOf("message.", accountId).add(message);
            }
            send(exchange, 200, "<SendMessageResponse" + xmlns + ">" + text("Success", Boolean.toString(ok)) + "</SendMessageResponse>", ticket);
        } else if (service.equals("getmedicaladvicerecipients") || service.equals("medicaladvicerecipients")) {
            // The providers and pools a patient may write to, the subjects, and the attachment settings.
            StringBuilder settings = new StringBuilder(attachmentSettingsXml("AttachmentSettings"));
            for (String list : new String[]{"ProviderList", "PoolList"}) {
                settings.append("<").append(list).append(">");
                for (String n : indexes("recipient.")) {
                    if (data.getProperty("recipient." + n + ".List", "ProviderList").equals(list)) {
                        settings.append("<WPMessageRecipient>").append(text("ObjectID", data.getProperty("recipient." + n + ".ObjectID", n)))
                                .append(text("Name", data.getProperty("recipient." + n + ".Name", ""))).append("</WPMessageRecipient>");
                    }
                }
                settings.append("</").append(list).append(">");
            }
            settings.append("<SubjectList>");
            for (String n : indexes("subject.")) {
                settings.append("<WPObject>").append(text("ID", data.getProperty("subject." + n + ".ID", n)))
                        .append(text("Name", data.getProperty("subject." + n + ".Name", ""))).append("</WPObject>");
            }
            settings.append("</SubjectList>");
            String header = data.getProperty("messages.MedicalAdviceHeader", "");
            send(exchange, 200, service.equals("medicaladvicerecipients") ? "<MedicalAdviceSettings" + xmlns + ">" + settings + "</MedicalAdviceSettings>"
                    : "<GetMedicalAdviceRecipientsResponse" + xmlns + ">" + text("MedicalAdviceHeader", header) + "<Settings>" + settings
                    + "</Settings></GetMedicalAdviceRecipientsResponse>", ticket);
        } else if (service.equals("getmessagereplysettings")) {
            send(exchange, 200, "<GetMessageReplySettingsResponse" + xmlns + ">" + text("MedicalAdviceHeader", data.getProperty("messages.MedicalAdviceHeader", ""))
                    + attachmentSettingsXml("AttachmentSettings") + "</GetMessageReplySettingsResponse>", ticket);
        } else if (service.equals("message/replysettings")) {
            send(exchange, 200, attachmentSettingsXml("AttachmentSettings" + xmlns), ticket);
        } else if (service.equals("clinicalinfo/medications") || service.equals("medications")) {
            // The 2012 service answers with the bare list, the later ones with MedicationListResponse.
            StringBuilder list = new StringBuilder();
            for (Map<String, String> med : snapshot(recordsOf("medication.", accountId))) {
                list.append(recordXml("Medication", med));
            }
            send(exchange, 200, year.equals("2012") ? "<ArrayOfMedication" + xmlns + ">" + list + "</ArrayOfMedication>"
                    : "<MedicationListResponse" + xmlns + "><Medications>" + list + "</Medications>" + text("PossiblyFiltered", "false")
                    + "</MedicationListResponse>", ticket);
        } else if (service.equals("medication/refillrequest")) {
            // A medication with refills left that may be refilled gets a pending refill (one refill fewer); one
            // without refills goes out as a renewal request. Status Success when any request was made.
            StringBuilder refilled = new StringBuilder();
            StringBuilder renewals = new StringBuilder();
            for (Node node : descendants(parse(body).getDocumentElement(), "MedicationForRefill")) {
                Map<String, String> med = findAppointment(recordsOf("medication.", accountId), "OrderID", firstText(node, "OrderID"));
                if (med == null) {
                    continue;
                }
                synchronized (med) {
                    if (!Boolean.parseBoolean(med.getOrDefault("CanRequestRefill", "false")) || Boolean.parseBoolean(med.getOrDefault("RefillPending", "false"))) {
                        continue;
                    }
                    int left = Integer.parseInt(med.getOrDefault("RefillsRemaining", "0"));
                    med.put("RefillPending", "true");
                    med.put("HasRefillRequest", "true");
                    med.put("CanRequestRefill", "false");
                    if (left > 0) {
                        med.put("RefillsRemaining", Integer.toString(left - 1));
                        refilled.append(recordXml("RefillMedication", med));
                    } else {
                        renewals.append(recordXml("RefillMedication", med));
                    }
                }
            }
            boolean any = refilled.length() + renewals.length() > 0;
            send(exchange, 200, "<MedicationRefillResponse" + xmlns + ">" + text("Status", any ? "Success" : "Failed") + "<RefilledMedications>" + refilled
                    + "</RefilledMedications><RARMedications>" + renewals + "</RARMedications></MedicationRefillResponse>", ticket);
        } else if (service.equals("preferredpharmacies") || service.equals("medications/getpreferredpharmacies")) {
            // The pharmacies a refill may go to (pharmacy.<n>: ID, Name, Phone, Address, IsIntegrated, DeliveryMethods;
            // a value starting with < is written as the element's content, as in recordXml).
            StringBuilder xml = new StringBuilder("<PreferredPharmaciesResponse" + xmlns + ">")
                    .append(text("AllowFreeTextPharmacy", data.getProperty("medications.AllowFreeTextPharmacy", "false"))).append("<PreferredPharmacies>");
            for (String n : indexes("pharmacy.")) {
                xml.append("<Pharmacy>");
                for (String field : fields("pharmacy." + n + ".")) {
                    String value = data.getProperty("pharmacy." + n + "." + field);
                    xml.append(value.startsWith("<") ? "<" + field + ">" + value + "</" + field + ">" : text(field, value));
                }
                xml.append("</Pharmacy>");
            }
            send(exchange, 200, xml.append("</PreferredPharmacies></PreferredPharmaciesResponse>").toString(), ticket);
        } else if (service.equals("medication/refillpaymentinformation")) {
            // The estimated price of each medication asked about (its _Price) and the total; a medication that may
            // not be refilled now cannot be ordered.
            StringBuilder orders = new StringBuilder();
            java.math.BigDecimal total = java.math.BigDecimal.ZERO;
            for (Node node : descendants(parse(body).getDocumentElement(), "MedicationForRefill")) {
                Map<String, String> med = findAppointment(recordsOf("medication.", accountId), "OrderID", firstText(node, "OrderID"));
                if (med == null) {
                    continue;
                }
                java.math.BigDecimal price = new java.math.BigDecimal(med.getOrDefault("_Price", "0"));
                boolean canOrder = Boolean.parseBoolean(med.getOrDefault("CanRequestRefill", "false"));
                if (canOrder) {
                    total = total.add(price);
                }
                orders.append("<MedicationRefillPaymentInformation>").append(text("OrderID", med.get("OrderID")))
                        .append(text("EstimatedPrice", price.toPlainString())).append(text("PreauthorizationAmount", price.toPlainString()))
                        .append(text("CanOrder", Boolean.toString(canOrder))).append("</MedicationRefillPaymentInformation>");
            }
            send(exchange, 200, "<RefillPaymentInformationResponse" + xmlns + "><MedicationsRefillPaymentInformation>" + orders
                    + "</MedicationsRefillPaymentInformation>" + text("GatewayConfigured", data.getProperty("medications.GatewayConfigured", "false"))
                    + text("TotalEstimatedPrice", total.toPlainString()) + text("TotalPreauthorizationAmount", total.toPlainString())
                    + "</RefillPaymentInformationResponse>", ticket);
        } else if (service.equals("billing/billsandstatements")) {
            StringBuilder bills = new StringBuilder("<Bills>");
            for (Map<String, String> account : snapshot(recordsOf("billaccount.", accountId))) {
                bills.append(billSummaryXml(accountId, account));
            }
            bills.append("</Bills><PastStatements>");
            for (Map<String, String> statement : snapshot(recordsOf("statement.", accountId))) {
                bills.append(recordXml("Statement", statement));
            }
            bills.append("</PastStatements>");
            send(exchange, 200, "<BillsAndStatementsSummary" + xmlns + ">" + bills + text("PaperlessStatus", paperlessOf(accountId).get("Status"))
                    + "</BillsAndStatementsSummary>", ticket);
        } else if (service.equals("billing/accountdetails")) {
            Document request = parse(body);
            Map<String, String> account = findAppointment(recordsOf("billaccount.", accountId), "ID", childText(request, "BillingAccountId"));
            if (account == null) {
                send(exchange, 404, "", ticket);
                return true;
            }
            StringBuilder xml = new StringBuilder("<BillingAccountDetailsResponse" + xmlns + ">");
            xml.append(text("AmountDue", account.get("AmountDue"))).append(text("OutstandingBalance", account.get("OutstandingBalance")))
                    .append("<RecentPayments>");
            for (Map<String, String> payment : snapshot(recordsOf("payment.", accountId))) {
                if (account.get("ID").equals(payment.get("_AccountID"))) {
                    xml.append(recordXml("RecentPayment", payment));
                }
            }
            xml.append("</RecentPayments>").append(text("RecentStatementsEnabled", "true")).append("<Statements>");
            for (Map<String, String> statement : snapshot(recordsOf("statement.", accountId))) {
                if (account.get("ID").equals(statement.get("AccountID"))) {
                    xml.append(recordXml("Statement", statement));
                }
            }
            send(exchange, 200, xml.append("</Statements>").append(text("UnviewableStatementsAvailable", "false"))
                    .append("</BillingAccountDetailsResponse>").toString(), ticket);
        } else if (service.equals("billing/storedcards")) {
            StringBuilder xml = new StringBuilder("<StoredCardsAndSettingsResponse" + xmlns + "><CreditCards>");
            for (Map<String, String> card : snapshot(recordsOf("card.", accountId))) {
                // The brand goes out as a category (CreditCard reads CardType's Value and Name).
                Map<String, String> sent = new TreeMap<>(card);
                String brand = card.getOrDefault("CardType", "");
                sent.put("CardType", text("Value", brand) + text("Name", data.getProperty("cardbrand." + brand + ".Name", "")));
                xml.append(recordXml("CreditCard", sent));
            }
            xml.append("</CreditCards><AllowedCardBrands>");
            for (String n : indexes("cardbrand.")) {
                xml.append("<Category>").append(text("ID", data.getProperty("cardbrand." + n + ".ID", n)))
                        .append(text("Name", data.getProperty("cardbrand." + n + ".Name", ""))).append("</Category>");
            }
            send(exchange, 200, xml.append("</AllowedCardBrands>").append(text("IsCvvRequired", data.getProperty("billing.IsCvvRequired", "true")))
                    .append(text("AllowCardSaving", data.getProperty("billing.AllowCardSaving", "true"))).append("</StoredCardsAndSettingsResponse>").toString(), ticket);
        } else if (service.equals("billing/paperless/signupsettings")) {
            Map<String, String> paperless = paperlessOf(accountId);
            send(exchange, 200, "<PaperlessBillingSignupSettings" + xmlns + ">" + text("PaperlessStatus", paperless.get("Status"))
                    + text("EmailEnabled", "true") + text("PhoneEnabled", "true") + text("ContactInfoRequired", "true")
                    + text("EmailAddress", paperless.get("Email")) + text("PhoneNumber", paperless.get("Phone")) + "</PaperlessBillingSignupSettings>", ticket);
        } else if (service.equals("billing/paperless/updatestatus")) {
            // NewStatus 2 declines paperless billing; 1 signs up, which needs an email address or phone number
            // (ResultCode 3 without either) and a phone number of 10 digits when one is given (ResultCode 2).
            Document request = parse(body);
            String status = childText(request, "NewStatus");
            String email = childText(request, "PatientEmail");
            String phone = childText(request, "PatientPhone");
            Map<String, String> paperless = paperlessOf(accountId);
            String code;
            synchronized (paperless) {
                if ("2".equals(status)) {
                    paperless.put("Status", "2");
                    code = "1";
                } else if (!"1".equals(status)) {
                    code = "0";
                } else {
                    String digits = phone == null ? "" : phone.replaceAll("\\D", "");
                    boolean hasEmail = email != null && !email.trim().isEmpty();
                    if (!hasEmail && digits.isEmpty()) {
                        code = "3";
                    } else if (!digits.isEmpty() && digits.length() != 10) {
                        code = "2";
                    } else {
                        paperless.put("Status", "1");
                        paperless.put("Email", hasEmail ? email.trim() : "");
                        paperless.put("Phone", digits);
                        code = "1";
                    }
                }
            }
            send(exchange, 200, "<UpdatePaperlessStatusResponse" + xmlns + ">" + text("NewStatus", paperless.get("Status")) + text("ResultCode", code)
                    + "</UpdatePaperlessStatusResponse>", ticket);
        } else if (service.equals("billing/makebillpayment") || service.equals("billing/makepayment")) {
            send(exchange, 200, payment(accountId, parse(body), xmlns), ticket);
        } else if (service.equals("billing/statement") || service.equals("billing/statement/updateviewedstatus")) {
            // Getting a statement (a small PDF made from its data) or updating its viewed status marks it viewed.
            Document request = parse(body);
            String number = childText(request, service.equals("billing/statement") ? "BillNumber" : "StatementRecordId");
            Map<String, String> statement = findAppointment(recordsOf("statement.", accountId), "BillNumber", number);
            if (statement == null) {
                send(exchange, 404, "", ticket);
                return true;
            }
            statement.put("IsViewed", "true");
            if (service.equals("billing/statement")) {
                String pdf = statementPdf("Statement " + number + " - " + statement.getOrDefault("Date", "") + " - balance " + statement.getOrDefault("Balance", ""));
                send(exchange, 200, "<BillingStatementResponse" + xmlns + ">" + text("StatementBlob",
                        java.util.Base64.getEncoder().encodeToString(pdf.getBytes(StandardCharsets.ISO_8859_1))) + "</BillingStatementResponse>", ticket);
            } else {
                send(exchange, 200, "<UpdateStatementViewedStatusResponse" + xmlns + ">" + text("Status", "1") + "</UpdateStatementViewedStatusResponse>", ticket);
            }
        } else if (service.equals("insurance/getcoverages")) {
            StringBuilder xml = new StringBuilder("<CoveragesResponse" + xmlns + "><Coverages>");
            for (Map<String, String> coverage : snapshot(recordsOf("coverage.", accountId))) {
                xml.append(recordXml("Coverage", coverage));
            }
            send(exchange, 200, xml.append("</Coverages></CoveragesResponse>").toString(), ticket);
        } else if (service.startsWith("insurance/getidcard/")) {
            Map<String, String> coverage = findAppointment(recordsOf("coverage.", accountId), "ID", segments.get(segments.size() - 1));
            if (coverage == null) {
                send(exchange, 404, "", ticket);
                return true;
            }
            String html = coverage.getOrDefault("_IDCard", "<p>" + escape(coverage.getOrDefault("Name", "")) + "<br/>Member "
                    + escape(coverage.getOrDefault("MemberNumber", "")) + "</p>");
            send(exchange, 200, "<IDCardResponse" + xmlns + ">" + text("HTML", html) + "</IDCardResponse>", ticket);
        } else if (service.equals("clinicalinfo/getgoals")) {
            // The springboard's goals: goal.<account id>.<n>.<field> (GoalID, GoalType, Title, ComplianceType, ...).
            send(exchange, 200, listXml("GetGoalsResponse", "Goals", "Goal", "goal.", accountId, xmlns), ticket);
        } else if (service.equals("clinicalinfo/getproviders")) {
            // The springboard's care team: the same careteam.<account id>.<n> records as CareTeam/GetPatientCareTeam,
            // less the providers the patient hid.
            StringBuilder xml = new StringBuilder("<GetProvidersResponse" + xmlns + "><Providers>");
            String prefix = "careteam." + accountId + ".";
            for (String n : indexes(prefix)) {
                String providerId = data.getProperty(prefix + n + ".ObjectID", n);
                if (!hiddenProviders.getOrDefault(accountId + "|" + providerId, false)) {
                    xml.append("<Provider>").append(text("ID", providerId)).append(text("ObjectID", providerId))
                            .append(text("Name", data.getProperty(prefix + n + ".Name", ""))).append("</Provider>");
                }
            }
            send(exchange, 200, xml.append("</Providers></GetProvidersResponse>").toString(), ticket);
        } else if (service.equals("campaigns/getcampaigns")) {
            // The patient's campaign cards: campaign.<account id>.<n>.<field> (CampaignID, Title, Text, Buttons as XML);
            // _DetailText is the text of the campaign's detail; dismissed cards are gone.
            send(exchange, 200, listXml("GetCampaignsResponse", "Campaigns", "CampaignCard", "campaign.", accountId, xmlns), ticket);
        } else if (service.equals("campaigns/getcampaigndetail") || service.equals("campaigns/dismisscampaign")
                || service.equals("campaigns/auditcampaigns")) {
            Document request = parse(body);
            List<Map<String, String>> campaigns = recordsOf("campaign.", accountId);
            Map<String, String> campaign = findAppointment(campaigns, "CampaignID", childText(request, "CampaignID"));
            if (campaign == null) {
                send(exchange, 404, "", ticket);
                return true;
            }
            if (service.equals("campaigns/getcampaigndetail")) {
                send(exchange, 200, "<GetCampaignDetailResponse" + xmlns + ">" + text("DetailText", campaign.getOrDefault("_DetailText", ""))
                        + "</GetCampaignDetailResponse>", ticket);
                return true;
            }
            if (service.equals("campaigns/dismisscampaign")) {
                campaigns.remove(campaign);
            } else {
                auditLog.add(username + "|campaign " + campaign.get("CampaignID") + " " + childText(request, "CampaignAction"));
            }
            String root = service.equals("campaigns/dismisscampaign") ? "DismissCampaignResponse" : "AuditCampaignsResponse";
            send(exchange, 200, "<" + root + xmlns + "/>", ticket);
        } else if (service.equals("clinicalinfo/allergies") || service.equals("allergies")) {
            send(exchange, 200, listXml(service.equals("allergies") ? "ArrayOfAllergy" : "GetAllergiesResponse", service.equals("allergies") ? null : "Allergies",
                    "Allergy", "allergy.", accountId, xmlns), ticket);
        } else if (service.equals("clinicalinfo/currenthealthissues") || service.equals("currenthealthissues")) {
            boolean old = service.equals("currenthealthissues");
            send(exchange, 200, listXml(old ? "ArrayOfCurrentHealthIssue" : "GetCurrentHealthIssuesResponse", old ? null : "CurrentHealthIssues",
                    "CurrentHealthIssue", "healthissue.", accountId, xmlns), ticket);
        } else if (service.equals("immunizations")) {
            send(exchange, 200, listXml("ArrayOfImmunization", null, "Immunization", "immunization.", accountId, xmlns), ticket);
        } else if (service.equals("healthadvisory")) {
            // 2017 and later: GetHealthAdvisoriesResponse; before: the bare list.
            boolean wrapped = year.compareTo("2017") >= 0;
            send(exchange, 200, listXml(wrapped ? "GetHealthAdvisoriesResponse" : "ArrayOfHealthAdvisory", wrapped ? "HealthAdvisories" : null,
                    "HealthAdvisory", "advisory.", accountId, xmlns), ticket);
        } else if (service.equals("healthadvisory/markcomplete")) {
            // Completing a reminder records the date; the next due date is that date plus the reminder's interval.
            Document request = parse(body);
            Map<String, String> advisory = findAppointment(recordsOf("advisory.", accountId), "TopicId", childText(request, "TopicID"));
            String done = childText(request, "DateCompleted");
            boolean ok = false;
            if (advisory != null && done != null && !done.isEmpty()) {
                java.time.LocalDate date = java.time.LocalDate.parse(done.length() > 10 ? done.substring(0, 10) : done);
                if (!date.isAfter(java.time.LocalDate.now())) {
                    synchronized (advisory) {
                        advisory.put("LastDoneDate", date.toString());
                        java.time.LocalDate due = date.plusMonths(Long.parseLong(advisory.getOrDefault("_IntervalMonths", "12")));
                        advisory.put("DueDate", due.toString());
                        advisory.put("Status", "500_NOTDUE");
                        advisory.put("StatusText", "Not due");
                        advisory.remove("PostponedDate");
                    }
                    ok = true;
                }
            }
            send(exchange, 200, "<MarkCompleteResponse" + xmlns + ">" + text("Success", Boolean.toString(ok))
                    + (ok ? "" : "<ErrorCodes>" + text("string", advisory == null ? "NotFound" : "InvalidDate") + "</ErrorCodes>") + "</MarkCompleteResponse>", ticket);
        } else if (service.equals("testdetail") || service.startsWith("testdetail/")) {
            // Opening a result marks it read.
            String id = service.startsWith("testdetail/") ? segments.get(segments.size() - 1) : childText(parse(body), "TestDetailID");
            Map<String, String> result = findAppointment(recordsOf("testresult.", accountId), "ObjectID", id);
            if (result == null) {
                send(exchange, 404, "", ticket);
                return true;
            }
            result.put("Read", "true");
            send(exchange, 200, recordXml("TestDetail" + xmlns, result), ticket);
        } else if (service.equals("alerts")) {
            // The alerts are counted from the patient's records: unread messages and results, upcoming appointments,
            // open offers, due reminders, bills with an amount due, unviewed statements and open to-do tasks.
            StringBuilder xml = new StringBuilder("<ArrayOfAlert" + xmlns + ">");
            int index = Math.max(patientIndex, 0);
            long unread = snapshot(recordsOf("message.", accountId)).stream()
                    .filter(m -> m.getOrDefault("_Folder", "1").equals("1") && !m.containsKey("_Deleted") && !Boolean.parseBoolean(m.getOrDefault("Read", "false"))).count();
            long upcoming = snapshot(appointmentsOf(accountId)).stream().filter(a -> !Boolean.parseBoolean(a.getOrDefault("IsCanceled", "false"))).count();
            long offers = snapshot(recordsOf("offer.", accountId)).stream().filter(o -> "1".equals(o.get("Status"))).count();
            long results = snapshot(recordsOf("testresult.", accountId)).stream().filter(r -> !Boolean.parseBoolean(r.getOrDefault("Read", "false"))).count();
            long reminders = snapshot(recordsOf("advisory.", accountId)).stream()
                    .filter(a -> a.getOrDefault("Status", "").startsWith("100_") || a.getOrDefault("Status", "").startsWith("200_")).count();
            long due = snapshot(recordsOf("billaccount.", accountId)).stream()
                    .filter(b -> new java.math.BigDecimal(b.getOrDefault("AmountDue", "0")).signum() > 0).count();
            long statements = snapshot(recordsOf("statement.", accountId)).stream().filter(s -> !Boolean.parseBoolean(s.getOrDefault("IsViewed", "false"))).count();
            long tasks = 0;
            for (Map<String, String> task : snapshot(recordsOf("todo.", accountId))) {
                for (String instant : task.getOrDefault("_Instants", "").split(",")) {
                    if (!instant.trim().isEmpty() && task.getOrDefault("_Status." + instant.trim(), "0").equals("0")) {
                        tasks++;
                    }
                }
            }
            long[][] counts = {{40, unread}, {20, upcoming}, {24, offers}, {60, results}, {100, reminders}, {121, due}, {123, statements}, {2000, tasks}};
            String[] keys = {"newmessages", "upcomingappointments", "autowaitlist", "newlabs", "healthreminders", "balancedue", "newstatements", "todotasks"};
            for (int i = 0; i < counts.length; i++) {
                if (counts[i][1] > 0) {
                    xml.append("<Alert>").append(text("Type", Long.toString(counts[i][0]))).append(text("Count", Long.toString(counts[i][1])))
                            .append(text("Key", keys[i])).append(text("PatientIndex", Integer.toString(index)))
                            .append(text("IsPersistent", "false")).append(text("Priority", Integer.toString(i + 1))).append("</Alert>");
                }
            }
            send(exchange, 200, xml.append("</ArrayOfAlert>").toString(), ticket);
        } else if (service.equals("flowsheets")) {
            // The app reads the list's Status element (SUCCESS) before the flowsheets.
            send(exchange, 200, listXml("GetFlowsheetsResponse", "Flowsheets", "Flowsheet", "flowsheet.", accountId, xmlns)
                    .replaceFirst("<Flowsheets>", "<Status>SUCCESS</Status><Flowsheets>"), ticket);
        } else if (service.equals("flowsheetinfo")) {
            Map<String, String> flowsheet = findAppointment(recordsOf("flowsheet.", accountId), "EpisodeID", childText(parse(body), "EpisodeID"));
            send(exchange, 200, "<GetFlowsheetInfoResponse" + xmlns + ">" + text("Status", flowsheet == null ? "FAILED" : "SUCCESS")
                    + (flowsheet == null ? "" : recordXml("Flowsheet", flowsheet)) + "</GetFlowsheetInfoResponse>", ticket);
        } else if (service.equals("flowsheets/getreadings")) {
            // The readings of the flowsheet taken from StartInstant to EndInstant, newest first.
            Document request = parse(body);
            String episode = childText(request, "EpisodeID");
            String start = instantKey(childText(request, "StartInstant"));
            String end = instantKey(childText(request, "EndInstant"));
            Map<String, String> flowsheet = findAppointment(recordsOf("flowsheet.", accountId), "EpisodeID", episode);
            List<Map<String, String>> readings = new ArrayList<>();
            for (Map<String, String> reading : snapshot(recordsOf("reading.", accountId))) {
                String taken = instantKey(reading.get("InstantTaken"));
                if (episode != null && episode.equals(reading.get("_EpisodeID")) && (start.isEmpty() || taken.compareTo(start) >= 0)
                        && (end.isEmpty() || taken.compareTo(end) <= 0)) {
                    readings.add(reading);
                }
            }
            readings.sort((a, b) -> instantKey(b.get("InstantTaken")).compareTo(instantKey(a.get("InstantTaken"))));
            StringBuilder xml = new StringBuilder("<GetReadingsResponse" + xmlns + ">").append(text("Status", flowsheet == null ? "FAILED" : "SUCCESS")).append("<Readings>");
            for (Map<String, String> reading : readings) {
                xml.append(recordXml("FlowsheetReading", reading));
            }
            send(exchange, 200, xml.append("</Readings>").append(text("HasMoreData", "false")).append("</GetReadingsResponse>").toString(), ticket);
        } else if (service.equals("flowsheets/addreadings")) {
            // Each reading of a row the flowsheet has is kept; an edited one (OriginalInstantTaken) replaces the
            // reading of that row and line. SUCCESS when all were kept, PARTIAL-SUCCESS when some, else FAILED.
            Document request = parse(body);
            Map<String, String> flowsheet = findAppointment(recordsOf("flowsheet.", accountId), "EpisodeID", childText(request, "EpisodeID"));
            List<Node> nodes = descendants(request.getDocumentElement(), "NewFlowsheetReading");
            int kept = 0;
            for (Node node : nodes) {
                String row = firstText(node, "RowID");
                String taken = firstText(node, "InstantTaken");
                if (flowsheet == null || row == null || taken == null || taken.isEmpty()
                        || !("," + flowsheet.getOrDefault("_RowIDs", "") + ",").contains("," + row + ",")) {
                    continue;
                }
                String numeric = nilAware(node, "NumericValue");
                String string = nilAware(node, "StringValue");
                String custom = nilAware(node, "Value");
                if (numeric == null && string == null && custom == null) {
                    continue;
                }
                List<Map<String, String>> readings = recordsOf("reading.", accountId);
                String original = firstText(node, "OriginalInstantTaken");
                String line = firstText(node, "Line");
                Map<String, String> reading = null;
                if (original != null && !original.isEmpty()) {
                    for (Map<String, String> r : snapshot(readings)) {
                        if (row.equals(r.get("RowID")) && instantKey(original).equals(instantKey(r.get("InstantTaken"))) && (line == null || line.equals(r.get("Line")))) {
                            reading = r;
                        }
                    }
                }
                if (reading == null) {
                    reading = new TreeMap<>();
                    reading.put("RowID", row);
                    reading.put("_EpisodeID", flowsheet.get("EpisodeID"));
                    reading.put("Line", Integer.toString(nextNumber.incrementAndGet()));
                    reading.put("IsEditable", "true");
                    readings.add(reading);
                }
                synchronized (reading) {
                    reading.put("InstantTaken", taken);
                    reading.remove("NumericValue");
                    reading.remove("StringValue");
                    reading.remove("CustomListValue");
                    if (numeric != null) {
                        reading.put("NumericValue", numeric);
                    } else if (string != null) {
                        reading.put("StringValue", string);
                    } else {
                        reading.put("CustomListValue", "<Value>" + escape(custom) + "</Value>");
                    }
                }
                kept++;
            }
            String status = kept == 0 ? "FAILED" : kept == nodes.size() ? "SUCCESS" : "PARTIAL-SUCCESS";
            send(exchange, 200, "<AddReadingsResponse" + xmlns + ">" + text("Status", status) + "</AddReadingsResponse>", ticket);
        } else {
            return false;
        }
        return true;
    }

    /** A reading instant as a comparable "yyyy-MM-ddTHH:mm:ss" key ("" when missing). */
    private static String instantKey(String instant) {
        return instant == null ? "" : instant.length() > 19 ? instant.substring(0, 19) : instant;
    }

    /** The text of a child element, or null when it is missing, empty or nil. */
    private static String nilAware(Node node, String localName) {
        List<Node> nodes = descendants(node, localName);
        if (nodes.isEmpty()) {
            return null;
        }
        org.w3c.dom.Element element = (org.w3c.dom.Element) nodes.get(0);
        String text = element.getTextContent();
        return "true".equals(element.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")) || text.trim().isEmpty() ? null : text.trim();
    }

    /** A patient's paperless billing status (0 no response, 1 signed up, 2 declined) and contact, kept in memory. */
    private Map<String, String> paperlessOf(String accountId) {
        return paperless.computeIfAbsent(accountId, id -> {
            Map<String, String> settings = new TreeMap<>();
            settings.put("Status", data.getProperty("billing.PaperlessStatus", "0"));
            settings.put("Email", data.getProperty("patient." + id + ".Email", ""));
            settings.put("Phone", data.getProperty("patient." + id + ".Phone", ""));
            return settings;
        });
    }

    /** One bill: the account, its amounts, its last payment and its last statement. */
    private String billSummaryXml(String accountId, Map<String, String> account) {
        StringBuilder xml = new StringBuilder("<BillSummary><Account>").append(text("ID", account.get("ID"))).append(text("Name", account.get("Name")))
                .append(text("ServiceAreaName", account.getOrDefault("ServiceAreaName", ""))).append("</Account>")
                .append(text("BillingAccountType", account.getOrDefault("BillingAccountType", "0")))
                .append(text("AmountDue", account.get("AmountDue"))).append(text("OutstandingBalance", account.get("OutstandingBalance")))
                .append(text("AcceptPayment", account.getOrDefault("AcceptPayment", "true"))).append(text("HasNewInfo", account.getOrDefault("HasNewInfo", "false")));
        Map<String, String> lastPayment = null;
        for (Map<String, String> payment : snapshot(recordsOf("payment.", accountId))) {
            if (account.get("ID").equals(payment.get("_AccountID")) && (lastPayment == null || payment.get("Date").compareTo(lastPayment.get("Date")) >= 0)) {
                lastPayment = payment;
            }
        }
        if (lastPayment != null) {
            xml.append(recordXml("RecentPayment", lastPayment));
        }
        Map<String, String> lastStatement = null;
        for (Map<String, String> statement : snapshot(recordsOf("statement.", accountId))) {
            if (account.get("ID").equals(statement.get("AccountID")) && (lastStatement == null || statement.get("Date").compareTo(lastStatement.get("Date")) >= 0)) {
                lastStatement = statement;
            }
        }
        if (lastStatement != null) {
            xml.append(recordXml("RecentStatement", lastStatement));
        }
        return xml.append("</BillSummary>").toString();
    }

    /**
     * A bill payment (BillPaymentRequest) or a visit/refill payment (PaymentRequest): declined when the card is
     * unknown or expired, or the amount is not positive or (for a bill) more than the balance. A paid bill's amount
     * due and balance go down and the payment is listed; a new card is kept when StoreCard is set.
     * ResultCode: 1 success, 2 declined.
     */
    private String payment(String accountId, Document request, String xmlns) {
        String billingAccountId = childText(request, "BillingAccountID");
        Map<String, String> account = billingAccountId == null ? null : findAppointment(recordsOf("billaccount.", accountId), "ID", billingAccountId);
        java.math.BigDecimal amount;
        try {
            amount = new java.math.BigDecimal(childText(request, "Amount"));
        } catch (RuntimeException e) {
            amount = java.math.BigDecimal.ZERO;
        }
        Map<String, String> card = null;
        String cardId = childText(request, "CardID");
        boolean newCard = cardId == null || cardId.equals("-1");
        if (!newCard) {
            card = findAppointment(recordsOf("card.", accountId), "CardID", cardId);
        } else if (!descendants(request.getDocumentElement(), "LastFourDigits").isEmpty()) {
            card = new TreeMap<>();
            for (String field : new String[]{"Name", "CardType", "LastFourDigits", "ExpirationMonth", "ExpirationYear"}) {
                List<Node> nodes = descendants(request.getDocumentElement(), field);
                // CardType comes as a category: its Value is the brand.
                String value = nodes.isEmpty() ? null : field.equals("CardType") ? firstText(nodes.get(0), "Value") : nodes.get(0).getTextContent();
                card.put(field, value == null ? "" : value);
            }
        }
        String declined = null;
        if (card == null) {
            declined = "Card not found";
        } else if (cardExpired(card)) {
            declined = "Card expired";
        } else if (amount.signum() <= 0) {
            declined = "Invalid amount";
        } else if (billingAccountId != null && (account == null || amount.compareTo(new java.math.BigDecimal(account.get("OutstandingBalance"))) > 0)) {
            declined = "Amount is more than the balance";
        }
        StringBuilder xml = new StringBuilder("<PaymentResponse" + xmlns + ">");
        if (declined != null) {
            return xml.append(text("ResultCode", "2")).append(text("ResultMessage", declined)).append(text("Amount", amount.toPlainString()))
                    .append("</PaymentResponse>").toString();
        }
        String number = Integer.toString(nextNumber.incrementAndGet());
        if (account != null) {
            synchronized (account) {
                java.math.BigDecimal due = new java.math.BigDecimal(account.get("AmountDue")).subtract(amount);
                account.put("AmountDue", due.max(java.math.BigDecimal.ZERO).toPlainString());
                account.put("OutstandingBalance", new java.math.BigDecimal(account.get("OutstandingBalance")).subtract(amount).toPlainString());
            }
            Map<String, String> payment = new TreeMap<>();
            payment.put("Amount", amount.toPlainString());
            payment.put("Date", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
            payment.put("Source", "Mobile");
            payment.put("Description", "Payment - card ending " + card.getOrDefault("LastFourDigits", ""));
            payment.put("Reference", "TX" + number);
            payment.put("_AccountID", billingAccountId);
            recordsOf("payment.", accountId).add(payment);
        }
        String storeCardResult = "";
        if (newCard && Boolean.parseBoolean(childText(request, "StoreCard"))) {
            card.put("CardID", Integer.toString(nextNumber.incrementAndGet()));
            recordsOf("card.", accountId).add(card);
            storeCardResult = "<StoreCardResponse>" + text("ResultCode", "1") + "</StoreCardResponse>";
        }
        return xml.append(text("ResultCode", "1")).append(text("ResultMessage", "Approved")).append(text("Amount", amount.toPlainString()))
                .append(text("AuthorizationCode", "AUTH" + number)).append(text("TransactionID", "TX" + number)).append(storeCardResult)
                .append("</PaymentResponse>").toString();
    }

    private static boolean cardExpired(Map<String, String> card) {
        try {
            int year = Integer.parseInt(card.getOrDefault("ExpirationYear", ""));
            int month = Integer.parseInt(card.getOrDefault("ExpirationMonth", ""));
            return java.time.YearMonth.of(year < 100 ? 2000 + year : year, month).isBefore(java.time.YearMonth.now());
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** A one-page PDF with one line of text. */
    private static String statementPdf(String line) {
        String content = "BT /F1 12 Tf 50 750 Td (" + line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        return pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n").toString();
    }

    /** The attachment settings of the data (messages.MaximumAllowed, ...). */
    private String attachmentSettingsXml(String openTag) {
        StringBuilder xml = new StringBuilder("<" + openTag + ">");
        xml.append(text("MaximumAllowed", data.getProperty("messages.MaximumAllowed", "0")))
                .append(text("MaximumImageSize", data.getProperty("messages.MaximumImageSize", "0")))
                .append(text("MaximumVideoSize", data.getProperty("messages.MaximumVideoSize", "0"))).append("<AllowedImageExtensions>");
        for (String ext : data.getProperty("messages.AllowedImageExtensions", "").split(",")) {
            if (!ext.trim().isEmpty()) {
                xml.append(text("string", ext.trim()));
            }
        }
        xml.append("</AllowedImageExtensions><AllowedVideoExtensions>");
        for (String ext : data.getProperty("messages.AllowedVideoExtensions", "").split(",")) {
            if (!ext.trim().isEmpty()) {
                xml.append(text("string", ext.trim()));
            }
        }
        return xml.append("</AllowedVideoExtensions></AttachmentSettings>").toString();
    }

    /** A list of records: <root><list><item>..</item></list></root>, or <root><item>..</item></root> without a list tag. */
    private String listXml(String root, String listTag, String itemTag, String dataPrefix, String accountId, String xmlns) {
        StringBuilder xml = new StringBuilder("<" + root + xmlns + ">");
        if (listTag != null) {
            xml.append("<").append(listTag).append(">");
        }
        for (Map<String, String> record : snapshot(recordsOf(dataPrefix, accountId))) {
            xml.append(recordXml(itemTag, record));
        }
        if (listTag != null) {
            xml.append("</").append(listTag).append(">");
        }
        return xml.append("</").append(root).append(">").toString();
    }

    /** A copy of a record list to go through without holding its lock. */
    private static List<Map<String, String>> snapshot(List<Map<String, String>> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /**
     * One record as an element: each field an element, nested XML when the value starts with '<'; fields starting
     * with '_' are the server's own and left out.
     */
    private static String recordXml(String openTag, Map<String, String> record) {
        String name = openTag.split(" ")[0];
        StringBuilder xml = new StringBuilder("<" + openTag + ">");
        synchronized (record) {
            for (Map.Entry<String, String> entry : record.entrySet()) {
                String field = entry.getKey();
                if (field.startsWith("_")) {
                    continue;
                }
                String value = entry.getValue();
                xml.append(value.startsWith("<") ? "<" + field + ">" + value + "</" + field + ">" : text(field, value));
            }
        }
        return xml.append("</").append(name).append(">").toString();
    }

    //endregion records

    //region appointments

    /**
     * The upcoming appointments of a patient: appointment.<account id>.<n>.<Tag> in the data, each tag an element of the
     * app's Appointment XML (CSN, DAT, DateTime, VisitType, CancelDirectAllowed, ...).
     */
    private List<Map<String, String>> appointmentsOf(String accountId) {
        return appointmentsOf(appointments, "appointment.", accountId);
    }

    /** The appointments of a patient under the data prefix (appointment. or pastappointment.), kept in the given map. */
    private List<Map<String, String>> appointmentsOf(Map<String, List<Map<String, String>>> store, String dataPrefix, String accountId) {
        return store.computeIfAbsent(accountId, id -> {
            List<Map<String, String>> list = new ArrayList<>();
            String prefix = dataPrefix + id + ".";
            for (String n : indexes(prefix)) {
                Map<String, String> appt = new TreeMap<>();
                for (String field : fields(prefix + n + ".")) {
                    appt.put(field, data.getProperty(prefix + n + "." + field));
                }
                list.add(appt);
            }
            return Collections.synchronizedList(list);
        });
    }

    /** The records of a patient under the data prefix (<prefix><account id>.<n>.<field>), kept in memory. */
    private List<Map<String, String>> recordsOf(String dataPrefix, String accountId) {
        return appointmentsOf(records, "", dataPrefix + accountId);
    }

    private Map<String, String> findAppointment(String accountId, String field, String value) {
        return findAppointment(appointmentsOf(accountId), field, value);
    }

    private static Map<String, String> findAppointment(List<Map<String, String>> list, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Map<String, String> appt : list) {
            if (value.equals(appt.get(field))) {
                return appt;
            }
        }
        return null;
    }

    /**
     * One appointment element. The 2014 services give the visit type as a category (Name element), the others as text;
     * a value that starts with '<' is nested XML (PrimaryProvider, PrimaryDepartment, ...) and written as it is.
     */
    private static String appointmentXml(String openTag, Map<String, String> appt, String year) {
        StringBuilder xml = new StringBuilder("<" + openTag + ">");
        synchronized (appt) {
            for (Map.Entry<String, String> entry : appt.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                if (name.equals("_ArrivalWindowMinutes")) {
                    // An arrival window open now: from that many minutes ago to that many minutes from now.
                    java.time.format.DateTimeFormatter iso = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")
                            .withZone(java.time.ZoneOffset.UTC);
                    java.time.Instant now = java.time.Instant.now();
                    long minutes = Long.parseLong(value);
                    xml.append(text("ArrivalWindowStartDateTime", iso.format(now.minusSeconds(minutes * 60))))
                            .append(text("ArrivalWindowEndDateTime", iso.format(now.plusSeconds(minutes * 60))));
                    continue;
                }
                if (name.startsWith("Details.") || name.startsWith("_")) {
                    // Fields starting with '_' are the server's own (booked slot, video visit key, ...).
                    continue;
                } else if (name.equals("VisitType") && year.equals("2014") && !value.startsWith("<")) {
                    xml.append("<VisitType>").append(text("Name", value)).append("</VisitType>");
                } else if (value.startsWith("<")) {
                    xml.append("<").append(name).append(">").append(value).append("</").append(name).append(">");
                } else {
                    xml.append(text(name, value));
                }
            }
            // Whether the video visit may be joined now, as Telemedicine/Initialize tells it (0, or 1 outside its window).
            xml.append(text("CannotJoinReason", canJoinVideoVisit(appt) ? "0" : "1"));
        }
        return xml.append("</Appointment>").toString();
    }

    /** A video visit may be joined when its appointment may be joined (CanJoinVideoVisit) and is not canceled. */
    private static boolean canJoinVideoVisit(Map<String, String> appt) {
        return Boolean.parseBoolean(appt.getOrDefault("CanJoinVideoVisit", "false"))
                && !Boolean.parseBoolean(appt.getOrDefault("IsCanceled", "false"));
    }

    /** The Details.<Tag> fields of a past appointment, as elements (nested XML when the value starts with '<'). */
    private static String detailsXml(Map<String, String> appt) {
        StringBuilder xml = new StringBuilder();
        synchronized (appt) {
            for (Map.Entry<String, String> entry : appt.entrySet()) {
                if (!entry.getKey().startsWith("Details.")) {
                    continue;
                }
                String name = entry.getKey().substring("Details.".length());
                String value = entry.getValue();
                xml.append(value.startsWith("<") ? "<" + name + ">" + value + "</" + name + ">" : text(name, value));
            }
        }
        return xml.toString();
    }

    //endregion appointments

    //region helpers

    private static String ns(String year) {
        return NS_PREFIX + year + ".Services";
    }

    private void send(HttpExchange exchange, int status, String body, String ticket) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        if (ticket != null) {
            exchange.getResponseHeaders().set("X-Epic-Authenticator", ticket);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static Document parse(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try (InputStream in = new ByteArrayInputStream(body)) {
            return factory.newDocumentBuilder().parse(in);
        }
    }

    /** The text of the first descendant of the node with that name, or null. */
    private static String firstText(Node node, String localName) {
        List<Node> nodes = descendants(node, localName);
        return nodes.isEmpty() ? null : nodes.get(0).getTextContent();
    }

    private static String childText(Document document, String localName) {
        List<Node> nodes = descendants(document.getDocumentElement(), localName);
        return nodes.isEmpty() ? null : nodes.get(0).getTextContent();
    }

    private static List<Node> descendants(Node root, String localName) {
        List<Node> found = new ArrayList<>();
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                String name = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
                if (name.equalsIgnoreCase(localName)) {
                    found.add(child);
                }
                found.addAll(descendants(child, localName));
            }
        }
        return found;
    }

    /** The distinct n of the keys prefix + n + ".field", in order. */
    private List<String> indexes(String prefix) {
        TreeSet<String> set = new TreeSet<>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                set.add(key.substring(prefix.length()).split("\\.")[0]);
            }
        }
        return new ArrayList<>(set);
    }

    /** The field names after the prefix, in order. */
    private List<String> fields(String prefix) {
        TreeMap<String, String> map = new TreeMap<>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                map.put(key.substring(prefix.length()), key);
            }
        }
        return new ArrayList<>(map.keySet());
    }

    private static void element(StringBuilder xml, String name, String value) {
        xml.append(text(name, value));
    }

    private static String text(String name, String value) {
        return "<" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">";
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    //endregion helpers
}
