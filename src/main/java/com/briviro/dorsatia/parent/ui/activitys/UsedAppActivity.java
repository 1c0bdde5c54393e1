/*
 * Lists apps used on the child device over the last seven days, with the list cached in
 * HistoryDataManager. Each onStart draws the cache and starts a refresh. The refresh sends a
 * request and queues a 10-second handler message as a fallback that stops the spinner, shows the
 * error state and redraws the cache. A reply without a command UUID is drawn at once and cancels
 * the fallback. A reply with one keeps the UUID, and the list is fetched again when a matching
 * EventCommandCompletedBean arrives. Three overlays (loading, failed, no data) are toggled by
 * initData, showData and updateLoadState, depending on whether the cache is empty.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.widge.CustomSwipeToRefresh;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.UsedAppTrack;
import com.briviro.dorsatia.parent.models.UsedApps;
import com.briviro.dorsatia.parent.models.data.HistoryDataManager;
import com.briviro.dorsatia.parent.models.msg.EventCommandCompletedBean;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.ui.adapters.UsedAppAdpter;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class UsedAppActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView back;
    private CustomSwipeToRefresh swipeLayout;
    private ListView usedAppLV;
    private UsedAppAdpter adapter;
    private View layoutLoadingDataFail;
    private Button butAppcontrolLoadAgain;
    private View layoutNoData;
    private View layoutDataLoading;
    /**
     * UUID from the last reply that carried one; completed-command events are matched against it.
     */
    private String commanUuid;

    @Override
    public int setContentView() {
        return R.layout.activity_parent_used_app;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        back = (TextView) findViewById(R.id.tv_used_app_back);
        swipeLayout = (CustomSwipeToRefresh) findViewById(R.id.used_app_cr);
        usedAppLV = (ListView) findViewById(R.id.used_app);
        layoutLoadingDataFail = findViewById(R.id.layout_loading_data_fail);
        layoutNoData = findViewById(R.id.layout_no_data);
        layoutDataLoading = findViewById(R.id.layout_data_loading);
        butAppcontrolLoadAgain = (Button) layoutLoadingDataFail.findViewById(R.id.but_appcontrol_load_again);
        setOnClickListener();
    }

    private void setOnClickListener() {
        back.setOnClickListener(this);
        butAppcontrolLoadAgain.setOnClickListener(this);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.orange, R.color.blue, R.color.green);
    }

    private void initData() {
        // On entry only the loading overlay is shown, and only when the cache is empty; otherwise
        // all three overlays are hidden.
        if (HistoryDataManager.getInstance().isAppsEmpty()) {
            //数据为空
            layoutDataLoading.setVisibility(View.VISIBLE);
        } else {
            layoutDataLoading.setVisibility(View.GONE);
            layoutLoadingDataFail.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        showData();
        onRefresh();
    }

    private void showData() {
        List<UsedApps> allUsedApp = HistoryDataManager.getInstance().getUsedAppsList();

        // The adapter is made for the first non-empty list and then reused with
        // notifyDataSetChanged. An empty list shows the no-data overlay and leaves any old adapter
        // in place.
        if (!CollectionUtils.isEmpty(allUsedApp)) {
            layoutNoData.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new UsedAppAdpter(mContext);
                adapter.setUserAppTracks(allUsedApp);
                usedAppLV.setAdapter(adapter);
            } else {
                adapter.setUserAppTracks(allUsedApp);
                adapter.notifyDataSetChanged();
            }
        } else {
            layoutNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Each call queues another what=0 fallback. removeMessages(0) elsewhere clears all of them
        // together.
        updatHandler.sendEmptyMessageDelayed(0, 10 * 1000);
        updataHistory();
    }

    private Handler updatHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    swipeLayout.setRefreshing(false);
                    // Passes true, so an empty cache shows the failed overlay rather than the
                    // no-data one.
                    updateLoadState(true);
                    showData();
                    break;
            }
        }
    };

    private void updataHistory() {
        String childDeviceId = ParentUserManager.getInstance().getChildDeviceId();
        // usage of the last 7 days
        Call<UsedAppTrack> call = ParentNetUtil.getApi().getUsedApp(childDeviceId, System.currentTimeMillis() - 604800000L);
        call.enqueue(new RetrofitCallbck<UsedAppTrack>() {
            @Override
            protected void onSuccess(Response<UsedAppTrack> response, Retrofit retrofit) {
                swipeLayout.setRefreshing(false);
                UsedAppTrack usedAppTrack = response.body();
                if (usedAppTrack != null) {
                    List<UsedApps> statistics = usedAppTrack.getStatistics();
                    // The cache is overwritten before the UUID check, so a later fallback or event
                    // redraw sees these statistics.
                    HistoryDataManager.getInstance().setUsedAppsList(statistics);
                    HistoryDataManager.getInstance().setMemberStatus(usedAppTrack.getMemberStatus());
                    // An empty UUID means the reply is complete. A non-empty one leaves the
                    // fallback queued, so the list is redrawn either by the matching event or
                    // after the timeout.
                    if (TextUtils.isEmpty(usedAppTrack.getCommandUuid())) {
                        updatHandler.removeMessages(0);
                        showData();
                        if (adapter != null) {
                            adapter.setVipDescription(usedAppTrack.getDescription());
                        }
                    } else {
                        commanUuid = usedAppTrack.getCommandUuid();
                    }
                }
                // Runs even for a null body. Passing false means an empty cache shows no-data
                // rather than failed.
                updateLoadState(false);
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                // Any pending fallback is replaced by one due in 2 seconds, and the error state is
                // applied at once.
                updatHandler.removeMessages(0);
                updatHandler.sendEmptyMessageDelayed(0, 2 * 1000);
                updateLoadState(true);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_used_app_back:
                finish();
                break;
            case R.id.but_appcontrol_load_again:
                // Retry swaps the failed overlay for the loading one before refreshing.
                layoutLoadingDataFail.setVisibility(View.GONE);
                layoutDataLoading.setVisibility(View.VISIBLE);
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMianEvent(EventCommandCompletedBean commandCompleted) {
        // Events for other commands, or arriving before any UUID was kept, fail the equals check
        // and are ignored.
        if (commandCompleted == null) {
            return;
        }
        if (commandCompleted.getCommandUuid().equals(commanUuid)) {
            if (updatHandler.hasMessages(0)) {
                updatHandler.removeMessages(0);
            }
            updataHistory();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pending fallback is dropped so it cannot redraw while stopped. onStart queues a new
        // one through onRefresh.
        if (updatHandler != null && updatHandler.hasMessages(0)) {
            updatHandler.removeMessages(0);
        }
    }

    /**
     * Loading is always hidden. With an empty cache, isLoadError picks the failed or no-data
     * overlay; with a non-empty cache, both are hidden.
     */
    private void updateLoadState(boolean isLoadError) {
        layoutDataLoading.setVisibility(View.GONE);
        if (HistoryDataManager.getInstance().isAppsEmpty()) {
            if (isLoadError) {
                //数据加载错误
                layoutLoadingDataFail.setVisibility(View.VISIBLE);
            } else {
                layoutNoData.setVisibility(View.VISIBLE);
            }
        } else {
            layoutLoadingDataFail.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.GONE);
        }
    }
}
