/*
 * An OkHttp interceptor that rebuilds every request with signing and identity headers before it is
 * sent. Unless the level is NONE, it then logs the host and path of each request. At BODY level it
 * also logs JSON request and response bodies through a Logger. Each log line is tagged with part
 * of the request's X-KC-TIME value, so the request and response lines of one call can be matched.
 * The HMAC header signs the same timestamp that is sent in X-KC-TIME and C-TIME.
 */
package com.briviro.dorsatia.base.utils.third;

import android.net.Uri;
import android.text.TextUtils;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.utils.local.AppUtil;
import com.briviro.dorsatia.base.utils.local.EncryptUtil;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;

/**
 * okhttp拦截器
 */
public final class MainHttpInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Volatile so that a setLevel call from another thread is seen by later intercept calls.
     */
    private volatile Level level = Level.NONE;

    /**
     * The default Logger writes "http-", then the tag, then the message to LogUtils.f, with no
     * separator between tag and message.
     */
    public interface Logger {
        void log(String tag,String msg);

        /** Default {@link Logger} that writes through {@link LogUtils}. */
        Logger DEFAULT = new Logger() {
            @Override public void log(String tag,String message) {
                LogUtils.f("http-"+tag+message);
            }
        };
    }

    private final Logger logger;

    public MainHttpInterceptor() {
        this(Logger.DEFAULT);
    }

    public MainHttpInterceptor(Logger logger) {
        this.logger = logger;
    }

    /** Change the level at which this interceptor logs. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public enum Level {
        /** No logs. */
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The headers are added before the level check, so they are sent even when the level is
        // NONE.
        request = setHead(request);
        // Read once so that a concurrent setLevel cannot change the level partway through one
        // request.
        Level level = this.level;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        boolean logBody = level == Level.BODY;
        // Body logging below needs both flags, so only BODY logs bodies; BASIC and HEADERS log
        // just the start line.
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        String requestStartMessage = requestPath(request.httpUrl());
        logger.log(getTag(request)+"-"+request.method(),requestStartMessage);
        if (logHeaders && logBody && hasRequestBody) {
            // The body is written into a separate buffer for logging, and the request itself is
            // passed on unchanged.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            // Only JSON bodies are decoded as text, using the content type's charset or falling
            // back to UTF-8; any other type logs a placeholder.
            if (contentType != null && contentType.toString().startsWith("application/json")) {
                charset = contentType.charset(UTF8);
                logger.log(getTag(request)+"-request", buffer.readString(charset));
            } else {
                logger.log(getTag(request)+"-request", "this is a file or empty");
            }
        }
        Response response;
        // A SecurityException is reported and rethrown as an IOException.
        try {
            // A SecurityException from the chain is reported and rethrown as an IOException, so
            // Retrofit handles it as a network failure.
            response = chain.proceed(request);
        }catch (SecurityException e){
            e.printStackTrace();
            ExceptionUtil.send(e);
            throw new IOException(e);
        }

        ResponseBody responseBody = response.body();

        if (logHeaders && logBody){
            BufferedSource source = responseBody.source();
            // Loads up to Integer.MAX_VALUE bytes of the body into the source's buffer without
            // consuming it.
            source.request(Integer.MAX_VALUE); // Buffer the body.
            Buffer buffer = source.buffer();
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null && contentType.toString().startsWith("application/json")) {
                charset = contentType.charset(UTF8);
                // A declared length of 0 logs an empty string; an unknown length (-1) still reads
                // the buffer. Reading from a clone leaves the body intact for the caller.
                if (responseBody.contentLength() != 0) {
                    logger.log(getTag(request) + "-response(" + response.code() + ")", buffer.clone().readString(charset));
                } else {
                    logger.log(getTag(request) + "-response(" + response.code() + ")", "");
                }
            } else {
                logger.log(getTag(request) + "-response(" + response.code() + ")", "this is a file or empty");
            }
        }


        return response;
    }

    private Request setHead(Request request){
        // One timestamp, in milliseconds, is shared by the signature and the X-KC-TIME and C-TIME
        // headers, so the signed value matches what is sent.
        String time = ""+System.currentTimeMillis();

        String key = "YOUR_HMAC_KEY";
        String hmacData = "";
        // For time T, path /a/b and method GET, the signed text is "T\n/a/b\nGET", which is
        // HMAC-SHA1 hashed and Base64 encoded.
        hmacData += time+"\n"+request.url().getPath()+"\n"+request.method();
        String hmacHeader = EncryptUtil.hmacSha1WithBase64(key, hmacData);

        String channelId = AppUtil.getChannelName();
        String deviceId = GlobalVar.getDeviceId();

        // The user id comes from the stored "child_info" map; it stays empty if the map or its
        // "userId" entry is missing.
        Map<String, Object> childInfo = SharedPreferencesUtils.getValue("child_info", null, Map.class);
        String USERID = "";
        if(childInfo != null) {
            USERID = (String) childInfo.get("userId");
            if (USERID == null) {
                USERID = "";
            }
        }

        // header() replaces any existing header of the same name. The URL is set again from the
        // percent-decoded form of the original URL string.
        return request.newBuilder()
                .header("X-KC-HMAC", hmacHeader)
                .header("X-KC-TIME", time)
                .header("X-KC-CHANNEL", channelId)
                .header("X-KC-DEVICEID", deviceId)
                .header("X-KC-CHILD-DEVICEID", SharedPreferencesUtils.getValue("THIS_CHILD_DEVICEID", "", String.class))
                .header("X-KC-USERNAME", SharedPreferencesUtils.getValue("PARENT_PHONE", "", String.class))
                .header("C-TIME", time)
                .header("X-EDU-DEVICEID", deviceId)
                .header("X-EDU-CLIENTVERSION", AppUtil.getVersion())
                .header("X-EDU-USERID", USERID)
                .header("X-EDU-TENANTID",GlobalVar.getTenantId())
                .method(request.method(), request.body())
                .url(Uri.decode(request.urlString()))
                .build();
    }

    private String getTag(Request req){
        // Drops the first 7 characters of the timestamp, so "1234567890123" gives the tag
        // "890123". An empty value, or one of 7 characters or fewer, is returned as it is.
        String tag = req.header("X-KC-TIME");
        if(!TextUtils.isEmpty(tag)&&tag.length()>7){
            tag = tag.substring(7);
        }

        return tag;
    }

    private static String protocol(Protocol protocol) {
        // Only HTTP/1.0 gets its own label; every other protocol is reported as HTTP/1.1.
        return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
    }

    private static String requestPath(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        // Returns the host, the encoded path and, if present, the query with no scheme, so host h,
        // path /v1/x and query id=2 give "h/v1/x?id=2".
        return url.host()+(query != null ? (path + '?' + query) : path);
    }


}
