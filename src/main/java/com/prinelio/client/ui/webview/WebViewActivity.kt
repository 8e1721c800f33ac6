/*
 * Shows a web page inside the app, taking the address, toolbar title and analytics screen name
 * from the launching intent. The address goes through WebViewPresenter.openUrl, which maps it and
 * writes the result back through setUrl before loadUrl runs, so handleIntent, attachView, openUrl
 * and loadUrl must run in that order. ActivityWebViewClient decides which taps leave the WebView,
 * toggles the progress bar, answers certificate errors and swaps failed main pages for a bundled
 * offline page. ActivityWebChromeClient feeds the progress bar and answers geolocation prompts,
 * and both clients set the flags that the back key listener and the certificate dialog read.
 */
package com.prinelio.client.ui.webview

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

import edu.miami.uhealth.R

import app.ui4.isPdf
import app.ui3.addInsetPadding
import app.ui.binding.WebViewBinding

import analytics.AnalyticsManager

import contract.WebViewContract

import logging.Logger

@AndroidEntryPoint
class WebViewActivity : Hilt_WebViewActivity(), WebViewContract {
    /**
     * Public read-only view of interceptClicks, which handleUrl checks before any other rule.
     */
    val isInterceptClicks: Boolean get() = interceptClicks
    /**
     * Set only once progress reaches 100 and never reset, so in-page back navigation stays enabled
     * after the first complete load.
     */
    private var progressComplete = false
    /**
     * True between onPageFinished and the next onPageStarted; the certificate dialog uses it to
     * choose between reloading and closing.
     */
    private var pageLoaded = false
    /**
     * When true, every navigation in the page is handed to actionHandler.openLink instead of being
     * loaded here.
     */
    private var interceptClicks = false
    @Inject
    lateinit var webViewPresenter: WebViewPresenter

    private lateinit var binding: WebViewBinding
    /**
     * Empty until handleIntent fills it, then replaced by the presenter's mapped address through
     * setUrl.
     */
    private var url = ""
    private var analyticsScreenName = "Web"
    /**
     * One map reused across resumes; onResume clears and refills it.
     */
    private var analyticsParams = HashMap<String, Any>()

    companion object

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        setupSharedElementTransition(R.string.shared_element_web_view)
        super.onCreate(savedInstanceState)
        binding = WebViewBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        val webViewPage: ConstraintLayout = binding.rootLayout
        // Pads the root layout for system insets.
        webViewPage.addInsetPadding()

        // Must come before openUrl, because the presenter reaches setUrl only through its attached
        // view.
        webViewPresenter.attachView(this)

        // A missing intent or extra leaves click interception off.
        interceptClicks = intent?.getBooleanExtra("interceptClicks", false) ?: false

        // Needs binding to exist, since it also sets the toolbar title.
        handleIntent(intent)
        binding.toolbar.apply {
            showBackButton()
            // shareUrl does nothing unless the app is in debug mode.
            setToolbarClickListener { webViewPresenter.shareUrl() }
        }
        binding.webView.apply {
            settings.apply {
                javaScriptEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
                useWideViewPort = true
                loadWithOverviewMode = true
                @Suppress("DEPRECATION")
                setAppCacheEnabled(true)
                databaseEnabled = true
                domStorageEnabled = true
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            webViewClient = ActivityWebViewClient()
            webChromeClient = ActivityWebChromeClient()
            // Back navigates inside the page history, but never back past the start URL
            setOnKeyListener { _, keyCode, _ ->
                if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack() && progressComplete && url != this@WebViewActivity.url) {
                    goBack()
                    true
                } else false
            }
        }
        Logger.log("Opening $url")

        webViewPresenter.openUrl(url)
        loadUrl()
    }



    override fun onResume() {
        super.onResume()
        // Clearing first keeps only the current url in the event parameters.
        analyticsParams.clear()
        analyticsParams["url"] = url
        AnalyticsManager.trackScreen(analyticsScreenName, analyticsParams)
    }

    override fun copyToClipboard(message: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The label only describes the clip; the copied text is message.
        val clip = ClipData.newPlainText("webview_activity_url", message)
        clipboard.setPrimaryClip(clip)
    }

    override fun showDebugDialog(message: String) {
        showAlertDialogWithDefaults(
            AlertDialog.Builder(this)
                    .setTitle(getString(R.string.webview_debug_dialog_title))
                    .setMessage("$message\n\n${getString(R.string.data_copied_to_clipboard)}")
                    .setNeutralButton(getString(R.string.ok), null)
        )
    }

    fun loadUrl() {
        // A blank address is skipped rather than handed to the WebView.
        if (url.isNotBlank()) {
            Logger.log("Loading $url")
            binding.webView.loadUrl(url)
        }
    }

    fun handleIntent(intent: Intent) {
        intent.extras?.let { bundle ->
            bundle.getString("analyticsScreenName").let {
                analyticsScreenName = it ?: "Web"
            }
            binding.toolbar.setTitleText(bundle.getString("toolbarTitle") ?: "")
            // A missing extra leaves url empty, and openUrl then maps it to the offline page.
            url = bundle.getString("url") ?: ""
        }
    }

    /**
     * Called by the presenter with the mapped address.
     */
    override fun setUrl(url: String) {
        this.url = url
    }

    inner class ActivityWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            binding.progressIndicator.visibility = View.GONE
            pageLoaded = true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            binding.progressIndicator.visibility = View.VISIBLE
            pageLoaded = false
        }

        /**
         * Returning true stops the WebView from loading the address itself. With interception off,
         * an https PDF link goes to a custom tab, any other http or https link stays here (false),
         * and a non-network scheme such as mailto: goes to a custom tab.
         */
        fun handleUrl(url: String): Boolean {
            Logger.log("shouldOverrideUrlLoading: $url")
            return when {
                isInterceptClicks -> {
                    actionHandler.openLink(this@WebViewActivity, url, null)
                    true
                }
                URLUtil.isNetworkUrl(url) -> {
                    if (Uri.parse(url).isPdf()) {
                        actionHandler.openCustomTab(this@WebViewActivity, url)
                        true
                    } else false
                }
                else -> {
                    actionHandler.openCustomTab(this@WebViewActivity, url)
                    true
                }
            }
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return handleUrl(request.url.toString())
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            Logger.log("onReceivedSslError: $error")
            // Skips the dialog while the activity is already closing.
            if (!isFinishing) {
                showAlertDialogWithDefaults(
                    AlertDialog.Builder(this@WebViewActivity)
                            .setTitle(R.string.ssl_cert_error)
                            .setMessage(when (error.primaryError) {
                                SslError.SSL_DATE_INVALID -> getString(R.string.ssl_cert_expired)
                                SslError.SSL_UNTRUSTED -> getString(R.string.ssl_cert_untrusted)
                                SslError.SSL_EXPIRED -> getString(R.string.ssl_cert_expired)
                                SslError.SSL_IDMISMATCH -> getString(R.string.ssl_cert_mismatch)
                                SslError.SSL_NOTYETVALID -> getString(R.string.ssl_cert_not_valid)
                                else -> getString(R.string.ssl_cert_error) + "."
                            })
                            .setNegativeButton(R.string.cancel) { _, _ ->
                                handler.cancel()
                                if (pageLoaded) {
                                    view.reload()
                                } else {
                                    finish()
                                }
                            }
                )
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            Logger.log("onReceivedError(old): $description")
            // Only a failure of the page being shown triggers the offline page; failures of
            // images, scripts and other subresources are ignored.
            if (view?.url == failingUrl) binding.webView.loadUrl("file:///android_asset/html/online_only.html")
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            Logger.log("onReceivedError: $error")
            // Same main-page check as the older overload, applied to the request's URL.
            if (view?.url == request?.url.toString()) binding.webView.loadUrl("file:///android_asset/html/online_only.html")
            super.onReceivedError(view, request, error)
        }
    }

    inner class ActivityWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, progress: Int) {
            // Marks the first full load, which enables the back key listener.
            if (progress == 100) progressComplete = true
            binding.progressIndicator.progress = progress
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            // canShow is passed both as the grant and as whether to remember it for this origin.
            requestLocationPermissions(isRequired = false) { canShow, _ ->
                callback.invoke(origin, canShow, canShow)
            }
        }
    }
}
