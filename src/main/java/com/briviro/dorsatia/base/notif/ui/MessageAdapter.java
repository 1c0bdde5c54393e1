/*
 * Binds message-center entries to list rows that show an unread dot, an HTML title and a month-day
 * date. Tapping a row opens the message's web page if it has one, otherwise its text content, and
 * then marks it read through MessageCentermanager. A long press asks for confirmation, then
 * deletes the entry, hands the adapter's list back to the manager and saves it. In
 * MessageCenterActivity the list held here is the manager's own list, so deletions and read flags
 * land in the stored data.
 */
package com.briviro.dorsatia.base.notif.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.activity.MsgContentActivity;
import com.briviro.dorsatia.base.notif.manager.MessageCentermanager;
import com.briviro.dorsatia.base.notif.NotiMessage;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.third.UmengErrorUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared with the caller, not copied. setmList swaps it, and the caller must then notify the
     * adapter.
     */
    private List<NotiMessage> mList;
    /**
     * Holds the latest confirmation dialog so that its confirm handler can dismiss it.
     */
    private Dialog messagedialog;

    public MessageAdapter(Context c, List<NotiMessage> list) {
        mContext = c;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Recycled rows carry their ViewHolder in the tag; new rows inflate the layout and look up
        // their views once.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.msg_lv_item, null);
            holder = new ViewHolder();
            holder.tvMsgTitle = (TextView) view.findViewById(R.id.tv_msg_title);
            holder.tvMsgTime = (TextView) view.findViewById(R.id.tv_msg_time);
            holder.messageAlert = (ImageView) view.findViewById(R.id.msg_item_alert);
            holder.rlMsg = view.findViewById(R.id.rl_msg);
            view.setTag(holder);
        }
        final NotiMessage msg = mList.get(position);
        upDataView(msg, holder, position);

        return view;
    }

    private void upDataView(final NotiMessage msg, ViewHolder holder, final int position) {
        // A null entry is reported, and the row keeps whatever the recycled view last showed.
        if (msg == null) {
            UmengErrorUtil.reportError("com.briviro.dorsatia.settings.present.parent.upDataView: msg is null");
            return;
        }
        if (msg.isLook()) {
            holder.messageAlert.setVisibility(View.INVISIBLE);
        } else {
            holder.messageAlert.setVisibility(View.VISIBLE);
        }
        // Formats the long creation time as month and day with 月 and 日 suffixes; the year is not
        // shown.
        SimpleDateFormat dateFormater = new SimpleDateFormat("MM月dd日");
        holder.tvMsgTitle.setText(Html.fromHtml(msg.getTitle()));
        holder.tvMsgTime.setText(dateFormater.format(msg.getCreateTime()));

        holder.rlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A web link takes precedence, and content opens only when h5 is empty. With
                // neither, nothing opens, but the message is still marked read.
                if (!TextUtils.isEmpty(msg.getH5())) {
                    Intent intent = new Intent(mContext, H5MsgActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", msg.getH5());
                    intent.putExtra("title", msg.getTitle());
                    intent.putExtra("fullScreen", msg.getFullScreen());
                    intent.putExtra("transparent", msg.getTransparent());
                    mContext.startActivity(intent);
                } else if (!TextUtils.isEmpty(msg.getContent())) {
                    Intent contentIntent = new Intent(mContext, MsgContentActivity.class);
                    contentIntent.putExtra("title", "" + Html.fromHtml(msg.getTitle()));
                    contentIntent.putExtra("content", msg.getContent());
                    mContext.startActivity(contentIntent);
                }
                // Persists the read flag, and the redraw then hides the dot. The manager finds the
                // stored entry by creation time and replaces it with this msg object.
                MessageCentermanager.getInstance(mContext).updatStatus(mContext, true, msg);
                MessageAdapter.this.notifyDataSetChanged();
            }
        });
        holder.rlMsg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                messagedialog = DialogUtil.showMyTwo(mContext, "确认要删除该消息吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position was captured when the row was bound. The list is changed in
                        // place before it is stored back.
                        mList.remove(position);
                        MessageAdapter.this.notifyDataSetChanged();
                        // Handing over this list makes save write exactly what the adapter shows.
                        MessageCentermanager.getInstance(mContext).setMassageBeans(mList);
                        MessageCentermanager.getInstance(mContext).save(mContext);
                        messagedialog.dismiss();
                    }
                });
                return true;
            }
        });
    }

    class ViewHolder {

        TextView tvMsgTitle, tvMsgTime;

        ImageView messageAlert;
        View rlMsg;
    }

    /**
     * Replaces the backing list without notifying; callers notify afterwards, as
     * MessageCenterActivity does.
     */
    public void setmList(List<NotiMessage> list) {
        mList = list;
    }

}
