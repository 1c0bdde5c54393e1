// Stand-in for the Umeng update SDK (not served): the update-check callback.
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse response);
}
