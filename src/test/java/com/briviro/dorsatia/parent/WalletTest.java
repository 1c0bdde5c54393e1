package com.briviro.dorsatia.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.view.indicator.IconPageIndicator;
import com.briviro.dorsatia.base.view.indicator.ShowPicturesActivity;
import com.briviro.dorsatia.base.view.timepicker.CustomTimePicker2;
import com.briviro.dorsatia.base.view.wheel.WheelView;
import com.briviro.dorsatia.parent.bills.manager.BillBufferManager;
import com.briviro.dorsatia.parent.bills.ui.DeleteCoinActivity;
import com.briviro.dorsatia.parent.bills.ui.DorsatiaWalletActivity;
import com.briviro.dorsatia.parent.bills.ui.WalletConfirmActivity;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.PaycardBean;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.ui.activitys.CommonActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentExchangeRuleActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The child's bills, confirming them, taking coins, the exchange rule, a bill's pictures. */
public class WalletTest extends AppTest {

    @Before
    public void loggedInWithChild() {
        ParentUserManager.getInstance().saveParentUsername("13800000002");
        ParentUserManager.getInstance().saveChildDeviceId("child-1");
        BillBufferManager.getInstance().setBills(new ArrayList<>());
    }

    private Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A bill of the child's as the server lists it (bonus points as text). */
    private static String bill(int id, int status, int points, String extra) {
        return "{\"billId\":\"b" + id + "\",\"billMd5\":\"m" + id + "\",\"status\":" + status
                + ",\"bonuspoint\":\"" + points + "\",\"createTime\":" + System.currentTimeMillis()
                + ",\"subject\":{\"name\":\"作业" + id + "\"},\"description\":\"第" + id + "条\"" + extra + "}";
    }

    /** count bills of 5 points: the first waits for the parent, the others are confirmed. */
    private static String bills(int count) {
        StringBuilder b = new StringBuilder("{\"bills\":[");
        for (int i = 1; i <= count; i++) {
            b.append(i > 1 ? "," : "").append(bill(i, i == 1 ? 0 : 1, 5, ""));
        }
        return b.append("]}").toString();
    }

    private static JsonObject serverBill(JsonElement bills, String billId) {
        for (JsonElement b : bills.getAsJsonArray()) {
            if (billId.equals(b.getAsJsonObject().get("billId").getAsString())) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    /** The wallet as the home grid opens it, once its first page has come. */
    private DorsatiaWalletActivity wallet() throws InterruptedException {
        DorsatiaWalletActivity wallet = Robolectric.buildActivity(DorsatiaWalletActivity.class, new Intent()).setup().get();
        ListView list = wallet.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() > 2);
        return wallet;
    }

    private static String score(Activity wallet) {
        return ((TextView) wallet.findViewById(R.id.cover_clock)).getText().toString();
    }

    /** The n-th bill's row (0: the newest). */
    private static View row(Activity wallet, int n) {
        ListView list = wallet.findViewById(R.id.list_view);
        list.setSelection(n + 1);
        shadowOf(list).populateItems();
        return list.getChildAt(n + 1 - list.getFirstVisiblePosition());
    }

    /** Membership through a recharge card, as RechargeCardActivity redeems it. */
    private void becomeMember() throws Exception {
        server.addCard("card-1", "pw-1", System.currentTimeMillis() + 86400000L);
        PaycardBean card = new PaycardBean();
        card.setCardNumber("card-1");
        card.setCardPassword("pw-1");
        ParentNetUtil.getApi().payCard(card).execute();
    }

    @Test
    public void walletShowsBillsPageByPageWithTotalAndClearsUnreadMark() throws Exception {
        startServer(bills(12));
        SharedPreferencesUtils.putValue("HAS_UNREAD_BILL", true);
        DorsatiaWalletActivity wallet = wallet();
        ListView list = wallet.findViewById(R.id.list_view);
        // header, the first page of 10, footer
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("55", score(wallet));
        assertTrue(texts(wallet).contains("第1条"));
        assertFalse(SharedPreferencesUtils.getValue("HAS_UNREAD_BILL", true, Boolean.class));
        assertEquals(View.GONE, wallet.findViewById(R.id.read_new_msg).getVisibility());

        // the list stops at its end: the next page
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(list).populateItems();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 14);
        assertEquals("第12条", ((TextView) row(wallet, 11).findViewById(R.id.title_content)).getText().toString());
    }

    @Test
    public void confirmingABillWithChangedPointsStoresThem() throws Exception {
        startServer(bills(3));
        becomeMember();
        DorsatiaWalletActivity wallet = wallet();
        assertEquals("10", score(wallet));
        row(wallet, 0).findViewById(R.id.work_state).performClick();
        Intent open = next(wallet);
        assertEquals(WalletConfirmActivity.class.getName(), open.getComponent().getClassName());

        WalletConfirmActivity confirm = Robolectric.buildActivity(WalletConfirmActivity.class, open).setup().get();
        EditText points = confirm.findViewById(R.id.et_wallet_num);
        assertEquals("5", points.getText().toString());
        points.setText("8");
        ((EditText) confirm.findViewById(R.id.et_wallet_comment)).setText("做得好");
        confirm.findViewById(R.id.bt_config_ok).performClick();
        waitFor(confirm::isFinishing);

        JsonObject stored = serverBill(server.state("bills"), "b1");
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals("8", stored.get("bonuspoint").getAsString());
        assertEquals("做得好", stored.getAsJsonArray("comments").get(0).getAsJsonObject().get("comment").getAsString());

        shadowOf(wallet).receiveResult(open, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        assertEquals("18", score(wallet));
        TextView line = row(wallet, 0).findViewById(R.id.title_description);
        assertTrue(line.getText().toString().endsWith("作业1 8袋鼠币"));
    }

    @Test
    public void moreThanAHundredPointsIsRefusedBeforeSending() throws Exception {
        startServer(bills(1));
        becomeMember();
        DorsatiaWalletActivity wallet = wallet();
        row(wallet, 0).findViewById(R.id.work_state).performClick();
        WalletConfirmActivity confirm = Robolectric.buildActivity(WalletConfirmActivity.class, next(wallet)).setup().get();
        ((EditText) confirm.findViewById(R.id.et_wallet_num)).setText("101");
        confirm.findViewById(R.id.bt_config_ok).performClick();
        idleFor(500);
        assertEquals(confirm.getString(R.string.wallet_max_num), ShadowToast.getTextOfLatestToast());
        // more digits than an int holds
        ShadowToast.reset();
        ((EditText) confirm.findViewById(R.id.et_wallet_num)).setText("12345678901");
        confirm.findViewById(R.id.bt_config_ok).performClick();
        idleFor(500);
        assertEquals(confirm.getString(R.string.wallet_max_num), ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverBill(server.state("bills"), "b1").get("status").getAsInt());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void takingCoinsPostsANegativeBillAndTheWalletReloads() throws Exception {
        startServer(bills(3).replace("{\"bills\"", "{\"bills/subjects\":[{\"subjectId\":2,\"name\":\"扣币\"}],\"bills\""));
        DorsatiaWalletActivity wallet = wallet();
        wallet.findViewById(R.id.iv_delete_coin).performClick();
        Intent open = next(wallet);
        assertEquals(DeleteCoinActivity.class.getName(), open.getComponent().getClassName());

        DeleteCoinActivity take = Robolectric.buildActivity(DeleteCoinActivity.class, open).setup().get();
        take.findViewById(R.id.tv_reduce).performClick();
        take.findViewById(R.id.tv_reduce).performClick();
        assertEquals("8", ((TextView) take.findViewById(R.id.tv_coin_num)).getText().toString());
        ((EditText) take.findViewById(R.id.edit_content)).setText("玩游戏超时");
        take.findViewById(R.id.tv_send).performClick();
        waitFor(take::isFinishing);

        JsonObject posted = server.state("bills").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(-8, posted.get("bonuspoint").getAsInt());
        assertEquals("child-1", posted.get("childDeviceId").getAsString());
        assertEquals("玩游戏超时", posted.get("description").getAsString());

        shadowOf(wallet).receiveResult(open, Activity.RESULT_OK, null);
        waitFor(() -> "2".equals(score(wallet)));
        assertTrue(texts(wallet).contains("玩游戏超时"));
    }

    /** Drags a picker's wheel up by the given number of rows, as a finger does, slowly. */
    private void dragUp(CustomTimePicker2 picker, int rows) {
        WheelView wheel = picker.mWheelHour;
        float rowHeight = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10, 300 - rows * rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 10, 300 - rows * rowHeight, 0));
        idleFor(100);
    }

    @Test
    public void exchangeRuleIsReadFromTheServerAndSaved() throws Exception {
        startServer("{\"settings/bonuspoints/consumes/rules\":{\"appUseIntervalMax\":30,\"parities\":\"1:5\"}}");
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class).setup().get();
        common.findViewById(R.id.rl_exchange).performClick();
        Intent open = next(common);
        assertEquals(ParentExchangeRuleActivity.class.getName(), open.getComponent().getClassName());

        ParentExchangeRuleActivity rule = Robolectric.buildActivity(ParentExchangeRuleActivity.class, open).setup().get();
        CustomTimePicker2 max = rule.findViewById(R.id.time_exchange_max);
        CustomTimePicker2 ratio = rule.findViewById(R.id.time_exchange_ratio);
        waitFor(() -> "30".equals(max.getHour()));
        assertEquals("05", ratio.getHour());

        dragUp(max, 2);
        dragUp(ratio, 1);
        rule.findViewById(R.id.tv_wallet_save).performClick();
        waitFor(rule::isFinishing);
        JsonObject saved = server.state("settings/bonuspoints/consumes/rules").getAsJsonObject();
        assertEquals(40, saved.get("appUseIntervalMax").getAsInt());
        assertEquals("1:6", saved.get("parities").getAsString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBillsPicturesOpenInTheViewer() throws Exception {
        String p1 = "http://127.0.0.1:" + TestApplication.PORT + "/pic1";
        String p2 = "http://127.0.0.1:" + TestApplication.PORT + "/pic2";
        startServer("{\"files\":{\"pic1\":\"\",\"pic2\":\"\"},\"bills\":["
                + bill(1, 1, 5, ",\"pictures\":[{\"fileUrl\":\"" + p1 + "\"},{\"fileUrl\":\"" + p2 + "\"}]") + "]}");
        DorsatiaWalletActivity wallet = wallet();
        View row = row(wallet, 0);
        assertEquals("2", ((TextView) row.findViewById(R.id.work_img_count)).getText().toString());
        row.findViewById(R.id.work_first_img).performClick();
        Intent open = next(wallet);
        assertEquals(ShowPicturesActivity.class.getName(), open.getComponent().getClassName());
        assertArrayEquals(new String[]{p1, p2}, open.getStringArrayExtra("piction_path"));

        ShowPicturesActivity pictures = Robolectric.buildActivity(ShowPicturesActivity.class, open).setup().get();
        ViewPager pager = pictures.findViewById(R.id.pager);
        IconPageIndicator dots = pictures.findViewById(R.id.indicator);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        pager.setCurrentItem(1);
        idleFor(500);
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.page_image).performClick();
        assertTrue(pictures.isFinishing());
    }
}
