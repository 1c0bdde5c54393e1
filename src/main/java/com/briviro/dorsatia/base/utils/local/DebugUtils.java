package com.briviro.dorsatia.base.utils.local;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets中的调试/初始数据
 */
public class DebugUtils {

    private Context context;

    public DebugUtils(Context context) {
        this.context = context;
    }

    /**
     * 读取assets下的json文件内容
     */
    public String getJson(String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
