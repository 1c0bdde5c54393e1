package com.briviro.dorsatia.base.bean.heartbeat;

import android.text.TextUtils;

import com.briviro.dorsatia.base.bean.control.AppEvent;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.MapUtils;
import com.briviro.dorsatia.heartbeat.message.ResponseMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeatHeart implements Serializable {
    private long clientTime;
    private ChildScreenInfo deviceInfo;
    private List<ScreenTrackNet> screenTracks;
    private List<AppEvent> appEvents;
    private HashMap<String, ResponseMessage> completedRequest;
    private String completedCommand;//完成命令
    private ResponseMessage faildCommand;//失败命令
    private LocationPoint location;

    public BeatHeart() {
        this.clientTime = System.currentTimeMillis();
    }

    public boolean isEmpty() {

        return deviceInfo == null &&
                CollectionUtils.isEmpty(screenTracks) &&
                CollectionUtils.isEmpty(appEvents) &&
                MapUtils.isEmpty(completedRequest) &&
                TextUtils.isEmpty(completedCommand) &&
                faildCommand == null;
    }

    /**
     * 合并另一份心跳：列表与回执追加，设备信息和位置取对方的（有值时）。
     * 完成命令以逗号连接；两份都有失败命令时，本份的那条移入 completedRequest。
     */
    public void addBeatHeart(BeatHeart bh) {
        // the service hands its pending packet back in once a request ends: nothing to merge
        if (bh == this) return;
        if (bh.deviceInfo != null) deviceInfo = bh.deviceInfo;
        if (bh.location != null) location = bh.location;
        if (bh.screenTracks != null) {
            if (screenTracks == null) screenTracks = new ArrayList<>();
            screenTracks.addAll(bh.screenTracks);
        }
        if (bh.appEvents != null) {
            if (appEvents == null) appEvents = new ArrayList<>();
            appEvents.addAll(bh.appEvents);
        }
        if (bh.faildCommand != null && faildCommand != null) {
            if (completedRequest == null) completedRequest = new HashMap<>();
            completedRequest.put(faildCommand.getCommandUuid(), faildCommand);
        }
        if (bh.faildCommand != null) faildCommand = bh.faildCommand;
        if (bh.completedRequest != null) {
            if (completedRequest == null) completedRequest = new HashMap<>();
            completedRequest.putAll(bh.completedRequest);
        }
        if (!TextUtils.isEmpty(bh.completedCommand)) {
            completedCommand = TextUtils.isEmpty(completedCommand) ? bh.completedCommand : completedCommand + "," + bh.completedCommand;
        }
    }

    /**
     * 发送前把客户端时间更新为当前时间
     */
    public void resetTime() {
        clientTime = System.currentTimeMillis();
    }

    public boolean isEqual(BeatHeart bh) {

        return bh != null && (bh.getClientTime() == clientTime);
    }

    public long getClientTime() {
        return clientTime;
    }

    public HashMap<String, ResponseMessage> getCompletedRequest() {
        return completedRequest;
    }

    public void setCompletedRequest(HashMap<String, ResponseMessage> completedRequest) {
        this.completedRequest = completedRequest;
    }

    public String getCompletedCommand() {
        return completedCommand;
    }

    public void setCompletedCommand(String completedCommand) {
        this.completedCommand = completedCommand;
    }

    public ResponseMessage getFaildCommand() {
        return faildCommand;
    }

    public void setFaildCommand(ResponseMessage faildCommand) {
        this.faildCommand = faildCommand;
    }

    public ChildScreenInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(ChildScreenInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public List<ScreenTrackNet> getScreenTracks() {
        return screenTracks;
    }

    public void setScreenTracks(List<ScreenTrackNet> screenTracks) {
        this.screenTracks = screenTracks;
    }


    public void setAppEvents(ArrayList<AppEvent> appChanges) {
        appEvents = appChanges;
    }

    public LocationPoint getLocation() {
        return location;
    }

    public void setLocation(LocationPoint location) {
        this.location = location;
    }
}
