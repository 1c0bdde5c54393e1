/*
 * Presents a menu of rows that open user help, exchange rules, instruction and FAQ web pages, an
 * about screen and a share page. The exchange row is hidden in xueba mode and whenever the stored
 * child platform is not 2. Exchange and user help also need a bound child, otherwise
 * ParentUserManager shows its dialog instead. onResume and two event subscriptions refresh two
 * badge icons from ManualManager and the "HAS_NEW_VERSION" preference.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.Notify;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.command.bean.EventWallet;
import com.briviro.dorsatia.parent.main.H5UrlConfig;
import com.briviro.dorsatia.parent.managers.ManualManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class CommonActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_user_help, rl_problem, rl_instructions, rl_about_kangaroo, rl_exchange, wx_share;
    private ImageView lianxi_alert, helpMessageAlert;
    private TextView helpContent;

    @Override
    public int setContentView() {
        return R.layout.activity_common;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
        initData();
    }

    public void initView() {
        lianxi_alert = (ImageView) findViewById(R.id.lianxi_alert);
        rl_user_help = (RelativeLayout) findViewById(R.id.rl_user_help);
        rl_problem = (RelativeLayout) findViewById(R.id.rl_problem);
        rl_instructions = (RelativeLayout) findViewById(R.id.rl_instructions);
        rl_about_kangaroo = (RelativeLayout) findViewById(R.id.rl_about_kangaroo);
        wx_share = (RelativeLayout) findViewById(R.id.wx_share);
        rl_exchange = (RelativeLayout) findViewById(R.id.rl_exchange);
        helpMessageAlert = (ImageView) findViewById(R.id.help_message_alert);
        helpContent = (TextView) findViewById(R.id.tv_more_help_content);
        // initData can hide this row again based on the platform, so it stays visible only when
        // the mode is not xueba and the platform is 2.
        if (ParentUserManager.getInstance().isXuebaModel()) rl_exchange.setVisibility(View.GONE);
        setOnClickListener();

    }

    public void initData() {
        helpContent.setText(getString(R.string.user_help_title));
        // The platform value is the one ChildDetailActivity.showChildDetail saved from the child's
        // client type.
        if (ParentUserManager.getInstance().getChildPlatForm() != 2) {
            rl_exchange.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener() {
        rl_about_kangaroo.setOnClickListener(this);
        rl_user_help.setOnClickListener(this);
        rl_problem.setOnClickListener(this);
        rl_instructions.setOnClickListener(this);
        rl_exchange.setOnClickListener(this);
        v(R.id.tv_setting_back).setOnClickListener(this);
        wx_share.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // 判断家长登陆时是否绑定了孩子手机
        int i = v.getId();
        // Only the exchange and user help rows need a bound child; every other row works without
        // one.
        if (!ParentUserManager.getInstance().isBindToChild() && (i == R.id.rl_exchange || i == R.id.rl_user_help)) {
            ParentUserManager.showDialog(mContext);
        } else {

            switch (v.getId()) {
                case R.id.tv_setting_back:
                    finish();
                    break;
                case R.id.rl_exchange:
                    startActivity(new Intent(mContext, ParentExchangeRuleActivity.class));//积分规则
                    break;
                case R.id.rl_user_help:
                    startActivity(new Intent(mContext, UserHelpActivity.class));
                    break;

                case R.id.rl_instructions: {
                    Intent intent=new Intent(mContext, ShowWebActivity.class);
                    // The page address is looked up by key in H5UrlConfig, and the title is passed
                    // as an extra for ShowWebActivity.
                    intent.putExtra("URL",H5UrlConfig.getH5Url("USINGINSTRUCTIONS"));
                    intent.putExtra("title",mContext.getString(R.string.tv_title_instructions));
                    startActivity(intent);
                    break;
                }
                case R.id.rl_problem: {
                    Intent problem = new Intent(mContext, ShowWebActivity.class);
                    problem.putExtra("URL",H5UrlConfig.getH5Url("COMMONPROBLEM"));
                    problem.putExtra("title",mContext.getString(R.string.tv_problem));
                    startActivity(problem);
                    break;
                }
                case R.id.rl_about_kangaroo:
                    // A missing key reads as -1. A value of 2 becomes 3 when About is opened, so
                    // showAlart hides the about badge on the next resume; other values are left
                    // unchanged.
                    int temp = SharedPreferencesUtils.getValue("HAS_NEW_VERSION", -1, Integer.class);
                    if (temp == 2) {
                        SharedPreferencesUtils.putValue("HAS_NEW_VERSION", 3);
                    }
                    startActivity(new Intent(mContext, AboutKidActivity.class));//关于袋鼠
                    break;

                case R.id.wx_share:
                    // Opens the share page in H5MsgActivity with a fixed address, an empty second
                    // argument and the values 1 and 1.
                    H5MsgActivity.launch(mContext, "http://dev.app.example/activities/member/index.html?id=1", "", 1, 1);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Badges are refreshed on each resume, so returning from About or the help screens updates
        // them.
        super.onResume();
        showAlart();
    }

    private void showAlart() {
        // The help badge uses INVISIBLE and keeps its layout space, while the about badge below
        // uses GONE.
        if (new ManualManager(mContext).isShowed()) {
            helpMessageAlert.setVisibility(View.VISIBLE);
        } else {
            helpMessageAlert.setVisibility(View.INVISIBLE);
        }
        int temp = SharedPreferencesUtils.getValue("HAS_NEW_VERSION", -1, Integer.class);
        if (temp == 2) {//关于袋鼠
            lianxi_alert.setVisibility(View.VISIBLE);
        } else {
            lianxi_alert.setVisibility(View.GONE);

        }
    }

    /**
     * Both subscriptions run on the main thread and only redo the badge refresh, one for Notify
     * events and one for EventWallet events.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnEventMainThread(Notify notify) {
        showAlart();
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventWallet wallet) {
        showAlart();
    }
}
