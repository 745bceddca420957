/*
 * Hosts a WebView created in code, with JavaScript and cookies turned on, and loads the URL given
 * to newInstance. PageWebViewClient and PageChromeClient forward page events to an optional
 * PageListener. Their file-chooser requests come back through the static accessors into the nested
 * FileChooser, which starts a system content picker and answers the page when onActivityResult
 * arrives. The WebView follows the fragment's view: it is built in onCreateView, paused and
 * resumed with the fragment, and destroyed in onDestroyView after any open chooser is answered
 * with null. Public methods that touch webView need the view to exist.
 */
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

public class BrowserFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the start URL.
     */
    private static final String EXTRA_WEBVIEW_CLASSNAME = "extra_webview_classname";
    private static final String TAG = "AppBrowser";
    /**
     * Start URL from the arguments, then replaced by each loadUrl, so a rebuilt view reloads the
     * latest URL.
     */
    private String url;
    private PageListener pageListener;
    /**
     * One request code serves both chooser kinds, since FileChooser tracks a single pending
     * request.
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
     * Entry for the openFileChooser callbacks, which take a single-Uri callback.
     */
    static void openFileChooserLegacy(BrowserFragment fragment, ValueCallback callback) {
        fragment.openFileChooser(callback);
    }

    /**
     * Entry for onShowFileChooser, which takes a Uri-array callback.
     */
    static void openLollipopFileChooser(BrowserFragment fragment, ValueCallback callback) {
        fragment.showFileChooser(callback);
    }

    public static BrowserFragment newInstance(String url) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_WEBVIEW_CLASSNAME, url);
        fragment.setArguments(args);
        return fragment;
    }

    public BrowserFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needs the arguments that newInstance sets; each attach reads the start URL afresh.
        url = getArguments().getString(EXTRA_WEBVIEW_CLASSNAME);
        // Each attach gets a fresh chooser with nothing pending.
        fileChooser = new FileChooser();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The WebView is the whole view of the fragment; the inflater and container are not used.
        createWebView();
        loadStartUrl();
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseWebView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelFileChooser();
        // Any pending chooser is answered before the WebView is destroyed and its field is set to
        // null.
        destroyWebView();
    }

    private void createWebView() {
        webView = new WebView(getActivity());
        enableJavaScript(webView);
        setClients(webView);
        acceptCookies();
    }

    private void loadStartUrl() {
        loadUrl(url);
    }

    private void resumeWebView() {
        webView.onResume();
    }

    private void pauseWebView() {
        webView.onPause();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object jsInterface, String interfaceName) {
        webView.addJavascriptInterface(jsInterface, interfaceName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FileChooser ignores results whose request code is not the one it is waiting for.
        fileChooser.onActivityResult(requestCode, resultCode, data);
    }

    private void enableJavaScript(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public boolean goBack() {
        // True when a history step was taken; false lets the caller handle back itself.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void loadUrl(String url) {
        this.url = url;
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }

    public WebHistoryItem getCurrentItem() {
        // copyBackForwardList returns a snapshot of the history; its current item is null while
        // nothing has loaded.
        return webView.copyBackForwardList().getCurrentItem();
    }

    private boolean canHandle(Context context, Intent intent) {
        // True when at least one activity on the device can take the intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public boolean openOutside(String url, List<String> ignoreUrls) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Refuses any URL starting with http, which covers https as well, any URL listed in
        // ignoreUrls, and any URL no app handles. For example, a mailto: link with a mail app
        // installed is started outside and true is returned.
        if (url.startsWith("http") || ignoreUrls != null && ignoreUrls.contains(url) || !canHandle(getActivity(), intent)) {
            return false;
        }
        startActivity(intent);
        return true;
    }

    public void addTo(FragmentManager manager, int containerId, String tag) {
        // Plain commit, unlike the BaseFragment helpers, so it throws if called after the activity
        // has saved its state.
        manager.beginTransaction().add(containerId, this, tag).commit();
    }

    public void replaceIn(FragmentManager manager, int containerId, String tag) {
        manager.beginTransaction().replace(containerId, this, tag).commit();
    }

    @SuppressLint("PackageManagerGetSignatures")
    private boolean isInstalled(Context context, String packageName, boolean flag) {
        try {
            // The flag only widens what is fetched; whether the package exists alone decides the
            // result.
            context.getPackageManager().getPackageInfo(packageName, flag ? PackageManager.GET_SIGNATURES : 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void destroyWebView() {
        webView.destroy();
        // After this, methods that use webView throw NullPointerException until a new view is
        // created.
        webView = null;
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    private void setClients(WebView webView) {
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new PageChromeClient(this));
    }

    /**
     * Passes the pending code itself, so the code check in onActivityResult passes. With nothing
     * pending, that code is -1 and both callbacks are null, so nothing is called.
     */
    private void cancelFileChooser() {
        // An unanswered chooser still owes the page its null.
        fileChooser.onActivityResult(fileChooser.pendingRequestCode, Activity.RESULT_CANCELED, null);
    }

    private void acceptCookies() {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public void limitTextZoom(int min, int max) {
        // Clamps the current text zoom into [min, max]. With 80 and 150, a zoom of 200 becomes 150
        // and a zoom of 60 becomes 80; if min is above max, the result is min.
        webView.getSettings().setTextZoom(Math.max(min, Math.min(max, webView.getSettings().getTextZoom())));
    }

    private void openFileChooser(ValueCallback<Uri> callback) {
        fileChooser.open(this, REQUEST_FILE_CHOOSER, "*/*", callback);
    }

    private void showFileChooser(ValueCallback<Uri[]> callback) {
        fileChooser.openForUris(this, REQUEST_FILE_CHOOSER, "*/*", callback);
    }

    /**
     * Tracks at most one pending chooser request: its request code and the callback kind that
     * opened it. A new request replaces the earlier callbacks without answering them.
     */
    private static class FileChooser {
        private ValueCallback<Uri> uriCallback;
        private ValueCallback<Uri[]> uriArrayCallback;
        /**
         * -1 while nothing is pending.
         */
        private int pendingRequestCode = -1;

        // Binds the hot-fixed native method bodies.
        static {
            fixHelper.fixfunc(new int[]{3348, 3349, 3350, 3351, 3352, 3353});
        }

        FileChooser() {
        }

        /**
         * Activity and Fragment overloads exist for each shape: open takes ValueCallback<Uri>, openForUris
         * takes ValueCallback<Uri[]>.
         */
        public void open(Activity activity, int requestCode, String acceptType, ValueCallback<Uri> callback) {
            uriCallback = callback;
            // Remembered so that onActivityResult can ignore results for other requests.
            pendingRequestCode = requestCode;
            activity.startActivityForResult(createIntent(acceptType), requestCode);
        }

        public void open(Fragment fragment, int requestCode, String acceptType, ValueCallback<Uri> callback) {
            uriCallback = callback;
            pendingRequestCode = requestCode;
            fragment.startActivityForResult(createIntent(acceptType), requestCode);
        }

        public void openForUris(Activity activity, int requestCode, String acceptType, ValueCallback<Uri[]> callback) {
            // Passing null clears any single-Uri callback, so only the array callback, set next,
            // is answered.
            open(activity, requestCode, acceptType, null);
            uriArrayCallback = callback;
        }

        public void openForUris(Fragment fragment, int requestCode, String acceptType, ValueCallback<Uri[]> callback) {
            open(fragment, requestCode, acceptType, null);
            uriArrayCallback = callback;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != pendingRequestCode) {
                return;
            }
            // A Uri comes only from a successful result with data. A cancel or a result without
            // data gives null, and the callback still receives that null.
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            if (uriCallback != null) {
                uriCallback.onReceiveValue(uri);
            }
            if (uriArrayCallback != null) {
                // The array form gets a one-element array, or null when nothing was picked.
                uriArrayCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }
            // Clearing after delivery means a second result with the same code finds -1 and is
            // ignored.
            uriCallback = null;
            uriArrayCallback = null;
            pendingRequestCode = -1;
        }

        private Intent createIntent(String acceptType) {
            // GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a stream,
            // wrapped in a system chooser with no title.
            return Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(acceptType), null);
        }
    }
}
