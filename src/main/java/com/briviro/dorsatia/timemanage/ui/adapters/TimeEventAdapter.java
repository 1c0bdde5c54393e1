/*
 * Binds a list of TimeEvent records to rows of a list view inside TimeManageActivity and handles
 * taps on each row. A tap opens AddTimeActivity with the event and a weekday number. A long press
 * asks for confirmation and then deletes the event through the network API. Only after the server
 * reports success does delEvent remove the event from the local database, clear the
 * EventTimeManager cache and call the activity's initData, so the list is refreshed by the
 * activity rather than by editing timeEvents here. The confirmation and progress dialogs are kept
 * in fields so the network callbacks can close them.
 */
package com.briviro.dorsatia.timemanage.ui.adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitCallbck;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.timemanage.R;
import com.briviro.dorsatia.timemanage.managers.EventTimeDBOpenHelper;
import com.briviro.dorsatia.timemanage.managers.EventTimeManager;
import com.briviro.dorsatia.timemanage.models.TimeEvent;
import com.briviro.dorsatia.timemanage.network.TimeEventNetUtil;
import com.briviro.dorsatia.timemanage.ui.activitys.AddTimeActivity;
import com.briviro.dorsatia.timemanage.ui.activitys.TimeManageActivity;

import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class TimeEventAdapter extends BaseAdapter {

    /**
     * The list is stored by reference as passed in; a null list counts as empty in getCount.
     */
    private List<TimeEvent> timeEvents;
    private TimeManageActivity context;
    /**
     * Holds the confirmation dialog from the latest long press, so delEvent's callbacks can
     * dismiss it once the request finishes.
     */
    private Dialog dialog;
    private ProgressDialog showProgress;

    public TimeEventAdapter(TimeManageActivity context, List<TimeEvent> timeEvents) {
        this.context = context;
        this.timeEvents = timeEvents;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view has no rows to ask getView for.
        return timeEvents == null ? 0 : timeEvents.size();
    }

    @Override
    public Object getItem(int position) {
        return timeEvents == null ? null : timeEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is reloaded.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; the tag set below lets
            // recycled rows skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.time_event_item, null);
            holder = new ViewHolder();
            holder.item = convertView.findViewById(R.id.item_event);
            holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_event_start_time);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_event_end_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_event_content);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_event_alart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvStartTime.setText(timeEvents.get(position).getStartTime());
        holder.tvEndTime.setText(timeEvents.get(position).getEndTime());
        holder.tvContent.setText(timeEvents.get(position).getEventDescription());
        // Only an isAlarm value of 1 shows the icon. Both branches set visibility because a
        // recycled row may still show the previous event's state.
        if (timeEvents.get(position).getIsAlarm() == 1) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        // The listeners are replaced on every bind, so a recycled row acts on its current position
        // and not on the one it was created for.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddTimeActivity.class);
                intent.putExtra("TimeEvent", timeEvents.get(position));
                // The page index takes the add path's numbering: page 0 (Monday) gives 2,
                // page 5 (Saturday) gives 7 and page 6 (Sunday) gives 1.
                intent.putExtra("week", (context.eventViewPager.getCurrentItem()+1)%7+1);
                context.startActivity(intent);
            }
        });
        holder.item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String msg;
                // Events flagged as repeating daily get a longer message saying the copies on the
                // other weekdays are deleted as well.
                if (timeEvents.get(position).getIsRepetitionDays() == 1) {
                    msg = "该事件每天重复，如果删除则其他星期的该事件也将被删除，是否确认？";
                } else {
                    msg = "是否要删除该事件？";
                }
                dialog = DialogUtil.showMyTwo(context, msg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delEvent(timeEvents.get(position));
                            }
                        });
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        return convertView;
    }

    private void delEvent(final TimeEvent timeEvent) {
        showProgress = DialogUtil.showProgress(context, "");
        // The id is sent as a string, and nothing local changes until the server answers.
        TimeEventNetUtil.getApi().delEvent("" + timeEvent.getEventId()).enqueue(new RetrofitCallbck<JsonObject>() {
            @Override
            protected void onSuccess(Response<JsonObject> response, Retrofit retrofit) {
                DialogUtil.dismissDialog(showProgress);
                // On success the steps run in order: database row, manager cache, confirmation
                // dialog, then a reload through the activity.
                EventTimeDBOpenHelper.getInstance(context).deletEvent(timeEvent.getEventId());
                EventTimeManager.getInstance(context).clean();
                DialogUtil.dismissDialog(dialog);
                context.initData();
            }

            @Override
            protected void onFail(RetrofitThrowable t) {
                // On failure both dialogs close and local data is left untouched; ToastUtil
                // receives the error content and a fixed failure text.
                DialogUtil.dismissDialog(showProgress);
                DialogUtil.dismissDialog(dialog);
                ToastUtil.show(context, t.getContent(), "删除失败！");
            }
        });
    }

    /**
     * Caches a row's subviews and is stored as that row view's tag.
     */
    class ViewHolder {

        View item;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvContent;
        ImageView imageView;
    }

}
