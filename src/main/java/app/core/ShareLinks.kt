/*
 * Builds shareable deep links for Branch content objects and passes them to the Android share
 * sheet. A caller builds a BranchUniversalObject with buildUniversalObject and calls
 * shareDeepLink. That asks createDeepLink for a short URL, attaching a fallback URI made by the
 * chosen builder from the app's scheme and the canonical ID. When the URL arrives, shareText logs
 * a Share analytics event and opens a chooser that reports back to ShareReceiver. If no URL comes
 * back, nothing is shared.
 */
package app.core

import analytics.AnalyticsManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.prinelio.client.data.receiver.ShareReceiver
import edu.miami.uhealth.R
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties

/**
 * Exposes the two URI builders as plain function values that callers can pass as uriGenerator.
 */
fun getSchemeUriBuilder(): (String, String) -> String = SchemeUriBuilder
fun getOpenUriBuilder(): (String, String) -> String = OpenUriBuilder

fun BranchUniversalObject.shareDeepLink(
    context: Context,
    feature: String,
    uriGenerator: (scheme: String, canonicalId: String) -> String
) {
    // A failed short URL arrives as null, so the share is skipped without any message.
    createDeepLink(context, feature, uriGenerator) { url ->
        url?.let {
            shareText(
                context = context,
                url = it,
                title = getTitle(),
                canonicalId = canonicalIdentifier
            )
        }
    }
}

/**
 * Without this JvmName, the JVM signature would clash with the extension above, which compiles to
 * the same static parameter list.
 */
@JvmName("shareDeepLinkOf")
fun shareDeepLink(
    universalObject: BranchUniversalObject,
    context: Context,
    feature: String,
    uriGenerator: (scheme: String, canonicalId: String) -> String
) = universalObject.shareDeepLink(context, feature, uriGenerator)

fun BranchUniversalObject.createDeepLink(
    context: Context,
    feature: String,
    uriGenerator: (scheme: String, canonicalId: String) -> String,
    onUrlReady: (String?) -> Unit
) {
    val scheme = context.getString(R.string.default_deep_link_scheme)
    val canonicalId = canonicalIdentifier
    val fallback = uriGenerator(scheme, canonicalId)
    // Any Branch error is turned into a null URL, so callers never see the error itself.
    generateShortUrl(
        context,
        LinkProperties()
            .setChannel("mobile app")
            .setFeature(feature)
            .addControlParameter("gozio_link", fallback)
    ) { url, error ->
        if (error == null) onUrlReady(url) else onUrlReady(null)
    }
}

fun buildUniversalObject(
    context: Context,
    canonicalId: String? = null,
    name: String? = null,
    description: String? = null,
    imageUrl: String? = null
) = BranchUniversalObject().apply {
    // Both indexing modes get the same PRIVATE setting.
    val mode = BranchUniversalObject.CONTENT_INDEX_MODE.PRIVATE
    setContentIndexingMode(mode)
    setLocalIndexMode(mode)
    canonicalId?.let { setCanonicalIdentifier(it) }
    name?.let { setTitle(it) }
    imageUrl?.let { setContentImageUrl(it) }
    // A non-blank description wins. Otherwise a non-blank name yields the share_description
    // template filled with the name and app name. If both are blank, no description is set.
    if (!description.isNullOrBlank()) {
        setContentDescription(description)
    } else if (!name.isNullOrBlank()) {
        val appName = context.getString(R.string.app_name)
        setContentDescription(context.getString(R.string.share_description, name, appName))
    }
}

fun shareText(context: Context, url: String, title: String? = null, canonicalId: String) {
    // The canonicalId key is added only when it is non-blank, so a blank ID logs the event with an
    // empty map.
    AnalyticsManager.trackEvent("Share", buildMap {
        if (canonicalId.isNotBlank()) put("canonicalId", canonicalId)
    })

    val shareIntent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, url)
        putExtra(Intent.EXTRA_TITLE, title)
    }

    // The broadcast to ShareReceiver acts as the chooser callback. With request code 0 and
    // FLAG_UPDATE_CURRENT, every share reuses the same PendingIntent; it is mutable so the system
    // can fill in the chosen component.
    val chooser = Intent.createChooser(
        shareIntent,
        null,
        PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, ShareReceiver::class.java),
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        ).intentSender
    )
    context.startActivity(chooser)
}
