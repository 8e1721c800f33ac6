/*
 * Resolves a push notification's details into a deep-link intent and resumes the waiting
 * getPushIntent coroutine with it, or with null.
 */
package com.prinelio.client.ehr

import android.content.Context
import android.content.Intent
import epic.mychart.android.library.api.general.WPAPIDeepLinkManager
import kotlinx.coroutines.CancellableContinuation

class PushDetailsCallback(
  private val cont: CancellableContinuation<Intent?>,
  private val ehrManager: EHRManager,
  private val context: Context
) : WPAPIDeepLinkManager.IWPOnGetPushNotificationDetails {
  override fun onGetPushNotificationDetails(keyValuePairs: MutableMap<String, String>) {
    val deepLink = keyValuePairs["url"]
    // A missing url key yields null without asking EHRManager; even with a url, the intent is null
    // when access is denied.
    val url = if (deepLink == null) null else ehrManager.getDeepLinkIntent(context, deepLink)

    if (cont.isActive) {
      cont.resume(url, null)
    }
  }
  override fun onFailToGetPushNotificationDetails() {
    if (cont.isActive) cont.resume(null, null)
  }
}
