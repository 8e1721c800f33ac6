/*
 * Stub: a small stand-in on 127.0.0.1 for the two Google REST services the app's Google Fit sync calls (Google's own
 * hosts can't be reached here). POST /oauth2/v4/token exchanges a one-time server auth code (handed out by
 * authorize(email), what Google's sign-in gives the app for an account of the data) or a refresh token for an access
 * token, for a client of the data (client.<id>=<secret>). GET /fitness/v1/users/me/dataSources/<source>/datasets/
 * <startNanos>-<endNanos> with "Authorization: Bearer <access token>" gives the points of that account and source that
 * end within the range; dataSources/<source>/dataPointChanges?pageToken=<nanos> gives the points that end after the
 * token's time. Data: stubs/data-files/googlefit/fit.properties (account.<email>; point.<email>.<n>.DataSourceId /
 * MinutesAgo, counted back from the server's start / Value / ValueType, fpVal unless intVal). Tokens are kept in memory.
 */
package stubs.googlefit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GoogleFitServer {
    private static final Pattern DATA_PATH = Pattern.compile("^/fitness/v1/users/me/dataSources/([^/]+)/(datasets/(\\d+)-(\\d+)|dataPointChanges)$");

    private final Properties data;
    private final long startMillis = System.currentTimeMillis();
    private final HttpServer server;
    /** one-time auth code, refresh token or access token -> account email */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();

    private GoogleFitServer(int port, Properties data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/oauth2/v4/token", this::token);
        server.createContext("/fitness/v1/users/me/dataSources/", this::points);
    }

    /** Starts a server on 127.0.0.1 with the data of the given folder (fit.properties). */
    public static GoogleFitServer start(int port, Path dataFolder) throws IOException {
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(dataFolder.resolve("fit.properties"), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        GoogleFitServer fit = new GoogleFitServer(port, data);
        fit.server.start();
        return fit;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL that stands for https://www.googleapis.com. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What Google's sign-in hands the app for an account that consents: a one-time server auth code (null: no such account). */
    public String authorize(String email) {
        if (!data.stringPropertyNames().contains("account." + email)) {
            return null;
        }
        String code = "code-" + UUID.randomUUID();
        codes.put(code, email);
        return code;
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String clientId = form.getOrDefault("client_id", "");
        if (!"POST".equals(exchange.getRequestMethod()) || clientId.isEmpty()
                || !form.getOrDefault("client_secret", "").equals(data.getProperty("client." + clientId))) {
            send(exchange, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        String grant = form.getOrDefault("grant_type", "");
        String email = grant.equals("authorization_code") ? codes.remove(form.getOrDefault("code", ""))
                : grant.equals("refresh_token") ? refreshTokens.get(form.getOrDefault("refresh_token", "")) : null;
        if (email == null) {
            send(exchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        String access = "access-" + UUID.randomUUID();
        accessTokens.put(access, email);
        String json = "{\"access_token\":\"" + access + "\",\"expires_in\":3600,\"token_type\":\"Bearer\"";
        if (grant.equals("authorization_code")) {
            String refresh = "refresh-" + UUID.randomUUID();
            refreshTokens.put(refresh, email);
            json += ",\"refresh_token\":\"" + refresh + "\"";
        }
        send(exchange, 200, json + "}");
    }

    private void points(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String email = authorization == null || !authorization.startsWith("Bearer ") ? null : accessTokens.get(authorization.substring(7));
        Matcher path = DATA_PATH.matcher(exchange.getRequestURI().getPath());
        if (email == null) {
            send(exchange, 401, "{\"error\":{\"code\":401}}");
            return;
        }
        if (!path.matches()) {
            send(exchange, 404, "{\"error\":{\"code\":404}}");
            return;
        }
        String source = path.group(1);
        boolean changes = path.group(3) == null;
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        Matcher token = Pattern.compile("pageToken=(\\d+)").matcher(query);
        long from = changes ? (token.find() ? Long.parseLong(token.group(1)) / 1_000_000 : 0) : Long.parseLong(path.group(3)) / 1_000_000;
        long to = changes ? Long.MAX_VALUE : Long.parseLong(path.group(4)) / 1_000_000;
        StringBuilder points = new StringBuilder();
        String prefix = "point." + email + ".";
        for (String name : data.stringPropertyNames()) {
            if (!name.startsWith(prefix) || !name.endsWith(".DataSourceId") || !source.equals(data.getProperty(name))) {
                continue;
            }
            String point = name.substring(0, name.length() - "DataSourceId".length());
            long end = startMillis - Long.parseLong(data.getProperty(point + "MinutesAgo")) * 60_000L;
            if (end < from || end > to) {
                continue;
            }
            points.append(points.length() == 0 ? "" : ",").append("{\"startTimeNanos\":\"").append(end).append("000000\",\"endTimeNanos\":\"")
                    .append(end).append("000000\",\"originDataSourceId\":\"").append(source).append("\",\"value\":[{\"").append(data.getProperty(point + "ValueType", "fpVal")).append("\":")
                    .append(data.getProperty(point + "Value")).append("}]}");
        }
        send(exchange, 200, changes
                ? "{\"dataSourceId\":\"" + source + "\",\"insertedDataPoint\":[" + points + "],\"nextPageToken\":\"" + System.currentTimeMillis() + "000000\"}"
                : "{\"dataSourceId\":\"" + source + "\",\"point\":[" + points + "]}");
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
