package com.briviro.dorsatia.parent;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.MD5;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.ui.activitys.AccountInfoActivity;
import com.briviro.dorsatia.parent.ui.activitys.BindPhoneActivity;
import com.briviro.dorsatia.parent.ui.activitys.ChoiceModelActivity;
import com.briviro.dorsatia.parent.ui.activitys.ForgetPasswordActivity;
import com.briviro.dorsatia.parent.ui.activitys.MoreActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentLoginActivity;
import com.briviro.dorsatia.parent.ui.activitys.RegisterActivity;
import com.briviro.dorsatia.parent.ui.activitys.ReplacePhoneActivity;
import com.briviro.dorsatia.parent.ui.activitys.ResetPasswordActivity;
import com.briviro.kcparent.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, QQ/WeChat sign-in, register, passwords, the account's phone, account info, log out. */
public class AccountTest extends AppTest {

    private static final String PHONE = "13800001111";

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Screens of one test must not hear the EventBus posts of the next. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        WXAPIFactory.setWXAppInstalled(false);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Waits for the screen that from opens, checks its class and starts it with its intent. */
    private <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** RegisterActivity from the login screen: the code the stand-in sent, then the home screen. */
    private RegisterActivity register(String user, String password) throws InterruptedException {
        ParentLoginActivity login = start(ParentLoginActivity.class, null);
        login.findViewById(R.id.parent_register).performClick();
        RegisterActivity register = open(login, RegisterActivity.class);
        type(register, R.id.forget_password_userName, user);
        register.findViewById(R.id.get_code).performClick();
        waitFor(() -> register.findViewById(R.id.tv_send_agin).getVisibility() == View.VISIBLE);
        type(register, R.id.forget_password_captcha, server.smsCode(user));
        type(register, R.id.forget_password_newPassword, password);
        register.findViewById(R.id.forget_password_next).performClick();
        assertEquals(ParentActivity.class.getName(), next(register).getComponent().getClassName());
        return register;
    }

    /** Logs in on a new login screen and returns it. */
    private ParentLoginActivity logIn(String user, String password) {
        ParentLoginActivity login = start(ParentLoginActivity.class, null);
        type(login, R.id.parent_userName, user);
        type(login, R.id.parent_password, password);
        login.findViewById(R.id.parent_login).performClick();
        return login;
    }

    @Test
    public void registerBySmsCodeThenLogInWithTheBoundChild() throws Exception {
        startServer("{\"clientType\": 1}");
        RegisterActivity register = register(PHONE, "secret1");
        // the 60 s countdown stands in for the code button
        TextView resend = register.findViewById(R.id.tv_send_agin);
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().endsWith("秒重新获取"));
        assertEquals(View.GONE, register.findViewById(R.id.get_code).getVisibility());
        assertEquals(MD5.getMd5("secret1"), server.account(PHONE).get("password").getAsString());
        assertEquals(PHONE, ParentUserManager.getInstance().getParentUsername());

        // the child is bound as ChildDetailActivity binds it
        Map<String, String> bind = new HashMap<>();
        bind.put("childDeviceId", "child1");
        assertTrue(ParentNetUtil.getApi().bind(bind).execute().isSuccess());
        ParentLoginActivity login = logIn(PHONE, "secret1");
        assertEquals(ParentActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(server.account(PHONE).get("loggedIn").getAsBoolean());
        // kept for the local checks, but not as the password itself
        assertTrue(ParentUserManager.getInstance().isParentPassword("secret1"));
        assertFalse(ParentUserManager.getInstance().getParentPassword().contains("secret1"));
        assertEquals("child1", ParentUserManager.getInstance().getChildDeviceId());
        assertEquals(1, ParentUserManager.getInstance().getChildPlatForm());
    }

    @Test
    public void logInUnderAnotherModeShowsTheMismatchDialogThenTakesTheAccountsMode() throws Exception {
        startServer("{}");
        register(PHONE, "secret1");
        ParentUserManager.getInstance().saveMode(1);
        next(logIn(PHONE, "secret1"));
        ParentUserManager.getInstance().saveMode(2);
        ParentLoginActivity login = logIn(PHONE, "secret1");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录版本不一致", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertNull(shadowOf(login).peekNextStartedActivity());
        dialog.findViewById(R.id.tv_yes).performClick();
        assertEquals(ParentActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals(1, ParentUserManager.getInstance().getModelType());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        startServer("{}");
        register(PHONE, "secret1");
        ParentLoginActivity login = logIn(PHONE, "secret2");
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void malformedPhoneIsRefusedBeforeAnyRequest() throws Exception {
        startServer("{}");
        ParentLoginActivity login = logIn("1380000111", "secret1");
        assertEquals(login.getString(R.string.login_error_hint), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", SharedPreferencesUtils.getValue("userName", "", String.class));
        // a password longer than the check allows gets a hint that says so
        logIn(PHONE, "1234567890123456");
        assertEquals("密码为6到15位字母或数字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqSignIn() throws Exception {
        startServer("{}");
        ParentLoginActivity login = start(ParentLoginActivity.class, null);
        login.findViewById(R.id.iv_qq).performClick();
        assertEquals("请安装QQ", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(login.getPackageManager()).installPackage(qq);
        Tencent.setNextLoginResult(new JSONObject("{\"openid\": \"Q1\"}"));
        login.findViewById(R.id.iv_qq).performClick();
        assertEquals(ParentActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(server.account("qq_Q1").get("loggedIn").getAsBoolean());
        assertEquals("qq_Q1", ParentUserManager.getInstance().getParentUsername());
    }

    @Test
    public void weChatSignIn() throws Exception {
        startServer("{}");
        ParentLoginActivity login = start(ParentLoginActivity.class, null);
        login.findViewById(R.id.iv_wx).performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

        WXAPIFactory.setWXAppInstalled(true);
        login.findViewById(R.id.iv_wx).performClick();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.getLastReq()).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "W1";
        start(WXEntryActivity.class, WXAPIFactory.respIntent(login, WXEntryActivity.class, resp));
        assertEquals(ParentActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(server.account("wx_W1").get("loggedIn").getAsBoolean());
        assertEquals("wx_W1", ParentUserManager.getInstance().getParentUsername());
    }

    @Test
    public void forgottenPasswordIsResetBySmsThenLogsIn() throws Exception {
        startServer("{}");
        register(PHONE, "secret1");
        ParentLoginActivity login = start(ParentLoginActivity.class, null);
        login.findViewById(R.id.parent_forget_password).performClick();
        ForgetPasswordActivity forget = open(login, ForgetPasswordActivity.class);
        assertEquals(PHONE, ((EditText) forget.findViewById(R.id.forget_password_userName)).getText().toString());
        forget.findViewById(R.id.get_code).performClick();
        waitFor(() -> forget.findViewById(R.id.tv_send_agin).getVisibility() == View.VISIBLE);
        type(forget, R.id.forget_password_captcha, server.smsCode(PHONE));
        type(forget, R.id.forget_password_newPassword, "secret2");
        forget.findViewById(R.id.forget_password_next).performClick();
        waitFor(forget::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5.getMd5("secret2"), server.account(PHONE).get("password").getAsString());

        assertEquals(ParentActivity.class.getName(), next(logIn(PHONE, "secret2")).getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksTheOldOneThenLogsInWithTheNew() throws Exception {
        startServer("{}");
        register(PHONE, "secret1");
        AccountInfoActivity info = start(AccountInfoActivity.class, null);
        info.findViewById(R.id.rl_reset_password).performClick();
        ResetPasswordActivity reset = open(info, ResetPasswordActivity.class);
        type(reset, R.id.parent_oldPassword, "secret9");
        type(reset, R.id.parent_newPassword, "secret2");
        type(reset, R.id.parent_newPassword_again, "secret2");
        reset.findViewById(R.id.reset_password_shure).performClick();
        assertEquals("旧密码错误，请重新输入", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.parent_oldPassword, "secret1");
        reset.findViewById(R.id.reset_password_shure).performClick();
        waitFor(reset::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5.getMd5("secret2"), server.account(PHONE).get("password").getAsString());

        assertEquals(ParentActivity.class.getName(), next(logIn(PHONE, "secret2")).getComponent().getClassName());
    }

    @Test
    public void partnerAccountBindsAPhoneBeforeChangingItsPassword() throws Exception {
        startServer("{}");
        register("parent@example.com", "secret1");
        server.setAccountType("parent@example.com", 1);
        next(logIn("parent@example.com", "secret1"));
        AccountInfoActivity info = start(AccountInfoActivity.class, null);
        assertEquals("未绑定", ((TextView) info.findViewById(R.id.tv_phone_hint)).getText().toString());
        info.findViewById(R.id.rl_reset_password).performClick();
        BindPhoneActivity bind = open(info, BindPhoneActivity.class);
        assertTrue(texts(bind).contains("您还未绑定手机号"));
        bind.findViewById(R.id.bt_bind_phone_shure).performClick();
        ReplacePhoneActivity replace = open(bind, ReplacePhoneActivity.class);
        type(replace, R.id.forget_password_userName, PHONE);
        replace.findViewById(R.id.get_code).performClick();
        waitFor(() -> replace.findViewById(R.id.tv_send_agin).getVisibility() == View.VISIBLE);
        type(replace, R.id.forget_password_captcha, server.smsCode(PHONE));
        replace.findViewById(R.id.forget_password_next).performClick();
        waitFor(replace::isFinishing);
        assertEquals(PHONE, server.account("parent@example.com").get("phoneNum").getAsString());
        assertEquals(PHONE, ParentUserManager.getInstance().getBindphone());

        // back on the bind screen, which came for the password: now it goes on to change it
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == bind) {
                controller.pause().stop().restart().start().resume();
            }
        }
        assertEquals("138****1111", ((TextView) bind.findViewById(R.id.tv_detail)).getText().toString());
        TextView masked = start(AccountInfoActivity.class, null).findViewById(R.id.tv_phone_hint);
        assertEquals("138****1111", masked.getText().toString());
        assertEquals(ResetPasswordActivity.class.getName(), next(bind).getComponent().getClassName());
    }

    @Test
    public void accountInfoShowsAndCopiesTheUserName() throws Exception {
        startServer("{}");
        register(PHONE, "secret1");
        MoreActivity more = start(MoreActivity.class, null);
        more.findViewById(R.id.rl_login).performClick();
        AccountInfoActivity info = open(more, AccountInfoActivity.class);
        TextView name = info.findViewById(R.id.tv_parent_userName);
        assertEquals(PHONE, name.getText().toString());
        name.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PHONE, clipboard.getText().toString());
        assertEquals("已复印到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutClearsTheSavedAccount() throws Exception {
        startServer("{}");
        register(PHONE, "secret1");
        next(logIn(PHONE, "secret1"));
        AccountInfoActivity info = start(AccountInfoActivity.class, null);
        info.findViewById(R.id.rl_exit_login).performClick();
        assertEquals(ChoiceModelActivity.class.getName(), next(info).getComponent().getClassName());
        assertEquals("账户退出成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(server.account(PHONE).get("loggedIn").getAsBoolean());
        assertFalse(ParentUserManager.getInstance().isLogin());
        assertEquals("", ParentUserManager.getInstance().getParentPassword());
    }
}
