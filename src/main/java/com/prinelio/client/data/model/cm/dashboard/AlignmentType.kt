/*
 * Layout alignment values, read from the lowercase JSON strings "center" and "left".
 */
package com.prinelio.client.data.model.cm.dashboard

import com.fasterxml.jackson.annotation.JsonProperty

enum class AlignmentType {
    @JsonProperty("center")
    CENTER,

    @JsonProperty("left")
    LEFT,
}
