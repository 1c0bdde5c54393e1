// Stand-in for the Umeng social share SDK (not served): share settings; the stand-in shows no toasts anyway.
package com.umeng.socialize.bean;

public class SocializeConfig {

    private boolean showToast = true;

    public void closeToast() {
        showToast = false;
    }
}
