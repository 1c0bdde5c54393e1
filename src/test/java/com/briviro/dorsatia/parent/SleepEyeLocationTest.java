package com.briviro.dorsatia.parent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.base.view.timepicker.CustomTimePicker;
import com.briviro.dorsatia.base.view.wheel.WheelView;
import com.briviro.dorsatia.base.widge.Switch;
import com.briviro.dorsatia.parent.eyeprotect.ui.VisionProtectActivity;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.sleepmode.ui.SleepModeActivity;
import com.briviro.dorsatia.parent.sleepmode.ui.SleepModeEditTimeActivity;
import com.briviro.dorsatia.parent.ui.activitys.GeoMapLocationActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentAppControlHomeActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sleep mode periods, eye protection, the child on the map. */
public class SleepEyeLocationTest extends AppTest {

    private static final String SLEEP = "\"control/sleep/times\": {\"times\": ["
            + "{\"timeId\": 11, \"startTime\": \"21:30\", \"endTime\": \"07:00\", \"status\": 1},"
            + "{\"timeId\": 12, \"startTime\": \"22:30\", \"endTime\": \"08:30\", \"status\": 0}]}";

    /** Logged in on a guard-mode parent bound to an Android child, as login saves it. */
    @Before
    public void login() {
        ParentUserManager user = ParentUserManager.getInstance();
        user.saveParentUsername("13800000000");
        user.saveChildDeviceId("child1");
        user.saveChildPlatForm(2);
        user.saveMode(2);
    }

    private Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps "yes" on the dialog the screen shows. */
    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_yes).performClick();
    }

    /** Drags a wheel up by some rows and lets go, as a finger would. */
    private void spin(WheelView wheel, int rows) {
        float dy = rows * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 500 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 500 - dy, 0));
        idleFor(100);
    }

    private JsonObject time(int index) {
        return server.state("control/sleep/times").getAsJsonObject().getAsJsonArray("times").get(index).getAsJsonObject();
    }

    @Test
    public void sleepPeriodsSwitchOffAndOn() throws Exception {
        startServer("{" + SLEEP + "}");
        SleepModeActivity sleep = Robolectric.buildActivity(SleepModeActivity.class).setup().get();
        TextView workday = sleep.findViewById(R.id.tv_sleep_model_workday);
        waitFor(() -> workday.getText().length() > 0);
        assertEquals("21:30 - 07:00", workday.getText().toString());
        assertEquals("22:30 - 08:30", ((TextView) sleep.findViewById(R.id.tv_sleep_model_weekend)).getText().toString());
        Switch workdaySwitch = sleep.findViewById(R.id.child_sleep_model_workday_switch);
        Switch weekendSwitch = sleep.findViewById(R.id.child_sleep_model_weekend_switch);
        assertTrue(workdaySwitch.isChecked());
        assertFalse(weekendSwitch.isChecked());

        workdaySwitch.performClick();
        confirm();
        waitFor(() -> time(0).get("status").getAsInt() == 0);
        assertEquals("1,2,3,4,5", time(0).get("week").getAsString());
        assertEquals("21:30", time(0).get("startTime").getAsString());

        weekendSwitch.performClick();
        confirm();
        waitFor(() -> time(1).get("status").getAsInt() == 1);
        assertEquals("6,7", time(1).get("week").getAsString());
        assertEquals("08:30", time(1).get("endTime").getAsString());

        // cancelling the dialog puts the switch back and sends nothing
        weekendSwitch.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertTrue(weekendSwitch.isChecked());

        SleepModeActivity again = Robolectric.buildActivity(SleepModeActivity.class).setup().get();
        Switch workdayAgain = again.findViewById(R.id.child_sleep_model_workday_switch);
        Switch weekendAgain = again.findViewById(R.id.child_sleep_model_weekend_switch);
        waitFor(() -> weekendAgain.isChecked());
        assertFalse(workdayAgain.isChecked());
        assertEquals(1, time(1).get("status").getAsInt());
    }

    @Test
    public void sleepPeriodTimesAreEdited() throws Exception {
        startServer("{" + SLEEP + "}");
        SleepModeActivity sleep = Robolectric.buildActivity(SleepModeActivity.class).setup().get();
        TextView workday = sleep.findViewById(R.id.tv_sleep_model_workday);
        waitFor(() -> workday.getText().length() > 0);
        sleep.findViewById(R.id.layout_sleep_model_workday).performClick();
        Intent open = next(sleep);
        assertEquals(SleepModeEditTimeActivity.class.getName(), open.getComponent().getClassName());

        SleepModeEditTimeActivity edit = Robolectric.buildActivity(SleepModeEditTimeActivity.class, open).setup().get();
        TextView start = edit.findViewById(R.id.tv_sleep_model_start_time);
        TextView end = edit.findViewById(R.id.tv_sleep_model_end_time);
        assertEquals("21:30", start.getText().toString());

        // start 21:30 -> 22:45: one hour and fifteen minutes on
        edit.findViewById(R.id.layout_sleep_model_start_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        spin(((CustomTimePicker) picker.findViewById(R.id.time_picker_hour)).mWheelHour, 1);
        spin(((CustomTimePicker) picker.findViewById(R.id.time_picker_minute)).mWheelMinute, 15);
        picker.findViewById(R.id.tvAppcontrolSave).performClick();
        assertEquals("22:45", start.getText().toString());

        // end 07:00 -> 06:05
        edit.findViewById(R.id.layout_sleep_model_end_time).performClick();
        picker = ShadowDialog.getLatestDialog();
        spin(((CustomTimePicker) picker.findViewById(R.id.time_picker_hour)).mWheelHour, -1);
        spin(((CustomTimePicker) picker.findViewById(R.id.time_picker_minute)).mWheelMinute, 5);
        picker.findViewById(R.id.tvAppcontrolSave).performClick();
        assertEquals("06:05", end.getText().toString());

        edit.findViewById(R.id.tv_sleep_model_shure).performClick();
        waitFor(edit::isFinishing);
        assertEquals("22:45", time(0).get("startTime").getAsString());
        assertEquals("06:05", time(0).get("endTime").getAsString());
        assertEquals(1, time(0).get("status").getAsInt());
        assertEquals("1,2,3,4,5", time(0).get("week").getAsString());

        // the period list shows the new times
        shadowOf(sleep).receiveResult(open, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("22:45 - 06:05", workday.getText().toString());
        idleFor(100);
        waitFor(() -> "22:45 - 06:05".equals(workday.getText().toString()));
    }

    @Test
    public void eyeProtectionIsSetAndStarted() throws Exception {
        startServer("{\"control/eyeprotect\": {\"status\": 0, \"playTime\": 2700, \"sleepTime\": 600}}");
        VisionProtectActivity vision = Robolectric.buildActivity(VisionProtectActivity.class).setup().get();
        TextView button = vision.findViewById(R.id.parent_vision_button);
        CustomTimePicker play = vision.findViewById(R.id.tp_playTime);
        CustomTimePicker rest = vision.findViewById(R.id.tp_sleepTime);
        waitFor(() -> "45".equals(play.getHour()));
        assertEquals("10", rest.getHour());
        assertEquals("开始", button.getText().toString());

        spin(play.mWheelHour, 15);
        spin(rest.mWheelHour, -5);
        button.performClick();
        confirm();
        waitFor(() -> server.state("control/eyeprotect").getAsJsonObject().get("status").getAsInt() == 1);
        JsonObject config = server.state("control/eyeprotect").getAsJsonObject();
        assertEquals(60 * 60, config.get("playTime").getAsInt());
        assertEquals(5 * 60, config.get("sleepTime").getAsInt());
        waitFor(() -> "取消".equals(button.getText().toString()));
        assertEquals("60", ((TextView) vision.findViewById(R.id.tv_playTime)).getText().toString());
        assertEquals("05", ((TextView) vision.findViewById(R.id.tv_sleepTime)).getText().toString());

        // cancelling keeps the times
        button.performClick();
        waitFor(() -> server.state("control/eyeprotect").getAsJsonObject().get("status").getAsInt() == 0);
        assertEquals(60 * 60, server.state("control/eyeprotect").getAsJsonObject().get("playTime").getAsInt());
        waitFor(() -> "开始".equals(button.getText().toString()));
    }

    @Test
    public void eyeProtectionIsSwitchedOffFromHome() throws Exception {
        startServer("{\"device/child/info\": {\"commandStatus\": 1, \"eyeprotectStatus\": 1},"
                + " \"control/eyeprotect\": {\"status\": 1, \"playTime\": 2700, \"sleepTime\": 600}}");
        ParentActivity home = Robolectric.buildActivity(ParentActivity.class).setup().get();
        TextView detail = home.findViewById(R.id.tv_control_detail);
        waitFor(() -> detail.getText().toString().startsWith("视力保护中"));

        home.findViewById(R.id.app_control_layout).performClick();
        confirm();
        waitFor(() -> server.state("control/eyeprotect").isJsonObject());
        assertEquals(0, server.state("control/eyeprotect").getAsJsonObject().get("status").getAsInt());
        assertEquals(ParentAppControlHomeActivity.class.getName(), next(home).getComponent().getClassName());
    }

    /** Stand-in for the vendor's reverse geocoding servers, which the tests can't reach. */
    @Implements(GeocodeSearch.class)
    public static class ShadowGeocodeSearch {
        static String address;
        static RegeocodeQuery asked;
        private GeocodeSearch.OnGeocodeSearchListener listener;

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener l) {
            listener = l;
        }

        @Implementation
        protected void getFromLocationAsyn(RegeocodeQuery query) {
            asked = query;
            RegeocodeAddress found = new RegeocodeAddress();
            found.setFormatAddress(address);
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onRegeocodeSearched(new RegeocodeResult(query, found), 1000));
        }
    }

    @Test
    @Config(shadows = ShadowGeocodeSearch.class)
    public void mapShowsTheChildsLocation() throws Exception {
        startServer("{\"location\": {\"lat\": 39.9087, \"lng\": 116.3975, \"reportedTime\": 1500000000000}}");
        ShadowGeocodeSearch.address = "北京市东城区东长安街";
        GeoMapLocationActivity map = Robolectric.buildActivity(GeoMapLocationActivity.class).setup().get();
        AMap aMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        idleFor(2000);
        waitFor(() -> !aMap.getMapScreenMarkers().isEmpty());
        Marker marker = aMap.getMapScreenMarkers().get(0);
        assertEquals(39.9087, marker.getPosition().latitude, 1e-6);
        assertEquals(116.3975, marker.getPosition().longitude, 1e-6);
        assertEquals(39.9087, ShadowGeocodeSearch.asked.getPoint().getLatitude(), 1e-6);
        assertEquals(116.3975, ShadowGeocodeSearch.asked.getPoint().getLongitude(), 1e-6);
        assertTrue(marker.isInfoWindowShown());
        assertTrue(texts(map).contains("北京市东城区东长安街附近"));
    }

    @Test
    @Config(shadows = ShadowGeocodeSearch.class)
    public void whileTheChildIsAskedTheMapShowsItsLastReport() throws Exception {
        startServer("{\"location\": {\"lat\": 31.2304, \"lng\": 121.4737, \"reportedTime\": 1500000000000,"
                + " \"commandUuid\": \"loc-1\"}}");
        ShadowGeocodeSearch.address = "上海市黄浦区人民大道";
        GeoMapLocationActivity map = Robolectric.buildActivity(GeoMapLocationActivity.class).setup().get();
        AMap aMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // the child never reports: after the timeout the last report is shown, with its time
        idleFor(11000);
        waitFor(() -> !aMap.getMapScreenMarkers().isEmpty());
        Marker marker = aMap.getMapScreenMarkers().get(0);
        assertEquals(31.2304, marker.getPosition().latitude, 1e-6);
        assertEquals("    " + TimeUtil.showTime(1500000000000L), marker.getTitle());
        assertTrue(texts(map).contains("上海市黄浦区人民大道附近"));
    }
}
