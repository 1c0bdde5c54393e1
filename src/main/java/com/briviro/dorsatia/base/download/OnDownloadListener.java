/*
 * Callbacks that NotificationListener forwards for download start, percent progress, completion
 * and error.
 */
package com.briviro.dorsatia.base.download;

public interface OnDownloadListener {
    void onCompleted();

    void onProgress(int progress);

    void onError(Throwable e);

    void started();
}
