/*
 * Lists the allowed card heights, read from the lowercase JSON strings small, medium and large.
 */
package com.prinelio.client.data.model.cm.dashboard

import com.fasterxml.jackson.annotation.JsonProperty

enum class CardHeight {
    @JsonProperty("small") SMALL,
    @JsonProperty("medium") MEDIUM,
    @JsonProperty("large") LARGE,
}
