/*
 * Shows the order passed in the "order" extra, counts down its remaining payment time, and pays
 * through either Alipay or WeChat. Both payment paths end in getPayStates, which asks the server
 * for the order's status: Alipay's result comes back as an SDK_PAY_FLAG message on mHandler, and
 * WeChat's arrives as a BaseResp event in onUserEvent. The pay button is disabled while a payment
 * is running and enabled again once the status query returns or fails. On success the new
 * expiration time is posted on EventBus, a result web page opens and this screen finishes.
 */
package com.briviro.dorsatia.parent.vip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.main.H5UrlConfig;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.vip.alipay.PayResult;
import com.briviro.dorsatia.parent.vip.bean.OrderInfo;
import com.briviro.dorsatia.parent.vip.bean.WxPay;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    private OrderInfo mOrder;

    /**
     * Message codes for mHandler: SDK_PAY_TIME is the one-second countdown tick, and SDK_PAY_FLAG
     * carries the result map from Alipay.
     */
    private static final int SDK_PAY_TIME = 0;
    private static final int SDK_PAY_FLAG = 1;

    private TextView tv_origina_money;
    private TextView tv_countdown;
    private TextView tv_order_id;
    private LinearLayout ll_container;
    private TextView tv_duration;
    private TextView tv_money;
    private Button btn_pay;
    private TextView tv_contact_client;
    private TextView tv_use_up;


    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI msgApi;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_TIME: {
                    // The remaining seconds live in tv_countdown's tag, which setOrderInfo seeds.
                    // Each tick lowers it by one and posts the next tick, so a start of 3 shows 2,
                    // 1 and 0. The tick that finds 0 hides the order panel, shows the used-up
                    // notice and disables paying.
                    int miao = (int) tv_countdown.getTag();
                    if (miao > 0) {
                        tv_countdown.setTag(miao-1);
                        tv_countdown.setText(TimeUtil.formatTime(miao - 1));
                        mHandler.sendEmptyMessageDelayed(SDK_PAY_TIME, 1000);
                    } else {
                        ll_container.setVisibility(View.GONE);
                        tv_use_up.setVisibility(View.VISIBLE);
                        btn_pay.setEnabled(false);
                    }
                    break;
                }
                case SDK_PAY_FLAG: {
                    // The payV2 result map is only wrapped and logged here. The user-facing
                    // outcome comes from the server query in getPayStates.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.i("----"," payResult== "+ GsonUtils.toJson(payResult));
                    payResult.getResult();
                    payResult.getResultStatus();
                    getPayStates();
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付业务
     */
    Runnable payRunnable=new Runnable(){
        @Override
        public void run() {
            // payV2 blocks until the Alipay flow ends, so it runs on a worker thread. Its result
            // is handed back through mHandler so the UI work happens on the main thread.
            PayTask alipay = new PayTask(ConfirmOrderActivity.this);
            Map<String, String> result = alipay.payV2(mOrder.getAlipayParams(), true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
    @Override
    public int setContentView() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
        setOrderInfo();
    }

    private void initView() {
        mOrder= (OrderInfo) getIntent().getSerializableExtra("order");
        // The WeChat API is registered only when the channel is 2 or there are no Alipay params,
        // and weixin data is present. In every other case msgApi stays null, and the WeChat branch
        // of onClick shows a failure toast.
        if (mOrder.getChannelId()==2||TextUtils.isEmpty(mOrder.getAlipayParams())) {
            if(mOrder.getWeixin()!=null){
                msgApi = WXAPIFactory.createWXAPI(this,null);
                msgApi.registerApp(mOrder.getWeixin().appId);
            }
        }
        tv_origina_money= (TextView) v(R.id.tv_origina_money);
        tv_countdown= (TextView) v(R.id.tv_countdown);
        tv_order_id= (TextView) v(R.id.tv_order_id);
        ll_container= (LinearLayout) v(R.id.ll_container);
        tv_duration= (TextView) v(R.id.tv_duration);
        tv_money= (TextView) v(R.id.tv_money);
        btn_pay= (Button) v(R.id.btn_pay);
        tv_contact_client= (TextView) v(R.id.tv_contact_client);
        tv_contact_client.setText(Html.fromHtml("支付遇到问题?点击<font color='#0FA1FF'>联系客服</font>"));
        tv_use_up= (TextView) v(R.id.tv_use_up);
        tv_contact_client.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        v(R.id.tv_about_back).setOnClickListener(this);
    }

    private void setOrderInfo() {
        // With zero or negative remaining time the order details stay unset and no countdown
        // starts; only the used-up notice and a disabled button are shown.
        if(mOrder.getExpirationTime()<=0){
            tv_use_up.setVisibility(View.VISIBLE);
            btn_pay.setEnabled(false);
        }else{
            ll_container.setVisibility(View.VISIBLE);
            tv_order_id.setText(mOrder.getOrderId());
            tv_duration.setText(mOrder.getSetMealName());
            tv_money.setText(Html.fromHtml(mOrder.getDiscountPrice()+"元"));
            // Strikes through the original price so it reads as the pre-discount amount next to
            // tv_money.
            tv_origina_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);//中间划线
            tv_origina_money.setText(mOrder.getOriginalPrice()+"元");
            int miao=mOrder.getExpirationTime();
            tv_countdown.setTag(miao);
            tv_countdown.setText(TimeUtil.formatTime(miao));
            // Starts the first tick one second from now; later ticks reschedule themselves from
            // handleMessage.
            mHandler.sendEmptyMessageDelayed(SDK_PAY_TIME,1000);
        }
    }
    /**
     * Receives WeChat's payment response on the main thread and re-enables the button. A user
     * cancel skips the server query; any other errCode, errors included, triggers one.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(BaseResp baseResp) {
        btn_pay.setEnabled(true);
        // 用户取消支付时不查询支付状态
        if(baseResp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL){
            getPayStates();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown tick so it does not keep firing against this finished
        // activity's views.
        if(mHandler.hasMessages(SDK_PAY_TIME)){
            mHandler.removeMessages(SDK_PAY_TIME);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_about_back:
                finish();
                break;
            case R.id.btn_pay:
                MobclickAgent.onEvent(mContext, "parent_other_pay");
                // Alipay is chosen whenever the channel is 1 or Alipay params are present, so the
                // WeChat branch runs only when neither holds. The button stays disabled until
                // getPayStates or onUserEvent enables it again.
                if(mOrder.getChannelId()==1||!TextUtils.isEmpty(mOrder.getAlipayParams())) {
                    btn_pay.setEnabled(false);
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }else if(mOrder.getChannelId()==2||TextUtils.isEmpty(mOrder.getAlipayParams())){
                    WxPay mWxPay=mOrder.getWeixin();
                    if(msgApi==null){
                        Toast.makeText(this,"支付失败,请重试",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both checks must pass: WeChat must be installed and must support the API.
                    // Otherwise the user is asked to install it and the button stays enabled.
                    boolean isPaySupported = msgApi.isWXAppInstalled()
                                && msgApi.isWXAppSupportAPI();
                    if (isPaySupported) {
                        btn_pay.setEnabled(false);
                        // Every PayReq field is copied as-is from the order's WxPay data; sendReq
                        // hands the request to WeChat, whose reply comes back through onUserEvent.
                        PayReq request = new PayReq();
                        request.appId = mWxPay.appId;
                        request.partnerId = mWxPay.partnerId;
                        request.prepayId = mWxPay.prepayId;
                        request.packageValue = mWxPay.packageValue;
                        request.nonceStr = mWxPay.nonceStr;
                        request.timeStamp = mWxPay.timeStamp;
                        request.sign = mWxPay.sign;
                        msgApi.sendReq(request);
                    }else{
                        Toast.makeText(this, "请安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_contact_client:
                Intent intent = new Intent(this, ContactClientActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks the server for this order's status. Status 1 shows a cancelled toast, 2 completes the
     * purchase and 3 shows a failure toast. Any other value, or a null body, only re-enables the
     * button.
     */
    private void getPayStates() {
        BaseModel<com.briviro.dorsatia.parent.vip.bean.PayResult> baseModel = new BaseModel<com.briviro.dorsatia.parent.vip.bean.PayResult>(this) {
            @Override
            protected Call<com.briviro.dorsatia.parent.vip.bean.PayResult> setParem() {
                return ParentNetUtil.getApi().getPayStatus(mOrder.getOrderId());
            }


            @Override
            public void onSucceed(Response<com.briviro.dorsatia.parent.vip.bean.PayResult> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                btn_pay.setEnabled(true);
                if (response.body() != null) {
                    int paystates = response.body().payStatus;
                    if (paystates == 1) {
                        ToastUtil.showSingleToast(ConfirmOrderActivity.this, "您已取消支付");

                    } else if (paystates == 2) {
                        MobclickAgent.onEvent(mContext, "parent_submit_pay");
                        // Posts the returned expiration time so EventBus subscribers can update
                        // the membership they show.
                        EventBus.getDefault().post(response.body().expirationTime);
                        // The result page URL is the PAYINFO base URL with the order id appended
                        // directly.
                        H5MsgActivity.launch(ConfirmOrderActivity.this, H5UrlConfig.getH5Url("PAYINFO") + mOrder.getOrderId(), "支付成功", 1,
                                1);
                        ConfirmOrderActivity.this.finish();
                    } else if (paystates == 3) {
                        ToastUtil.showSingleToast(ConfirmOrderActivity.this, "支付失败,请重试");
                    }
                }
            }

            @Override
            public void onFailed(RetrofitThrowable t) {
                super.onFailed(t);
                // On a network failure only the button is re-enabled, so the user can pay again.
                btn_pay.setEnabled(true);
            }
        };
        baseModel.call();
    }

}
