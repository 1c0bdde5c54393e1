/*
 * Shows the child's coin bills as a paged, pull-to-refresh list, with the child's total in the
 * header. It starts from the bills cached in BillBufferManager and writes the list back there on
 * destroy. onRefresh resets to page 1 and onLoadMore asks for the next page. Both go through
 * updateRefesh, which keeps at most one request in the bill field and adds results to messages, a
 * list shared by reference with the adapter. It also updates the total, the unread badge and the
 * loading and retry panels. Results from the confirm screen (request 200) patch one row in place,
 * and a finished deduction (request 201) triggers a full refresh.
 */
package com.briviro.dorsatia.parent.bills.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.view.xlistview.XListView;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.bills.bean.Bill;
import com.briviro.dorsatia.parent.bills.bean.GetBillBean;
import com.briviro.dorsatia.parent.bills.manager.BillBufferManager;
import com.briviro.dorsatia.parent.command.bean.EventWallet;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 家长端袋鼠钱包
 */
public class DorsatiaWalletActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {

    private XListView listView;
    private TextView scoreTv, delete;
    private TextView tvWalletBack;
    private ImageView load_layout;
    private ParentTimeLineAdapter timeLineAdapter;
    private List<Bill> messages = new ArrayList<Bill>();

    @Override
    public int setContentView() {
        return R.layout.parent_wallet_line_home;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // Order matters here. Views must be found before initData binds the adapter, and initLoad
        // must run before updateLoading uses the loading panels.
        initView();
        // Starts from the cached list, so a reopened screen shows its last bills while page 1
        // reloads.
        messages = BillBufferManager.getInstance().getBills();
        initData();
        initLoad();
        updateLoading();
        onRefresh();
        updateWelletMsg();
    }

    private void updateWelletMsg() {
        final View read_new_msg = findViewById(R.id.read_new_msg);
        // The flag defaults to false, and updateRefesh clears it after a successful page-1 load.
        boolean isHasMsg = SharedPreferencesUtils.getValue("HAS_UNREAD_BILL", false, Boolean.class);
        if (isHasMsg) {
            read_new_msg.setVisibility(View.VISIBLE);
        } else {
            read_new_msg.setVisibility(View.GONE);
        }
        read_new_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the badge at once and reloads. This listener is replaced each time the
                // method runs.
                read_new_msg.setVisibility(View.GONE);
                onRefresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventWallet eventNotification) {
        updateWelletMsg();
    }

    private void initLoad() {
        loadingView = findViewById(R.id.layout_data_loading);
        failResultView = findViewById(R.id.layout_loading_data_fail);
        failResultButton = findViewById(R.id.but_appcontrol_load_again);
    }

    View loadingView;
    View failResultView;
    View failResultButton;

    /**
     * Hides both panels first, then shows the loading panel only when nothing is cached or loaded
     * yet. A non-empty list therefore refreshes without a full-screen spinner.
     */
    private void updateLoading() {
        failResultView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (messages.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after success as well as failure. It hides the spinner, and only if the list is still
     * empty (a failed load or a reply with no bills) it shows the retry panel. Both the panel and
     * its button restart loading.
     */
    private void updateResultFail() {
        failResultView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (messages.size() == 0) {
            failResultView.setVisibility(View.VISIBLE);
            failResultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateLoading();
                    onRefresh();
                }
            });
            failResultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateLoading();
                    onRefresh();
                }
            });
        }
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.list_view);
        //头部分数栏
        View headerView = LayoutInflater.from(this).inflate(R.layout.parent_mixed_feed_cover_row, null);
        scoreTv = (TextView) headerView.findViewById(R.id.cover_clock);
        listView.addHeaderView(headerView);
        tvWalletBack = (TextView) findViewById(R.id.tv_wallet_back);
        delete = (TextView) findViewById(R.id.iv_delete_coin);
        listView.setXListViewListener(this);
        tvWalletBack.setOnClickListener(this);
        delete.setOnClickListener(this);
        delete.setVisibility(View.VISIBLE);
        load_layout = (ImageView) findViewById(R.id.load_layout);
    }

    private void updataScoreTv() {
        scoreTv.setText(ParentUserManager.getInstance().getChildBill() + "");
    }

    @Override
    protected void onDestroy() {
        // Hands the current list back to the cache so setupViews can show it next time.
        BillBufferManager.getInstance().setBills(messages);
        super.onDestroy();
    }

    private void initData() {
        // The adapter is created once. Later calls only point it at the current list.
        if (timeLineAdapter == null) {
            timeLineAdapter = new ParentTimeLineAdapter(this, messages);
            listView.setAdapter(timeLineAdapter);
        } else {
            timeLineAdapter.setMessages(messages);
        }
        timeLineAdapter.notifyDataSetChanged();
        updataScoreTv();
    }

    /**
     * Next page to request. updateRefesh advances it only after a full page arrives, and onRefresh
     * resets it to 1.
     */
    int pageNow = 1;
    int pageSize = 10;

    /**
     * Closes the list's header (what 0) or footer (what 1) indicator after the delay used when the
     * message is posted.
     */
    Handler updataHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    listView.stopRefresh();
                    break;
                case 1:
                    listView.stopLoadMore();
                    break;
            }
        }
    };
    //添加控制，防止多次刷新
    Call<GetBillBean> bill;

    private void updateRefesh() {
        // Asks for page pageNow with pageSize bills, plus the bonus statistics whose total becomes
        // the header score.
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("page", pageNow);
        map.put("pageSize", pageSize);
        map.put("params", "bonuspointsStatistics");
        // A new load replaces any request still running. The old call is cancelled on a separate
        // thread, and both indicators are stopped before the new call is queued.
        if (bill != null) {
            final Call<GetBillBean> previousBill = bill;
            new Thread() {
                @Override
                public void run() {
                    previousBill.cancel();
                }
            }.start();
            listView.stopLoadMore();
            listView.stopRefresh();
        }
        bill = ParentNetUtil.getApi().getBill(ParentUserManager.getInstance().getChildDeviceId(), map);
        bill.enqueue(new RetrofitCallbck<GetBillBean>() {
            @Override
            protected void onSuccess(Response<GetBillBean> response, Retrofit retrofit) {
                // Clears the in-flight marker so the next load doesn't try to cancel a call that
                // has already finished.
                bill = null; //没有异常，清空断开的流
                if (response.body() != null) {
                    ParentUserManager.getInstance().saveChildBill(response.body().getBonuspointsStatistics().getTotal());
                    updataScoreTv();
                    ArrayList<Bill> temp = response.body().getBills();
                    // A page-1 result replaces the whole list, closes the pull header after 1 s
                    // and marks bills as read. Later pages are appended and close the footer after
                    // 30 ms.
                    if (pageNow == 1) {
                        messages.clear();
                        updataHandler.sendEmptyMessageDelayed(0, 1000);
                        SharedPreferencesUtils.putValue("HAS_UNREAD_BILL", false);
                    } else {
                        updataHandler.sendEmptyMessageDelayed(1, 30);
                    }
                    // A full page means more may follow. The next page is taken from the page this
                    // request asked for, stored in map. For example, page 1 returning 10 bills
                    // sets pageNow to 2, and page 2 returning 4 bills ends paging with pageNow
                    // left at 2.
                    if (temp.size() == pageSize) {
                        pageNow = (Integer) map.get("page") + 1;
                        listView.setPullLoadEnd(false);
                    } else {
                        listView.setPullLoadEnd(true);
                    }
                    messages.addAll(temp);
                    updateResultFail();
                    // The unread flag was cleared above on page 1, so this hides the badge after a
                    // fresh load.
                    updateWelletMsg();
                    timeLineAdapter.setMessages(messages);
                    timeLineAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                bill = null; //发生异常，清空断开的流
                updateResultFail();
                // Clears the in-flight marker as success does, shows the retry panel only for an
                // empty list, and marks the footer as failed.
                updataHandler.sendEmptyMessageDelayed(1, 10);
                listView.setLoadFail();
            }
        });
    }


    private boolean isStartLoad() {
        return pageNow == 1;
    }

    private boolean isEndLoad(List<Bill> messages) {
        // Integer division gives 0 only for fewer than pageSize bills: 7 bills gives true, 10
        // bills gives false.
        return (messages.size() / pageSize == 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 comes from a row's status icon in ParentTimeLineAdapter. It returns the
        // updated bill and its row index.
        if(resultCode == RESULT_OK && requestCode == 200){
            try {
                Bill msg = (Bill) data.getSerializableExtra("msg");
                int position = data.getIntExtra("position", 0);
                if (messages.size() != 0 && position <= messages.size()) {
                    // Replaces that row in the shared list, so the adapter shows the change
                    // without a reload.
                    messages.remove(position);
                    messages.add(position, msg);
                    timeLineAdapter.setMessages(messages);
                    timeLineAdapter.notifyDataSetChanged();
                    // Status 1 adds the bill's points, stored as a string, to the saved total. For
                    // example, a total of 50 and a bonuspoint of "5" become 55.
                    if (msg.getStatus() == 1) {
                        addKidScore(Integer.parseInt(msg.getBonuspoint()));
                        updataScoreTv();
                    }
                }
            } catch (Exception e) {
                // Any exception here, such as missing extras or a bonuspoint that won't parse, is
                // reported through ExceptionUtil and goes no further.
                ExceptionUtil.send(e);
            }
        }
        else if (resultCode == RESULT_OK && requestCode == 201) {
            // 201 is the DeleteCoinActivity result, which arrives with RESULT_OK only after the
            // deduction bill was created.
            this.onRefresh();
        }
    }

    private void addKidScore(int bonuspoint) {
        int allScore = ParentUserManager.getInstance().getChildBill();
        ParentUserManager.getInstance().saveChildBill(allScore + bonuspoint);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_wallet_back) {
            finish();
        } else if (id == R.id.iv_delete_coin) {
            Intent intent = new Intent(DorsatiaWalletActivity.this, DeleteCoinActivity.class);
            // Request code 201 makes onActivityResult refresh the list when the deduction
            // succeeds.
            startActivityForResult(intent, 201);
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        listView.setRefreshTime(System.currentTimeMillis() + "");
        // Closes the header right away; the spinning load_layout image is the progress cue
        // instead.
        listView.stopRefresh();
        playRotateAnimation();
        // Resetting to page 1 makes the success handler replace the list rather than append to it.
        pageNow = 1;
        updateRefesh();
    }

    /**
     * 进行加载更多
     */
    @Override
    public void onLoadMore() {
        // Loads more only after a full page has moved pageNow past 1. Before that, a load-more
        // would only ask for page 1 again.
        if (pageNow > 1) {
            load_layout.clearAnimation();
            updateRefesh();
        }
    }

    /**
     * 播放旋转动画
     */
    private void playRotateAnimation() {
        // Three full counter-clockwise turns (-1080 degrees) over 2 s. The pivot is at 56.5% of
        // the image width and at its vertical centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, -1080f,
                RotateAnimation.RELATIVE_TO_SELF, 0.565f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000L);
        load_layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        load_layout.startAnimation(rotateAnimation);
    }
}
