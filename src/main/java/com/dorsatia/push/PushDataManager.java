package com.dorsatia.push;

import com.dorsatia.push.bean.PushInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存推送的数据
 *
 */
public class PushDataManager {
    /**
     * Pending messages keyed by message id, so that one message arriving over both Getui and
     * Tencent IM is reported only once.
     */
    private Map<String, PushInfo> mPushdata;
    private static PushDataManager mInstance;

    private PushDataManager() {
    }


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


    /**
     * Returns true only when the id was not pending yet. A repeat leaves the stored entry and
     * returns false. Once merge marks the second channel with status 2, that id is removed from
     * the map; other pending ids stay.
     */
    public synchronized boolean add(PushInfo mPushInfo) {
        boolean mlAdd = false;
        if (mPushdata == null) {
            mPushdata = new HashMap<>();
        }
        if (mPushdata.containsKey(mPushInfo.getMsgUuid())) {
            PushInfo mListPushInfo = mPushdata.get(mPushInfo.getMsgUuid());
            // Example: Getui stores "abc" as getui 1, huanxin 0. Tencent then sends "abc" with
            // huanxin 1, and merge sets huanxin to 2.
            mListPushInfo.merge(mPushInfo);
            if (mListPushInfo.getGetuiStatus() == 2 || mListPushInfo.getHuanxinStatus() == 2) {
                mPushdata.remove(mPushInfo.getMsgUuid());
                mlAdd = false;
            }
        } else {
            mPushdata.put(mPushInfo.getMsgUuid(), mPushInfo);
            mlAdd = true;
        }
        return mlAdd;
    }

    public synchronized boolean isEmpty() {
        return mPushdata == null || mPushdata.size() == 0;
    }

    /**
     * Returns null, not an empty list, when nothing is pending; otherwise a snapshot, after which
     * the map is empty.
     */
    synchronized List<PushInfo> getAllPushAndClear() {
        List<PushInfo> mData = null;
        if (!isEmpty()) {
            mData = new ArrayList<>();
            for (String key : mPushdata.keySet()) {
                mData.add(mPushdata.get(key));
            }
            mPushdata.clear();
        }
        return mData;
    }

}
