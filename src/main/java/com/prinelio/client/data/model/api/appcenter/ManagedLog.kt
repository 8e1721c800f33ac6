/*
 * A managed error log, adding the launch timestamp, process name, user id and an
 * AppCenterException to the shared Logs fields.
 */
package com.prinelio.client.data.model.api.appcenter

data class ManagedLog(
        override val type: String,
        override val timestamp: String,
        override val id: String,
        override val device: Device,
        val appLaunchTimestamp: String,
        val processName: String,
        val userId: String,
        val exception: AppCenterException
) : Logs()
