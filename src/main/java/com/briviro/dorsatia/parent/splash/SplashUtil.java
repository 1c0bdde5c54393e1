/*
 * Keeps static boolean flags in the private "openConfig" SharedPreferences: whether the welcome
 * pages were shown, whether the blacklist guide is shown, and whether the bind guide is shown.
 * Getters return false until a flag is written. Setters share one editor and commit synchronously.
 */
package com.briviro.dorsatia.parent.splash;

import android.content.Context;
import android.content.SharedPreferences;

import com.briviro.dorsatia.base.template.MainApplication;

public class SplashUtil {

	/**
	 * Initialised when the class loads, so MainApplication.getContext() must already return a
	 * context before any member here is first used.
	 */
	private static SharedPreferences preferences = MainApplication
			.getContext().getSharedPreferences("openConfig",
					Context.MODE_PRIVATE);
	private static SharedPreferences.Editor editor = preferences.edit();
	//haveopen
	private static final String HAVEOPEN = "haveOpen";

	//showblacklist
	private static final String SHOWBLACKLIST = "showBlacklist";

	// 是否显示主页面 绑定成功后的提示开启黑名单
	private static final String HAS_BIND_GUIDE="HAS_BIND_GUIDE";
	/**
	 * 判断是否普通用户是否已运行过
	 */

	public static boolean haveShowSpalsh() {
		return preferences.getBoolean(HAVEOPEN, false);
	}

	/**
	 * 设置普通用户是否已运行过
	 */

	public static void setShowSpalsh() {
		editor.putBoolean(HAVEOPEN, true).commit();
	}

	/**
	 * 是否显示黑名单高级导插页面
	 */
	public static boolean isShowblacklist() {
		return preferences.getBoolean(SHOWBLACKLIST, false);
	}

	/**
	 * 设置为显示黑名单高级导插页面
	 */
	public static void setShowblacklist() {
		editor.putBoolean(SHOWBLACKLIST, true).commit();
	}

	public static boolean isShowBindGuide(){
		return preferences.getBoolean(HAS_BIND_GUIDE, false);
	}

	/**
	 * This is the only setter that takes a value, so this flag can be reset to false. The other
	 * two flags can only be set to true.
	 */
	public static void setShowBindGuide(boolean isShow){
		editor.putBoolean(HAS_BIND_GUIDE, isShow).commit();
	}

}
