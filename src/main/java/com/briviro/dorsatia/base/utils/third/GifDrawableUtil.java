/*
 * Loads a GIF resource as a drawable that replays many times. If the resource cannot be read, the
 * error is reported and logged, and null is returned, so callers must handle null.
 */
package com.briviro.dorsatia.base.utils.third;

import android.content.Context;

import com.briviro.dorsatia.base.utils.local.ExceptionUtil;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * gif动图播放
 */
public class GifDrawableUtil {
    public static GifDrawable getDrawable(Context context,int resId){
        GifDrawable gifDrawable = null;
        try {
            gifDrawable = new GifDrawable(context.getResources(),resId);
            // 0xFFFF sets the loop count to 65535 repeats.
            gifDrawable.setLoopCount(0xFFFF);
        } catch (IOException e) {
            ExceptionUtil.send(e);
            e.printStackTrace();
        }

        return gifDrawable;
    }
}
