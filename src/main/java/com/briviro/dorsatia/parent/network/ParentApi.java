/*
 * Declares the parent app's server endpoints as a Retrofit interface. Each method binds an HTTP
 * verb and a path template to typed arguments and returns an unstarted Call, whose response is
 * converted to the declared type once it is executed or enqueued. @Path values fill the braces in
 * the path, @Query and @QueryMap append URL parameters, and @Body objects go through the Retrofit
 * instance's converter. ParentNetUtil creates the one shared implementation. Several paths back
 * more than one method, such as GET policy, PATCH policy/{policyId}, PATCH control/eyeprotect and
 * GET apps, so those pairs differ only in their argument and result types.
 */
package com.briviro.dorsatia.parent.network;

import com.dorsatia.push.getui.SendCid;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;
import com.briviro.dorsatia.base.template.BaseBean;
import com.briviro.dorsatia.base.bean.heartbeat.BeatHeatRequest;
import com.briviro.dorsatia.base.bean.heartbeat.BeatHeatResponse;
import com.briviro.dorsatia.parent.bills.bean.ChangeBill;
import com.briviro.dorsatia.parent.bills.bean.GetBillBean;
import com.briviro.dorsatia.parent.bills.bean.UploadBill;
import com.briviro.dorsatia.parent.childInfomation.model.ChildInfoChange;
import com.briviro.dorsatia.parent.childInfomation.model.PersonalBean;
import com.briviro.dorsatia.parent.detailbean.ChildDetail;
import com.briviro.dorsatia.parent.eyeprotect.models.BaseVisionProtectConfig;
import com.briviro.dorsatia.parent.eyeprotect.models.VisionProtectConfig;
import com.briviro.dorsatia.parent.ios.models.IosChildAllApps;
import com.briviro.dorsatia.parent.ios.models.IosMotityBean;
import com.briviro.dorsatia.parent.ios.models.IosResopnsePolicy;
import com.briviro.dorsatia.parent.models.AddPolicy;
import com.briviro.dorsatia.parent.models.AdsBean;
import com.briviro.dorsatia.parent.models.Answer;
import com.briviro.dorsatia.parent.models.ChangeRule;
import com.briviro.dorsatia.parent.models.Checkitems;
import com.briviro.dorsatia.parent.models.ChildAllApps;
import com.briviro.dorsatia.parent.models.ChildDeviceInfo;
import com.briviro.dorsatia.parent.models.ChildLocation;
import com.briviro.dorsatia.parent.models.EventNoteBean;
import com.briviro.dorsatia.parent.models.EventNoteOutBean;
import com.briviro.dorsatia.parent.models.GuardLockInfoBean;
import com.briviro.dorsatia.parent.models.LoginSuccess;
import com.briviro.dorsatia.parent.models.Manuals;
import com.briviro.dorsatia.parent.models.PaycardBean;
import com.briviro.dorsatia.parent.models.PaycardResponeBean;
import com.briviro.dorsatia.parent.models.PolicyItem;
import com.briviro.dorsatia.parent.models.ResponsePolicy;
import com.briviro.dorsatia.parent.models.StartPolicy;
import com.briviro.dorsatia.parent.models.UsedAppTrack;
import com.briviro.dorsatia.parent.models.http.MotifyGroup;
import com.briviro.dorsatia.parent.models.request.ControlModesRequestBean;
import com.briviro.dorsatia.parent.models.request.OnkeyControlRequestBean;
import com.briviro.dorsatia.parent.models.request.OpenGuardRequestBean;
import com.briviro.dorsatia.parent.models.request.TotalTimeRequestBean;
import com.briviro.dorsatia.parent.record.bean.ControlRequests;
import com.briviro.dorsatia.parent.requestconfig.ReqConfig;
import com.briviro.dorsatia.parent.requestconfig.RespConfig;
import com.briviro.dorsatia.parent.sleepmode.models.SleepModeRequest;
import com.briviro.dorsatia.parent.sleepmode.models.SleepModeResponse;
import com.briviro.dorsatia.parent.taskcenter.models.Tasks;
import com.briviro.dorsatia.parent.vip.bean.ActiviesBean;
import com.briviro.dorsatia.parent.vip.bean.OrderInfo;
import com.briviro.dorsatia.parent.vip.bean.OrderList;
import com.briviro.dorsatia.parent.vip.bean.PayChannels;
import com.briviro.dorsatia.parent.vip.bean.PayResult;
import com.briviro.dorsatia.parent.vip.bean.VipInfo;
import com.briviro.dorsatia.parent.vip.bean.VipPlans;
import com.briviro.dorsatia.parent.vip.bean.WXBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * 所有接口都放在这个类型里面
 */
public interface ParentApi {
    /* ======================================================= Vip相关=======================================================*/
    //获取设备消费清单数据 总列表
    @GET("bills/device/{childDeviceId}")
    Call<GetBillBean> getBill(@Path("childDeviceId") String childDeviceId, @QueryMap HashMap<String, Object> hashMap);

    //获取可用支付产品列表
    @GET("member/pay/channels")
    Call<PayChannels> getPayChannel();

    /**
     * GET member/info and the plan list below take no arguments at all, so unlike the
     * device-scoped calls further down, nothing the caller passes can change their result; only
     * the response type differs, VipInfo here and VipPlans below.
     */
    @GET("member/info")
    Call<VipInfo> getVipInfo();

    @GET("member/recharge/setmeals")
    Call<VipPlans> getVipPlans();

    @GET("member/orders/new/{orderId}")
    Call<PayResult> getPayStatus(@Path("orderId") String orderId);

    @PATCH("member/orders/{orderId}/cancle")
    Call<String> cancleOrder(@Path("orderId") String orderId);

    /**
     * Same order path as cancleOrder, but with a Map<String, Integer> body whose keys the caller
     * chooses; order 42 gives PATCH member/orders/42/pay. It answers with OrderInfo, the same type
     * submitOrder returns, so both steps hand back order details in one shape.
     */
    @PATCH("member/orders/{orderId}/pay")
    Call<OrderInfo> pay(@Path("orderId") String orderId, @Body Map<String, Integer> map);

    /**
     * Unlike the map-based order calls, a card payment goes out as a whole PaycardBean body and
     * comes back as a separate PaycardResponeBean type.
     */
    @POST("card/paycard")
    Call<PaycardResponeBean> payCard(@Body PaycardBean paycardBean);

    /**
     * Lists the member's orders; no paging or filter arguments are sent with the request.
     */
    @GET("member/orders")
    Call<OrderList> getOrderList();

    /**
     * The code argument becomes a query parameter, so getOpenId("abc") requests
     * device/weixin/identification?code=abc and the reply is read as WXBean.
     */
    @GET("device/weixin/identification")
    Call<WXBean> getOpenId(@Query("code") String code);

    /**
     * The leading slash makes this path start at the host root instead of under the base URL's
     * path, unlike the other endpoints here apart from its overload below; getAds(1, 2) requests
     * /api/v0/ads?clientType=1&site=2.
     */
    @GET("/api/v0/ads")
    Call<AdsBean> getAds(@Query("clientType") int clientType, @Query("site") int site);

    /**
     * This overload sends no site parameter at all rather than a default, so getAds(1) requests
     * /api/v0/ads?clientType=1 and the server decides what an absent site means.
     */
    @GET("/api/v0/ads")
    Call<AdsBean> getAds(@Query("clientType") int clientType);

    /**
     * Confirms an order from a Map<String, Integer> body whose keys the caller chooses; the reply
     * uses the OrderInfo type that pay also returns, while the order-scoped calls above take the
     * order id as a path string.
     */
    @POST("member/orders/confirm")
    Call<OrderInfo> submitOrder(@Body Map<String, Integer> map);

    /**
     * Takes no arguments and returns ActiviesBean; it is the last call in the membership section
     * before the device heartbeat.
     */
    @GET("activity/activities")
    Call<ActiviesBean> getActivities();
    /*===================================================三方设备相关==================================================================*/

    //心跳
    @POST("device/heartbeat/{deviceId}")
    Call<BeatHeatResponse> heatBeat(@Path("deviceId") String deviceId, @Body BeatHeatRequest beatHeatRequest);

    /*=======================================================新规格帮助信息===========================================================*/
    //发送cid
    @PATCH("device/cid/{deviceId}")
    Call<String> sendCid(@Path("deviceId") String deviceId, @Body SendCid body);

    //获取家长端配置,账号信息
    @POST("device/config")
    Call<RespConfig> getConfig(@Body ReqConfig reqConfig);

    //修改密码
    @PATCH("device/password")
    Call<String> resetPassword(@Body Map<String, String> body);

    //绑定手机
    @PATCH("device/usernamebind")
    Call<String> bindPhone(@Body Map<String, String> body);

    //获取帮助
    @GET("settings/faq/manuals")
    Call<Manuals> getManuals(@Query("childDeviceId") String childDeviceId);

    //开学前检查
    @GET("settings/faq/offline/checkitems")
    Call<Checkitems> getOffline(@Query("childDeviceId") String childDeviceId);


    //--------------------------------定时--------------------------------------


    @GET("policy")
    Call<ResponsePolicy> getChildPolicy(@Query("childDeviceId") String childDeviceId);

    /**
     * 开启、关闭、编辑 定时策略
     *
     * @param policyId    策略id
     * @param startPolicy
     * @return
     */
    @PATCH("policy/{policyId}")
    Call<ResponsePolicy> startPolicy(@Path("policyId") int policyId, @Body StartPolicy startPolicy);

    //添加车票
    @POST("policy/{policyId}/items")
    Call<PolicyItem> addPolicy(@Path("policyId") int policyId, @Body AddPolicy addPolicy);

    //删除车票
    @DELETE("policy/{policyId}/items/{itemId}")
    Call<String> deletePolicy(@Path("policyId") int policyId, @Path("itemId") int itemId);

    //关闭策略
    @PATCH("policy/{policyId}")
    Call<String> changePolicyStatus(@Path("policyId") int policyId, @Body Map<String, Integer> body);

    /* =======================================================任务中心===========================================*/
    //获取任务列表
    @GET("share/tasks")
    Call<Tasks> getTaskList();

    //获取朋友圈分享任务的分享语和分享地址
    @GET("share/friendcircle")
    Call<String> getFriendcircle();

    /* =======================================================地理位置==========================================*/
    //获取监控对象位置信息
    @GET("location")
    Call<ChildLocation> getLocation(@Query("childDeviceId") String childDeviceId);

    /* =======================================================时长控制==========================================*/
    //获取控制模式
    @GET("control/modes")
    Call<ControlModesRequestBean> getControlModes();

    //保存控制策略
    @PATCH("control/modes")
    Call<String> sendControlModes(@Body ControlModesRequestBean controlModesRequestBean);

    /*
    * 一键锁相关
    */
    //获取当前一键锁状态
    @GET("control/onekey/status")
    Call<OnkeyControlRequestBean> getOneKeyControl();

    //设置一键锁
    @PATCH("control/onekey/status")
    Call<String> setOnkeyStatus(@Body OnkeyControlRequestBean onkeyControlRequestBean);

    /*
    * 守护相关
    */
    //获取守护信息
    @GET("control/kidguard")
    Call<GuardLockInfoBean> getKidGuardInfo();

    //开启守护
    @PATCH("control/kidguard/open")
    Call<String> openKidGuard(@Body OpenGuardRequestBean openGuardRequestBean);

    //关闭守护
    @PATCH("control/kidguard/close")
    Call<String> closeKidGuard();

    /*
    * 总时长相关
    */
    //获取总时长的数据
    @GET("control/modes/totaltime")
    Call<TotalTimeRequestBean> getTotalTime();

    /**
     * Shares control/modes/totaltime with getTotalTime, which returns the same
     * TotalTimeRequestBean type used here as the body, so a fetched object can be changed and sent
     * back as is.
     */
    @PATCH("control/modes/totaltime")
    Call<String> setTotalTime(@Body TotalTimeRequestBean totalTimeRequestBean);

    /*
    * 眼睛保护相关
    */
    //获取眼部保护配置
    @GET("control/eyeprotect")
    Call<VisionProtectConfig> getVisionConfig(@Query("childDeviceId") String childDeviceId);

    //设置眼部保护
    @PATCH("control/eyeprotect")
    Call<String> setVisionConfig(@Body VisionProtectConfig visionProtectConfig);

    //关闭眼部保护
    @PATCH("control/eyeprotect")
    Call<String> closeVisionConfig(@Body BaseVisionProtectConfig config);

    //申请控制列表
    @GET("control/controlrequests")
    Call<ControlRequests> getControlRequests();

    //解决控制申请
    @PATCH("control/controlrequests/{id}")
    Call<String> answerChild(@Path("id") String id, @Body Answer answer);

    /*============================================修改积分兑换规则===========================================*/
    //查询
    @GET("settings/bonuspoints/consumes/rules")
    Call<ChangeRule> flushRule(@Query("thisDeviceId") String thisDeviceId);

    //上传
    @PUT("settings/bonuspoints/consumes/rules")
    Call<String> updataRule(@Body ChangeRule changeRule);
    /*============================================修改积分兑换规则===========================================*/

    /*========================================================记账功能===========================================*/
    //上传记账消息
    @POST("bills")
    Call<BaseBean> creatBill(@Body UploadBill uploadBill);

    //修改记账数据
    @PUT("bills/{billId}")
    Call<String> changeBill(@Path("billId") String billId, @Body ChangeBill upload);
    /*========================================================记账功能===========================================*/

    /*===========================================================登陆、注册===========================================================*/
    //登录
    @POST("device/new/login")
    Call<LoginSuccess> login(@Body Map<String, String> body);

    //退出登录
    @POST("device/logout")
    Call<JSONObject> exitLogin();

    //获取验证码
    @POST("users/smscode")
    Call<Map> getCode(@Body Map<String, String> body);

    //绑定
    @POST("device/new/bind")
    Call<String> bind(@Body Map<String, String> body);

    //自检
    @POST("device/new/enroll")
    Call<LoginSuccess> getEnroll(@Body Map<String, String> body);

    //升级
    @PATCH("device/upgrade")
    Call<LoginSuccess> upgrade(@Body Map<String, String> body);

    //恢复出厂设置
    @PUT("device/reset")
    Call<String> reset(@Body Map<String, String> body);
    /*===========================================================登陆、注册===========================================================*/


    /* =======================================================管理设备===========================================*/

    /*
     *设备信息
     */
    @GET("device/child/info")
    Call<ChildDeviceInfo> getChildInfoNew(@Query("commandUuid") String commandUuid);

    //详情页面获取设备信息
    @GET("device/{childDeviceId}/info")
    Call<ChildDeviceInfo> getChildInfo(@Path("childDeviceId") String childDeviceId);

    //获取图片
    @GET("{fileId}")
    @Headers("Content-Type: image/jpeg")
    Call<ResponseBody> getChildHead(@Path("fileId") String fileId);

    //获取对象详情
    @GET("device/detail/{deviceId}")
    Call<ChildDetail> getChildDetail(@Path("deviceId") String deviceId);

    //上传对象个人信息
    @Multipart
    @POST("device/childInfo")
    Call<ChildInfoChange> patchPersonal(@Part("iconFile") RequestBody requestFile,
                                        @QueryMap Map<String, Object> hashMap,
                                        @Part("birthday") long birthday,
                                        @Part("sex") int sex);

    //获取对象的个人信息
    @GET("device/childInfo/{childDeviceId}")
    Call<PersonalBean> getPersonal(@Path("childDeviceId") String childDeviceId);

    //设置免打扰，翻墙等功能
    @PATCH("device/{deviceId}/form")
    Call<String> patchSetState(@Path("deviceId") String deviceId,
                               @Body Map<String, Integer> map);

    /**
     * Reads the same device/{deviceId}/form resource that patchSetState writes, with the same
     * Map<String, Integer> shape, so a caller can fetch the current values, change some and PATCH
     * the map back; a device id of d1 gives GET device/d1/form.
     */
    @GET("device/{deviceId}/form")
    Call<Map<String, Integer>> getDeviceState(@Path("deviceId") String deviceId);
    /* =======================================================管理设备===========================================*/

    /**
     * *********************************************************************************************iOS专属请求**************************************************************************************************
     */
    //获取定时数据
    @GET("policy")
    Call<IosResopnsePolicy> getIosChildPolicy(@Query("childDeviceId") String childDeviceId);

    //修改分组
    @PATCH("policy/appGroup/{groupId}")
    Call<String> motifyGroup(@Path("groupId") int groupId, @Body MotifyGroup motifyGroup);

    //得到ios应用程序和分组名称
    @GET("apps")
    Call<IosChildAllApps> getIosChildAllApps(@Query("childDeviceId") String childDeviceId, @Query("controlStatus") String controlStatus);

    /**
     * 编辑和添加分组
     *
     * @param groupId
     * @param bean
     * @return
     */
    @PATCH("policy/appGroup/{groupId}")
    Call<String> editIosPolicy(@Path("groupId") int groupId, @Body IosMotityBean bean);

    /**
     * The body is declared as HashMap rather than Map, so callers must pass a HashMap instance; it
     * is PATCHed to control/lock/status with no device id in the path or query, unlike
     * getIosChildPolicy and getIosChildAllApps, which pass childDeviceId.
     */
    @PATCH("control/lock/status")
    Call<String> patchIosLock(@Body HashMap<String, Integer> body);


    /*================================================睡眠模式=============================================*/

    //获取睡眠模式信息
    @GET("control/sleep/times")
    Call<SleepModeResponse> getSleepModelConfig(@Query("childDeviceId") String childDeviceId);

    //设置睡眠模式
    @PATCH("control/sleep/times/{timeId}")
    Call<String> setSleepModelConfig(@Path("timeId") int timeId, @Body SleepModeRequest sleepModeConfig);
    /*================================================睡眠模式=============================================*/

    /*================================================实时事件=============================================*/
    //获取事件列表
    @GET("moment/events")
    Call<Map<String, ArrayList<EventNoteBean>>> getEventList(@Query("bottomEventId") String bottomEventId);

    //获取新事件的统计结果
    @GET("moment/statistics")
    Call<EventNoteOutBean> requestEventNote();
    /*================================================实时事件=============================================*/

    /*================================================应用使用统计=============================================*/
    @GET("apps/statistics/usedInterval")
    Call<UsedAppTrack> getUsedApp(@Query("childDeviceId") String childDeviceId, @Query("statisticDateGreaterThan") long statisticDateGreaterThan);
    /*================================================应用使用统计=============================================*/

    /*================================================应用程序=============================================*/
    @GET("apps")
    Call<ChildAllApps> getChildAllApps(@Query("childDeviceId") String childDeviceId, @Query("controlStatus") String controlStatus);
    /*================================================应用程序=============================================*/
}
