package com.briviro.dorsatia.base.utils.local;

import android.os.Environment;

import java.io.File;

/**
 * 应用在SD卡上的文件目录(dorsatia/)
 */
public class FileUtil {

    private static final String ROOT = "dorsatia";

    /**
     * 取得SD卡上 dorsatia/dir/fileName，dir为null时在根目录下，fileName为null时返回目录本身。
     * 目录不存在时会创建，SD卡不可用时返回null
     */
    public static File getFileOrDir(String dir, String fileName) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), ROOT);
        if (dir != null) {
            folder = new File(folder, dir);
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return fileName == null ? folder : new File(folder, fileName);
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
