/*
 * Payload of a chat command, filled from the incoming message and read by CommandChatBkg.
 */
package com.briviro.dorsatia.shout.models.msg;

import com.briviro.dorsatia.base.net.message.BaseCommand;

public class CommandChat extends BaseCommand {
    private String senderDviceId;
    /**
     * Compared against VoiceType.CHAT and VoiceType.SHOUT to choose storage and notification.
     */
    private int messageType;
    private int fileRunningTime;
    /**
     * Only this URL's path is used to fetch the file.
     */
    private String fileUrl;

    public String getSenderDviceId() {
        return senderDviceId;
    }

    public void setSenderDviceId(String senderDviceId) {
        this.senderDviceId = senderDviceId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getFileRunningTime() {
        return fileRunningTime;
    }

    public void setFileRunningTime(int fileRunningTime) {
        this.fileRunningTime = fileRunningTime;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    /**
     * Names the local .amr file, which also serves as the lookup key for an already stored voice.
     */
    private String fileMd5;
}
