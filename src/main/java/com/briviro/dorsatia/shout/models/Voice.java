/*
 * Holds one voice message as a plain bean with a getter and setter for every field. ShoutActivity
 * fills one for each sent clip, stores it through VoiceDBManager and uploads its file together
 * with the type, running time and MD5.
 */
package com.briviro.dorsatia.shout.models;

import com.google.gson.annotations.Expose;

import java.io.File;

public class Voice {
    private String receiverDeviceId;
    private int messageType;
    /**
     * Clip length in whole seconds; ShoutActivity passes elapsed milliseconds divided by 1000, so
     * 2500 ms is stored as 2.
     */
    private int fileRunningTime;
    private String fileMd5;
    private long createTime;
    @Expose(serialize = false, deserialize = false)
    private Integer fromto;
    /**
     * Starts at 0 for a new outgoing clip; the upload callbacks in ShoutActivity then mark the
     * stored row 1 or 2, looked up by fileName.
     */
    @Expose(serialize = false, deserialize = false)
    private Integer status;
    @Expose(serialize = false, deserialize = false)
    private boolean listen;
    private File file;
    @Expose(serialize = false, deserialize = false)
    private String fileName;

    public Voice() {
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getReceiverDeviceId() {
        return receiverDeviceId;
    }

    public void setReceiverDeviceId(String receiverDeviceId) {
        this.receiverDeviceId = receiverDeviceId;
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

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Integer getFromto() {
        return fromto;
    }

    public void setFromto(Integer fromto) {
        this.fromto = fromto;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isListen() {
        return listen;
    }

    public void setListen(boolean listen) {
        this.listen = listen;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
