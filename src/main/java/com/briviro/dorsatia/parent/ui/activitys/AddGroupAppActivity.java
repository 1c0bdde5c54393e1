/*
 * Lets a parent pick more apps to add to an existing group-controlled policy. On each resume it
 * loads the child device's app list from the server and splits it into a system-apps group and an
 * other-apps group for the expandable list. The adapter tracks which apps are checked. Saving
 * appends the checked apps to the policy's AppGroup held in ParentAppData and sends the group's
 * times, week, limit interval and packages to the server. On success it stores the group back and
 * returns RESULT_OK with the groupId; on failure the appended apps are removed again.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.AndroidApp;
import com.briviro.dorsatia.parent.models.AppGroup;
import com.briviro.dorsatia.parent.models.ChildAllApps;
import com.briviro.dorsatia.parent.models.ParentAppData;
import com.briviro.dorsatia.parent.models.PolicyItem;
import com.briviro.dorsatia.parent.models.http.MotifyGroup;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.ui.GroupsAppsBean;
import com.briviro.dorsatia.parent.ui.adapters.AddAppAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 整组管控的添加应用
 */
public class AddGroupAppActivity extends BaseActivity implements View.OnClickListener {


    private TextView appGroupCancle;
    private View appGroupSave;
    private ExpandableListView expandLv;
    private AddAppAdapter selectAdapter;
    private ChildAllApps mChildAllApps;
    private View noApp;
    /**
     * Read from the "groupId" extra, 0 when absent; it is used to look up the policy and is sent
     * back in the result so the caller knows which group changed.
     */
    private int groupId;
    /**
     * Policy for groupId taken from ParentAppData when the screen opens; its AppGroup is the
     * object edited in saveChangeApps.
     */
    private PolicyItem mPolicyItem;
    private View loading_data_fail;
    private Button but_appcontrol_load_again;
    private View loading;

    @Override
    public int setContentView() {
        return R.layout.appcontrol_group_select;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        groupId = getIntent().getIntExtra("groupId", 0);
        mPolicyItem = ParentAppData.getInstance().getPolicyItem(groupId);
        noApp = findViewById(R.id.not_uncontrol_app);
        expandLv = (ExpandableListView) findViewById(R.id.expand_lv_activity);
        appGroupCancle = (TextView) findViewById(R.id.app_group_cancle);
        appGroupSave = findViewById(R.id.app_group_save);
        loading_data_fail = v(R.id.loading_data_fail);
        but_appcontrol_load_again = (Button) v(R.id.but_appcontrol_load_again);
        loading = v(R.id.data_loading);
        // The adapter both renders the two app groups and collects the checked apps that are read
        // when Save is tapped.
        selectAdapter = new AddAppAdapter(this);
        expandLv.setAdapter(selectAdapter);
        setListener();
    }

    private void setListener() {
        but_appcontrol_load_again.setOnClickListener(this);
        appGroupCancle.setOnClickListener(this);
        appGroupSave.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updata();
    }

    private void updata() {
        ParentNetUtil.getApi().getChildAllApps(ParentUserManager.getInstance().getChildDeviceId(), "2").enqueue(new RetrofitCallbck<ChildAllApps>() {
            @Override
            protected void onSuccess(Response<ChildAllApps> response, Retrofit retrofit) {
                loading.setVisibility(View.GONE);
                loading_data_fail.setVisibility(View.GONE);
                mChildAllApps = response.body();
                if (mChildAllApps != null) {
                    showData(mChildAllApps);
                } else {
                    noApp.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                // The failure view holds the load-again button, whose click calls updata again.
                loading.setVisibility(View.GONE);
                loading_data_fail.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds exactly two headings whose titles include the list size: 3 system apps give
     * "系统应用（3）", while a null list gives a count of 0 and is still passed to the bean. listData
     * stays null only when apps is null, which sends it to the empty-view branch.
     */
    private void showData(ChildAllApps apps) {
        List<GroupsAppsBean> listData = null;
        if (apps != null) {
            listData = new ArrayList<>();

            int num;
            if (apps.getSystemApps() == null) {
                num = 0;
            } else {
                num = apps.getSystemApps().size();
            }
            GroupsAppsBean bean = new GroupsAppsBean("系统应用（" + num + "）", apps.getSystemApps());
            listData.add(bean);
            if (apps.getApps() == null) {
                num = 0;
            } else {
                num = apps.getApps().size();
            }
            GroupsAppsBean otherBean = new GroupsAppsBean("其他应用（" + num + "）", apps.getApps());
            listData.add(otherBean);
        }

        if (CollectionUtils.isEmpty(listData)) {
            expandLv.setVisibility(View.GONE);
            noApp.setVisibility(View.VISIBLE);

        } else {
            noApp.setVisibility(View.GONE);
            expandLv.setVisibility(View.VISIBLE);
            selectAdapter.setListData(listData);
            // Index 1 is the other-apps group, so it opens expanded while system apps stay
            // collapsed.
            expandLv.expandGroup(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_group_cancle:
                finish();
                break;
            case R.id.app_group_save:
                final ArrayList<AndroidApp> checkedApps = selectAdapter.getCheckedApps();
                saveChangeApps(checkedApps);
                break;
            case R.id.but_appcontrol_load_again:
                updata();
                break;
            default:
        }
    }

    /**
     * 往服务器之心保存已选择的应用
     */
    private void saveChangeApps(final ArrayList<AndroidApp> checkedApps) {
        // An empty or null selection only shows a hint; no dialog or request is made.
        if (CollectionUtils.isEmpty(checkedApps)) {
            ToastUtil.showSingleToast(this, "请选择要添加管控的应用");
            return;
        }
        final ProgressDialog dialog = DialogUtil.showProgress(this, "正在往孩子端下达指令");
        final AppGroup appGroup = mPolicyItem.getAppGroup();
        // The checked apps are added to the shared AppGroup before the request is built, so the
        // cached policy is changed in place while the call is pending.
        appGroup.getApps().addAll(checkedApps);
        final MotifyGroup group = new MotifyGroup();
        group.setEndTime(appGroup.getEndTime());
        group.setStartTime(appGroup.getStartTime());
        group.setWeek(appGroup.getWeek());
        group.setLimitInterval(appGroup.getLimitInterval());
        group.setAppPackages(appGroup.getAppPackages());
        // The request is keyed by the AppGroup's own group id, while groupId is the key used for
        // ParentAppData and the result.
        ParentNetUtil.getApi().motifyGroup(appGroup.getGroupId(), group).enqueue(new RetrofitCallbck<String>() {
            @Override
            protected void onSuccess(Response<String> response, Retrofit retrofit) {
                DialogUtil.dismissDialog(dialog);
                // Stored only after the server accepted the change, so the cached policy matches
                // what was sent.
                ParentAppData.getInstance().setPolicyItem(groupId, appGroup);
                Intent intent = new Intent();
                intent.putExtra("groupId", groupId);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                // Undoes the addAll above so the cached group returns to its content before Save.
                // For error codes 17 and 18 no toast is shown.
                appGroup.getApps().removeAll(checkedApps);
                DialogUtil.dismissDialog(dialog);
                if (t.getErrorCode() != 17 && t.getErrorCode() != 18) {
                    ToastUtil.show(AddGroupAppActivity.this, t.getContent(), "添加应用失败");
                }
            }
        });
    }
}
