/*
 * Shows the stored message-center messages newest first, and switches to an empty-state view when
 * there are none. On each onResume, and on each NotiMessage delivered on the main thread, it
 * re-reads the manager's list. It then sorts that list in place and hands it to a single
 * MessageAdapter, created the first time it is needed. onPause resets the "MassageCenter"
 * notification count and its child notifications, then saves them.
 */
package com.briviro.dorsatia.base.notif.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.notif.manager.MessageCentermanager;
import com.briviro.dorsatia.base.notif.NotiMessage;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.Notify;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvMsgBack;
    private ListView lvMsg;

    private List<NotiMessage> list;
    private MessageAdapter msgAdapter;
    private View noMsg;
    private View haveMsg;

    @Override
    public int setContentView() {
        return R.layout.activity_massage_list;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {

        tvMsgBack = (TextView) findViewById(R.id.tv_msg_back);
        lvMsg = (ListView) findViewById(R.id.msg_lv);
        noMsg = findViewById(R.id.tv_msg_no);
        haveMsg = findViewById(R.id.ll_have_msg);
        tvMsgBack.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updataView();

    }

    // 对界面进行刷新操作
    private void updataView() {
        MessageCentermanager msgCenterData = MessageCentermanager.getInstance(mContext);
        // This is the manager's live list, so the sort below also reorders what the manager saves
        // next.
        list = msgCenterData.getMassageBeans();
        // When the list is empty, an existing adapter is left untouched and only the two views are
        // switched.
        if (list == null || list.size() <= 0) {
            haveMsg.setVisibility(View.GONE);
            noMsg.setVisibility(View.VISIBLE);
        } else {
            haveMsg.setVisibility(View.VISIBLE);
            noMsg.setVisibility(View.GONE);
            Collections.sort(list, new Comparator<NotiMessage>() {
                @Override
                public int compare(NotiMessage lhs, NotiMessage rhs) {
                    long lhst = lhs.getCreateTime();
                    long rhst = rhs.getCreateTime();
                    // Sorts descending by creation time using comparisons, not subtraction, so
                    // large long gaps cannot overflow. Example: 200 against 100 gives -1, putting
                    // 200 first.
                    return lhst > rhst ? -1 : (lhst < rhst ? 1 : 0);
                }
            });
            // The adapter is created once and reused; later calls only swap in the list and
            // redraw.
            if (msgAdapter == null) {
                msgAdapter = new MessageAdapter(mContext, list);
                lvMsg.setAdapter(msgAdapter);
            } else {
                msgAdapter.setmList(list);
            }
            msgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_msg_back) {
            finish();
        }
    }

    /**
     * Any NotiMessage delivered here refreshes the screen. The delivered message itself is not
     * used; the list is reloaded from the manager.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(NotiMessage message) {
        updataView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 清除消息中心的通知计数
        Notify messageCenterNotify = Notify.creatNotify(mContext).getNotify("MassageCenter");
        // Null when no notification record exists under that key, and nothing is reset then.
        if (messageCenterNotify != null) {
            messageCenterNotify.setNotifyCount(0);
            messageCenterNotify.setChildNotifies(null);
            Notify.creatNotify(mContext).saveNotify(mContext);
        }
    }
}
