/*
 * A curated list with an id and a name, split into named sections of places kept in JSON order.
 */
package com.prinelio.client.data.model.cm.curated

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMCuratedList(
    val id: Int,
    val name: String,
    val sections: List<CMCuratedSection>,
)
