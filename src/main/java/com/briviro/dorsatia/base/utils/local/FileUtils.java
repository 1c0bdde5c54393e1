package com.briviro.dorsatia.base.utils.local;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件上传下载
 */
public class FileUtils {

    /**
     * 把输入流写入filePath，写完后关闭两端
     *
     * @return 写入成功返回true
     */
    public static boolean download(InputStream inputStream, String filePath) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            out.close();
            inputStream.close();
        }
        return true;
    }

    /**
     * 文件作为multipart的一部分上传
     */
    public static RequestBody getFileRequestBody(File file) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }
}
