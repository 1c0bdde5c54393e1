package com.briviro.dorsatia.parent.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.briviro.dorsatia.base.utils.local.ViewHolderUtil;
import com.briviro.dorsatia.parent.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 意见反馈会话列表：开发者回复在左，用户发言在右，数据直接取自会话
 */
public class ReplyAdapter extends BaseAdapter {

    private static final int TYPE_DEV = 0;
    private static final int TYPE_USER = 1;

    private Context mContext;
    private Conversation mConversation;
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public ReplyAdapter(Context context, Conversation conversation) {
        this.mContext = context;
        this.mConversation = conversation;
    }

    @Override
    public int getCount() {
        return mConversation.getReplyList().size();
    }

    @Override
    public Reply getItem(int position) {
        return mConversation.getReplyList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return Reply.TYPE_DEV_REPLY.equals(getItem(position).type) ? TYPE_DEV : TYPE_USER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, getItemViewType(position) == TYPE_DEV
                    ? R.layout.item_reply_dev : R.layout.item_reply_user, null);
        }
        Reply reply = getItem(position);
        TextView tv_content = ViewHolderUtil.get(convertView, R.id.tv_reply_content);
        TextView tv_date = ViewHolderUtil.get(convertView, R.id.tv_reply_date);
        tv_content.setText(reply.content);
        tv_date.setText(mFormat.format(new Date(reply.created_at)));
        return convertView;
    }
}
