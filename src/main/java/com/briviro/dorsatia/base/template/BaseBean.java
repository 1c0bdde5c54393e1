package com.briviro.dorsatia.base.template;

import java.io.Serializable;

/**
 * 实体类基类，可序列化以便通过Intent传递
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
