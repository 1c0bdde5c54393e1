/*
 * Handles a session error by wiping all stored parent configuration, then saving the is_been_login
 * string under SPLASH_MSG in shared preferences.
 */
package com.briviro.dorsatia.parent.command;

import android.content.Context;

import com.briviro.dorsatia.base.net.command.CommandMain;
import com.briviro.dorsatia.base.net.message.Message;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentConfigManager;

public class EventSessionErrorMain implements CommandMain {
    @Override
    public void execute(Context context, Message msg) {
        ParentConfigManager mm = new ParentConfigManager(context);
        // The config is cleared before the splash message is written, so the message survives the
        // wipe.
        mm.cleanAllConfig();
        SharedPreferencesUtils.putValue("SPLASH_MSG",context.getString(R.string.is_been_login));
    }
}
