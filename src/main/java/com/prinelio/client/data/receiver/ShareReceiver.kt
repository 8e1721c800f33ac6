/*
 * A broadcast receiver turns the share chooser's result intent into one ShareSelection analytics
 * event that carries the chosen app's package name.
 */
package com.prinelio.client.data.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import analytics.AnalyticsManager

// Records which app the user picked in the system share chooser.
class ShareReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra or a value of another type becomes null here, so the event then reports
        // unknown instead of a package.
        val component = intent.extras?.get(Intent.EXTRA_CHOSEN_COMPONENT) as? ComponentName
        AnalyticsManager.analytics.trackEvent(
            "ShareSelection",
            mapOf("selection" to (component?.packageName ?: "unknown"))
        )
    }
}
