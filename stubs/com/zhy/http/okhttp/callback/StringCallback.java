package com.zhy.http.okhttp.callback;

/**
 * Stand-in for the HTTP helper library's string callback. The app's ApiHelper.postForm calls it on
 * the main thread: onBefore before sending, then onResponse with the body as a String or onError on
 * failure, and onAfter after either.
 */
public abstract class StringCallback {

    public void onBefore(okhttp3.Request request, int id) {
    }

    public abstract void onError(okhttp3.Call call, Exception e, int id);

    public abstract void onResponse(Object response, int id);

    public void onAfter(int id) {
    }
}
