/*
 * Keeps the policy items in a lazily built, process-wide singleton, while the policy id is kept in
 * shared preferences under CONTROL_policyId instead of in the instance. The group lookups scan the
 * list in order and return the first item whose app group has type 2, type 5 or a given group id,
 * or null when the list is null, empty or has no match. setPolicyItem(int, AppGroup) uses those
 * lookups to swap the app group of the matching item. clear() removes the stored id and drops the
 * singleton, so the next getInstance() returns a new instance with no items.
 */
package com.briviro.dorsatia.parent.models;

import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ParentAppData implements Serializable {
    private static volatile ParentAppData mInstance = null;
    public static final String CONTROL_policyId = "CONTROL_policyId";

    /**
     * Null until getPolicyItem() creates it or setPolicyItem(list) supplies it; the lookups treat
     * null as no items.
     */
    private ArrayList<PolicyItem> policyItems;

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static ParentAppData getInstance() {
        if (mInstance == null) {
            synchronized (ParentAppData.class) {
                if (mInstance == null) {
                    mInstance = new ParentAppData();
                }
            }
        }
        return mInstance;
    }

    /**
     * Throws NullPointerException when no item has group type 2. setPolicyItem checks that a game
     * group exists before calling this.
     */
    public int getGameGroupId() {
        return this.getGameGroup().getAppGroup().getGroupId();
    }

    public int getBlacklistGroupId() {
        return this.getBlacklistGroup().getAppGroup().getGroupId();
    }

    public int getPolicyId() {
        // Returns 0 when no id has been saved or after clear().
        return SharedPreferencesUtils.getValue(CONTROL_policyId, 0, Integer.class);
    }

    public void savePolicyId(int policyId) {
        SharedPreferencesUtils.putValue(CONTROL_policyId, policyId);
    }


    public PolicyItem getGameGroup() {
        PolicyItem mPolicyItem = null;
        if (!CollectionUtils.isEmpty(this.policyItems)) {
            for (PolicyItem item : this.policyItems) {
                if (item.getAppGroup().getGroupType() == 2) {//游戏应用
                    mPolicyItem = item;
                    break;
                }
            }
        }
        return mPolicyItem;
    }

    public PolicyItem getBlacklistGroup() {
        PolicyItem mPolicyItem = null;
        if (!CollectionUtils.isEmpty(this.policyItems)) {
            for (PolicyItem item : this.policyItems) {
                if (item.getAppGroup().getGroupType() == 5) {//黑名单应用
                    mPolicyItem = item;
                    break;
                }
            }
        }
        return mPolicyItem;
    }

    public PolicyItem getPolicyItem(int groupId) {
        PolicyItem mPolicyItem = null;
        if (!CollectionUtils.isEmpty(this.policyItems)) {
            for (PolicyItem item : this.policyItems) {
                if (item.getAppGroup().getGroupId() == groupId) {
                    mPolicyItem = item;
                    break;
                }
            }
        }
        return mPolicyItem;
    }

    /**
     * The game group is written back at index 0 and the blacklist group at its own index, so the
     * game group is expected to come first. Any other id leaves the list unchanged.
     */
    public void setPolicyItem(int groupId, AppGroup appGroup) {
        if (this.getGameGroup() != null && groupId == this.getGameGroupId()) {
            // getGameGroup returns the list's own element, so this changes the stored item in
            // place; the next line looks the item up again by type 2, so appGroup is expected to
            // keep group type 2.
            this.getGameGroup().setAppGroup(appGroup);
            getPolicyItem().set(0, this.getGameGroup());
        } else if (this.getBlacklistGroup() != null && groupId == this.getBlacklistGroupId()) {
            this.getBlacklistGroup().setAppGroup(appGroup);
            // The lookups after the swap search by type 5 again, so appGroup should keep group
            // type 5 for indexOf to locate the changed item.
            getPolicyItem().set(getPolicyItem().indexOf(this.getBlacklistGroup()), this.getBlacklistGroup());
        }
    }

    /**
     * Returns the live field, creating an empty list on first use so that callers can add to it.
     */
    public ArrayList<PolicyItem> getPolicyItem() {
        if (this.policyItems == null) {
            this.policyItems = new ArrayList<PolicyItem>();
        }
        return policyItems;
    }

    public void setPolicyItem(ArrayList<PolicyItem> policyItems) {
        this.policyItems = policyItems;
    }

    public void clear() {
        SharedPreferencesUtils.remove(CONTROL_policyId);
        mInstance = null;
        policyItems = null;
    }
}
