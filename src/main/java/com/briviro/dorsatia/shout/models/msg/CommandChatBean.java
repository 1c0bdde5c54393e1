/*
 * Extends BaseCommand with the fields of one chat message: its type, the sender's device id, the
 * clip length, the file's MD5 and the URL of the file. Each field has only a plain getter and
 * setter, so the class just carries these values alongside whatever BaseCommand holds.
 */
package com.briviro.dorsatia.shout.models.msg;

import com.briviro.dorsatia.heartbeat.message.BaseCommand;

public class CommandChatBean extends BaseCommand{
    private int messageType;
    private String senderDviceId;
    private int fileRunningTime;
    private String fileMd5;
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
}
