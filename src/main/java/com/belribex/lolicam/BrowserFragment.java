package com.belribex.lolicam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ab;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.ali.fixHelper;

import java.util.List;

/**
 * Hosts a WebView and forwards page events to an optional PageListener, which may be null.
 */
public class BrowserFragment extends Fragment {
    /**
     * Despite the name, this key carries the page URL given to newInstance.
     */
    private static final String EXTRA_WEBVIEW_CLASSNAME = "extra_webview_classname";
    private static final String TAG = "AppBrowser";
    private String url;
    private PageListener pageListener;
    /**
     * Request code for the file chooser. It must differ from any other request code the host uses,
     * or chooser results get mixed with them.
     */
    private static final int REQUEST_FILE_CHOOSER = 7890;
    private WebView webView;
    private FileChooser fileChooser;

    // Binds the hot-fixed native method bodies.
    static {
        fixHelper.fixfunc(new int[]{2718, 2719, 2720, 2721, 2722, 2723, 2724, 2725, 2726, 2727, 2728, 2729, 2730, 2731,
                2732, 2733, 2734, 2735, 2736, 2737, 2738, 2739, 2740, 2741, 2742, 2743, 2744, 2745, 2746});
    }

    public interface PageListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onProgressChanged(WebView view, int progress);

        void onReceivedTitle(WebView view, String title);
    }

    static PageListener getPageListener(BrowserFragment fragment) {
        return fragment.pageListener;
    }

    /**
     * The raw ValueCallback goes to the single-Uri overload unchecked. A callback of another
     * element type only fails when a value is delivered to it.
     */
    static void openFileChooserLegacy(BrowserFragment fragment, ValueCallback callback) {
        fragment.a(callback);
    }

    /**
     * Path for the Uri-array callback shape.
     */
    static void openLollipopFileChooser(BrowserFragment fragment, ValueCallback callback) {
        fragment.b(callback);
    }

    /**
     * A null url is stored as-is, because Bundle accepts null strings.
     */
    public static BrowserFragment newInstance(String url) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_WEBVIEW_CLASSNAME, url);
        fragment.g(args);
        return fragment;
    }

    /**
     * A public no-arg constructor is required so the framework can recreate this fragment.
     */
    public BrowserFragment() {
    }

    @Override
    public native void a(Activity activity);

    @Override
    @Nullable
    public native View a(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public native void L();

    @Override
    public native void M();

    @Override
    public native void j();

    private native void at();

    private native void au();

    private native void av();

    private native void aw();

    /**
     * The suppressed lint checks cover enabling JavaScript and adding JavaScript interfaces to the
     * WebView.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public native void a(Object jsInterface, String interfaceName);

    @Override
    public native void a(int requestCode, int resultCode, Intent data);

    private native void a(WebView webView);

    public native boolean b();

    public native void d(String url);

    public native WebView a();

    public native WebHistoryItem c();

    private native boolean a(Context context, Intent intent);

    public native boolean a(String url, List<String> ignoreUrls);

    public native void a(ab manager, int containerId, String tag);

    public native void b(ab manager, int containerId, String tag);

    /**
     * The suppressed lint check concerns reading package signatures through PackageManager.
     */
    @SuppressLint("PackageManagerGetSignatures")
    private native boolean a(Context context, String packageName, boolean flag);

    private native void d();

    public native void a(PageListener listener);

    private native void b(WebView webView);

    private native void e();

    private native void f();

    public native void a(int min, int max);

    private native void a(ValueCallback<Uri> callback);

    private native void b(ValueCallback<Uri[]> callback);

    /**
     * Keeps separate callback slots for the single-Uri and Uri-array chooser shapes.
     */
    private static class FileChooser {
        private ValueCallback<Uri> uriCallback;
        private ValueCallback<Uri[]> uriArrayCallback;
        /**
         * -1 is the initial value. Used as a request code, a negative number means no result is
         * returned.
         */
        private int pendingRequestCode = -1;

        // Binds the hot-fixed native method bodies.
        static {
            fixHelper.fixfunc(new int[]{3348, 3349, 3350, 3351, 3352, 3353});
        }

        FileChooser() {
        }

        /**
         * Activity and Fragment overloads exist for each shape: a takes ValueCallback<Uri>, b
         * takes ValueCallback<Uri[]>.
         */
        public native void a(Activity activity, int requestCode, String acceptType, ValueCallback<Uri> callback);

        public native void a(Fragment fragment, int requestCode, String acceptType, ValueCallback<Uri> callback);

        public native void b(Activity activity, int requestCode, String acceptType, ValueCallback<Uri[]> callback);

        public native void b(Fragment fragment, int requestCode, String acceptType, ValueCallback<Uri[]> callback);

        public native void a(int requestCode, int resultCode, Intent data);

        private native Intent a(String acceptType);
    }
}
