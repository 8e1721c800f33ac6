package com.prinelio.client.data.model.api.banner

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Kind of banner a format describes; the dashboard shows the simple one.
 */
enum class BannerMessageType {
    @JsonProperty("simple") SIMPLE
}
