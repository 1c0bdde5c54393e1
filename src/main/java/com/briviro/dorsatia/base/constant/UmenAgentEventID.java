/*
 * Fixed string identifiers for user-flow events: role choice, parent login, registration and
 * password recovery, and child enrolment and permission setup. They also cover pairing, sharing,
 * binding and payment. Wherever a constant is passed, its string value is the identifier, not the
 * field name. Renaming a field therefore changes nothing, while editing a value turns it into a
 * different event.
 */
package com.briviro.dorsatia.base.constant;

public abstract class UmenAgentEventID {

    // 选择角色
    public static final String CLICK_CHOSE_PARENT = "click_chose_parent";
    public static final String CLICK_CHOSE_CHILD = "click_chose_child";
    public static final String CLICK_CHOSE_XUEBA = "click_chose_xueba";
    public static final String CLICK_CHOSE_YOUTH = "click_chose_youth";
    public static final String CLICK_CHOSE_GUARD = "click_chose_guard";
    /**
     * Most values are the field name in lower case. PARENT_LOGIN and PARENT_REGIST are exceptions,
     * with the values parent_click_login and parent_click_regist.
     */
    public static final String PARENT_LOGIN = "parent_click_login";
    public static final String PARENT_REGIST = "parent_click_regist";

    //家长找回密码成功
    public static final String FIND_FORGET_PASSWORD_SUCCESS = "find_forget_password_success";


    // 儿童流程
    public static final String CHILD_ENROLL_SUCCESS = "child_enroll_success";//儿童报名成功
    public static final String CHILD_CLICK_LATER_AGAIN = "child_click_later_again";//儿童权限任务都点击了一遍后进行稍后设置

    public static final String CHILD_PERMISSION_ALL_FINISH = "child_permission_all_finish";// 儿童第一次进入去设置流程
    public static final String CHILD_PERMISSION_ALL_FINISH_TWICE = "child_permission_all_finish_twice";// 儿童二次进入去设置流程

    public static final String REPLACE_CHILD_PHONE_DISCONNECT_SUCCESS = "replace_child_phone_disconnect_success";//家长替孩子机器解绑成功

    //父母流程
    public static final String PARENT_REGISTER_CLICK_GETCODE = "parent_register_click_getcode";//家长注册流程点击获取验证码
    public static final String PARENT_REGISTER = "parent_register";//家长注册流程注册成功
    public static final String PARENT_LOGIN_NOCHILD = "parent_login_nochild";//家长登陆流程用户没有孩子将要扫描二维码
    public static final String PARENT_LOGIN_HASCHILD = "parent_login_haschild";//家长登陆流程，用户有孩子进入登录首页成功
    public static final String PARENT_LOGIN_HASCHILD_AGAIN = "parent_login_haschild_again";//家长登陆流程2用户以前添加孩子，再进入扫描二维码登录成功
    public static final String PARENT_ENROLL_SUCCESS = "parent_enroll_success";//家长端注册节点成功
    public static final String PARENT_SCAN_CHILDCODE_SUCCESS = "parent_scan_childcode_success";//家长扫描孩子二维码配对成功

    public static final String ACTIVITY_SHARE_SUCCESS = "activity_share_success";//活动分享
    /**
     * PARENT_REGIST_SUCCESS, PARENT_REGISTER and PARENT_ENROLL_SUCCESS are three separate events,
     * so their values must stay distinct.
     */
    public static final String PARENT_CLICK_BEGIN_USE = "parent_click_begin_use";
    public static final String PARENT_REGIST_SUCCESS = "parent_regist_success";
    public static final String PARENT_CONTROL_SUCCESS = "parent_control_success";
    public static final String CLICK_CONTROL_CHILD = "click_control_child";
    public static final String PARENT_HAS_BIND = "parent_has_bind";
    public static final String PARENT_NO_BIND = "parent_no_bind";
    public static final String PARENT_GOTO_PAY = "parent_goto_pay";
    public static final String PARENT_OTHER_PAY = "parent_other_pay";
    /**
     * The field name is lower case here, and its value is the same text.
     */
    public static final String parent_submit_pay = "parent_submit_pay";
    public static final String PARENT_GO_BIND = "parent_go_bind";
    public static final String PARENT_ORDER_SURE = "parent_order_sure";
    public static final String PARENT_BIND_SUCCESS = "parent_bind_success";

}
