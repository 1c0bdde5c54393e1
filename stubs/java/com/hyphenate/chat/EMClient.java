// Stand-in for the Hyphenate (Easemob) 3.x IM SDK (not served): accounts kept in memory, no IM server; a test's deliver call hands messages to the app's listeners.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMClient {

    /** createAccount: the user name is taken. */
    private static final int USER_ALREADY_EXIST = 203;
    /** login: no such user, or a wrong password. */
    private static final int USER_AUTHENTICATION_FAILED = 202;

    private static EMClient sInstance;

    private final EMChatManager chatManager = new EMChatManager();
    private final Map<String, String> accounts = new HashMap<String, String>();
    private Context context;
    private EMOptions options;
    private boolean debugMode;
    private String currentUser;

    public static synchronized EMClient getInstance() {
        if (sInstance == null) {
            sInstance = new EMClient();
        }
        return sInstance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context;
        this.options = options;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (accounts.containsKey(username)) {
            throw new HyphenateException(USER_ALREADY_EXIST, "User already exist");
        }
        accounts.put(username, password);
    }

    public void login(String username, String password, EMCallBack callback) {
        boolean ok;
        synchronized (this) {
            ok = password != null && password.equals(accounts.get(username));
            if (ok) {
                currentUser = username;
            }
        }
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onError(USER_AUTHENTICATION_FAILED, "Invalid user name or password");
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * For tests only: messages arrive. Command messages go to onCmdMessageReceived, the others to
     * onMessageReceived, of every listener. Returns false when nobody is logged in.
     */
    public static boolean deliver(List<EMMessage> messages) {
        EMClient client = getInstance();
        if (client.currentUser == null) {
            return false;
        }
        List<EMMessage> cmd = new ArrayList<EMMessage>();
        List<EMMessage> other = new ArrayList<EMMessage>();
        for (EMMessage message : messages) {
            if (message.getBody() instanceof EMCmdMessageBody) {
                cmd.add(message);
            } else {
                other.add(message);
            }
        }
        for (EMMessageListener listener : client.chatManager.listeners) {
            if (!other.isEmpty()) {
                listener.onMessageReceived(other);
            }
            if (!cmd.isEmpty()) {
                listener.onCmdMessageReceived(cmd);
            }
        }
        return true;
    }
}
