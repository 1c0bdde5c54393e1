// Stand-in for the Tencent IM v3 SDK (not served): offline push settings.
package com.tencent.imsdk;

public class TIMOfflinePushSettings {

    boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
