package com.briviro.dorsatia.parent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.view.timepicker.CustomTimePicker;
import com.briviro.dorsatia.base.view.wheel.WheelView;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.ParentAppData;
import com.briviro.dorsatia.parent.ui.activitys.AddGroupAppActivity;
import com.briviro.dorsatia.parent.ui.activitys.AppcontrolGroupActivity;
import com.briviro.dorsatia.parent.ui.activitys.FeatureAppsActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentAppControlHomeActivity;
import com.briviro.dorsatia.parent.ui.activitys.SetAppControlActivity;
import com.briviro.dorsatia.parent.ui.adapters.FeachureAppAdpter;

import org.junit.Before;
import org.junit.Test;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** App control for an Android child. */
@Config(qualifiers = "w360dp-h1200dp")
public class AppControlTest extends AppTest {

    static final String CHILD = "{\"deviceId\":\"child1\",\"clientType\":1,"
            + "\"policy\":{\"policyId\":7,\"status\":0,\"items\":["
            + "{\"itemId\":101,\"itemType\":1,\"appGroup\":{\"groupId\":111,\"groupType\":2,\"groupName\":\"游戏群组\","
            + "\"startTime\":\"08:00\",\"endTime\":\"20:00\",\"limitInterval\":3600,\"week\":\"1,2,3,4,5,6,7\","
            + "\"appPackages\":[\"com.game.a\"],\"apps\":[{\"appPackage\":\"com.game.a\",\"appName\":\"打地鼠\",\"status\":1}]}},"
            + "{\"itemId\":102,\"itemType\":1,\"appGroup\":{\"groupId\":112,\"groupType\":3,\"groupName\":\"看视频\","
            + "\"startTime\":\"09:00\",\"endTime\":\"18:00\",\"limitInterval\":1800,\"week\":\"2,3,4,5,6\","
            + "\"appPackages\":[\"com.video\"],\"apps\":[{\"appPackage\":\"com.video\",\"appName\":\"看视频\",\"status\":1}]}}]},"
            + "\"apps\":{\"apps\":[{\"appPackage\":\"com.game.a\",\"appName\":\"打地鼠\",\"status\":1},"
            + "{\"appPackage\":\"com.video\",\"appName\":\"看视频\",\"status\":1},"
            + "{\"appPackage\":\"com.chat\",\"appName\":\"聊天\",\"status\":1,\"todayUsedInterval\":600},"
            + "{\"appPackage\":\"com.read\",\"appName\":\"读书\",\"status\":1}],"
            + "\"systemApps\":[{\"appPackage\":\"com.settings\",\"appName\":\"设置\",\"status\":1,\"isSystem\":true}]}}";

    @Before
    public void loggedIn() throws Exception {
        ParentUserManager.getInstance().saveParentUsername("13800000000");
        ParentUserManager.getInstance().saveChildPlatForm(1);
        ParentUserManager.getInstance().saveChildDeviceId("child1");
        ParentUserManager.getInstance().setControlPause(false);
        ParentUserManager.getInstance().clearModel();
        ParentAppData.getInstance().clear();
        startServer(CHILD);
    }

    @Test
    public void startControlWithTheRecommendedApps() throws Exception {
        FeatureAppsActivity feature = Robolectric.buildActivity(FeatureAppsActivity.class).setup().get();
        View start = feature.findViewById(R.id.feachure_app_cpt);
        waitFor(() -> {
            idleFor(100);
            return start.getVisibility() == View.VISIBLE;
        });
        assertEquals("2", ((TextView) feature.findViewById(R.id.app_size)).getText().toString());
        List<String> names = new ArrayList<>();
        for (FeachureAppAdpter.FeachureApp app : ((FeachureAppAdpter) ((ListView) feature.findViewById(R.id.apps)).getAdapter()).getFeachureApps()) {
            names.add(app.appName);
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("打地鼠", "看视频")));
        start.performClick();
        waitFor(() -> shadowOf(feature).peekNextStartedActivity() != null);
        Intent next = shadowOf(feature).getNextStartedActivity();
        assertEquals(ParentAppControlHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, server.state("policy").getAsJsonObject().get("status").getAsInt());
        assertTrue(ParentUserManager.getInstance().getHasControl());
    }

    private ParentAppControlHomeActivity openControlHome() throws Exception {
        ParentUserManager.getInstance().setHasControl(true);
        ParentAppControlHomeActivity home = Robolectric.buildActivity(ParentAppControlHomeActivity.class).setup().get();
        ListView controlled = home.findViewById(R.id.lv_controling);
        ExpandableListView notControlled = home.findViewById(R.id.expand_lv_nocontrol);
        waitFor(() -> controlled.getAdapter().getCount() > 0 && notControlled.getExpandableListAdapter().getGroupCount() > 0);
        idleFor(1500);
        return home;
    }

    @Test
    public void bothListsShowTheChildsApps() throws Exception {
        ParentAppControlHomeActivity home = openControlHome();
        assertEquals(7, ParentAppData.getInstance().getPolicyId());
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("游戏群组", "看视频")));
        home.findViewById(R.id.tv_parent_switch_notControlPager).performClick();
        idleFor(500);
        shown = textsIn(home.findViewById(R.id.expand_lv_nocontrol));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("系统应用（1）", "其他应用（2）", "聊天", "读书")));
        assertFalse(shown.toString(), shown.contains("看视频"));
    }

    /** The row of a list that shows this text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> found = new ArrayList<>();
            collectTexts(list.getChildAt(i), found);
            if (found.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    static List<String> textsIn(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        out.removeIf(String::isEmpty);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Drags the wheels of the latest time dialog to an hour and minute (minutes in steps) and confirms it. */
    static void pickTime(int hour, int minute, int minuteStep) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        drag(((CustomTimePicker) dialog.findViewById(R.id.time_picker_hour)).mWheelHour, hour, 1);
        drag(((CustomTimePicker) dialog.findViewById(R.id.time_picker_minute)).mWheelMinute, minute, minuteStep);
        dialog.findViewById(R.id.tvAppcontrolSave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void pickTime(int hour, int minute) {
        pickTime(hour, minute, 1);
    }

    private static void drag(WheelView wheel, int value, int step) {
        float y = (wheel.getCurrentValue() - value) / step * wheel.getResources().getDisplayMetrics().density * 40;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 300 + y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 300 + y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1001, MotionEvent.ACTION_UP, 10, 300 + y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(value, wheel.getCurrentValue());
    }

    private SetAppControlActivity openSingleAppRule(ParentAppControlHomeActivity home, String app) throws Exception {
        home.findViewById(R.id.tv_parent_switch_notControlPager).performClick();
        idleFor(500);
        ExpandableListView list = home.findViewById(R.id.expand_lv_nocontrol);
        row(list, app).performClick();
        idleFor(100);
        row(list, app).findViewById(R.id.gk_danguan_linear).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SetAppControlActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SetAppControlActivity.class, intent).setup().get();
    }

    @Test
    public void addASingleAppRuleWithWindowAndWeekdays() throws Exception {
        ParentAppControlHomeActivity home = openControlHome();
        SetAppControlActivity set = openSingleAppRule(home, "聊天");
        assertEquals("07:00-23:00", ((TextView) set.findViewById(R.id.tv_controltime)).getText().toString());
        set.findViewById(R.id.ll_set_time_start).performClick();
        pickTime(8, 30);
        set.findViewById(R.id.ll_set_time_end).performClick();
        pickTime(21, 0);
        set.findViewById(R.id.ll_control_time_bucket).performClick();
        pickTime(1, 15);
        set.findViewById(R.id.cb_appcontrol_sun).performClick();
        set.findViewById(R.id.cb_appcontrol_sta).performClick();
        assertEquals("08:30-21:00", ((TextView) set.findViewById(R.id.tv_controltime)).getText().toString());
        set.findViewById(R.id.tv_appcontrol_save).performClick();
        waitFor(set::isFinishing);

        JsonObject group = server.state("policy").getAsJsonObject().getAsJsonArray("items").get(2)
                .getAsJsonObject().getAsJsonObject("appGroup");
        assertEquals("08:30", group.get("startTime").getAsString());
        assertEquals("21:00", group.get("endTime").getAsString());
        assertEquals(4500, group.get("limitInterval").getAsInt());
        assertEquals("2,3,4,5,6", group.get("week").getAsString());
        assertEquals("com.chat", group.getAsJsonArray("appPackages").get(0).getAsString());

        ParentAppControlHomeActivity again = openControlHome();
        assertTrue(texts(again).toString(), texts(again).contains("聊天"));
        assertFalse(textsIn(again.findViewById(R.id.expand_lv_nocontrol)).contains("聊天"));
    }

    private SetAppControlActivity openControlledRule(ParentAppControlHomeActivity home, String name) {
        row(home.findViewById(R.id.lv_controling), name).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("guankong", intent.getStringExtra("from"));
        return Robolectric.buildActivity(SetAppControlActivity.class, intent).setup().get();
    }

    private JsonObject group(int groupId) {
        for (JsonElement item : server.state("policy").getAsJsonObject().getAsJsonArray("items")) {
            JsonObject g = item.getAsJsonObject().getAsJsonObject("appGroup");
            if (g.get("groupId").getAsInt() == groupId) {
                return g;
            }
        }
        return null;
    }

    @Test
    public void editAControlledAppsRule() throws Exception {
        SetAppControlActivity set = openControlledRule(openControlHome(), "看视频");
        assertEquals("09:00-18:00", ((TextView) set.findViewById(R.id.tv_controltime)).getText().toString());
        set.findViewById(R.id.ll_set_time_end).performClick();
        pickTime(20, 0);
        set.findViewById(R.id.cb_appcontrol_sun).performClick();
        set.findViewById(R.id.tv_appcontrol_save).performClick();
        waitFor(set::isFinishing);
        JsonObject group = group(112);
        assertEquals("09:00", group.get("startTime").getAsString());
        assertEquals("20:00", group.get("endTime").getAsString());
        assertEquals(1800, group.get("limitInterval").getAsInt());
        assertEquals("1,2,3,4,5,6", group.get("week").getAsString());
    }

    @Test
    public void removeAnAppFromControl() throws Exception {
        SetAppControlActivity set = openControlledRule(openControlHome(), "看视频");
        set.findViewById(R.id.delete_control).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitFor(set::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(group(112));
        assertNotNull(group(111));
        ParentAppControlHomeActivity again = openControlHome();
        assertFalse(textsIn(again.findViewById(R.id.lv_controling)).contains("看视频"));
        assertTrue(textsIn(again.findViewById(R.id.expand_lv_nocontrol)).contains("看视频"));
    }

    @Test
    public void ruleIsReadOnlyWhilePausedAndInStudyMode() throws Exception {
        ParentAppControlHomeActivity home = openControlHome();
        ParentUserManager.getInstance().setControlPause(true);
        SetAppControlActivity paused = openControlledRule(home, "看视频");
        paused.findViewById(R.id.ll_set_time_end).performClick();
        paused.findViewById(R.id.tv_appcontrol_save).performClick();
        assertEquals(getApplication().getString(R.string.note_control_pause), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("18:00", group(112).get("endTime").getAsString());
        assertFalse(paused.isFinishing());

        ParentUserManager.getInstance().setControlPause(false);
        ParentUserManager.getInstance().saveMode(3);
        SetAppControlActivity study = openControlledRule(home, "看视频");
        assertEquals(View.GONE, study.findViewById(R.id.tv_appcontrol_save).getVisibility());
        assertEquals(View.GONE, study.findViewById(R.id.delete_control).getVisibility());
        assertFalse(study.findViewById(R.id.ll_set_time_start).isEnabled());
    }

    private List<String> packages(JsonObject group) {
        List<String> list = new ArrayList<>();
        for (JsonElement p : group.getAsJsonArray("appPackages")) {
            list.add(p.getAsString());
        }
        return list;
    }

    @Test
    public void addAnAppToTheGameGroup() throws Exception {
        ParentAppControlHomeActivity home = openControlHome();
        home.findViewById(R.id.tv_parent_switch_notControlPager).performClick();
        idleFor(500);
        ExpandableListView list = home.findViewById(R.id.expand_lv_nocontrol);
        row(list, "聊天").performClick();
        idleFor(100);
        row(list, "聊天").findViewById(R.id.gk_qunguan_linear).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AppcontrolGroupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(111, intent.getIntExtra("groupId", 0));
        assertEquals(Arrays.asList("com.game.a", "com.chat"), packages(group(111)));

        AppcontrolGroupActivity group = Robolectric.buildActivity(AppcontrolGroupActivity.class, intent).setup().get();
        waitFor(() -> textsIn(group.findViewById(R.id.appcontrol_group_list)).contains("聊天"));
        assertTrue(texts(group).toString(), texts(group).containsAll(Arrays.asList("游戏群组", "08:00-20:00", "打地鼠")));
    }

    /** On the group's add screen: ticks 读书, saves and waits for the screen to close. */
    private AddGroupAppActivity addReading(Intent add) throws InterruptedException {
        AddGroupAppActivity adding = Robolectric.buildActivity(AddGroupAppActivity.class, add).setup().get();
        ExpandableListView choices = adding.findViewById(R.id.expand_lv_activity);
        waitFor(() -> textsIn(choices).contains("读书"));
        row(choices, "读书").findViewById(R.id.group_item_cb).performClick();
        adding.findViewById(R.id.app_group_save).performClick();
        waitFor(adding::isFinishing);
        return adding;
    }

    @Test
    public void addAnAppToTheBlacklistWithoutAGameGroup() throws Exception {
        server.stop();
        startServer(CHILD.replace("\"groupType\":2,\"groupName\":\"游戏群组\"", "\"groupType\":5,\"groupName\":\"黑名单\""));
        openControlHome();
        Intent open = new Intent(getApplication(), AppcontrolGroupActivity.class).putExtra("groupId", 111);
        AppcontrolGroupActivity group = Robolectric.buildActivity(AppcontrolGroupActivity.class, open).setup().get();
        waitFor(() -> ((ListView) group.findViewById(R.id.appcontrol_group_list)).getAdapter().getCount() == 1);
        group.findViewById(R.id.group_add_more).performClick();
        Intent add = shadowOf(group).getNextStartedActivityForResult().intent;
        addReading(add);
        assertEquals(Arrays.asList("com.game.a", "com.read"), packages(group(111)));
        assertEquals("看视频", ParentAppData.getInstance().getPolicyItem(112).getAppGroup().getGroupName());
    }

    @Test
    public void manageTheGameGroup() throws Exception {
        openControlHome();
        Intent open = new Intent(getApplication(), AppcontrolGroupActivity.class).putExtra("groupId", 111);
        ActivityController<AppcontrolGroupActivity> controller = Robolectric.buildActivity(AppcontrolGroupActivity.class, open).setup();
        AppcontrolGroupActivity group = controller.get();
        ListView members = group.findViewById(R.id.appcontrol_group_list);
        waitFor(() -> members.getAdapter().getCount() == 1);
        assertEquals("允许群组中所有的APP共享1小时，其余时段禁用。",
                ((TextView) group.findViewById(R.id.appcontrol_group_description)).getText().toString());

        // the group's rule
        group.findViewById(R.id.tv_about_edit).performClick();
        Intent edit = shadowOf(group).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("isGroup", false));
        SetAppControlActivity set = Robolectric.buildActivity(SetAppControlActivity.class, edit).setup().get();
        set.findViewById(R.id.ll_control_time_bucket).performClick();
        pickTime(2, 0);
        set.findViewById(R.id.tv_appcontrol_save).performClick();
        waitFor(set::isFinishing);
        assertEquals(7200, group(111).get("limitInterval").getAsInt());
        assertEquals("08:00", group(111).get("startTime").getAsString());
        // back on the group screen, which reloads the policy
        controller.pause().stop().restart().start().resume();
        TextView description = group.findViewById(R.id.appcontrol_group_description);
        waitFor(() -> description.getText().toString().contains("2小时"));

        // add an app
        group.findViewById(R.id.group_add_more).performClick();
        ShadowActivity.IntentForResult add = shadowOf(group).getNextStartedActivityForResult();
        controller.pause().stop();
        AddGroupAppActivity adding = addReading(add.intent);
        assertEquals(Arrays.asList("com.game.a", "com.read"), packages(group(111)));
        assertEquals(7200, group(111).get("limitInterval").getAsInt());
        shadowOf(group).receiveResult(add.intent, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
        controller.restart().resume();
        waitFor(() -> members.getAdapter().getCount() == 2);
        assertTrue(textsIn(members).contains("读书"));
        assertEquals("允许群组中所有的APP共享2小时，其余时段禁用。",
                ((TextView) group.findViewById(R.id.appcontrol_group_description)).getText().toString());

        // remove an app with a long press
        View first = row(members, "打地鼠");
        members.getOnItemLongClickListener().onItemLongClick(members, first, members.getPositionForView(first), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitFor(() -> packages(group(111)).equals(Collections.singletonList("com.read")));
        waitFor(() -> !textsIn(members).contains("打地鼠"));

        // a refresh that answers the group without its app list empties the shown list
        server.stop();
        startServer(CHILD.replace(",\"apps\":[{\"appPackage\":\"com.game.a\",\"appName\":\"打地鼠\",\"status\":1}]}}", "}}"));
        controller.pause().stop().restart().start().resume();
        waitFor(() -> members.getAdapter().getCount() == 0);
        idleFor(500);
        assertEquals(0, members.getChildCount());
    }

    @Test
    public void anAllowanceLongerThanTheWindowIsRefusedBeforeAnyRequest() throws Exception {
        SetAppControlActivity set = openSingleAppRule(openControlHome(), "读书");
        set.findViewById(R.id.ll_control_time_bucket).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pickTime(17, 0);
        assertEquals("当前设置的管控时段内可玩时长大于管控时段的间隔，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        pickTime(3, 0);
        assertFalse(picker.isShowing());

        set.findViewById(R.id.ll_set_time_end).performClick();
        pickTime(9, 0);
        set.findViewById(R.id.tv_appcontrol_save).performClick();
        idleFor(1000);
        assertEquals("当前设置的管控时段内可玩时长大于管控时段的间隔，请重新设置可玩时长", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        assertEquals(2, server.state("policy").getAsJsonObject().getAsJsonArray("items").size());
    }
}
