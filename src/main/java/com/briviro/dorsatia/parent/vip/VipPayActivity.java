/*
 * Builds a membership recharge screen that loads its data in a fixed chain: promotional activities
 * first, then plans, then payment channels, and finally submits an order. getInviteInfo fills the
 * banner and, whether it succeeds or fails, calls getVipPlans; a successful plan load calls
 * getPayChannel, which is the only step that hides the loading view. The response handlers and
 * list taps write setMealId, channelId, vipPlanInfos and mPayChannels, and submit reads the two
 * ids. The flow ends in ConfirmOrderActivity, or in the order list when the server reports an
 * order that already exists.
 */
package com.briviro.dorsatia.parent.vip;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.umeng.analytics.MobclickAgent;
import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.ui.activitys.RechargeCardActivity;
import com.briviro.dorsatia.parent.vip.adapter.PayChannelAdapter;
import com.briviro.dorsatia.parent.vip.adapter.VipPlansAdapter;
import com.briviro.dorsatia.parent.vip.bean.ActiviesBean;
import com.briviro.dorsatia.parent.vip.bean.ActivityInfo;
import com.briviro.dorsatia.parent.vip.bean.OrderInfo;
import com.briviro.dorsatia.parent.vip.bean.PayChannel;
import com.briviro.dorsatia.parent.vip.bean.PayChannels;
import com.briviro.dorsatia.parent.vip.bean.VipPlanInfo;
import com.briviro.dorsatia.parent.vip.bean.VipPlans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class VipPayActivity extends BaseActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    /**
     * The plan list and the channel list each get their data through an adapter. The tap handlers
     * also read the plain lists vipPlanInfos and mPayChannels by position, so each list must stay
     * in the same order as its adapter.
     */
    private ListView lv_vip_plan, lv_vip_pay_channel;
    private Button bt_vip_submit;
    private VipPlansAdapter mVipPlansAdapter;
    private PayChannelAdapter mPayChannelAdapter;
    /**
     * The selected plan and channel ids are the only values submit sends. Both stay 0 until a
     * response preselects a value or the user taps a row.
     */
    private int setMealId;
    private int channelId;
    private Map<String, Integer> map;
    private View loading, load_fail;
    private Button load_again;
    private ArrayList<PayChannel> mPayChannels;
    private ArrayList<VipPlanInfo> vipPlanInfos;
    private SliderLayout slider;
    private Dialog mDialog;

    private static final String key_bundle_url = "url";
    private static final String key_bundle_jump = "jump";
    private ImageView iv_one;

    @Override
    public int setContentView() {
        return R.layout.activity_vip_pay;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // The order matters: initView creates the views that setListener attaches listeners to,
        // and getInviteInfo starts the load chain that writes into those views.
        initView();
        setListener();
        getInviteInfo();
    }

    private void setListener() {
        // The slider and the single-image view are looked up here rather than in initView, so they
        // exist before onStop or onResume can touch them.
        slider = v(R.id.slider);
        iv_one = v(R.id.iv_one);
        load_again.setOnClickListener(this);
        v(R.id.tv_head_back).setOnClickListener(this);
        bt_vip_submit.setOnClickListener(this);
        lv_vip_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on plans whose availability flag is 0 are ignored, so the highlight and
                // setMealId stay on the previous choice.
                if (vipPlanInfos.get(position).getIsAvailable() != 0) {
                    mVipPlansAdapter.select(position);
                    setMealId = vipPlanInfos.get(position).getSetMealId();
                }
            }
        });
        lv_vip_pay_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                PayChannel item = mPayChannelAdapter.getItem(position);
                // channel 10 opens the recharge card page instead of being selected
                if (item.getChannelId() == 10) {
                    startActivity(new Intent(mContext, RechargeCardActivity.class));
                } else {
                    mPayChannelAdapter.select(position);
                    // The id comes from mPayChannels, not from the tapped item. This is correct
                    // only while mPayChannels and the adapter were both filled from the same
                    // response, as getPayChannel does.
                    channelId = mPayChannels.get(position).getChannelId();
                }
            }
        });
    }

    private void initView() {
        lv_vip_plan = v(R.id.lv_vip_plan);
        lv_vip_pay_channel = v(R.id.lv_vip_pay_channel);
        bt_vip_submit = v(R.id.bt_vip_submit);
        loading = v(R.id.loading);
        load_fail = v(R.id.loading_fail);
        load_again = v(R.id.but_appcontrol_load_again);
        ((TextView) v(R.id.tv_head_title)).setText("会员充值");
        mVipPlansAdapter = new VipPlansAdapter(this, vipPlanInfos);
        lv_vip_plan.setAdapter(mVipPlansAdapter);

        mPayChannelAdapter = new PayChannelAdapter(this, mPayChannels);
        lv_vip_pay_channel.setAdapter(mPayChannelAdapter);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.but_appcontrol_load_again:
                // A retry reloads only the plans, and a successful plan load fetches the channels.
                // The banner is not requested again.
                getVipPlans();
                break;
            case R.id.tv_head_back:
                this.finish();
                break;
            case R.id.bt_vip_submit:
                // The analytics event is recorded before the order request, so it counts every
                // press of the button, including presses whose order later fails.
                MobclickAgent.onEvent(mContext, "parent_order_sure");
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        // Auto-cycling is paused while the screen is hidden. onResume restarts it only when the
        // multi-slide banner was built.
        slider.stopAutoCycle();
        super.onStop();
    }

    private void getInviteInfo() {
        loading.setVisibility(View.VISIBLE);
        // The BaseModel subclass supplies its request through setParem and handles the result in
        // onSucceed and onFailed. A failure here still goes on to the plans, so a broken banner
        // never blocks payment, and the banner container stays in its layout state.
        BaseModel<ActiviesBean> mBaseModel = new BaseModel<ActiviesBean>(this) {

            @Override
            protected Call<ActiviesBean> setParem() {
                return ParentNetUtil.getApi().getActivities();
            }

            @Override
            public void onSucceed(Response<ActiviesBean> response, Retrofit retrofit1) {
                super.onSucceed(response, retrofit1);
                final ActiviesBean mActiviesBean = response.body();
                setPagerView(mActiviesBean);
                getVipPlans();
            }

            @Override
            public void onFailed(RetrofitThrowable t) {

                getVipPlans();
            }
        };
        mBaseModel.setShowDialog(false);
        mBaseModel.call();
    }

    private void setPagerView(final ActiviesBean mActiviesBean) {

        // A null body or an empty activity list hides the whole banner container. One activity
        // gets a static clickable image, and two or more get the cycling slider.
        if (mActiviesBean != null && mActiviesBean.activities.size() > 0) {

            v(R.id.rl_slider).setVisibility(View.VISIBLE);
            if (mActiviesBean.activities.size() == 1) {
                slider.setVisibility(View.GONE);
                iv_one.setVisibility(View.VISIBLE);
                iv_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityInfo info = mActiviesBean.activities.get(0);
                        // The click reads the first activity again when it happens, and passes its
                        // link and jump type to goWeb like a slider tap does.
                        goWeb(info.clickUrl, info.jumpType);
                    }
                });
                PicassoUtils.setRoundCorner(iv_one, mActiviesBean.activities.get(0).activityUrl, R.drawable.ic_launcher, 0);
            } else {
                slider.setVisibility(View.VISIBLE);
                iv_one.setVisibility(View.GONE);
                for (ActivityInfo mInfo : mActiviesBean.activities) {
                    // The slide's view is replaced with the render_type_text layout, and its
                    // description bar is hidden, so only the image is shown. bindEventAndShow then
                    // binds the slide's image and click handling to this view.
                    TextSliderView textSliderView = new TextSliderView(this) {

                        @Override
                        public View getView() {
                            View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_text, null);
                            ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
                            TextView description = (TextView) v.findViewById(R.id.description);
                            description.setText(getDescription());
                            ((ViewGroup) description.getParent()).setBackgroundColor(VipPayActivity.this.getResources().getColor(R.color.translucent));
                            ((ViewGroup) description.getParent()).setVisibility(View.GONE);
                            bindEventAndShow(v, target);
                            return v;
                        }
                    };
                    // The empty bundle must be attached before getBundle is called, because the
                    // next two lines store each activity's link and jump type in it for
                    // onSliderClick to read back.
                    textSliderView
                            .image(mInfo.activityUrl)
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(this)
                            .bundle(new Bundle());
                    textSliderView.getBundle().putString(key_bundle_url, mInfo.clickUrl);
                    textSliderView.getBundle().putInt(key_bundle_jump, mInfo.jumpType);
                    slider.addSlider(textSliderView);
                }
                slider.setPresetTransformer(SliderLayout.Transformer.Default);
                slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                slider.setCustomAnimation(new DescriptionAnimation());
                // With three activities, the banner moves through three slides and changes slides
                // every 4000 milliseconds, starting from the first.
                slider.setDuration(4000);
                slider.addOnPageChangeListener(this);
                slider.setCurrentPosition(0);
                slider.startAutoCycle();
                // This flag records that a slider was started, so onResume knows it may restart
                // cycling. With zero or one activity it stays false.
                isAuto = true;
            }
        } else {

            v(R.id.rl_slider).setVisibility(View.GONE);

        }
    }

    private boolean isAuto;

    @Override
    protected void onResume() {
        super.onResume();
        if (isAuto) {

            slider.startAutoCycle();
        }
    }

    private void getVipPlans() {

        BaseModel<VipPlans> baseModel = new BaseModel<VipPlans>(this) {

            @Override
            protected Call<VipPlans> setParem() {
                return ParentNetUtil.getApi().getVipPlans();
            }

            @Override
            public void onSucceed(Response<VipPlans> response, Retrofit retrofit1) {
                super.onSucceed(response, retrofit1);

                // The channel request starts before the plan body is checked, so the channels load
                // even when the plan body is null. Only the channel response clears the loading
                // view.
                getPayChannel();
                VipPlans vipPlans = response.body();
                if (vipPlans != null) {
                    mVipPlansAdapter.notifyDataChanged(vipPlans.getSetMeals());
                    vipPlanInfos = vipPlans.getSetMeals();
                    // preselect the first available plan
                    for (VipPlanInfo info : vipPlanInfos) {
                        // Preselection needs the flag to equal exactly 1. For flags 0, 1, 1 the
                        // second plan's id is used. If no plan matches, setMealId keeps its
                        // earlier value.
                        if (info.getIsAvailable() == 1) {
                            setMealId = info.getSetMealId();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailed(RetrofitThrowable t) {
                super.onFailed(t);
                // A plan failure replaces the spinner with the fail view, whose retry button calls
                // getVipPlans again.
                loading.setVisibility(View.GONE);
                load_fail.setVisibility(View.VISIBLE);
            }
        };
        baseModel.setShowDialog(false);
        baseModel.call();
    }

    private void getPayChannel() {
        BaseModel<PayChannels> baseModel = new BaseModel<PayChannels>(this) {
            @Override
            protected Call<PayChannels> setParem() {
                return ParentNetUtil.getApi().getPayChannel();
            }

            @Override
            public void onSucceed(Response<PayChannels> response, Retrofit retrofit1) {
                super.onSucceed(response, retrofit1);
                // Both the loading view and the fail view are hidden here, which also clears a
                // fail view left by an earlier failed attempt after a successful retry.
                loading.setVisibility(View.GONE);
                load_fail.setVisibility(View.GONE);
                PayChannels payChannels = response.body();
                if (payChannels != null) {
                    mPayChannelAdapter.notifyDataChanged(payChannels.getChannels());
                    mPayChannels = payChannels.getChannels();
                    // The count check prevents get(0) on an empty list. The first channel is
                    // preselected whatever its id, including the recharge-card id 10 that a tap
                    // would not select.
                    if (mPayChannelAdapter.getCount() > 0) {
                        channelId = mPayChannels.get(0).getChannelId();
                    }
                }
            }

            @Override
            public void onFailed(RetrofitThrowable t) {
                super.onFailed(t);
                loading.setVisibility(View.GONE);
                load_fail.setVisibility(View.VISIBLE);
            }

        };
        baseModel.setShowDialog(false);
        baseModel.call();
    }

    private void submit() {

        // A new map is built on each submit from the current ids, and setParem reads that map when
        // the request is made. If nothing was loaded or tapped, both ids are sent as 0.
        map = new HashMap<>();
        map.put("setMealId", new Integer(setMealId));
        map.put("channelId", new Integer(channelId));
        // Unlike the loading calls, this request does not call setShowDialog, so it runs with
        // BaseModel's default setting.
        final BaseModel<OrderInfo> baseModel = new BaseModel<OrderInfo>(this) {

            @Override
            protected Call<OrderInfo> setParem() {

                return ParentNetUtil.getApi().submitOrder(map);
            }

            @Override
            public void onSucceed(Response<OrderInfo> response, Retrofit retrofit1) {
                super.onSucceed(response, retrofit1);
                OrderInfo orderInfo = response.body();
                // The chosen channel is copied into the order so ConfirmOrderActivity receives it
                // together with the server's order in the "order" extra.
                orderInfo.setChannelId(channelId);
                Intent intent = new Intent(VipPayActivity.this, ConfirmOrderActivity.class);
                intent.putExtra("order", orderInfo);
                startActivity(intent);
            }

            @Override
            public void onFailed(RetrofitThrowable t) {

                // 140405: an existing order blocks a new one; offer to open the order list
                if (t != null && t.getErrorCode() == 140405) {
                    // The dialog is kept in mDialog so that both button listeners can dismiss it.
                    // The second button also opens the order list and closes this screen.
                    mDialog = DialogUtil.showMyTwo(VipPayActivity.this, "提示", t.getContent(), "取消", "查看订单", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog(mDialog);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.dismissDialog(mDialog);

                            Intent intent = new Intent(VipPayActivity.this, OrderListActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else if (t != null) {
                    // Any other error is shown as a toast using the server's message. A null
                    // throwable produces no feedback.
                    ToastUtil.show(mContext, t.getContent());
                }
            }
        };
        baseModel.call();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

        // The link and jump type are the values stored in this slide's bundle when the banner was
        // built.
        Bundle bundle = slider.getBundle();
        goWeb(bundle.getString(key_bundle_url), bundle.getInt(key_bundle_jump));

    }

    // jumpType 2 opens the system browser, anything else the in-app web page
    private void goWeb(String clickUrl, int jumpType) {
        if (jumpType == 2) {

            // The URL is handed to any app that accepts a VIEW intent, usually the system browser.
            // A link that cannot be parsed fails here.
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri content_url = Uri.parse(clickUrl);
            intent.setData(content_url);
            mContext.startActivity(intent);
        } else {
            // For every jump type except 2, the link opens in H5MsgActivity with an empty title
            // string and the fixed arguments 1 and 1.
            H5MsgActivity.launch(mContext, clickUrl, "", 1, 1);
        }
    }

    /**
     * The page-change callbacks are left empty. The activity only registers itself as a listener
     * because the slider requires one when it is added in setPagerView.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
