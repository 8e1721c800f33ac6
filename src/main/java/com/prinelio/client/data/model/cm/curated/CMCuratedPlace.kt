/*
 * A reference to a curated place; the JSON key "id" is bound to placeId, so renaming the property
 * keeps the JSON format unchanged.
 */
package com.prinelio.client.data.model.cm.curated

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMCuratedPlace(
    @JsonProperty("id")
    val placeId: Int,
)
