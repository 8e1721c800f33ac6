/*
 * Names one downloadable file with its URL and etag.
 */
package com.prinelio.client.data.model.cm.manifest

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMFileData(val name: String, val url: String, val etag: String)
