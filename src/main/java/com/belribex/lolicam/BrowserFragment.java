package com.belribex.lolicam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ab;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ali.fixHelper;

import java.net.URISyntaxException;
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
    public void a(Activity activity) {
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(EXTRA_WEBVIEW_CLASSNAME);
        }
        if (fileChooser == null) {
            fileChooser = new FileChooser();
        }
    }

    @Override
    @Nullable
    public View a(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        at();
        au();
        return webView;
    }

    @Override
    public void L() {
        av();
    }

    @Override
    public void M() {
        aw();
    }

    @Override
    public void j() {
        e();
        d();
    }

    /**
     * Makes the WebView with its settings and clients.
     */
    private void at() {
        webView = new WebView(getActivity());
        a(webView);
        b(webView);
        f();
    }

    /**
     * Loads the URL given to newInstance.
     */
    private void au() {
        if (!TextUtils.isEmpty(url)) {
            d(url);
        }
    }

    private void av() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    private void aw() {
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    /**
     * The suppressed lint checks cover enabling JavaScript and adding JavaScript interfaces to the
     * WebView.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void a(Object jsInterface, String interfaceName) {
        if (webView != null) {
            webView.addJavascriptInterface(jsInterface, interfaceName);
        }
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        fileChooser.a(requestCode, resultCode, data);
    }

    private void a(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Goes back in the page's history; false when there is nothing to go back to.
     */
    public boolean b() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void d(String url) {
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public WebView a() {
        return webView;
    }

    public WebHistoryItem c() {
        return webView == null ? null : webView.copyBackForwardList().getCurrentItem();
    }

    /**
     * Whether an installed app handles the intent; one that names its app needs that app installed.
     */
    private boolean a(Context context, Intent intent) {
        if (intent.getPackage() != null) {
            return a(context, intent.getPackage(), true);
        }
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Opens url in the installed app that handles it and returns true; web links, links starting with
     * one of ignoreUrls and links no app handles stay in the page (false).
     */
    public boolean a(String url, List<String> ignoreUrls) {
        Activity activity = getActivity();
        if (url == null || activity == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (ignoreUrls != null) {
            for (String ignored : ignoreUrls) {
                if (url.startsWith(ignored)) {
                    return false;
                }
            }
        }
        Intent intent;
        try {
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            return false;
        }
        if (!a(activity, intent)) {
            return false;
        }
        startActivity(intent);
        return true;
    }

    /**
     * Adds this page to the container.
     */
    public void a(ab manager, int containerId, String tag) {
        manager.beginTransaction().add(containerId, this, tag).commitAllowingStateLoss();
    }

    /**
     * Puts this page in the container in place of what it holds.
     */
    public void b(ab manager, int containerId, String tag) {
        manager.beginTransaction().replace(containerId, this, tag).commitAllowingStateLoss();
    }

    /**
     * The suppressed lint check concerns reading package signatures through PackageManager.
     */
    @SuppressLint("PackageManagerGetSignatures")
    private boolean a(Context context, String packageName, boolean flag) {
        // With flag, the app must also carry its signature.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    flag ? PackageManager.GET_SIGNATURES : 0);
            return !flag || (info.signatures != null && info.signatures.length > 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Takes the WebView down with the view.
     */
    private void d() {
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    public void a(PageListener listener) {
        pageListener = listener;
    }

    private void b(WebView webView) {
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new PageChromeClient(this));
    }

    /**
     * A chooser still open when the page goes gives the page null, as a cancelled one does.
     */
    private void e() {
        fileChooser.a(fileChooser.pendingRequestCode, Activity.RESULT_CANCELED, null);
    }

    /**
     * Lets the page keep its cookies, third-party ones too (sign-in and payment pages need them).
     */
    private void f() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) {
            cookies.setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Keeps the page's text zoom between min and max percent.
     */
    public void a(int min, int max) {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            settings.setTextZoom(Math.max(min, Math.min(max, settings.getTextZoom())));
        }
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
            b(requestCode);
            uriCallback = callback;
            activity.startActivityForResult(a(acceptType), requestCode);
        }

        public void a(Fragment fragment, int requestCode, String acceptType, ValueCallback<Uri> callback) {
            b(requestCode);
            uriCallback = callback;
            fragment.startActivityForResult(a(acceptType), requestCode);
        }

        public void b(Activity activity, int requestCode, String acceptType, ValueCallback<Uri[]> callback) {
            b(requestCode);
            uriArrayCallback = callback;
            activity.startActivityForResult(a(acceptType), requestCode);
        }

        public void b(Fragment fragment, int requestCode, String acceptType, ValueCallback<Uri[]> callback) {
            b(requestCode);
            uriArrayCallback = callback;
            fragment.startActivityForResult(a(acceptType), requestCode);
        }

        /**
         * Gives the chosen file to the waiting callback, or null when the chooser was cancelled.
         */
        public void a(int requestCode, int resultCode, Intent data) {
            if (requestCode < 0 || requestCode != pendingRequestCode) {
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

        /**
         * A new chooser ends the one still waiting, whose page gets null.
         */
        private void b(int requestCode) {
            a(pendingRequestCode, Activity.RESULT_CANCELED, null);
            pendingRequestCode = requestCode;
        }

        private Intent a(String acceptType) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
            return Intent.createChooser(intent, null);
        }
    }
}
