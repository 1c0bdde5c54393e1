package com.briviro.dorsatia.shout.managers.constant;

/**
 * 声音 sp name
 */
public interface ShoutPreKey {
    /**
     * 使用父类的时候SP中保存的子类设备
     */
    String THIS_CHILD_DEVICEID = "THIS_CHILD_DEVICEID";
    /**
     * 使用子类的时候SP中保存的父类的设备
     */
    String THIS_PATENT_DEVICEID = "THIS_PATENT_DEVICEID";
}
