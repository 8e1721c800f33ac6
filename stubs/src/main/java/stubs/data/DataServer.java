// Data stub: a small HTTP server on 127.0.0.1 that stands in for the wayfinding data service
// (api/AuthApi.kt, api/DataApi.kt). It keeps its data in a folder (default stubs/data-files):
//   networks.json            [{name, mobile_login_token}]   networks and their login tokens
//   channels.json            [{id, label, internal, default}]
//   version.json             {not_supported:[], end_of_life:[]}   app version notices
//   published/<channel>/<version>/<lang>/<file>   the published data sets
// Endpoints (paths only; the hosts come from the app's environment data):
//   GET  /m/auth/accesstoken   Basic <login token> -> {"token"}           (issues a bearer token)
//   GET  /networks             Bearer -> networks without their tokens' secrets
//   GET  /mobile/channels      Bearer -> {"availableChannels":[...]}
//   GET  /mobile?channelId=&dataSpecVersion=&publishVersion=  Bearer -> {"channels":[...published]}
//   GET  /manifest/<channel>/<version>   Bearer -> manifest (files with etags)
//   GET  /files/<channel>/<version>/<lang>/<file>   -> the file as a zstd frame
//   GET  /bundle/<channel>/<version>     -> all languages as tar.zst
//   GET  /version?network=     -> version.json
//   POST /m/registration {"provider","providerToken"}, POST /m/unregister   Bearer
// Path captures (the app's PcapApi, under the environment's navis_url = <base>/navis; HTTP Basic):
//   GET  /navis/api/v1/pathcaptures/<network>/<mapSiteId>   -> [capture...] of that network and site
//   POST /navis/api/v1/pathcaptures {captured_by,captured_at,network,site,notes,device_info,segments}
//        -> the new capture with its id (file_uploaded false until its data arrives)
//   POST /navis/api/v1/pathcaptures/<id>/data  (the capture's text)  -> marks it uploaded
//   GET  /navis/api/v1/pathcaptures/<id>/data  -> the capture's data
//   Seeds: pathcaptures/captures.json [capture...] and pathcaptures/<id>.pcap; uploads are kept in memory.
// Log upload (the app's AppCenterApi, base URL from the system property appcenter.url = <base>/appcenter/):
//   POST /appcenter/logs?api-version=1.0.0  App-Secret, Install-ID, {"logs":[...]}  -> stored
//   GET  /appcenter/logs   -> [{installId, logs}...] the uploads received
//   GET  /media/<file>   -> media/<file> of the data folder (place images the data's media image_url names)
//   GET  /banner, /waittimes   -> banner.json, waittimes.json (dashboard feeds; ETag, 304 on If-None-Match)
//   GET  /availability/location?lat=&lng=&radius=   -> availability.json locations with distance, nearest first
//   GET  /availability/location/<id>/availability?startDate=&endDate=   -> that location
//        (in both, each provider's daily "slot_times" become its "availability" on each day from startDate to endDate)
//   GET  /search/v3/search/gozio/<network>/v8/<version>/<channel>?type=physicians&query=&filters=&zip=|lat&lng&distanceRestriction=
//        -> {"groups":[{name,type,result:[{id,category,distance}]}]}  physicians of that data set that match
// Google's directions and geocoding web services (the app's MapsApi, base URL from the system property
// maps.url = <base>/maps/api/):
//   GET  /maps/api/directions/json?origin=lat,lng&destination=lat,lng  -> one route of one leg: a straight drive at
//        DRIVE_MPH (distance, duration, start/end and a step whose polyline is encoded as Google encodes it)
//   GET  /maps/api/geocode/json?components=postal_code:<zip>  -> the zip's position from zipcodes.json
//        {zip: {lat, lng, address}} of the data folder; an unknown zip: {"results":[],"status":"ZERO_RESULTS"}
// Branch's link service (the Branch SDK's v1 API; the app's share links, app/core/ShareLinks.kt), in memory:
//   POST /v1/install, /v1/open  -> a new session {session_id, randomized_bundle_token, randomized_device_token, link, data}
//   POST /v1/close  -> {}      POST /v1/url {feature, channel, data...}  -> {"url"}: a short link made from the
//   request (its code from the link's content), kept in shortLinks. The SDK takes only an https base: startTls()
//   serves all endpoints over HTTPS too, with the stub's key for 127.0.0.1 (tls/stub.p12, password "stubstub").
// Run: java stubs.data.DataServer PORT [DATA_DIR]  (port 0 = any free port; the port is printed).
package stubs.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public final class DataServer {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final File dataDir;
    private final HttpServer server;
    /** Issued bearer tokens and the network each was issued for. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Push registrations: FCM token -> network. */
    public final Map<String, String> registrations = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Path captures by id (seeded from pathcaptures/captures.json, then uploads) and their data. */
    public final Map<String, ObjectNode> captures = new ConcurrentHashMap<>();
    public final Map<String, byte[]> captureData = new ConcurrentHashMap<>();
    /** Log uploads received: {installId, logs}. */
    public final java.util.List<ObjectNode> logUploads = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Branch short links made: url -> {feature, channel, ..., data}. */
    public final Map<String, ObjectNode> shortLinks = new ConcurrentHashMap<>();
    private HttpsServer tls;

    public DataServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        File seeds = new File(dataDir, "pathcaptures/captures.json");
        if (seeds.exists()) {
            for (JsonNode c : JSON.readTree(seeds)) captures.put(c.path("id").asText(), (ObjectNode) c);
        }
    }

    public static DataServer start(int port, File dataDir) throws IOException {
        DataServer s = new DataServer(port, dataDir);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        if (tls != null) tls.stop(0);
    }

    /** Serves the same endpoints over HTTPS on a free port (key: tls/stub.p12 of the data folder); its base URL. */
    public synchronized String startTls() throws Exception {
        if (tls == null) {
            char[] pass = "stubstub".toCharArray();
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(new File(dataDir, "tls/stub.p12").toPath())) {
                keys.load(in, pass);
            }
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
            kmf.init(keys, pass);
            javax.net.ssl.SSLContext ssl = javax.net.ssl.SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
            tls.createContext("/", this::handle);
            tls.start();
        }
        return "https://127.0.0.1:" + tls.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data-files");
        DataServer s = start(port, dir);
        System.out.println("data stub on " + s.baseUrl() + " serving " + dir.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            if (path.equals("/m/auth/accesstoken")) {
                accessToken(ex);
            } else if (path.equals("/version")) {
                send(ex, 200, Files.readAllBytes(new File(dataDir, "version.json").toPath()), "application/json");
            } else if (path.startsWith("/files/")) {
                File f = publishedFile(path.substring("/files/".length()));
                if (f == null) notFound(ex);
                else send(ex, 200, zstdFrame(Files.readAllBytes(f.toPath())), "application/zstd");
            } else if (path.startsWith("/bundle/")) {
                String[] p = path.substring("/bundle/".length()).split("/");
                File dir = p.length == 2 ? publishedFile(p[0] + "/" + p[1]) : null;
                if (dir == null || !dir.isDirectory()) notFound(ex);
                else send(ex, 200, zstdFrame(tar(dir, JSON.writeValueAsBytes(manifest(p[0], p[1])))), "application/zstd");
            } else if (path.startsWith("/search/v3/search/")) {
                String[] p = path.substring("/search/v3/search/".length()).split("/");
                File f = p.length == 5 ? publishedFile(p[4] + "/" + p[3] + "/en/physicians.json") : null;
                if (f == null) notFound(ex);
                else json(ex, searchPhysicians(JSON.readTree(f), query, zipPosition(query.get("zip"))));
            } else if (path.equals("/maps/api/directions/json")) {
                json(ex, directions(latLng(query.get("origin")), latLng(query.get("destination"))));
            } else if (path.equals("/maps/api/geocode/json")) {
                json(ex, geocode(query.get("components")));
            } else if (path.equals("/banner") || path.equals("/waittimes")) {
                // The dashboard feeds: banner.json / waittimes.json of the data folder, with an ETag (304 when unchanged).
                File f = new File(dataDir, path.substring(1) + ".json");
                if (!f.exists()) notFound(ex);
                else feed(ex, Files.readAllBytes(f.toPath()));
            } else if (path.equals("/availability/location")) {
                json(ex, nearbyLocations(query));
            } else if (path.matches("/availability/location/[^/]+/availability")) {
                ObjectNode l = availabilityOf(path.split("/")[3], query);
                if (l == null) notFound(ex);
                else json(ex, l);
            } else if (path.startsWith("/v1/") && method.equals("POST")) {
                branch(ex, path.substring("/v1/".length()));
            } else if (path.startsWith("/navis/api/v1/pathcaptures")) {
                pathCaptures(ex, path.substring("/navis/api/v1/pathcaptures".length()), method);
            } else if (path.equals("/appcenter/logs")) {
                logs(ex, method);
            } else if (path.startsWith("/media/")) {
                // Place images (the data's media image_url): the files of the data folder's media/.
                File f = new File(new File(dataDir, "media"), path.substring("/media/".length()));
                if (path.contains("..") || !f.isFile()) notFound(ex);
                else send(ex, 200, Files.readAllBytes(f.toPath()), java.util.Objects.requireNonNullElse(
                        java.net.URLConnection.guessContentTypeFromName(f.getName()), "application/octet-stream"));
            } else if (bearer(ex) == null) {
                send(ex, 401, "{\"error\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            } else if (path.equals("/networks")) {
                ArrayNode out = JSON.createArrayNode();
                for (JsonNode n : JSON.readTree(new File(dataDir, "networks.json"))) out.add(n);
                json(ex, out);
            } else if (path.equals("/mobile/channels")) {
                ObjectNode out = JSON.createObjectNode();
                out.set("availableChannels", JSON.readTree(new File(dataDir, "channels.json")));
                json(ex, out);
            } else if (path.equals("/mobile")) {
                json(ex, discovery(query.get("channelId"), query.get("dataSpecVersion"), query.get("publishVersion")));
            } else if (path.startsWith("/manifest/")) {
                String[] p = path.substring("/manifest/".length()).split("/");
                ObjectNode m = p.length == 2 ? manifest(p[0], p[1]) : null;
                if (m == null) notFound(ex);
                else json(ex, m);
            } else if (path.equals("/m/registration") && method.equals("POST")) {
                JsonNode body = JSON.readTree(readAll(ex.getRequestBody()));
                String token = body.path("providerToken").asText("");
                if (token.isEmpty()) {
                    send(ex, 400, "{\"error\":\"providerToken missing\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                } else {
                    registrations.put(token, tokens.get(bearer(ex)));
                    json(ex, JSON.createObjectNode().put("registered", true));
                }
            } else if (path.equals("/m/unregister") && method.equals("POST")) {
                String network = tokens.get(bearer(ex));
                registrations.values().removeIf(network::equals);
                json(ex, JSON.createObjectNode().put("registered", false));
            } else {
                notFound(ex);
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            ex.close();
        }
    }

    /** Branch's v1 calls: sessions for install/open/close, short links for url. */
    private void branch(HttpExchange ex, String call) throws Exception {
        JsonNode body = JSON.readTree(readAll(ex.getRequestBody()));
        String base = (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host");
        if (call.equals("install") || call.equals("open")) {
            // A returning install keeps its tokens; the SDK sends "bnc_no_value" for none.
            String bundle = body.path("randomized_bundle_token").asText("bnc_no_value");
            String device = body.path("randomized_device_token").asText("bnc_no_value");
            if (bundle.equals("bnc_no_value")) bundle = newToken();
            if (device.equals("bnc_no_value")) device = newToken();
            ObjectNode data = JSON.createObjectNode().put("+clicked_branch_link", false).put("+is_first_session", call.equals("install"));
            json(ex, JSON.createObjectNode().put("session_id", newToken()).put("randomized_bundle_token", bundle)
                    .put("randomized_device_token", device).put("link", base + "/a/" + bundle)
                    .put("data", JSON.writeValueAsString(data)));
        } else if (call.equals("close")) {
            json(ex, JSON.createObjectNode());
        } else if (call.equals("url")) {
            ObjectNode link = JSON.createObjectNode();
            for (String k : new String[] {"feature", "channel", "campaign", "stage", "alias", "tags"}) {
                if (body.has(k)) link.set(k, body.get(k));
            }
            JsonNode data = body.path("data");
            link.set("data", data.isTextual() ? JSON.readTree(data.asText()) : data);
            // The same link content gives the same link, as Branch's does.
            String url = base + "/l/" + etag(JSON.writeValueAsBytes(link)).substring(0, 12);
            shortLinks.put(url, link);
            json(ex, JSON.createObjectNode().put("url", url));
        } else {
            notFound(ex);
        }
    }

    private String newToken() {
        return Long.toUnsignedString(random.nextLong());
    }

    /** Sends a feed with its ETag, or 304 when the request's If-None-Match names the same content. */
    private static void feed(HttpExchange ex, byte[] body) throws Exception {
        String tag = "\"" + etag(body) + "\"";
        ex.getResponseHeaders().set("ETag", tag);
        if (tag.equals(ex.getRequestHeaders().getFirst("If-None-Match"))) send(ex, 304, new byte[0], "application/json");
        else send(ex, 200, body, "application/json");
    }

    /**
     * Bookable care locations (availability.json) around lat/lng: each gets its distance in miles, those beyond
     * radius (miles, when given) are left out, nearest first.
     */
    private ArrayNode nearbyLocations(Map<String, String> q) throws IOException {
        File f = new File(dataDir, "availability.json");
        ArrayNode out = JSON.createArrayNode();
        if (!f.exists()) return out;
        double lat = Double.parseDouble(q.getOrDefault("lat", "0")), lng = Double.parseDouble(q.getOrDefault("lng", "0"));
        Double radius = q.containsKey("radius") ? Double.valueOf(q.get("radius")) : null;
        TreeMap<String, ObjectNode> byDistance = new TreeMap<>();
        for (JsonNode l : JSON.readTree(f)) {
            double dLat = Math.toRadians(l.path("lat").asDouble() - lat), dLng = Math.toRadians(l.path("lng").asDouble() - lng);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(l.path("lat").asDouble())) * Math.pow(Math.sin(dLng / 2), 2);
            double miles = 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            if (radius != null && miles > radius) continue;
            ObjectNode o = withSlots(l, q);
            o.put("distance", miles);
            byDistance.put(String.format("%012.4f %s", miles, l.path("id").asText()), o);
        }
        byDistance.values().forEach(out::add);
        return out;
    }

    /** One bookable location (availability.json) with its providers' slots from startDate to endDate. */
    private ObjectNode availabilityOf(String id, Map<String, String> q) throws IOException {
        File f = new File(dataDir, "availability.json");
        if (f.exists()) for (JsonNode l : JSON.readTree(f)) {
            if (!l.path("id").asText().equals(id)) continue;
            ObjectNode o = withSlots(l, q);
            o.put("distance", 0.0);
            return o;
        }
        return null;
    }

    /**
     * A copy of the location in which each provider's daily "slot_times" (HH:mm) become its "availability":
     * [{"startDateTime": "yyyy-MM-ddTHH:mm:00"}] on every day from startDate to endDate (today when not given), in order.
     */
    static ObjectNode withSlots(JsonNode location, Map<String, String> q) {
        ObjectNode o = ((ObjectNode) location).deepCopy();
        java.time.LocalDate from = q.containsKey("startDate") ? java.time.LocalDate.parse(q.get("startDate")) : java.time.LocalDate.now();
        java.time.LocalDate to = q.containsKey("endDate") ? java.time.LocalDate.parse(q.get("endDate")) : from;
        for (JsonNode p : o.path("providers")) {
            ArrayNode times = (ArrayNode) ((ObjectNode) p).remove("slot_times");
            if (times == null) continue;
            ArrayNode availability = ((ObjectNode) p).putArray("availability");
            for (java.time.LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                for (JsonNode t : times) availability.addObject().put("startDateTime", d + "T" + t.asText() + ":00");
            }
        }
        return o;
    }

    private void accessToken(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // OkHttp trims header values, so an empty login token arrives as a bare "Basic".
        String login = auth != null && auth.startsWith("Basic") ? auth.substring(5).trim() : null;
        for (JsonNode n : JSON.readTree(new File(dataDir, "networks.json"))) {
            if (n.path("mobile_login_token").asText().equals(login)) {
                byte[] b = new byte[24];
                random.nextBytes(b);
                String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
                tokens.put(token, n.path("name").asText());
                json(ex, JSON.createObjectNode().put("token", token));
                return;
            }
        }
        send(ex, 401, "{\"error\":\"unknown network\"}".getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private void pathCaptures(HttpExchange ex, String rest, String method) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            send(ex, 401, "{\"error\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        String[] p = rest.isEmpty() ? new String[0] : rest.substring(1).split("/");
        if (p.length == 0 && method.equals("POST")) {
            ObjectNode c = (ObjectNode) JSON.readTree(readAll(ex.getRequestBody()));
            String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            c.put("id", id);
            c.put("file_uploaded", false);
            captures.put(id, c);
            json(ex, c);
        } else if (p.length == 2 && p[1].equals("data") && captures.containsKey(p[0])) {
            if (method.equals("POST")) {
                byte[] body = readAll(ex.getRequestBody());
                // The app sends the text as a JSON string.
                JsonNode text = body.length > 0 && body[0] == '"' ? JSON.readTree(body) : null;
                captureData.put(p[0], text != null ? text.asText().getBytes(StandardCharsets.UTF_8) : body);
                captures.get(p[0]).put("file_uploaded", true);
                json(ex, captures.get(p[0]));
            } else {
                byte[] data = captureData.get(p[0]);
                File seed = new File(dataDir, "pathcaptures/" + p[0] + ".pcap");
                if (data == null && seed.exists()) data = Files.readAllBytes(seed.toPath());
                if (data == null) notFound(ex);
                else send(ex, 200, data, "application/octet-stream");
            }
        } else if (p.length == 2 && method.equals("GET")) {
            ArrayNode out = JSON.createArrayNode();
            for (ObjectNode c : new TreeMap<>(captures).values()) {
                if (c.path("network").asText().equals(p[0]) && c.path("site").asText().equals(p[1])) out.add(c);
            }
            json(ex, out);
        } else {
            notFound(ex);
        }
    }

    private void logs(HttpExchange ex, String method) throws IOException {
        if (method.equals("POST")) {
            String installId = ex.getRequestHeaders().getFirst("Install-ID");
            if (installId == null || ex.getRequestHeaders().getFirst("App-Secret") == null) {
                send(ex, 401, "{\"error\":\"App-Secret and Install-ID required\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            JsonNode body = JSON.readTree(readAll(ex.getRequestBody()));
            if (!body.path("logs").isArray()) {
                send(ex, 400, "{\"error\":\"logs missing\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            ObjectNode upload = JSON.createObjectNode();
            upload.put("installId", installId);
            upload.set("logs", body.path("logs"));
            logUploads.add(upload);
            json(ex, JSON.createObjectNode().put("status", "Success"));
        } else {
            ArrayNode out = JSON.createArrayNode();
            out.addAll(logUploads);
            json(ex, out);
        }
    }

    private String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String token = auth.substring(7);
        return tokens.containsKey(token) ? token : null;
    }

    private File channelDir(String channel) {
        return new File(new File(dataDir, "published"), channel);
    }

    private TreeSet<Integer> versions(String channel) {
        TreeSet<Integer> out = new TreeSet<>();
        File[] dirs = channelDir(channel).listFiles(File::isDirectory);
        if (dirs != null) for (File d : dirs) {
            try {
                out.add(Integer.parseInt(d.getName()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    private ObjectNode discovery(String channelId, String specVersion, String publishVersion) throws IOException {
        ArrayNode channels = JSON.createArrayNode();
        for (JsonNode c : JSON.readTree(new File(dataDir, "channels.json"))) {
            String id = c.path("id").asText();
            if (channelId != null && !channelId.equals(id)) continue;
            ObjectNode channel = ((ObjectNode) c).deepCopy();
            ArrayNode published = channel.putArray("published");
            for (int v : versions(id)) {
                if (publishVersion != null && !publishVersion.equals("latest") && !publishVersion.equals(String.valueOf(v))) continue;
                ObjectNode p = published.addObject();
                p.put("clientType", "mobile");
                p.put("dataSpecVersion", specVersion == null ? 8 : Integer.parseInt(specVersion));
                p.put("manifestUrl", baseUrl() + "/manifest/" + id + "/" + v);
                p.put("publishVersion", v);
            }
            channels.add(channel);
        }
        ObjectNode out = JSON.createObjectNode();
        out.set("channels", channels);
        return out;
    }

    private ObjectNode manifest(String channel, String version) throws Exception {
        File dir = new File(channelDir(channel), version);
        File[] langs = dir.listFiles(File::isDirectory);
        if (langs == null || langs.length == 0) return null;
        Arrays.sort(langs);
        ObjectNode m = JSON.createObjectNode();
        m.put("schema_version", 8);
        ArrayNode supported = m.putArray("supported_languages");
        m.put("version", Integer.parseInt(version));
        m.put("mobile_zst_url", baseUrl() + "/bundle/" + channel + "/" + version);
        ArrayNode languages = m.putArray("languages");
        for (File lang : langs) {
            supported.add(lang.getName());
            ObjectNode l = languages.addObject();
            l.put("language", lang.getName());
            ArrayNode data = l.putArray("data");
            File[] files = lang.listFiles(File::isFile);
            if (files == null) continue;
            Arrays.sort(files);
            for (File f : files) {
                if (f.getName().equals("manifest.json") || f.getName().startsWith("map_")) continue;
                ObjectNode d = data.addObject();
                d.put("name", f.getName());
                d.put("url", baseUrl() + "/files/" + channel + "/" + version + "/" + lang.getName() + "/" + f.getName());
                d.put("etag", etag(Files.readAllBytes(f.toPath())));
            }
        }
        // Map data (map_<site>.json, read by the indoor map and routing stand-ins) is listed under "maps".
        ArrayNode maps = m.putArray("maps");
        for (File lang : langs) {
            File[] files = lang.listFiles((d, n) -> n.startsWith("map_"));
            if (files == null) continue;
            Arrays.sort(files);
            for (File f : files) {
                ObjectNode d = maps.addObject();
                d.put("name", f.getName());
                d.put("url", baseUrl() + "/files/" + channel + "/" + version + "/" + lang.getName() + "/" + f.getName());
                d.put("etag", etag(Files.readAllBytes(f.toPath())));
            }
            break;
        }
        return m;
    }

    /**
     * The physician search: every word of the query must start a word of the name, a specialty or the group;
     * filters {"specialties","languages" (a label)} must match; lat/lng, or a zip of zipcodes.json ([zipAt]), with
     * distanceRestriction (miles) keeps physicians with a practice that near; a zip alone (or one not in the table)
     * keeps those with a practice in that zip. Ranked by where the words matched (name first), then name.
     */
    static ObjectNode searchPhysicians(JsonNode data, Map<String, String> q, JsonNode zipAt) throws IOException {
        String[] words = q.getOrDefault("query", "").toLowerCase().trim().split("\\s+");
        JsonNode filters = q.containsKey("filters") ? JSON.readTree(q.get("filters")) : JSON.createObjectNode();
        String specialty = filters.path("specialties").asText(null), language = filters.path("languages").asText(null);
        String zip = q.get("zip");
        Double lat = q.containsKey("lat") ? Double.valueOf(q.get("lat")) : null, lng = q.containsKey("lng") ? Double.valueOf(q.get("lng")) : null;
        Double miles = q.containsKey("distanceRestriction") ? Double.valueOf(q.get("distanceRestriction")) : null;
        if (zipAt != null && miles != null) {
            lat = zipAt.path("lat").asDouble();
            lng = zipAt.path("lng").asDouble();
            zip = null;
        }
        TreeMap<String, ObjectNode> hits = new TreeMap<>();
        for (JsonNode d : data.path("physicians")) {
            String name = (d.path("name_first").asText() + " " + d.path("name_last").asText()).toLowerCase();
            StringBuilder other = new StringBuilder(d.path("group").asText("").toLowerCase());
            for (JsonNode s : d.path("specialties")) other.append(' ').append(s.asText().toLowerCase());
            int rank = 0;
            for (String w : words) {
                if (w.isEmpty()) continue;
                if ((" " + name).contains(" " + w)) continue;
                if (!(" " + other).contains(" " + w)) { rank = -1; break; }
                rank++;
            }
            if (rank < 0 || (specialty != null && !contains(d.path("specialties"), specialty))
                    || (language != null && !contains(d.path("languages"), languageCode(data, language)))) continue;
            Double nearest = null;
            boolean inZip = false;
            for (JsonNode l : d.path("locations")) {
                inZip |= zip != null && l.path("formatted_display_address").asText().endsWith(" " + zip);
                if (lat != null && lng != null) {
                    double m = miles(lat, lng, l.path("destination_geo").path("lat").asDouble(), l.path("destination_geo").path("lon").asDouble());
                    nearest = nearest == null ? m : Math.min(nearest, m);
                }
            }
            if (zip != null && !zip.isEmpty() && !inZip) continue;
            if (miles != null && nearest != null && nearest > miles) continue;
            ObjectNode r = JSON.createObjectNode();
            r.put("id", d.path("id").asText());
            r.put("category", "physician");
            r.put("distance", nearest == null ? -1.0 : nearest);
            hits.put(String.format("%03d %s %s", rank, d.path("name_last").asText(), d.path("id").asText()), r);
        }
        ObjectNode out = JSON.createObjectNode();
        ObjectNode group = out.putArray("groups").addObject();
        group.put("name", "Physicians");
        group.put("type", q.getOrDefault("type", "physicians"));
        ArrayNode result = group.putArray("result");
        hits.values().forEach(result::add);
        return out;
    }

    /** Average speed of the stand-in's drives. */
    static final double DRIVE_MPH = 30;

    /** Google's directions: a straight drive from one position to the other at DRIVE_MPH, as one route of one leg. */
    static ObjectNode directions(double[] from, double[] to) {
        ObjectNode out = JSON.createObjectNode();
        ArrayNode routes = out.putArray("routes");
        if (from == null || to == null) return out.put("status", "INVALID_REQUEST");
        double miles = miles(from[0], from[1], to[0], to[1]);
        int seconds = (int) Math.round(miles / DRIVE_MPH * 3600);
        ObjectNode leg = routes.addObject().putArray("legs").addObject();
        leg.putObject("distance").put("value", Math.round(miles * 1609.344))
                .put("text", miles < 0.1 ? Math.round(miles * 5280) + " ft" : String.format(java.util.Locale.ROOT, "%.1f mi", miles));
        int mins = Math.max(1, Math.round(seconds / 60f)), h = mins / 60, m = mins % 60;
        leg.putObject("duration").put("value", seconds).put("text", (h > 0 ? h + (h == 1 ? " hour" : " hours") : "")
                + (h > 0 && m > 0 ? " " : "") + (m > 0 ? m + (m == 1 ? " min" : " mins") : ""));
        leg.putObject("start_location").put("lat", from[0]).put("lng", from[1]);
        leg.putObject("end_location").put("lat", to[0]).put("lng", to[1]);
        ObjectNode step = leg.putArray("steps").addObject();
        step.set("distance", leg.get("distance"));
        step.set("duration", leg.get("duration"));
        step.putObject("polyline").put("points", polyline(from, to));
        return out.put("status", "OK");
    }

    /** "lat,lng" as numbers; null when it is not that. */
    private static double[] latLng(String text) {
        String[] p = text == null ? new String[0] : text.split(",");
        try {
            return p.length == 2 ? new double[] {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Google's encoded polyline: each point's change from the last in 1e-5 degrees, 5 bits a character. */
    static String polyline(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[] {lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                for (; v >= 0x20; v >>= 5) out.append((char) ((0x20 | (v & 0x1f)) + 63));
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    /** Google's geocoding of a component filter ("postal_code:33136|country:US"): the zip's place of zipcodes.json. */
    private ObjectNode geocode(String components) throws IOException {
        String zip = null;
        for (String c : components == null ? new String[0] : components.split("\\|")) {
            if (c.startsWith("postal_code:")) zip = c.substring("postal_code:".length());
        }
        JsonNode at = zipPosition(zip);
        ObjectNode out = JSON.createObjectNode();
        ArrayNode results = out.putArray("results");
        if (at == null) return out.put("status", "ZERO_RESULTS");
        ObjectNode place = results.addObject().put("formatted_address", at.path("address").asText());
        place.putArray("types").add("postal_code");
        place.putObject("geometry").put("location_type", "APPROXIMATE").putObject("location")
                .put("lat", at.path("lat").asDouble()).put("lng", at.path("lng").asDouble());
        return out.put("status", "OK");
    }

    /** A zip's entry {lat, lng, address} in zipcodes.json of the data folder; null when it has none. */
    private JsonNode zipPosition(String zip) throws IOException {
        File f = new File(dataDir, "zipcodes.json");
        return zip == null || !f.exists() ? null : JSON.readTree(f).get(zip);
    }

    /** The filter names a language by its label; physicians list language codes. */
    private static String languageCode(JsonNode data, String label) {
        for (JsonNode l : data.path("languages")) if (l.path("label").asText().equalsIgnoreCase(label)) return l.path("code").asText();
        return label;
    }

    private static boolean contains(JsonNode list, String value) {
        for (JsonNode n : list) if (n.asText().equalsIgnoreCase(value)) return true;
        return false;
    }

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private File publishedFile(String relative) throws IOException {
        File root = new File(dataDir, "published").getCanonicalFile();
        File f = new File(root, relative).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.exists()) return null;
        return f;
    }

    private static String etag(byte[] content) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(content);
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** Wraps data in a zstd frame of raw blocks (valid zstd; what GZMZstd reads). */
    public static byte[] zstdFrame(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x28); out.write(0xB5); out.write(0x2F); out.write(0xFD);
        out.write(0x00); // no content size, no checksum, window descriptor follows
        out.write(0x58); // 1 MiB window; raw blocks stay under the 128 KiB block limit
        int pos = 0;
        do {
            int size = Math.min(64 * 1024, data.length - pos);
            boolean last = pos + size >= data.length;
            int header = (size << 3) | (last ? 1 : 0); // block type 0 = raw
            out.write(header & 0xFF); out.write((header >> 8) & 0xFF); out.write((header >> 16) & 0xFF);
            out.write(data, pos, size);
            pos += size;
        } while (pos < data.length);
        return out.toByteArray();
    }

    /** A ustar archive of the directory's contents (paths relative to it), with manifest.json in each language folder. */
    static byte[] tar(File dir, byte[] manifest) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Map<String, File> entries = new TreeMap<>();
        collect(dir, "", entries);
        for (File lang : dir.listFiles(File::isDirectory)) entries.put(lang.getName() + "/manifest.json", null);
        for (Map.Entry<String, File> e : entries.entrySet()) {
            File f = e.getValue();
            boolean isDir = f != null && f.isDirectory();
            byte[] content = f == null ? manifest : isDir ? new byte[0] : Files.readAllBytes(f.toPath());
            byte[] h = new byte[512];
            put(h, 0, e.getKey() + (isDir ? "/" : ""));
            put(h, 100, "0000644");
            put(h, 108, "0000000");
            put(h, 116, "0000000");
            put(h, 124, String.format("%011o", content.length));
            put(h, 136, String.format("%011o", System.currentTimeMillis() / 1000));
            Arrays.fill(h, 148, 156, (byte) ' ');
            h[156] = (byte) (isDir ? '5' : '0');
            put(h, 257, "ustar");
            put(h, 263, "00");
            int sum = 0;
            for (byte b : h) sum += b & 0xFF;
            put(h, 148, String.format("%06o", sum));
            h[154] = 0;
            out.write(h);
            out.write(content);
            out.write(new byte[(512 - content.length % 512) % 512]);
        }
        out.write(new byte[1024]);
        return out.toByteArray();
    }

    private static void collect(File dir, String prefix, Map<String, File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = prefix + f.getName();
            out.put(name, f);
            if (f.isDirectory()) collect(f, name + "/", out);
        }
    }

    private static void put(byte[] h, int off, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, h, off, b.length);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void json(HttpExchange ex, JsonNode node) throws IOException {
        send(ex, 200, JSON.writeValueAsBytes(node), "application/json");
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
