package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.alerts.IPEEncounterAlert;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.List;

/**
 * A hospital encounter of a patient.
 */
public interface IPEEncounter {
    String getIdentifier();

    String getUniversalIdentifier();

    String getWebServiceUrl(UrlType urlType);

    List<IPEEncounterAlert> getAlerts(IPEPatient patient);

    /**
     * @return the server ID of the kind of stay (MyChart Now context) of the encounter, or null
     */
    String getNowContext();
}
