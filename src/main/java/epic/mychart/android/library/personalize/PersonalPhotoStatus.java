package epic.mychart.android.library.personalize;

import com.google.gson.annotations.SerializedName;

/**
 * Enumeration of values that specify the codes for personal photo status
 */
enum PersonalPhotoStatus {

    /**
     * Each constant carries its status code in its Gson @SerializedName annotation.
     */
    @SerializedName("0")
    NO_PHOTO,
    @SerializedName("1")
    PHOTO_SET,
    @SerializedName("2")
    PHOTO_DELETED

}
