/*
 * An attachment log entry, adding content type, data and error id to the shared Logs fields;
 * Jackson builds it for type errorAttachment.
 */
package com.prinelio.client.data.model.api.appcenter

data class AttachmentLog(
        override val type: String,
        override val timestamp: String,
        override val id: String,
        override val device: Device,
        val contentType: String,
        val data: String,
        val errorId: String
) : Logs()
