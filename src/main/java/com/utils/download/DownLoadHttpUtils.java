/*
 * Wraps a single OkHttpClient with 60-second connect, write and read timeouts for file downloads.
 * downloadFileByRange and getContentLength each build a request and pass it to doAsync. doAsync
 * registers the Call in callMaps under its URL before enqueueing it, so cancel(url) can reach it.
 * The caller's Callback receives the outcome on an OkHttp thread.
 */
package com.utils.download;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadHttpUtils {

    private static DownLoadHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    /**
     * Maps each URL to its latest Call; entries stay in the map after the call completes.
     */
    private Map<String, Call> callMaps=null;


    private static final long READ_TIMEOUT = 60;
    private static final long WRITE_TIMEOUT = 60;
    private static final long CONNECT_TIMEOUT = 60;


    private DownLoadHttpUtils() {

        if (callMaps == null) {
            callMaps = new HashMap<String, Call>();
        }

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        clientBuilder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        mOkHttpClient = clientBuilder.build();
    }

    public void downloadFileByRange(String url, long start, Callback callback) throws IOException {
        // The open-ended range "bytes=start-" asks for everything from start onward, and start 0
        // asks for the whole file. A server may still reply 200 with the full body.
        Request request = new Request.Builder()
                .header("RANGE", "bytes=" + start + "-")
                .url(url)
                .build();
        doAsync(request, url, callback);
    }


    public void getContentLength(String url, Callback callback) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        doAsync(request, url, callback);
    }

    public void cancel(String fileUrl) {

        // A URL with no registered call is ignored.
        if (callMaps.size() > 0 && callMaps.containsKey(fileUrl)) {
            Call call = callMaps.get(fileUrl);
            if (call != null) {
                call.cancel();
            }
        }
    }


    protected void doGetSync(String url) throws IOException {

        Request request = new Request.Builder()
                .url(url)
                .build();

        doSync(request, url);
    }

    protected void doAsync(Request request, String fileUrl, Callback callback) throws IOException {

        Call call = mOkHttpClient.newCall(request);
        // The latest call made for a URL replaces the earlier one, so cancel(url) acts on the
        // active call.
        callMaps.put(fileUrl, call);
        call.enqueue(callback);
    }
    private Response doSync(Request request, String fileUrl) throws IOException {

        Call call = mOkHttpClient.newCall(request);
        callMaps.put(fileUrl, call);

        return call.execute();
    }


    public static DownLoadHttpUtils getInstance() {
        // Checks once without the lock and again inside it, so only the first caller constructs
        // the instance.
        if (null == mInstance) {
            synchronized (DownLoadHttpUtils.class) {
                if (null == mInstance) {
                    mInstance = new DownLoadHttpUtils();
                }
            }
        }
        return mInstance;
    }
}
