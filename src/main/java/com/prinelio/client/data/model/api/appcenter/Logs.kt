/*
 * Abstract base for polymorphic log entries: Jackson reads each entry's type property to pick the
 * ManagedLog or AttachmentLog subclass.
 */
package com.prinelio.client.data.model.api.appcenter

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * With visible = true, the type value is used to choose the subclass and is also passed into that
 * subclass's own type field.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true,
        defaultImpl = Logs::class
)
@JsonSubTypes(
        JsonSubTypes.Type(ManagedLog::class, name = "managedError"),
        JsonSubTypes.Type(AttachmentLog::class, name = "errorAttachment")
)
abstract class Logs {
    abstract val type: String
    abstract val timestamp: String
    abstract val id: String
    abstract val device: Device
}
