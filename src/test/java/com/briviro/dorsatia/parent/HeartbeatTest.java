package com.briviro.dorsatia.parent;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.notif.manager.MessageCentermanager;
import com.briviro.dorsatia.base.utils.third.RetrofitUtils;
import com.briviro.dorsatia.base.view.DialogActivity;
import com.briviro.dorsatia.heartbeat.HeartBeatManager;
import com.briviro.dorsatia.heartbeat.service.HeartBeatService;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.record.EditRecordActivity;
import com.briviro.dorsatia.parent.ui.activitys.ChildDetailActivity;
import com.briviro.dorsatia.parent.ui.activitys.ChoiceModelActivity;
import com.briviro.dorsatia.parent.ui.activitys.GeoMapLocationActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentActivity;
import com.briviro.dorsatia.parent.vip.VipPayActivity;
import com.dorsatia.push.easemob.EaseHelper;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The heartbeat fetches the commands the server queued and runs them. */
public class HeartbeatTest extends AppTest {

    private static int pushes;
    private static ServiceController<HeartBeatService> service;
    private static int startId;
    static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Ends what a test started, as the system would, so that nothing of it hears the next test's events. */
    @After
    public void endTest() {
        end();
    }

    static void end() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    static <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Runs the services that the app has started, as the system would. */
    static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(HeartBeatService.class, i).create();
            }
            service.withIntent(i).startCommand(0, ++startId);
        }
    }

    /** A Getui pass-through message with a new id; returns the id. */
    static String push() {
        String id = "msg-" + (++pushes);
        assertTrue(PushManager.deliverPayload("task", id.getBytes(StandardCharsets.UTF_8)));
        return id;
    }

    /**
     * Runs the looper and the started services until the server has had this many heartbeats and
     * the app has run the commands of the last answer (a push that comes while a heartbeat is out
     * or its commands run only merges into it).
     */
    static void beats(AppTest test, int count) throws InterruptedException {
        test.waitFor(() -> {
            runServices();
            return test.server.heartbeats().size() >= count && settled();
        });
    }

    void beats(int count) throws InterruptedException {
        beats(this, count);
    }

    /** No request is out and the heartbeat service may send again: a push now brings a new heartbeat. */
    static boolean settled() {
        return netIdle() && free();
    }

    /** Whether the heartbeat service may send again (no heartbeat out, no commands running). */
    private static boolean free() {
        try {
            Field allow = HeartBeatService.class.getDeclaredField("allowBeart");
            allow.setAccessible(true);
            return service != null && allow.getBoolean(service.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The app runs in the background (no screen of it in front). */
    static void appClosed() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = app.getPackageName();
        p.pid = android.os.Process.myPid();
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    /** The texts of the dialog showing now. */
    static List<String> dialogTexts() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        List<String> out = new ArrayList<>();
        List<View> views = new ArrayList<>(Collections.singletonList(d.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
            if (v instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
                    views.add(((ViewGroup) v).getChildAt(j));
                }
            }
        }
        return out;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void getuiPushSendsAHeartbeatAndRunsTheAnsweredCommands() throws Exception {
        startServer("{}");
        MessageCentermanager.getInstance(RuntimeEnvironment.getApplication()).clear(RuntimeEnvironment.getApplication());
        server.queueCommand(map("Notification", map("alert", "新消息", "model", "message",
                "message", map("title", "新功能上线", "content", "可以设置作业时间了"))));
        push();
        beats(1);
        assertTrue(server.requests().contains("POST device/heartbeat/" + GlobalVar.getDeviceId()));
        assertEquals(1, server.heartbeats().get(0).getAsJsonArray("heartbeats").size());
        waitFor(() -> MessageCentermanager.getInstance(RuntimeEnvironment.getApplication()).getMassageBeans().size() == 1);
        assertEquals("新功能上线", MessageCentermanager.getInstance(RuntimeEnvironment.getApplication()).getMassageBeans().get(0).getTitle());

        // the command was answered once: the next push's heartbeat brings nothing more
        push();
        beats(2);
        idleFor(100);
        assertEquals(1, MessageCentermanager.getInstance(RuntimeEnvironment.getApplication()).getMassageBeans().size());
    }

    private static boolean netIdle() {
        return RetrofitUtils.getRetrofit().client().getDispatcher().getRunningCallCount() == 0;
    }

    @Test
    public void acksOfFailedHeartbeatsGoWithTheNextOne() throws Exception {
        serverDown();
        // two command handlers acknowledge while the server cannot be reached
        HeartBeatManager.getInstance().sendCommand("cmd-1");
        waitFor(() -> {
            runServices();
            return service != null && netIdle();
        });
        HeartBeatManager.getInstance().sendCommand("cmd-2");
        waitFor(() -> {
            runServices();
            return netIdle();
        });

        startServer("{}");
        push();
        beats(1);
        JsonObject beat = server.heartbeats().get(0).getAsJsonArray("heartbeats").get(0).getAsJsonObject();
        assertEquals("cmd-1,cmd-2", beat.get("completedCommand").getAsString());
    }

    @Test
    public void getuiClientIdIsSentToTheServer() throws Exception {
        startServer("{}");
        assertTrue(PushManager.deliverClientId("cid-42"));
        waitFor(() -> server.state("device/cid").isJsonObject());
        assertEquals("cid-42", server.state("device/cid").getAsJsonObject()
                .getAsJsonObject(GlobalVar.getDeviceId()).get("cid").getAsString());
    }

    private int fetches(String request) {
        return Collections.frequency(server.requests(), request);
    }

    @Test
    public void commandCompletedRefreshesTheWaitingScreen() throws Exception {
        // the child has been asked for its position: the answer is the last one, with the command's id
        startServer("{\"location\":{\"lat\":39.9087,\"lng\":116.3975,\"reportedTime\":1500000000000,\"commandUuid\":\"cmd-7\"}}");
        ParentUserManager.getInstance().saveChildDeviceId("child-1");
        open(GeoMapLocationActivity.class, new Intent(RuntimeEnvironment.getApplication(), GeoMapLocationActivity.class));
        String used = "GET location";
        waitFor(() -> fetches(used) == 1);

        // another command's completion leaves the screen waiting
        server.queueCommand(map("EventCommandCompleted", map("commandUuid", "cmd-other")));
        push();
        beats(1);
        assertEquals(1, fetches(used));

        server.queueCommand(map("EventCommandCompleted", map("commandUuid", "cmd-7")));
        push();
        beats(2);
        waitFor(() -> fetches(used) == 2);
    }

    @Test
    public void sameMessageOverBothChannelsBeatsOnce() throws Exception {
        startServer("{\"device/sig\":{\"sig\":\"sig-1\"}}");
        // the app asks for the signature as it starts, before this test's server runs: again now
        EaseHelper.getInstance().bindEase();
        waitFor(() -> !TIMManager.getInstance().getLoginUser().isEmpty());
        assertEquals(GlobalVar.getDeviceId().substring(8, 24), TIMManager.getInstance().getLoginUser());

        TIMMessage msg = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("uuid-both");
        msg.addElement(text);
        assertTrue(TIMManager.deliver(Collections.singletonList(msg)));
        beats(1);
        assertTrue(PushManager.deliverPayload("task", "uuid-both".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        push();
        beats(2);
    }

    @Test
    public void sessionErrorCommandLogsOutAndShowsTheMessage() throws Exception {
        startServer("{}");
        ParentUserManager.getInstance().saveParentUsername("13800000001");
        ParentUserManager.getInstance().saveParentPassword("abc123");
        ParentUserManager.getInstance().saveChildDeviceId("child-1");
        server.queueCommand(map("EventSessionError", map()));
        push();
        beats(1);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent choice = nextStarted();
        assertEquals(ChoiceModelActivity.class.getName(), choice.getComponent().getClassName());
        assertFalse(ParentUserManager.getInstance().isLogin());
        assertFalse(ParentUserManager.getInstance().isBindToChild());

        ChoiceModelActivity modes = open(ChoiceModelActivity.class, choice);
        Intent dialog = shadowOf(modes).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        open(DialogActivity.class, dialog);
        assertTrue(dialogTexts().contains("您的账号已在其他设备登录"));
    }

    @Test
    public void lostSessionAnswerLogsOutAndShowsTheServersMessage() throws Exception {
        startServer("{\"device/detail\":{\"clientType\":2,\"deviceName\":\"小米\"}}");
        // logged in on this phone earlier; the server no longer holds that session
        ParentUserManager.getInstance().saveParentUsername("13800000001");
        ParentUserManager.getInstance().saveParentPassword("abc123");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ChildDetailActivity.class)
                .putExtra("child_deviceid", "child-1");
        ChildDetailActivity details = open(ChildDetailActivity.class, detail);
        waitFor(() -> server.requests().contains("GET device/detail/child-1"));
        details.findViewById(R.id.begin_use).performClick();

        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent choice = nextStarted();
        assertEquals(ChoiceModelActivity.class.getName(), choice.getComponent().getClassName());
        assertFalse(ParentUserManager.getInstance().isLogin());
        ChoiceModelActivity modes = open(ChoiceModelActivity.class, choice);
        open(DialogActivity.class, shadowOf(modes).getNextStartedActivity());
        assertTrue(dialogTexts().contains("登录已失效，请重新登录"));
    }

    @Test
    public void controlRequestWhileOpenShowsTheDetailDialog() throws Exception {
        startServer("{}");
        server.queueCommand(map("Notification", map("alert", "孩子发来申请", "model", "controlRequest",
                "message", map("title", "管控申请", "content", "孩子申请使用微信30分钟"))));
        push();
        beats(1);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(ParentUserManager.getInstance().isShowDot());
        assertTrue(MessageCentermanager.getInstance(RuntimeEnvironment.getApplication()).getMassageBeans().isEmpty());

        DialogActivity dialog = open(DialogActivity.class, nextStarted());
        List<String> shown = dialogTexts();
        assertTrue(shown.contains("孩子申请使用微信30分钟"));
        assertTrue(shown.contains("查看详情"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(EditRecordActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void membershipRunningOutOpensTheRenewalDialogOnce() throws Exception {
        startServer("{\"device/child/info\":{\"commandStatus\":1,\"expirationValue\":3}}");
        ParentUserManager.getInstance().saveParentUsername("13800000001");
        ParentUserManager.getInstance().saveChildDeviceId("child-1");
        open(ParentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        DialogActivity dialog = open(DialogActivity.class, nextStarted());
        List<String> shown = dialogTexts();
        assertTrue(shown.contains("您的会员将在3天后到期，请续费后继续使用。"));
        assertTrue(shown.contains("继续使用"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(VipPayActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());

        // the next refresh of the home screen does not ask again
        open(ParentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ParentActivity.class));
        waitFor(() -> Collections.frequency(server.requests(), "GET device/child/info") == 2);
        idleFor(100);
        assertNull(nextStarted());
    }
}
