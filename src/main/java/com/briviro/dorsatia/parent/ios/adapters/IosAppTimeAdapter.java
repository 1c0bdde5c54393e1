/*
 * Adapter for the editable list of time ranges of an app group. Each row shows start and end, with
 * the end marked as next day when it does not come after the start, plus an optional description.
 * The list passed in is stored by reference, so the add method changes the caller's list too.
 */
package com.briviro.dorsatia.parent.ios.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.ios.models.TimeInterval;

import java.util.ArrayList;
import java.util.List;

public class IosAppTimeAdapter extends BaseAdapter {
    private Context activity;
    private List<TimeInterval> timeIntervals;

    public IosAppTimeAdapter(Context activity, List<TimeInterval> timeIntervals) {
        this.activity = activity;
        this.timeIntervals = timeIntervals;
    }

    @Override
    public int getCount() {
        // A null or empty list shows no rows.
        return CollectionUtils.isEmpty(timeIntervals) ? 0 : timeIntervals.size();
    }

    @Override
    public Object getItem(int position) {
        return timeIntervals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.app_ios_time_item, null);
            holder.viewItem = convertView.findViewById(R.id.ios_app_time_ll);
            holder.time = (TextView) convertView.findViewById(R.id.ios_app_time);
            holder.timeDec = (TextView) convertView.findViewById(R.id.ios_app_time_dec);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Start and end are compared through TimeUtil.timeHHss2second. When the start is not
        // earlier than the end, the range crosses midnight and "次日" goes before the end: 22:00 and
        // 07:00 give "22:00 - 次日07:00". Equal times are shown the same way.
        if (TimeUtil.timeHHss2second(timeIntervals.get(position).getStartTime()) >= TimeUtil.timeHHss2second(timeIntervals.get(position).getEndTime())) {
            holder.time.setText(timeIntervals.get(position).getStartTime() + " - 次日" + timeIntervals.get(position).getEndTime());
        } else {
            holder.time.setText(timeIntervals.get(position).getStartTime() + " - " + timeIntervals.get(position).getEndTime());
        }

        if (TextUtils.isEmpty(timeIntervals.get(position).getDescription())) {
            // Visibility is set in both branches because rows are recycled.
            holder.timeDec.setVisibility(View.GONE);
        } else {
            holder.timeDec.setVisibility(View.VISIBLE);
            holder.timeDec.setText(timeIntervals.get(position).getDescription());
        }


        return convertView;
    }

    class ViewHolder {
        View viewItem;
        TextView time;
        TextView timeDec;
    }

    public void setTimeIntervals(List<TimeInterval> timeIntervals) {
        this.timeIntervals = timeIntervals;
        notifyDataSetChanged();
    }

    public List<TimeInterval> getTimeIntervals() {
        return timeIntervals;
    }

    /**
     * 增加一个新的时间段到尾部
     */

    public void addTimeInterval(TimeInterval timeInterval) {
        // Only a null list is replaced here; an empty list is kept and appended to.
        if (timeIntervals == null) {
            timeIntervals = new ArrayList<>();
        }
        timeIntervals.add(timeInterval);

        notifyDataSetChanged();
    }

    public void removeTimeIntervals(TimeInterval timeInterval) {
        // Unlike addTimeInterval, this does not call notifyDataSetChanged, so the caller must
        // refresh the list after removing.
        if (CollectionUtils.isNotEmpty(timeIntervals)) {
            timeIntervals.remove(timeInterval);
        }
    }
}
