/*
 * Jackson-bound banner background image; url is required, scale and dimensions become null when
 * absent.
 */
package com.prinelio.client.data.model.api.banner

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BannerBackgroundImage(
    val url: String,
    val scale: BannerImageScale? = null,
    val height: Int? = null,
    val width: Int? = null
)
