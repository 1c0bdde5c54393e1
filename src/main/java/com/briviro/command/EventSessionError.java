/*
 * Reacts to a session error by clearing the parent configuration with argument 2 and storing a
 * localized message under "SPLASH_MSG". The command content is ignored, and isMain answers true.
 */
package com.briviro.command;

import com.dorsatia.libs.R;
import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.heartbeat.command.CommandInter;
import com.briviro.dorsatia.parent.managers.ParentConfigManager;

public class EventSessionError implements CommandInter{

	@Override
	public boolean isMain() {
		return true;
	}

	@Override
	public void execute(String msg) {
		ParentConfigManager.getInstance().cleanConfig(2);
		SharedPreferencesUtils.putValue("SPLASH_MSG", MainApplication.getContext().getString(R.string.is_been_login));
	}
	
}
