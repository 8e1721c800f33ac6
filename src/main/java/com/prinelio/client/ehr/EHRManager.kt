/*
 * Adapts the library to the app's EHR interface as a Firebase messaging service: it parses push
 * payloads, builds deep-link and home intents, and turns the library's callback APIs into suspend
 * functions. It does this by handing a continuation to AlertsCallback or PushDetailsCallback,
 * which resume it. Those callbacks call back into featureForAlert, countForAlert and
 * getDeepLinkIntent, so the mappings here decide what they return. Most answers depend on the
 * library's current person, which is read afresh on each call rather than stored.
 */
package com.prinelio.client.ehr

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.brirotro.ehrinterface.EHRFeature
import com.brirotro.ehrinterface.EHRInterface
import com.google.firebase.messaging.RemoteMessage
import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.alerts.IWPHealthRemindersAlert
import epic.mychart.android.library.api.alerts.IWPInpatientLabsAlert
import epic.mychart.android.library.api.alerts.IWPNewEstimatesAlert
import epic.mychart.android.library.api.alerts.IWPNewLettersAlert
import epic.mychart.android.library.api.alerts.IWPNewMessagesAlert
import epic.mychart.android.library.api.alerts.IWPNewReleasedDocumentAlert
import epic.mychart.android.library.api.alerts.IWPOutpatientLabsAlert
import epic.mychart.android.library.api.alerts.IWPQuestionnaireRemindersAlert
import epic.mychart.android.library.api.alerts.IWPRxRefillsDeliveredAlert
import epic.mychart.android.library.api.alerts.IWPRxRefillsDueAlert
import epic.mychart.android.library.api.alerts.IWPRxRefillsReadyAlert
import epic.mychart.android.library.api.alerts.IWPRxRefillsReadyForPickupAlert
import epic.mychart.android.library.api.alerts.IWPTelemedicineAlert
import epic.mychart.android.library.api.alerts.IWPTodoTasksAlert
import epic.mychart.android.library.api.alerts.IWPUpcomingAppointmentsAlert
import epic.mychart.android.library.api.alerts.WPAPIAlerts
import epic.mychart.android.library.api.authentication.WPAPIAuthentication
import epic.mychart.android.library.api.general.WPAPIDeepLinkManager
import epic.mychart.android.library.api.general.WPAPIMyChartLibrary
import epic.mychart.android.library.api.general.WPAccessResult
import epic.mychart.android.library.api.patient.IWPPatient
import epic.mychart.android.library.api.pushnotifications.WPAPIFirebaseMessagingService
import epic.mychart.android.library.api.shared.WPAPIActivity
import epic.mychart.android.library.api.shared.WPAPIPersonManager
import epic.mychart.android.library.api.springboard.WPAPIHomepage
import epic.mychart.android.library.api.springboard.WPAPISpringboard
import epic.mychart.android.library.api.timer.WPAPIIdleTimer
import kotlinx.coroutines.suspendCancellableCoroutine
import notification.EHRPushMessage
import org.json.JSONObject

class EHRManager: WPAPIFirebaseMessagingService(), EHRInterface {
    override fun onNewToken(token: String) {
    }

    override fun isSessionRequired(): Boolean = true

    /**
     * Reads the notification's fields from a JSON string under the payload key of the message
     * data. getString throws a JSONException when any of the three keys is absent, and coordinates
     * are always left null.
     */
    override fun parseNotification(remoteMessage: RemoteMessage): EHRPushMessage {
        // The base service sees the message before it is parsed here.
        super.onMessageReceived(remoteMessage)
        val payload = remoteMessage.data["payload"] as String
        val payloadJson = JSONObject(payload)

        val notificationID = payloadJson.getString("notificationID")
        val messageTitle = payloadJson.getString("messageTitle")
        val alert = payloadJson.getString("alert")

        return EHRPushMessage(
            coordinates = null,
            alert = alert,
            notificationID = notificationID,
            messageTitle = messageTitle
        )
    }

    /**
     * Returns an intent only when a person is signed in and the library allows that person access
     * to the deep link's activity; otherwise it returns null, which PushDetailsCallback passes on
     * as the push result.
     */
    override fun getDeepLinkIntent(context: Context, deepLink: String): Intent? {
        var intent: Intent? = null
        val currentPerson = WPAPIPersonManager.getCurrentPerson()
        if (currentPerson != null &&
            WPAPIActivity.accessResultForActivity(deepLink, currentPerson) == WPAccessResult.ACCESS_ALLOWED) {
            intent = WPAPIActivity.makeIntentForActivity(deepLink, context)
        }
        return intent
    }

    /**
     * Builds a URI with the custom scheme. linkPath is appended as already encoded, so it is not
     * escaped again, while each key and value of linkParams is encoded, e.g. a value of a b
     * becomes a%20b in the query.
     */
    override fun buildEpicUri(
        context: Context,
        linkPath: String,
        linkParams: MutableMap<String, String>
    ): String {
        val epicLink = Uri.Builder()
            .scheme("epichttp")
            .appendEncodedPath(linkPath)
        // Parameters are appended in the map's iteration order.
        for (entry in linkParams) {
            epicLink.appendQueryParameter(entry.key, entry.value)
        }
        return epicLink.build().toString()
    }

    override fun getAppName(context: Context): String = "Example Care App"

    /**
     * Uses the homepage when the library allows access to it and falls back to the springboard
     * intent for any other access result.
     */
    override fun getHomeIntent(context: Context): Intent {
        return if (WPAPIHomepage.accessResultForHomepage() == WPAccessResult.ACCESS_ALLOWED) {
            WPAPIHomepage.makeHomepageIntent(context)
        } else {
            WPAPISpringboard.makeSpringboardIntent(context)
        }
    }

    /**
     * Suspends until PushDetailsCallback resumes the continuation with the resolved intent, or
     * with null when the details fail to load or carry no url.
     */
    override suspend fun getPushIntent(context: Context, pushDetailsString: String): Intent? {
        return suspendCancellableCoroutine<Intent?> { cont ->
            WPAPIDeepLinkManager.getPushNotificationDetails(pushDetailsString, PushDetailsCallback(cont, this, context))
        }
    }

    override suspend fun getFeatureCounts(context: Context): Map<EHRFeature, Int> {
        // Without a signed-in patient the library reports the call as not authenticated, and no
        // counts come back.
        return suspendCancellableCoroutine { cont ->
            WPAPIAlerts.getAlertsForPatient(context, WPAPIPersonManager.getCurrentPerson() as IWPPatient?, AlertsCallback(cont, this))
        }
    }

    /**
     * Maps an alert to the feature whose count it adds to. The first matching type wins, several
     * alert types share LABS or MEDS_LIST, and any unlisted type is counted under OTHER.
     */
    fun featureForAlert(alert: IWPAlert): EHRFeature {
        return when {
            alert is IWPNewMessagesAlert -> EHRFeature.MESSAGES
            alert is IWPUpcomingAppointmentsAlert -> EHRFeature.APPOINTMENTS
            alert is IWPHealthRemindersAlert -> EHRFeature.HEALTH_MAINT
            alert is IWPTelemedicineAlert -> EHRFeature.TELEHEALTH
            alert is IWPTodoTasksAlert -> EHRFeature.TODO
            alert is IWPNewLettersAlert -> EHRFeature.LETTERS
            alert is IWPInpatientLabsAlert -> EHRFeature.LABS
            alert is IWPOutpatientLabsAlert -> EHRFeature.LABS
            alert is IWPRxRefillsDeliveredAlert -> EHRFeature.MEDS_LIST
            alert is IWPRxRefillsDueAlert -> EHRFeature.MEDS_LIST
            alert is IWPRxRefillsReadyAlert -> EHRFeature.MEDS_LIST
            alert is IWPRxRefillsReadyForPickupAlert -> EHRFeature.MEDS_LIST
            alert is IWPNewEstimatesAlert -> EHRFeature.PATIENT_ESTIMATES
            alert is IWPNewReleasedDocumentAlert -> EHRFeature.DOCUMENTS
            alert is IWPQuestionnaireRemindersAlert -> EHRFeature.QUESTIONNAIRES

            else -> EHRFeature.OTHER
        }
    }

    /**
     * Each alert supplies its own count, so one alert can add more than one to its feature's total
     * in AlertsCallback.
     */
    fun countForAlert(alert: IWPAlert): Int = alert.count

    /**
     * Prefers the nickname and falls back to the name; the result is null when no person is
     * current or neither field is set.
     */
    override val personName: String?
        get() = WPAPIPersonManager.getCurrentPerson().let { it?.nickname ?: it?.name }

    /**
     * The library is initialised before it is fetched, and then EHRLoginActivity is registered as
     * its idle-timeout activity class.
     */
    override fun initLibrary(application: Application) {
        WPAPIMyChartLibrary.initializeMyChartLibrary(application)
        val library = WPAPIMyChartLibrary.getMyChartLibrary()
        library!!.setIdleTimeoutActivityClass(EHRLoginActivity::class.java)
    }

    override fun resetIdleTimer() = WPAPIIdleTimer.resetTimer()

    /**
     * Gives the link for a feature's screen. OTHER opens the health summary link, and features not
     * listed fall to the else branch.
     */
    override fun getFeatureUrl(feature: EHRFeature): String = when(feature) {
        EHRFeature.APPOINTMENTS -> "epichttp://appointments"
        EHRFeature.LABS -> "epichttp://labs"
        EHRFeature.HEALTH_MAINT -> "epichttp://healthmaint"
        EHRFeature.DOCUMENTS -> "epichttp://mydocs"
        EHRFeature.TELEHEALTH -> "epichttp://telehealth"
        EHRFeature.MESSAGES -> "epichttp://messages"
        EHRFeature.MEDS_LIST -> "epichttp://medslist"
        EHRFeature.PATIENT_ESTIMATES -> "epichttp://patientestimates"
        EHRFeature.QUESTIONNAIRES -> "epichttp://questionnaires"
        EHRFeature.LETTERS -> "epichttp://letters"
        EHRFeature.TODO -> "epichttp://todo"
        EHRFeature.ACCOUNT_SETTINGS -> "epichttp://accountsettings"
        EHRFeature.PERSONAL_INFORMATION -> "epichttp://personalinformation"
        EHRFeature.OTHER -> "epichttp://healthsummary"
        else -> ""
    }

    /**
     * Reads the library's current person on each access, so it reflects sign-in and logout without
     * stored state.
     */
    override val hasCurrentPerson: Boolean
        get() = (WPAPIPersonManager.getCurrentPerson() != null)

    override fun logout(activity: Activity) {
        WPAPIAuthentication.logout(activity)
    }

    override fun onActivityPaused(activity: Activity) {}
}
