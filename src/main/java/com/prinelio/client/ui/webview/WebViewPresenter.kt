package com.prinelio.client.ui.webview

import com.prinelio.client.data.repository.AppPreferenceStore
import com.prinelio.client.data.repository.ManifestPreferences
import com.prinelio.client.ui.base.BasePresenter

import contract.WebViewContract

import java.io.File
import java.net.URLDecoder
import javax.inject.Inject

class WebViewPresenter @Inject constructor(
    private val environmentDataStash: ManifestPreferences,
    private val sharedPreferencesStash: AppPreferenceStore
) : BasePresenter<WebViewContract>() {
    /**
     * Null until openUrl runs; shareUrl does nothing while it is null.
     */
    private var currentUrl: String? = null

    companion object

    fun shareUrl() {
        if (sharedPreferencesStash.isDebugMode) {
            currentUrl?.let {
                view?.run {
                    copyToClipboard(it)
                    showDebugDialog(it)
                }
            }
        }
    }

    fun openUrl(url: String) {
        // bundle:// and data:// map to local files; anything else that isn't http shows the offline page
        val offlinePage = "file:///android_asset/html/online_only.html"
        currentUrl = when {
            url.startsWith("bundle://") -> url.substring(9).let {
                if (isInsideFolder("/android_asset/html", it)) "file:///android_asset/html/$it" else offlinePage
            }
            url.startsWith("data://") -> url.substring(7).let {
                val htmlFolder = "${environmentDataStash.manifestPath}/HTML"
                if (isInsideFolder(htmlFolder, it)) "file://$htmlFolder/$it" else offlinePage
            }
            !url.startsWith("http") -> offlinePage
            else -> url
        }
        view?.setUrl(currentUrl ?: "")
    }

    private fun isInsideFolder(folder: String, relative: String): Boolean {
        // Strips the query and fragment, decodes percent escapes and normalizes, so "..%2F..%2Fx"
        // becomes "../../x", resolves outside base and returns false. A path that fails to decode
        // also returns false. The separator suffix rejects the folder itself and sibling folders
        // whose names start with the same text.
        val path = relative.substringBefore('?').substringBefore('#')
        val decoded = runCatching { URLDecoder.decode(path, "UTF-8") }.getOrNull() ?: return false
        val base = File(folder).normalize()
        val target = File(base, decoded).normalize()
        return target.path.startsWith(base.path + File.separator)
    }
}
