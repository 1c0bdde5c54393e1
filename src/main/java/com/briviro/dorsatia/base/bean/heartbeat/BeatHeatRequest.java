package com.briviro.dorsatia.base.bean.heartbeat;

import com.briviro.dorsatia.base.template.BaseBean;

import java.util.ArrayList;

public class BeatHeatRequest extends BaseBean {
    private ArrayList<BeatHeart> heartbeats;

    public void addBeatHeat(ArrayList<BeatHeart> blist) {
        if (heartbeats == null) {
            heartbeats = new ArrayList<>();
        }

        if (blist != null) {
            heartbeats.addAll(blist);
        }
    }

    public void clear() {
        if(heartbeats != null){
            heartbeats.clear();
        }
    }

    public ArrayList<BeatHeart> getHeartbeats() {
        return heartbeats;
    }

    public int getSize(){
        return heartbeats != null && heartbeats.size() != 0 ? heartbeats.size():0;
    }

}
