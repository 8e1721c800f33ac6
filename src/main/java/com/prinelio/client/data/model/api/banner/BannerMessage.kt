/*
 * One banner message: an id plus its display variants, read by Jackson.
 */
package com.prinelio.client.data.model.api.banner

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BannerMessage(
    val id: String,
    val formats: List<BannerMessageFormat>
)
