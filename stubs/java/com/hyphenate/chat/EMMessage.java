// Stand-in for the Hyphenate (Easemob) 3.x IM SDK (not served): a message.
package com.hyphenate.chat;

public class EMMessage {

    private final EMMessageBody body;

    public EMMessage(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }
}
