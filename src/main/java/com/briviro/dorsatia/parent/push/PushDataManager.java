package com.briviro.dorsatia.parent.push;

import com.briviro.dorsatia.parent.push.bean.PushInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton store of received pushes, keyed by message UUID. Access to the map goes through
 * synchronized add and getAllPushAndClear, and an unsynchronized isEmpty.
 */
public class PushDataManager {
    private static PushDataManager mInstance;

    public static PushDataManager getInstance() {
        if (mInstance == null) {
            synchronized (PushDataManager.class) {
                if (mInstance == null) {
                    mInstance = new PushDataManager();
                }
            }
        }
        return mInstance;
    }

    private Map<String, PushInfo> mPushdata;

    private PushDataManager() {
    }

    /**
     * Returns true the first time a UUID is seen. A repeat is merged into the stored entry and
     * returns false.
     */
    public synchronized boolean add(PushInfo mPushInfo) {
        if (mPushdata == null) {
            mPushdata = new HashMap<String, PushInfo>();
        }
        if (mPushdata.containsKey(mPushInfo.getMsgUuid())) {
            PushInfo mListPushInfo = mPushdata.get(mPushInfo.getMsgUuid());
            mListPushInfo.merge(mPushInfo);
            // Once either status of the merged entry equals 2, only this entry is removed from
            // the map.
            if (mListPushInfo.getGetuiStatus() == 2 || mListPushInfo.getHuanxinStatus() == 2) {
                mPushdata.remove(mPushInfo.getMsgUuid());
            }
            return false;
        } else {
            mPushdata.put(mPushInfo.getMsgUuid(), mPushInfo);
        }
        return true;
    }

    public boolean isEmpty() {
        return mPushdata == null || mPushdata.size() == 0;
    }


    /**
     * Returns null, not an empty list, when nothing is stored. Otherwise it copies all entries and
     * then empties the map.
     */
    synchronized List<PushInfo> getAllPushAndClear() {
        List<PushInfo> mPushInfos = null;
        if (!isEmpty()) {
            mPushInfos = new ArrayList<PushInfo>();
            for (String key : mPushdata.keySet()) {
                mPushInfos.add(mPushdata.get(key));
            }
            mPushdata.clear();
        }
        return mPushInfos;
    }
}
