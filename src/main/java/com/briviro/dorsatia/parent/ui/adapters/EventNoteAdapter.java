/*
 * Renders a timeline of EventNoteBean rows, each with a date, a time, an icon and a description.
 * The date appears only on the first event of each calendar day, judged against the row above.
 * Binding the last row of a list longer than 50 items asks the hosting EventNoteActivity for more
 * events after the last event's id. The adapter therefore expects mContext to be that activity.
 */
package com.briviro.dorsatia.parent.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.base.template.BaseListAdapter;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.base.utils.local.ViewHolderUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.models.EventNoteBean;
import com.briviro.dorsatia.parent.ui.activitys.EventNoteActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据的展示
 *
 */
public class EventNoteAdapter extends BaseListAdapter<EventNoteBean> {

    public EventNoteAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept. Child views are fetched through ViewHolderUtil on each bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_adapter_eventnote, null);
        }

        // For example, with 51 items, binding position 50 requests events after item 50's id.
        // Lists of 50 or fewer never trigger this. The request fires each time the last row is
        // bound.
        if(getCount()>50 && position==getCount()-1){
            ((EventNoteActivity)mContext).getEventList(""+getItem(getCount()-1).getEventId());

        }

        EventNoteBean curentbean = getItem(position);
        if(curentbean!=null){
            EventNoteBean preBean=null;
            if(position>0) {
                preBean = getItem(position - 1);
            }

            // The event time is taken as epoch milliseconds. Both formatters use the device's
            // default locale and time zone.
            Date date=new Date(curentbean.getEventTime());
            SimpleDateFormat dateFormater = new SimpleDateFormat("MM-dd");
            SimpleDateFormat dateFormater2 = new SimpleDateFormat("HH:mm");
            TextView tv_date = (TextView) ViewHolderUtil.get(convertView, R.id.tv_date);
            TextView  tv_time = (TextView) ViewHolderUtil.get(convertView, R.id.tv_time);
            // The first row always shows its date. Later rows hide it only when the row above
            // falls on the same day. INVISIBLE keeps the column width, so times stay aligned. This
            // relies on the list being in time order.
            if(preBean!=null&&TimeUtil.isSameDay(curentbean.getEventTime(),preBean.getEventTime())){
                tv_date.setVisibility(View.INVISIBLE);
            }else{
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(dateFormater.format(date));
            }

            tv_time.setText(dateFormater2.format(date));

            ImageView iv_icon = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_icon);
            ImageView iv_icon_big = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_icon_big);
            // A null or empty URL shows the small local dot. Otherwise the large image loads from
            // the URL with a placeholder.
            if(TextUtils.isEmpty(curentbean.getIconUrl())){
                iv_icon.setVisibility(View.VISIBLE);
                iv_icon.setImageResource(R.drawable.huidian);
                iv_icon_big.setVisibility(View.GONE);
            }else{
                iv_icon.setVisibility(View.GONE);
                iv_icon_big.setVisibility(View.VISIBLE);
                PicassoUtils.setImage(iv_icon_big, curentbean.getIconUrl(), R.drawable.jiankongkaishi);
            }

            TextView tv_event = (TextView) ViewHolderUtil.get(convertView, R.id.tv_event);

            String eventDescribe= curentbean.getEventDescription();

            tv_event.setText(eventDescribe);
        }

        return convertView;
    }
}
