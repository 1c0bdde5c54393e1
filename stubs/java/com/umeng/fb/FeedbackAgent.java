// Stand-in for the Umeng feedback SDK (not served): one conversation kept in memory, no server.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    private static Conversation sDefault;

    public FeedbackAgent(Context context) {
    }

    /** The stand-in has no developer side to push replies, so there is nothing to open. */
    public void openFeedbackPush() {
    }

    /** Every agent shares the same default conversation. */
    public Conversation getDefaultConversation() {
        synchronized (FeedbackAgent.class) {
            if (sDefault == null) {
                sDefault = new Conversation();
            }
            return sDefault;
        }
    }
}
