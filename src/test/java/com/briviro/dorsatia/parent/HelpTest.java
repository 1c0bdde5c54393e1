package com.briviro.dorsatia.parent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.briviro.dorsatia.base.activity.DemoActivity;
import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.activity.ProtocolActivity;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.utils.third.EventErrorCode;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.view.DialogActivity;
import com.briviro.dorsatia.parent.managers.ManualManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.taskcenter.ui.TaskListActivity;
import com.briviro.dorsatia.parent.ui.activitys.AboutKidActivity;
import com.briviro.dorsatia.parent.ui.activitys.CommonActivity;
import com.briviro.dorsatia.parent.ui.activitys.ControlExplainActivity;
import com.briviro.dorsatia.parent.ui.activitys.MoreActivity;
import com.briviro.dorsatia.parent.ui.activitys.OffLineActivity;
import com.briviro.dorsatia.parent.ui.activitys.OffLineRemindActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentAppControlHomeActivity;
import com.briviro.dorsatia.parent.ui.activitys.ShowWebActivity;
import com.briviro.dorsatia.parent.ui.activitys.UmengFeedBackActivity;
import com.briviro.dorsatia.parent.ui.activitys.UserHelpActivity;
import com.briviro.kcparent.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help manuals, web pages, About, task center, share, feedback, offline help, control principles. */
public class HelpTest extends AppTest {

    private static final String MANUALS = "{\"deviceId\":\"child1\",\"settings/faq/manuals\":{\"manuals\":["
            + "{\"title\":\"管控设置\",\"url\":\"http://help.example/control.html\",\"orderby\":2,\"notification\":0},"
            + "{\"title\":\"第一次使用\",\"url\":\"http://help.example/first.html\",\"orderby\":1,\"notification\":1}]}}";

    @After
    public void noWeChat() {
        WXAPIFactory.setWXAppInstalled(false);
    }

    private Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String loaded(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** The HTTP status with which the server stand-in answers a page's address. */
    private static int served(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    private static void bound() {
        ParentUserManager.getInstance().saveParentUsername("13800000001");
        ParentUserManager.getInstance().saveChildDeviceId("child1");
    }

    private UserHelpActivity openManuals() throws Exception {
        UserHelpActivity help = Robolectric.buildActivity(UserHelpActivity.class).setup().get();
        ListView list = help.findViewById(R.id.help_lv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return help;
    }

    @Test
    public void manualsListOpensAnEntrysPage() throws Exception {
        bound();
        startServer(MANUALS);
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class).setup().get();
        assertTrue(texts(common).contains("使用帮助"));
        common.findViewById(R.id.rl_user_help).performClick();
        assertEquals(UserHelpActivity.class.getName(), next(common).getComponent().getClassName());

        UserHelpActivity help = openManuals();
        ListView list = help.findViewById(R.id.help_lv);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("第一次使用", ((TextView) first.findViewById(R.id.tv_help_content)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.message_alert).getVisibility());
        first.findViewById(R.id.rl_help).performClick();
        Intent page = next(help);
        assertEquals(ShowWebActivity.class.getName(), page.getComponent().getClassName());

        ShowWebActivity web = Robolectric.buildActivity(ShowWebActivity.class, page).setup().get();
        assertEquals("http://help.example/first.html?childDeviceId=child1", loaded(web, R.id.wv_show_web));
        assertTrue(texts(web).contains("第一次使用"));
    }

    @Test
    public void readingAManualClearsItsNewMark() throws Exception {
        bound();
        startServer(MANUALS);
        UserHelpActivity help = openManuals();
        assertTrue(new ManualManager(help).isShowed());
        ListView list = help.findViewById(R.id.help_lv);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_help).performClick();
        Intent page = next(help);

        ShowWebActivity web = Robolectric.buildActivity(ShowWebActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.wv_show_web);
        shadowOf(view).getWebViewClient().onPageFinished(view, loaded(web, R.id.wv_show_web));
        shadowOf(help).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertFalse(new ManualManager(help).isShowed());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.message_alert).getVisibility());
    }

    @Test
    public void instructionsFaqAndShareOpenTheirPages() throws Exception {
        startServer("{}");
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class).setup().get();
        common.findViewById(R.id.rl_problem).performClick();
        Intent faq = next(common);
        ShowWebActivity web = Robolectric.buildActivity(ShowWebActivity.class, faq).setup().get();
        assertEquals(GlobalVar.host + "/faq/index.html", loaded(web, R.id.wv_show_web));
        assertEquals(200, served(loaded(web, R.id.wv_show_web)));
        assertTrue(texts(web).contains("常见问题"));

        common.findViewById(R.id.rl_instructions).performClick();
        Intent instructions = next(common);
        assertEquals("使用说明", instructions.getStringExtra("title"));
        assertEquals("http://www.parentapp.example/instru/instruction.html", instructions.getStringExtra("URL"));

        common.findViewById(R.id.wx_share).performClick();
        Intent share = next(common);
        assertEquals(H5MsgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://dev.app.example/activities/member/index.html?id=1", share.getStringExtra("url"));
    }

    @Test
    public void recommendedPhonesPageOpensFromMoreAndFromOfflineHelp() throws Exception {
        bound();
        startServer("{}");
        String page = GlobalVar.host + "/recommendPhone/recommendPhone.html";
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.rl_recomend_model).performClick();
        Intent phones = next(more);
        H5MsgActivity h5 = Robolectric.buildActivity(H5MsgActivity.class, phones).setup().get();
        assertEquals(page, loaded(h5, R.id.wv_h5));
        assertEquals(200, served(page));

        OffLineActivity offline = Robolectric.buildActivity(OffLineActivity.class).setup().get();
        offline.findViewById(R.id.tv_third).performClick();
        assertEquals(page, next(offline).getStringExtra("url"));
    }

    @Test
    public void aboutShowsTheVersionAgreementAndQqGroup() throws Exception {
        startServer("{}");
        AboutKidActivity about = Robolectric.buildActivity(AboutKidActivity.class).setup().get();
        assertTrue(texts(about).contains("v2.4.19"));
        assertFalse(texts(about).contains("调试"));
        about.findViewById(R.id.rl_protocol).performClick();
        Intent protocol = next(about);
        assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        Robolectric.buildActivity(ProtocolActivity.class, protocol).setup();

        about.findViewById(R.id.qq1).performClick();
        assertTrue(next(about).getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));

        about.findViewById(R.id.call_me).performClick();
        assertEquals("权限未开，请手动拨打", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        about.findViewById(R.id.call_me).performClick();
        Intent call = next(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-55501234", call.getDataString());
    }

    @Test
    public void fiveTapsOnTheVersionOpenTheDebugScreen() throws Exception {
        startServer("{}");
        AboutKidActivity about = Robolectric.buildActivity(AboutKidActivity.class).setup().get();
        View version = about.findViewById(R.id.rl_version);
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        idleFor(2100);
        assertEquals(View.GONE, about.findViewById(R.id.tv_test).getVisibility());
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        idleFor(2100);
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_test).getVisibility());
        about.findViewById(R.id.tv_test).performClick();
        Intent debug = next(about);
        assertEquals(DemoActivity.class.getName(), debug.getComponent().getClassName());

        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, debug).setup().get();
        assertEquals(GlobalVar.url, ((EditText) demo.findViewById(R.id.et_host)).getText().toString());
        ((RadioButton) demo.findViewById(R.id.rb_2)).setChecked(true);
        assertTrue(GlobalVar.showMonitorLog);
        ((RadioButton) demo.findViewById(R.id.rb_1)).setChecked(true);
        assertFalse(GlobalVar.showMonitorLog);
    }

    @Test
    public void logIsSentAtMostOnceAMinute() throws Exception {
        startServer("{}");
        ParentUserManager.getInstance().saveParentUsername("13800000001");
        AboutKidActivity about = Robolectric.buildActivity(AboutKidActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.rl_version).performClick();
        }
        idleFor(2100);
        about.findViewById(R.id.tv_upload_log).performClick();
        Intent chooser = next(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("日志 13800000001", send.getStringExtra(Intent.EXTRA_SUBJECT));

        about.findViewById(R.id.tv_upload_log).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您的发信频率过快"));
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void taskCenterListsTheStandInsTasks() throws Exception {
        startServer("{\"share/tasks\":{\"tasks\":["
                + "{\"activityName\":\"分享得会员\",\"activityUrl\":\"http://task.example/1.html\",\"shareBillId\":\"b1\"},"
                + "{\"activityName\":\"邀请好友\",\"activityUrl\":\"http://task.example/2.html\",\"shareBillId\":\"b2\"}]}}");
        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        GridView grid = tasks.findViewById(R.id.task_grid);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("邀请好友", ((TextView) second.findViewById(R.id.task_item_tv)).getText().toString());
        second.findViewById(R.id.task_item_iv).performClick();
        Intent page = next(tasks);
        assertEquals("http://task.example/2.html", page.getStringExtra("url"));
        assertEquals("b2", page.getStringExtra("shareBillId"));
        H5MsgActivity h5 = Robolectric.buildActivity(H5MsgActivity.class, page).setup().get();
        assertEquals("http://task.example/2.html", loaded(h5, R.id.wv_h5));
    }

    @Test
    public void taskCenterShowsTheFailurePageWhenTheServerIsDown() throws Exception {
        serverDown();
        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        View fail = tasks.findViewById(R.id.task_fail);
        waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tasks.findViewById(R.id.task_rl).getVisibility());
    }

    @Test
    public void goldMemberShareToWeChatIsReported() throws Exception {
        startServer("{}");
        WXAPIFactory.setWXAppInstalled(true);
        Application app = RuntimeEnvironment.getApplication();
        RetrofitThrowable gate = new RetrofitThrowable();
        gate.setErrorCode(19);
        gate.setContent("解锁黄金会员后可使用");
        gate.setErrorDescription("http://dev.app.example/gold.html?shareUrl=http://dev.app.example/s.html"
                + "&shareContent=学生手机管控&shareImgUrl=http://dev.app.example/i.png");
        EventBus.getDefault().post(new EventErrorCode(400, gate));
        Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, dialogIntent).setup().get();
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.tv_yes).performClick();
        assertTrue(dialog.isFinishing());
        UMServiceFactory.ShareReq req = (UMServiceFactory.ShareReq) WXAPIFactory.getLastReq();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, req.platform);

        BaseResp ok = new BaseResp() {
        };
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                WXAPIFactory.respIntent(app, WXEntryActivity.class, ok)).setup().get();
        assertTrue(entry.isFinishing());
        waitFor(() -> server.state("share/friendcircle").isJsonPrimitive());
        assertEquals(1, server.state("share/friendcircle").getAsInt());
    }

    @Test
    public void feedbackShowsTheMessageAndTheReply() throws Exception {
        UmengFeedBackActivity feedback = Robolectric.buildActivity(UmengFeedBackActivity.class).setup().get();
        ListView list = feedback.findViewById(R.id.fb_reply_list);
        int before = list.getAdapter().getCount();
        ((EditText) feedback.findViewById(R.id.fb_send_content)).setText("孩子的手机收不到消息");
        feedback.findViewById(R.id.fb_send_btn).performClick();
        assertEquals(before + 1, list.getAdapter().getCount());
        View mine = list.getAdapter().getView(before, null, list);
        assertEquals("孩子的手机收不到消息", ((TextView) mine.findViewById(R.id.tv_reply_content)).getText().toString());
        idleFor(2100);
        assertEquals(before + 2, list.getAdapter().getCount());
        View reply = list.getAdapter().getView(before + 1, null, list);
        assertTrue(((TextView) reply.findViewById(R.id.tv_reply_content)).getText().toString().startsWith("您好！"));
    }

    @Test
    public void offlineLabelOnTheHomeScreenOpensTheOfflineHelp() throws Exception {
        bound();
        startServer("{\"deviceId\":\"child1\",\"device/child/info\":{\"offline\":1,\"commandStatus\":1}}");
        ParentActivity home = Robolectric.buildActivity(ParentActivity.class).setup().get();
        TextView label = home.findViewById(R.id.tv_child_screen);
        waitFor(() -> label.getText().toString().startsWith("离线"));
        label.performClick();
        Intent page = next(home);
        assertEquals(H5MsgActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(GlobalVar.host + "/faq/offline/network.html", page.getStringExtra("url"));
        assertEquals(200, served(page.getStringExtra("url")));
    }

    @Test
    public void offlineChecklistStepsThroughTheServersPages() throws Exception {
        bound();
        startServer("{\"settings/faq/offline/checkitems\":{\"checkitems\":["
                + "{\"title\":\"检查网络\",\"url\":\"http://help.example/net.html\"},"
                + "{\"title\":\"检查设置\",\"url\":\"http://help.example/set.html\"}]}}");
        OffLineRemindActivity remind = Robolectric.buildActivity(OffLineRemindActivity.class).setup().get();
        TextView title = remind.findViewById(R.id.show_off_title);
        waitFor(() -> "检查网络".equals(title.getText().toString()));
        assertEquals("http://help.example/net.html", loaded(remind, R.id.show_off_view));
        remind.findViewById(R.id.tv_off_next).performClick();
        assertEquals("检查设置", title.getText().toString());
        assertEquals("http://help.example/set.html", loaded(remind, R.id.show_off_view));
        remind.findViewById(R.id.tv_off_next).performClick();
        assertEquals(View.VISIBLE, remind.findViewById(R.id.add_qq_layout).getVisibility());
        assertEquals("完成", ((TextView) remind.findViewById(R.id.tv_off_next)).getText().toString());
        remind.findViewById(R.id.tv_off_next).performClick();
        assertTrue(remind.isFinishing());
    }

    @Test
    public void controlPrinciplesOpenFromTheAppControlHome() throws Exception {
        bound();
        ParentUserManager.getInstance().saveChildPlatForm(1);
        startServer("{\"deviceId\":\"child1\",\"clientType\":1}");
        ParentAppControlHomeActivity home = Robolectric.buildActivity(ParentAppControlHomeActivity.class).setup().get();
        home.findViewById(R.id.img_yuanze).performClick();
        Intent principles = next(home);
        assertEquals(ControlExplainActivity.class.getName(), principles.getComponent().getClassName());
        ControlExplainActivity explain = Robolectric.buildActivity(ControlExplainActivity.class, principles).setup().get();
        assertTrue(texts(explain).contains("管控原则"));
    }
}
