/*
 * Shows one child device's brand, its model and up to eight game apps and eight social apps, all
 * fetched by device id, and then binds the parent to that device. setupViews reads the "Function"
 * and "child_deviceid" extras, wires the views and starts the detail request. A successful request
 * passes the body through the handler, which hides the loading view and fills the screen. The
 * begin button binds at once, or, when Function is "replace_childPhone", first asks in a dialog
 * whose confirm answer binds. A successful bind stores the device id, closes the activities
 * BaseActivity tracks and opens ParentActivity.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.widge.RegistDialogBulder;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.detailbean.Apps;
import com.briviro.dorsatia.parent.detailbean.ChildDetail;
import com.briviro.dorsatia.parent.managers.ManualManager;
import com.briviro.dorsatia.parent.managers.ParentConfigManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.ui.adapters.AppsAdapter;
import com.briviro.dorsatia.parent.widge.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class ChildDetailActivity extends BaseActivity implements View.OnClickListener, RegistDialogBulder.OnDialogButtonClickListener {
    private CustomGridView gameApp, socialApp;
    private TextView child_phoneBrand, child_phoneModel, begain, gameHint, socialHint;
    /**
     * function holds the "Function" extra, and only "replace_childPhone" changes behaviour: the
     * button label, the confirmation dialog and the config cleanup after binding. childDeviceId is
     * the device sent in both the detail and the bind request.
     */
    private String childDeviceId, function;
    /**
     * The progress dialog lives in a field so that both bind callbacks can dismiss it.
     */
    private ProgressDialog dialog;
    private View layoutFail, layoutLoding;

    /**
     * Receives the response body as msg.obj from getChildDetail's success callback. The loading
     * view is hidden even for a null body, so a null body leaves the screen empty rather than
     * showing the fail layout.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            ChildDetail childDetail = (ChildDetail) msg.obj;
            //判断数据是否加载完成并刷新视图
            layoutLoding.setVisibility(View.GONE);
            if (childDetail != null) {
                showChildDetail(childDetail);
            }
        }

    };

    @Override
    public int setContentView() {
        return R.layout.activity_child_detail;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        function = getIntent().getStringExtra("Function");
        childDeviceId = getIntent().getStringExtra("child_deviceid");
        initView();
        getChildDetail();
    }

    private void initView() {
        layoutFail = v(R.id.layout_loading_data_fail);
        layoutLoding = v(R.id.layout_data_loading);
        child_phoneBrand = (TextView) findViewById(R.id.child_phone_brand);
        child_phoneModel = (TextView) findViewById(R.id.child_phone_model);
        gameApp = (CustomGridView) findViewById(R.id.child_gameApps);
        socialApp = (CustomGridView) findViewById(R.id.child_socialApps);
        begain = (TextView) findViewById(R.id.begin_use);
        gameHint = (TextView) findViewById(R.id.gameApps_hint);
        socialHint = (TextView) findViewById(R.id.socialApps_hint);


        begain.setOnClickListener(this);
        findViewById(R.id.but_appcontrol_load_again).setOnClickListener(this);
        findViewById(R.id.tv_child_about_back).setOnClickListener(this);

        // In replace mode the same button is relabelled as bind, and onClick routes it through the
        // confirmation dialog.
        if ("replace_childPhone".equals(function)) {
            begain.setText("绑定");
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_child_about_back) {
            finish();
        } else if (i == R.id.begin_use) {
            // In replace mode, binding waits for the dialog's confirmation. Every other mode logs
            // the analytics event and binds immediately.
            if ("replace_childPhone".equals(function)) {
                showDialog();
            } else {
                MobclickAgent.onEvent(mContext, "parent_click_begin_use");
                boundChild();
            }
        } else if (i == R.id.but_appcontrol_load_again) {
            // On retry, the fail view is swapped for the loading view before the request is sent
            // again.
            layoutFail.setVisibility(View.GONE);
            layoutLoding.setVisibility(View.VISIBLE);
            getChildDetail();

        }
    }

    private void showDialog() {
        // Passing this as the listener routes the dialog's button presses to onDialogButtonClick
        // below.
        RegistDialogBulder registBuilder = new RegistDialogBulder(mContext, R.layout.dialog_reset);
        registBuilder.setButtons("确定", "取消", this);
        registBuilder.getMessagTv().setText("您将与现在的孩子解除绑定，重新管控新的孩子，是否确认？");
        registBuilder.create().show();
    }

    private void getChildDetail() {
        layoutLoding.setVisibility(View.VISIBLE);
        // The request is asynchronous, and on success the body is handed to the handler instead of
        // touching views here.
        ParentNetUtil.getApi().getChildDetail(childDeviceId).enqueue(new RetrofitCallbck<ChildDetail>() {
            @Override
            protected void onSuccess(Response<ChildDetail> response, Retrofit retrofit) {
                Message message = handler.obtainMessage();
                message.obj = response.body();
                handler.sendMessage(message);
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                // An error code of 403 suppresses the toast, and any other failure shows the error
                // content centred; the activity is finished afterwards.
                if(t.getErrorCode()!=403)ToastUtil.show(mContext, t.getContent(), true, Gravity.CENTER);
                finish();//退出页面
                layoutLoding.setVisibility(View.GONE);
                layoutFail.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showChildDetail(ChildDetail childDetail) {
        // Stores the client type so other screens can read it; CommonActivity hides its exchange
        // row unless getChildPlatForm returns 2.
        ParentUserManager.getInstance().saveChildPlatForm(childDetail.getClientType());
        child_phoneBrand.setText("手机：" + childDetail.getDeviceName());
        child_phoneModel.setText("型号：" + childDetail.getModelName());

        //游戏应用
        List<Apps> gameApps = childDetail.getGameApps().getApps();
        // An empty list hides the grid and puts the "no apps" text in the hint instead.
        if (gameApps.size() == 0) {
            gameApp.setVisibility(View.GONE);
            gameHint.setText("暂无游戏应用");
        } else {
            List<Apps> gameList = new ArrayList<>();
            // Copies at most the first eight apps: a list of 12 adds 8, and a list of 5 adds all
            // 5.
            for (int i = 0; i < (gameApps.size() > 8 ? 8 : gameApps.size()); i++) {
                gameList.add(gameApps.get(i));
            }
            // Only client type 2 shows the shared daily limit. The limit interval is divided by 60
            // in integer arithmetic, so 5400 shows as 90 minutes and 59 shows as 0. Any other type
            // hides the hint.
            if (childDetail.getClientType() == 2) {
                gameHint.setText("以下游戏每天共享" + (childDetail.getGameApps().getLimitInterval() / 60) + "分钟");
            } else {
                gameHint.setVisibility(View.GONE);
            }
            // The grid is made visible explicitly because an earlier load in this activity may
            // have hidden it.
            gameApp.setVisibility(View.VISIBLE);
            AppsAdapter gameAdapter = new AppsAdapter(ChildDetailActivity.this, gameList);
            gameApp.setAdapter(gameAdapter);

        }


        //社交应用
        List<Apps> socialApps = childDetail.getSocialApps().getApps();
        if (socialApps.size() == 0) {
            socialApp.setVisibility(View.GONE);
            socialHint.setText("暂无社交应用");
        } else {
            // Uses the same eight-item cap as the game list.
            List<Apps> sociaList = new ArrayList<>();
            for (int i = 0; i < (socialApps.size() > 8 ? 8 : socialApps.size()); i++) {
                sociaList.add(socialApps.get(i));
            }
            // Same client-type rule and the same integer division as the game hint, here for the
            // daily allowed minutes.
            if (childDetail.getClientType() == 2) {
                socialHint.setText("允许每天使用" + (childDetail.getSocialApps().getLimitInterval() / 60) + "分钟");
            } else {
                socialHint.setVisibility(View.GONE);
            }
            socialApp.setVisibility(View.VISIBLE);
            AppsAdapter socialAdapter = new AppsAdapter(ChildDetailActivity.this, sociaList);
            socialApp.setAdapter(socialAdapter);
        }


    }

    @Override
    public void onDialogButtonClick(Context context, RegistDialogBulder builder, Dialog dialog, int dialogID, int which) {
        // A which value of 2 dismisses the dialog and binds, 3 only dismisses it, and any other
        // value does nothing.
        switch (which) {
            case 2:
                dialog.dismiss();
                boundChild();
                break;
            case 3:
                dialog.dismiss();
                break;
        }
    }

    //家长与孩子绑定
    private void boundChild() {
        // The progress dialog is shown before the request, and both callbacks dismiss it.
        dialog = DialogUtil.showProgress(mContext, "提交申请中...");
        MobclickAgent.onEvent(mContext, "parent_go_bind");
        Map<String, String> map = new HashMap<>();
        map.put("childDeviceId", childDeviceId);
        // The model type is turned into a string by concatenation, because the request map holds
        // only strings.
        map.put("modelType", ParentUserManager.getInstance().getModelType() + "");
        ParentNetUtil.getApi().bind(map).enqueue(new RetrofitCallbck<String>() {
            @Override
            protected void onSuccess(Response<String> response, Retrofit retrofit) {
                DialogUtil.dismissDialog(dialog);
                MobclickAgent.onEvent(mContext, "parent_bind_success");
                if ("replace_childPhone".equals(function)) {
                    // Only replace mode clears the stored config, passing 1, before the new device
                    // id is saved.
                    ParentConfigManager.getInstance().cleanConfig(1);
                    ToastUtil.show(mContext, "更换孩子手机成功");
                } else {
                    ToastUtil.show(mContext, "绑定成功");
                }
                ManualManager manager = new ManualManager(ChildDetailActivity.this);
                manager.setHaveNotify(true);
                manager.save(ChildDetailActivity.this);
                // The device id is kept in two places: ParentUserManager and the shared preference
                // "THIS_CHILD_DEVICEID".
                ParentUserManager.getInstance().saveChildDeviceId(childDeviceId);
                SharedPreferencesUtils.putValue("THIS_CHILD_DEVICEID", childDeviceId);
                // Closes the activities BaseActivity tracks, then opens ParentActivity as the next
                // screen.
                BaseActivity.closeActivitys();
                startActivity(new Intent(mContext, ParentActivity.class));

            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                // On failure the code only dismisses the progress dialog, shows no message here,
                // and leaves the screen open for another try.
                DialogUtil.dismissDialog(dialog);
            }
        });
    }

}
