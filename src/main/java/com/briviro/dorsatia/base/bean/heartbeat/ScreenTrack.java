package com.briviro.dorsatia.base.bean.heartbeat;

public class ScreenTrack extends ScreenTrackNet {
    protected long syncTime;
    public ScreenTrack(){
        super();
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

}
