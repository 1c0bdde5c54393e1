/*
 * Shows the parent's list of control requests from the server, reusing the order-list layout with
 * the client view hidden and a new title, and binds rows through RecordAdapter. Setup loads the
 * list once. After that, a ControlRequestBean arriving on the event bus opens a dialog with its
 * content, and the dialog's button dismisses it and reloads the list. Each time the screen pauses,
 * it calls setDot(false) on ParentUserManager.
 */
package com.briviro.dorsatia.parent.record;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.record.bean.ControlRequestBean;
import com.briviro.dorsatia.parent.record.bean.ControlRequests;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 修改记录
 */
public class EditRecordActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_record;
    private RecordAdapter mAdapter;
    private Dialog mDialog;

    @Override
    public int setContentView() {
        return R.layout.activity_order_list;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        v(R.id.tv_client).setVisibility(View.GONE);
        ((TextView) v(R.id.tv_about_title)).setText("修改纪录");
        lv_record = (ListView) v(R.id.lv_order);
        mAdapter = new RecordAdapter(this);
        lv_record.setAdapter(mAdapter);

        v(R.id.tv_about_back).setOnClickListener(this);

        loadControlRequests();
    }

    /**
     * Runs on the main thread so it can show a dialog. It skips null beans and events that arrive
     * while an earlier dialog from this handler is still showing, so a burst of events opens only
     * one dialog.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(ControlRequestBean mControlRequestBean) {
        if (mControlRequestBean != null && (mDialog == null || !mDialog.isShowing())) {
            mDialog = DialogUtil.showMyOne(this, "", mControlRequestBean.getContent(), "查看详情", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissDialog(mDialog);
                    // Reloads so the request that raised the event appears in the list.
                    loadControlRequests();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not only when the activity finishes, so the dot flag is cleared
        // whenever the screen leaves the foreground.
        ParentUserManager.getInstance().setDot(false);
    }

    /**
     * Each call sends a fresh request through BaseModel. On success it replaces the adapter's
     * whole list with the body's controlRequests, so a reload never appends duplicates.
     */
    private void loadControlRequests() {
        new BaseModel<ControlRequests>(this) {
            @Override
            protected Call<ControlRequests> setParem() {
                return ParentNetUtil.getApi().getControlRequests();
            }

            @Override
            public void onSucceed(Response<ControlRequests> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                mAdapter.setList((ArrayList<ControlRequestBean>) response.body().controlRequests);
            }
        }.call();
    }

    @Override
    public void onClick(View v) {
        // The back view is the only view registered with this listener, so any click here means go
        // back.
        onBackPressed();
    }
}
