package epic.mychart.android.library.personalize;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.utilities.SessionManager;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a {@link IPEPerson} and the changes to Personalization that will be applied to them.
 */
@SuppressWarnings("UnusedDeclaration")
public class PersonalizedPerson {

    /**
     * The underlying IPEPerson that may be changed.
     */
    public transient IPEPerson person;

    /**
     * -1 marks a person that has no patient index.
     */
    @SerializedName("PatientIndex") private int patientIndex;
    @SerializedName("PhotoStatus") private PersonalPhotoStatus photoStatus;
    /**
     * null means not changed. saveChanges and the change checks skip null fields.
     */
    @SerializedName("ColorIndex") private Integer colorIndex;
    @SerializedName("DisplayName") private String nickname;
    @SerializedName("Photo") private PhotoUploadData photo;

    public PersonalizedPerson(Context context, IPEPerson person) {
        if (person instanceof IPEPatientIndex) {
            patientIndex = ((IPEPatientIndex) person).getPatientIndex();
        } else {
            patientIndex = -1;
        }
        this.person = person;

        // The initial status only records whether a photo already exists. isPhotoChanged ignores
        // PHOTO_SET and looks at photo and PHOTO_DELETED instead.
        if (person.getPhoto(context, false) != null) {
            photoStatus = PersonalPhotoStatus.PHOTO_SET;
        } else {
            photoStatus = PersonalPhotoStatus.NO_PHOTO;
        }
    }

    /**
     * Gets the color of this person with relation to Personalization changes.
     * @param context A {@link Context} object.
     * @return The color of this person, considering the underlying person's default color and the Personalization changes made to them.
     */
    public int getColor(Context context) {
        if (colorIndex != null) {
            // Resolved through the current server's palette, so a session server must exist.
            return SessionManager.getServer().getBranding().getPersonColorByIndex(context, colorIndex);
        } else {
            return person.getColor(context);
        }
    }

    /**
     * Saves the changes to this PersonalizedPerson to the underlying {@link IPEPerson}.
     */
    public void saveChanges() {
        if (nickname != null) {
            person.updateNickname(nickname);
        }

        if (colorIndex != null) {
            person.updateColorIndex(colorIndex);
        }

        // A new photo takes precedence. deletePhoto clears photo, so PHOTO_DELETED applies only
        // when no new photo was set afterwards.
        if (photo != null) {
            person.updatePhoto(photo.getBitmap());
        } else if (photoStatus == PersonalPhotoStatus.PHOTO_DELETED) {
            person.updatePhoto(null);
        }
    }

    //region Property Setters
    public void setColorIndex(Integer colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setNickname(String nickname) {
        // nickname must be non-null because it is trimmed before the blank check. A blank value
        // falls back to the full name.
        nickname = nickname.trim();
        if (StringUtils.isNullOrWhiteSpace(nickname)) {
            this.nickname = person.getFullname();
        } else {
            this.nickname = nickname;
        }
    }

    /**
     * @param bmp A {@link android.graphics.Bitmap} value representing the new photo to use; can be NULL.
     */
    public void setPhoto(Bitmap bmp) {
        // A null bitmap still creates upload data and sets PHOTO_SET. isPhotoChanged then returns
        // true, and saveChanges passes null to updatePhoto.
        this.photo = new PhotoUploadData(bmp);
        photoStatus = PersonalPhotoStatus.PHOTO_SET;
    }

    /**
     * Marks the photo as deleted, discarding any new photo.
     */
    public void deletePhoto() {
        this.photo = null;
        photoStatus = PersonalPhotoStatus.PHOTO_DELETED;
    }
    //endregion


    //region Property Getters
    public Bitmap getPhoto(Context context) {
        // A deletion hides both a new photo and the person's existing one.
        if (photoStatus == PersonalPhotoStatus.PHOTO_DELETED) {
            return null;
        }

        if (photo != null) {
            return photo.getBitmap();
        } else {
            return person.getPhoto(context, false);
        }
    }

    /**
     * @return The {@link PersonalPhotoStatus} enum that corresponds to the curent state of the photo that should be used.
     */
    public PersonalPhotoStatus getPhotoStatus() {
        return photoStatus;
    }

    public String getNickname() {
        if (nickname != null) {
            return nickname;
        }

        return person.getNickname();
    }

    public IPEPerson getPerson() {
        return person;
    }
    //endregion

    public boolean hasChanges(Context context) {
        return isNicknameChanged() || isColorChanged(context) || isPhotoChanged();
    }


    //region State Detectors
    /**
     * Returns whether the photo associated with this person should be considered different from the person's actual photo,
     * and therefore needing to be saved.
     * @return A boolean value representing whether the photo has been changed (usually by either loading a new photo or deleting an old one).
     */
    public final boolean isPhotoChanged() {
        boolean bmpChanged = photo != null;
        boolean statChanged = photoStatus == PersonalPhotoStatus.PHOTO_DELETED;

        return bmpChanged || statChanged;
    }

    /**
     * Returns whether the nickname associated with this person should be considered different from the person's actual nickname,
     * and therefore needing to be saved.
     * @return A boolean value representing whether the nickname has been changed.
     */
    public final boolean isNicknameChanged() {
        if (nickname == null) {
            return false; // Not caring if this was set to the full name of the person, it won't get saved if it's the same.
        }
        return !nickname.equals(person.getNickname());
    }

    /**
     * Returns whether the color associated with this person should be considered different from the person's actual color,
     * and therefore needing to be saved.
     * @return A boolean value representing whether the color has been changed.
     */
    public final boolean isColorChanged(Context context) {
        if (colorIndex == null) {
            return false;
        }
        // Compares palette indices, not colors. The person's current color is mapped back to an
        // index first.
        return colorIndex != SessionManager.getServer().getBranding().indexOfPersonColor(context, person.getColor(context));
    }
    //endregion
}
