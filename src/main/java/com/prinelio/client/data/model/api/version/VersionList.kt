/*
 * Holds version patterns from the not_supported and end_of_life JSON fields; each entry can test
 * an app version with doesMatch.
 */
package com.prinelio.client.data.model.api.version

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class VersionList(
    @JsonProperty("not_supported") val notSupported: List<Version>,
    @JsonProperty("end_of_life") val endOfLife: List<Version>
)
