/*
 * Keeps the parent app's login and child-control state in shared preferences through
 * SharedPreferencesUtils, one key per value, behind one lazily created instance. Each getter
 * supplies its own default when a key is absent, so the login and binding checks test for an empty
 * username or a missing device id. The password is stored as a salted PBKDF2 key and checked by
 * deriving the key again. reset drops the child binding and control keys but keeps the login,
 * account and mode keys, while clearModel drops only the mode keys. showDialog is a static helper
 * that offers the scanning screen.
 */
package com.briviro.dorsatia.parent.managers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Base64;

import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.widge.RegistDialogBulder;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.ui.activitys.CaptureActivity;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class ParentUserManager {

    // 家长最后一次登录的用户名 （手机号）
    public static final String PARENT_USERNAME = "PARENT_USERNAME";
    // 家长最后一次登录的用户的type
    public static final String PARENT_ACCOUNT_TYPE = "parent_account_type";

    // 家长最后一次登录的密码
    public static final String PARENT_PASSWORD = "PARENT_PASSWORD";
    // 这个家长最后一次登录的设备
    public static final String THIS_CHILD_DEVICEID = "THIS_CHILD_DEVICEID";
    // 这个用户绑定的手机号
    public static final String BIND_PHONE = "bind_phone";
    // 孩子最后一次的家长dn
    public static final String PARENT_ACCOUNT = "PARENT_ACCOUNT";

    public static final String CHILD_PLATFORM = "CHILD_PLATFORM";
    public static final String KID_GUARD_STATUS = "kid_guard_status";
    /**
     * The stored key string is KID_BOUNSPOINT, spelled differently from the constant; saved points
     * live under that string, so changing it would leave points already saved unread.
     */
    public static final String KID_BONUSPOINT = "KID_BOUNSPOINT";
    public static final String HAS_FEATURE_APPS = "HAS_FEATURE_APPS";//是否给孩子设置过控制
    public static final String ONE_KEY_PAUSE = "one_key_pause";
    public static final String CONTROL_MODEL = "control_model";
    public static final String MODETYPE = "modeType";

    /**
     * Created by the first getInstance call and then shared; the private constructor keeps other
     * code from making more.
     */
    private static ParentUserManager instance = null;

    /**
     * The second check inside the class lock stops a thread that was waiting on the lock from
     * replacing the instance another thread has just made.
     */
    public static ParentUserManager getInstance() {
        if (instance == null) {
            synchronized (ParentUserManager.class) {
                if (instance == null) {
                    instance = new ParentUserManager();
                }
            }
        }
        return instance;
    }

    private ParentUserManager() {
    }

    /**
     * Logged in means a non-empty username; the getter defaults to the empty string, so a username
     * never saved counts as logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getParentUsername());
    }

    /**
     * Bound means a child device id is stored; reset removes that key, so after reset this is
     * false while isLogin stays true.
     */
    public boolean isBindToChild() {
        return !TextUtils.isEmpty(getChildDeviceId());
    }

    public boolean isOpenGuard() {
        return SharedPreferencesUtils.getValue(KID_GUARD_STATUS, false, Boolean.class);
    }

    /**
     * Only 1 means open; 0 and every other value save false.
     */
    public void saveKidguardStatus(int status) {
        saveKidguardStatus(status == 1);
    }

    public void saveKidguardStatus(boolean isOpen) {
        SharedPreferencesUtils.putValue(KID_GUARD_STATUS, isOpen);
    }

    /**
     * 这个家长最后一次登录的设备
     *
     * @return DeviceId
     */
    public String getChildDeviceId() {
        return SharedPreferencesUtils.getValue(THIS_CHILD_DEVICEID, null, String.class);
    }

    /**
     * 这个家长最后一次登录的设备
     *
     * @param childDeviceId DeviceId
     */
    public void saveChildDeviceId(String childDeviceId) {
        SharedPreferencesUtils.putValue(THIS_CHILD_DEVICEID, childDeviceId);
    }

    /**
     * Returns 2 when no platform has been saved.
     */
    public int getChildPlatForm() {
        return SharedPreferencesUtils.getValue(CHILD_PLATFORM, 2, Integer.class);
    }

    public void saveChildPlatForm(int childPlatForm) {
        SharedPreferencesUtils.putValue(CHILD_PLATFORM, childPlatForm);
    }

    /**
     * 登录的用户名 （手机号）
     *
     * @return Username
     */
    public String getParentUsername() {
        return SharedPreferencesUtils.getValue(PARENT_USERNAME, "", String.class);
    }

    /**
     * 登录的用户名 （手机号）
     *
     * @param parentUsername Username
     */
    public void saveParentUsername(String parentUsername) {
        SharedPreferencesUtils.putValue(PARENT_USERNAME, parentUsername);
    }

    /**
     * 密码
     *
     * @return password
     */
    public String getParentPassword() {
        return SharedPreferencesUtils.getValue(PARENT_PASSWORD, "", String.class);
    }

    /**
     * 密码: saved as a random salt followed by the password's PBKDF2 key, both in Base64, never as
     * the password itself.
     *
     * @param parentPassword password
     */
    public void saveParentPassword(String parentPassword) {
        // Sixteen fresh random bytes on every save, so saving the same password twice stores two
        // different values.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // The Base64 text of the salt, not the raw bytes, is what passwordKey derives from and
        // puts in front of the key, which lets isParentPassword read it back as the first 24
        // characters.
        SharedPreferencesUtils.putValue(PARENT_PASSWORD, passwordKey(Base64.encodeToString(salt, Base64.NO_WRAP), parentPassword));
    }

    /**
     * Whether this is the saved password. A value saved before keys were kept is the password
     * itself.
     */
    public boolean isParentPassword(String password) {
        // A stored length of 68 is read as salt plus key: the salt is cut from the front and the
        // candidate is derived again with it, so only the same password matches. Any other length,
        // including the empty default, is compared as plain text, so with nothing saved only an
        // empty string matches.
        String saved = getParentPassword();
        return saved.length() == PASSWORD_KEY_LENGTH ? saved.equals(passwordKey(saved.substring(0, 24), password)) : saved.equals(password);
    }

    // 24 Base64 characters of salt, then 44 of the 256-bit key
    private static final int PASSWORD_KEY_LENGTH = 68;

    private static String passwordKey(String salt, String password) {
        try {
            // PBKDF2 with HMAC-SHA1, 10000 iterations and 256 bits of output; the salt bytes are
            // the UTF-8 bytes of the Base64 text, so a check must pass that same text.
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), 10000, 256)).getEncoded();
            return salt + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any lookup or encoding failure becomes an unchecked exception, so saveParentPassword
            // stores nothing and isParentPassword throws rather than returning false.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 家长DN
     *
     * @param parentDn parentDn
     */
    public void saveParentDn(String parentDn) {
        SharedPreferencesUtils.putValue(PARENT_ACCOUNT, parentDn);
    }

    /**
     * @param accountType account type
     */
    public void saveAccountType(int accountType) {
        SharedPreferencesUtils.putValue(PARENT_ACCOUNT_TYPE, accountType);
    }

    /**
     * @param bindphone phone num
     */
    public void saveBindphone(String bindphone) {
        SharedPreferencesUtils.putValue(BIND_PHONE, bindphone);
    }

    public String getBindphone() {
        // Null when nothing is saved, unlike the username and dn getters, which default to the
        // empty string.
        return SharedPreferencesUtils.getValue(BIND_PHONE, null, String.class);
    }

    public boolean hasBindPhone() {
        // True only when the saved value has the shape of a phone number as PhoneNumberUtils
        // judges it; a saved but malformed number counts as not bound.
        return PhoneNumberUtils.isGlobalPhoneNumber(getBindphone());
    }

    public int getAccountType() {
        return SharedPreferencesUtils.getValue(PARENT_ACCOUNT_TYPE, 0, Integer.class);
    }

    /**
     * Type 1 is the only type singled out; an unset type reads as 0 and gives false.
     */
    public boolean isEbestAccount() {
        return getAccountType() == 1;
    }

    /**
     * 家长DN
     *
     * @return parentDn
     */
    public String getParentDn() {
        return SharedPreferencesUtils.getValue(PARENT_ACCOUNT, "", String.class);
    }

    public void saveChildBill(int bill) {
        SharedPreferencesUtils.putValue(KID_BONUSPOINT, bill);
    }

    public boolean getHasControl() {
        return SharedPreferencesUtils.getValue(HAS_FEATURE_APPS, false, Boolean.class);
    }

    public void setHasControl(boolean hasControl) {
        SharedPreferencesUtils.putValue(HAS_FEATURE_APPS, hasControl);
    }

    public boolean isControlPause() {
        return SharedPreferencesUtils.getValue(ONE_KEY_PAUSE, false, Boolean.class);
    }

    public void setControlPause(boolean isCtl) {
        SharedPreferencesUtils.putValue(ONE_KEY_PAUSE, isCtl);
    }

    public int getChildBill() {
        return SharedPreferencesUtils.getValue(KID_BONUSPOINT, 0, Integer.class);
    }

    /**
     * Clears the child device id, dn, bonus points, control flag and pause flag; username,
     * password, account type, bound phone, guard status, platform, mode and dot keys are left as
     * they are.
     */
    public void reset() {
        SharedPreferencesUtils.remove(THIS_CHILD_DEVICEID);
        SharedPreferencesUtils.remove(PARENT_ACCOUNT);
        SharedPreferencesUtils.remove(KID_BONUSPOINT);
        SharedPreferencesUtils.remove(HAS_FEATURE_APPS);
        SharedPreferencesUtils.remove(ONE_KEY_PAUSE);
    }

    /**
     * Builds the dialog from the dialog_reset layout with the login string as its message. The
     * listener acts only on which values 2 and 3: 2 starts CaptureActivity from the listener's
     * context and then dismisses, 3 only dismisses, and any other value leaves the dialog open.
     */
    public static void showDialog(final Context activity) {
        RegistDialogBulder registBuilder = new RegistDialogBulder(activity, R.layout.dialog_reset);
        registBuilder.getMessagTv().setText(activity.getString(R.string.login));
        registBuilder.setButtons("确定", "取消", new RegistDialogBulder.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(Context context, RegistDialogBulder builder, Dialog dialog, int dialogId, int which) {
                switch (which) {
                    case 2: {
                        Intent intentAdd = new Intent(context, CaptureActivity.class);
                        context.startActivity(intentAdd);
                        dialog.dismiss();
                        break;
                    }
                    case 3:
                        dialog.dismiss();
                        break;
                }
            }
        });
        registBuilder.create().show();
    }

    /**
     * The three mode checks read one int key holding 1, 2 or 3, as saveMode documents; the default
     * 0 makes all three false.
     */
    public boolean isYouthModel() {
        return SharedPreferencesUtils.getValue(MODETYPE, 0, Integer.class) == 1;
    }

    public boolean isGuardModel() {
        return SharedPreferencesUtils.getValue(MODETYPE, 0, Integer.class) == 2;
    }

    public boolean isXuebaModel() {
        return SharedPreferencesUtils.getValue(MODETYPE, 0, Integer.class) == 3;
    }

    /**
     * Values outside 1 to 3 keep the starting name, the same one as 1, so the result is never
     * null.
     */
    public String getCtlModeName(int ctlMode) {
        String string = "通用策略";
        switch (ctlMode) {
            case 1:
                string = "通用策略";
                break;
            case 2:
                string = "周末策略";
                break;
            case 3:
                string = "放假策略";
                break;
        }
        return string;
    }

    /**
     * 保存不同的模式（1 youth 2 guard 3 xueba）
     */
    public void saveMode(int modeType) {
        SharedPreferencesUtils.putValue(MODETYPE, modeType);
    }

    public int getModelType() {
        return SharedPreferencesUtils.getValue(MODETYPE, 0, Integer.class);
    }

    /**
     * The key string is written inline here and in setDot, so both must change together.
     */
    public boolean isShowDot() {
        return SharedPreferencesUtils.getValue("show_dot", false, Boolean.class);
    }

    public boolean setDot(boolean isShow) {
        // Returns whatever SharedPreferencesUtils.putValue reports.
        return SharedPreferencesUtils.putValue("show_dot", isShow);
    }

    /**
     * 即将弃用
     */
    @Deprecated
    public boolean isYouth() {
        // Reads its own boolean key, separate from MODETYPE; no method of this class writes it,
        // and only clearModel removes it.
        return SharedPreferencesUtils.getValue("isYouth", false, Boolean.class);
    }

    /**
     * 即将弃用
     */
    @Deprecated
    public boolean isXueba() {
        return SharedPreferencesUtils.getValue("isXueba", false, Boolean.class);
    }

    @Deprecated
    public boolean isGuard() {
        return SharedPreferencesUtils.getValue("isGuard", false, Boolean.class);
    }

    /**
     * Removes the int mode key and the three older boolean keys, so neither the current nor the
     * deprecated checks report a mode afterwards.
     */
    public void clearModel() {
        SharedPreferencesUtils.remove(MODETYPE);
        SharedPreferencesUtils.remove("isGuard");
        SharedPreferencesUtils.remove("isXueba");
        SharedPreferencesUtils.remove("isYouth");
    }
}
