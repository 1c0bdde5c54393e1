/*
 * Lazily created singleton that stores two preferences, a flag for whether the unlock password is
 * saved and the password itself. Turning the flag off also blanks the stored password. reset
 * deletes both keys and drops the instance, so the next getInstance call builds a new one.
 */
package com.briviro.dorsatia.parent.guard;

import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;

public class ControlManager {

    private ControlManager() {

    }

    private static volatile ControlManager instance = null;

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance,
     * and the second null check stops two threads that wait on the lock from both creating one.
     */
    public static ControlManager getInstance() {
        if (instance == null) {
            synchronized (ControlManager.class) {
                if (instance == null) {
                    instance = new ControlManager();
                }
            }
        }
        return instance;
    }

    private static final String IS_SAVE_PASSWORD = "is_save_password";

    public void setSavePassword(boolean isSavePassword) {
        SharedPreferencesUtils.putValue(IS_SAVE_PASSWORD, isSavePassword);
        // Opting out overwrites the password, so no old password stays in storage.
        if (!isSavePassword)
            setUnlockPassword("");
    }

    public boolean isSavePassword() {
        // Returns false when the key has never been written or was removed by reset.
        return SharedPreferencesUtils.getValue(IS_SAVE_PASSWORD, false, Boolean.class).booleanValue();
    }

    private static final String UNLOCK_PASSWORD = "unlock_password";

    public void setUnlockPassword(String password) {
        SharedPreferencesUtils.putValue(UNLOCK_PASSWORD, password);
    }

    public String getUnlockPassword() {
        return SharedPreferencesUtils.getValue(UNLOCK_PASSWORD, "", String.class);
    }

    public void reset() {
        SharedPreferencesUtils.remove(IS_SAVE_PASSWORD);
        SharedPreferencesUtils.remove(UNLOCK_PASSWORD);
        // Old references still work after this, because all state lives in preferences and not in
        // the object.
        instance = null;
    }
}
