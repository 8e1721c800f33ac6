/*
 * Pairs a language code with the files listed for it.
 */
package com.prinelio.client.data.model.cm.manifest

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CMLanguage(val language: String, val data: List<CMFileData>)
