package com.briviro.dorsatia.parent;

import com.briviro.dorsatia.timemanage.ui.activitys.TimeManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScheduleTest extends AppTest {

    @Test
    public void smoke() throws Exception {
        startServer("{\"tm/events\":{\"events\":[{\"eventId\":5,\"eventDescription\":\"上学\",\"startTime\":\"08:00\",\"endTime\":\"12:00\",\"week\":0,\"isRepetitionDays\":1}]}}");
        TimeManageActivity a = Robolectric.buildActivity(TimeManageActivity.class).setup().get();
        idleFor(1000);
        Thread.sleep(1000);
        idleFor(1000);
        System.out.println("TEXTS " + texts(a));
    }
}
