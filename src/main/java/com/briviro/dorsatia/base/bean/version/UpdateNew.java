package com.briviro.dorsatia.base.bean.version;

/**
 * 升级
 */
public class UpdateNew {
}
