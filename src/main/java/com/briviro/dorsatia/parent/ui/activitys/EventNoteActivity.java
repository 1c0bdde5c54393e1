/*
 * Shows a usage summary and a list of events with pull-to-refresh. requestEventNote loads the
 * summary totals and pickupTime. Only on a non-null reply does it chain getEventList(null).
 * getEventList(null) rebuilds eventList as a header entry stamped with pickupTime, followed by the
 * server's events. A non-empty eid appends the results through the adapter instead. pickupTime,
 * eventList and eventNoteBean are shared between these callbacks. The list request is started from
 * the summary callback so that pickupTime is already set when the header is stamped.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.models.EventNoteBean;
import com.briviro.dorsatia.parent.models.EventNoteOutBean;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.ui.adapters.EventNoteAdapter;
import com.briviro.dorsatia.parent.widge.CustomSwipeToRefresh2;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class EventNoteActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private EventNoteAdapter adapter;
    private ListView lv_eventnote;
    private CustomSwipeToRefresh2 srl_eventnote;
    private TextView tv_usetel;
    private TextView tv_eyepro;
    private TextView tv_offpro;
    private TextView tv_info;
    /**
     * Reset to 0 when each summary request starts and filled from its reply. getEventList copies
     * it into the header entry.
     */
    private long pickupTime;
    private ProgressDialog progressDialog;
    ArrayList<EventNoteBean> eventList;
    /**
     * A single header entry reused on every reload. Its time is updated and it is re-added after
     * the clear, so each list shows only one header.
     */
    EventNoteBean eventNoteBean;

    @Override
    public int setContentView() {
        return R.layout.activity_eventnote;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        lv_eventnote = v(R.id.lv_eventnote);
        srl_eventnote = v(R.id.srl_eventnote) ;
        tv_usetel = v(R.id.tv_usetel);
        tv_eyepro = v(R.id.tv_eyepro);
        tv_offpro = v(R.id.tv_offpro);
        tv_info = v(R.id.tv_info);
    }

    private void initData() {
        // Both callbacks of requestEventNote dismiss this dialog, whether the request succeeds or
        // fails.
        progressDialog = DialogUtil.showProgress(this);
        eventList = new ArrayList<>();
        eventNoteBean = new EventNoteBean();
        eventNoteBean.setEventDescription("最近刷新时间");
        adapter = new EventNoteAdapter(this);
        lv_eventnote.setAdapter(adapter);
        // getEventList clears and refills this same eventList and then calls notifyDataSetChanged.
        adapter.setList(eventList);
        srl_eventnote.setOnRefreshListener(this);
        srl_eventnote.setViewGroup(lv_eventnote);
        v(R.id.tv_setting_back).setOnClickListener(this);
        onRefresh();
        srl_eventnote.setRefreshing(true);
        requestEventNote();
    }


    private void requestEventNote() {
        // If the reply body is null, getEventList is never called. The list then keeps its
        // previous entries, and pickupTime stays 0 until a later success.
        pickupTime = 0;
        ParentNetUtil.getApi().requestEventNote().enqueue(new RetrofitCallbck<EventNoteOutBean>() {
            @Override
            protected void onSuccess(Response<EventNoteOutBean> response, Retrofit retrofit) {
                progressDialog.dismiss();
                // The refresh spinner stops here, before the event list arrives. The list request
                // only stops it again on failure.
                srl_eventnote.setRefreshing(false);
                EventNoteOutBean body = response.body();
                if (body != null) {
                    tv_usetel.setText(TimeUtil.getStringTime(body.getDeviceUsedInterval()));
                    tv_eyepro.setText(TimeUtil.getStringTime(body.getEyeprotectedInterval()));
                    tv_offpro.setText(TimeUtil.getStringTime(body.getKilledInterval()));
                    tv_info.setText("袋鼠家保护孩子设备" + body.getEnrolledDays() + "天");
                    pickupTime = body.getPickupTime();
                    // A null eid selects the reload branch in getEventList.
                    getEventList(null);
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                progressDialog.dismiss();
                srl_eventnote.setRefreshing(false);
            }

        });
    }

    public void getEventList(String eid) {
        ParentNetUtil.getApi().getEventList(eid).enqueue(new RetrofitCallbck<Map<String, ArrayList<EventNoteBean>>>() {
            @Override
            protected void onSuccess(Response<Map<String, ArrayList<EventNoteBean>>> response, Retrofit retrofit) {
                Map<String, ArrayList<EventNoteBean>> body = response.body();
                if (body != null) {
                    ArrayList<EventNoteBean> reslist = body.get("events");
                    // TextUtils.isEmpty treats null and "" the same, so both rebuild the list from
                    // the header.
                    if (TextUtils.isEmpty(eid)) {
                        eventList.clear();
                        eventNoteBean.setEventTime(pickupTime);
                        eventList.add(eventNoteBean);
                        // With a null or empty event list, the page shows only the header entry.
                        if (CollectionUtils.isNotEmpty(reslist)) {
                            eventList.addAll(reslist);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Appended results go through the adapter, and the header added on reload
                        // stays first.
                        if (CollectionUtils.isNotEmpty(reslist)) {
                            adapter.addData(reslist);
                        }
                    }
                }

            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                // On failure, the displayed list is left unchanged.
                srl_eventnote.setRefreshing(false);
            }

        });
    }

    @Override
    public void onRefresh() {
        requestEventNote();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_back:
                finish();
                break;
        }
    }
}
