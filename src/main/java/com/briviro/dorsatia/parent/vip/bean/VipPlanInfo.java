package com.briviro.dorsatia.parent.vip.bean;

import com.briviro.dorsatia.base.template.BaseBean;

/**
 * 会员套餐。isAvailable: 1 可购买, 0 不可购买；discountPrice 为 0 表示没有折扣
 */
public class VipPlanInfo extends BaseBean {

    private int setMealId;
    private String setMealName;
    private String setMealDescribe;
    private double originalPrice;
    private double discountPrice;
    private int isAvailable;
    private SpreeBean spree;

    /**
     * 列表中是否选中，只在本地使用
     */
    private boolean selected;

    public int getSetMealId() {
        return setMealId;
    }

    public String getSetMealName() {
        return setMealName;
    }

    public String getSetMealDescribe() {
        return setMealDescribe;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public int getIsAvailable() {
        return isAvailable;
    }

    public SpreeBean getSpree() {
        return spree;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
