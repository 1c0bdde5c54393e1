package com.briviro.dorsatia.parent;

import com.briviro.dorsatia.base.api.IpConfig;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.parent.main.manager.ParentApplication;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * The app as the tests and the start run it: before the app starts, its plain static server
 * fields point at the port where the server stand-in will listen on this machine.
 */
public class TestApplication extends ParentApplication {

    static final int PORT = freePort();

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        IpConfig.host = GlobalVar.host = "http://127.0.0.1:" + PORT;
        GlobalVar.url = GlobalVar.host + "/api/v2.4/";
        super.onCreate();
    }
}
