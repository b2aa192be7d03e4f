/*
 * Stands in for the event platform's servers (accounts, events, attendees, selling, create event),
 * the Facebook Graph "me" call and the S3 cover-photo storage: one HTTP server on loopback that
 * keeps its state in memory, seeded from a JSON file (stubs/seed.json by default).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class StubServer {

    private static final String TAG = "StubServer";

    final Gson mGson = new GsonBuilder().serializeNulls().create();
    final Random mRandom = new Random();
    private final List<String> mLog = Collections.synchronizedList(new ArrayList<String>());
    private final List<Api> mApis = new ArrayList<Api>();
    private HttpServer mServer;
    private long mLastStamp;
    private int mNextId = 9000;

    // State, replaced by reseed.
    JsonArray mAccounts, mFacebook, mCoAdmins, mEvents, mAttendees, mPlans, mPackages, mSegments;
    JsonArray mOrders;
    final Map<String, String> mTokens = new HashMap<String, String>();
    final Map<String, String> mVerifyCodes = new HashMap<String, String>();
    final Map<String, String> mResetCodes = new HashMap<String, String>();
    final Map<String, byte[]> mObjects = new HashMap<String, byte[]>();
    final Map<String, String> mObjectTypes = new HashMap<String, String>();

    /**
     * One request and its answer. Handlers read method, path, query and body; StorageApi sets a raw answer.
     */
    static class Call {
        String method;
        String path;
        Map<String, String> query = new HashMap<String, String>();
        Headers requestHeaders;
        byte[] body;
        int code = 200;
        Headers responseHeaders;
        byte[] raw;

        String q(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }

        /**
         * A field of the JSON body, "" when it has none.
         */
        String field(String name) {
            String value = str(json(), name);
            return value == null ? "" : value;
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    /**
     * One area of the platform. answer returns the JSON to send, or null when the path is not its own.
     */
    abstract static class Api {
        final StubServer s;

        Api(StubServer server) {
            s = server;
        }

        abstract JsonElement answer(Call c) throws Exception;
    }

    public static StubServer start(int port, String seedJson) throws IOException {
        final StubServer server = new StubServer();
        server.reseed(seedJson);
        server.mApis.add(new AccountApi(server));
        server.mApis.add(new EventApi(server));
        server.mApis.add(new AttendeeApi(server));
        server.mApis.add(new SellingApi(server));
        server.mApis.add(new CreateEventApi(server));
        server.mApis.add(new StorageApi(server));
        server.mApis.add(new FacebookApi(server));
        server.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        server.mServer.start();
        server.print("listening on " + server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public synchronized void reseed(String seedJson) {
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        mAccounts = array(seed, "accounts");
        mFacebook = array(seed, "facebook");
        mCoAdmins = array(seed, "coAdmins");
        mEvents = array(seed, "events");
        mAttendees = array(seed, "attendees");
        mPlans = array(seed, "plans");
        mPackages = array(seed, "packages");
        mSegments = array(seed, "segments");
        mOrders = new JsonArray();
        mTokens.clear();
        mVerifyCodes.clear();
        mResetCodes.clear();
        mObjects.clear();
        mObjectTypes.clear();
        for (JsonElement account : mAccounts) {
            String token = str(account.getAsJsonObject(), "accessToken");
            if (token != null) {
                mTokens.put(token, str(account.getAsJsonObject(), "id"));
            }
        }
        String stamp = stamp();
        for (JsonElement attendee : mAttendees) {
            attendee.getAsJsonObject().addProperty("updatedAt", stamp);
        }
    }

    public List<String> log() {
        return new ArrayList<String>(mLog);
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Arguments: [port (default 43123)] [seed file (default stubs/seed.json)].
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 43123;
        String seedFile = args.length > 1 ? args[1] : "stubs/seed.json";
        start(port, new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call c = new Call();
        c.method = exchange.getRequestMethod();
        c.path = exchange.getRequestURI().getPath();
        c.requestHeaders = exchange.getRequestHeaders();
        c.responseHeaders = exchange.getResponseHeaders();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                c.query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        c.body = readAll(exchange.getRequestBody());
        JsonElement answer = null;
        try {
            synchronized (this) {
                for (Api api : mApis) {
                    answer = api.answer(c);
                    if (answer != null || c.raw != null) {
                        break;
                    }
                }
            }
            // A path no area claims, including an S3 path outside the bucket, gets this JSON body,
            // unlike S3, which answers with an XML error.
            if (answer == null && c.raw == null) {
                c.code = 404;
                answer = error("No such path: " + c.path);
            }
        } catch (Exception e) {
            // A failing handler keeps status 200 unless it set another code, and the body is this
            // status/message JSON in every area, unlike S3, which answers errors in XML with a 4xx
            // or 5xx code, and the Graph API, which sends an error object with a 4xx code.
            answer = error("Bad request: " + e.getMessage());
        }
        byte[] out = c.raw;
        if (answer != null) {
            out = mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            c.responseHeaders.set("Content-Type", "application/json; charset=utf-8");
        }
        print(c.method + " " + c.path + " -> " + c.code);
        boolean head = "HEAD".equals(c.method);
        // A HEAD answer is sent with no body and without the object's size as its length, unlike
        // S3, which reports the object's Content-Length on HEAD.
        exchange.sendResponseHeaders(c.code, out.length == 0 || head ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        if (!head) {
            os.write(out);
        }
        os.close();
    }

    // Helpers shared by the areas.

    void print(String line) {
        mLog.add(line);
        System.out.println(TAG + ": " + line);
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return o;
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        return o;
    }

    /**
     * status "error" with message and errors [{key, message}].
     */
    static JsonObject error(String key, String message) {
        JsonObject o = error(message);
        JsonObject e = new JsonObject();
        e.addProperty("key", key);
        e.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(e);
        o.add("errors", errors);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * A copy of o with only the given keys (absent ones stay absent).
     */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            if (o.has(key)) {
                copy.add(key, o.get(key).deepCopy());
            }
        }
        return copy;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject accountByToken(String token) {
        return empty(token) ? null : find(mAccounts, "id", mTokens.get(token));
    }

    String issueToken(JsonObject account) {
        String token = "tok-" + str(account, "id") + "-" + Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE);
        mTokens.put(token, str(account, "id"));
        return token;
    }

    JsonObject event(String id) {
        return find(mEvents, "id", id);
    }

    /**
     * "owner", "coadmin" or "manager" when the account may work on the event, else null.
     */
    String access(JsonObject account, JsonObject event) {
        String accountId = str(account, "id");
        String ownerId = str(event, "ownerId");
        if (accountId.equals(ownerId)) {
            return "owner";
        }
        for (JsonElement e : mCoAdmins) {
            JsonObject relation = e.getAsJsonObject();
            if (accountId.equals(str(relation, "coAdminId")) && ownerId.equals(str(relation, "ownerId"))) {
                return "coadmin";
            }
        }
        JsonArray managers = event.getAsJsonArray("managers");
        if (managers != null && managers.contains(new JsonPrimitive(accountId))) {
            return "manager";
        }
        return null;
    }

    /**
     * Why the token may not work on the event, or null when it may.
     */
    String denied(String token, String eventId) {
        JsonObject account = accountByToken(token);
        if (account == null) {
            return "Invalid access token";
        }
        JsonObject event = event(eventId);
        if (event == null) {
            return "No such event";
        }
        return access(account, event) == null ? "You have no access to this event" : null;
    }

    /**
     * A strictly increasing time stamp, a readable UTC date and time to the millisecond, used for
     * lastSyncTime.
     */
    String stamp() {
        mLastStamp = Math.max(System.currentTimeMillis(), mLastStamp + 1);
        return stampFormat().format(new Date(mLastStamp));
    }

    /**
     * The milliseconds of a stamp, or -1 when the text is not one (the first sync sends none).
     */
    static long stampMillis(String stamp) {
        try {
            return stampFormat().parse(stamp).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static SimpleDateFormat stampFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS 'UTC'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    String nextId() {
        return String.valueOf(++mNextId);
    }

    String code() {
        return String.valueOf(100000 + mRandom.nextInt(900000));
    }

    private static JsonArray array(JsonObject seed, String key) {
        return seed.has(key) ? seed.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
