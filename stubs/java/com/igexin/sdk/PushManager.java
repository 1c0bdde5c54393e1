// Stand-in for the Getui push SDK (not served): no push server; a test's deliver call broadcasts to the app's receivers.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushManager {

    /** Action of the broadcasts the app's Getui receiver must listen for. */
    public static final String ACTION = "com.igexin.sdk.action.PUSH";

    private static final String VERSION = "stand-in";

    private static PushManager sInstance;

    private Context context;
    private boolean pushOn;
    private String alias;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public void stopService(Context context) {
        pushOn = false;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public String getVersion(Context context) {
        return VERSION;
    }

    /**
     * For tests only: a pass-through message arrives (action 10001). Returns false while push is
     * not initialized or turned off.
     */
    public static boolean deliverPayload(String taskId, byte[] payload) {
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        extras.putString("taskid", taskId);
        extras.putByteArray("payload", payload);
        return getInstance().broadcast(extras);
    }

    /** For tests only: the client id arrives after connecting (action 10002). */
    public static boolean deliverClientId(String clientId) {
        Bundle extras = new Bundle();
        extras.putInt("action", 10002);
        extras.putString("clientid", clientId);
        return getInstance().broadcast(extras);
    }

    private boolean broadcast(Bundle extras) {
        if (context == null || !pushOn) {
            return false;
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
        return true;
    }
}
