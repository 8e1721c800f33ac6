/*
 * Bridges a page in a WebView and the native screen in both directions. Methods marked
 * @JavascriptInterface are exposed to page scripts and mostly forward to the Listener or show a
 * toast. The other public methods run fixed scripts in the page to probe for or click buttons,
 * close overlays, trigger back handling or report wallet support. Every script goes through
 * runJavascript, which wraps it in a function and evaluates it on the UI thread; the probe methods
 * turn the returned text into a boolean before calling the caller's callback.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.GooglePayUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * An interface between Java and Javascript. Only functions with the @JavascriptInterface annotation can be
 * called from Javascript; the other functions run Javascript in the WebView and report results through callbacks.
 */
class MyChartJavascriptInterface {

    /**
     * Script bodies are written as function bodies with bare return statements, the form
     * runJavascript expects because it wraps each body in an immediately invoked function.
     */
    private final String _jsGetLogoutPath = "try { return makeLink('Home/Logout'); } catch(err) { return ''; }";
    private final String _jsCheckIfMobileBackImplemented = "if(window.EpicPx && window.EpicPx.MobileIntegration && window.EpicPx.MobileIntegration.onMobileBack) { return true } return false";
    private final String _jsTriggerMobileBack = "window.EpicPx.MobileIntegration.onMobileBack()";
    private final String _jsCheckIfLegacyMobileBackImplemented = "if($._data(window, \"events\") && $._data(window, \"events\")['mobile_back']) {return true;}return false;";
    private final String _jsTriggerLegacyMobileBack = "$afe.jq(window).trigger(\"mobile_back\");";
    private final String _jsExistPreviousStep = "try {var n=0;$('.button.previousstep').filter(':visible').each( function() {if($(this).css('display')!=='none') {n=1;return;}});return n;} catch(err) {return 0;}";
    private final String _jsGoPreviousStep = "try {$('.button.previousstep').filter(':visible').each( function() {if($(this).css('display')==='none') {return;}$(this).click();return false;});} catch(err) {return false;}return true;";
    private final String _jsExistPopup = "return document.getElementsByClassName('Popup').length;";
    private final String _jsClosePopup = "try {$('.lightbox_overlay:visible').each(function(index) {$(this).click();});} catch(err) { return false;}return true;";
    private final String _jsExistCancelWorkflow = "try {var n=0;$('.button.cancelworkflow').filter(':visible').each( function() {if($(this).css('display')!=='none') {n=1;return;}});return n;} catch(err) {return 0;}";
    private final String _jsDoCancelWorkflow = "try {document.getElementsByClassName('button cancelworkflow')[0].click();} catch(err) {return false;}return true;";
    private final String _jsExistContinueLater = "return document.getElementsByClassName('button continuelater').length;";
    private final String _jsDoContinueLater = "try {document.getElementsByClassName('button continuelater')[0].click();} catch(err) {return false;}return true;";
    private final String _jsSetActivity = "try {$$WPUtil.setActivity();} catch(err) {return false;}return true;";
    private final String _jsConfirmDigitalWallet = "try {if ($$WP && $$WP.Payments && $$WP.Payments.MobileSupportedDigitalWallets != null) {$$WP.Payments.MobileSupportedDigitalWallets.push({digitalWallet: 2, isSupported: true});}} catch(err) { return String(err); }";
    private final String _jsDisallowDigitalWallet = "try {if ($$WP && $$WP.Payments && $$WP.Payments.MobileSupportedDigitalWallets != null) {$$WP.Payments.MobileSupportedDigitalWallets.push({digitalWallet: 2, isSupported: false});}} catch(err) { return String(err); }";

    /**
     * Used to post work to the UI thread, to show toasts and to run the wallet support check.
     */
    private final Activity _activity;

    /**
     * The page every script is evaluated in.
     */
    private final WebView _webView;

    /**
     * Receives the page's close, title, idle and close-button requests.
     */
    private final Listener _listener;

    public MyChartJavascriptInterface(@NonNull Activity activity, @NonNull WebView webView,
                                      @Nullable Listener webViewWrapper) {
        _activity = activity;
        _webView = webView;
        _listener = webViewWrapper;
    }

    //region Interface with JS
    @JavascriptInterface
    public void closeWindow(String message) {
        if (!StringUtils.isNullOrWhiteSpace(message)) {
            Toast.makeText(_activity, message, Toast.LENGTH_SHORT).show();
        }
        _listener.onJavascriptRequestsClose();
    }

    @JavascriptInterface
    public void closeWindow() {
        // Overload for scripts that pass no message; forwarding null skips the toast.
        closeWindow(null);
    }

    @JavascriptInterface
    public void displayToast(String message) {
        if (!StringUtils.isNullOrWhiteSpace(message)) {
            Toast.makeText(_activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void setWebViewTitle(String title) {
        // The title text is passed to the listener unchanged.
        _listener.setWebViewTitle(title);
    }

    /**
     * Reports to the page whether a digital wallet (Google Pay) is supported on this device.
     */
    @JavascriptInterface
    public void checkDigitalWalletSupport() {
        // Support is reported asynchronously, and the result picks which script runs. Each script
        // adds an entry to the page's wallet list only if that list exists.
        GooglePayUtil.checkGooglePaySupport(_activity, isSupported -> {
            if (isSupported) {
                confirmDigitalWallet();
            } else {
                disallowDigitalWallet();
            }
        });
    }
    //endregion

    //region Helper functions
    private boolean javascriptStringToBoolean(String value) {
        // Interprets the JSON text that evaluateJavascript returns: false, 0, null (also what
        // undefined arrives as) and the empty string count as false, anything else as true.
        // Example: a popup count of 2 arrives as 2 and gives true, a count of 0 arrives as 0 and
        // gives false, and a null value gives false.
        return value != null
                && !value.equals("false")
                && !value.equals("0")
                && !value.equals("null")
                && !value.equals("");
    }
    //endregion

    private void runJavascript(@NonNull final String javascript,
                               @Nullable final ValueCallback<String> jsCallback) {
        // evaluateJavascript must be called on the UI thread, so the call is posted there; the
        // callback, if any, fires later with the result.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wrapping the body in a function lets scripts use return. The function's return
                // value is what the callback receives, and a null callback discards it.
                String wrappedJavascript = "(function(){" +
                        javascript +
                        "})();";
                _webView.evaluateJavascript(wrappedJavascript, jsCallback);
            }
        });
    }

    public void cancelWorkflow() {
        // Clicks the first element with both the button and cancelworkflow classes. A missing
        // element is caught inside the script, and the result is dropped because no callback is
        // passed.
        String js = "try {" +
                "document.getElementsByClassName('button cancelworkflow')[0].click();" +
                "} catch(err) {return false;}" +
                "return true;";
        runJavascript(js, null);
    }

    public void checkIfCancelExists(@NonNull final ValueCallback<Boolean> resultCallback) {
        // Yields 1 once any visible .button.cancelworkflow element has a display other than none,
        // and 0 otherwise or on any error; javascriptStringToBoolean then maps this to true or
        // false.
        String js = "try {" +
                "var n=0;" +
                "$('.button.cancelworkflow').filter(':visible').each( " +
                "function() {" +
                "if($(this).css('display')!=='none') {" +
                "n=1;" +
                "return;" +
                "}" +
                "});" +
                "return n;" +
                "} catch(err) {return 0;}";
        runJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(javascriptStringToBoolean(value));
            }
        });
    }

    public void checkIfContinueLaterExists(@NonNull final ValueCallback<Boolean> resultCallback) {
        // Counts the matching buttons; any count above zero becomes true.
        String js = "return document.getElementsByClassName('button continuelater').length;";
        runJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(javascriptStringToBoolean(value));
            }
        });
    }

    public void checkIfMobileBackImplemented(@NonNull final ValueCallback<Boolean> resultCallback) {
        // True only when the whole onMobileBack handler chain exists, the same path
        // tryCallMobileBack calls.
        String js = "if(window.EpicPx && window.EpicPx.MobileIntegration && window.EpicPx.MobileIntegration.onMobileBack) { return true } return false";
        runJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(javascriptStringToBoolean(value));
            }
        });
    }
    @Deprecated
    public void checkIfLegacyMobileBackImplemented(@NonNull final ValueCallback<Boolean> resultCallback) {
        // Looks in jQuery's internal event data on window for a mobile_back handler, the event
        // tryCallLegacyMobileBack triggers.
        String js = "if($._data(window, \"events\") && $._data(window, \"events\")['mobile_back']) {return true;}return false;";
        runJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(javascriptStringToBoolean(value));
            }
        });
    }

    public void checkIfPopupExists(@NonNull final ValueCallback<Boolean> resultCallback) {
        // Any element with the Popup class counts, whether visible or not.
        String js = "return document.getElementsByClassName('Popup').length;";
        runJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(javascriptStringToBoolean(value));
            }
        });
    }

    public void checkIfPreviousStepExists(@NonNull final ValueCallback<Boolean> resultCallback) {
        // Same probe as checkIfCancelExists, applied to .button.previousstep.
        String js = "try {" +
                "var n=0;" +
                "$('.button.previousstep').filter(':visible').each( " +
                "function() {" +
                "if($(this).css('display')!=='none') {" +
                "n=1;" +
                "return;" +
                "}" +
                "});" +
                "return n;" +
                "} catch(err) {return 0;}";
        runJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(javascriptStringToBoolean(value));
            }
        });
    }

    public void closePopup() {
        // Clicks every visible lightbox overlay, not just the first.
        String js = "try {" +
                "$('.lightbox_overlay:visible').each(function(index) {" +
                "$(this).click();" +
                "});" +
                "} catch(err) { return false;}" +
                "return true;";
        runJavascript(js, null);
    }

    public void confirmDigitalWallet() {
        // Adds an entry with isSupported true to the page's wallet list. A thrown error is
        // returned as text but dropped, because no callback is passed.
        String js = "try {" +
                "if ($$WP && $$WP.Payments && $$WP.Payments.MobileSupportedDigitalWallets != null) {$$WP.Payments.MobileSupportedDigitalWallets.push({digitalWallet: 2, isSupported: true});}" +
                "} catch(err) { return String(err); }";
        runJavascript(js, null);
    }

    public void continueLater() {
        // Clicks the first continuelater button; a missing button is caught inside the script.
        String js = "try {" +
                "document.getElementsByClassName('button continuelater')[0].click();" +
                "} catch(err) {return false;}" +
                "return true;";
        runJavascript(js, null);
    }

    @JavascriptInterface
    public void disableCloseButton() {
        // Forwarded to the listener; reenableCloseButton is its counterpart.
        _listener.disableCloseButton();
    }

    public void disallowDigitalWallet() {
        // Same as confirmDigitalWallet, but the entry records isSupported false.
        String js = "try {" +
                "if ($$WP && $$WP.Payments && $$WP.Payments.MobileSupportedDigitalWallets != null) {$$WP.Payments.MobileSupportedDigitalWallets.push({digitalWallet: 2, isSupported: false});}" +
                "} catch(err) { return String(err); }";
        runJavascript(js, null);
    }

    public void getLogoutPath(@NonNull ValueCallback<String> resultCallback) {
        // The callback gets the raw JSON text, so a link arrives wrapped in double quotes, and a
        // failure arrives as two quote characters for the empty string.
        String js = "try { return makeLink('Home/Logout'); } catch(err) { return ''; }";
        runJavascript(js, resultCallback);
    }

    public void goToPreviousStep() {
        // Returning false from the each callback stops jQuery's loop, so only the first visible
        // previous-step button is clicked.
        String js = "try {" +
                "$('.button.previousstep').filter(':visible').each( " +
                "function() {" +
                "if($(this).css('display')==='none') {" + // Only the 'previousstep' button that is 'visible'
                "return;" +
                "}" +
                "$(this).click();" +
                "return false;" +
                "});" +
                "} catch(err) {return false;}" +
                "return true;";
        runJavascript(js, null);
    }

    @JavascriptInterface
    public boolean webViewDownloadEnabled() {
        // Always reports downloads as enabled to the page.
        return true;
    }

    @JavascriptInterface
    public void reenableCloseButton() {
        _listener.reenableCloseButton();
    }

    public void setActivity() {
        // Calls the page's activity hook; the outcome is not reported back.
        String js = "try {" +
                "$$WPUtil.setActivity();" +
                "} catch(err) {return false;}" +
                "return true;";
        runJavascript(js, null);
    }

    @JavascriptInterface
    public void webViewIsActive() {
        // Activity in the page resets the listener's idle timer.
        _listener.resetIdleTimer();
    }

    /**
     * Triggers the legacy "mobile_back" event.
     */
    @Deprecated
    public void tryCallLegacyMobileBack() {
        // Fires the event through $afe.jq; no result is collected.
        String js = "$afe.jq(window).trigger(\"mobile_back\");";
        runJavascript(js, null);
    }

    public void tryCallMobileBack() {
        // The script does not check that the handler exists; checkIfMobileBackImplemented tests
        // the same path. Any error stays in the page, since no callback is passed.
        String js = "window.EpicPx.MobileIntegration.onMobileBack()";
        runJavascript(js, null);
    }

    public interface Listener {

        void disableCloseButton();

        void onJavascriptRequestsClose();

        void reenableCloseButton();

        void resetIdleTimer();

        void setWebViewTitle(String title);
    }
}
