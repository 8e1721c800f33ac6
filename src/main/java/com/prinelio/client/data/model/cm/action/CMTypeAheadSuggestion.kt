/*
 * Pairs an integer id with a CMActionLink read from the action_link key, and ignores unknown JSON
 * keys.
 */
package com.prinelio.client.data.model.cm.action

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMTypeAheadSuggestion(
        val id: Int,
        @JsonProperty("action_link")
        val actionLink: CMActionLink
)
