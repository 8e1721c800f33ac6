/*
 * Holds the name, URL and collapsed flag of a video link, mapped from the "Name", "URL" and
 * "Collapsed" keys, and carries them between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must use the same field order: name, URL, then the flag. getWebService
 * builds the request that produces this type, and callers attach listeners and run it.
 */
package com.brivitra.patientengagement.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.GeneratedVideoWebServiceAPI;
import com.brivitra.patientengagement.core.webservice.WebService;

import com.google.gson.annotations.SerializedName;

/**
 * A model object for getting the video link response that can be parcelled.
 */

public class VideoResponse implements Parcelable {

    @SerializedName("Name")
    private String _videoName;

    @SerializedName("URL")
    private String _videoURL;

    @SerializedName("Collapsed")
    private boolean _isCollapsed;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_videoName);
        dest.writeString(_videoURL);
        // The flag is written as a one-element boolean array, so the constructor must read it back
        // the same way, after both strings.
        dest.writeBooleanArray(new boolean[]{_isCollapsed});
    }

    private VideoResponse(Parcel parcel) {
        _videoName = parcel.readString();
        _videoURL = parcel.readString();
        // The array length must match the one written, which is a single element.
        boolean[] b = new boolean[1];
        parcel.readBooleanArray(b);
        _isCollapsed = b[0];
    }

    public static final Creator<VideoResponse> CREATOR = new Creator<VideoResponse>() {
        @Override
        public VideoResponse createFromParcel(Parcel parcel) {
            return new VideoResponse(parcel);
        }

        @Override
        public VideoResponse[] newArray(int i) {
            return new VideoResponse[i];
        }
    };

    /**
     * Gets the video name and video URL.
     *
     * @return The WebService object for this function.
     */
    public static WebService<VideoResponse> getWebService(UserContext context, String videoName){
        // The second argument is always the fixed string "Android", and the returned request is
        // cast unchecked to the typed WebService.
        return (WebService<VideoResponse>) GeneratedVideoWebServiceAPI.getApi().getVideoLink(context, "Android", videoName);
    }

    public String getVideoName() {
        return _videoName;
    }

    public String getVideoURL() {
        return _videoURL;
    }

    public boolean isVideoCollapsed() {
        return _isCollapsed;
    }
}
