package c;

/**
 * Stand-in for the HTTP helper library's call: the request being run, which can be cancelled.
 */
public class e {
    private final ab request;
    private final okhttp3.Call call;

    public e(ab request, okhttp3.Call call) {
        this.request = request;
        this.call = call;
    }

    public ab request() {
        return request;
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }
}
