// Stand-in for the app's backend: the routes of the server stand-in, grouped as the app's
// Retrofit interfaces group them. Each handler answers in the JSON shape of the app's bean.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.Account;
import static stubserver.StubServer.Reply;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.copy;
import static stubserver.StubServer.empty;
import static stubserver.StubServer.error;
import static stubserver.StubServer.find;
import static stubserver.StubServer.merge;
import static stubserver.StubServer.number;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.parse;

/**
 * Writes whose Retrofit call reads Call&lt;String&gt; (or a body the app ignores) answer 200 with
 * no body; PATCH policy/{policyId} is read both as ResponsePolicy and as String, so it too.
 * Errors are a non-2xx status with {"errorCode", "content"} (RetrofitThrowable); 11201 is the
 * wrong-password code the app checks; 3 a phone without a session (the app logs out, ParentErrorPatch).
 */
final class Routes {

    private Routes() {
    }

    static void register(StubServer s) {
        accounts(s);
        device(s);
        childReports(s);
        policy(s);
        control(s);
        settings(s);
        bills(s);
        vip(s);
        timeManage(s);
        chat(s);
        push(s);
        baseApi(s);
        s.on("GET", "/api/v0/ads", r -> ok(s.fromFile("ads", "{}")));
    }

    // ============================================================ 登录、注册、账号 (ParentApi)

    private static void accounts(StubServer s) {
        // type 1 register, 2 forgotten password, 3 bind phone; the code is read by the test
        s.on("POST", "users/smscode", r -> {
            JsonObject b = r.jsonObject();
            s.smsCodes.put(b.get("username").getAsString(), String.format("%06d", s.random.nextInt(1000000)));
            s.smsKinds.put(b.get("username").getAsString(), text(b, "type"));
            return ok(new JsonObject());
        });
        s.on("POST", "device/new/enroll", r -> {
            JsonObject b = r.jsonObject();
            String username = b.get("username").getAsString();
            if (!smsCode(s, username, "1", text(b, "smsCode"))) {
                return error(400, 400, "验证码错误");
            }
            if (s.accounts.containsKey(username)) {
                return error(400, 400, "该账号已注册");
            }
            Account a = new Account();
            a.username = username;
            a.password = text(b, "password");
            a.parentDN = parentDN(s, r);
            s.accounts.put(username, a);
            s.smsCodes.remove(username);
            s.sessions.put(device(r), username);
            return ok(loginSuccess(s, a));
        });
        s.on("POST", "device/new/login", r -> {
            JsonObject b = r.jsonObject();
            Account a = s.accounts.get(text(b, "username"));
            // QQ / WeChat sign-in (qq_<openid>, wx_<openId>, empty password): the first sign-in makes the account
            if (a == null && (text(b, "username").startsWith("qq_") || text(b, "username").startsWith("wx_"))) {
                a = new Account();
                a.username = text(b, "username");
                a.password = text(b, "password");
                s.accounts.put(a.username, a);
            }
            if (a == null || !a.password.equals(text(b, "password"))) {
                return error(400, 11201, "用户名或密码错误");
            }
            a.parentDN = parentDN(s, r);
            s.sessions.put(device(r), a.username);
            int modelType = b.has("modelType") ? Integer.parseInt(b.get("modelType").getAsString()) : 0;
            if (a.modelType == 0) {
                a.modelType = modelType;
            }
            // 202: the account was bound under another model than the one this app runs in
            JsonObject login = loginSuccess(s, a);
            boolean other = modelType != 0 && a.modelType != modelType;
            if (other) {
                login.addProperty("describe", "该账号使用的是其他版本，将切换到该账号的版本");
            }
            return new Reply(other ? 202 : 200, login.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        });
        s.on("POST", "device/logout", r -> {
            s.sessions.remove(device(r));
            return empty();
        });
        s.on("PATCH", "device/password", r -> {
            JsonObject b = r.jsonObject();
            Account a = s.accounts.get(text(b, "username"));
            if (a == null) {
                return error(404, 404, "账号不存在");
            }
            if (b.has("smsCode")) {
                if (!smsCode(s, a.username, "2", text(b, "smsCode"))) {
                    return error(400, 400, "验证码错误");
                }
            } else if (!a.password.equals(text(b, "oldPassword"))) {
                return error(400, 11201, "密码错误");
            }
            a.password = text(b, "newPassword");
            return empty();
        });
        s.on("PATCH", "device/usernamebind", r -> {
            JsonObject b = r.jsonObject();
            Account a = session(s, r);
            if (a == null) {
                return error(401, 3, "登录已失效，请重新登录");
            }
            String phone = text(b, "phoneNum");
            if (!smsCode(s, phone, "3", text(b, "smsCode"))) {
                return error(400, 400, "验证码错误");
            }
            a.phoneNum = phone;
            return empty();
        });
        s.on("POST", "device/new/bind", r -> {
            JsonObject b = r.jsonObject();
            Account a = session(s, r);
            if (a == null) {
                return error(401, 3, "登录已失效，请重新登录");
            }
            a.childDeviceId = text(b, "childDeviceId");
            if (b.has("modelType")) {
                a.modelType = Integer.parseInt(b.get("modelType").getAsString());
            }
            return empty();
        });
        s.on("PATCH", "device/upgrade", r -> {
            JsonObject b = r.jsonObject();
            Account a = session(s, r);
            if (a == null) {
                return error(401, 3, "登录已失效，请重新登录");
            }
            if (b.has("modelType")) {
                a.modelType = Integer.parseInt(b.get("modelType").getAsString());
            }
            return ok(loginSuccess(s, a));
        });
        // 恢复出厂设置 / 解除绑定: needs the account's password
        s.on("PUT", "device/reset", r -> {
            JsonObject b = r.jsonObject();
            Account a = s.accounts.get(text(b, "username"));
            if (a == null || !a.password.equals(text(b, "password"))) {
                return error(400, 11201, "密码错误");
            }
            a.childDeviceId = null;
            return empty();
        });
        // the device's config is kept by the device id it sends
        s.on("POST", "device/config", r -> {
            JsonObject sent = r.jsonObject();
            s.own("device/config", "{}").getAsJsonObject().add(text(sent, "deviceId"), sent);
            JsonObject config = new JsonObject();
            Account a = session(s, r);
            if (a != null) {
                config.addProperty("parentDN", a.parentDN);
                config.addProperty("username", a.username);
            }
            return ok(config);
        });
        // the stand-in has no WeChat: the authorization code stands for the user's openId
        s.on("GET", "device/weixin/identification", r -> {
            JsonObject wx = new JsonObject();
            wx.addProperty("openId", r.q("code"));
            return ok(wx);
        });
    }

    /** Whether code is the last one issued to this user name for this kind (1, 2, 3); a right code is used up. */
    private static boolean smsCode(StubServer s, String username, String kind, String code) {
        if (!code.equals(s.smsCodes.get(username)) || !kind.equals(s.smsKinds.get(username))) {
            return false;
        }
        s.smsCodes.remove(username);
        s.smsKinds.remove(username);
        return true;
    }

    private static String device(Req r) {
        String d = r.header("X-KC-DEVICEID");
        return d == null ? "" : d;
    }

    private static String parentDN(StubServer s, Req r) {
        return device(r).isEmpty() ? "parent" + s.nextId() : device(r);
    }

    private static Account session(StubServer s, Req r) {
        String username = s.sessions.get(device(r));
        return username == null ? null : s.accounts.get(username);
    }

    private static JsonObject loginSuccess(StubServer s, Account a) {
        JsonObject l = new JsonObject();
        l.addProperty("parentDN", a.parentDN);
        l.addProperty("accountType", a.accountType);
        l.addProperty("phoneNum", a.phoneNum);
        l.addProperty("modelType", a.modelType);
        if (a.childDeviceId != null) {
            JsonObject c = new JsonObject();
            c.addProperty("deviceId", a.childDeviceId);
            if (s.child.has("clientType")) {
                c.add("clientType", s.child.get("clientType"));
            }
            l.add("childDevice", c);
        }
        return l;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ============================================================ 管理设备 (ParentApi)

    private static void device(StubServer s) {
        // only the child's own device (the file's deviceId) is known
        s.on("GET", "device/detail/{deviceId}", r -> {
            if (!r.p("deviceId").equals(text(s.child, "deviceId"))) {
                return error(404, 404, "设备不存在");
            }
            return ok(s.fromFile("device/detail", "{\"gameApps\":{\"apps\":[]},\"socialApps\":{\"apps\":[]}}"));
        });
        s.on("GET", "device/child/info", r -> ok(childDeviceInfo(s)));
        s.on("GET", "device/{childDeviceId}/info", r -> ok(childDeviceInfo(s)));
        s.on("GET", "device/childInfo/{childDeviceId}", r -> ok(copy(s.obj("device/childInfo", "{}"))));
        // multipart: iconFile, birthday, sex; childDeviceId and nickname in the query
        s.on("POST", "device/childInfo", r -> {
            JsonObject info = s.obj("device/childInfo", "{}");
            Map<String, byte[]> parts = r.parts();
            byte[] icon = parts.get("iconFile");
            if (icon != null && icon.length > 0) {
                String id = "file" + s.nextId();
                s.files.put(id, icon);
                info.addProperty("iconUrl", id);
            }
            for (String field : new String[]{"birthday", "sex"}) {
                if (parts.containsKey(field)) {
                    info.add(field, parse(new String(parts.get(field), StandardCharsets.UTF_8)));
                }
            }
            for (String field : new String[]{"childDeviceId", "nickname"}) {
                if (r.q(field) != null) {
                    info.addProperty(field, r.q(field));
                }
            }
            return ok(copy(info));
        });
        s.on("GET", "device/{deviceId}/form", r -> ok(copy(s.obj("device/form", "{}"))));
        s.on("PATCH", "device/{deviceId}/form", r -> {
            merge(s.obj("device/form", "{}"), r.jsonObject());
            return empty();
        });
        // 心跳: answers the queued commands once, then an empty list
        s.on("POST", "device/heartbeat/{deviceId}", r -> {
            s.heartbeats.add(r.jsonObject());
            JsonArray messages = new JsonArray();
            for (JsonElement c : s.commands) {
                messages.add(c);
            }
            s.commands.clear();
            JsonObject resp = new JsonObject();
            resp.addProperty("serverTime", System.currentTimeMillis());
            resp.add("messages", messages);
            return ok(resp);
        });
    }

    /** The child's report, with the switches the parent has set through the other routes. */
    private static JsonObject childDeviceInfo(StubServer s) {
        JsonObject info = s.fromFile("device/child/info", "{}");
        overlay(s, info, "kidguardStatus", "control/kidguard", "status");
        overlay(s, info, "eyeprotectStatus", "control/eyeprotect", "status");
        overlay(s, info, "controlPolicyStatus", "policy", "status");
        overlay(s, info, "lockstatus", "control/lock/status", "status");
        overlay(s, info, "form", "device/form", "form");
        return info;
    }

    private static void overlay(StubServer s, JsonObject info, String field, String key, String from) {
        JsonElement st = s.state.get(key);
        if (st != null && st.isJsonObject() && st.getAsJsonObject().has(from)) {
            info.add(field, copy(st.getAsJsonObject().get(from)));
        }
    }

    // ============================================================ 孩子端上报：应用、使用统计、位置、实时事件

    private static void childReports(StubServer s) {
        // controlStatus 2: apps in no group of the policy; 1: apps in a group
        s.on("GET", "apps", r -> {
            JsonObject apps = s.fromFile("apps", "{\"apps\":[]}");
            String status = r.q("controlStatus");
            if ("1".equals(status) || "2".equals(status)) {
                Set<String> controlled = controlledPackages(s);
                for (String list : new String[]{"apps", "systemApps"}) {
                    if (apps.has(list)) {
                        JsonArray kept = new JsonArray();
                        for (JsonElement app : apps.getAsJsonArray(list)) {
                            boolean in = controlled.contains(text(app.getAsJsonObject(), "appPackage"));
                            if (in == "1".equals(status)) {
                                kept.add(app);
                            }
                        }
                        apps.add(list, kept);
                    }
                }
            }
            return ok(apps);
        });
        s.on("GET", "apps/statistics/usedInterval", r -> {
            JsonObject track = s.fromFile("apps/statistics/usedInterval", "{\"statistics\":[]}");
            String after = r.q("statisticDateGreaterThan");
            if (after != null) {
                JsonArray kept = new JsonArray();
                for (JsonElement day : track.getAsJsonArray("statistics")) {
                    JsonElement date = day.getAsJsonObject().get("statisticDate");
                    if (date == null || date.getAsLong() > Long.parseLong(after)) {
                        kept.add(day);
                    }
                }
                track.add("statistics", kept);
            }
            // 1 paid member, -1 not a member
            track.addProperty("memberStatus", member(s).get("status").getAsInt() == 1 ? 1 : -1);
            return ok(track);
        });
        s.on("GET", "location", r -> ok(s.fromFile("location", "{}")));
        // paged by the id of the last event the app holds, MOMENT_PAGE events a page
        s.on("GET", "moment/events", r -> {
            JsonObject events = s.fromFile("moment/events", "{\"events\":[]}");
            String bottom = r.q("bottomEventId");
            JsonArray after = new JsonArray();
            boolean seen = bottom == null || bottom.isEmpty();
            for (JsonElement e : events.getAsJsonArray("events")) {
                if (seen && after.size() < MOMENT_PAGE) {
                    after.add(e);
                }
                seen |= !seen && bottom.equals(text(e.getAsJsonObject(), "eventId"));
            }
            events.add("events", after);
            return ok(events);
        });
        s.on("GET", "moment/statistics", r -> ok(s.fromFile("moment/statistics", "{}")));
    }

    /** Events in a page of moment/events. */
    private static final int MOMENT_PAGE = 50;

    private static Set<String> controlledPackages(StubServer s) {
        Set<String> set = new HashSet<>();
        for (JsonElement item : policyItems(s)) {
            JsonObject group = item.getAsJsonObject().getAsJsonObject("appGroup");
            if (group != null && group.has("appPackages") && group.get("appPackages").isJsonArray()) {
                for (JsonElement p : group.getAsJsonArray("appPackages")) {
                    set.add(p.getAsString());
                }
            }
        }
        return set;
    }

    /** The child's app with this package from its app report, or one holding just the package. */
    private static JsonObject childApp(StubServer s, String appPackage) {
        JsonObject apps = s.fromFile("apps", "{\"apps\":[]}");
        for (String list : new String[]{"apps", "systemApps"}) {
            if (apps.has(list)) {
                JsonObject app = find(apps.getAsJsonArray(list), "appPackage", appPackage);
                if (app != null) {
                    return app;
                }
            }
        }
        JsonObject app = new JsonObject();
        app.addProperty("appPackage", appPackage);
        return app;
    }

    // ============================================================ 定时策略 (Android and iOS)

    private static void policy(StubServer s) {
        s.on("GET", "policy", r -> ok(copy(s.obj("policy", "{\"items\":[]}"))));
        // startPolicy reads ResponsePolicy, changePolicyStatus String: both take an empty body
        s.on("PATCH", "policy/{policyId}", r -> {
            if (!isPolicy(s, r)) {
                return error(404, 404, "策略不存在");
            }
            merge(s.obj("policy", "{\"items\":[]}"), r.jsonObject());
            return empty();
        });
        s.on("POST", "policy/{policyId}/items", r -> {
            if (!isPolicy(s, r)) {
                return error(404, 404, "策略不存在");
            }
            JsonObject b = r.jsonObject();
            JsonObject group = b.has("appGroup") ? b.getAsJsonObject("appGroup") : new JsonObject();
            group.addProperty("groupId", s.nextId());
            setGroupApps(s, group);
            // a single app's group is named after that app
            JsonArray apps = group.getAsJsonArray("apps");
            if (!group.has("groupName") && apps.size() == 1) {
                group.add("groupName", copy(apps.get(0).getAsJsonObject().get("appName")));
            }
            JsonObject item = new JsonObject();
            item.addProperty("itemId", s.nextId());
            item.add("itemType", b.has("itemType") ? b.get("itemType") : number("1"));
            item.add("appGroup", group);
            policyItems(s).add(item);
            return ok(copy(item));
        });
        s.on("DELETE", "policy/{policyId}/items/{itemId}", r -> {
            if (!isPolicy(s, r)) {
                return error(404, 404, "策略不存在");
            }
            JsonArray items = policyItems(s);
            JsonArray kept = new JsonArray();
            for (JsonElement item : items) {
                if (!r.p("itemId").equals(text(item.getAsJsonObject(), "itemId"))) {
                    kept.add(item);
                }
            }
            if (kept.size() == items.size()) {
                return error(404, 404, "策略项不存在");
            }
            s.obj("policy", "{\"items\":[]}").add("items", kept);
            return empty();
        });
        // MotifyGroup (Android) or IosMotityBean (iOS)
        s.on("PATCH", "policy/appGroup/{groupId}", r -> {
            JsonObject group = null;
            for (JsonElement item : policyItems(s)) {
                JsonObject g = item.getAsJsonObject().getAsJsonObject("appGroup");
                if (g != null && r.p("groupId").equals(text(g, "groupId"))) {
                    group = g;
                }
            }
            if (group == null) {
                return error(404, 404, "分组不存在");
            }
            JsonObject b = r.jsonObject();
            merge(group, b);
            if (b.has("appPackages")) {
                setGroupApps(s, group);
            }
            if (group.has("timeIntervals") && group.get("timeIntervals").isJsonArray()) {
                for (JsonElement t : group.getAsJsonArray("timeIntervals")) {
                    JsonObject interval = t.getAsJsonObject();
                    if (!interval.has("timeIntervalId") || interval.get("timeIntervalId").isJsonNull()) {
                        interval.addProperty("timeIntervalId", s.nextId());
                    }
                }
            }
            return empty();
        });
    }

    /** Whether the path's policyId is the child's policy's id. */
    private static boolean isPolicy(StubServer s, Req r) {
        return r.p("policyId").equals(text(s.obj("policy", "{\"items\":[]}"), "policyId"));
    }

    private static JsonArray policyItems(StubServer s) {
        JsonObject policy = s.obj("policy", "{\"items\":[]}");
        if (!policy.has("items") || !policy.get("items").isJsonArray()) {
            policy.add("items", new JsonArray());
        }
        return policy.getAsJsonArray("items");
    }

    /** Fills a group's apps from its appPackages, keeping the app objects it already had. */
    private static void setGroupApps(StubServer s, JsonObject group) {
        JsonArray old = group.has("apps") && group.get("apps").isJsonArray() ? group.getAsJsonArray("apps") : new JsonArray();
        JsonArray apps = new JsonArray();
        if (group.has("appPackages") && group.get("appPackages").isJsonArray()) {
            for (JsonElement p : group.getAsJsonArray("appPackages")) {
                JsonObject app = find(old, "appPackage", p.getAsString());
                apps.add(app != null ? app : childApp(s, p.getAsString()));
            }
        }
        group.add("apps", apps);
    }

    // ============================================================ 时长控制、一键锁、守护、视力保护、申请、睡眠

    private static void control(StubServer s) {
        s.on("GET", "control/modes", r -> ok(copy(s.obj("control/modes", "{}"))));
        s.on("GET", "control/onekey/status", r -> ok(copy(s.obj("control/onekey/status", "{}"))));
        state(s, "control/modes/totaltime", "{\"totalTime\":0}");
        // the policy follows the strategy (mode) and the one-key pause (status 1 on, 2 paused)
        s.on("PATCH", "control/modes", r -> {
            JsonObject b = r.jsonObject();
            merge(s.obj("control/modes", "{}"), b);
            s.obj("policy", "{\"items\":[]}").add("mode", b.get("mode"));
            return empty();
        });
        s.on("PATCH", "control/onekey/status", r -> {
            JsonObject b = r.jsonObject();
            merge(s.obj("control/onekey/status", "{}"), b);
            s.obj("policy", "{\"items\":[]}").add("status", b.get("status"));
            return empty();
        });
        state(s, "control/eyeprotect", "{}");
        s.on("GET", "control/kidguard", r -> ok(copy(kidguard(s))));
        s.on("PATCH", "control/kidguard/open", r -> {
            JsonObject guard = kidguard(s);
            JsonObject b = r.jsonObject();
            merge(guard, b);
            guard.addProperty("status", 1);
            Set<String> white = new HashSet<>();
            if (b.has("whitelist") && b.get("whitelist").isJsonArray()) {
                for (JsonElement w : b.getAsJsonArray("whitelist")) {
                    white.add(text(w.getAsJsonObject(), "appPackage"));
                }
            }
            // the app reads the checked apps from the head of each list
            for (String list : new String[]{"systemApps", "otherApps"}) {
                JsonArray checked = new JsonArray();
                JsonArray rest = new JsonArray();
                for (JsonElement app : guard.getAsJsonArray(list)) {
                    boolean in = white.contains(text(app.getAsJsonObject(), "appPackage"));
                    app.getAsJsonObject().addProperty("isChecked", in);
                    (in ? checked : rest).add(app);
                }
                checked.addAll(rest);
                guard.add(list, checked);
            }
            return empty();
        });
        s.on("PATCH", "control/kidguard/close", r -> {
            kidguard(s).addProperty("status", 0);
            return empty();
        });
        s.on("GET", "control/controlrequests", r -> ok(copy(s.obj("control/controlrequests", "{\"controlRequests\":[]}"))));
        // Answer: status 1 agreed, 2 refused (refuseReason)
        s.on("PATCH", "control/controlrequests/{id}", r -> {
            JsonObject request = find(s.obj("control/controlrequests", "{\"controlRequests\":[]}")
                    .getAsJsonArray("controlRequests"), "id", r.p("id"));
            if (request == null) {
                return error(404, 404, "申请不存在");
            }
            merge(request, r.jsonObject());
            return empty();
        });
        s.on("PATCH", "control/lock/status", r -> {
            merge(s.obj("control/lock/status", "{}"), r.jsonObject());
            return empty();
        });
        s.on("GET", "control/sleep/times", r -> ok(copy(s.obj("control/sleep/times", "{\"times\":[]}"))));
        s.on("PATCH", "control/sleep/times/{timeId}", r -> {
            JsonObject time = find(s.obj("control/sleep/times", "{\"times\":[]}").getAsJsonArray("times"), "timeId", r.p("timeId"));
            if (time == null) {
                return error(404, 404, "时间段不存在");
            }
            merge(time, r.jsonObject());
            return empty();
        });
    }

    /** GET answers the state; PATCH merges the body into it. */
    private static void state(StubServer s, String route, String defaults) {
        s.on("GET", route, r -> ok(copy(s.obj(route, defaults))));
        s.on("PATCH", route, r -> {
            merge(s.obj(route, defaults), r.jsonObject());
            return empty();
        });
    }

    private static JsonObject kidguard(StubServer s) {
        return s.obj("control/kidguard", "{\"status\":0,\"controlTime\":0,\"systemApps\":[],\"otherApps\":[]}");
    }

    // ============================================================ 积分兑换规则、帮助、任务中心

    private static void settings(StubServer s) {
        String rules = "settings/bonuspoints/consumes/rules";
        // a child with no rule yet gets the one the app itself falls back to (10 minutes, 1:1)
        s.on("GET", rules, r -> ok(copy(s.obj(rules, "{\"appUseIntervalMax\":10,\"parities\":\"1:1\"}"))));
        s.on("PUT", rules, r -> {
            s.state.put(rules, r.jsonObject());
            return empty();
        });
        s.on("GET", "settings/faq/manuals", r -> ok(s.fromFile("settings/faq/manuals", "{\"manuals\":[]}")));
        s.on("GET", "settings/faq/offline/checkitems",
                r -> ok(s.fromFile("settings/faq/offline/checkitems", "{\"checkitems\":[]}")));
        s.on("GET", "share/tasks", r -> ok(s.fromFile("share/tasks", "{\"tasks\":[]}")));
        // the app's report of a share to WeChat moments; the state counts the reports received
        s.on("GET", "share/friendcircle", r -> {
            s.state.put("share/friendcircle", new JsonPrimitive(s.own("share/friendcircle", "0").getAsInt() + 1));
            return s.child.has("share/friendcircle") ? ok(s.child.get("share/friendcircle")) : empty();
        });
        // H5 pages that the app opens under the server's host (H5UrlConfig): plain pages
        for (String page : new String[]{"/faq/index.html", "/faq/offline/network.html", "/recommendPhone/recommendPhone.html"}) {
            s.on("GET", page, r -> new Reply(200, ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8),
                    "text/html; charset=utf-8"));
        }
    }

    // ============================================================ 记账 (袋鼠币)

    private static void bills(StubServer s) {
        s.on("GET", "bills/device/{childDeviceId}", r -> {
            JsonArray bills = s.list("bills");
            int total = 0;
            for (JsonElement b : bills) {
                JsonObject bill = b.getAsJsonObject();
                if ("1".equals(text(bill, "status")) && !text(bill, "bonuspoint").isEmpty()) {
                    total += bill.get("bonuspoint").getAsInt();
                }
            }
            int page = r.q("page") == null ? 1 : Integer.parseInt(r.q("page"));
            int size = r.q("pageSize") == null ? bills.size() : Integer.parseInt(r.q("pageSize"));
            JsonArray slice = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(bills.size(), page * size); i++) {
                slice.add(copy(bills.get(i)));
            }
            JsonObject statistics = new JsonObject();
            statistics.addProperty("total", total);
            JsonObject resp = new JsonObject();
            resp.add("bonuspointsStatistics", statistics);
            resp.add("bills", slice);
            return ok(resp);
        });
        // the parent's own bill (a deduction) counts at once
        s.on("POST", "bills", r -> {
            JsonObject bill = r.jsonObject();
            if (text(bill, "billId").isEmpty()) {
                bill.addProperty("billId", String.valueOf(s.nextId()));
            }
            bill.addProperty("status", 1);
            bill.addProperty("createTime", System.currentTimeMillis());
            bill.add("comments", new JsonArray());
            JsonElement subjects = s.child.get("bills/subjects");
            if (subjects != null && bill.has("subjectId")) {
                JsonObject subject = find(subjects.getAsJsonArray(), "subjectId", text(bill, "subjectId"));
                if (subject != null) {
                    bill.add("subject", copy(subject));
                }
            }
            JsonArray bills = s.list("bills");
            JsonArray all = new JsonArray();
            all.add(bill);
            all.addAll(bills);
            s.state.put("bills", all);
            return ok(copy(bill));
        });
        // ChangeBill: status 1 confirmed (bonuspoint counts), 2 refused; the comment is appended.
        // A member's feature (the app leaves codes 17/18 to the membership dialog): 17 not a member.
        s.on("PUT", "bills/{billId}", r -> {
            JsonObject bill = find(s.list("bills"), "billId", r.p("billId"));
            if (bill == null) {
                return error(404, 404, "账单不存在");
            }
            if (member(s).get("status").getAsInt() != 1) {
                return error(403, 17, "确认账单是会员功能，开通会员后即可使用");
            }
            JsonObject b = r.jsonObject();
            bill.add("status", b.get("status"));
            bill.addProperty("bonuspoint", "1".equals(text(b, "status")) ? text(b, "bonuspoint") : "0");
            if (b.has("comment")) {
                if (!bill.has("comments") || !bill.get("comments").isJsonArray()) {
                    bill.add("comments", new JsonArray());
                }
                JsonObject comment = new JsonObject();
                comment.add("comment", b.get("comment"));
                bill.getAsJsonArray("comments").add(comment);
            }
            return empty();
        });
    }

    // ============================================================ 会员、订单、支付 (unpaid unless the test pays)

    private static void vip(StubServer s) {
        s.on("GET", "member/info", r -> ok(copy(member(s))));
        s.on("GET", "member/pay/channels", r -> ok(s.fromFile("member/pay/channels", "{\"channels\":[]}")));
        s.on("GET", "member/recharge/setmeals", r -> ok(s.fromFile("member/recharge/setmeals", "{\"setMeals\":[]}")));
        s.on("GET", "activity/activities", r -> ok(s.fromFile("activity/activities", "{\"activities\":[]}")));
        // {setMealId, channelId} -> a pending order (orderStatus 1) for that set meal
        s.on("POST", "member/orders/confirm", r -> {
            JsonObject b = r.jsonObject();
            JsonObject meal = find(s.fromFile("member/recharge/setmeals", "{\"setMeals\":[]}").getAsJsonArray("setMeals"),
                    "setMealId", text(b, "setMealId"));
            if (meal == null) {
                return error(404, 404, "套餐不存在");
            }
            JsonObject info = copy(meal).getAsJsonObject();
            info.addProperty("orderId", String.valueOf(s.nextId()));
            JsonObject order = new JsonObject();
            order.add("orderId", info.get("orderId"));
            order.addProperty("orderStatus", 1);
            order.addProperty("createTime", System.currentTimeMillis());
            order.add("setMeal", info);
            setChannel(s, order, b);
            orders(s).add(order);
            return ok(payInfo(order));
        });
        s.on("PATCH", "member/orders/{orderId}/pay", r -> {
            JsonObject order = order(s, r.p("orderId"));
            if (order == null) {
                return error(404, 404, "订单不存在");
            }
            if (order.get("orderStatus").getAsInt() == 3) {
                return error(400, 141001, "订单已取消");
            }
            setChannel(s, order, r.jsonObject());
            return ok(payInfo(order));
        });
        s.on("PATCH", "member/orders/{orderId}/cancle", r -> {
            JsonObject order = order(s, r.p("orderId"));
            if (order == null) {
                return error(404, 404, "订单不存在");
            }
            order.addProperty("orderStatus", 3);
            return empty();
        });
        // PayResult.payStatus after a payment: 2 paid, 1 not paid (left or cancelled), 3 failed
        s.on("GET", "member/orders/new/{orderId}", r -> {
            JsonObject order = order(s, r.p("orderId"));
            if (order == null) {
                return error(404, 404, "订单不存在");
            }
            int status = order.get("orderStatus").getAsInt();
            JsonObject result = new JsonObject();
            result.addProperty("payStatus", status == 2 ? 2 : 1);
            if (status == 2) {
                result.add("expirationTime", member(s).get("expirationTime"));
            }
            return ok(result);
        });
        s.on("GET", "member/orders", r -> {
            JsonObject list = new JsonObject();
            list.add("orders", copy(orders(s)));
            return ok(list);
        });
        // only cards a test made valid with addCard
        s.on("POST", "card/paycard", r -> {
            JsonObject b = r.jsonObject();
            JsonObject card = s.cards.get(text(b, "cardNumber"));
            if (card == null || !text(card, "cardPassword").equals(text(b, "cardPassword"))) {
                return error(400, 400, "充值卡号或密码错误");
            }
            s.cards.remove(text(b, "cardNumber"));
            JsonObject member = member(s);
            member.addProperty("status", 1);
            member.add("expirationTime", card.get("expirationTime"));
            JsonObject resp = new JsonObject();
            resp.add("expirationTime", card.get("expirationTime"));
            return ok(resp);
        });
    }

    /** VipInfo: status 0 until a test pays (1 member). */
    static JsonObject member(StubServer s) {
        return s.own("member/info", "{\"status\":0}").getAsJsonObject();
    }

    private static JsonArray orders(StubServer s) {
        return s.own("member/orders", "[]").getAsJsonArray();
    }

    static JsonObject order(StubServer s, String orderId) {
        return find(orders(s), "orderId", orderId);
    }

    /** Seconds an order can be paid after it was made. */
    private static final int ORDER_SECONDS = 30 * 60;

    /**
     * OrderInfo of an order to pay: its set meal, the seconds left to pay it, and what the chosen
     * channel's SDK is handed (1 Alipay: the order string; 2 WeChat: the prepay parameters).
     */
    private static JsonObject payInfo(JsonObject order) {
        JsonObject info = copy(order.get("setMeal")).getAsJsonObject();
        String orderId = text(order, "orderId");
        long left = ORDER_SECONDS - (System.currentTimeMillis() - order.get("createTime").getAsLong()) / 1000;
        info.addProperty("expirationTime", Math.max(0, left));
        String channel = text(info, "channelId");
        if ("1".equals(channel)) {
            info.addProperty("alipayParams", "out_trade_no=" + orderId + "&subject=" + text(info, "setMealName")
                    + "&total_amount=" + text(info, info.has("discountPrice") && info.get("discountPrice").getAsDouble() > 0
                    ? "discountPrice" : "originalPrice"));
        } else if ("2".equals(channel)) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appId", "wx-standin");
            wx.addProperty("partnerId", "standin");
            wx.addProperty("prepayId", "prepay" + orderId);
            wx.addProperty("packageValue", "Sign=WXPay");
            wx.addProperty("nonceStr", orderId);
            wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", "standin");
            info.add("weixin", wx);
        }
        return info;
    }

    private static void setChannel(StubServer s, JsonObject order, JsonObject body) {
        if (body.has("channelId")) {
            order.getAsJsonObject("setMeal").add("channelId", body.get("channelId"));
            JsonObject channel = find(s.fromFile("member/pay/channels", "{\"channels\":[]}").getAsJsonArray("channels"),
                    "channelId", text(body, "channelId"));
            if (channel != null && channel.has("channelName")) {
                order.add("channelName", channel.get("channelName"));
            }
        }
    }

    // ============================================================ 时间管理 (TimeEventApi)

    private static void timeManage(StubServer s) {
        s.on("GET", "tm/events", r -> ok(copy(s.obj("tm/events", "{\"events\":[]}"))));
        s.on("POST", "tm/events", r -> {
            JsonObject event = r.jsonObject();
            event.addProperty("eventId", s.nextId());
            events(s).add(event);
            return ok(copy(event));
        });
        s.on("PATCH", "tm/events/{eventId}", r -> {
            JsonObject event = find(events(s), "eventId", r.p("eventId"));
            if (event == null) {
                return error(404, 404, "事件不存在");
            }
            merge(event, r.jsonObject());
            event.add("eventId", number(r.p("eventId")));
            return ok(copy(event));
        });
        s.on("DELETE", "tm/events/{eventId}", r -> {
            JsonArray events = events(s);
            JsonArray kept = new JsonArray();
            for (JsonElement e : events) {
                if (!r.p("eventId").equals(text(e.getAsJsonObject(), "eventId"))) {
                    kept.add(e);
                }
            }
            if (kept.size() == events.size()) {
                return error(404, 404, "事件不存在");
            }
            s.obj("tm/events", "{\"events\":[]}").add("events", kept);
            return ok(new JsonObject());
        });
    }

    private static JsonArray events(StubServer s) {
        return s.obj("tm/events", "{\"events\":[]}").getAsJsonArray("events");
    }

    // ============================================================ 语音 (ShoutApi); GET /{fileId} is the router's fallback

    private static void chat(StubServer s) {
        // multipart: file, messageType, fileRunningTime; receiverDeviceId, receiverDN, fileMd5 in the query
        s.on("POST", "chat/messages", r -> {
            Map<String, byte[]> parts = r.parts();
            String id = "file" + s.nextId();
            s.files.put(id, parts.containsKey("file") ? parts.get("file") : new byte[0]);
            JsonObject message = new JsonObject();
            message.addProperty("fileId", id);
            for (String field : new String[]{"messageType", "fileRunningTime"}) {
                if (parts.containsKey(field)) {
                    message.add(field, parse(new String(parts.get(field), StandardCharsets.UTF_8)));
                }
            }
            for (Map.Entry<String, String> q : r.query.entrySet()) {
                message.addProperty(q.getKey(), q.getValue());
            }
            s.chatMessages.add(message);
            return empty();
        });
    }

    // ============================================================ 推送 (PushApi, ParentApi.sendCid)

    private static void push(StubServer s) {
        s.on("PATCH", "device/cid/{deviceId}", r -> {
            s.obj("device/cid", "{}").add(r.p("deviceId"), r.json());
            return empty();
        });
        s.on("GET", "device/sig/{deviceId}", r -> ok(s.fromFile("device/sig", "{}")));
    }

    // ============================================================ BaseApi (base.net.config.BaseApi)

    private static void baseApi(StubServer s) {
        // checkUpdate(clientType, appPackage, version): the update on offer, none when the file has
        // none or the app already runs that version (forceUpdate 0, UPDATE_NON_UPDATAE)
        s.on("GET", "version", r -> {
            JsonObject offer = s.fromFile("version", "{}");
            if (text(offer, "version").equals(r.q("version"))) {
                offer.addProperty("forceUpdate", 0);
            }
            return ok(offer);
        });
    }
}
