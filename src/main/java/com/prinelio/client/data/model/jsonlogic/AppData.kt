/*
 * Collects app version, location and two login flags into one object that Jackson maps.
 */
package com.prinelio.client.data.model.jsonlogic

import com.fasterxml.jackson.annotation.JsonProperty

private const val OS_ANDROID = "Android"

data class AppData(
    @JsonProperty("app_version") val appVersion: AppVersionData,
    val location: LocationData,
    val amwell: LoggedInData,
    val mychart: LoggedInData,
    val os: String = OS_ANDROID
)
