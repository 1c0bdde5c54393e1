/*
 * Binds each PayBean order into a row showing its status, channel, submit time, plan name and
 * prices, and wires the row's cancel, pay and copy buttons. Cancel and pay each send a BaseModel
 * network request. Their callbacks write the new status into the bean, and they update the row's
 * views only while the status view's tag still points to that bean, because rows are recycled.
 * When the order has no channel name, paying first fetches the channels through getPayChannel and
 * shows a choice dialog backed by PayChannelAdapter. The chosen id then reaches the pay request
 * through OnChoosePayListener. A successful pay opens ConfirmOrderActivity with the returned
 * OrderInfo.
 */
package com.briviro.dorsatia.parent.vip.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseListAdapter;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.local.ViewHolderUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.util.ParentDialogUtil;
import com.briviro.dorsatia.parent.vip.ConfirmOrderActivity;
import com.briviro.dorsatia.parent.vip.bean.OrderInfo;
import com.briviro.dorsatia.parent.vip.bean.PayBean;
import com.briviro.dorsatia.parent.vip.bean.PayChannel;
import com.briviro.dorsatia.parent.vip.bean.PayChannels;

import java.util.HashMap;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class OrderAdapter extends BaseListAdapter<PayBean> {

    /**
     * Fetched once in the constructor and used only by the copy button.
     */
    private ClipboardManager mClipboard;
    /**
     * Holds the channel dialog so that its own buttons can dismiss it. The channelId field below
     * is the dialog's current choice, and the confirm button reads it at click time.
     */
    Dialog mDialog = null;
    //支付渠道ID
    private int channelId = -1;


    public OrderAdapter(Context context) {
        super(context);
        mClipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever the last bind set, so every view state below is set again
        // on each call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.app_order_list_item,
                    null);
        }
        final PayBean payBean = mList.get(position);
        final TextView tv_status = (TextView) ViewHolderUtil.get(convertView,
                R.id.tv_status);
        final RelativeLayout rl_btn = (RelativeLayout) ViewHolderUtil.get(convertView,
                R.id.rl_btn);
        final View v_bottom_line = ViewHolderUtil.get(convertView,
                R.id.v_bottom_line);
        // Marks which order this row currently shows. The async callbacks compare against this tag
        // before they touch the views.
        tv_status.setTag(R.id.tv_status, payBean);
        //待付款
        if (payBean.orderStatus == 1) {
            // Status 1 shows the button bar and divider. Status 2 hides them. Every other value,
            // including the 3 that the callbacks write, falls through to the cancelled branch.
            rl_btn.setVisibility(View.VISIBLE);
            tv_status.setText("待支付");
            v_bottom_line.setVisibility(View.VISIBLE);
            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_8));
            //已完成
        } else if (payBean.orderStatus == 2) {
            tv_status.setText("已完成");
            rl_btn.setVisibility(View.GONE);
            v_bottom_line.setVisibility(View.GONE);
            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_4));
            //已取消
        } else {
            tv_status.setText("已取消");
            rl_btn.setVisibility(View.GONE);
            v_bottom_line.setVisibility(View.GONE);
            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_4));
        }
        //取消按钮
        Button btn_cancle = (Button) ViewHolderUtil.get(convertView,
                R.id.btn_cancle);
        // The listener is set again on each bind, so it always captures this row's current bean
        // and views, not those of an earlier order that used the same recycled row.
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setParem supplies the Retrofit call, call() sends it, and the result arrives in
                // onSucceed or onFailed.
                new BaseModel<String>(mContext) {
                    @Override
                    protected Call<String> setParem() {
                        return ParentNetUtil.getApi().cancleOrder(payBean.orderId);
                    }

                    @Override
                    public void onSucceed(Response<String> response, Retrofit retrofit) {
                        super.onSucceed(response, retrofit);
                        ToastUtil.show(mContext, "订单已取消");
                        // Writing the status into the bean keeps the row cancelled when it is
                        // rebound later. The views are updated directly, while they still show
                        // this order, so it shows now.
                        payBean.orderStatus = 3;
                        // Example: the user cancels order A, then scrolls, and the row is rebound
                        // to order B before the reply comes. The tag is now B, so the views are
                        // left alone, and A shows as cancelled when it is bound again.
                        if (tv_status.getTag(R.id.tv_status) == payBean) {
                            tv_status.setText("已取消");
                            rl_btn.setVisibility(View.GONE);
                            v_bottom_line.setVisibility(View.GONE);
                            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_4));
                        }
                    }

                    @Override
                    public void onFailed(RetrofitThrowable t) {
                        // A failed cancel leaves orderStatus untouched, so the row still offers
                        // cancel and pay.
                        ToastUtil.show(mContext, "取消失败");
                    }
                }.call();
            }
        });
        //支付
        Button btn_go_pay = (Button) ViewHolderUtil.get(convertView,
                R.id.btn_go_pay);
        btn_go_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on each click. onChoose sends the pay request, and it is reached either
                // directly or from the dialog's confirm button.
                OnChoosePayListener mOnChoosePayListener = new OnChoosePayListener() {
                    @Override
                    public void onChoose(final Integer channelId) {
                        new BaseModel<OrderInfo>(mContext) {
                            @Override
                            protected Call<OrderInfo> setParem() {
                                HashMap<String, Integer> map = new HashMap<>();
                                // A null channelId means continuing with the order's existing
                                // channel, so the map is sent empty. Otherwise it carries the
                                // chosen "channelId".
                                if (channelId != null) {
                                    map.put("channelId", channelId);
                                }
                                return ParentNetUtil.getApi().pay(payBean.orderId, map);
                            }

                            @Override
                            public void onSucceed(Response<OrderInfo> response, Retrofit retrofit) {
                                super.onSucceed(response, retrofit);
                                Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                                // The whole response body is handed to the confirm screen under
                                // the "order" key.
                                intent.putExtra("order", response.body());
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void onFailed(RetrofitThrowable t) {
                                //错误码141001时状态置为已取消
                                if (t != null && t.getErrorCode() == 141001) {
                                    // The same status write and tag check as in a successful
                                    // cancel, so a row that is still showing this order switches
                                    // to cancelled at once.
                                    payBean.orderStatus = 3;
                                    if (tv_status.getTag(R.id.tv_status) == payBean) {
                                        tv_status.setText("已取消");
                                        rl_btn.setVisibility(View.GONE);
                                        v_bottom_line.setVisibility(View.GONE);
                                        tv_status.setTextColor(mContext.getResources().getColor(R.color.color_4));
                                    }
                                }
                                // The base failure handling runs for every error, including
                                // 141001, after the row update.
                                super.onFailed(t);
                            }
                        }.call();
                    }
                };
                //重选支付，需选择支付方式
                if (TextUtils.isEmpty(payBean.channelName)) {
                    // TextUtils.isEmpty is true for both null and "", and either one sends the
                    // user through the channel dialog first.
                    getPayChannel(mOnChoosePayListener);
                } else {
                    //继续支付，不用重新选择支付方式
                    mOnChoosePayListener.onChoose(null);

                }
            }
        });
        //订单编号
        TextView tv_order_id = (TextView) ViewHolderUtil.get(convertView,
                R.id.tv_order_id);
        tv_order_id.setText("订单编号：" + payBean.orderId);
        //支付渠道
        TextView tv_pay_channel = (TextView) ViewHolderUtil.get(convertView,
                R.id.tv_pay_channel);
        // The same empty test as the pay button, so the channel line is shown only when paying
        // would skip the dialog.
        if (TextUtils.isEmpty(payBean.channelName)) {
            tv_pay_channel.setVisibility(View.GONE);
        } else {
            tv_pay_channel.setVisibility(View.VISIBLE);
            tv_pay_channel.setText("支付渠道：" + payBean.channelName);
        }
        //下单时间
        TextView tv_order_time = (TextView) ViewHolderUtil.get(convertView,
                R.id.tv_order_time);
        tv_order_time.setText("提交时间：" + TimeUtil.formatAllTime(payBean.createTime));

        TextView tv_setmeal = (TextView) ViewHolderUtil.get(convertView,
                R.id.tv_setmeal);
        // The plan name is parsed as HTML, so tags in it are rendered rather than shown. setMeal
        // must be non-null here.
        tv_setmeal.setText(Html.fromHtml(payBean.setMeal.getSetMealName()));

        TextView tv_origina_price = (TextView) ViewHolderUtil.get(convertView, R.id.tv_origina_price);
        // setFlags replaces all of the paint's flags with these two, giving a strike-through over
        // the original price.
        tv_origina_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_origina_price.setText(payBean.setMeal.getOriginalPrice() + "元");//原价

        TextView tv_cut_price = (TextView) ViewHolderUtil.get(convertView, R.id.tv_cut_price);//现价
        tv_cut_price.setText(payBean.setMeal.getDiscountPrice() + "元");

        //复制按钮点击事件
        Button btn_copy = (Button) ViewHolderUtil.get(convertView,
                R.id.btn_copy);
        btn_copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies the bare order id, without the label prefix shown in the row.
                ClipData myClip = ClipData.newPlainText("text", payBean.orderId);
                mClipboard.setPrimaryClip(myClip);
                ToastUtil.show(mContext, "复制成功");
            }
        });
        return convertView;
    }

    //获取支付渠道
    private void getPayChannel(final OnChoosePayListener mOnChoosePayListener) {
        // The whole flow lives in the callbacks. Nothing is shown until the channel list arrives.
        BaseModel<PayChannels> baseModel = new BaseModel<PayChannels>(mContext) {
            @Override
            protected Call<PayChannels> setParem() {
                return ParentNetUtil.getApi().getPayChannel();
            }

            @Override
            public void onSucceed(Response<PayChannels> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                final PayChannels payChannels = response.body();
                // A null body or an empty channel list opens no dialog, so the pay click then has
                // no visible effect.
                if (payChannels != null && !payChannels.getChannels().isEmpty()) {
                    // Preselects the first channel in both the field and the bean, so confirming
                    // without a tap pays with it. Example: with ids [3, 10], channelId is 3 until
                    // the second row is tapped.
                    channelId = payChannels.getChannels().get(0).getChannelId();
                    payChannels.getChannels().get(0).setSelected(true);
                    final PayChannelAdapter mAdapter = new PayChannelAdapter(mContext, payChannels.getChannels());
                    mDialog = ParentDialogUtil.showMyListDialog(mContext, "选择支付方式"
                            , mAdapter, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    mAdapter.select(position);
                                    // Each tap overwrites the shared field and moves the
                                    // checkmark. Confirm uses whichever was tapped last.
                                    channelId = payChannels.getChannels().get(position).getChannelId();

                                }
                            }, "取消", "确定"
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel only closes the dialog, and no pay request is sent.
                                    DialogUtil.dismissDialog(mDialog);

                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.dismissDialog(mDialog);
                                    // Dismisses first, then starts the pay request with the
                                    // current choice.
                                    mOnChoosePayListener.onChoose(channelId);
                                }
                            }
                    );
                }
            }

            @Override
            public void onFailed(RetrofitThrowable t) {
                super.onFailed(t);
            }
        };
        // Turns off the model's dialog flag for this request before it is sent.
        baseModel.setShowDialog(false);
        baseModel.call();
    }

    public interface OnChoosePayListener {
        /**
         * @param channelId 继续支付传null，重选支付传对应支付渠道
         */
        void onChoose(Integer channelId);
    }
}
