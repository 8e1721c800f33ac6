/*
 * One published channel entry, with client type, version numbers and manifest URL; the last two
 * versions are nullable and may be null.
 */
package com.prinelio.client.data.model.api.discovery

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PublishedData(
    val clientType: String,
    val dataSpecVersion: Int,
    val manifestUrl: String,
    val publishVersion: Int,
    val lastUrgentPublishVersion: Int?,
    val minPublishVersion: Int?
)
