package com.prinelio.client.data.rest.navis

import androidx.annotation.Keep
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import com.prinelio.client.data.model.api.pcap.Pcap
import java.text.SimpleDateFormat
import java.util.Locale

@Keep // Used by Jackson json
/** Serializes a PCap object for sending to Navis */
class PCAPSerializer : JsonSerializer<Pcap>() {
    override fun serialize(
        value: Pcap,
        gen: JsonGenerator,
        serializers: SerializerProvider
        ) {
        gen.writeStartObject()
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Z writes the offset
        // as +hhmm with no colon, e.g. -0500, and Locale.US keeps the digits ASCII.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)

        gen.writeStringField("captured_by", value.capturedBy)
        gen.writeStringField("captured_at", format.format(value.capturedAt))
        gen.writeStringField("network", value.network)

        gen.writeNumberField("site", value.site)
        gen.writeStringField("notes", value.notes)
        gen.writeStringField("device_info", value.deviceInfo)

        // Segments are always written as an empty array
        gen.writeArrayFieldStart("segments") // write "segments" with array
        gen.writeEndArray() // write "segments" closing bracket

        // State keys are only written when the pcap is not uploading
        if (! value.uploading) {
            gen.writeBooleanField("file_uploaded", value.fileUploaded)
            gen.writeStringField("id", value.id)
            // The state goes out as its enum ordinal, so reordering the state constants changes
            // the value sent.
            gen.writeNumberField("state", value.state.ordinal)
        }
        gen.writeEndObject()
        }
}
