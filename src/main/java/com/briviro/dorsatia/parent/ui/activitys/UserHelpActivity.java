/*
 * Shows a list of help entries (Manual), sorted by their order value, first from the cache kept by
 * ManualManager and then from the network on every resume. setupViews binds the views, wires the
 * clicks and draws any cached list. onResume then starts a fetch: on success it replaces the list
 * field, saves it to the cache with the notify flag cleared and redraws; on failure it shows a
 * toast and redraws from whatever the field already holds. A null or empty list shows the
 * load-failure layout, whose retry button hides it and fetches again. An OK activity result with
 * isLoadOk zeroes the notification of the entry with the returned title in the cache, then redraws
 * from the cache.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.widge.NetDialog;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ManualManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.Manual;
import com.briviro.dorsatia.parent.models.Manuals;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.ui.adapters.UserHelpAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class UserHelpActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvHelpBack;
    private ListView lvHelp;
    private View layoutLoadingDataFail;
    private Button butAppcontrolLoadAgain;

    private UserHelpAdapter helpAdapter;
    /**
     * Holds the last list drawn, set by initData from the cache or by a successful fetch; it stays
     * null when neither has produced one.
     */
    private List<Manual> manuals;
    private NetDialog dialog=null;

    public void setOnClickListener() {
        tvHelpBack.setOnClickListener(this);
        butAppcontrolLoadAgain.setOnClickListener(this);
    }

    public void initData() {
        // With an empty cache nothing is drawn here, and the screen waits for the fetch that
        // onResume starts.
        if (isHasBuf()) {
            ManualManager manager = new ManualManager(mContext);
            manuals =manager.getManuals();
            updataView(manuals);
        }

    }

    @Override
    public int setContentView() {
        return R.layout.activity_user_help_list;
    }


    @Override
    public void setupViews(Bundle savedInstanceState) {
        tvHelpBack = (TextView) findViewById(R.id.tv_help_back);
        lvHelp = (ListView) findViewById(R.id.help_lv);
        layoutLoadingDataFail = findViewById(R.id.layout_loading_data_fail);
        butAppcontrolLoadAgain = (Button) findViewById(R.id.but_appcontrol_load_again);
        setOnClickListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after setupViews, so coming back from
        // another screen always fetches again.
        refeshData();
    }

    private Call<Manuals> call;

    private void refeshData() {
        final String deviceId = ParentUserManager.getInstance().getChildDeviceId();
        // call must be assigned before showDialog, because a new NetDialog is built around the
        // current call.
        call = ParentNetUtil.getApi().getManuals(deviceId);
        showDialog();
        call.enqueue(new RetrofitCallbck<Manuals>() {
            @Override
            protected void onSuccess(Response<Manuals> response, Retrofit retrofit) {
                dismiss();
                // A null body only dismisses the dialog, and the view keeps what it showed before.
                if (response.body() != null) {
                    // The field keeps the latest fetched list for onFail to fall back to.
                    manuals = response.body().getManuals();
                    ManualManager manager = new ManualManager(mContext);
                    manager.setManuals(manuals);
                    manager.setHaveNotify(false);
                    manager.save(mContext);
                    updataView(manuals);
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                dismiss();
                ToastUtil.show(mContext,getString(R.string.loading_fali));
                // Redraws from the field, so if nothing was ever loaded the load-failure layout
                // appears.
                updataView(manuals);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // dismiss also nulls the dialog, so the next onResume builds a fresh one for the new call.
        dismiss();
    }

    private void updataView(List<Manual> upManual) {
        if (upManual != null && upManual.size() > 0) {
            layoutLoadingDataFail.setVisibility(View.GONE);
            // Sorts the given list in place, ascending by getOrderby; for example orderby values
            // 3, 1, 2 become 1, 2, 3. The same list object is then handed to the adapter.
            Collections.sort(upManual, new Comparator<Manual>() {
                @Override
                public int compare(Manual lhs, Manual rhs) {
                    return lhs.getOrderby() - rhs.getOrderby();
                }
            });
            // The adapter is created on the first non-empty list, and later lists reach it through
            // setmList.
            if (helpAdapter == null) {
                helpAdapter = new UserHelpAdapter(mContext, upManual);
                lvHelp.setAdapter(helpAdapter);
            } else {
                helpAdapter.setmList(upManual);
            }
            helpAdapter.notifyDataSetChanged();

        } else {
            layoutLoadingDataFail.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_help_back) {
            finish();
        } else if (id == R.id.but_appcontrol_load_again) {
            layoutLoadingDataFail.setVisibility(View.GONE);
            refeshData();
        }
    }

    private boolean isHasBuf() {
        ManualManager manager = new ManualManager(mContext);
        return !manager.isEmpty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stops on a missing intent, a result that is not OK, or an isLoadOk extra that is absent
        // or false.
        if (data == null || resultCode != RESULT_OK || !data.getBooleanExtra("isLoadOk", false)) {
            return;
        }
        String title = data.getStringExtra("title");
        ManualManager manager = new ManualManager(mContext);
        List<Manual> manuals = manager.getManuals();
        for (int i = 0; i < manuals.size(); i++) {
            // Only the first entry with a matching title is changed, because the loop breaks
            // there.
            if (manuals.get(i).getTitle().equals(title)) {
                manuals.get(i).setNotification(0);
                break;
            }
        }
        manager.setManuals(manuals);
        manager.save(mContext);
        // initData reloads from the cache, so the change shows without a fetch, and the manuals
        // field is replaced by the cache copy.
        initData();
    }

    public void showDialog() {
        // Built for each request and dropped on dismiss, so it keeps the call reference of the
        // current request.
        if (dialog == null) {
            dialog = new NetDialog(mContext,call, "正在加载...");
        }
        dialog.show();
    }
    private void dismiss(){
        // Nulling the field here is what makes showDialog build a new dialog next time.
        if(dialog != null && dialog.isShowing())dialog.dismiss();
        dialog = null;
    }
}
