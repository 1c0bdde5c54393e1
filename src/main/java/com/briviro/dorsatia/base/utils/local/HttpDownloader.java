/*
 * Downloads a URL with HTTP GET into a named file inside a directory, reporting through an
 * IDownload listener. downloadFile first percent-encodes characters above 0xFF with
 * URLString2utf8, then connects with 10-second connect and read timeouts. On a 200 response it
 * copies the body in 1024-byte chunks and calls loding roughly once per percentage point. It
 * blocks the calling thread for the whole transfer; a non-200 code or any exception ends in
 * fail(), and both streams are closed in the finally block.
 */
package com.briviro.dorsatia.base.utils.local;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpDownloader {

    /**
     * Callbacks from downloadFile, each invoked on the thread that called it; loding receives a
     * whole-number percentage.
     */
    public interface IDownload {
        void loding(int percent);

        void success();

        void fail();
    }

    public static void downloadFile(String urlPath, String filepath, String fileName, IDownload listener) {
        InputStream is = null;
        FileOutputStream outStream = null;
        //定义一个输入流
        try {
            URL url = new URL(URLString2utf8(urlPath));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();
            int contentLength = conn.getContentLength();
            Log.i("----", "contentLength == " + contentLength);
            int code = conn.getResponseCode();
            //根据响应获取响应流
            if (code == HttpURLConnection.HTTP_OK) {
                File file = new File(filepath);
                if (!file.exists()) {
                    // Creates any missing directories so the FileOutputStream below can open the
                    // target file.
                    file.mkdirs();
                }
                File outFile = new File(file, fileName);
                outStream = new FileOutputStream(outFile);
                is = conn.getInputStream();
                byte[] buffer = new byte[1024];//表示每次接受的数据
                int len = 0;//表示读取的长度
                int readTotal = 0;
                int progressCalls = 0;
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                    readTotal = readTotal + len;
                    Double readBytes = readTotal * 1.0;
                    Double totalBytes = contentLength * 1.0;
                    // Fires on the first chunk, then whenever the percentage reaches progressCalls
                    // + 1; e.g. with 1,000,000 bytes and 1024-byte reads the first call reports 0,
                    // the next waits until 2% and reports 2, then 3%, and so on.
                    if (progressCalls ==0 || !(((readBytes*100)/totalBytes) - 1 < progressCalls)) {
                        progressCalls++;
                        Double fraction = readBytes/totalBytes;
                        listener.loding((int) (100 * fraction));
                    }
                }
                // Closed before success() so the whole file has been written out when the listener
                // runs.
                outStream.close();
                listener.success();
            } else {
                listener.fail();
            }
        } catch (Exception e) {
            ExceptionUtil.send(e);
            e.printStackTrace();
            listener.fail();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                ExceptionUtil.send(e);
                e.printStackTrace();
            }
        }
    }

    private static String URLString2utf8(String urlString) {
        StringBuffer sb = new StringBuffer();
        char ch;
        for(int i = 0 ; i < urlString.length() ; i++) {
            ch=urlString.charAt(i);
            // Latin-1 characters, including spaces and URL punctuation, are copied unchanged;
            // others are encoded one char at a time, so a CJK character becomes three %XX escapes.
            if(ch >= 0 && ch <= 0xFF) {
                sb.append(ch);
            } else {
                try {
                    sb.append( URLEncoder.encode("" + ch, "utf-8") );
                } catch (UnsupportedEncodingException e) {
                    ExceptionUtil.send(e);
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
