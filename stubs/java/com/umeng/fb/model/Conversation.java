// Stand-in for the Umeng feedback SDK (not served): keeps the replies in memory; sync sends to no server.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Conversation {

    private final List<Reply> replyList = new ArrayList<Reply>();

    public List<Reply> getReplyList() {
        return replyList;
    }

    public void addUserReply(String content) {
        replyList.add(new Reply(content, UUID.randomUUID().toString(), Reply.TYPE_USER_REPLY,
                System.currentTimeMillis()));
    }

    public void addReply(Reply reply) {
        replyList.add(reply);
    }

    /**
     * Reports the user replies not sent yet as sent. No developer ever answers, so the received
     * list is always empty.
     */
    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>();
        for (Reply reply : replyList) {
            if (Reply.TYPE_USER_REPLY.equals(reply.type) && !reply.sent) {
                reply.sent = true;
                sent.add(reply);
            }
        }
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(new ArrayList<Reply>());
        }
    }
}
