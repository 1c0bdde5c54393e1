// Stand-in for the app's backend (the server that relays the parent's rules to the child's
// device). It is not the real backend: a small JDK HttpServer on 127.0.0.1 that answers the
// routes of ParentApi, ShoutApi, TimeEventApi, PushApi, BaseApi and GET /api/v0/ads, keeping
// in memory what the app writes so that the app reads it back.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server stand-in. A test writes a JSON file describing the child's side, starts the server
 * with it, and points the app at {@link #url()} (GlobalVar.url) and {@link #host()}
 * (GlobalVar.host / IpConfig.host).
 *
 * <p>Keys of the JSON file handed to {@link #start(File)}. Every key is optional; a missing one
 * gives an empty answer (empty lists, zero/absent fields). Keys named after a route hold that
 * route's answer body in the shape of the app's bean for it; routes the app also writes start
 * from that value and then keep what the app writes.
 * <pre>
 * "deviceId"                 the child's device id (String)
 * "clientType"               the child's platform as the app reads it: 2 Android, others iOS (login's childDevice)
 * "device/detail"            ChildDetail            GET device/detail/{deviceId}
 * "device/child/info"        ChildDeviceInfo        GET device/child/info, device/{id}/info
 *                            ("commandStatus": 1 = the child has answered; switches the parent
 *                            set through other routes are laid over it)
 * "device/childInfo"         PersonalBean           GET device/childInfo/{id} (POST updates it)
 * "device/form"              {"form": n, ...}       GET/PATCH device/{deviceId}/form
 * "device/sig"               {"sig": ...}           GET device/sig/{deviceId}
 * "apps"                     ChildAllApps / IosChildAllApps   GET apps
 * "apps/statistics/usedInterval"  UsedAppTrack      GET apps/statistics/usedInterval
 * "location"                 ChildLocation          GET location
 * "moment/events"            {"events": [EventNoteBean...]}   GET moment/events
 * "moment/statistics"        EventNoteOutBean       GET moment/statistics
 * "policy"                   ResponsePolicy / IosResopnsePolicy (items[].appGroup.groupId)
 * "control/modes"            ControlModesRequestBean
 * "control/onekey/status"    OnkeyControlRequestBean
 * "control/kidguard"         GuardLockInfoBean (systemApps, otherApps: the child's apps)
 * "control/modes/totaltime"  TotalTimeRequestBean
 * "control/eyeprotect"       VisionProtectConfig
 * "control/controlrequests"  {"controlRequests": [{id, status, ...}]}  the child's requests
 * "control/lock/status"      {"status": n}          iOS lock
 * "control/sleep/times"      {"times": [{timeId, startTime, endTime, status}...]}
 * "settings/bonuspoints/consumes/rules"  ChangeRule
 * "settings/faq/manuals"     Manuals                "settings/faq/offline/checkitems"  Checkitems
 * "share/tasks"              Tasks                  "share/friendcircle"  a JSON string
 * "bills"                    [Bill...]  the child's bills (billId, status, bonuspoint, createTime, subject...)
 * "bills/subjects"           [{"subjectId": n, "name": ..., "iconUrl": ...}]  subjects of new bills
 * "member/pay/channels"      PayChannels            "member/recharge/setmeals"  VipPlans (setMeals[].setMealId)
 * "activity/activities"      ActiviesBean           "ads"  AdsBean (GET /api/v0/ads)
 * "tm/events"                TimeEvents {"events": [...]}
 * "version"                  VersionInfo            GET version (BaseApi.checkUpdate)
 * "commands"                 [ {...}, ... ]  heartbeat messages queued at start
 * "files"                    {"fileId": "base64 bytes"}  files served by GET {fileId} and /{fileId}
 * </pre>
 */
public class StubServer {

    /** Path that IpConfig puts after the host ("/api/v2.4/"); routes without a leading slash sit under it. */
    static final String BASE = "/api/v2.4/";

    private final HttpServer http;
    final JsonObject child;
    final Object lock = new Object();

    /** Route state: what GET answers and what PATCH/PUT/POST change, keyed as the file's keys. */
    final Map<String, JsonElement> state = new HashMap<>();
    final Map<String, Account> accounts = new HashMap<>();
    /** device id of the calling phone (X-KC-DEVICEID) -> user name logged in on it */
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> smsKinds = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<JsonElement> commands = new ArrayList<>();
    final List<JsonObject> heartbeats = new ArrayList<>();
    final List<String> requests = new ArrayList<>();
    final List<JsonObject> chatMessages = new ArrayList<>();
    final Map<String, JsonObject> cards = new HashMap<>();
    final Random random = new Random();
    private int lastId;
    private final List<Route> routes = new ArrayList<>();

    static final class Account {
        String username;
        String password;
        String parentDN;
        String phoneNum;
        String childDeviceId;
        int modelType;
        int accountType;
    }

    private StubServer(JsonObject child, int port) throws IOException {
        this.child = child;
        if (child.has("commands")) {
            for (JsonElement c : child.getAsJsonArray("commands")) {
                commands.add(copy(c));
            }
        }
        if (child.has("files")) {
            for (Map.Entry<String, JsonElement> f : child.getAsJsonObject("files").entrySet()) {
                files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
            }
        }
        Routes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts on the given port (0: a free one). */
    public static StubServer start(File childJson, int port) throws IOException {
        String text = new String(Files.readAllBytes(childJson.toPath()), StandardCharsets.UTF_8);
        return new StubServer(new JsonParser().parse(text).getAsJsonObject(), port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Base URL for GlobalVar.url, ending with "/". */
    public String url() {
        return host() + BASE;
    }

    /** Scheme, address and port, for GlobalVar.host / IpConfig.host. */
    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ------------------------------------------------------------------ calls for tests

    /** The last SMS code "sent" to this user name by users/smscode, or null. */
    public String smsCode(String username) {
        synchronized (lock) {
            return smsCodes.get(username);
        }
    }

    /**
     * An account as the server keeps it (username, password as the MD5 the app sent, phoneNum,
     * childDeviceId, modelType, accountType, loggedIn: whether a device is logged in to it), or null.
     */
    public JsonObject account(String username) {
        synchronized (lock) {
            Account a = accounts.get(username);
            if (a == null) {
                return null;
            }
            JsonObject o = new JsonObject();
            o.addProperty("username", a.username);
            o.addProperty("password", a.password);
            o.addProperty("phoneNum", a.phoneNum);
            o.addProperty("childDeviceId", a.childDeviceId);
            o.addProperty("modelType", a.modelType);
            o.addProperty("accountType", a.accountType);
            o.addProperty("loggedIn", sessions.containsValue(username));
            return o;
        }
    }

    /** Sets the type of an account that the app registered (1: a partner's account, which binds a phone). */
    public void setAccountType(String username, int accountType) {
        synchronized (lock) {
            accounts.get(username).accountType = accountType;
        }
    }

    /** Queues one heartbeat message; the next heartbeat answers it once. */
    public void queueCommand(Map<String, ?> command) {
        synchronized (lock) {
            commands.add(new com.google.gson.Gson().toJsonTree(command));
        }
    }

    /** The heartbeat packets the app has posted, oldest first. */
    public List<JsonObject> heartbeats() {
        synchronized (lock) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject h : heartbeats) {
                list.add(copy(h).getAsJsonObject());
            }
            return list;
        }
    }

    /** The requests the app has made, oldest first, as "METHOD path" (the path under the base without it). */
    public List<String> requests() {
        synchronized (lock) {
            return new ArrayList<>(requests);
        }
    }

    /** Voice messages uploaded through chat/messages, with their fileId. */
    public List<JsonObject> chatMessages() {
        synchronized (lock) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : chatMessages) {
                list.add(copy(m).getAsJsonObject());
            }
            return list;
        }
    }

    /** Stores a file (e.g. the child's voice message) and returns the id that GET /{fileId} serves. */
    public String putFile(byte[] data) {
        synchronized (lock) {
            String id = "file" + nextId();
            files.put(id, data);
            return id;
        }
    }

    public byte[] file(String fileId) {
        synchronized (lock) {
            return files.get(fileId);
        }
    }

    /** A copy of a route's current state (same keys as the JSON file), or JsonNull. */
    public JsonElement state(String key) {
        synchronized (lock) {
            return copy(state.get(key));
        }
    }

    /** Marks an order paid: the order is done, its pay status is 2 and the membership runs to expirationTime. */
    public void setPaid(String orderId, long expirationTime) {
        synchronized (lock) {
            JsonObject order = Routes.order(this, orderId);
            if (order == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            order.addProperty("orderStatus", 2);
            JsonObject member = Routes.member(this);
            member.addProperty("status", 1);
            member.addProperty("expirationTime", expirationTime);
            JsonElement meal = order.getAsJsonObject("setMeal").get("setMealName");
            if (meal != null) {
                member.add("memberName", meal);
            }
        }
    }

    /** Makes a recharge card valid: card/paycard with this number and password grants membership to expirationTime. */
    public void addCard(String cardNumber, String cardPassword, long expirationTime) {
        synchronized (lock) {
            JsonObject card = new JsonObject();
            card.addProperty("cardPassword", cardPassword);
            card.addProperty("expirationTime", expirationTime);
            cards.put(cardNumber, card);
        }
    }

    // ------------------------------------------------------------------ state helpers

    int nextId() {
        return ++lastId;
    }

    /** State that only the app's calls make (not from the file), made on first use. */
    JsonElement own(String key, String initial) {
        JsonElement e = state.get(key);
        if (e == null) {
            e = parse(initial);
            state.put(key, e);
        }
        return e;
    }

    /** The live state object of a route: the file's value over the given defaults, made on first use. */
    JsonObject obj(String key, String defaults) {
        JsonElement e = state.get(key);
        if (e == null) {
            JsonObject o = parse(defaults).getAsJsonObject();
            JsonElement given = child.get(key);
            if (given != null && given.isJsonObject()) {
                merge(o, given.getAsJsonObject());
            }
            e = o;
            state.put(key, e);
        }
        return e.getAsJsonObject();
    }

    /** The live state list of a route, from the file's list (or an empty one). */
    JsonArray list(String key) {
        JsonElement e = state.get(key);
        if (e == null) {
            JsonElement given = child.get(key);
            e = given != null && given.isJsonArray() ? copy(given) : new JsonArray();
            state.put(key, e);
        }
        return e.getAsJsonArray();
    }

    /** A read-only answer from the file: a copy of its value over the given defaults. */
    JsonObject fromFile(String key, String defaults) {
        JsonObject o = parse(defaults).getAsJsonObject();
        JsonElement given = child.get(key);
        if (given != null && given.isJsonObject()) {
            merge(o, given.getAsJsonObject());
        }
        return o;
    }

    static JsonElement parse(String json) {
        return new JsonParser().parse(json);
    }

    static JsonElement copy(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : parse(e.toString());
    }

    static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            into.add(entry.getKey(), copy(entry.getValue()));
        }
        return into;
    }

    /** The element of a list whose field equals the given id (compared as text), or null. */
    static JsonObject find(JsonArray list, String field, String id) {
        for (JsonElement e : list) {
            if (e.isJsonObject()) {
                JsonElement v = e.getAsJsonObject().get(field);
                if (v != null && v.isJsonPrimitive() && v.getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static JsonPrimitive number(String text) {
        try {
            return new JsonPrimitive(Long.parseLong(text));
        } catch (NumberFormatException e) {
            return new JsonPrimitive(text);
        }
    }

    // ------------------------------------------------------------------ router

    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            String full = path.startsWith("/") ? path : BASE + path;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(full);
            StringBuilder regex = new StringBuilder();
            int at = 0;
            while (m.find()) {
                regex.append(Pattern.quote(full.substring(at, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                at = m.end();
            }
            regex.append(Pattern.quote(full.substring(at)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    /** Adds a route; a path without a leading slash is under {@link #BASE}. */
    void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        byte[] body;
        String contentType;

        String p(String name) {
            return params.get(name);
        }

        String q(String name) {
            return query.get(name);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /**
         * The JSON body. The app's Gson skips only protected fields, so bodies of BaseBean
         * subclasses carry its static serialVersionUID; like any backend this one keeps only
         * data fields, and sending that key back would break the app's Gson read.
         */
        JsonElement json() {
            if (body == null || body.length == 0) {
                return new JsonObject();
            }
            JsonElement e = parse(new String(body, StandardCharsets.UTF_8));
            strip(e);
            return e;
        }

        JsonObject jsonObject() {
            return json().getAsJsonObject();
        }

        private static void strip(JsonElement e) {
            if (e.isJsonObject()) {
                e.getAsJsonObject().remove("serialVersionUID");
                for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                    strip(entry.getValue());
                }
            } else if (e.isJsonArray()) {
                for (JsonElement item : e.getAsJsonArray()) {
                    strip(item);
                }
            }
        }

        /** Parts of a multipart/form-data body: name -> bytes. */
        Map<String, byte[]> parts() {
            Map<String, byte[]> parts = new HashMap<>();
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
            if (!b.find()) {
                return parts;
            }
            byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (n.find()) {
                    int from = headEnd + 4;
                    int to = next - 2; // CRLF before the next delimiter
                    byte[] data = new byte[Math.max(0, to - from)];
                    System.arraycopy(body, from, data, 0, data.length);
                    parts.put(n.group(1), data);
                }
                at = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = from; i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    static Reply ok(JsonElement json) {
        return new Reply(200, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** 200 with no body: the app's Call&lt;String&gt; writes read it as a null body, which RetrofitCallbck takes as success. */
    static Reply empty() {
        return new Reply(200, new byte[0], null);
    }

    /** An error as RetrofitCallbck reads it: a non-2xx status and a RetrofitThrowable body. */
    static Reply error(int status, int errorCode, String content) {
        JsonObject e = new JsonObject();
        e.addProperty("errorCode", errorCode);
        e.addProperty("content", content);
        return new Reply(status, e.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    req.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            req.contentType = req.header("Content-Type");
            req.body = readAll(ex.getRequestBody());
            synchronized (lock) {
                requests.add(req.method + " " + (req.path.startsWith(BASE) ? req.path.substring(BASE.length()) : req.path));
                reply = dispatch(req);
            }
        } catch (Exception e) {
            reply = error(500, 500, String.valueOf(e));
        }
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        ex.close();
    }

    private Reply dispatch(Req req) throws Exception {
        for (Route route : routes) {
            if (!route.method.equals(req.method)) {
                continue;
            }
            Matcher m = route.pattern.matcher(req.path);
            if (m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    req.params.put(route.names.get(i), m.group(i + 1));
                }
                return route.handler.handle(req);
            }
        }
        // ParentApi.getChildHead GET {fileId} (under the base) and ShoutApi.getFile GET /{fileId}
        if ("GET".equals(req.method)) {
            String id = req.path.startsWith(BASE) ? req.path.substring(BASE.length()) : req.path.substring(1);
            byte[] data = files.get(id);
            if (data != null) {
                return new Reply(200, data, "application/octet-stream");
            }
        }
        return error(404, 404, "no route " + req.method + " " + req.path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
