/*
 * Holds an exception's type name and stack trace as plain strings.
 */
package com.prinelio.client.data.model.api.appcenter

data class AppCenterException(
        val type: String,
        val stackTrace: String
)
