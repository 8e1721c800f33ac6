/*
 * Holds one navigation instruction from JSON: an optional image URL, message and redirect place
 * id, plus a required accept_only flag.
 */
package com.prinelio.client.data.model.cm.navigation

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMNavigationInstruction(
        @JsonProperty("accept_only")
        val acceptOnly: Boolean,
        @JsonProperty("image_url")
        val imageUrl: String?,
        val message: String?,
        @JsonProperty("redirect_place_id")
        val redirectPlaceId: Int?
)
