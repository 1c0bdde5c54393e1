/*
 * Lazily creates a single ReentrantLock behind a singleton, so every caller of
 * getInstance().getmReentrantLock() locks the same object. getInstance takes the class lock on
 * every call, so the instance is created only once.
 */
package com.briviro.dorsatia.base.utils.local;

import java.util.concurrent.locks.ReentrantLock;

public class ReentrantLockManager {

    private ReentrantLock mReentrantLock;
    private static ReentrantLockManager mReentrantLockManager;

    private ReentrantLockManager() {
        mReentrantLock = new ReentrantLock();
    }

    public static ReentrantLockManager getInstance() {
        synchronized (ReentrantLockManager.class) {
            if (mReentrantLockManager == null) {
                mReentrantLockManager = new ReentrantLockManager();
            }
        }
        return mReentrantLockManager;
    }

    public ReentrantLock getmReentrantLock() {
        return mReentrantLock;
    }

}
