package com.prinelio.client.data.model.api.banner

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * How a banner's background image is scaled; FIT_CONTENT sizes the banner from the image's width
 * and height.
 */
enum class BannerImageScale {
    @JsonProperty("center") CENTER,
    @JsonProperty("center_crop") CENTER_CROP,
    @JsonProperty("center_inside") CENTER_INSIDE,
    @JsonProperty("fit_xy") FIT_XY,
    @JsonProperty("fit_content") FIT_CONTENT
}
