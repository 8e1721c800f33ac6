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
 * Data: stubs/data-files/portal/portal.properties (organizations, accounts, patients, strings).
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
    private final HttpServer server;
    /** ticket -> session */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** one-time web page token -> "user|mode|patient account id" */
    private final Map<String, String> webTokens = new ConcurrentHashMap<>();
    /** "account id|provider id" of the care team providers a patient hid (UpdateProviderVisibility) */
    private final Map<String, Boolean> hiddenProviders = new ConcurrentHashMap<>();
    /** audit log entries received (logAudit), in order */
    private final List<String> auditLog = Collections.synchronizedList(new ArrayList<>());

    private static final class Session {
        final String username;
        long expiresAt;
        boolean termsAccepted;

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
    }

    /** Starts a server on 127.0.0.1 with the data of the given folder (portal.properties). */
    public static PortalServer start(int port, Path dataFolder) throws IOException {
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(dataFolder.resolve("portal.properties"), StandardCharsets.UTF_8)) {
            data.load(reader);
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

    public List<String> getAuditLog() {
        synchronized (auditLog) {
            return new ArrayList<>(auditLog);
        }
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

            String ticket = checkTicket(exchange);
            if (ticket == null) {
                send(exchange, 401, "", null);
                return;
            }
            Session session = sessions.get(ticket);
            String username = session.username;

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
            } else if (service.startsWith("termsconditions") || service.startsWith("proxydisclaimer")) {
                String key = service.startsWith("termsconditions") ? "terms.Text" : "terms.ProxyDisclaimer";
                send(exchange, 200, "<TermsConditions xmlns=\"" + ns(year) + "\">" + text("Text", data.getProperty(key, "")) + "</TermsConditions>", ticket);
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
        xml.append(text("IsPatient", data.getProperty(prefix + "IsPatient", "true")));
        xml.append(text("ShowTerms", data.getProperty(prefix + "ShowTerms", "DoNotShow")));
        for (int year = 2011; year <= 2021; year++) {
            xml.append(text("Available" + year + "Features", data.getProperty(prefix + "Available" + year + "Features", "0")));
        }
        xml.append("<EnabledFeatures>");
        if (!data.getProperty(prefix + "Proxies", "").isEmpty()) {
            xml.append(text("string", "PROXYACCESS"));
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
            xml.append(text("Status", data.getProperty("patient." + accountId + ".Status", "Active")));
            xml.append("</PatientAccess>");
        }
        xml.append("</ArrayOfPatientAccess>");
        return xml.toString();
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

    //region JSON web services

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
        if (service.equals("patientaccesses")) {
            JsonArray accesses = new JsonArray();
            for (String accountId : proxies(username)) {
                JsonObject access = new JsonObject();
                access.addProperty("AccountID", accountId);
                access.addProperty("Name", data.getProperty("patient." + accountId + ".Name", ""));
                access.addProperty("Status", data.getProperty("patient." + accountId + ".Status", "Active"));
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
        } else if (service.equals("careteam/getpatientcareteam")) {
            String accountId = accountIdAt(username, patientIndex);
            boolean includeHidden = !request.containsKey("IncludeHidden") || request.get("IncludeHidden").getAsBoolean();
            sendJson(exchange, accountId == null ? 404 : 200, accountId == null ? null : patientCareTeam(accountId, includeHidden), ticket);
        } else if (service.equals("education/geteducationtitles")) {
            String accountId = accountIdAt(username, patientIndex);
            sendJson(exchange, accountId == null ? 404 : 200, accountId == null ? null : educationTitles(accountId), ticket);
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
        } else {
            sendJson(exchange, 404, null, ticket);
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
