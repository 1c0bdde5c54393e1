/*
 * Body sent by ParentApi.openKidGuard to start guard mode: a boxed control time, an unlock
 * password and the whitelisted apps. All three fields stay null until set, and each whitelist
 * entry wraps one package name in a GuardWhiteApp object rather than a bare string.
 */
package com.briviro.dorsatia.parent.models.request;

import java.util.List;

public class OpenGuardRequestBean {

    //开启（守护）时间
    private Long controlTime;

    //解锁密码
    private String unlockPassword;

    //白名单应用包名列表
    private List<GuardWhiteApp> whitelist;

    public Long getControlTime() {
        return controlTime;
    }

    public void setControlTime(Long controlTime) {
        this.controlTime = controlTime;
    }

    public String getUnlockPassword() {
        return unlockPassword;
    }

    public void setUnlockPassword(String unlockPassword) {
        this.unlockPassword = unlockPassword;
    }

    public List<GuardWhiteApp> getWhitelist() {
        return whitelist;
    }

    public void setWhitelist(List<GuardWhiteApp> whitelist) {
        this.whitelist = whitelist;
    }

    /**
     * Holds one package name; the no-argument constructor followed by the setter builds the same
     * state as the one-argument constructor.
     */
    public static class GuardWhiteApp {
        private String appPackage;

        public GuardWhiteApp() {
        }

        public GuardWhiteApp(String appPackage) {
            this.appPackage = appPackage;
        }

        public String getAppPackage() {
            return appPackage;
        }

        public void setAppPackage(String appPackage) {
            this.appPackage = appPackage;
        }
    }
}
