/*
 * Binds each IosPolicyItem to a row showing its group's app icons in a GridView, its time ranges
 * joined into one line, and its weekdays as Chinese labels. Items come in through setItems.
 * getItem returns the item's ControlAppGroup rather than the item itself, and the home activity
 * passes that group on when a row is tapped.
 */
package com.briviro.dorsatia.parent.ios.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.ios.models.ControlAppGroup;
import com.briviro.dorsatia.parent.ios.models.IosPolicyItem;
import com.briviro.dorsatia.parent.ios.models.TimeInterval;
import com.briviro.dorsatia.parent.ui.adapters.AppGridViewAdapter;

import java.util.List;

public class IosAppGroupAdapter extends BaseAdapter {
    private Context context;
    private List<IosPolicyItem> items;

    public IosAppGroupAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before setItems.
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    public void remove(IosPolicyItem item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public ControlAppGroup getItem(int position) {

        return items.get(position).getAppGroup();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.app_group_ios_item, null);
            holder = new ViewHolder();
            holder.item = convertView.findViewById(R.id.ios_group_item);
            holder.groupIcon = (GridView) convertView.findViewById(R.id.ios_group_iocn);
            holder.groupIcon.setEnabled(false);
            holder.groupIcon.setPressed(false);
            holder.groupIcon.setClickable(false);
            holder.controlTime = (TextView) convertView.findViewById(R.id.ios_control_time);
            holder.week = (TextView) convertView.findViewById(R.id.ios_week);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setViewData(holder, position);
        return convertView;
    }

    class ViewHolder {
        View item;
        GridView groupIcon;
        TextView controlTime;
        TextView week;
    }

    private void setViewData(ViewHolder holder, int position) {
        setTimeIntervals(holder.controlTime, items.get(position).getAppGroup().getTimeIntervals());
        setWeek(holder.week, items.get(position).getAppGroup().getWeek());
        // A fresh grid adapter is built on every bind, so recycled rows never show the previous
        // item's icons.
        AppGridViewAdapter appGridViewAdapter = new AppGridViewAdapter(context);
        appGridViewAdapter.setApps(items.get(position).getAppGroup().getApps());
        holder.groupIcon.setAdapter(appGridViewAdapter);
    }


    private void setTimeIntervals(TextView view, List<TimeInterval> timeIntervals) {
        String timeText = "";
        if (CollectionUtils.isEmpty(timeIntervals)) {
            view.setText(timeText);
        } else {
            // Ranges are joined with "、": intervals 08:00 to 09:00 and 12:00 to 13:00 give "08:00
            // - 09:00、12:00 - 13:00". An empty list sets empty text, which clears a recycled row.
            for (int i = 0; i < timeIntervals.size(); i++) {
                if (i == 0) {
                    timeText = timeIntervals.get(i).getStartTime() + " - " + timeIntervals.get(i).getEndTime();
                } else {
                    timeText = timeText + "、" + timeIntervals.get(i).getStartTime() + " - " + timeIntervals.get(i).getEndTime();
                }
            }
            view.setText(timeText);
        }
    }

    private void setWeek(TextView view, String weeks) {
        String weekText = "";
        if (TextUtils.isEmpty(weeks)) {
            view.setVisibility(View.GONE);
        } else {
            // a recycled row may have been hidden before
            view.setVisibility(View.VISIBLE);
            // Weekdays are comma-separated numbers where 2 to 7 map to 周一 to 周六. The value 1 is
            // held back and appended as 周日 at the end. A non-numeric entry makes parseInt throw
            // NumberFormatException.
            String[] week = weeks.split(",");
            boolean isSun = false;

            for (int i = 0; i < week.length; i++) {
                // Each label is two characters, so a length above 1 means a day is already
                // written; 1 gets no separator here because it prints nothing yet. Example
                // "2,1,3": 周一, then 1 is skipped, then "、周二" gives "周一、周二", and the Sunday step
                // makes "周一、周二、周日".
                if (weekText.length() > 1 && Integer.parseInt(week[i]) != 1) {
                    weekText = weekText + "、";
                }
                switch (Integer.parseInt(week[i])) {
                    case 1:
                        isSun = true;
                        break;
                    case 2:
                        weekText = weekText + "周一";
                        break;
                    case 3:
                        weekText = weekText + "周二";
                        break;
                    case 4:
                        weekText = weekText + "周三";
                        break;
                    case 5:
                        weekText = weekText + "周四";
                        break;
                    case 6:
                        weekText = weekText + "周五";
                        break;
                    case 7:
                        weekText = weekText + "周六";
                        break;
                }
            }
            if (isSun) {
                if (weekText.length() > 1) {
                    weekText = weekText + "、";
                }
                weekText = weekText + "周日";
            }
            view.setText(weekText);
        }
    }

    /**
     * The first call keeps the given list itself; later calls copy the new contents into that same
     * list. Neither path notifies, so the caller must refresh the view.
     */
    public void setItems(List<IosPolicyItem> newItems) {
        if (items == null) {
            items = newItems;
        } else {
            items.clear();
            items.addAll(newItems);
        }
    }
}
