/*
 * Feeds the pay-channel choice dialog. Channel id 10 is drawn with a recharge layout that shows
 * only its name, and every other channel shows an icon, a name and a checkbox. The selection lives
 * on the PayChannel beans themselves. select marks one channel and clears the others when that
 * channel was not already marked, and otherView reads the flag on every bind.
 */
package com.briviro.dorsatia.parent.vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.vip.bean.PayChannel;

import java.util.ArrayList;

public class PayChannelAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PayChannel> mPayChannels;

    /**
     * View type values returned by getItemViewType. They must stay within 0 to getViewTypeCount()
     * - 1 for ListView's recycling.
     */
    private final int PAY_OTHER = 0;
    private final int PAY_RECHARGE = 1;//充值

    public PayChannelAdapter(Context mContext, ArrayList<PayChannel> channels) {
        this.mContext = mContext;
        mPayChannels = channels;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a dialog built with no channels shows no rows.
        return mPayChannels == null ? 0 : mPayChannels.size();
    }

    @Override
    public PayChannel getItem(int position) {
        return mPayChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swapping the list resets the selection to the first channel, if there is one.
     */
    public void notifyDataChanged(ArrayList<PayChannel> channels) {
        mPayChannels = channels;
        // Replacing the list resets the selection to the first channel, if there is one.
        if (getCount() > 0) {
            select(0);
        }
        notifyDataSetChanged();
    }

    public void select(int position) {
        // 仅在选中项变化时取消其他项的选中状态
        if (!mPayChannels.get(position).isSelected()) {
            mPayChannels.get(position).setSelected(true);
            for (int i = 0; i < mPayChannels.size(); i++) {
                if (i != position) {
                    mPayChannels.get(i).setSelected(false);
                }
            }
        }
        // Refreshes even when the tapped channel was already selected.
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView iv_pay_channel;
        TextView tv_pay_channel;
        CheckBox cb_pay_channel;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // Chooses the layout by channel id through getItemViewType.
        int type = getItemViewType(position);

        switch (type) {
            case PAY_RECHARGE://充值
                view = rechargeView(position, convertView, parent);
                break;
            default://其他支付方式
                view = otherView(position, convertView, parent);
                break;
        }
        return view;
    }

    private View rechargeView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh layout on every call and fills only the name.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pay_recharge, null);
        TextView name = (TextView) view.findViewById(R.id.tv_name_recharge);
        name.setText(getItem(position).getChannelName());
        return view;
    }

    private View otherView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pay_channel, null);
            holder.iv_pay_channel = (ImageView) view.findViewById(R.id.iv_pay_channel);
            holder.tv_pay_channel = (TextView) view.findViewById(R.id.tv_pay_channel);
            holder.cb_pay_channel = (CheckBox) view.findViewById(R.id.cb_pay_channel);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The checkbox mirrors the bean flag on each bind, because a recycled row still holds the
        // previous channel's state.
        holder.cb_pay_channel.setChecked(mPayChannels.get(position).isSelected());
        holder.tv_pay_channel.setText(mPayChannels.get(position).getChannelName());
        PicassoUtils.setImage(holder.iv_pay_channel, mPayChannels.get(position).getIconUrl(), R.drawable.ic_launcher);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, ListView keeps separate recycling pools, so otherView only receives
        // convertViews it created itself and can read its ViewHolder tag.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        PayChannel bean = getItem(position);        //10为充值
        if (bean.getChannelId() == 10) {
            return PAY_RECHARGE;
        } else
            return PAY_OTHER;
    }
}
