/*
 * Maps the lowercase JSON values always, never and onsite to presence constants.
 */
package com.prinelio.client.data.model.cm.place.detail

import com.fasterxml.jackson.annotation.JsonProperty

enum class PlacePresence {
    @JsonProperty("always")
    ALWAYS,

    @JsonProperty("never")
    NEVER,

    @JsonProperty("onsite")
    ONSITE
}
