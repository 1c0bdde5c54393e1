/*
 * Holds one iOS control policy as a process-wide singleton backed by the SharedPreferences file
 * iosPolicy. The constructor loads the ids, status, group type, week and time ranges. It then
 * builds a one-item policy list whose app group takes its apps from ChildIosAppDBManager for the
 * stored group type. Each setter updates its field and writes it straight through with commit, but
 * policyItems is built only once, so later setter calls don't change it. clear wipes the stored
 * values and drops the instance, so the next getInstance loads defaults again.
 */
package com.briviro.dorsatia.parent.ios.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.parent.ios.models.BaseApp;
import com.briviro.dorsatia.parent.ios.models.ControlAppGroup;
import com.briviro.dorsatia.parent.ios.models.IosPolicyItem;
import com.briviro.dorsatia.parent.ios.models.TimeInterval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParentIosAppData implements Serializable{
    private SharedPreferences sharedPreferences;




    private int policyId;
    private int groupId;
    private int status;
    //条件组
    private int groupType;
    //时间段
    private List<TimeInterval> timeIntervals;
    //周几点星期
    private String week;

    private ArrayList<IosPolicyItem> policyItems;


    private ParentIosAppData(){
        sharedPreferences = MainApplication.getContext().getSharedPreferences("iosPolicy", Context.MODE_PRIVATE);
        // Missing keys fall back to -1 for the ids and group type, 0 for status and an empty week.
        policyId=sharedPreferences.getInt("policyId",-1);
        groupId=sharedPreferences.getInt("groupId",-1);
        status=sharedPreferences.getInt("status",0);
        groupType=sharedPreferences.getInt("groupType",-1);
        timeIntervals= GsonUtils.jsonToList(sharedPreferences.getString("timeIntervals", null),TimeInterval.class);
        week=sharedPreferences.getString("week","");

        // Built once here from the stored group and the database; setPolicyItem replaces this list
        // but does not save it.
        ArrayList<IosPolicyItem> policyIteams = new ArrayList<>();
        policyIteams.add(getIosPolicyItem());
        this.policyItems = policyIteams;
    }

    private IosPolicyItem getIosPolicyItem() {
        IosPolicyItem iosPolicyItem = new IosPolicyItem();
        ControlAppGroup appGroup = new ControlAppGroup();
        appGroup.setTimeIntervals(timeIntervals);
        appGroup.setWeek(week);
        appGroup.setGroupType(groupType);
        appGroup.setGroupId(groupId);
        // The apps come from the local database, not from preferences, so they reflect whatever
        // insertAllApp last stored for this group type.
        ArrayList<BaseApp> allAppList = ChildIosAppDBManager.getInstance(MainApplication.getContext()).getAllApp(groupType);
        appGroup.setApps(allAppList);
        iosPolicyItem.setAppGroup(appGroup);
        return iosPolicyItem;
    }


    private static volatile ParentIosAppData mInstance = null;

    public static ParentIosAppData getInstance() {
        if (mInstance == null) {
            synchronized (ParentIosAppData.class) {
                if (mInstance == null) {
                    mInstance = new ParentIosAppData();
                }
            }
        }
        return mInstance;
    }

    public void clear(){
        sharedPreferences.edit().clear().commit();
        // Objects already taken from getInstance keep their old field values; only later
        // getInstance calls see the cleared state.
        mInstance=null;
    }






    public ArrayList<IosPolicyItem> getPolicyItem() {
        return policyItems;
    }

    public void setPolicyItem(ArrayList<IosPolicyItem> policyItem) {
        this.policyItems = policyItem;
    }

    public int getPolicyId() {
        return policyId;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
        // commit writes synchronously, so the value is on disk when the setter returns.
        sharedPreferences.edit().putInt("policyId",policyId).commit();

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        sharedPreferences.edit().putInt("status",status).commit();

    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
        sharedPreferences.edit().putInt("groupType",groupType).commit();

    }

    public List<TimeInterval> getTimeIntervals() {



        return timeIntervals;
    }

    public void setTimeIntervals(List<TimeInterval> timeIntervals) {
        this.timeIntervals = timeIntervals;
        sharedPreferences.edit().putString("timeIntervals",GsonUtils.toJson(timeIntervals)).commit();
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
        sharedPreferences.edit().putString("week",week).commit();
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId=groupId;
        sharedPreferences.edit().putInt("groupId",groupId).commit();

    }


    /**
     * Saves the group's id, ranges, week and type but not its app list, and leaves policyItems as
     * it was built.
     */
    public void saveControlAppGroup(ControlAppGroup appGroup) {
        setGroupId(appGroup.getGroupId());
        setTimeIntervals(appGroup.getTimeIntervals());

        setWeek(appGroup.getWeek());
        setGroupType(appGroup.getGroupType());
    }
}
