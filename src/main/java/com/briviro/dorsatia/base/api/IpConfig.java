package com.briviro.dorsatia.base.api;

public class IpConfig {

    /**
     * ----- 网络环境切换  连接超时时间
     */
    public static String host;

    private static final String API_VERSION = "/api/v2.4/";

    public static final int CONNECTTIMEOUT = 30;

    final public static int envirKey = 2;

    static {
        switch (envirKey) {
            case 0:
                // 测试服务器地址（内网开发环境）
                host = "http://dev.guardapp.example";
                break;
            case 1:
                // （外网测试环境）
                host = "http://tst.guardapp.example";
                break;
            case 2:
                // 正式服务器地址
                host = "https://cloud.guardapp.example";
                break;
            case 3:
                //个人开发服务器地址
                host = "http://dev-a.tunnel.example";
                break;
            case 4:
                // 内网测试服务器地址
                host = "http://192.168.31.215";
                break;
            case 5:
                //个人开发服务器地址
                host = "http://dev-b.tunnel.example";
                break;
            case 6:
                //个人开发服务器地址
                host = "http://dev-c.tunnel.example";
                break;
            case 7:
                //个人开发服务器地址
                host = "http://dev-d.tunnel.example";
                break;
            case 8:
                //内网测试服务器地址
                host = "http://192.168.31.86";
                break;
        }
    }

    public static String getUrl() {
        return host + API_VERSION;
    }
}
