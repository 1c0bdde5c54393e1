package com.briviro.dorsatia.parent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.base.utils.third.EventErrorCode;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.view.DialogActivity;
import com.briviro.dorsatia.parent.bills.bean.Bill;
import com.briviro.dorsatia.parent.bills.ui.WalletConfirmActivity;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.PaycardBean;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.ui.activitys.MoreActivity;
import com.briviro.dorsatia.parent.ui.activitys.RechargeCardActivity;
import com.briviro.dorsatia.parent.vip.ConfirmOrderActivity;
import com.briviro.dorsatia.parent.vip.ContactClientActivity;
import com.briviro.dorsatia.parent.vip.OrderListActivity;
import com.briviro.dorsatia.parent.vip.VipCenterActivity;
import com.briviro.dorsatia.parent.vip.VipPayActivity;
import com.briviro.dorsatia.parent.vip.bean.OrderInfo;
import com.briviro.dorsatia.parent.vip.bean.VipInfo;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.briviro.kcparent.wxapi.WXPayEntryActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership, plans and orders, paying, the order list, recharge cards, customer service, membership dialogs. */
public class VipTest extends AppTest {

    /** When the membership a test grants ends, and how the app shows it. */
    private static final long EXPIRES = 4102444800000L;
    private static final String UNTIL = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(EXPIRES);

    private static final String PICTURE = "http://127.0.0.1:" + TestApplication.PORT + "/pic";

    private static final String SHOP = "{\"files\":{\"pic\":\"\"},"
            + "\"member/recharge/setmeals\":{\"setMeals\":["
            + "{\"setMealId\":1,\"setMealName\":\"月卡\",\"originalPrice\":30,\"isAvailable\":1},"
            + "{\"setMealId\":2,\"setMealName\":\"年卡\",\"originalPrice\":300,\"discountPrice\":198,\"setMealDescribe\":\"限时优惠\",\"isAvailable\":1}]},"
            + "\"member/pay/channels\":{\"channels\":["
            + "{\"channelId\":1,\"channelName\":\"支付宝\"},{\"channelId\":2,\"channelName\":\"微信支付\"},{\"channelId\":10,\"channelName\":\"充值卡\"}]},"
            + "\"activity/activities\":{\"activities\":["
            + "{\"id\":\"a1\",\"activityUrl\":\"" + PICTURE + "\",\"clickUrl\":\"http://127.0.0.1/a1\",\"jumpType\":2},"
            + "{\"id\":\"a2\",\"activityUrl\":\"" + PICTURE + "\",\"clickUrl\":\"http://127.0.0.1/a2\",\"jumpType\":2}]},"
            + "\"bills\":[{\"billId\":\"b1\",\"status\":0,\"bonuspoint\":\"5\",\"subject\":{\"name\":\"作业\"}}]}";

    @Before
    public void loggedIn() {
        ParentUserManager.getInstance().saveParentUsername("13800000003");
        ParentUserManager.getInstance().saveChildDeviceId("child-1");
        PayTask.setNextResult(null);
        WXAPIFactory.setWXAppInstalled(false);
    }

    private Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An order as VipPayActivity makes it and hands it to ConfirmOrderActivity. */
    private Intent order(int setMealId, int channelId) throws Exception {
        Map<String, Integer> map = new HashMap<>();
        map.put("setMealId", setMealId);
        map.put("channelId", channelId);
        OrderInfo order = ParentNetUtil.getApi().submitOrder(map).execute().body();
        order.setChannelId(channelId);
        return new Intent().putExtra("order", order);
    }

    private JsonObject serverOrder(int index) {
        return server.state("member/orders").getAsJsonArray().get(index).getAsJsonObject();
    }

    /** The app's own dialog (not the progress one) once it shows. */
    private Dialog dialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void moreShowsTheMembershipAndOpensTheMemberCenter() throws Exception {
        startServer(SHOP);
        server.addCard("card-1", "pw-1", EXPIRES);
        MoreActivity more = start(MoreActivity.class, null);
        more.findViewById(R.id.rl_vip).performClick();
        Intent open = next(more);
        assertEquals(VipCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, ((VipInfo) open.getSerializableExtra("vipInfo")).getStatus());
        VipCenterActivity center = start(VipCenterActivity.class, open);
        assertEquals("会员中心", text(center, R.id.tv_head_title));
        assertEquals("", text(center, R.id.tv_vip_time));

        // a member now, through a recharge card as RechargeCardActivity redeems it
        PaycardBean card = new PaycardBean();
        card.setCardNumber("card-1");
        card.setCardPassword("pw-1");
        ParentNetUtil.getApi().payCard(card).execute();
        more = start(MoreActivity.class, null);
        TextView state = more.findViewById(R.id.tv_vip_state);
        waitFor(() -> "已开通".equals(state.getText().toString()));
        more.findViewById(R.id.rl_vip).performClick();
        center = start(VipCenterActivity.class, next(more));
        assertEquals("有效期至 " + UNTIL, text(center, R.id.tv_vip_time));
    }

    @Test
    public void choosingAPlanAndAChannelMakesAnOrder() throws Exception {
        startServer(SHOP);
        VipCenterActivity center = start(VipCenterActivity.class, new Intent());
        center.findViewById(R.id.bt_vip_Pay).performClick();
        Intent open = next(center);
        assertEquals(VipPayActivity.class.getName(), open.getComponent().getClassName());

        VipPayActivity pay = start(VipPayActivity.class, open);
        ListView plans = pay.findViewById(R.id.lv_vip_plan);
        ListView channels = pay.findViewById(R.id.lv_vip_pay_channel);
        waitFor(() -> channels.getAdapter().getCount() == 3);
        assertEquals(2, plans.getAdapter().getCount());
        SliderLayout slider = pay.findViewById(R.id.slider);
        assertTrue(slider.isShown());
        assertTrue(texts(pay).contains("年卡"));
        assertTrue(texts(pay).contains("198.0元"));

        plans.performItemClick(plans.getChildAt(1), 1, 1);
        channels.performItemClick(channels.getChildAt(1), 1, 1);
        pay.findViewById(R.id.bt_vip_submit).performClick();
        Intent confirm = next(pay);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        JsonObject order = serverOrder(0);
        assertEquals(2, order.getAsJsonObject("setMeal").get("setMealId").getAsInt());
        assertEquals("微信支付", order.get("channelName").getAsString());
        assertEquals(1, order.get("orderStatus").getAsInt());
        OrderInfo info = (OrderInfo) confirm.getSerializableExtra("order");
        assertEquals(order.get("orderId").getAsString(), info.getOrderId());
        assertEquals(2, info.getChannelId());
    }

    @Test
    public void anOrderPaidThroughTheStandInsStaysUnpaid() throws Exception {
        startServer(SHOP);
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, order(2, 1));
        String orderId = serverOrder(0).get("orderId").getAsString();
        assertEquals(orderId, text(confirm, R.id.tv_order_id));
        assertEquals("00:30:00", text(confirm, R.id.tv_countdown));
        idleFor(1000);
        assertEquals("00:29:59", text(confirm, R.id.tv_countdown));

        Button pay = confirm.findViewById(R.id.btn_pay);
        pay.performClick();
        assertFalse(pay.isEnabled());
        waitFor(pay::isEnabled);
        assertEquals("您已取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverOrder(0).get("orderStatus").getAsInt());
        assertEquals(0, ParentNetUtil.getApi().getVipInfo().execute().body().getStatus());
        assertFalse(confirm.isFinishing());

        // the time to pay runs out
        for (int minute = 0; minute <= 30; minute++) {
            idleFor(60 * 1000);
        }
        assertTrue(confirm.findViewById(R.id.tv_use_up).isShown());
        assertFalse(pay.isEnabled());
    }

    @Test
    public void anOrderTheTestMarksPaidOpensTheResultAndUpdatesTheMemberCenter() throws Exception {
        startServer(SHOP);
        VipCenterActivity center = start(VipCenterActivity.class, new Intent().putExtra("vipInfo", new VipInfo()));
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, order(1, 1));
        server.setPaid(serverOrder(0).get("orderId").getAsString(), EXPIRES);
        PayTask.setNextResult(Collections.singletonMap("resultStatus", "9000"));
        confirm.findViewById(R.id.btn_pay).performClick();
        Intent result = next(confirm);
        assertEquals(H5MsgActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("支付成功", result.getStringExtra("title"));
        assertTrue(confirm.isFinishing());
        assertEquals("有效期至 " + UNTIL, text(center, R.id.tv_vip_time));
    }

    @Test
    public void weChatPayNeedsWeChatAndSendsTheServersPrepayOrder() throws Exception {
        startServer(SHOP);
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, order(1, 2));
        confirm.findViewById(R.id.btn_pay).performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

        WXAPIFactory.setWXAppInstalled(true);
        confirm.findViewById(R.id.btn_pay).performClick();
        PayReq req = (PayReq) WXAPIFactory.getLastReq();
        assertEquals("prepay" + serverOrder(0).get("orderId").getAsString(), req.prepayId);
        assertFalse(confirm.findViewById(R.id.btn_pay).isEnabled());

        // WeChat hands its answer to WXPayEntryActivity; the order, asked again, is still unpaid
        BaseResp answer = new BaseResp() { };
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class, WXAPIFactory.respIntent(confirm, WXPayEntryActivity.class, answer)).setup();
        waitFor(() -> confirm.findViewById(R.id.btn_pay).isEnabled());
        assertEquals(1, serverOrder(0).get("orderStatus").getAsInt());
    }

    @Test
    public void cancellingAnOrderShowsItCancelledAndPayingAgainOpensIt() throws Exception {
        startServer(SHOP);
        order(1, 1);
        order(2, 1);
        VipCenterActivity center = start(VipCenterActivity.class, new Intent());
        center.findViewById(R.id.tv_head_right).performClick();
        Intent open = next(center);
        assertEquals(OrderListActivity.class.getName(), open.getComponent().getClassName());
        OrderListActivity list = start(OrderListActivity.class, open);
        ListView orders = list.findViewById(R.id.lv_order);
        waitFor(() -> orders.getAdapter().getCount() == 2);
        idleFor(100);
        TextView status = orders.getChildAt(0).findViewById(R.id.tv_status);
        assertEquals("待支付", status.getText().toString());

        orders.getChildAt(0).findViewById(R.id.btn_cancle).performClick();
        waitFor(() -> "已取消".equals(status.getText().toString()));
        assertEquals(3, serverOrder(0).get("orderStatus").getAsInt());
        assertFalse(orders.getChildAt(0).findViewById(R.id.rl_btn).isShown());

        orders.getChildAt(1).findViewById(R.id.btn_go_pay).performClick();
        Intent again = next(list);
        assertEquals(ConfirmOrderActivity.class.getName(), again.getComponent().getClassName());
        OrderInfo info = (OrderInfo) again.getSerializableExtra("order");
        assertEquals(serverOrder(1).get("orderId").getAsString(), info.getOrderId());
        assertTrue(info.getAlipayParams().contains(info.getOrderId()));
    }

    /** The recharge card row of VipPayActivity's channels. */
    private RechargeCardActivity rechargeCard() throws Exception {
        VipPayActivity pay = start(VipPayActivity.class, new Intent());
        ListView channels = pay.findViewById(R.id.lv_vip_pay_channel);
        waitFor(() -> channels.getAdapter().getCount() == 3);
        channels.performItemClick(channels.getChildAt(2), 2, 2);
        Intent open = next(pay);
        assertEquals(RechargeCardActivity.class.getName(), open.getComponent().getClassName());
        return start(RechargeCardActivity.class, open);
    }

    private static void enter(RechargeCardActivity recharge, String number, String password) {
        ((TextView) recharge.findViewById(R.id.edt_recharge_account)).setText(number);
        ((TextView) recharge.findViewById(R.id.edt_recharge_pwd)).setText(password);
        recharge.findViewById(R.id.bt_recharge_shure).performClick();
    }

    @Test
    public void aWrongCardNumberIsRefusedWithTheServersMessage() throws Exception {
        startServer(SHOP);
        server.addCard("card-1", "pw-1", EXPIRES);
        RechargeCardActivity recharge = rechargeCard();
        enter(recharge, "card-2", "pw-1");
        waitFor(() -> "充值卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ParentNetUtil.getApi().getVipInfo().execute().body().getStatus());
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void aValidCardMakesAMemberAndOpensTheMemberCenter() throws Exception {
        startServer(SHOP);
        server.addCard("card-1", "pw-1", EXPIRES);
        RechargeCardActivity recharge = rechargeCard();
        enter(recharge, "card-1", "pw-1");
        Dialog done = dialog();
        assertTrue(((TextView) done.findViewById(R.id.tv_message)).getText().toString().endsWith("有效期至" + UNTIL));
        assertEquals(1, ParentNetUtil.getApi().getVipInfo().execute().body().getStatus());
        done.findViewById(R.id.tv_yes).performClick();
        assertEquals(VipCenterActivity.class.getName(), next(recharge).getComponent().getClassName());
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void customerServiceCallsTheSupportLine() throws Exception {
        startServer(SHOP);
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, order(1, 1));
        confirm.findViewById(R.id.tv_contact_client).performClick();
        Intent open = next(confirm);
        assertEquals(ContactClientActivity.class.getName(), open.getComponent().getClassName());
        ContactClientActivity contact = start(ContactClientActivity.class, open);
        contact.findViewById(R.id.ll_phone).performClick();
        Intent call = next(contact);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void aMembersFeatureOffersMembershipWhichOpensThePlans() throws Exception {
        startServer(SHOP);
        Bill bill = GsonUtils.fromJson("{\"billId\":\"b1\",\"status\":0,\"bonuspoint\":\"5\",\"subject\":{\"name\":\"作业\"}}", Bill.class);
        WalletConfirmActivity confirm = start(WalletConfirmActivity.class, new Intent().putExtra("msg", bill).putExtra("position", 0));
        confirm.findViewById(R.id.bt_config_ok).performClick();
        // the server answers 17; ParentErrorPatch opens the membership dialog
        Intent open = next(confirm);
        assertEquals(DialogActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(confirm.getString(R.string.wallet_chage_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.state("bills").getAsJsonArray().get(0).getAsJsonObject().get("status").getAsInt());

        DialogActivity gate = start(DialogActivity.class, open);
        Dialog dialog = dialog();
        assertEquals("此为会员功能", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        TextView join = dialog.findViewById(R.id.tv_yes);
        assertEquals("成为会员", join.getText().toString());
        join.performClick();
        assertEquals(VipPayActivity.class.getName(), next(gate).getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    /** A server error as RetrofitCallbck posts it for the app's ParentErrorPatch; returns the dialog it opens. */
    private DialogActivity serverError(int code, String content, String description) throws InterruptedException {
        RetrofitThrowable error = new RetrofitThrowable();
        error.setErrorCode(code);
        error.setContent(content);
        error.setErrorDescription(description);
        EventBus.getDefault().post(new EventErrorCode(403, error));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), open.getComponent().getClassName());
        return start(DialogActivity.class, open);
    }

    @Test
    public void renewalDialogOpensTheMemberPageAndGoldDialogSharesToWeChatMoments() throws Exception {
        startServer(SHOP);
        DialogActivity renew = serverError(18, "会员已到期", null);
        Dialog dialog = dialog();
        assertEquals("继续使用", ((TextView) dialog.findViewById(R.id.tv_no)).getText().toString());
        assertEquals("续费", ((TextView) dialog.findViewById(R.id.tv_yes)).getText().toString());
        dialog.findViewById(R.id.tv_vip).performClick();
        Intent page = next(renew);
        assertEquals(H5MsgActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/activities/member/index.html?id=1"));
        assertTrue(renew.isFinishing());

        WXAPIFactory.setWXAppInstalled(true);
        DialogActivity gold = serverError(19, "解锁黄金会员",
                "http://127.0.0.1/gold?shareUrl=http://127.0.0.1/s&shareContent=c&shareImgUrl=http://127.0.0.1/i.png");
        dialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ((UMServiceFactory.ShareReq) WXAPIFactory.getLastReq()).platform);
        assertTrue(gold.isFinishing());
    }
}
