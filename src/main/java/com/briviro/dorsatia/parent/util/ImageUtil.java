package com.briviro.dorsatia.parent.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机图片的读取
 */
public class ImageUtil {

    /**
     * 手机里所有图片的路径，最新的在前；查询不到时返回null
     */
    public static List<String> getSystemPhotoList(Context context) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        try {
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(index);
                // 只要文件还在的图片
                if (path != null && new File(path).exists()) {
                    result.add(path);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * 按比例缩小读取图片，长边不超过maxSize像素；读不出时返回null
     */
    public static Bitmap decodeBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
