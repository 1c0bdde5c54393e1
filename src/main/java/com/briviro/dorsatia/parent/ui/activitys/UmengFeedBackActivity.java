/*
 * Shows the Umeng feedback conversation and lets the user post replies. Opening the screen enables
 * feedback push and Umeng push, clears the HAS_FEEDBACK preference, binds the default conversation
 * to a ReplyAdapter and syncs it. Sending adds the reply locally and syncs. Two seconds after the
 * server reports it sent, the handler appends a fixed developer reply to the local conversation.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.message.PushAgent;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.ui.adapters.ReplyAdapter;

import java.util.Date;
import java.util.List;

/**
 * 使用友盟意见反馈界面
 */
public class UmengFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private Button sendBtn;
    private EditText inputEdit;
    private PushAgent mPushAgent;
    private FeedbackAgent mAgent;
    private Conversation mComversation;
    private ReplyAdapter adapter;
    private TextView tvFeedbackBack;

    @Override
    public int setContentView() {
        return R.layout.activity_custom;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // initView must come first because initData and setOnClickListener use the views it looks
        // up.
        initView();
        initData();
        setOnClickListener();
    }

    public void setOnClickListener() {
        sendBtn.setOnClickListener(this);
        tvFeedbackBack.setOnClickListener(this);
    }

    public void initData() {
        mAgent = new FeedbackAgent(mContext);
        //默认在放页面的时候开启推送
        mAgent.openFeedbackPush();
        mPushAgent = PushAgent.getInstance(mContext);
        mPushAgent.enable();
        //获取会话实例
        mComversation = new FeedbackAgent(mContext).getDefaultConversation();
        SharedPreferencesUtils.putValue("HAS_FEEDBACK", false);
        adapter = new ReplyAdapter(mContext, mComversation);
        mListView.setAdapter(adapter);
        // false means this load never schedules the fixed reply.
        sync(false);
    }


    public void initView() {
        tvFeedbackBack = (TextView) findViewById(R.id.tv_feedback_back);
        mListView = (ListView) findViewById(R.id.fb_reply_list);
        sendBtn = (Button) findViewById(R.id.fb_send_btn);
        inputEdit = (EditText) findViewById(R.id.fb_send_content);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_feedback_back) {
            finish();
        } else if (v.getId() == R.id.fb_send_btn) {
            final String content = inputEdit.getText().toString();
            // The field is cleared even when it held only empty text, which then sends nothing.
            inputEdit.getEditableText().clear();
            if (!TextUtils.isEmpty(content)) {
                // The reply is added locally and shown before sync sends it.
                mComversation.addUserReply(content);
                adapter.notifyDataSetChanged();
                sync(true);
            }
        }
    }

    private void sync(final boolean isSend) {
        mComversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {
                adapter.notifyDataSetChanged();
                scrollToBottom();
                if (isSend) {
                    // Delays 2000 ms. handleMessage ignores the what value, so each message posted
                    // here produces one fixed reply.
                    handler.sendEmptyMessageDelayed(0x1234, 2000);
                }
            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Created with the activity on the main thread, so handleMessage can update the list directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Date date = new Date();
            String replyStr = "您好！为了进一步了解您提出的问题并及时解决，我们希望与您进一步沟通，您可以加入" + "示例应用-" + "家长交流qq群1(100000001)、群2(100000002)，或者直接拨打电话 010-55550100，我们有专门的技术人员与您沟通！谢谢~";
            // Built with type "dev_reply" and the current time in milliseconds.
            mComversation.addReply(new Reply(replyStr, "", "dev_reply", date.getTime()));
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    };

    private void scrollToBottom() {
        // An empty list is left as it is.
        if (adapter.getCount() > 0) {
            mListView.smoothScrollToPosition(adapter.getCount());
        }
    }
}
