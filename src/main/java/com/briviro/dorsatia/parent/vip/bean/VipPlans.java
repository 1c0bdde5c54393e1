/*
 * Exposes the list of plans (VipPlanInfo) through a getter only. The field has no setter.
 */
package com.briviro.dorsatia.parent.vip.bean;

import com.briviro.dorsatia.base.template.BaseBean;

import java.util.ArrayList;

public class VipPlans extends BaseBean {

    /**
     * 套餐
     */
    private ArrayList<VipPlanInfo> setMeals;

    public ArrayList<VipPlanInfo> getSetMeals() {return  setMeals;}
}
