package jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.brivitra.patientengagement.core.mychartweb.IGooglePayListener;
import com.brivitra.patientengagement.core.utilities.GooglePayUtil;

/**
 * The object the library's portal web views register as "Android" for the page's script: the page calls
 * Android.findElement(count) to answer a probe for an element, Android.closeWindow() to close the view,
 * Android.getUriPath(path) to hand back a portal path (the logout page), Android.setWebViewTitle(title),
 * Android.checkDigitalWalletSupport() and Android.webViewDownloadEnabled(). The calls arrive off the main
 * thread; the listeners pass them on as they come.
 */
public class JavaScriptBridge {

    /** Receives the page's title. */
    public interface BridgeListener {
        void onTitleReceived(String title);
    }

    /** Receives the page's requests to close the view and the paths it hands back. */
    public interface BridgeCallback {
        void onCloseWindow();

        void onUriPath(String path);
    }

    /** Receives the answer to the last element probe. */
    public interface BridgePageListener {
        void onElementFound();

        void onElementNotFound();
    }

    private final Activity _activity;
    private BridgeListener _bridgeListener;
    private BridgeCallback _callback;
    private BridgeCallback _logoutCallback;
    private BridgePageListener _pageListener;
    private IGooglePayListener _googlePayListener;
    private boolean _downloadsEnabled;

    public JavaScriptBridge(Activity activity) {
        _activity = activity;
    }

    public void setBridgeListener(BridgeListener listener) {
        _bridgeListener = listener;
    }

    public void setCallback(BridgeCallback callback) {
        _callback = callback;
    }

    /**
     * The callback of a logout the view started; while set, it takes the page's close and path calls.
     */
    public void setLogoutCallback(BridgeCallback callback) {
        _logoutCallback = callback;
    }

    /**
     * The listener for the answer to the next element probe; it replaces the one before.
     */
    public void setFindElementListener(BridgePageListener listener) {
        _pageListener = listener;
    }

    public void setBridgePageListener(BridgePageListener listener) {
        setFindElementListener(listener);
    }

    public void setGooglePayListener(IGooglePayListener listener) {
        _googlePayListener = listener;
    }

    public void setDownloadsEnabled(boolean downloadsEnabled) {
        _downloadsEnabled = downloadsEnabled;
    }

    private BridgeCallback currentCallback() {
        return _logoutCallback != null ? _logoutCallback : _callback;
    }

    @JavascriptInterface
    public void findElement(int count) {
        BridgePageListener listener = _pageListener;
        if (listener == null) {
            return;
        }
        if (count > 0) {
            listener.onElementFound();
        } else {
            listener.onElementNotFound();
        }
    }

    @JavascriptInterface
    public void closeWindow() {
        BridgeCallback callback = currentCallback();
        if (callback != null) {
            callback.onCloseWindow();
        }
    }

    @JavascriptInterface
    public void getUriPath(String path) {
        BridgeCallback callback = currentCallback();
        if (callback != null) {
            callback.onUriPath(path);
        }
    }

    @JavascriptInterface
    public void setWebViewTitle(String title) {
        if (_bridgeListener != null) {
            _bridgeListener.onTitleReceived(title);
        }
    }

    @JavascriptInterface
    public void checkDigitalWalletSupport() {
        if (_googlePayListener != null) {
            GooglePayUtil.checkGooglePaySupport(_activity, _googlePayListener);
        }
    }

    @JavascriptInterface
    public boolean webViewDownloadEnabled() {
        return _downloadsEnabled;
    }
}
