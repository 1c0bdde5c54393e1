package com.briviro.dorsatia.parent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.view.timepicker.CustomTimePicker;
import com.briviro.dorsatia.parent.ios.activitys.IosAddAppActivity;
import com.briviro.dorsatia.parent.ios.activitys.IosSetAppControlActivity;
import com.briviro.dorsatia.parent.ios.activitys.ParentAppControlHomeIosActivity;
import com.briviro.dorsatia.parent.ios.managers.ChildIosAppDBManager;
import com.briviro.dorsatia.parent.ios.managers.ParentIosAppData;
import com.briviro.dorsatia.parent.ios.models.BaseApp;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.ui.activitys.EventNoteActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Control of an iOS child (its platform is not 2). */
@Config(qualifiers = "w360dp-h1200dp")
public class IosControlTest extends AppTest {

    static final String POLICY = "\"policy\":{\"policyId\":7,\"status\":1,\"items\":[{\"itemId\":1,\"appGroup\":"
            + "{\"groupId\":5,\"groupType\":4,\"week\":\"2,3,4,5,6\","
            + "\"timeIntervals\":[{\"timeIntervalId\":1,\"startTime\":\"08:00\",\"endTime\":\"12:00\"}],"
            + "\"apps\":[{\"appPackage\":\"com.wx\",\"appName\":\"微信\",\"status\":1}]}}]},"
            + "\"apps\":{\"apps\":[{\"appPackage\":\"com.wx\",\"appName\":\"微信\",\"status\":1},"
            + "{\"appPackage\":\"com.game\",\"appName\":\"消消乐\",\"status\":1},"
            + "{\"appPackage\":\"com.video\",\"appName\":\"看视频\",\"status\":1}]}";

    /** Logged in on a guard-mode parent bound to an iOS child, as login saves it; no cached policy. */
    @Before
    public void loggedIn() {
        ParentUserManager user = ParentUserManager.getInstance();
        user.saveParentUsername("13800000000");
        user.saveChildDeviceId("child1");
        user.saveChildPlatForm(1);
        user.saveMode(2);
        ParentIosAppData.getInstance().clear();
        ChildIosAppDBManager.getInstance(MainApplication.getContext()).reset();
    }

    private Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_yes).performClick();
    }

    private JsonObject group() {
        return server.state("policy").getAsJsonObject().getAsJsonArray("items").get(0)
                .getAsJsonObject().getAsJsonObject("appGroup");
    }

    private ParentAppControlHomeIosActivity openIosHome(Intent intent) throws Exception {
        ParentAppControlHomeIosActivity home = Robolectric.buildActivity(ParentAppControlHomeIosActivity.class, intent).setup().get();
        waitFor(() -> ParentIosAppData.getInstance().getPolicyId() == 7);
        idleFor(500);
        return home;
    }

    private IosSetAppControlActivity openGroup() throws Exception {
        ParentAppControlHomeIosActivity home = openIosHome(null);
        ListView groups = home.findViewById(R.id.ios_app_control);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Intent edit = next(home);
        assertEquals(IosSetAppControlActivity.class.getName(), edit.getComponent().getClassName());
        IosSetAppControlActivity set = Robolectric.buildActivity(IosSetAppControlActivity.class, edit).setup().get();
        set.findViewById(R.id.ios_guard).performClick();
        return set;
    }

    /** Adds a time interval through the screen's time panel. */
    private void addInterval(IosSetAppControlActivity set, int startHour, int endHour) {
        set.findViewById(R.id.ios_app_add_time).performClick();
        assertEquals(View.VISIBLE, set.findViewById(R.id.ios_app_time_set).getVisibility());
        ((CustomTimePicker) set.findViewById(R.id.start_time_picker_hour)).mWheelHour.setCurrentValue(startHour);
        ((CustomTimePicker) set.findViewById(R.id.start_time_picker_minute)).mWheelMinute.setCurrentValue(0);
        ((CustomTimePicker) set.findViewById(R.id.end_time_picker_hour)).mWheelHour.setCurrentValue(endHour);
        ((CustomTimePicker) set.findViewById(R.id.end_time_picker_minute)).mWheelMinute.setCurrentValue(0);
        set.findViewById(R.id.ios_time_save).performClick();
        idleFor(100);
    }

    private List<String> timeRows(IosSetAppControlActivity set) {
        ListView list = set.findViewById(R.id.ios_app_setting_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView time = list.getChildAt(i).findViewById(R.id.ios_app_time);
            if (time != null) {
                rows.add(time.getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void policyGroupsShowAfterEyeProtectionIsOffAndThePolicySwitches() throws Exception {
        startServer("{\"deviceId\":\"child1\",\"clientType\":1,"
                + "\"device/child/info\":{\"commandStatus\":1,\"eyeprotectStatus\":1,\"controlPolicyStatus\":1},"
                + "\"control/eyeprotect\":{\"status\":1,\"playTime\":2700,\"sleepTime\":600}," + POLICY + "}");
        ParentActivity main = Robolectric.buildActivity(ParentActivity.class).setup().get();
        TextView detail = main.findViewById(R.id.tv_control_detail);
        waitFor(() -> detail.getText().toString().startsWith("视力保护中"));
        main.findViewById(R.id.app_control_layout).performClick();
        confirm();
        Intent ios = next(main);
        assertEquals(ParentAppControlHomeIosActivity.class.getName(), ios.getComponent().getClassName());
        assertEquals(0, server.state("control/eyeprotect").getAsJsonObject().get("status").getAsInt());
        // with eye protection off, the header of the controlled child opens the same screen
        ParentActivity again = Robolectric.buildActivity(ParentActivity.class).setup().get();
        idleFor(500);
        again.findViewById(R.id.app_control_layout).performClick();
        assertEquals(ParentAppControlHomeIosActivity.class.getName(), next(again).getComponent().getClassName());

        ParentAppControlHomeIosActivity home = openIosHome(ios);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ios_app_group).getVisibility());
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("08:00 - 12:00", "周一、周二、周三、周四、周五", "解除管控")));
        assertEquals("微信", ChildIosAppDBManager.getInstance(home).getAllApp(4).get(0).getAppName());
        assertEquals(5, ParentIosAppData.getInstance().getGroupId());

        TextView status = home.findViewById(R.id.ios_app_control_status);
        status.performClick();
        waitFor(() -> server.state("policy").getAsJsonObject().get("status").getAsInt() == 2);
        waitFor(() -> "恢复管控".equals(status.getText().toString()));
        assertTrue(server.requests().contains("PATCH policy/7"));
        status.performClick();
        waitFor(() -> server.state("policy").getAsJsonObject().get("status").getAsInt() == 1);
        waitFor(() -> "解除管控".equals(status.getText().toString()));
    }

    @Test
    public void editAGroupsWeekdaysAndIntervals() throws Exception {
        startServer("{\"deviceId\":\"child1\",\"clientType\":1," + POLICY + "}");
        IosSetAppControlActivity set = openGroup();
        assertFalse(((CheckBox) set.findViewById(R.id.cb_appcontrol_sun)).isChecked());
        assertTrue(((CheckBox) set.findViewById(R.id.cb_appcontrol_mon)).isChecked());
        assertEquals(Arrays.asList("08:00 - 12:00"), timeRows(set));

        set.findViewById(R.id.cb_appcontrol_sta).performClick();
        addInterval(set, 14, 16);
        assertEquals(Arrays.asList("08:00 - 12:00", "14:00 - 16:00"), timeRows(set));
        set.findViewById(R.id.tv_appcontrol_save).performClick();
        // the first save's notice; the screen closes when it is dismissed
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(set.getString(R.string.ios_app_first_set), ((TextView) notice.findViewById(R.id.tv_message)).getText().toString());
        notice.findViewById(R.id.tv_yes).performClick();
        waitFor(set::isFinishing);

        JsonObject group = group();
        assertEquals("2,3,4,5,6,7", group.get("week").getAsString());
        assertEquals(2, group.getAsJsonArray("timeIntervals").size());
        assertEquals("14:00", group.getAsJsonArray("timeIntervals").get(1).getAsJsonObject().get("startTime").getAsString());
        assertEquals("2,3,4,5,6,7", ParentIosAppData.getInstance().getWeek());
    }

    @Test
    public void pickAppsFromTheChildsList() throws Exception {
        startServer("{\"deviceId\":\"child1\",\"clientType\":1," + POLICY + "}");
        IosSetAppControlActivity set = openGroup();
        idleFor(100);
        GridView grid = set.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        grid.getChildAt(1).findViewById(R.id.iv_icon).performClick();
        Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(IosAddAppActivity.class.getName(), pick.getComponent().getClassName());

        IosAddAppActivity add = Robolectric.buildActivity(IosAddAppActivity.class, pick).setup().get();
        ListView list = add.findViewById(R.id.lv_add);
        waitFor(() -> list.getAdapter().getCount() == 2);
        idleFor(100);
        assertEquals(Arrays.asList("消消乐", "看视频"), AppControlTest.textsIn(list));
        AppControlTest.row(list, "看视频").findViewById(R.id.cb_cb).performClick();
        add.findViewById(R.id.tv_save).performClick();
        assertTrue(add.isFinishing());
        assertEquals(2, shadowOf(add).getResultCode());
        shadowOf(set).receiveResult(pick, 2, shadowOf(add).getResultIntent());
        assertEquals(4, grid.getAdapter().getCount());

        set.findViewById(R.id.tv_appcontrol_save).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes) != null);
        assertEquals(2, group().getAsJsonArray("apps").size());
        assertEquals("com.video", group().getAsJsonArray("appPackages").get(1).getAsString());
        assertEquals("看视频", group().getAsJsonArray("apps").get(1).getAsJsonObject().get("appName").getAsString());
        List<String> cached = new ArrayList<>();
        for (BaseApp app : ChildIosAppDBManager.getInstance(set).getAllApp(4)) {
            cached.add(app.getAppPackage());
        }
        assertTrue(cached.toString(), cached.containsAll(Arrays.asList("com.wx", "com.video")));
    }

    @Test
    public void overlappingIntervalIsRefused() throws Exception {
        startServer("{\"deviceId\":\"child1\",\"clientType\":1," + POLICY + "}");
        IosSetAppControlActivity set = openGroup();
        addInterval(set, 10, 14);
        assertEquals("时间段冲突", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("08:00 - 12:00"), timeRows(set));
        // a range past midnight meets 08:00-12:00 on its own day, on days that are not adjacent too
        set.findViewById(R.id.cb_appcontrol_tue).performClick();
        set.findViewById(R.id.cb_appcontrol_thu).performClick();
        addInterval(set, 11, 2);
        assertEquals(Arrays.asList("08:00 - 12:00"), timeRows(set));
    }

    @Test
    public void headersOpenNoEditorAndTheLastIntervalStays() throws Exception {
        startServer("{\"deviceId\":\"child1\",\"clientType\":1," + POLICY + "}");
        IosSetAppControlActivity set = openGroup();
        ListView list = set.findViewById(R.id.ios_app_setting_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(View.GONE, set.findViewById(R.id.ios_app_time_set).getVisibility());
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals(View.VISIBLE, set.findViewById(R.id.ios_app_time_set).getVisibility());
        set.findViewById(R.id.del_ios_time).performClick();
        assertEquals("时间段不允许为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("08:00 - 12:00"), timeRows(set));
    }

    @Test
    public void groupWithNoWeekdayIsRefused() throws Exception {
        startServer("{\"deviceId\":\"child1\",\"clientType\":1," + POLICY + "}");
        IosSetAppControlActivity set = openGroup();
        for (int id : new int[]{R.id.cb_appcontrol_mon, R.id.cb_appcontrol_tue, R.id.cb_appcontrol_wen,
                R.id.cb_appcontrol_thu, R.id.cb_appcontrol_fri}) {
            set.findViewById(id).performClick();
        }
        set.findViewById(R.id.tv_appcontrol_save).performClick();
        idleFor(500);
        assertEquals("请选择星期", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        assertFalse(server.requests().toString(), server.requests().contains("PATCH policy/appGroup/5"));
    }

    @Test
    public void lockAndUnlockTheChildFromTheHomeTile() throws Exception {
        startServer("{\"deviceId\":\"child1\",\"clientType\":1,\"device/child/info\":{\"commandStatus\":1}}");
        ParentActivity main = Robolectric.buildActivity(ParentActivity.class).setup().get();
        idleFor(500);
        TextView tile = main.findViewById(R.id.tv_content);
        assertEquals("一键锁屏", tile.getText().toString());
        main.findViewById(R.id.iv_lockicon).performClick();
        confirm();
        waitFor(() -> "一键解锁".equals(tile.getText().toString()));
        assertEquals(1, server.state("control/lock/status").getAsJsonObject().get("status").getAsInt());
        // home reopened: the tile follows the lock status that the child's info reports
        ParentActivity again = Robolectric.buildActivity(ParentActivity.class).setup().get();
        TextView reopened = again.findViewById(R.id.tv_content);
        waitFor(() -> "一键解锁".equals(reopened.getText().toString()));
        again.findViewById(R.id.iv_lockicon).performClick();
        confirm();
        waitFor(() -> "一键锁屏".equals(reopened.getText().toString()));
        assertEquals(0, server.state("control/lock/status").getAsJsonObject().get("status").getAsInt());
    }

    private static String moments(int count) {
        StringBuilder events = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            events.append(i > 1 ? "," : "").append("{\"eventId\":").append(1000 - i)
                    .append(",\"eventTime\":").append(1700000000000L - i * 60000L)
                    .append(",\"eventDescription\":\"事件").append(i).append("\"}");
        }
        return "{\"deviceId\":\"child1\",\"clientType\":1,"
                + "\"moment/statistics\":{\"deviceUsedInterval\":3600,\"eyeprotectedInterval\":600,"
                + "\"killedInterval\":120,\"enrolledDays\":30,\"pickupTime\":1700000000000},"
                + "\"moment/events\":{\"events\":[" + events + "]}}";
    }

    @Test
    public void momentsShowTotalsAndEvents() throws Exception {
        startServer(moments(3));
        ParentActivity main = Robolectric.buildActivity(ParentActivity.class).setup().get();
        idleFor(500);
        AppControlTest.row(main.findViewById(R.id.main_grid), "实时动态").performClick();
        Intent intent = next(main);
        assertEquals(EventNoteActivity.class.getName(), intent.getComponent().getClassName());

        EventNoteActivity note = Robolectric.buildActivity(EventNoteActivity.class, intent).setup().get();
        ListView list = note.findViewById(R.id.lv_eventnote);
        waitFor(() -> list.getAdapter().getCount() == 4);
        idleFor(100);
        assertEquals("袋鼠家保护孩子设备30天", ((TextView) note.findViewById(R.id.tv_info)).getText().toString());
        List<String> rows = AppControlTest.textsIn(list);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("最近刷新时间", "事件1", "事件3")));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfMoments() throws Exception {
        startServer(moments(70));
        EventNoteActivity note = Robolectric.buildActivity(EventNoteActivity.class).setup().get();
        ListView list = note.findViewById(R.id.lv_eventnote);
        waitFor(() -> list.getAdapter().getCount() == 51);
        list.setSelection(50);
        waitFor(() -> list.getAdapter().getCount() == 71);
        idleFor(100);
        list.setSelection(70);
        idleFor(100);
        assertTrue(AppControlTest.textsIn(list).contains("事件70"));
    }
}
