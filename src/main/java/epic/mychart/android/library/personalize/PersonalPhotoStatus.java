package epic.mychart.android.library.personalize;

import ma.c_2;

/**
 * Enumeration of values that specify the codes for personal photo status
 */
enum PersonalPhotoStatus {

    /**
     * Each constant carries its status code in the c_2 annotation.
     */
    @c_2("0")
    NO_PHOTO,
    @c_2("1")
    PHOTO_SET,
    @c_2("2")
    PHOTO_DELETED

}
