/*
 * Runs the account screen: it shows the parent username (a long press copies it to the clipboard)
 * and offers unbinding from the child side, replacing the child phone, binding a phone, resetting
 * the password, a model comparison page and logout. Unbinding and replacement first go through a
 * confirmation dialog whose password is checked through ParentUserManager for ordinary accounts.
 * Unbinding then calls the reset API behind a progress dialog, and success clears stored config
 * and may chain into logout. Usernames starting with "qq_" or "wx_" skip the password field and
 * lose the reset password row.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.MD5;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.widge.NetDialog;
import com.briviro.dorsatia.base.widge.RegistDialogBulder;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentConfigManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {
    private View back;
    private TextView userName;
    private View reset, exitLogin;
    private RelativeLayout reset_password, replace_phone, change_model, bind_phone;
    /**
     * Tags passed into the confirmation dialog so that one listener class can tell the unbind flow
     * from the phone-replacement flow.
     */
    private final String RESET = "reset";
    private final String REPLACE = "replace";
    private EditText password;
    private TextView tv_phone_hint;
    /**
     * Read once in setupViews from SharedPreferences; its "qq_" or "wx_" prefix decides whether
     * password entry and checks apply.
     */
    private String mUserNameStr;
    private Vibrator vibrator;

    @Override
    public int setContentView() {
        return R.layout.activity_accont_info;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        back = findViewById(R.id.tv_account_back);
        userName = (TextView) findViewById(R.id.tv_parent_userName);
        reset = findViewById(R.id.rl_reset);
        exitLogin = findViewById(R.id.rl_exit_login);
        reset_password = (RelativeLayout) findViewById(R.id.rl_reset_password);
        replace_phone = (RelativeLayout) findViewById(R.id.rl_replace_phone);
        change_model = (RelativeLayout) findViewById(R.id.rl_change_model);
        bind_phone = v(R.id.rl_bind_phone);
        tv_phone_hint = v(R.id.tv_phone_hint);
        setListener();
        mUserNameStr = SharedPreferencesUtils.getValue("userName", "", String.class);

        // The empty branch leaves the row visible; the reset password row is hidden only for a
        // non-empty name starting with "qq_" or "wx_".
        if (TextUtils.isEmpty(mUserNameStr) || !(mUserNameStr.startsWith("qq_") || mUserNameStr.startsWith("wx_"))) {
        } else {
            reset_password.setVisibility(View.GONE);
        }

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        userName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Returning false leaves the long click unconsumed, so other long-click handling
                // can still run after the copy and the 30 ms vibration.
                cmb.setText(userName.getText());
                vibrator.vibrate(30);
                ToastUtil.show(mContext, "已复印到粘贴板");
                return false;
            }
        });
    }

    private void setListener() {
        reset_password.setOnClickListener(this);
        change_model.setOnClickListener(this);
        bind_phone.setOnClickListener(this);
        replace_phone.setOnClickListener(this);
        back.setOnClickListener(this);
        reset.setOnClickListener(this);
        exitLogin.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // Rows are adjusted before super.onStart(); for these accounts the replace-phone row gives
        // way to a bind-phone row whose hint masks the bound number.
        if (ParentUserManager.getInstance().isEbestAccount()) {
            replace_phone.setVisibility(View.GONE);
            bind_phone.setVisibility(View.VISIBLE);
            if (ParentUserManager.getInstance().hasBindPhone()) {
                String bindphone = ParentUserManager.getInstance().getBindphone();
                // Keeps the first three characters and everything from index 7 on, e.g.
                // "12345678901" becomes "123****8901"; substring(7) requires the number to have at
                // least seven characters.
                tv_phone_hint.setText(bindphone.substring(0, 3) + "****" + bindphone.substring(7));
            } else {
                tv_phone_hint.setText("未绑定");
            }
        } else {
            bind_phone.setVisibility(View.GONE);
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name is taken from ParentUserManager on every resume, so it can differ from
        // mUserNameStr, which is read from preferences only once.
        initData();
    }

    private void initData() {
        userName.setText(ParentUserManager.getInstance().getParentUsername());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a bound child, unbind, replace phone and model change only show the
        // ParentUserManager dialog; the other rows still work.
        if (!ParentUserManager.getInstance().isBindToChild()) {
            if (id == R.id.rl_reset || id == R.id.rl_replace_phone || id == R.id.rl_change_model) {
                ParentUserManager.showDialog(mContext);
                return;
            }
        }
        if (id == R.id.rl_reset) {
            resetAccount(RESET);
        } else if (id == R.id.rl_reset_password) {
            // Such an account with no bound phone is sent to bind one instead of going to the
            // password reset screen.
            if (ParentUserManager.getInstance().isEbestAccount() && !ParentUserManager.getInstance().hasBindPhone()) {
                BindPhoneActivity.launch(mContext, "from_replace");

            } else {
                startActivity(new Intent(this, ResetPasswordActivity.class));
            }
        } else if (id == R.id.rl_replace_phone) {
            resetAccount(REPLACE);
        } else if (id == R.id.rl_exit_login) {
            setExitLogin();
        } else if (id == R.id.tv_account_back) {
            finish();
        } else if (id == R.id.rl_change_model) {
            startActivity(new Intent(this, ModelDifferenceActivity.class));
        } else if (id == R.id.rl_bind_phone) {
            BindPhoneActivity.launch(mContext, "from_bind");
        }
    }

    private void resetAccount(String click) {
        RegistDialogBulder registBuilder = new RegistDialogBulder(this.mContext, R.layout.dialog_reset);
        registBuilder.setButtons("确定", "取消", new dialogButtonclick(click));
        registBuilder.getPassword_layout();
        // Only the replacement flow changes the message text; unbinding keeps the layout's
        // default.
        if (click.equals(REPLACE)) {
            registBuilder.getMessagTv().setText("您将要更换孩子的手机");
        }
        // Kept in a field so the button listener and resetInfo can read the typed password later.
        password = registBuilder.getPassword();
        if (TextUtils.isEmpty(mUserNameStr) || !(mUserNameStr.startsWith("qq_") || mUserNameStr.startsWith("wx_"))) {
        } else {
            ((ViewGroup) password.getParent()).setVisibility(View.GONE);
        }
        registBuilder.create().show();
    }

    class dialogButtonclick implements RegistDialogBulder.OnDialogButtonClickListener {//which: 2 确定, 3 取消
        private String click;

        private dialogButtonclick(String click) {
            this.click = click;
        }

        @Override
        public void onDialogButtonClick(Context context, RegistDialogBulder builder, Dialog dialog, int dialogId, int which) {
            switch (which) {
                case 3://取消点击
                    dialog.dismiss();
                    break;
                case 2://确定点击
                    // The password is required and checked only for a non-empty name without
                    // either prefix; a break here leaves the dialog open so the user can retry,
                    // while prefixed or empty names go straight on.
                    if (!TextUtils.isEmpty(mUserNameStr) && !mUserNameStr.startsWith("qq_") && !mUserNameStr.startsWith("wx_")) {
                        if (TextUtils.isEmpty(password.getText().toString())) {
                            ToastUtil.show(mContext, "请输入登录密码");
                            break;
                        } else if (!ParentUserManager.getInstance().isParentPassword(password.getText().toString())) {
                            ToastUtil.show(mContext, "密码输入不正确，请重新输入");
                            break;
                        }
                    }
                    // Unbinding keeps this dialog open until the request ends; replacement closes
                    // it at once and opens CaptureActivity with Function set to
                    // replace_childPhone.
                    if (click.equals(RESET)) {
                        resetInfo(dialog);
                    } else if (click.equals(REPLACE)) {//更换要绑定的手机串号
                        dialog.dismiss();
                        Intent intent = new Intent(mContext, CaptureActivity.class);
                        intent.putExtra("Function", "replace_childPhone");
                        startActivity(intent);

                    }
                    break;
                default:
            }
        }

    }

    /**
     * 退出登录
     */
    private void setExitLogin() {
        // setParem supplies the exitLogin request that call() sends; the super callbacks run
        // before this screen's toasts, and on success the stored config is cleaned with argument
        // 2.
        BaseModel<JSONObject> model = new BaseModel<JSONObject>(this) {
            @Override
            protected Call<JSONObject> setParem() {
                return ParentNetUtil.getApi().exitLogin();
            }

            @Override
            public void onSucceed(Response<JSONObject> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                ToastUtil.show(mContext, "账户退出成功！");
                ParentConfigManager.getInstance().cleanConfig(2);
            }

            @Override
            public void onFailed(RetrofitThrowable t) {
                super.onFailed(t);
                ToastUtil.showSingleToast(mContext, "账户退出失败！");
            }
        };
        model.setDialogText("正在退出。。。");
        model.setShowDialog(true);
        model.call();
    }

    private void resetInfo(Dialog resetDilog) {
        Map<String, String> map = new HashMap<>();
        // The server gets the username and the MD5 result of the typed password, not the plain
        // text.
        map.put("username", ParentUserManager.getInstance().getParentUsername());
        map.put("password", MD5.getMd5(password.getText().toString()));
        Call<String> call = ParentNetUtil.getApi().reset(map);
        // The progress dialog is given the call before enqueue, so it is tied to this request.
        showDialog("正在删除数据....", call);
        call.enqueue(new RetrofitCallbck<String>() {
            @Override
            protected void onSuccess(Response<String> response, Retrofit retrofit) {

                // On success the progress and confirmation dialogs both close, stored config is
                // cleaned with argument 3, a SPLASH_MSG text is saved, and isEbestAccount accounts
                // are also logged out through setExitLogin.
                ToastUtil.show(mContext, "与孩子端解除绑定成功");
                dismiss();
                resetDilog.dismiss();
                ParentConfigManager.getInstance().cleanConfig(3);
                SharedPreferencesUtils.putValue("SPLASH_MSG", "解除绑定成功");
                if (ParentUserManager.getInstance().isEbestAccount()) {
                    setExitLogin();
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                // For this code only the progress dialog closes, so the user can correct the
                // password in the still-open confirmation dialog; any other failure closes both.
                if (t.getErrorCode() == 11201) {  //密码错误
                    ToastUtil.show(mContext, "密码错误，请重新输入");
                    dismiss();
                } else {
                    ToastUtil.show(mContext, "与孩子端解除绑定失败");
                    dismiss();
                    resetDilog.dismiss();
                }
            }
        });
    }

    private NetDialog netDialog = null;

    public void showDialog(String dialogCon, Call call) {
        // Only one progress dialog is kept: a showing one is dismissed before the new one replaces
        // it in netDialog.
        if (netDialog != null && netDialog.isShowing()) {
            netDialog.dismiss();
        }
        netDialog = new NetDialog(mContext, call, dialogCon);
        netDialog.show();
    }

    private void dismiss() {
        // Does nothing while the activity is finishing or when no dialog is showing, so callbacks
        // that land during closing leave the dialog alone.
        if (isFinishing()) return;
        if (netDialog != null && netDialog.isShowing()) {
            netDialog.dismiss();
        }
    }

}
