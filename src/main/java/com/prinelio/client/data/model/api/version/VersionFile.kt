/*
 * Reads the android_url JSON field into androidUrl and ignores any other fields.
 */
package com.prinelio.client.data.model.api.version

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class VersionFile(@JsonProperty("android_url") val androidUrl: String)
