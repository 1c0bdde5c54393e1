/*
 * Response body for the control request list, holding the ControlRequestBean list that
 * EditRecordActivity reads from the controlRequests field directly.
 */
package com.briviro.dorsatia.parent.record.bean;

import java.util.List;

public class ControlRequests {
    public List<ControlRequestBean> controlRequests;

    public List<ControlRequestBean> getControlRequests() {
        return controlRequests;
    }

    public void setControlRequests(List<ControlRequestBean> controlRequests) {
        this.controlRequests = controlRequests;
    }
}
