/*
 * A named section of a curated list, holding its place references in JSON order.
 */
package com.prinelio.client.data.model.cm.curated

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMCuratedSection(
    val name: String,
    val places: List<CMCuratedPlace>,
)
