/*
 * Contract for the education requests: each method returns an IWebService that is set up but not
 * yet run, so the caller adds listeners and starts it. Encounter variants also carry the
 * encounter's two identifiers, and patient variants do not.
 */
package com.brivitra.patientengagement.education;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.education.models.ChaptersResponse;
import com.brivitra.patientengagement.education.models.TitleStatusItem;
import com.brivitra.patientengagement.education.models.TitlesResponse;

import java.util.List;

/**
 * The education web services: the assigned titles, one title's chapters, and the statuses the patient set.
 */
public interface EducationService {
    IWebService<TitlesResponse> getTitlesForEncounter(EncounterContext context, String nowEncounterCSN, String nowEncounterUCI);

    IWebService<TitlesResponse> getTitlesForPatient(PatientContext context);

    /**
     * patientToken is sent as its own parameter alongside the context, in both chapter variants.
     */
    IWebService<ChaptersResponse> getChaptersForEncounter(String patientToken, EncounterContext context, String nowEncounterCSN, String nowEncounterUCI);

    IWebService<ChaptersResponse> getChaptersForPatient(String patientToken, PatientContext context);

    /**
     * Sends the whole list in one request; there is no patient-only variant of the save.
     */
    IWebService<Void> saveStatuses(List<TitleStatusItem> statuses, EncounterContext context, String nowEncounterCSN, String nowEncounterUCI);
}
