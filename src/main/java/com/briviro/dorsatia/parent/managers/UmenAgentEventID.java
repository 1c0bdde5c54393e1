/*
 * Holds string identifiers for user events, grouped by the banner comments into login and
 * registration, the choice page, parent binding, payment and message flows. The string itself is
 * the identifier and the constant is only a name for it, so changing a value makes a different
 * identifier while renaming a constant leaves it unchanged; several names differ from their
 * values, as PARENT_REGIST holds parent_click_regist.
 */
package com.briviro.dorsatia.parent.managers;

/**
 * Abstract and holding only static constants, so it is used by class name and never instantiated.
 */
public abstract class UmenAgentEventID {

    /*********************** 登录注册流程 ***********************/

    /**
     * 注册过
     */
    public static final String PARENT_REGISTER = "parent_register";

    /**
     * 获取验证码
     */
    public static final String PARENT_REGISTER_CLICK_GETCODE = "parent_register_click_getcode";
    /**
     * 注册
     */
    public static final String PARENT_REGIST = "parent_click_regist";
    /* 注册成功 */
    public static final String PARENT_REGIST_SUCCESS = "parent_regist_success";
    /* 登录 */
    public static final String PARENT_LOGIN = "parent_click_login";
    /* 找回密码 */
    public static final String FIND_FORGET_PASSWORD_SUCCESS = "find_forget_password_success";

    /* log in, there is child yet */
    public static final String PARENT_LOGIN_HASCHILD = "parent_login_haschild";
    /* log in again, there is child yet */
    public static final String PARENT_LOGIN_HASCHILD_AGAIN = "parent_login_haschild_again";
    /* log in, no child yet */
    public static final String PARENT_LOGIN_NOCHILD = "parent_login_nochild";

    /**
     * 激活成功
     */
    public static final String PARENT_ENROLL_SUCCESS = "parent_enroll_success";
    /**
     * Its value differs from PARENT_ENROLL_SUCCESS only in the child prefix.
     */
    public static final String CHILD_ENROLL_SUCCESS = "child_enroll_success";

    /*********************** 过渡页 ***********************/
    /**
     * 成为一个 学霸 家长
     */
    public static final String CLICK_CHOSE_XUEBA = "click_chose_xueba";

    /**
     * 尝试控制 孩子（就扫码）
     */
    public static final String CLICK_CONTROL_CHILD = "click_control_child";

    /**
     * 成为一个 控制 家长
     */
    public static final String CLICK_CHOSE_PARENT = "click_chose_parent";

    /**
     * 成为一个 守护 家长
     */
    public static final String CLICK_CHOSE_GUARD = "click_chose_guard";
    /**
     * 成为一个 青春 家长
     */
    public static final String CLICK_CHOSE_YOUTH = "click_chose_youth";
    /**
     * 成为一个 孩子
     */
    public static final String CLICK_CHOSE_CHILD = "click_chose_child";

    /*********************** 家长绑定流程 ***********************/

    /**
     * 点击开始使用
     */
    public static final String PARENT_CLICK_BEGIN_USE = "parent_click_begin_use";

    /* 已经有账户了，点击绑定设备扫码认识 */
    public static final String PARENT_GO_BIND = "parent_go_bind";
    /* 扫码绑定成功 */
    public static final String PARENT_SCAN_CHILDCODE_SUCCESS = "parent_scan_childcode_success";
    /**
     * 家长绑定成功
     */
    public static final String PARENT_BIND_SUCCESS = "parent_bind_success";

    /* 控制家长已经有设置过控制模式 */
    public static final String PARENT_HAS_BIND = "parent_has_bind";
    /**
     * Its value differs from PARENT_HAS_BIND only in no against has.
     */
    public static final String PARENT_NO_BIND = "parent_no_bind";
    /**
     * 控制成功
     */
    public static final String PARENT_CONTROL_SUCCESS = "parent_control_success";

    public static final String REPLACE_CHILD_PHONE_DISCONNECT_SUCCESS = "replace_child_phone_disconnect_success";

    /*********************** 家长支付流程 ***********************/

    /**
     * 选择支付，提交订单
     */
    public static final String PARENT_GOTO_PAY = "parent_goto_pay";

    /**
     * 点击立即支付，订单提交
     */
    public static final String parent_submit_pay = "parent_submit_pay";

    public static final String PARENT_OTHER_PAY = "parent_other_pay";

    /**
     * 提交订单成功
     */
    public static final String PARENT_ORDER_SURE = "parent_order_sure";

    /**
     * These two ids sit in the payment group, yet both values carry the child prefix; the second
     * one differs only by its twice suffix.
     */
    public static final String CHILD_PERMISSION_ALL_FINISH = "child_permission_all_finish";
    public static final String CHILD_PERMISSION_ALL_FINISH_TWICE = "child_permission_all_finish_twice";

    /*********************** 消息数量 ***********************/
    public static final String PARENT_NOTIFY_NEWS = "parent_notify_news";

    public static final String ACTIVITY_SHARE_SUCCESS = "activity_share_success";

    public static final String CHILD_CLICK_LATER_AGAIN = "child_click_later_again";

    /**
     * The two simple model ids differ only in their into and start suffixes.
     */
    public static final String PARENT_SIMPLE_MODEL_INTO = "parent_simple_model_into";
    public static final String PARENT_SIMPLE_MODEL_START = "parent_simple_model_start";


}
