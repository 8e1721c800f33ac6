/*
 * Carries a required image URL and an optional video URL, read by Jackson from snake_case keys and
 * parceled by hand with a static CREATOR.
 */
package com.prinelio.client.data.model.cm.brand

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@SuppressLint("ParcelCreator")
@JsonIgnoreProperties(ignoreUnknown = true)
data class CMMedia(
        @JsonProperty("image_url")
        val imageUrl: String,
        @JsonProperty("video_url")
        val videoUrl: String?
) : Parcelable {
    override fun describeContents() = 0

    /**
     * imageUrl goes first and videoUrl second; createFromParcel reads in that same order and
     * asserts that the first is non-null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(imageUrl)
        writeString(videoUrl)
    }

    class Creator : Parcelable.Creator<CMMedia> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            CMMedia(readString()!!, readString())
        }

        override fun newArray(size: Int) = arrayOfNulls<CMMedia>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CMMedia> = Creator()
    }
}
