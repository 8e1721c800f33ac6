/*
 * Groups the app, SDK, OS, model, locale and namespace details of the sending device; Logs
 * requires every subtype to carry one.
 */
package com.prinelio.client.data.model.api.appcenter

data class Device(
        val appVersion: String,
        val appBuild: String,
        val sdkName: String,
        val sdkVersion: String,
        val osName: String,
        val osVersion: String,
        val model: String,
        val locale: String,
        val appNamespace: String
)
