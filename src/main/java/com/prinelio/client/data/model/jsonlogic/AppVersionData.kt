/*
 * Holds an app version as four separate integers: major, minor, patch and build.
 */
package com.prinelio.client.data.model.jsonlogic

data class AppVersionData(
    val major: Int,
    val minor: Int,
    val patch: Int,
    val build: Int
)
