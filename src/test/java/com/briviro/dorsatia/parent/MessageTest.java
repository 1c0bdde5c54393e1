package com.briviro.dorsatia.parent;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.activity.MsgContentActivity;
import com.briviro.dorsatia.base.notif.NotiMessage;
import com.briviro.dorsatia.base.notif.manager.MessageCentermanager;
import com.briviro.dorsatia.base.notif.ui.MessageCenterActivity;
import com.briviro.dorsatia.base.utils.local.Notify;
import com.briviro.dorsatia.base.view.DialogActivity;
import com.briviro.dorsatia.parent.bills.ui.DorsatiaWalletActivity;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.ui.activitys.MoreActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.briviro.dorsatia.parent.HeartbeatTest.appClosed;
import static com.briviro.dorsatia.parent.HeartbeatTest.map;
import static com.briviro.dorsatia.parent.HeartbeatTest.open;
import static com.briviro.dorsatia.parent.HeartbeatTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server's notifications, the message center, the iOS setup reminders. */
public class MessageTest extends AppTest {

    private Context app;

    @Before
    public void emptyMessageCenter() {
        app = RuntimeEnvironment.getApplication();
        MessageCentermanager.getInstance(app).clear(app);
        Notify.destroyNotify(app);
    }

    @After
    public void endTest() {
        HeartbeatTest.end();
    }

    /** The server queues this notification and wakes the app; the heartbeat brings it. */
    private void notification(Object... kv) throws InterruptedException {
        server.queueCommand(map("Notification", map(kv)));
        push();
        HeartbeatTest.beats(this, server.heartbeats().size() + 1);
    }

    private List<NotiMessage> stored() {
        return MessageCentermanager.getInstance(app).getMassageBeans();
    }

    /** The home grid's tile that holds this view. */
    static View tile(ParentActivity home, int id) {
        GridView grid = home.findViewById(R.id.main_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (tile.findViewById(id) != null) {
                return tile;
            }
        }
        throw new AssertionError("no tile");
    }

    private Intent next(android.app.Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void notificationWhileAwayShowsASystemNotificationThatOpensTheMessageCenter() throws Exception {
        startServer("{}");
        appClosed();
        notification("alert", "您有一条新消息", "message", map("title", "新功能上线", "content", "可以设置作业时间了"));
        // a newer notification of another kind leaves this one's target as it was
        notification("alert", "孩子提交了新账单", "model", "bills");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).size() == 2);
        Notification shown = shadowOf(nm).getNotification(22); // the message center's id
        assertEquals("您有一条新消息", shadowOf(shown).getContentText().toString());
        assertEquals(1, stored().size());

        // tapping it opens the home screen, which opens the message center
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        ParentActivity home = open(ParentActivity.class, tap);
        Intent center = next(home);
        assertEquals(MessageCenterActivity.class.getName(), center.getComponent().getClassName());
        MessageCenterActivity list = open(MessageCenterActivity.class, center);
        assertTrue(texts(list).contains("新功能上线"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.msg_item_alert).getVisibility());
    }

    @Test
    public void messageCenterFromMoreListsReadsOpensAndDeletes() throws Exception {
        startServer("{}");
        ParentActivity home = open(ParentActivity.class, new Intent(app, ParentActivity.class));
        View setting = tile(home, R.id.parent_setting_alert);
        View settingDot = setting.findViewById(R.id.parent_setting_alert);
        assertEquals(View.INVISIBLE, settingDot.getVisibility());
        notification("alert", "新消息", "message", map("title", "作业模式", "content", "可以设置作业时间了"));
        waitFor(() -> stored().size() == 1);
        notification("alert", "新活动", "message", map("title", "暑期活动", "h5", "http://127.0.0.1/summer"));
        waitFor(() -> stored().size() == 2);
        assertEquals(View.VISIBLE, settingDot.getVisibility());

        setting.performClick();
        Intent moreIntent = next(home);
        assertEquals(MoreActivity.class.getName(), moreIntent.getComponent().getClassName());
        MoreActivity more = open(MoreActivity.class, moreIntent);
        assertEquals(View.VISIBLE, more.findViewById(R.id.message_center_alert).getVisibility());
        more.findViewById(R.id.rl_message).performClick();
        Intent centerIntent = next(more);
        assertEquals(MessageCenterActivity.class.getName(), centerIntent.getComponent().getClassName());
        MessageCenterActivity center = open(MessageCenterActivity.class, centerIntent);

        ListView rows = center.findViewById(R.id.msg_lv);
        assertEquals(2, rows.getChildCount());
        // newest first: the page, then the text
        View page = rows.getChildAt(0);
        View text = rows.getChildAt(1);
        assertTrue(texts(center).indexOf("暑期活动") < texts(center).indexOf("作业模式"));

        text.findViewById(R.id.rl_msg).performClick();
        Intent content = next(center);
        assertEquals(MsgContentActivity.class.getName(), content.getComponent().getClassName());
        assertTrue(texts(open(MsgContentActivity.class, content)).contains("可以设置作业时间了"));
        assertEquals(View.INVISIBLE, text.findViewById(R.id.msg_item_alert).getVisibility());

        page.findViewById(R.id.rl_msg).performClick();
        Intent h5 = next(center);
        assertEquals(H5MsgActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("http://127.0.0.1/summer", h5.getStringExtra("url"));

        String saved = app.getSharedPreferences("MassageCenterData", Context.MODE_PRIVATE).getString("data", "");
        assertFalse(saved, saved.contains("\"isLook\":false"));

        // a long press asks, then deletes
        text.findViewById(R.id.rl_msg).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        saved = app.getSharedPreferences("MassageCenterData", Context.MODE_PRIVATE).getString("data", "");
        assertTrue(saved.contains("暑期活动"));
        assertFalse(saved.contains("作业模式"));
    }

    @Test
    public void billNotificationLightsTheWalletOrOpensItFromTheSystemNotification() throws Exception {
        startServer("{}");
        ParentUserManager.getInstance().saveChildPlatForm(1);
        ParentActivity home = open(ParentActivity.class, new Intent(app, ParentActivity.class));
        View walletDot = tile(home, R.id.parent_wallet_alert).findViewById(R.id.parent_wallet_alert);
        assertEquals(View.INVISIBLE, walletDot.getVisibility());
        notification("alert", "孩子提交了新账单", "model", "bills");
        waitFor(() -> walletDot.getVisibility() == View.VISIBLE);
        assertTrue(stored().isEmpty());

        appClosed();
        notification("alert", "孩子又提交了账单", "model", "bills");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).size() == 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("孩子又提交了账单", shadowOf(shown).getContentText().toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DorsatiaWalletActivity.class, tap.getSerializableExtra("notifyClass"));
    }

    @Test
    public void iosSetupReminderShowsOnceOnTheHomeScreen() throws Exception {
        startServer("{}");
        ParentUserManager.getInstance().saveChildPlatForm(1);
        ParentActivity home = open(ParentActivity.class, new Intent(app, ParentActivity.class));
        notification("alert", "新消息", "dialog", map("isKnow", 2),
                "message", map("title", "请配置孩子苹果设备防卸载", "content", "打开设置-屏幕使用时间"));
        waitFor(() -> stored().size() == 1);
        assertNull(shadowOf(home).getNextStartedActivity());

        // shown with the next message
        notification("alert", "新消息", "message", map("title", "作业模式", "content", "可以设置作业时间了"));
        Intent reminder = next(home);
        assertEquals(DialogActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals("请配置孩子苹果设备防卸载", reminder.getStringExtra("Alart"));
        assertEquals("打开设置-屏幕使用时间", reminder.getStringExtra("Content"));

        // and only once; a dialog notice of another title opens its own dialog at once
        notification("alert", "新消息", "dialog", map("isKnow", 2),
                "message", map("title", "服务升级", "content", "今晚22点升级"));
        waitFor(() -> stored().size() == 3);
        Intent notice = shadowOf(home).getNextStartedActivity();
        assertEquals("服务升级", notice.getStringExtra("Alart"));
        assertNull(shadowOf(home).getNextStartedActivity());
        open(DialogActivity.class, notice);
        assertTrue(HeartbeatTest.dialogTexts().contains("今晚22点升级"));
    }
}
