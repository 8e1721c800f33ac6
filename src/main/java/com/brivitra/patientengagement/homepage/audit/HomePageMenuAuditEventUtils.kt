package com.brivitra.patientengagement.homepage.audit

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.ComponentAccessResult
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI
import com.brivitra.patientengagement.core.session.IPEPatientIndex

/**
 * Class that houses the static methods for keeping track of HomePageMenuAuditEvent objects and submitting
 * them to the API when needed.
 */
object HomePageMenuAuditEventUtils {
    private const val sMaxAuditEventBatchSize = 10
    /**
     * Only changed inside the synchronized logAndSubmitEvents after initialization, so adds and
     * clears from different threads do not interleave.
     */
    private val _auditedEvents: ArrayList<HomePageMenuAuditEvent>
    private const val sDeviceSource = "MyChart Android"

    /**
     * Adds the event to the saved batch and submits the batch to the API when necessary.
     *
     * @param event HomePageMenuAuditEvent Logs the event to a list that can be submitted to the API when necessary.
     * @param submitAllLogs boolean Submits all saved events even if the batch is not full.
     */
    @Synchronized
    private fun logAndSubmitEvents(event: HomePageMenuAuditEvent?, submitAllLogs: Boolean = false) {
        // Without access the incoming event is dropped rather than queued. Events already queued
        // stay until a later call submits them.
        if (!shouldAuditHomePageMenuEvents()) {
            return
        }

        val appApi = ComponentAPIProvider.getComponentAPIProvider()[ComponentAPIKey.Application, IApplicationComponentAPI::class.java]

        if (appApi == null) {
            return
        }

        if (event != null) {
            _auditedEvents.add(event)
        }

        // A submit happens when the queue reaches 10 events, when a close or select arrives, or
        // when a flush finds at least one queued event. Flushing an empty queue does nothing.
        if (_auditedEvents.size >= sMaxAuditEventBatchSize
                || event != null && event.isTerminatingAction
                || submitAllLogs && _auditedEvents.size > 0) {

            val patientContext = appApi.currentPatientContext

            if (patientContext != null) {

                // toTypedArray copies the list, so the clear below does not empty what the request
                // sends.
                val auditEvents = _auditedEvents.toTypedArray()
                val api = GeneratedHomePageMenuAuditWebServiceAPI.getApi()
                api.auditMenuActions(
                        appApi.currentUserContext,
                        sDeviceSource,
                        auditEvents
                ).run()
            }
            // The batch is cleared even when no patient context exists, so those events are
            // discarded rather than kept for another attempt.
            _auditedEvents.clear()
        }
    }

    /**
     * Determine if the user has the proper access to the HomePageMenuAudit API.
     *
     * @return boolean Returns true if they can log an audit log.
     */
    private fun shouldAuditHomePageMenuEvents(): Boolean {
        val asHomePageApi = ComponentAPIProvider.getComponentAPIProvider()[ComponentAPIKey.HomePage, IHomePageComponentAPI::class.java]

        if (asHomePageApi == null) {
            return false
        }

        val appApi = ComponentAPIProvider.getComponentAPIProvider()[ComponentAPIKey.Application, IApplicationComponentAPI::class.java]

        return if (appApi == null) {
            false
        } else asHomePageApi.hasAccessForHomePageMenuAudit(appApi.currentUserContext) == ComponentAccessResult.ACCESS_ALLOWED
    }

    /**
     * Submits any log events that we are currently keeping track of.
     */
    fun flushMenuAuditLogs() {
        logAndSubmitEvents(null, true)
    }

    /**
     * Sets the patient index on the event and logs it. If the user doesn't have access for the API, the event is not logged.
     *
     * @param event HomePageMenuAuditEvent Passed in event object.
     */
    fun logEvent(event: HomePageMenuAuditEvent) {
        // Without the application API the event is dropped before any patient index is set.
        val asAppApi = ComponentAPIProvider.getComponentAPIProvider()[ComponentAPIKey.Application, IApplicationComponentAPI::class.java] ?: return

        val patientContext = asAppApi.currentPatientContext
        val patient = patientContext?.patient
        val pi = patient as? IPEPatientIndex
        // Falls back to 0 when there is no patient context, no patient, or a patient that is not
        // an IPEPatientIndex.
        val patientIndex = pi?.patientIndex ?: 0
        event._patientIndex = patientIndex
        logAndSubmitEvents(event)
    }

    init {
        _auditedEvents = ArrayList()
        _auditedEvents.clear()
    }
}
