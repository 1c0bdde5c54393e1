package com.briviro.dorsatia.base.bean;

import android.text.Html;
import android.text.Spanned;

import com.briviro.dorsatia.base.utils.local.Base64;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;

import java.io.IOException;

public class VersionInfo {
	/**
	 * 不检测更新版本
	 */
	public static final int UPDATE_NON_UPDATAE = 0;
	
	/**
	 * 检测到更新版本（强制）
	 */
	public static final int UPDATE_FORCE = 1;
	
	/**
	 * 检测到更新版本（非强制）
	 */
	public static final int UPDATE_NON_FORCE = 2;
	
	/**
	 * 检测更新版本(渠道包不弹出弹窗)
	 */
	public static final int UPDATE_NEICE = 3;

	/**
	 * 跳过该版本
     */
	public static final int UPDATE_SKIP_VERION = 4;
	
	/**
	 * 版本号
	 */
	private String version;
	
	/**
	 * 版本类型
	 */
	private int versionType;
	
	/**
	 * 强制更新（非强制更新、强制更新）
	 */
	private int forceUpdate;
	
	/**
	 * 下载链接
	 */
	private String downloadUrl;
	
	/**
	 * 版本更新描述
	 */
	private String description;

	
	public String getVersion() {
		return version;
	}

	public int getVersionType() {
		return versionType;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}


	public Spanned getDescription() {
		String des;
		try {
			des = new String(Base64.decode(description));
		} catch (Exception e) {
			e.printStackTrace();
			ExceptionUtil.send(e);
			des = description;
		}
		return Html.fromHtml(des);
	}

	public String getDownloadUrl() {
		String url;
		try {
			url = new String(Base64.decode(downloadUrl));
		} catch (IOException e) {
			e.printStackTrace();
			ExceptionUtil.send(e);
			url = downloadUrl;
		}
		return url;

	}

}
