/*
 * Holds a notification payload of alert text, a model string, a NotiMessage and a NotiMsgDialog,
 * each with a plain getter and setter. Implementing Message lets it be passed wherever the
 * heartbeat message type is expected.
 */
package com.briviro.dorsatia.parent.command.bean;

import com.briviro.dorsatia.base.notif.NotiMessage;
import com.briviro.dorsatia.base.notif.notifi.NotiMsgDialog;
import com.briviro.dorsatia.heartbeat.message.Message;

/**
 * No logic beyond field access; any parsing or display of these parts happens in the code that
 * uses it.
 */
public class BaseNotification  implements Message{

    /*
     * alert
     * model
     * message
     * dialog
     * */

    private String alert;
    private String model;
    private NotiMessage message;
    private NotiMsgDialog dialog;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public NotiMsgDialog getDialog() {
        return dialog;
    }

    public void setDialog(NotiMsgDialog dialog) {
        this.dialog = dialog;
    }

    public NotiMessage getMessage() {
        return message;
    }

    public void setMessage(NotiMessage message) {
        this.message = message;
    }
}
