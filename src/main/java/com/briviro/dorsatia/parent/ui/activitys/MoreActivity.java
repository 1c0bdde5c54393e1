/*
 * Builds the parent app's More screen, a list of rows that open the account, message centre, VIP,
 * common-settings and recommended-model pages, plus the cb_safe_launcher button that toggles a
 * setting on the child's device. Each time the screen resumes, it refetches VIP info and the bound
 * child's device state, then redraws two alert badges; event-bus messages redraw the badges as
 * well. The VIP fetch caches its result in mVipInfo so a tap on the VIP row can open
 * VipCenterActivity at once. The device-state fetch and patchSetState both keep the button's
 * selected flag matched to the server's "form" value. A shared-preferences integer,
 * HAS_NEW_VERSION, steps from 0 to 1 to 2 to drive the common-settings badge.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.notif.NotiMessage;
import com.briviro.dorsatia.base.notif.ui.MessageCenterActivity;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.NetWorkUtil;
import com.briviro.dorsatia.base.utils.local.Notify;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.command.bean.EventWallet;
import com.briviro.dorsatia.parent.main.H5UrlConfig;
import com.briviro.dorsatia.parent.managers.ManualManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.util.GuardAlartUtils;
import com.briviro.dorsatia.parent.vip.VipCenterActivity;
import com.briviro.dorsatia.parent.vip.bean.VipInfo;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 更多界面
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private TextView settingBack;
    private RelativeLayout rl_login;
    private RelativeLayout rl_message, rl_user_help_uninstall;
    private ImageView parent_center_alert;
    private ImageView common_alert;
    private RelativeLayout rl_vip, rl_recomend_model, rl_common;
    /**
     * Confirmation dialog for the latest cb_safe_launcher tap; it is replaced on each tap and
     * closed only through dismissDialog.
     */
    private Dialog mDialog;
    /**
     * Created in initData, after the views are bound; onClick checks its isInFunction before
     * offering any cb_safe_launcher dialog.
     */
    private GuardAlartUtils mGuardAlartUtils;
    /**
     * Last VIP reply from getVipInfo or goVip; it stays null until a fetch returns a non-null
     * body, and while null the VIP row fetches before it navigates.
     */
    private VipInfo mVipInfo;
    private TextView tv_vip_state;
    /**
     * Its selected flag follows the child device's "form" value: it is selected exactly when the
     * last known value is 2.
     */
    private Button cb_safe_launcher;

    @Override
    public int setContentView() {
        return R.layout.activity_parent_more;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // Views are bound first because showAlart in onResume and every network callback write to
        // them.
        initView();
        initData();
    }

    private void initData() {
        mGuardAlartUtils = new GuardAlartUtils(mContext);
    }

    public void initView() {
        // A stored 0 becomes 1 when this screen is built, so showAlart will light the common
        // badge; a missing key reads as -1 and is left alone, as are 1 and 2.
        if (SharedPreferencesUtils.getValue("HAS_NEW_VERSION", -1, Integer.class) == 0) {
            SharedPreferencesUtils.putValue("HAS_NEW_VERSION", 1);
        }

        rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        rl_message = (RelativeLayout) findViewById(R.id.rl_message);
        rl_user_help_uninstall = (RelativeLayout) findViewById(R.id.rl_user_help_uninstall);
        rl_vip = (RelativeLayout) findViewById(R.id.rl_vip);
        rl_recomend_model = (RelativeLayout) findViewById(R.id.rl_recomend_model);
        rl_common = (RelativeLayout) findViewById(R.id.rl_common);
        settingBack = (TextView) findViewById(R.id.tv_setting_back);
        parent_center_alert = (ImageView) findViewById(R.id.message_center_alert);
        common_alert = (ImageView) findViewById(R.id.iv_common_alert);
        cb_safe_launcher = v(R.id.cb_safe_launcher);
        tv_vip_state = v(R.id.tv_vip_state);
        setOnClickListener();
    }

    public void setOnClickListener() {
        rl_message.setOnClickListener(this);
        rl_login.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        rl_user_help_uninstall.setOnClickListener(this);
        settingBack.setOnClickListener(this);
        rl_vip.setOnClickListener(this);
        rl_recomend_model.setOnClickListener(this);
        rl_common.setOnClickListener(this);
        cb_safe_launcher.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the VIP label, the button state and both
        // badges are refreshed after the user comes back from any page opened here.
        getVipInfo();
        getChildState();
        showAlart();
    }

    /**
     * Each of the three subscribers only redraws the badges, on the main thread, when a
     * NotiMessage, Notify or EventWallet is delivered.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(NotiMessage notiMessage) {
        showAlart();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void OnEventMainThread(Notify notify) {
        showAlart();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventWallet eventWallet) {
        showAlart();
    }

    private void showAlart() {
        // The message-centre badge is read from the notify entry keyed "MassageCenter"; a missing
        // entry counts the same as a count of zero.
        Notify notify = Notify.creatNotify(mContext).getNotify("MassageCenter");
        //判断是否有新消息
        if (notify == null || notify.getNotifyCount() < 1) {
            parent_center_alert.setVisibility(View.INVISIBLE);
        } else {
            parent_center_alert.setVisibility(View.VISIBLE);
        }
        //判断手册是否有升级
        if (SharedPreferencesUtils.getValue("HAS_NEW_VERSION", -1, Integer.class) == 1 || new ManualManager(mContext).isShowed()) {
            common_alert.setVisibility(View.VISIBLE);
        } else {
            common_alert.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a bound child only the cb_safe_launcher tap is stopped, with ParentUserManager
        // showing its dialog; every other row still works.
        if (!ParentUserManager.getInstance().isBindToChild()) {
            if (v.getId() == R.id.cb_safe_launcher) {
                ParentUserManager.showDialog(mContext);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.tv_setting_back:
                finish();
                break;
            case R.id.rl_message:
                startActivity(new Intent(mContext, MessageCenterActivity.class));
                break;
            case R.id.rl_login:
                //跳转到账户信息界面
                Intent accountIntent = new Intent(mContext,
                        AccountInfoActivity.class);
                startActivity(accountIntent);
                break;
            case R.id.rl_vip:
                // A null cache means no fetch has succeeded yet; goVip fetches again and opens the
                // page itself on success, while offline only a toast appears.
                if (mVipInfo == null) {
                    if (NetWorkUtil.isConnNet()) {
                        goVip();
                    } else {
                        ToastUtil.show(this, "加载失败，请检查网络连接后再试");
                    }
                } else {
                    Intent i = new Intent(this, VipCenterActivity.class);
                    i.putExtra("vipInfo", mVipInfo);
                    startActivity(i);
                }

                break;
            case R.id.rl_common:
                // Marks the update as seen: 1 becomes 2 before CommonActivity opens, so the badge
                // drops on return; any other value is kept.
                if (SharedPreferencesUtils.getValue("HAS_NEW_VERSION", -1, Integer.class) == 1) {
                    SharedPreferencesUtils.putValue("HAS_NEW_VERSION", 2);
                }
                startActivity(new Intent(this, CommonActivity.class));
                break;
            case R.id.rl_recomend_model:
                H5MsgActivity.launch(this, H5UrlConfig.getH5Url("RECOMENDMODEL"), null, 0, 1);
                overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_exit);
                break;
            case R.id.cb_safe_launcher:
                // Nothing happens while isInFunction is true; otherwise the dialog shown depends
                // on the button's current selected flag.
                if (!mGuardAlartUtils.isInFunction()) {
                    if (!cb_safe_launcher.isSelected()) {
                        // Not selected: confirming sends 2, which on success marks the button
                        // selected; cancelling only closes the dialog.
                        mDialog = DialogUtil.showMyTwo(this, null, mContext.getString(R.string.safe_launcher_open), "取消", "确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissDialog();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissDialog();
                                        patchSetState(2);
                                    }
                                });
                    } else {
                        // Selected: a warning dialog whose confirm sends 3, which on success
                        // clears the selected flag.
                        mDialog = DialogUtil.showMyTwo(this, "警告", mContext.getString(R.string.safe_launcher_close), "取消", "关闭",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissDialog();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissDialog();
                                        patchSetState(3);
                                    }
                                });
                    }
                }
                break;
        }
    }

    /**
     * Makes the same request as getVipInfo, but a non-null reply also opens VipCenterActivity with
     * it; a null body or a failure opens nothing.
     */
    private void goVip() {
        BaseModel<VipInfo> model = new BaseModel<VipInfo>(this) {
            @Override
            protected Call<VipInfo> setParem() {
                return ParentNetUtil.getApi().getVipInfo();
            }

            @Override
            public void onSucceed(Response<VipInfo> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                VipInfo vipInfo = response.body();
                if (vipInfo != null) {
                    mVipInfo = vipInfo;
                    // Only statuses 1 and 2 set the label; any other status leaves the previous
                    // text in place.
                    if (vipInfo.getStatus() == 1) {
                        tv_vip_state.setText("已开通");
                    } else if (vipInfo.getStatus() == 2) {
                        tv_vip_state.setText("已到期");
                    }
                    // MoreActivity.this is required because plain this here is the anonymous
                    // BaseModel, not the activity.
                    Intent i = new Intent(MoreActivity.this, VipCenterActivity.class);
                    i.putExtra("vipInfo", mVipInfo);
                    MoreActivity.this.startActivity(i);
                }
            }

            @Override
            public void onFailed(RetrofitThrowable t) {
                super.onFailed(t);
            }
        };
        model.setShowDialog(false);
        model.call();
    }

    /**
     * Background refresh run from onResume: it updates the cache and the label only and never
     * navigates.
     */
    private void getVipInfo() {
        BaseModel<VipInfo> model = new BaseModel<VipInfo>(this) {
            @Override
            protected Call<VipInfo> setParem() {
                return ParentNetUtil.getApi().getVipInfo();
            }

            @Override
            public void onSucceed(Response<VipInfo> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                VipInfo vipInfo = response.body();
                if (vipInfo != null) {
                    mVipInfo = vipInfo;
                    if (vipInfo.getStatus() == 1) {
                        tv_vip_state.setText("已开通");
                    } else if (vipInfo.getStatus() == 2) {
                        tv_vip_state.setText("已到期");
                    }
                }
            }

            @Override
            public void onFailed(RetrofitThrowable t) {
                super.onFailed(t);
            }
        };
        model.setShowDialog(false);
        model.call();
    }

    private void getChildState() {
        // Skipped entirely when no child is bound, which leaves the button's selected flag as it
        // was.
        if (ParentUserManager.getInstance().isBindToChild()) {
            BaseModel<Map<String, Integer>> model = new BaseModel<Map<String, Integer>>(this) {
                @Override
                protected Call<Map<String, Integer>> setParem() {
                    return ParentNetUtil.getApi().getDeviceState(ParentUserManager.getInstance().getChildDeviceId());
                }

                @Override
                public void onSucceed(Response<Map<String, Integer>> response, Retrofit retrofit) {
                    super.onSucceed(response, retrofit);
                    // A null or empty map leaves the flag unchanged; otherwise a form value of 2
                    // selects the button and any other value clears it.
                    if (response.body() != null && response.body().size() > 0) {
                        if (response.body().get("form") == 2) {
                            cb_safe_launcher.setSelected(true);
                        } else {
                            cb_safe_launcher.setSelected(false);
                        }
                    }
                }

                @Override
                public void onFailed(RetrofitThrowable t) {
                    super.onFailed(t);
                }
            };
            model.setShowDialog(false);
            model.call();
        }
    }

    /**
     * Sends {"form": state} for the bound child's device. The button changes only after the server
     * accepts, so a failure leaves it as it was and shows a failure toast.
     */
    private void patchSetState(final int state) {
        final Map<String, Integer> paramMap = new HashMap<>();
        paramMap.put("form", new Integer(state));
        BaseModel<String> model = new BaseModel<String>(this) {
            @Override
            protected Call<String> setParem() {
                return ParentNetUtil.getApi().patchSetState(ParentUserManager.getInstance().getChildDeviceId(), paramMap);
            }

            @Override
            public void onSucceed(Response<String> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                ToastUtil.showSingleToast(MoreActivity.this, "设置成功");
                if (state == 2) {
                    cb_safe_launcher.setSelected(true);
                } else {
                    cb_safe_launcher.setSelected(false);
                }
            }

            @Override
            public void onFailed(RetrofitThrowable t) {
                super.onFailed(t);
                ToastUtil.showSingleToast(MoreActivity.this, "设置失败");
            }
        };
        // Unlike the background fetches, this user-triggered change passes true to setShowDialog.
        model.setShowDialog(true);
        model.call();
    }

    /**
     * Returns without action when the activity is finishing, no dialog was ever created, or the
     * dialog is already hidden.
     */
    private void dismissDialog() {
        if (isFinishing()) {
            return;
        }
        if (mDialog == null) {
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
