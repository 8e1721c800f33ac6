/*
 * Holds a link with a required label, optional short label, icon image URL and icon tint color,
 * and a URL that defaults to empty; Jackson reads it from JSON and skips unknown keys, and it
 * travels between Android components as a Parcelable.
 */
package com.prinelio.client.data.model.cm.action

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@SuppressLint("ParcelCreator")
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMActionLink(
        val label: String,
        @JsonProperty("short_label")
        val shortLabel: String? = null,
        @JsonProperty("icon_image_url")
        val iconImageUrl: String? = null,
        @JsonProperty("icon_tint_color")
        val iconTintColor: String? = null,
        val url: String = ""
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes the five fields in constructor order, and createFromParcel reads them back by
     * position, so any reorder or new field must change both sides together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(label)
        writeString(shortLabel)
        writeString(iconImageUrl)
        writeString(iconTintColor)
        writeString(url)
    }

    class Creator : Parcelable.Creator<CMActionLink> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // label and url are non-null, so their reads are asserted non-null, while the three
            // optional fields may come back null.
            CMActionLink(
                    readString()!!,
                    readString(),
                    readString(),
                    readString(),
                    readString()!!
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<CMActionLink>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CMActionLink> = Creator()
    }
}
