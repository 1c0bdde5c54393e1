/*
 * Parent sign-in screen with three routes: phone or email plus password, QQ, and WeChat, all
 * ending in login(). The QQ and WeChat routes pass an openid prefixed with "qq_" or "wx_" as the
 * username and an empty password. login posts the username, an MD5 of the password and the model
 * type. On success saveInfo stores the account and child-device data in ParentUserManager, and
 * initParentConfig closes activities and opens ParentActivity. The QQ result returns through
 * onActivityResult into the Tencent SDK listener, and a WeChat code arrives as a WXBean event.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.briviro.dorsatia.base.download.VersionInfo;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.CheckInputUtil;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.MD5;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ManualManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.LoginSuccess;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.util.DownloadUtils;
import com.briviro.dorsatia.parent.vip.bean.WXBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 家长登录界面
 */
public class ParentLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText userName;
    private EditText password;
    private TextView forgetPassword;
    private Button login;
    private TextView register;
    private TextView no_password;
    /**
     * Tracks the username box through the text watcher. onResume uses it as the fallback when
     * reading the saved name.
     */
    private String tempName;
    private ProgressDialog progressDialog;
    private ImageView iv_qq;
    private ImageView iv_wx;

    /**
     * Static, so it is shared by every instance. receiveUser sets it from the DownloadUtils result
     * and onDestroy resets it.
     */
    private static boolean isShowUpdate = false;

    /**
     * Shown while the QQ or WeChat SDK takes over. It is dismissed in onResume, onStop and
     * onRestart because the user returns from another app.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    public int setContentView() {
        return R.layout.activity_parent_login;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        userName = v(R.id.parent_userName);
        password = v(R.id.parent_password);
        forgetPassword = v(R.id.parent_forget_password);
        login = v(R.id.parent_login);
        register = v(R.id.parent_register);
        register.setVisibility(View.VISIBLE);
        no_password = v(R.id.parent_no_password);
        no_password.setVisibility(View.GONE);
        iv_qq = v(R.id.iv_qq);
        iv_wx = v(R.id.iv_wx);
        iv_wx.setOnClickListener(this);

        iv_qq.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        no_password.setOnClickListener(this);
        findViewById(R.id.tv_login_back).setOnClickListener(this);

        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    tempName = null;
                } else {
                    tempName = s.toString();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        DialogUtil.dismissDialog(mLoadingDialog);
        // Returns the stored "userName", or the current tempName when nothing is stored.
        tempName = SharedPreferencesUtils.getValue("userName", tempName, String.class);
        // Names starting with "qq_" or "wx_" come from third-party logins and are not prefilled,
        // so an openid never appears in the box.
        if (!TextUtils.isEmpty(tempName) && !tempName.startsWith("qq_") && !tempName.startsWith("wx_")) {
            userName.setText(tempName);
            if (tempName != null) {
                // Puts the cursor at the end of the prefilled name.
                userName.setSelection(tempName.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent_forget_password:
            case R.id.parent_no_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.parent_login:
                // Only the username is trimmed; the password is sent exactly as typed.
                String uName = userName.getText().toString();
                if (uName != null) {
                    uName = uName.trim();
                }
                loginByAccount(uName, password.getText().toString());
                break;
            case R.id.parent_register:
                MobclickAgent.onEvent(mContext, "parent_register");
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.tv_login_back:
                finish();
                break;
            case R.id.iv_qq:// qq登录
                loginByQQ();
                break;
            case R.id.iv_wx:// wx登录
                loginByWechat();
                break;
        }
    }

    private void loginByAccount(String userName, String password) {
        // Input containing both "@" and "." is treated as an email and must pass isEmail. Anything
        // else must be numeric and exactly 11 characters. For example, "13800000000" passes, while
        // the 10-digit "1380000000" shows the error hint.
        if (!TextUtils.isEmpty(userName) && userName.contains("@") && userName.contains(".")) {
            if (!CheckInputUtil.isEmail(userName)) {
                ToastUtil.show(mContext, getResources().getString(R.string.login_error_hint));
                return;
            }
        } else {
            if (TextUtils.isEmpty(userName) || !CheckInputUtil.isNumeric(userName) || userName.trim().length() != 11) {
                ToastUtil.show(mContext, getResources().getString(R.string.login_error_hint));
                return;
            }
        }
        // The password must be 6 to 15 characters, inclusive. Third-party logins skip this check
        // by calling login with "".
        if (password.length() < 6 || password.length() > 15) {
            ToastUtil.show(mContext, getResources().getString(R.string.password_error_hint));
            return;
        }
        login(userName, password);
    }

    private void login(final String userName, final String password) {

        // The name is saved before the request finishes, so even a failed attempt is prefilled on
        // the next onResume.
        SharedPreferencesUtils.putValue("userName", userName);
        MobclickAgent.onEvent(mContext, "parent_click_login");

        progressDialog = DialogUtil.showProgress(mContext, "正在登录...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", userName);
        // Only the MD5 hash is sent. The plain password is later passed to saveParentPassword in
        // saveInfo.
        map.put("password", MD5.getMd5(password));
        map.put("modelType", ParentUserManager.getInstance().getModelType() + "");

        ParentNetUtil.getApi().login(map).enqueue(new RetrofitCallbck<LoginSuccess>() {
            private Dialog mDialog;

            @Override
            protected void onSuccess(final Response<LoginSuccess> response, Retrofit retrofit1) {
                MobclickAgent.onEvent(mContext, "parent_has_bind");
                DialogUtil.dismissDialog(progressDialog);

                // A 202 response with a nonzero model type means the account belongs to another
                // version. The user must tap the button before the info is saved and the app moves
                // on. Any other success continues at once.
                if (response.code() == 202 && response.body().getModelType() != 0) {
                    mDialog = DialogUtil.showMyOne(ParentLoginActivity.this, "登录版本不一致", response.body().getDescribe(), "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog(mDialog);
                            mDialog = null;
                            saveInfo(userName, password, response.body());
                            initParentConfig();
                        }
                    });

                } else {
                    saveInfo(userName, password, response.body());
                    initParentConfig();
                }
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                DialogUtil.dismissDialog(progressDialog);
                // Shows the throwable's content, with the given network message as the fallback.
                ToastUtil.show(mContext, t.getContent(), "登录失败，请检查网络连接");
            }
        });
    }

    private void saveInfo(String userName, String password, LoginSuccess loginSuccess) {
        SharedPreferencesUtils.putValue("PARENT_PHONE", userName);
        ParentUserManager.getInstance().saveParentUsername(userName);
        ParentUserManager.getInstance().saveParentPassword(password);
        // Writes the account fields to ParentUserManager and "PARENT_PHONE" before any model
        // change below.
        ParentUserManager.getInstance().saveParentDn(loginSuccess.getParentDN());

        ParentUserManager.getInstance().saveAccountType(loginSuccess.getAccountType());
        ParentUserManager.getInstance().saveBindphone(loginSuccess.getPhoneNum());
        // Child platform and device id are saved only when the server returned a child device. In
        // that case ManualManager is also flagged to notify.
        if (loginSuccess.getChildDevice() != null) {
            ParentUserManager.getInstance().saveChildPlatForm(loginSuccess.getChildDevice().getClientType());
            ParentUserManager.getInstance().saveChildDeviceId(loginSuccess.getChildDevice().getDeviceId());
            ManualManager manager = new ManualManager(this);
            manager.setHaveNotify(true);
            manager.save(this);
        }

        //如果登录用户与本次版本登录不一致，则清除家长与孩子信息，并使用登录的版本。
        if (loginSuccess.getModelType() != 0) {
            // clearModel runs before saveMode, so the server's model type is not wiped by the
            // clear.
            ParentUserManager.getInstance().clearModel();
            ParentUserManager.getInstance().saveMode(loginSuccess.getModelType());
        }
    }

    private void initParentConfig() {
        MobclickAgent.onEvent(mContext, "parent_login_haschild_again");
        ToastUtil.show(this, "登录成功");
        // Closes the open activities before starting ParentActivity, so back does not return to
        // the login flow.
        closeActivitys();

        Intent intent = new Intent(this, ParentActivity.class);
        startActivity(intent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void receiveUser(VersionInfo info) {
        // Removing the sticky event stops the same VersionInfo from being delivered again to later
        // sticky subscribers.
        EventBus.getDefault().removeStickyEvent(info);
        isShowUpdate = DownloadUtils.receiveUser(mContext, info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowUpdate = false;
    }

    /**
     * 微信登录
     */
    // 通过WXAPIFactory工厂，获取IWXAPI的实例
    public void loginByWechat() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Authorization starts only when WeChat is installed and supports the API; otherwise a
        // toast asks the user to install it. onUserEvent turns a WXBean code into an openid.
        if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
            mLoadingDialog = DialogUtil.showProgress(mContext, "正在加载...");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            msgApi.sendReq(req);
        } else {
            Toast.makeText(this, "请安装微信", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        DialogUtil.dismissDialog(mLoadingDialog);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DialogUtil.dismissDialog(mLoadingDialog);
    }

    /**
     * qq登录
     */
    private Tencent mTencent;
    /**
     * QQ login callback. It reads "openid" from the JSON result and logs in as "qq_" plus that id.
     * Errors and cancels do nothing, so the loading dialog is cleared only by the lifecycle hooks.
     */
    private IUiListener mUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            JSONObject jsonObject = (JSONObject) o;
            String openid = jsonObject.optString("openid");
            login("qq_" + openid, "");
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {

        }
    };

    public void loginByQQ() {
        boolean isInstall = checkApkExist(this, "com.tencent.mobileqq");
        if (!isInstall) {
            ToastUtil.show(this, "请安装QQ");
        } else {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
            // A login is started only when the session is not already valid. With a valid session
            // nothing further happens here.
            if (!mTencent.isSessionValid()) {
                mLoadingDialog = DialogUtil.showProgress(mContext, "正在加载...");
                mTencent.login(this, "all", mUiListener);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(final WXBean mWXBean) {
        // setParem supplies the call that exchanges the WeChat code for an openid. onSucceed then
        // logs in as "wx_" plus that openid, and setShowDialog(false) keeps this exchange without
        // a dialog of its own.
        BaseModel<WXBean> mBaseModel = new BaseModel<WXBean>(ParentLoginActivity.this) {
            @Override
            protected Call<WXBean> setParem() {
                return ParentNetUtil.getApi().getOpenId(mWXBean.code);
            }

            @Override
            public void onSucceed(Response<WXBean> response, Retrofit retrofit1) {
                super.onSucceed(response, retrofit1);
                login("wx_" + response.body().openId, "");
            }
        };
        mBaseModel.setShowDialog(false);
        mBaseModel.call();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Tencent SDK so mUiListener receives the QQ login outcome.
        Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
    }

    /**
     * Returns false for a null or empty name. Otherwise it asks PackageManager for the app info;
     * NameNotFoundException is reported through ExceptionUtil and also yields false.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionUtil.send(e);
            return false;
        }
    }

}
