/*
 * Declares the operations for routing incoming Intents and deep-link URIs, reporting their
 * outcome, and opening the main or quick-start screens.
 */
package app.deeplink

import android.content.Intent
import android.net.Uri

interface DeepLinkHandler {
    fun setDeepLinksHandled(continueLaunch: Boolean = true)
    fun openMainScreen()
    fun handleIntent(intent: Intent)
    fun openDeepLink(deepLinkUri: Uri, deferred: Boolean)
    fun onDeepLinkResult(success: Boolean)

    fun showQuickStart()
}
