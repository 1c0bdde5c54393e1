/*
 * Converts between stored image files and bitmaps, finding files through
 * FileUtil.getFileOrDir(null, name). getDrawable decodes a file into a round drawable, or returns
 * null when the file is missing or cannot be decoded. saveBitmap writes the bitmap as JPEG and
 * returns the absolute path, or "" when no file could be resolved, or null on a null bitmap or an
 * exception. After the null check, the bitmap passed in is recycled on every path, so the caller
 * must not draw it afterwards.
 */
package com.briviro.dorsatia.parent.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.FileUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ParentDrawableUtil {
    /**
     * Returns a round drawable from the local file, or null when the file is missing or cannot be decoded.
     */
    public static Drawable getDrawable(String fileName) {
        File newHead = FileUtil.getFileOrDir(null, fileName);
        BitmapDrawable drawable = null;
        // 从本地文件读取并转为圆形图片
        if (newHead != null && newHead.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(newHead.getAbsolutePath());
            if (bitmap == null) {
                return null;
            }
            drawable = new BitmapDrawable(MainApplication.getContext().getResources(),
                    PicassoUtils.getRoundBitmap(bitmap));
            // The decoded source is recycled once the round copy exists, so the drawable relies
            // only on the bitmap getRoundBitmap returned.
            bitmap.recycle();
        }

        return drawable;
    }

    /**
     * 保存bitmap
     */
    public static String saveBitmap(Bitmap bm, String filename) {
        FileOutputStream out = null;
        String result = null;
        if (bm == null) {
            return result;
        }
        try {

            File file = FileUtil.getFileOrDir(null, filename);
            if (file == null) {
                // The finally block still runs on this return and recycles bm.
                return "";
            }
            out = new FileOutputStream(file.getAbsolutePath());
            BufferedOutputStream bos = new BufferedOutputStream(out);
            // Saved as JPEG at quality 80, so any transparency is lost.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            // Closing out after the flush is enough, because the buffered data has already been
            // pushed into it.
            out.close();
            bm.recycle();

            // Cleared so the finally block does not recycle the bitmap a second time.
            bm = null;
            return file.getAbsolutePath();

        } catch (Exception e) {
            // Reports the error, then falls through and returns null.
            ExceptionUtil.send(e);
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    // On success the stream is closed a second time. FileOutputStream allows a
                    // repeated close.
                    out.close();
                }
            } catch (IOException e) {
                ExceptionUtil.send(e);
                e.printStackTrace();
            }
            if (bm != null) {
                bm.recycle();
                bm = null;
            }

        }
        return result;
    }
}
