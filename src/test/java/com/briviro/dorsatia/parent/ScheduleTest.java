package com.briviro.dorsatia.parent;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.third.RetrofitUtils;
import com.briviro.dorsatia.timemanage.R;
import com.briviro.dorsatia.timemanage.managers.EventTimeDBOpenHelper;
import com.briviro.dorsatia.timemanage.managers.EventTimeManager;
import com.briviro.dorsatia.timemanage.models.TimeEvent;
import com.briviro.dorsatia.timemanage.ui.activitys.AddTimeActivity;
import com.briviro.dorsatia.timemanage.ui.activitys.TimeManageActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.briviro.dorsatia.parent.HeartbeatTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The child's weekly schedule and the events the server pushes. */
public class ScheduleTest extends AppTest {

    /** 上学 every day, 钢琴课 on Mondays only. */
    static final String EVENTS = "{\"tm/events\":{\"events\":["
            + "{\"eventId\":5,\"eventDescription\":\"上学\",\"startTime\":\"08:00\",\"endTime\":\"12:00\",\"week\":0,\"isRepetitionDays\":1},"
            + "{\"eventId\":6,\"eventDescription\":\"钢琴课\",\"startTime\":\"16:00\",\"endTime\":\"17:00\",\"week\":2,\"isRepetitionDays\":0}]}}";

    private Application app;
    private ActivityController<TimeManageActivity> schedule;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventTimeManager.getInstance(app).clearData();
    }

    @After
    public void tearDown() {
        HeartbeatTest.end();
    }

    private List<TimeEvent> local() {
        return EventTimeDBOpenHelper.getInstance(app).getAllTimeEvent();
    }

    private List<String> descriptions() {
        List<String> out = new ArrayList<>();
        for (TimeEvent e : local()) {
            out.add(e.getEventDescription());
        }
        return out;
    }

    /** The grid's 时间管理 opens the schedule with a plain intent; waits for the server's list. */
    private TimeManageActivity openSchedule() throws InterruptedException {
        schedule = Robolectric.buildActivity(TimeManageActivity.class, new Intent(app, TimeManageActivity.class)).setup();
        HeartbeatTest.screens.add(schedule);
        loaded(0);
        return schedule.get();
    }

    /** Waits until the app has asked for the server's list again (after the first `before` requests) and taken the answer in. */
    private void loaded(int before) throws InterruptedException {
        waitFor(() -> (server == null || server.requests().subList(before, server.requests().size()).contains("GET tm/events"))
                && RetrofitUtils.getRetrofit().client().getDispatcher().getRunningCallCount() == 0);
        idleFor(100);
    }

    /** Taps a weekday tab and answers the events its page lists. */
    private List<String> day(int tab, int list) {
        TimeManageActivity activity = schedule.get();
        activity.findViewById(tab).performClick();
        idleFor(100);
        ListView lv = activity.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((TimeEvent) lv.getAdapter().getItem(i)).getEventDescription());
        }
        return out;
    }

    /** Opens the screen the schedule started, leaving the schedule as the system would. */
    private AddTimeActivity openAddTime() {
        Intent intent = shadowOf(schedule.get()).getNextStartedActivity();
        assertEquals(AddTimeActivity.class.getName(), intent.getComponent().getClassName());
        schedule.pause().stop();
        return HeartbeatTest.open(AddTimeActivity.class, intent);
    }

    /** Back to the schedule: it reloads the server's list. */
    private void backToSchedule() throws InterruptedException {
        int before = server.requests().size();
        schedule.restart().resume();
        loaded(before);
    }

    private JsonArray serverEvents() {
        return server.state("tm/events").getAsJsonObject().getAsJsonArray("events");
    }

    private JsonObject serverEvent(int i) {
        return serverEvents().get(i).getAsJsonObject();
    }

    private TextView dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    private void editFirstEvent(int tab, int list) {
        schedule.get().findViewById(tab).performClick();
        idleFor(100);
        ListView day = schedule.get().findViewById(list);
        day.getChildAt(0).findViewById(R.id.item_event).performClick();
    }

    @Test
    public void scheduleShowsTheServersEventsPerWeekdayAndRefreshes() throws Exception {
        startServer(EVENTS);
        TimeEvent stale = new TimeEvent();
        stale.setEventId(9);
        stale.setEventDescription("旧事件");
        stale.setStartTime("10:00");
        stale.setEndTime("11:00");
        stale.setWeek(3);
        EventTimeDBOpenHelper.getInstance(app).inserEvent(stale);
        openSchedule();
        assertEquals(2, local().size());
        assertTrue(descriptions().contains("上学") && descriptions().contains("钢琴课"));
        List<String> monday = day(R.id.tv_event_mon, R.id.lv_time_event_mon);
        assertEquals(2, monday.size());
        assertEquals("上学", monday.get(0));
        assertEquals("钢琴课", monday.get(1));
        assertEquals(1, day(R.id.tv_event_tue, R.id.lv_time_event_tue).size());

        // 下拉刷新：本地库再次换成服务器的列表
        EventTimeDBOpenHelper.getInstance(app).inserEvent(stale);
        SwipeRefreshLayout swipe = schedule.get().findViewById(R.id.time_event_refresh);
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(2, local().size());
    }

    @Test
    public void addingAnEventPostsItAndTheScheduleShowsIt() throws Exception {
        startServer("{}");
        openSchedule();
        schedule.get().findViewById(R.id.tv_event_wed).performClick();
        schedule.get().findViewById(R.id.time_manager_add).performClick();
        AddTimeActivity add = openAddTime();
        assertTrue(texts(add).contains("添加提醒事件"));
        ((EditText) add.findViewById(R.id.edit_event_content)).setText("写作业");
        ((CompoundButton) add.findViewById(R.id.repeat_switch)).setChecked(false);
        ((CompoundButton) add.findViewById(R.id.alart_switch)).setChecked(true);
        add.findViewById(R.id.add_time_manager_ok).performClick();
        waitFor(add::isFinishing);
        JsonObject sent = serverEvent(0);
        assertEquals("写作业", sent.get("eventDescription").getAsString());
        assertEquals("12:00", sent.get("startTime").getAsString());
        assertEquals("13:00", sent.get("endTime").getAsString());
        assertEquals(4, sent.get("week").getAsInt());
        assertEquals(0, sent.get("isRepetitionDays").getAsInt());
        assertEquals(1, sent.get("isAlarm").getAsInt());

        backToSchedule();
        assertEquals(sent.get("eventId").getAsInt(), local().get(0).getEventId().intValue());
        assertEquals("写作业", day(R.id.tv_event_wed, R.id.lv_time_event_wed).get(0));
        assertTrue(day(R.id.tv_event_thu, R.id.lv_time_event_thu).isEmpty());
    }

    @Test
    public void anEmptyDescriptionIsNotSaved() throws Exception {
        startServer("{}");
        openSchedule();
        schedule.get().findViewById(R.id.time_manager_add).performClick();
        AddTimeActivity add = openAddTime();
        ((EditText) add.findViewById(R.id.edit_event_content)).setText("  ");
        add.findViewById(R.id.add_time_manager_ok).performClick();
        idleFor(500);
        assertEquals("请输入事件描述", ShadowToast.getTextOfLatestToast());
        assertTrue(serverEvents().size() == 0 && !add.isFinishing());
    }

    @Test
    public void editingAnEventPatchesItAndTheScheduleFollows() throws Exception {
        startServer(EVENTS);
        openSchedule();
        editFirstEvent(R.id.tv_event_mon, R.id.lv_time_event_mon);
        AddTimeActivity edit = openAddTime();
        assertTrue(texts(edit).contains("修改提醒事件"));
        assertTrue(texts(edit).contains("08:00"));
        ((EditText) edit.findViewById(R.id.edit_event_content)).setText("去学校");
        edit.findViewById(R.id.add_time_manager_ok).performClick();
        waitFor(edit::isFinishing);
        assertEquals("去学校", serverEvent(0).get("eventDescription").getAsString());
        assertEquals(1, serverEvent(0).get("isRepetitionDays").getAsInt());

        backToSchedule();
        assertTrue(descriptions().contains("去学校"));
        assertEquals("去学校", day(R.id.tv_event_sun, R.id.lv_time_event_sun).get(0));
    }

    @Test
    public void makingADailyEventWeeklyAsksFirst() throws Exception {
        startServer(EVENTS);
        openSchedule();
        editFirstEvent(R.id.tv_event_sat, R.id.lv_time_event_sat);
        AddTimeActivity edit = openAddTime();
        ((CompoundButton) edit.findViewById(R.id.repeat_switch)).setChecked(false);
        edit.findViewById(R.id.add_time_manager_ok).performClick();
        assertEquals("该事件为每天重复事件，如果修改为非每天重复，将只在每周六生效，是否确认？",
                dialogView(R.id.tv_message).getText().toString());
        idleFor(500);
        assertEquals(1, serverEvent(0).get("isRepetitionDays").getAsInt());

        dialogView(R.id.tv_yes).performClick();
        waitFor(edit::isFinishing);
        assertEquals(0, serverEvent(0).get("isRepetitionDays").getAsInt());
        assertEquals(7, serverEvent(0).get("week").getAsInt());

        backToSchedule();
        assertEquals("上学", day(R.id.tv_event_sat, R.id.lv_time_event_sat).get(0));
        assertTrue(day(R.id.tv_event_fri, R.id.lv_time_event_fri).isEmpty());
    }

    @Test
    public void deletingAnEventAfterConfirmingRemovesItEverywhere() throws Exception {
        startServer(EVENTS);
        openSchedule();
        schedule.get().findViewById(R.id.tv_event_mon).performClick();
        idleFor(100);
        ListView monday = schedule.get().findViewById(R.id.lv_time_event_mon);
        monday.getChildAt(1).findViewById(R.id.item_event).performLongClick();
        assertEquals("是否要删除该事件？", dialogView(R.id.tv_message).getText().toString());
        dialogView(R.id.tv_yes).performClick();
        waitFor(() -> local().size() == 1);
        assertEquals(1, serverEvents().size());
        assertEquals("上学", serverEvent(0).get("eventDescription").getAsString());
        assertEquals(1, day(R.id.tv_event_mon, R.id.lv_time_event_mon).size());
    }

    @Test
    public void aDeleteTheServerDidNotTakeKeepsTheEvent() throws Exception {
        startServer(EVENTS);
        openSchedule();
        server.stop();
        server = null;
        schedule.get().findViewById(R.id.tv_event_mon).performClick();
        idleFor(100);
        ListView monday = schedule.get().findViewById(R.id.lv_time_event_mon);
        monday.getChildAt(0).findViewById(R.id.item_event).performLongClick();
        assertTrue(dialogView(R.id.tv_message).getText().toString().startsWith("该事件每天重复"));
        dialogView(R.id.tv_yes).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(2, local().size());
        assertEquals(2, day(R.id.tv_event_mon, R.id.lv_time_event_mon).size());
    }

    /** A command as the server relays the child's change to the schedule. */
    private void command(String name, Object... fields) {
        server.queueCommand(map(name, map(fields)));
        HeartbeatTest.push();
    }

    /** Waits until a heartbeat has reported the command done and the heartbeat service may send again. */
    private void acknowledged(String uuid) throws InterruptedException {
        waitFor(() -> {
            HeartbeatTest.runServices();
            return completed(server, uuid) && HeartbeatTest.settled();
        });
    }

    /** Whether a heartbeat has reported the command done (completedCommand: uuids joined by ","). */
    static boolean completed(StubServer server, String uuid) {
        for (JsonObject beat : server.heartbeats()) {
            for (JsonElement packet : beat.getAsJsonArray("heartbeats")) {
                JsonElement done = packet.getAsJsonObject().get("completedCommand");
                if (done != null && Arrays.asList(done.getAsString().split(",")).contains(uuid)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anEventAddedByAServerCommandAppearsInTheSchedule() throws Exception {
        startServer("{}");
        command("CommandAddTimeManageEvent", "commandUuid", "t-1", "eventId", 7, "eventDescription", "弹琴",
                "startTime", "19:00", "endTime", "20:00", "week", 6, "isRepetitionDays", 0, "isAlarm", 1);
        acknowledged("t-1");
        assertEquals("弹琴", local().get(0).getEventDescription());
        assertEquals(6, local().get(0).getWeek());
        // the parent app schedules no alarm for it
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // the schedule shows what the command stored, also while the server cannot be reached
        server.stop();
        server = null;
        openSchedule();
        idleFor(1000);
        assertEquals("弹琴", day(R.id.tv_event_fri, R.id.lv_time_event_fri).get(0));
        assertTrue(day(R.id.tv_event_mon, R.id.lv_time_event_mon).isEmpty());
    }

    @Test
    public void updateAndDeleteCommandsChangeTheLocalSchedule() throws Exception {
        startServer("{}");
        command("CommandAddTimeManageEvent", "commandUuid", "t-1", "eventId", 7, "eventDescription", "弹琴",
                "startTime", "19:00", "endTime", "20:00", "week", 6);
        acknowledged("t-1");
        command("CommandUpdateTimeManageEvent", "commandUuid", "t-2", "eventId", 7, "eventDescription", "练琴",
                "startTime", "18:00", "endTime", "19:00", "week", 0, "isRepetitionDays", 1);
        acknowledged("t-2");
        TimeEvent updated = local().get(0);
        assertEquals("练琴", updated.getEventDescription());
        assertEquals("18:00", updated.getStartTime());
        assertEquals(0, updated.getWeek());
        command("CommandDeleteTimeManageEvent", "commandUuid", "t-3", "eventId", 7);
        acknowledged("t-3");
        assertTrue(local().isEmpty());
    }
}
