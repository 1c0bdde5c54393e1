// Stand-in for the Hyphenate (Easemob) 3.x IM SDK (not served): the body of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
