/*
 * Holds one AddPolicyItem as appGroup, plus an itemType field that starts at 1 and has no
 * accessor.
 */
package com.briviro.dorsatia.parent.models;

import com.briviro.dorsatia.parent.models.http.AddPolicyItem;

public class AddPolicy {
    private int itemType = 1;
    private AddPolicyItem appGroup;
    public AddPolicyItem getAppGroup() {
        return appGroup;
    }

    public void setAppGroup(AddPolicyItem appGroup) {
        this.appGroup = appGroup;
    }

}
