/*
 * Keeps the usage-history list and a member status in a private preferences file named
 * HistoryDataManager, behind a lazily built singleton. The constructor loads the list from the
 * JSON string under key "data", and the setters update the field and write through with a
 * synchronous commit. clear() empties the file and drops the singleton, so the next getInstance()
 * rebuilds from the now empty preferences.
 */
package com.briviro.dorsatia.parent.models.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.parent.models.UsedApps;

import java.util.List;

public class HistoryDataManager {
    private static volatile HistoryDataManager mInstance = null;
    private SharedPreferences sharedPreferences;
    private List<UsedApps> usedAppsList;
    private int memberStatus = 0;
    private static final String MEMBERSTATUS = "memberStatus";

    private HistoryDataManager() {
        sharedPreferences = MainApplication.getContext().getSharedPreferences("HistoryDataManager", Context.MODE_PRIVATE);
        // A missing or empty "data" string leaves usedAppsList null, which isAppsEmpty reports as
        // empty.
        if (sharedPreferences.getString("data", "").length() > 0) {
            usedAppsList = GsonUtils.jsonToList(sharedPreferences.getString("data", ""), UsedApps.class);
        }
    }

    public static HistoryDataManager getInstance() {
        if (mInstance == null) {
            synchronized (HistoryDataManager.class) {
                if (mInstance == null) {
                    mInstance = new HistoryDataManager();
                }
            }
        }
        return mInstance;
    }


    public void clear() {
        mInstance = null;
        // Only the static reference is dropped; a caller still holding this instance keeps its
        // in-memory list and status.
        sharedPreferences.edit().clear().commit();
    }

    public List<UsedApps> getUsedAppsList() {
        return usedAppsList;
    }

    public boolean isAppsEmpty() {
        return usedAppsList == null || usedAppsList.size() == 0;
    }

    public void setUsedAppsList(List<UsedApps> usedAppsList) {
        this.usedAppsList = usedAppsList;
        sharedPreferences.edit().putString("data", GsonUtils.toJson(usedAppsList)).commit();
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
        sharedPreferences.edit().putInt(MEMBERSTATUS, memberStatus).commit();
    }

    public boolean getMemberStatus() {
        // 0 also means "not loaded yet", so a stored 0 is read again on every call; a stored -1 is
        // loaded once and gives false, and only 1 gives true.
        if (this.memberStatus == 0) {
            this.memberStatus = sharedPreferences.getInt(MEMBERSTATUS, 0);
        }
        return this.memberStatus == 1;
    }
}
