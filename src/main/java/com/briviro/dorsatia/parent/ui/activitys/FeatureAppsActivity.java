/*
 * Shows a parent which of the child's apps the policy will cover, then lets the parent start that
 * policy. loading() either builds rows from policy items cached in ParentAppData or shows
 * placeholder rows while requestFeatureApps() fetches the child's policy. updateAppList() turns
 * the items into header, category and app rows for FeachureAppAdpter. updateHandler then reveals
 * those rows one at a time and updates the counter text. When every row is shown it reveals a
 * button that posts startPolicy for the saved policy id and opens ParentAppControlHomeActivity on
 * success.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.AndroidApp;
import com.briviro.dorsatia.parent.models.AppGroup;
import com.briviro.dorsatia.parent.models.ParentAppData;
import com.briviro.dorsatia.parent.models.PolicyItem;
import com.briviro.dorsatia.parent.models.ResponsePolicy;
import com.briviro.dorsatia.parent.models.StartPolicy;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.ui.adapters.FeachureAppAdpter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class FeatureAppsActivity extends BaseActivity {

    ListView apps;
    View loadingView;
    View loadFailView;
    View tryReloadView;

    /**
     * maxSize is the number of rows built by updateAppList() and the point where the reveal stops.
     * appCount counts only the app rows added there, not category rows, and caps the counter text.
     */
    int maxSize = 0;
    int appCount = 0;
    /**
     * call keeps the startPolicy request so onStop() can cancel it; dialog is the progress dialog
     * shown while that request runs.
     */
    private Call<ResponsePolicy> call;
    private ProgressDialog dialog;

    /**
     * Each message reveals one more row: the adapter count grows by one and the next message is
     * posted 100 ms later, until count passes maxSize. The message code is not read. Example: with
     * 8 rows and appCount 5, the counter shows 2, 3, 4 and 5 as rows 2 to 5 appear, stays at 5 for
     * rows 6 to 8, and the ninth tick runs the final branch.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = feachureAppAdpter.getCount();
            count ++;
            if(count <= maxSize) {
                feachureAppAdpter.setCount(count);
                feachureAppAdpter.notifyDataSetChanged();
                updateHandler.sendEmptyMessageDelayed(2,100);
                // The counter follows the revealed row count, header and category rows included,
                // but it is never set above appCount.
                if (count <= appCount) {
                    updateAppSize(count);
                }
                apps.setSelection(count);
            }else {
                updateAppSize(appCount);
                apps.setSelection(count);
                View feachure_setting = findViewById(R.id.feachure_app_cpt);
                feachure_setting.setVisibility(View.VISIBLE);
                feachure_setting.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog = DialogUtil.showProgress(mContext);
                        dialog.show();

                        // Starts the policy whose id was stored in ParentAppData when the policy
                        // was fetched.
                        call = ParentNetUtil.getApi().startPolicy(ParentAppData.getInstance().getPolicyId(),new StartPolicy());
                        call.enqueue(new RetrofitCallbck<ResponsePolicy>() {
                            @Override
                            protected void onSuccess(Response<ResponsePolicy> response, Retrofit retrofit) {

                                if(dialog!=null) {
                                    dialog.dismiss();
                                }

                                MobclickAgent.onEvent(mContext,"parent_control_success");
                                Intent intent = new Intent(mContext,ParentAppControlHomeActivity.class);
                                // Marks the parent as having control before opening the control
                                // home screen; finish() takes this screen off the back stack.
                                ParentUserManager.getInstance().setHasControl(true);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            protected void onFail(RetrofitThrowable t) {
                                if(dialog!=null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * A new instance is created by each loading() call, and updateAppList() and the handler both
     * work on the current one.
     */
    FeachureAppAdpter feachureAppAdpter;

    @Override
    public int setContentView() {
        return R.layout.feachure_app_layout;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {

        initLoadView();

        loading();

    }

    private void initLoadView() {
        findViewById(R.id.tv_feachure_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingView = findViewById(R.id.layout_data_loading);
        loadFailView = findViewById(R.id.layout_loading_data_fail);
        tryReloadView = findViewById(R.id.but_appcontrol_load_again);
        apps = (ListView) findViewById(R.id.apps);

        loadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading();
            }
        });

        tryReloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading();
            }
        });
    }


    /**
     * Runs on start and again from the fail view and the retry button. It creates a fresh adapter
     * and hides both status views. With cached policy items the rows are built at once. Otherwise
     * the request is sent and three placeholder rows are shown: a loading header and two waiting
     * categories.
     */
    private void loading(){
        feachureAppAdpter = new FeachureAppAdpter(this);
        loadingView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        ArrayList<PolicyItem> policyItem = ParentAppData.getInstance().getPolicyItem();
        if(CollectionUtils.isNotEmpty(policyItem)) {
            updateAppList(policyItem);
        }else {
            // The request is asynchronous, so the placeholder rows below are set before any
            // response arrives, and updateAppList() replaces them later.
            requestFeatureApps();
            List<FeachureAppAdpter.FeachureApp> feachureAppList = new ArrayList<>();
            FeachureAppAdpter.FeachureCatogry feachureCatogry = new FeachureAppAdpter.FeachureCatogry();
            feachureCatogry.isLoadCpt = true;
            feachureCatogry.categroyIcon = R.drawable.feachure_app_load;
            feachureCatogry.categroyTitle = getString(R.string.feachure_load_tile);
            feachureCatogry.categroyTxt = getString(R.string.feachure_load_txt);
            feachureAppList.add(feachureCatogry);
            FeachureAppAdpter.FeachureCatogry feachureCatogry2 = new FeachureAppAdpter.FeachureCatogry();
            feachureCatogry2.isLoadCpt = false;
            feachureCatogry2.categroyIcon = R.drawable.feachre_game_icon;
            feachureCatogry2.categroyTitle = getString(R.string.feachure_gms_tile);
            feachureCatogry2.categroyTxt = getString(R.string.feachure_waite);
            feachureAppList.add(feachureCatogry2);
            FeachureAppAdpter.FeachureCatogry feachureCatogry3 = new FeachureAppAdpter.FeachureCatogry();
            feachureCatogry3.isLoadCpt = false;
            feachureCatogry3.categroyIcon = R.drawable.feachure_sms_icon;
            feachureCatogry3.categroyTitle = getString(R.string.feachure_sms_tile);
            feachureCatogry3.categroyTxt = getString(R.string.feachure_waite);
            feachureAppList.add(feachureCatogry3);
            updateAppSize(0);
            feachureAppAdpter.setCount(3);
            feachureAppAdpter.setFeachureApps(feachureAppList);
            apps.setAdapter(feachureAppAdpter);
        }
    }

    /**
     * 数据获得之后 更新UI并启动最开始的那个动画
     */
    private void updateAppList(ArrayList<PolicyItem> list){
        // Row order is a completed header, then the game section, then the app section. An empty
        // or null list leaves the screen unchanged.
        if(list==null || list.size()==0){
            return;
        }
        List<FeachureAppAdpter.FeachureApp> feachureAppList = new ArrayList<>();
        FeachureAppAdpter.FeachureCatogry feachureCatogry = new FeachureAppAdpter.FeachureCatogry();
        feachureCatogry.isLoadCpt = false;
        feachureCatogry.categroyIcon = R.drawable.feachure_app_load;
        feachureCatogry.categroyTitle = getString(R.string.feachure_end_tile);
        feachureCatogry.categroyTxt = getString(R.string.feachure_end_txt);
        feachureAppList.add(feachureCatogry);
        boolean firstIsGame = false;
        AppGroup appGroupOne = list.get(0).getAppGroup();
        // Only the first item is checked for group type 2. A type 2 group at any later index goes
        // into the app section as a single row.
        if( 2 == appGroupOne.getGroupType()){
            firstIsGame = true ;
            FeachureAppAdpter.FeachureCatogry feachureCatogry2 = new FeachureAppAdpter.FeachureCatogry();
            feachureCatogry2.isLoadCpt = false;
            feachureCatogry2.categroyIcon = R.drawable.feachre_game_icon;
            feachureCatogry2.categroyTitle = getString(R.string.feachure_game_title);
            feachureCatogry2.categroyTxt = getString(R.string.feachure_game_txt);
            feachureAppList.add(feachureCatogry2);
            // This local apps shadows the ListView field only inside this block. Every app of the
            // first group gets its own row and raises appCount.
            ArrayList<AndroidApp> apps = appGroupOne.getApps();
            if(apps!=null)
                for(AndroidApp app:apps) {
                    FeachureAppAdpter.FeachureApp feachureApp = new FeachureAppAdpter.FeachureApp();
                    feachureApp.appName = app.getAppName();
                    feachureApp.url =app.getIconUrl();
                    feachureApp.status = app.getStatus();
                    feachureAppList.add(feachureApp);
                    appCount ++;
                }
        }else {
            FeachureAppAdpter.FeachureCatogry feachureCatogry2 = new FeachureAppAdpter.FeachureCatogry();
            feachureCatogry2.isLoadCpt = false;
            feachureCatogry2.categroyIcon = R.drawable.feachre_game_icon;
            feachureCatogry2.categroyTitle = getString(R.string.no_feachure_game_title);
            feachureAppList.add(feachureCatogry2);
        }

        // The list is non-empty here, so the app section is built whenever the first group is not
        // a game group. A game-first list needs a second item. Example: a single type 2 item gives
        // the no-app category, while three items starting with type 2 give an app category with
        // rows from items 1 and 2.
        if((firstIsGame&&list.size()>1) || (!firstIsGame&&list.size()>0)) {
            FeachureAppAdpter.FeachureCatogry feachureCatogry2 = new FeachureAppAdpter.FeachureCatogry();
            feachureCatogry2.isLoadCpt = false;
            feachureCatogry2.categroyIcon = R.drawable.feachure_sms_icon;
            feachureCatogry2.categroyTitle = getString(R.string.feachure_app_title);
            feachureCatogry2.categroyTxt = getString(R.string.feachure_app_txt);
            feachureAppList.add(feachureCatogry2);
            int first = 0;
            if(firstIsGame&&list.size()>1){
                first = 1;
            }
            // Each remaining group adds only its first app. Groups with a null or empty app list
            // add no row and are not counted.
            for(int i=first;i<list.size();i++) {
                FeachureAppAdpter.FeachureApp feachureApp = new FeachureAppAdpter.FeachureApp();
                ArrayList<AndroidApp> apps = list.get(i).getAppGroup().getApps();
                if(!CollectionUtils.isEmpty(apps)) {
                    feachureApp.appName = apps.get(0).getAppName();
                    feachureApp.url = apps.get(0).getIconUrl();
                    feachureApp.status = apps.get(0).getStatus();
                    feachureAppList.add(feachureApp);
                    appCount++;
                }
            }
        }else {
            FeachureAppAdpter.FeachureCatogry feachureCatogry2 = new FeachureAppAdpter.FeachureCatogry();
            feachureCatogry2.isLoadCpt = false;
            feachureCatogry2.categroyIcon = R.drawable.feachure_sms_icon;
            feachureCatogry2.categroyTitle = getString(R.string.no_feachure_app_title);
            feachureAppList.add(feachureCatogry2);
        }
        if(feachureAppList.size() > 0) {
            feachureAppAdpter.setFeachureApps(feachureAppList);
            // The reveal starts with only the header visible, maxSize marks the last row, and the
            // first tick comes one second later.
            feachureAppAdpter.setCount(1);
            apps.setAdapter(feachureAppAdpter);
            maxSize = feachureAppList.size();
            updateHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }


    /**
     * Looks up the counter view on every call and writes the number as text.
     */
    private void updateAppSize(int count){
        TextView appSize = (TextView) findViewById(R.id.app_size);
        appSize.setText(""+count);
    }

    /**
     * Fetches the policy for the child device id held by ParentUserManager.
     */
    private void requestFeatureApps(){

        ParentNetUtil.getApi().getChildPolicy(ParentUserManager.getInstance().getChildDeviceId()).enqueue(new RetrofitCallbck<ResponsePolicy>() {

            @Override
            protected void onSuccess(Response<ResponsePolicy> response, Retrofit retrofit) {
                ResponsePolicy responseApps = response.body();

                // A missing body is treated like a failure and shows the fail view, which calls
                // loading() again when tapped.
                if (responseApps==null){
                    loadFailView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                } else {
                    // The items are shown, then cached together with the policy id. The next
                    // loading() then builds rows without a request, and the start button has an id
                    // to send. updateAppSize(0) resets the counter before the first tick.
                    if (responseApps.getItems()!=null&&responseApps.getItems().size()!=0){
                        updateAppList(responseApps.getItems());
                        updateAppSize(0);
                        ParentAppData.getInstance().savePolicyId(responseApps.getPolicyId());
                        ParentAppData.getInstance().setPolicyItem(responseApps.getItems());
                    }else {
                        //清空当前家长的数据
                        ParentAppData.getInstance().clear();
                    }
                    LogUtils.d(response.body());
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                loadFailView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                LogUtils.d(t);
            }
        });
    }

    /**
     * Closes the progress dialog and cancels the startPolicy request if one was made.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(dialog!=null) {
            dialog.dismiss();
        }
        if(call!=null){
            call.cancel();
        }
    }
}
