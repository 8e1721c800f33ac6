/*
 * Holds four required string URLs read from snake_case JSON keys: a content image, a license
 * agreement, a website and a privacy page.
 */
package com.prinelio.client.data.model.cm.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMAbout(
        @JsonProperty("content_img_url")
        val contentImgUrl: String,
        @JsonProperty("eula_url")
        val eulaUrl: String,
        @JsonProperty("gozio_website_url")
        val gozioWebsiteUrl: String,
        @JsonProperty("privacy_url")
        val privacyUrl: String
)
