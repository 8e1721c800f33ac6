/*
 * Immutable record of one web session event: its type plus the user and patient contexts it
 * applies to. The constructor is private, so instances come only from the five static factories,
 * one per SessionEventType. All three fields are final and set once at construction.
 */
package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

class WebSessionEvent {
    /**
     * Each value has exactly one matching factory method below.
     */
    public enum SessionEventType {
        INIT_SESSION, SWITCH_CONTEXT, CLEANUP_SESSION, KEEP_ALIVE, SET_UP_LOGOUT
    }

    public static WebSessionEvent getCleanUpEvent(UserContext userContext, PatientContext patientContext) {
        return new WebSessionEvent(SessionEventType.CLEANUP_SESSION, userContext, patientContext);
    }

    public static WebSessionEvent getInitEvent(UserContext userContext, PatientContext patientContext) {
        return new WebSessionEvent(SessionEventType.INIT_SESSION, userContext, patientContext);
    }

    public static WebSessionEvent getKeepAliveEvent(UserContext userContext, PatientContext patientContext) {
        return new WebSessionEvent(SessionEventType.KEEP_ALIVE, userContext, patientContext);
    }

    public static WebSessionEvent getSetUpLogoutEvent(UserContext userContext, PatientContext patientContext) {
        return new WebSessionEvent(SessionEventType.SET_UP_LOGOUT, userContext, patientContext);
    }

    public static WebSessionEvent getSwitchContextEvent(UserContext userContext, PatientContext patientContext) {
        return new WebSessionEvent(SessionEventType.SWITCH_CONTEXT, userContext, patientContext);
    }

    /**
     * Stores the references as given; null contexts are not rejected.
     */
    private WebSessionEvent(SessionEventType eventType, UserContext userContext, PatientContext patientContext) {
        _eventType = eventType;
        _userContext = userContext;
        _patientContext = patientContext;
    }

    private final SessionEventType _eventType;

    public SessionEventType getEventType() {
        return _eventType;
    }

    public PatientContext getPatientContext() {
        return _patientContext;
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    private final UserContext _userContext;
    private final PatientContext _patientContext;


}
