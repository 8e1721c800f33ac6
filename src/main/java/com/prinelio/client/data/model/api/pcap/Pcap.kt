/*
 * Describes one capture record read from JSON and written through PCAPSerializer, plus mutable
 * local fields for download state, upload flag, file path and parsed notes. Identity rests on id
 * when set, otherwise on a fileName built from network and capture time; equals, hashCode and
 * getFullFilePath all rely on that name.
 */
package com.prinelio.client.data.model.api.pcap

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.prinelio.client.data.rest.navis.PCAPSerializer
import java.util.Date
import java.util.Objects

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(using = PCAPSerializer::class)
class Pcap(
    @JsonProperty("captured_by") val capturedBy: String,
    @JsonProperty("captured_at")
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ssZ", shape = JsonFormat.Shape.STRING)
    val capturedAt: Date,
    val network: String,
    val site: Int,
    var notes: String,
    @JsonProperty("device_info") val deviceInfo: String,
    @JsonProperty("segments") val segments: List<Any>,
    @JsonProperty("file_uploaded") val fileUploaded: Boolean,
    @JsonProperty("id") val id: String?,
    @JsonProperty("state") var state: PcapState = PcapState.NOT_DOWNLOADED,
    var uploading: Boolean = false,
    var pathString: String? = null,
    var pcapParsedNotes: PcapNotes? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || Pcap::class.java != other.javaClass) {
            return false
        }
        (other as Pcap).apply {
            // Ids are compared only when both records have a non-blank id; otherwise the file
            // names decide.
            return if (this@Pcap.id != null && this@Pcap.id.isNotBlank() && id != null && id.isNotBlank()) {
                this@Pcap.id == id
            } else {
                this@Pcap.fileName == fileName
            }
        }
    }

    /**
     * Without an id, network is joined with capturedAt's toString and all spaces are dropped.
     */
    val fileName: String
        get() = if (this.id.isNullOrEmpty()) network.plus(capturedAt).replace(" ","") else id

    override fun hashCode(): Int {
        return if (id!=null && id.isNotEmpty()) {
            Objects.hash(id)
        } else {
            Objects.hash(fileName)
        }
    }

    /**
     * Example: folder "/p" and id "abc" give "/p/abc.pcap".
     */
    fun getFullFilePath(pcapsManifestFolder: String) = "$pcapsManifestFolder/$fileName.pcap"
}
