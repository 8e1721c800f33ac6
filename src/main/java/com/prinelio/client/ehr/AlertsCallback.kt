/*
 * Turns one alerts reply into a count per feature and resumes the waiting coroutine with it.
 * EHRManager decides each alert's feature and how much it adds, and both reply paths stop early
 * once the continuation is inactive.
 */
package com.prinelio.client.ehr

import com.brirotro.ehrinterface.EHRFeature
import epic.mychart.android.library.api.alerts.IWPAlert
import epic.mychart.android.library.api.alerts.WPAPIAlerts
import epic.mychart.android.library.api.general.WPError
import epic.mychart.android.library.api.patient.IWPPatient
import kotlinx.coroutines.CancellableContinuation
import logging.Logger

class AlertsCallback(
    private val cont: CancellableContinuation<Map<EHRFeature, Int>>,
    private val ehrManager: EHRManager
) : WPAPIAlerts.IWPAlertsCallback {
    override fun onAlertsReceived(alerts: List<IWPAlert>) {
        // A cancelled or already resumed continuation must not be resumed again.
        if(!cont.isActive) { return }

        // Alerts are grouped by feature and each group's counts are summed, e.g. a labs alert
        // counting 2 and another counting 3 give LABS to 5; features with no alerts are absent
        // from the map.
        val featureToAlertCount = alerts
            .groupBy { ehrManager.featureForAlert(it) }
            .map {
                it.key to it.value.fold(0) { acc, alert ->
                    acc + ehrManager.countForAlert(alert)
                }
            }
            .toMap()

        cont.resume(featureToAlertCount, null)
    }

    override fun onAlertsFailed(patient: IWPPatient?, error: WPError?) {
        // The error is logged and the caller gets no counts: its lifecycleScope launch has no
        // handler, so an exception would crash the app.
        if(!cont.isActive) { return }
        Logger.error("Alerts request failed: $error")
        cont.resume(emptyMap(), null)
    }
}
