/*
 * Shows one app group from the child device's control policy, chosen by the "groupId" extra, as a
 * list and a grid of its apps plus its time window and shared allowance or a blacklist label.
 * initView looks the group up in the ParentAppData cache; onStart renders it when found and then
 * refetches the child policy, which refreshes the cache, looks the group up again and renders
 * again. Long-pressing a list row, outside isXuebaModel mode and while control is not paused, asks
 * for confirmation and then sends the group's settings without that app's package; on success the
 * app is dropped locally, the cache updated and the policy refetched. Adding apps goes through
 * AddGroupAppActivity with request code 100, whose result replaces groupId and mPolicyItem from
 * the cache.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.managers.analysis.AnalysisAppDetails;
import com.briviro.dorsatia.parent.managers.analysis.AnalysisAppStatus;
import com.briviro.dorsatia.parent.models.AndroidApp;
import com.briviro.dorsatia.parent.models.AppGroup;
import com.briviro.dorsatia.parent.models.ParentAppData;
import com.briviro.dorsatia.parent.models.PolicyItem;
import com.briviro.dorsatia.parent.models.ResponsePolicy;
import com.briviro.dorsatia.parent.models.http.MotifyGroup;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.ui.adapters.AppGridViewAdapter;
import com.briviro.dorsatia.parent.ui.adapters.AppcontrolGroupAdapter;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 分组管控app
 */
public class AppcontrolGroupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds either the group's start-end time range, the blacklist label or the disabled-for-today
     * label, as chosen in initData.
     */
    private TextView timeBucket;
    private TextView description;
    private AppcontrolGroupAdapter mAdapter;
    private TextView tv_about_title;
    private ListView list;
    private TextView tvBack;
    /**
     * Cached policy entry for groupId; stays null until a lookup finds it, and while null onClick
     * handles only the back button.
     */
    private PolicyItem mPolicyItem;
    private Dialog dialog;
    /**
     * Only initData sets this, to true for a type 5 group; it picks which confirmation dialog a
     * long press opens.
     */
    private boolean isBlackList = false;

    private TextView tv_add_more;

    private LinearLayout groupLayout;
    /**
     * Grid of app icons fed the same app list as the ListView adapter.
     */
    private GridView iv_qunicon;
    private LinearLayout groupAddMore;
    private AppGridViewAdapter appGridViewAdapter;

    @Override
    public int setContentView() {
        return R.layout.appcontrol_group_lv;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Renders the cached item at once, so the screen has content while the network fetch below
        // is in flight.
        if (mPolicyItem != null) {
            initData();
        }
        // Runs on every onStart, so returning from SetAppControlActivity or AddGroupAppActivity
        // refetches the policy.
        updateChildApps();
    }

    public void updateChildApps() {
        ParentNetUtil.getApi()
                .getChildPolicy(ParentUserManager.getInstance().getChildDeviceId())
                .enqueue(new RetrofitCallbck<ResponsePolicy>() {
                    @Override
                    protected void onSuccess(Response<ResponsePolicy> response, Retrofit retrofit) {
                        ResponsePolicy responseApps = response.body();
                        // A null body or a policyId of 0 leaves both the cache and the screen as
                        // they were.
                        if (responseApps == null || responseApps.getPolicyId() == 0) {
                            return;
                        }
                        // A non-empty item list replaces the cache and looks the group up again by
                        // the current groupId; an empty list clears the cache, but mPolicyItem
                        // keeps its earlier value, so the check below can still render it.
                        if (!CollectionUtils.isEmpty(responseApps.getItems())) {
                            ParentAppData.getInstance().setPolicyItem(responseApps.getItems());
                            mPolicyItem = ParentAppData.getInstance().getPolicyItem(groupId);
                        } else {
                            ParentAppData.getInstance().clear();
                        }
                        if (mPolicyItem != null) {
                            initData();
                        }
                    }

                    @Override
                    protected void onFail(RetrofitThrowable t) {
                        LogUtils.d(t.toString());
                    }
                });
    }

    /**
     * Needs a non-null mPolicyItem with a non-null AppGroup; callers check the first, and both
     * adapters receive the same app list object.
     */
    public void initData() {
        mAdapter.setPolicy(mPolicyItem);
        mAdapter.setApps(mPolicyItem.getAppGroup().getApps());
        appGridViewAdapter.setApps(mPolicyItem.getAppGroup().getApps());
        tv_about_title.setText(mPolicyItem.getAppGroup().getGroupName());
        // group type 5 is the blacklist group
        if (mPolicyItem.getAppGroup().getGroupType() == 5) {
            isBlackList = true;
            timeBucket.setText("黑名单群组");
            tv_add_more.setText("添加APP到黑名单群组");
            findViewById(R.id.tv_about_edit).setVisibility(View.GONE);
            description.setVisibility(View.GONE);
        } else {
            // The analysed state decides whether the time window and allowance are shown or
            // replaced by the disabled text.
            AnalysisAppDetails analysisAppDetails = new AnalysisAppDetails();
            int status = analysisAppDetails.analysisAppState(mPolicyItem);
            // An analysed state of CONTROL_NO_PERIOD shows the disabled-for-today text in place of
            // the time window and the allowance.
            if (AnalysisAppStatus.CONTROL_NO_PERIOD == status) {
                timeBucket.setText("今日已禁用");
                description.setText("当前群组不在管控时间内，今日已禁用");
            } else {
                timeBucket.setText(mPolicyItem.getAppGroup().getStartTime() + "-" + mPolicyItem.getAppGroup().getEndTime());
                // The allowance is treated as seconds by getFomatTime, so a limitInterval of 5400
                // reads as 1小时30分钟 in this sentence.
                description.setText("允许群组中所有的APP共享" + getFomatTime(mPolicyItem.getAppGroup().getLimitInterval()) + "，其余时段禁用。");
            }
        }
    }

    private int groupId;
    private LinearLayout controlGuideLinear;
    private TextView controlGuideYes;
    private ImageView iv_guard;

    private void initView() {
        // A missing extra gives groupId 0, and the lookup below then decides whether anything
        // renders.
        groupId = getIntent().getIntExtra("groupId", 0);
        mPolicyItem = ParentAppData.getInstance().getPolicyItem(groupId);

        iv_guard = (ImageView) v(R.id.iv_guard);
        timeBucket = (TextView) findViewById(R.id.appcontrol_group_time_bucket);
        description = (TextView) findViewById(R.id.appcontrol_group_description);

        tv_about_title = (TextView) findViewById(R.id.tv_about_title);
        list = (ListView) findViewById(R.id.appcontrol_group_list);
        tvBack = (TextView) findViewById(R.id.tv_about_back);
        tv_add_more = (TextView) findViewById(R.id.tv_add_more);

        groupLayout = (LinearLayout) findViewById(R.id.appcontrol_set_group_linear);
        groupAddMore = (LinearLayout) findViewById(R.id.group_add_more);
        iv_qunicon = (GridView) v(R.id.iv_qunicon);
        controlGuideLinear = (LinearLayout) findViewById(R.id.control_guide_linear);
        // The guide overlay starts hidden; the only shown code that touches it again hides it.
        controlGuideLinear.setVisibility(View.GONE);
        controlGuideYes = (TextView) findViewById(R.id.control_guide_yes);


        setListener();

        // The first-use guide image shows until it is tapped once, which stores AppGroupFirst as
        // false; it is never shown in isXuebaModel mode.
        if (!ParentUserManager.getInstance().isXuebaModel() && SharedPreferencesUtils.getValue("AppGroupFirst", true, Boolean.class)) {
            iv_guard.setVisibility(View.VISIBLE);
            iv_guard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesUtils.putValue("AppGroupFirst", false);
                    iv_guard.setVisibility(View.GONE);
                }
            });
        } else {
            iv_guard.setVisibility(View.GONE);
        }

        if (ParentUserManager.getInstance().isXuebaModel()) {
            groupAddMore.setVisibility(View.GONE);
        }

        // Adapters are created only if absent and then attached, so initData can fill them later
        // without re-creating them.
        if (mAdapter == null) {
            mAdapter = new AppcontrolGroupAdapter(this);
        }
        list.setAdapter(mAdapter);

        if (appGridViewAdapter == null) {
            appGridViewAdapter = new AppGridViewAdapter(this);
        }
        iv_qunicon.setAdapter(appGridViewAdapter);
    }

    private void setListener() {
        controlGuideYes.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        groupAddMore.setOnClickListener(this);
        controlGuideLinear.setOnClickListener(this);
        findViewById(R.id.tv_about_edit).setOnClickListener(this);

        // Long-press deletion is registered only outside isXuebaModel mode; in that mode rows do
        // not react to long presses.
        if (!ParentUserManager.getInstance().isXuebaModel()) {
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    if (ParentUserManager.getInstance().isControlPause()) {
                        ToastUtil.show(mContext, getString(R.string.note_control_pause));
                    } else {
                        if (isBlackList) {
                            // The dialog is kept in a field so its button handler can dismiss it;
                            // position is final so the handler can use it after the press ends.
                            dialog = DialogUtil.showMyTwoNoTitle(mContext, getString(R.string.delete_from_group_black), "再考虑一下", "取消管控", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    delAppFromGroup(position);
                                }
                            });
                        } else {
                            dialog = DialogUtil.showMyTwo(mContext, getString(R.string.delete_from_group), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    delAppFromGroup(position);
                                }
                            });
                        }
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_about_back) {
            finish();
            return;
        }
        // Only back works until mPolicyItem is loaded. Editing a type 2
        // group is checked before the pause check, so it stays reachable while control is paused.
        if (mPolicyItem == null) {
            return;
        }
        // For a type 2 group, the edit button and the set-group row both open
        // SetAppControlActivity marked as a group edit.
        if (mPolicyItem.getAppGroup().getGroupType() == 2) {
            if (id == R.id.tv_about_edit || id == R.id.appcontrol_set_group_linear) {
                Intent intent = new Intent();
                intent.setClass(this, SetAppControlActivity.class);
                intent.putExtra("from", "guankong");
                intent.putExtra("isGroup", true);
                startActivity(intent);
                return;
            }
        }
        if (id == R.id.control_guide_yes) {
            controlGuideLinear.setVisibility(View.GONE);
            return;
        }

        // Reached only by clicks not handled above, which in the shown code leaves the add-more
        // row as the action blocked during a pause.
        if (ParentUserManager.getInstance().isControlPause()) {
            ToastUtil.show(mContext, getString(R.string.note_control_pause));
            return;
        }

        if (id == R.id.group_add_more) {
            Intent intent = new Intent(this, AddGroupAppActivity.class);
            intent.putExtra("groupId", groupId);
            // Request code 100 must match the check in onActivityResult.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 100 swaps the group; no rendering happens here, so the
        // new item shows at the next initData call.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            groupId = data.getIntExtra("groupId", 0);
            mPolicyItem = ParentAppData.getInstance().getPolicyItem(groupId);
        }
    }

    /**
     * Converts seconds to hours and minutes, dropping leftover seconds: 0 gives 0分钟, 3600 gives
     * 1小时, 5400 gives 1小时30分钟, and 45 yields empty parts and falls back to 0分钟.
     */
    private String getFomatTime(int mLimitInterval) {
        String fomatTime;
        if (mLimitInterval == 0) {
            fomatTime = "0分钟";
        } else {
            fomatTime = "";
            if ((mLimitInterval / 60 / 60) != 0) {
                fomatTime += mLimitInterval / 60 / 60 + "小时";
            }
            if ((mLimitInterval / 60 % 60) != 0) {
                fomatTime += (mLimitInterval / 60) % 60 + "分钟";
            }
            if (fomatTime.length() < 1) {
                fomatTime = "0分钟";
            }
        }
        return fomatTime;
    }

    private ProgressDialog progressDialog = null;

    /**
     * position indexes the group's app list, the same list handed to mAdapter, so a list row maps
     * directly to its app.
     */
    public void delAppFromGroup(int position) {
        final AppGroup appGroup = mPolicyItem.getAppGroup();
        final AndroidApp androidApp = appGroup.getApps().get(position);
        String pkg = appGroup.getApps().get(position).getAppPackage();
        // The request carries the group's full schedule and package list minus one package, so
        // every other setting is sent back unchanged.
        MotifyGroup motifyGroup = new MotifyGroup();
        motifyGroup.setEndTime(appGroup.getEndTime());
        motifyGroup.setStartTime(appGroup.getStartTime());
        motifyGroup.setWeek(appGroup.getWeek());
        motifyGroup.setLimitInterval(appGroup.getLimitInterval());
        motifyGroup.setAppPackages(appGroup.getAppPackages());
        motifyGroup.removePkg(pkg);
        // The progress dialog stays up until either callback dismisses it.
        progressDialog = DialogUtil.showProgress(this);
        ParentNetUtil.getApi()
                .motifyGroup(appGroup.getGroupId(), motifyGroup)
                .enqueue(new RetrofitCallbck<String>() {
                    @Override
                    protected void onSuccess(Response<String> response, Retrofit retrofit) {
                        DialogUtil.dismissDialog(progressDialog);
                        // Removes the app object captured before the request rather than an index,
                        // so the list is changed only once the server accepts.
                        appGroup.getApps().remove(androidApp);
                        ParentAppData.getInstance().setPolicyItem(groupId, appGroup);
                        // Renders from the locally updated item at once, then refetches so the
                        // cache matches the server.
                        initData();
                        updateChildApps();
                    }

                    @Override
                    protected void onFail(RetrofitThrowable t) {
                        DialogUtil.dismissDialog(progressDialog);
                        // Error codes 17 and 18 end silently after the dialog closes; any other
                        // code shows a toast built from the error content and a delete-failed
                        // message.
                        if (t.getErrorCode() != 17 && t.getErrorCode() != 18) {
                            ToastUtil.show(mContext, t.getContent(), "应用删除失败");
                        }
                    }
                });
    }
}
