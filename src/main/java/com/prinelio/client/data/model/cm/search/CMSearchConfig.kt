package com.prinelio.client.data.model.cm.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A config object available in the CM, to modify how the search works.
 * @property placeSort used for sorting. should be one of
 *  [SortType]
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CMSearchConfig(
    @JsonProperty("place_sort") val placeSort: String = SortType.RANK.name.lowercase()
)
