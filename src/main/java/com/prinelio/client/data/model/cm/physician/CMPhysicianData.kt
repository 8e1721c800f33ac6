/*
 * Jackson-mapped container for physician language options, specialty names and physician records,
 * ignoring unknown JSON fields.
 */
package com.prinelio.client.data.model.cm.physician

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMPhysicianData(
    val languages: List<CMPhysicianLanguage>,
    val specialties: List<String>,
    val physicians: List<CMPhysician>
)
