/*
 * Sends form POSTs to the vendor server with OkHttp and hands each result to a StringCallback on
 * the main thread. init creates the shared client and the main-thread Handler, and postForm calls
 * it itself while the client is still null. postForm builds the form from the map, rewrites the
 * URL through resolve and queues the call. The callback then gets onBefore, then onResponse or
 * onError, then onAfter, each posted to the main Looper. fillCommonParams adds the device fields
 * to a map before it is posted.
 */
package com.belribex.lolicam.c;

import android.os.Handler;
import android.os.Looper;

import com.belribex.lolicam.LoliCamApplication;
import com.belribex.lolicam.entity.DeviceInfo;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Talks to the vendor's server. The setting "lolicam.vendor.host" (a system property) points
 * VENDOR_HOST at another server, such as the local stand-in.
 */
public class ApiHelper {
    public static final String VENDOR_HOST = "https://api.vendor.example";
    public static final String APP_ID = "lolicam";
    public static final String APP_KEY = "lolicam-app-key";
    /**
     * Built from VENDOR_HOST when the class loads, so resolve rewrites it like any other vendor
     * URL.
     */
    public static final String ADS_URL = VENDOR_HOST + "/app/getAds.php";

    private static OkHttpClient client;
    private static Handler mainHandler;

    /**
     * Calling this again replaces both the client and the handler that later posts use.
     */
    public static void init() {
        client = new OkHttpClient();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The address to use for a vendor URL: its host replaced by the configured one.
     */
    public static String resolve(String url) {
        // The property is read on every call, so a value set at runtime applies to the next
        // request.
        String host = System.getProperty("lolicam.vendor.host", VENDOR_HOST);
        // Only the prefix is swapped. With the property set to host H, VENDOR_HOST +
        // "/app/getAds.php" becomes H + "/app/getAds.php". A URL with any other prefix passes
        // unchanged.
        return url.startsWith(VENDOR_HOST) ? host + url.substring(VENDOR_HOST.length()) : url;
    }

    public static void fillCommonParams(Map<String, String> params) {
        DeviceInfo info = LoliCamApplication.getDeviceInfo();
        // Without device info the map is left as it is. Otherwise the four keys overwrite any
        // values already there.
        if (info != null) {
            params.put("appVersion", info.getAppVersion());
            params.put("channel", info.getAppChannel());
            params.put("screen", info.getWxH());
            params.put("deviceUuid", info.getUuid());
        }
    }

    /**
     * Posts the fields as a form and reports to the callback on the main thread: before, then the
     * response body or the error, then after.
     */
    public static void postForm(String url, Map<String, String> params, final com.zhy.http.okhttp.callback.StringCallback callback) {
        // Lazy start, so postForm works even when init was never called.
        if (client == null) {
            init();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty fields.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final Request request = new Request.Builder().url(resolve(url)).post(form.build()).build();
        final Call call = client.newCall(request);
        // Posted before the call is queued, so on the main queue it runs ahead of the result that
        // deliver posts later.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, 0);
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread. A non-2xx status becomes an error carrying
                // the code (404 gives "HTTP 404"), so onError gets it and the body is dropped.
                String body = response.body().string();
                deliver(callback, call, body, response.isSuccessful() ? null
                        : new IOException("HTTP " + response.code()));
            }
        });
    }

    /**
     * Runs the result on the main thread, and onAfter follows either outcome. The id argument is
     * always 0.
     */
    private static void deliver(final com.zhy.http.okhttp.callback.StringCallback callback, final Call call, final String body,
            final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(call, error, 0);
                } else {
                    callback.onResponse(body, 0);
                }
                callback.onAfter(0);
            }
        });
    }
}
