package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.alerts.IPEAlert;

import java.util.List;

/**
 * A patient whose record the user can open.
 */
public interface IPEPatient extends IPEPerson {
    boolean isAdmitted();

    boolean isInED();

    boolean isCareCompanionEnrolled();

    String getNowContextId();

    String getWPRID();

    List<? extends IPEAlert> getAlerts();
}
