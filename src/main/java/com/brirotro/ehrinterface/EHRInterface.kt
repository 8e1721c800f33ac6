/*
 * Declares the contract an EHR library implementation fulfils for the app: person and session
 * state, turning push messages and deep links into intents, feature alert counts and URLs, and
 * lifecycle hooks such as logout, pause and idle timer reset. getPushIntent and getFeatureCounts
 * are suspend functions, so they must be called from a coroutine.
 */
package com.brirotro.ehrinterface

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import ehr.EHRMessage

/**
 * What the app asks of an EHR library: its session, pushes, deep links, alert counts and idle timer.
 */
interface EHRInterface {
    val personName: String?
    val hasCurrentPerson: Boolean

    fun isSessionRequired(): Boolean
    fun parseNotification(remoteMessage: RemoteMessage): EHRMessage?
    fun getDeepLinkIntent(context: Context, deepLink: String): Intent?
    fun buildEpicUri(context: Context, linkPath: String, linkParams: MutableMap<String, String>): String
    fun getAppName(context: Context): String
    fun getHomeIntent(context: Context): Intent?
    suspend fun getPushIntent(context: Context, pushDetailsString: String): Intent?
    suspend fun getFeatureCounts(context: Context): Map<EHRFeature, Int>
    fun initLibrary(application: Application)
    fun resetIdleTimer()
    fun getFeatureUrl(feature: EHRFeature): String?
    fun logout(activity: Activity)
    fun onActivityPaused(activity: Activity)
}
