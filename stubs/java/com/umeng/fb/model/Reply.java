// Stand-in for the Umeng feedback SDK (not served): one message of a feedback conversation.
package com.umeng.fb.model;

public class Reply {

    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public String content;
    public String reply_id;
    public String type;
    public long created_at;

    /** Set once a user reply has been handed to SyncListener.onSendUserReply. */
    boolean sent;

    public Reply(String content, String replyId, String type, long createdAt) {
        this.content = content;
        this.reply_id = replyId;
        this.type = type;
        this.created_at = createdAt;
    }
}
