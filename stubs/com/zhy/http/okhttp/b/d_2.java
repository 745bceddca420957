package com.zhy.http.okhttp.b;

/**
 * Stand-in for the HTTP helper library's string callback. The app's ApiHelper.postForm calls it on
 * the main thread: a(request, id) before sending, then a(response, id) with the body as a String or
 * a(call, exception, id) on failure, and a(id) after either.
 */
public abstract class d_2 {

    public void a(okhttp3.Request request, int id) {
    }

    public abstract void a(okhttp3.Call call, Exception e, int id);

    public abstract void a(Object response, int id);

    public void a(int id) {
    }
}
