// Stand-in for the Umeng social share SDK (not served): an image to share, given by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
