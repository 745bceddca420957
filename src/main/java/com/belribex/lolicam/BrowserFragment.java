package com.belribex.lolicam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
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
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A public no-arg constructor is required so the framework can recreate this fragment.
     */
    public BrowserFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        url = getArguments().getString(EXTRA_WEBVIEW_CLASSNAME);
        fileChooser = new FileChooser();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        at();
        au();
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        av();
    }

    @Override
    public void onPause() {
        super.onPause();
        aw();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        e();
        d();
    }

    private void at() {
        webView = new WebView(getActivity());
        a(webView);
        b(webView);
        f();
    }

    private void au() {
        d(url);
    }

    private void av() {
        webView.onResume();
    }

    private void aw() {
        webView.onPause();
    }

    /**
     * The suppressed lint checks cover enabling JavaScript and adding JavaScript interfaces to the
     * WebView.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void a(Object jsInterface, String interfaceName) {
        webView.addJavascriptInterface(jsInterface, interfaceName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        fileChooser.onActivityResult(requestCode, resultCode, data);
    }

    private void a(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public boolean b() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void d(String url) {
        this.url = url;
        webView.loadUrl(url);
    }

    public WebView a() {
        return webView;
    }

    public WebHistoryItem c() {
        return webView.copyBackForwardList().getCurrentItem();
    }

    private boolean a(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public boolean a(String url, List<String> ignoreUrls) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (url.startsWith("http") || ignoreUrls != null && ignoreUrls.contains(url) || !a(getActivity(), intent)) {
            return false;
        }
        startActivity(intent);
        return true;
    }

    public void a(FragmentManager manager, int containerId, String tag) {
        manager.beginTransaction().add(containerId, this, tag).commit();
    }

    public void b(FragmentManager manager, int containerId, String tag) {
        manager.beginTransaction().replace(containerId, this, tag).commit();
    }

    /**
     * The suppressed lint check concerns reading package signatures through PackageManager.
     */
    @SuppressLint("PackageManagerGetSignatures")
    private boolean a(Context context, String packageName, boolean flag) {
        try {
            context.getPackageManager().getPackageInfo(packageName, flag ? PackageManager.GET_SIGNATURES : 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void d() {
        webView.destroy();
        webView = null;
    }

    public void a(PageListener listener) {
        pageListener = listener;
    }

    private void b(WebView webView) {
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new PageChromeClient(this));
    }

    private void e() {
        // An unanswered chooser still owes the page its null.
        fileChooser.onActivityResult(fileChooser.pendingRequestCode, Activity.RESULT_CANCELED, null);
    }

    private void f() {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public void a(int min, int max) {
        webView.getSettings().setTextZoom(Math.max(min, Math.min(max, webView.getSettings().getTextZoom())));
    }

    private void a(ValueCallback<Uri> callback) {
        fileChooser.a(this, REQUEST_FILE_CHOOSER, "*/*", callback);
    }

    private void b(ValueCallback<Uri[]> callback) {
        fileChooser.b(this, REQUEST_FILE_CHOOSER, "*/*", callback);
    }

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
        public void a(Activity activity, int requestCode, String acceptType, ValueCallback<Uri> callback) {
            uriCallback = callback;
            pendingRequestCode = requestCode;
            activity.startActivityForResult(a(acceptType), requestCode);
        }

        public void a(Fragment fragment, int requestCode, String acceptType, ValueCallback<Uri> callback) {
            uriCallback = callback;
            pendingRequestCode = requestCode;
            fragment.startActivityForResult(a(acceptType), requestCode);
        }

        public void b(Activity activity, int requestCode, String acceptType, ValueCallback<Uri[]> callback) {
            a(activity, requestCode, acceptType, (ValueCallback<Uri>) null);
            uriArrayCallback = callback;
        }

        public void b(Fragment fragment, int requestCode, String acceptType, ValueCallback<Uri[]> callback) {
            a(fragment, requestCode, acceptType, (ValueCallback<Uri>) null);
            uriArrayCallback = callback;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != pendingRequestCode) {
                return;
            }
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            if (uriCallback != null) {
                uriCallback.onReceiveValue(uri);
            }
            if (uriArrayCallback != null) {
                uriArrayCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }
            uriCallback = null;
            uriArrayCallback = null;
            pendingRequestCode = -1;
        }

        private Intent a(String acceptType) {
            return Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(acceptType), null);
        }
    }
}
