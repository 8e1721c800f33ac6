/*
 * Decides where the startup screen goes next and reports it to an attached DeepLinkHandler view.
 * start polls the manifest repository every 100 ms, first for colors to decide on quick start and
 * then for manifest validity, and reports the result on the main thread. routeNotification
 * prepares an EHR intent that dispatchLink later prefers over any link. Otherwise dispatchLink
 * resolves a URI from Branch referring params or the intent data and opens it, or falls back to
 * the main screen.
 */
package com.prinelio.client.ui.startup

import android.content.Context
import android.content.SharedPreferences
import android.content.Intent
import android.net.Uri
import com.prinelio.client.data.repository.ManifestRepository
import com.prinelio.client.ehr.EHRLoginActivity
import com.prinelio.client.ehr.EHRManager
import com.prinelio.client.ui.base.BasePresenter
import app.deeplink.DeepLinkHandler
import edu.miami.uhealth.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.OpenUriBuilder
import logging.Logger
import org.json.JSONObject

class StartupPresenter(
    private val context: Context,
    private val ehrManager: EHRManager,
    private val manifestRepository: ManifestRepository,
    private val sharedPreferences: SharedPreferences
) : BasePresenter<DeepLinkHandler>() {

    /**
     * Set only by routeNotification; when present, dispatchLink hands it to the view instead of
     * resolving a link.
     */
    private var pendingIntent: Intent? = null

    fun start(view: DeepLinkHandler) {
        super.attachView(view)
        uiScope.launch {
            if (sharedPreferences.getBoolean("showQuickStart", true)) {
                // A null value means the colors are not known yet; quick start is shown only when
                // they loaded, and false skips it.
                while (manifestRepository.colorsLoaded == null) {
                    delay(100)
                }
                if (manifestRepository.colorsLoaded == true) {
                    withContext(Dispatchers.Main) {
                        view.showQuickStart()
                    }
                }
            }
            while (manifestRepository.manifestValidity == null) {
                delay(100)
            }
            // The fallback to false covers the value turning null again between the loop check and
            // this read.
            val isValid = manifestRepository.manifestValidity ?: false
            withContext(Dispatchers.Main) {
                view.onDeepLinkResult(isValid)
            }
        }
    }

    /**
     * Priority is gozio_link, then $canonical_identifier, then the given URI; for example, params
     * with only $canonical_identifier "x" build a URI from the default deep link scheme and "x",
     * ignoring actionUri.
     */
    fun resolveActionUri(actionUri: Uri?, referringParams: JSONObject?): Uri? {
        var uri: Uri? = actionUri
        Logger.log("referringParams = $referringParams")
        if (referringParams != null && referringParams.has("gozio_link")) {
            uri = Uri.parse(referringParams.getString("gozio_link"))
        } else if (referringParams != null && referringParams.has("\$canonical_identifier")) {
            val deepLinkUrl = OpenUriBuilder(
                context.getString(R.string.default_deep_link_scheme),
                referringParams.getString("\$canonical_identifier")
            )
            uri = Uri.parse(deepLinkUrl)
        }
        return uri
    }

    fun dispatchLink(deferredLinksAllowed: Boolean, actionUri: Uri?, referringParams: JSONObject?) {
        val intent = pendingIntent
        if (intent != null) {
            view?.handleIntent(intent)
        } else {
            resolveActionUri(actionUri, referringParams)?.also { deepLinkUri ->
                val deferred = deferredLinksAllowed && referringParams != null
                view?.openDeepLink(deepLinkUri, deferred)
            } ?: view?.openMainScreen()
        }
    }

    /**
     * When there is a current person, the push intent from the EHR manager is used; if there is
     * none or it is null, an EHR login intent carrying the notification id is used instead.
     */
    fun routeNotification(context: Context, notificationId: String) {
        uiScope.launch {
            if (ehrManager.hasCurrentPerson) {
                pendingIntent = ehrManager.getPushIntent(context, notificationId)
            }
            pendingIntent ?: run {
                val intent = Intent(context, EHRLoginActivity::class.java)
                intent.putExtra("ehrNotificationId", notificationId)
                pendingIntent = intent
            }
            // Tells the view routing is done; the stored intent is used when the view later calls
            // dispatchLink.
            view?.setDeepLinksHandled()
        }
    }
}
