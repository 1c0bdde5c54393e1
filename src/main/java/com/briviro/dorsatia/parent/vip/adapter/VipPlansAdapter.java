/*
 * Shows VIP plans as list rows with a name, prices, availability styling, an optional promotion
 * link and a checkbox driven by each plan's selected flag. notifyDataChanged swaps in a new list
 * and preselects the first plan whose isAvailable is 1. select sets that flag and clears the
 * others when the plan was not already selected. Rows are reused through ViewHolder, so getView
 * sets visibility, text and listeners again on each bind for the cases it handles.
 */
package com.briviro.dorsatia.parent.vip.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.vip.bean.VipPlanInfo;

import java.util.ArrayList;

public class VipPlansAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<VipPlanInfo> vipPlanInfos;

    public VipPlansAdapter(Context mContext, ArrayList<VipPlanInfo> infos) {
        this.mContext = mContext;
        vipPlanInfos = infos;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return vipPlanInfos == null ? 0 : vipPlanInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return vipPlanInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void notifyDataChanged(ArrayList<VipPlanInfo> infos) {
        vipPlanInfos = infos;
        // Selects only the first available plan. Example: availability [0, 1, 1] calls select(1)
        // and stops. If no plan is available, the selection flags are left as they came in.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getIsAvailable() == 1) {
                select(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void select(int position) {
        // 仅在选中项变化时取消其他项的选中状态
        if (!vipPlanInfos.get(position).isSelected()) {
            vipPlanInfos.get(position).setSelected(true);
            for (int i = 0; i < vipPlanInfos.size(); i++) {
                if (i != position) {
                    vipPlanInfos.get(i).setSelected(false);
                }
            }
        }
        // Refreshes even when the plan was already selected.
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_plans, null);

            holder.tv_active_des = (TextView) view.findViewById(R.id.tv_active_des);
            holder.rl_active = (RelativeLayout) view.findViewById(R.id.rl_active);
            holder.tv_vip_plan_name = (TextView) view.findViewById(R.id.tv_vip_plan_name);
            holder.tv_vip_plan_describe = (TextView) view.findViewById(R.id.tv_vip_plan_describe);
            holder.tv_vip_plan_originalPrice = (TextView) view.findViewById(R.id.tv_vip_plan_originalPrice);
            // Set once when the row is created, since the paint flag stays on the view when it is
            // recycled.
            holder.tv_vip_plan_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            holder.tv_vip_plan_discountPrice = (TextView) view.findViewById(R.id.tv_vip_plan_discountPrice);
            holder.cb_vip_plan_check = (CheckBox) view.findViewById(R.id.cb_vip_plan_check);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Fields are read from the list, not the view, because the view may still hold another
        // plan's data.
        final VipPlanInfo info = vipPlanInfos.get(position);

        holder.tv_vip_plan_name.setText(info.getSetMealName());

        // A discount price of exactly 0.0 means no discount. The original price moves into the
        // discount slot, and the struck-through price and description are hidden.
        if (info.getDiscountPrice() == 0.0) {
            holder.tv_vip_plan_originalPrice.setVisibility(View.GONE);
            holder.tv_vip_plan_describe.setVisibility(View.GONE);
            holder.tv_vip_plan_discountPrice.setText(info.getOriginalPrice() + "元");
        } else {
            holder.tv_vip_plan_originalPrice.setVisibility(View.VISIBLE);
            holder.tv_vip_plan_describe.setVisibility(View.VISIBLE);
            holder.tv_vip_plan_describe.setText(info.getSetMealDescribe());
            holder.tv_vip_plan_originalPrice.setText(info.getOriginalPrice() + "元");
            holder.tv_vip_plan_discountPrice.setText(info.getDiscountPrice() + "元");
        }

        // Availability 0 disables the row and greys its text, and 1 enables it and uses the normal
        // colors. Any other value leaves the enabled state and colors from the row's previous
        // bind.
        if (info.getIsAvailable() == 0) {
            view.setEnabled(false);
            holder.tv_vip_plan_discountPrice.setTextColor(mContext.getResources().getColor(R.color.color_4));
            holder.tv_vip_plan_name.setTextColor(mContext.getResources().getColor(R.color.color_4));
            holder.tv_vip_plan_describe.setBackgroundResource(R.drawable.youhuidi2);
        } else if (info.getIsAvailable() == 1) {
            view.setEnabled(true);
            holder.tv_vip_plan_discountPrice.setTextColor(mContext.getResources().getColor(R.color.color_2));
            holder.tv_vip_plan_name.setTextColor(mContext.getResources().getColor(R.color.color_2));
            holder.tv_vip_plan_describe.setBackgroundResource(R.drawable.youhuidi);
        }
        // The promotion bar appears only when a spree exists with a non-empty clickUrl. Its title
        // is rendered as HTML.
        if (info.getSpree() != null && !TextUtils.isEmpty(info.getSpree().clickUrl)) {
            holder.rl_active.setVisibility(View.VISIBLE);
            holder.tv_active_des.setText(Html.fromHtml(info.getSpree().title));
            holder.rl_active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the spree at click time, from the plan captured for this bind, and
                    // opens its clickUrl in H5MsgActivity.
                    H5MsgActivity.launch(mContext, info.getSpree().clickUrl, null, 1, 1);
                }
            });
        } else {
            holder.rl_active.setVisibility(View.GONE);
        }

        // Driven only by the bean flag, so toggling the checkbox by touch does not change the
        // selection until select is called.
        holder.cb_vip_plan_check.setChecked(info.isSelected());
        return view;
    }

    class ViewHolder {
        TextView tv_vip_plan_name;
        TextView tv_vip_plan_describe;
        TextView tv_vip_plan_originalPrice;
        TextView tv_vip_plan_discountPrice;
        CheckBox cb_vip_plan_check;
        TextView tv_active_des;
        RelativeLayout rl_active;
    }
}
