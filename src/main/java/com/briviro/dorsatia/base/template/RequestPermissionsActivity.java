package com.briviro.dorsatia.base.template;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * 需要运行时权限的界面基类
 * requestPermission 在已授权时直接执行 granted，否则向系统申请，按结果执行 granted 或 denied。
 */
public abstract class RequestPermissionsActivity extends BaseActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Pending callbacks by request code: index 0 runs on grant, index 1 on denial.
     */
    private SparseArray<Runnable[]> mCallbacks = new SparseArray<>();

    public void requestPermission(int requestCode, String permission, Runnable granted, Runnable denied) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            if (granted != null) {
                granted.run();
            }
        } else {
            mCallbacks.put(requestCode, new Runnable[]{granted, denied});
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Runnable[] callbacks = mCallbacks.get(requestCode);
        if (callbacks == null) {
            return;
        }
        mCallbacks.remove(requestCode);
        boolean isGranted = grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        Runnable callback = isGranted ? callbacks[0] : callbacks[1];
        if (callback != null) {
            callback.run();
        }
    }
}
