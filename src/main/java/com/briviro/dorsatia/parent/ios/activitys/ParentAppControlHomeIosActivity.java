/*
 * Shows the parent the child device's iOS control policy as a list of app groups, and lets them
 * pause or resume it. On each onStart the screen first draws the status and items cached in the
 * ParentIosAppData singleton. It then requests the policy for the child device id from
 * ParentUserManager. A successful reply rewrites that cache, stores each group's apps through
 * ChildIosAppDBManager and redraws the list. showControlStatus and showData choose which of three
 * panels is visible: no policy, group list or load failure. Tapping a group or the setting button
 * opens IosSetAppControlActivity.
 */
package com.briviro.dorsatia.parent.ios.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.ios.adapters.IosAppGroupAdapter;
import com.briviro.dorsatia.parent.ios.managers.ChildIosAppDBManager;
import com.briviro.dorsatia.parent.ios.managers.ParentIosAppData;
import com.briviro.dorsatia.parent.ios.models.BaseApp;
import com.briviro.dorsatia.parent.ios.models.ControlAppGroup;
import com.briviro.dorsatia.parent.ios.models.IosPolicyItem;
import com.briviro.dorsatia.parent.ios.models.IosResopnsePolicy;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class ParentAppControlHomeIosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 策略分组的适配器
     */
    private IosAppGroupAdapter adapter;

    /**
     * 策略分组的ListView
     */
    private ListView groupList;

    /**
     * 状态的View为显示无策略的View
     */
    private View noControl;

    /**
     * 添加策略的View
     */
    private TextView tvSetting;

    /**
     * 显示策略的View为listView
     */
    private View iosGruop;

    /**
     * 加载失败的View
     */
    private View appFaile;

    /**
     * 返回按钮
     */
    private TextView back;

    /**
     * 解除或恢复策略的状态
     */
    private TextView controlStatus;

    /**
     * 重新获取策略的按钮
     */
    private View loadAgain;
    /**
     * Shared by changeControlStatus and getChildPolicy; each call overwrites it, so a callback
     * dismisses whichever dialog was shown last.
     */
    ProgressDialog progressDialog;


    @Override
    public int setContentView() {
        return R.layout.appcontrol_ios_control;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // initView must run first, because initSet attaches listeners to the views it looks up.
        initView();
        initSet();
    }

    public void initView() {
        back = (TextView) v(R.id.tv_ios_control_back);
        groupList = (ListView) v(R.id.ios_app_control);
        noControl = v(R.id.ios_app_control_no);
        tvSetting = (TextView) v(R.id.ios_app_setting);
        iosGruop = v(R.id.ios_app_group);
        appFaile = v(R.id.ios_app_control_fail);
        controlStatus = (TextView) v(R.id.ios_app_control_status);
        // The retry button lives inside the failure panel, so it is found through appFaile rather
        // than the activity layout.
        loadAgain = appFaile.findViewById(R.id.but_appcontrol_load_again);
    }

    private void initSet() {
        back.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        loadAgain.setOnClickListener(this);
        controlStatus.setOnClickListener(this);

        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the row's ControlAppGroup, not the IosPolicyItem, so the extra
                // named "IosPolicyItem" carries a ControlAppGroup.
                ControlAppGroup item = adapter.getItem(position);
                Intent intent = new Intent(mContext, IosSetAppControlActivity.class);
                intent.putExtra("IosPolicyItem", item);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ios_control_back) {
            finish();
        } else if (id == R.id.ios_app_setting) {
            // Opened with no extra, unlike a row tap, which passes the selected group.
            Intent intent = new Intent(this, IosSetAppControlActivity.class);
            startActivity(intent);
        } else if (id == R.id.but_appcontrol_load_again) {
            getChildPolicy();
        } else if (id == R.id.ios_app_control_status) {
            changeControlStatus();
        }
    }

    /**
     * 修改策略状态
     */
    private void changeControlStatus() {
        progressDialog = DialogUtil.showProgress(this);
        final Map<String, Integer> statusMap = new HashMap<>();
        // Toggle rule: a current status of 1 requests 2, and any other value, including 0 and 2,
        // requests 1. statusMap is final so the callback reads the value that was sent.
        if (ParentIosAppData.getInstance().getStatus() == 1) {
            statusMap.put("status", 2);
        } else {
            statusMap.put("status", 1);
        }
        ParentNetUtil.getApi().changePolicyStatus(ParentIosAppData.getInstance().getPolicyId(), statusMap)
                .enqueue(new RetrofitCallbck<String>() {
                    @Override
                    protected void onSuccess(Response<String> response, Retrofit retrofit) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The cached status changes only after the server accepts; on failure both
                        // it and the label stay as they were. The label and color match cases 1
                        // and 2 of showControlStatus, but panel visibility is not touched here.
                        ParentIosAppData.getInstance().setStatus(statusMap.get("status"));
                        if (statusMap.get("status") == 2) {
                            controlStatus.setText("恢复管控");
                            controlStatus.setTextColor(mContext.getResources().getColor(R.color.dark_orange));
                        } else {
                            controlStatus.setText("解除管控");
                            controlStatus.setTextColor(mContext.getResources().getColor(R.color.white));
                        }
                    }

                    @Override
                    protected void onFail(RetrofitThrowable t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when returning from IosSetAppControlActivity, so the cached data is
        // drawn at once and then refreshed from the server.
        showControlStatus(ParentIosAppData.getInstance().getStatus());
        setAppGroupData(ParentIosAppData.getInstance().getPolicyItem());
        getChildPolicy();
    }

    /**
     * 获取ChildIos上的所有策略
     */
    private void getChildPolicy() {
        progressDialog = DialogUtil.showProgress(this);
        String childId = ParentUserManager.getInstance().getChildDeviceId();
        ParentNetUtil.getApi().getIosChildPolicy(childId).enqueue(new RetrofitCallbck<IosResopnsePolicy>() {
            @Override
            protected void onSuccess(Response<IosResopnsePolicy> response, Retrofit retrofit) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                IosResopnsePolicy policy = response.body();
                // A null body or a policy id of 0 leaves the cache, the list and the panels as
                // onStart drew them.
                if (policy == null || policy.getPolicyId() == 0) {
                    return;
                }
                ParentIosAppData.getInstance().setStatus(policy.getStatus());
                if (CollectionUtils.isEmpty(policy.getItems())) {
                    // With no items, only group type 4 is updated with 0 and the policy id is
                    // stored. The cached item list and the shown groups are cleared.
                    ChildIosAppDBManager.getInstance(mContext).updataAppGroupType(4, 0);
                    ParentIosAppData.getInstance().setPolicyId(policy.getPolicyId());
                    ArrayList<IosPolicyItem> emptyItems = new ArrayList<>();
                    ParentIosAppData.getInstance().setPolicyItem(emptyItems);
                    setAppGroupData(emptyItems);
                } else {
                    // The items are both cached as a whole and shown, and then each group is saved
                    // and cached on its own through saveData.
                    ParentIosAppData.getInstance().setPolicyId(policy.getPolicyId());
                    ParentIosAppData.getInstance().setPolicyItem(policy.getItems());
                    setAppGroupData(policy.getItems());
                    ArrayList<IosPolicyItem> items = policy.getItems();
                    // Each group's apps go to the local database under that group's type.
                    for (IosPolicyItem policyItem : items) {
                        saveData(policyItem.getAppGroup());
                    }
                }
                // Panels are set from the server status after the data, so status 0 hides the list
                // even when items arrived. A status other than 0, 1 or 2 matches no case and
                // leaves the panels unchanged.
                showControlStatus(policy.getStatus());
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The failure panel appears only if no items are cached; with cached items the
                // list drawn in onStart stays on screen.
                showData(true);
            }
        });
    }

    /**
     * 保存策略分组到本地数据库和缓存
     */
    private void saveData(ControlAppGroup appGroupData) {
        // An empty app list calls updataAppGroupType with 0 for the group's type instead of
        // inserting apps; either way the group is then cached in ParentIosAppData.
        ArrayList<BaseApp> apps = appGroupData.getApps();
        if (CollectionUtils.isEmpty(apps)) {
            ChildIosAppDBManager.getInstance(mContext).updataAppGroupType(appGroupData.getGroupType(), 0);
        } else {
            ChildIosAppDBManager.getInstance(mContext).insertAllApp(apps, appGroupData.getGroupType());
        }
        ParentIosAppData.getInstance().saveControlAppGroup(appGroupData);
    }

    /**
     * 根据状态显示,view图层
     */
    private void showData(boolean isError) {
        ArrayList<IosPolicyItem> policyItems = ParentIosAppData.getInstance().getPolicyItem();
        // When the cache holds no items the failure panel replaces both others; otherwise nothing
        // changes.
        if (CollectionUtils.isEmpty(policyItems)) {
            appFaile.setVisibility(View.VISIBLE);
            iosGruop.setVisibility(View.GONE);
            noControl.setVisibility(View.GONE);
        }

    }

    /**
     * 显示控制状态的VIEW
     */
    private void showControlStatus(int status) {
        // Each case sets all three panels so just one is visible; case 0 leaves the button label
        // as it was.
        switch (status) {
            case 0:
                //无策略
                appFaile.setVisibility(View.GONE);
                iosGruop.setVisibility(View.GONE);
                noControl.setVisibility(View.VISIBLE);
                break;
            case 1:
                //管控中,可解除
                controlStatus.setText("解除管控");
                controlStatus.setTextColor(mContext.getResources().getColor(R.color.white));
                appFaile.setVisibility(View.GONE);
                iosGruop.setVisibility(View.VISIBLE);
                noControl.setVisibility(View.GONE);
                break;
            case 2:
                //已解除,可恢复管控
                controlStatus.setText("恢复管控");
                controlStatus.setTextColor(mContext.getResources().getColor(R.color.dark_orange));
                appFaile.setVisibility(View.GONE);
                iosGruop.setVisibility(View.VISIBLE);
                noControl.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置策略分组数据,并显示数据
     */
    private void setAppGroupData(ArrayList<IosPolicyItem> items) {
        // The adapter is created once and reused across onStart calls.
        if (adapter == null) {
            adapter = new IosAppGroupAdapter(mContext);
        }
        adapter.setItems(items);
        // setItems does not notify the list, so setting the adapter again is what makes the
        // ListView redraw its rows.
        groupList.setAdapter(adapter);
    }
}
