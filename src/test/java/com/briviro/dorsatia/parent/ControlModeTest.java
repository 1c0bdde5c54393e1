package com.briviro.dorsatia.parent;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.third.EventErrorCode;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.view.DialogActivity;
import com.briviro.dorsatia.parent.guard.ControlManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.ParentAppData;
import com.briviro.dorsatia.parent.models.data.HistoryDataManager;
import com.briviro.dorsatia.parent.record.EditRecordActivity;
import com.briviro.dorsatia.parent.ui.activitys.ControlModelChangeActivity;
import com.briviro.dorsatia.parent.ui.activitys.GuardLockActivity;
import com.briviro.dorsatia.parent.ui.activitys.MoreActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentAppControlHomeActivity;
import com.briviro.dorsatia.parent.ui.activitys.SetTotalTimeActivity;
import com.briviro.dorsatia.parent.ui.activitys.UsedAppActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import static com.briviro.dorsatia.parent.AppControlTest.pickTime;
import static com.briviro.dorsatia.parent.AppControlTest.row;
import static com.briviro.dorsatia.parent.AppControlTest.textsIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Pause, strategy, daily total, function-phone lock, safe launcher, the child's requests, usage history. */
@Config(qualifiers = "w360dp-h1200dp")
public class ControlModeTest extends AppTest {

    private static final long DAY = 24 * 3600 * 1000L;

    private String child() {
        long now = System.currentTimeMillis();
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            days.append(i == 0 ? "" : ",").append("{\"statisticDate\":").append(now - i * DAY - 3600000)
                    .append(",\"usedInterval\":").append(600 * (i + 1)).append(",\"apps\":[{\"appPackage\":\"com.chat\",\"appName\":\"聊天\",")
                    .append("\"usedInterval\":").append(600 * (i + 1)).append(",\"appUsedDetails\":[{\"startime\":\"08:0").append(i)
                    .append("\",\"usedInterval\":").append(600 * (i + 1)).append("}]}]}");
        }
        return "{\"deviceId\":\"child1\",\"clientType\":1,"
                + "\"policy\":{\"policyId\":7,\"status\":1,\"mode\":1,\"items\":[{\"itemId\":102,\"itemType\":1,\"appGroup\":{\"groupId\":112,"
                + "\"groupType\":3,\"groupName\":\"看视频\",\"startTime\":\"09:00\",\"endTime\":\"18:00\",\"limitInterval\":1800,\"week\":\"2,3,4,5,6\","
                + "\"appPackages\":[\"com.video\"],\"apps\":[{\"appPackage\":\"com.video\",\"appName\":\"看视频\",\"status\":1}]}}]},"
                + "\"control/modes\":{\"mode\":1},"
                + "\"control/modes/totaltime\":{\"timeControlStatus\":1,\"totalTime\":7200},"
                + "\"control/kidguard\":{\"status\":0,\"controlTime\":0,"
                + "\"systemApps\":[{\"appPackage\":\"com.phone\",\"appName\":\"电话\",\"setupType\":1,\"isChecked\":true},"
                + "{\"appPackage\":\"com.clock\",\"appName\":\"时钟\"}],"
                + "\"otherApps\":[{\"appPackage\":\"com.dict\",\"appName\":\"词典\"},{\"appPackage\":\"com.chat\",\"appName\":\"聊天\"}]},"
                + "\"device/form\":{\"form\":3},"
                + "\"control/controlrequests\":{\"controlRequests\":["
                + "{\"id\":31,\"title\":\"延长游戏时间\",\"content\":\"想多玩30分钟\",\"createTime\":" + now + ",\"status\":0},"
                + "{\"id\":32,\"title\":\"解除管控\",\"content\":\"想用聊天\",\"createTime\":" + now + ",\"status\":0}]},"
                + "\"member/recharge/setmeals\":{\"setMeals\":[]},"
                + "\"apps/statistics/usedInterval\":{\"statistics\":[" + days + "]}}";
    }

    @Before
    public void loggedIn() throws Exception {
        ParentUserManager.getInstance().saveParentUsername("13800000000");
        ParentUserManager.getInstance().saveChildPlatForm(1);
        ParentUserManager.getInstance().saveChildDeviceId("child1");
        ParentUserManager.getInstance().setHasControl(true);
        ParentUserManager.getInstance().setControlPause(false);
        ParentUserManager.getInstance().saveKidguardStatus(false);
        ParentUserManager.getInstance().clearModel();
        ParentAppData.getInstance().clear();
        ControlManager.getInstance().reset();
        HistoryDataManager.getInstance().clear();
        startServer(child());
    }

    private JsonObject state(String key) {
        return server.state(key).getAsJsonObject();
    }

    @Test
    public void pauseAndResumeAllControl() throws Exception {
        ParentAppControlHomeActivity home = Robolectric.buildActivity(ParentAppControlHomeActivity.class).setup().get();
        waitFor(() -> ((ListView) home.findViewById(R.id.lv_controling)).getAdapter().getCount() == 1);
        home.findViewById(R.id.img_control_stop).performClick();
        PopupWindow popup = shadowOf(getApplication()).getLatestPopupWindow();
        TextView pause = popup.getContentView().findViewById(R.id.pop_tv_pause);
        assertEquals("暂停管控", pause.getText().toString());
        pause.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitFor(() -> ParentUserManager.getInstance().isControlPause());
        assertEquals(2, state("control/onekey/status").get("status").getAsInt());
        assertEquals(2, state("policy").get("status").getAsInt());

        home.findViewById(R.id.img_control_stop).performClick();
        assertEquals("恢复管控", pause.getText().toString());
        pause.performClick();
        waitFor(() -> !ParentUserManager.getInstance().isControlPause());
        assertEquals(1, state("control/onekey/status").get("status").getAsInt());
    }

    @Test
    public void switchTheControlStrategy() throws Exception {
        ControlModelChangeActivity modes = Robolectric.buildActivity(ControlModelChangeActivity.class).setup().get();
        ListView list = modes.findViewById(R.id.lv_model);
        waitFor(() -> list.getChildCount() == 3);
        View weekend = row(list, "周末策略");
        list.performItemClick(weekend, list.getPositionForView(weekend), 0);
        waitFor(() -> state("control/modes").get("mode").getAsInt() == 2);
        waitFor(() -> "已切换到周末策略".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, state("policy").get("mode").getAsInt());
        assertEquals(Color.parseColor("#333333"),
                ((TextView) row(list, "周末策略").findViewById(R.id.tv_item_name)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"),
                ((TextView) row(list, "通用策略").findViewById(R.id.tv_item_name)).getCurrentTextColor());
    }

    @Test
    public void setTheDailyTotalAndItsSwitch() throws Exception {
        SetTotalTimeActivity total = Robolectric.buildActivity(SetTotalTimeActivity.class).setup().get();
        TextView time = total.findViewById(R.id.tv_total_time);
        waitFor(() -> "2小时".equals(time.getText().toString()));
        time.performClick();
        pickTime(1, 45, 5);
        waitFor(() -> "1小时45分钟".equals(time.getText().toString()));
        assertEquals(6300, state("control/modes/totaltime").get("totalTime").getAsInt());
        assertEquals(1, state("control/modes/totaltime").get("timeControlStatus").getAsInt());

        total.findViewById(R.id.bt_switch_totaltime).performClick();
        waitFor(() -> total.findViewById(R.id.ll_total_time).getVisibility() == View.GONE);
        assertEquals(0, state("control/modes/totaltime").get("timeControlStatus").getAsInt());
        assertEquals(6300, state("control/modes/totaltime").get("totalTime").getAsInt());
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void functionPhoneLockWithWhiteListDurationAndPassword() throws Exception {
        GuardLockActivity guard = Robolectric.buildActivity(GuardLockActivity.class).setup().get();
        TextView onOff = guard.findViewById(R.id.btn_off_on);
        waitFor(() -> guard.findViewById(R.id.btn_custom).isSelected());
        assertEquals("开启功能机", onOff.getText().toString());
        guard.findViewById(R.id.cb_30).performClick();
        guard.findViewById(R.id.ll_other_white).performClick();
        Dialog apps = ShadowDialog.getLatestDialog();
        ListView list = apps.findViewById(R.id.lv_data);
        shadowOf(list).populateItems();
        row(list, "词典").performClick();
        apps.findViewById(R.id.tv_yes).performClick();
        ((EditText) guard.findViewById(R.id.et_psw)).setText("abc123");
        onOff.performClick();
        waitFor(() -> "关闭功能机".equals(onOff.getText().toString()));

        JsonObject sent = state("control/kidguard");
        assertEquals(1, sent.get("status").getAsInt());
        assertEquals(30 * 60 * 1000, sent.get("controlTime").getAsLong());
        assertTrue(md5("abc123").equalsIgnoreCase(sent.get("unlockPassword").getAsString()));
        StringBuilder white = new StringBuilder();
        for (JsonElement app : sent.getAsJsonArray("whitelist")) {
            white.append(app.getAsJsonObject().get("appPackage").getAsString()).append(' ');
        }
        assertEquals("com.phone com.dict ", white.toString());
        assertTrue(ParentUserManager.getInstance().isOpenGuard());
        assertFalse(guard.findViewById(R.id.cb_10).isEnabled());

        // while it is on, the other features are blocked
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        waitFor(() -> server.state("device/form").isJsonObject());
        more.findViewById(R.id.cb_safe_launcher).performClick();
        assertTrue(textsIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前处于功能机模式"));
        idleFor(500);
        assertEquals(3, state("device/form").get("form").getAsInt());

        onOff.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitFor(() -> "开启功能机".equals(onOff.getText().toString()));
        assertEquals(0, state("control/kidguard").get("status").getAsInt());
        assertFalse(ParentUserManager.getInstance().isOpenGuard());
    }

    @Test
    public void aGuardLockWithoutUnlockPasswordIsRefused() throws Exception {
        GuardLockActivity guard = Robolectric.buildActivity(GuardLockActivity.class).setup().get();
        waitFor(() -> guard.findViewById(R.id.btn_custom).isSelected());
        guard.findViewById(R.id.cb_10).performClick();
        guard.findViewById(R.id.btn_off_on).performClick();
        assertEquals("请设置解锁密码", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertEquals(0, state("control/kidguard").get("status").getAsInt());
        assertFalse(state("control/kidguard").has("unlockPassword"));
    }

    @Test
    public void safeLauncherSwitch() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        View safe = more.findViewById(R.id.cb_safe_launcher);
        waitFor(() -> server.state("device/form").isJsonObject());
        assertFalse(safe.isSelected());
        safe.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitFor(safe::isSelected);
        assertEquals(2, state("device/form").get("form").getAsInt());
        safe.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitFor(() -> !safe.isSelected());
        assertEquals(3, state("device/form").get("form").getAsInt());
    }

    @Test
    public void answerTheChildsControlRequests() throws Exception {
        ParentUserManager.getInstance().saveMode(3);
        ParentAppControlHomeActivity home = Robolectric.buildActivity(ParentAppControlHomeActivity.class).setup().get();
        home.findViewById(R.id.rl_edit_record).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(EditRecordActivity.class.getName(), open.getComponent().getClassName());

        EditRecordActivity records = Robolectric.buildActivity(EditRecordActivity.class, open).setup().get();
        ListView list = records.findViewById(R.id.lv_order);
        waitFor(() -> list.getChildCount() == 2);
        row(list, "延长游戏时间").findViewById(R.id.tv_ok).performClick();
        waitFor(() -> textsIn(row(list, "延长游戏时间")).contains("已生效"));

        row(list, "解除管控").findViewById(R.id.tv_refuse).performClick();
        Dialog refuse = ShadowDialog.getLatestDialog();
        ((EditText) refuse.findViewById(R.id.remove_connect_password)).setText("先写完作业");
        refuse.findViewById(R.id.tv_no).performClick();
        waitFor(() -> textsIn(row(list, "解除管控")).contains("已拒绝"));

        List<JsonElement> sent = Arrays.asList(state("control/controlrequests").getAsJsonArray("controlRequests").get(0),
                state("control/controlrequests").getAsJsonArray("controlRequests").get(1));
        assertEquals(1, sent.get(0).getAsJsonObject().get("status").getAsInt());
        assertNull(sent.get(0).getAsJsonObject().get("refuseReason"));
        assertEquals(2, sent.get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals("先写完作业", sent.get(1).getAsJsonObject().get("refuseReason").getAsString());
    }

    /** The test's own call to the stand-in (as another phone of the account would make it). */
    private int send(String method, String route, String json) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.url() + route))
                .method(method, HttpRequest.BodyPublishers.ofString(json)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
    }

    @Test
    public void aRequestArrivingOnTheRecordsScreenReloadsTheList() throws Exception {
        EditRecordActivity records = Robolectric.buildActivity(EditRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.lv_order);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(200, send("PATCH", "control/controlrequests/31", "{\"status\":1}"));
        RetrofitThrowable request = new RetrofitThrowable();
        request.setErrorCode(102);
        request.setContent("孩子申请：多玩10分钟");
        EventBus.getDefault().post(new EventErrorCode(-1, request));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(textsIn(dialog.getWindow().getDecorView()).contains("孩子申请：多玩10分钟"));
        dialog.findViewById(R.id.tv_yes).performClick();
        waitFor(() -> textsIn(row(list, "延长游戏时间")).contains("已生效"));
    }

    private UsedAppActivity openUsage() throws Exception {
        UsedAppActivity used = Robolectric.buildActivity(UsedAppActivity.class).setup().get();
        ListView list = used.findViewById(R.id.used_app);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        idleFor(500);
        return used;
    }

    @Test
    public void usageHistoryAsksANonMemberToJoin() throws Exception {
        UsedAppActivity used = openUsage();
        ListView list = used.findViewById(R.id.used_app);
        assertEquals(14, list.getAdapter().getCount());
        List<String> shown = textsIn(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("今天", "昨天", "6天前", "聊天")));
        assertFalse(shown.contains("7天前"));
        list.getChildAt(1).findViewById(R.id.ll_appdetails_item).performClick();
        waitFor(() -> shadowOf(getApplication()).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("此为会员功能", dialog.getStringExtra("title"));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.lv_appUsed_details).getVisibility());
    }

    @Test
    public void usageHistoryShowsTheSevenDaysToAMember() throws Exception {
        server.addCard("card1", "pw1", System.currentTimeMillis() + 30 * DAY);
        assertEquals(200, send("POST", "card/paycard", "{\"cardNumber\":\"card1\",\"cardPassword\":\"pw1\"}"));

        UsedAppActivity used = openUsage();
        ListView list = used.findViewById(R.id.used_app);
        assertEquals(14, list.getAdapter().getCount());
        assertTrue(textsIn(list).contains("总时长：10分钟"));
        list.getChildAt(1).findViewById(R.id.ll_appdetails_item).performClick();
        idleFor(200);
        assertNull(shadowOf(getApplication()).peekNextStartedActivity());
        View details = list.getChildAt(1).findViewById(R.id.lv_appUsed_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(textsIn(details).toString(), textsIn(details).contains("08:00"));
    }
}
