package epic.mychart.android.library.api.patient;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.personalize.PersonalizeTasks;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * API methods for operating with Patient account.
 */
@Deprecated
public final class WPAPIPatientManager {

    /**
     * @return True if user can set color, false if user cannot.
     */
    public static boolean canSetColor() {
        return PersonalizeTasks.isAlwaysAllowed();
    }

    /**
     * @return True if user can set nickname, false if user cannot.
     */
    public static boolean canSetNickname() {
        return PersonalizeTasks.canEditPersonalPreferences();
    }

    /**
     * @return True if user can set photo, false if user cannot.
     */
    public static boolean canSetPhoto() {
        return PersonalizeTasks.canUploadPhoto();
    }

    /**
     * @return The current selected patient.
     */
    public static IWPPatient getCurrentPatient() {
        return Session.getCurrentPatientAccess();
    }

    /**
     * @return The list of patient accounts in current user's account. The list might be empty.
     */
    public static List<IWPPatient> getPatients() {
        // An empty or null session list returns an immutable empty list. A non-empty list comes
        // back as a new list, which the caller may modify.
        List accessList = Session.getPatientAccessList();
        if (accessList == null || accessList.isEmpty()) {
            return Collections.emptyList();
        }
        return new ArrayList<IWPPatient>(accessList);
    }

    /**
     * Changes the patient's color.
     * @param patient The patient to change the color of.
     */
    public static void setColor(final IWPPatient patient,
                                int color,
                                final IWPOnChangeColorListener callback) {
        // Access is checked before any request is made; a denial reaches the callback
        // synchronously as MISSING_SECURITY. The callback is optional on every path.
        if (!canSetColor()) {
            if (callback != null) {
                callback.onFailed(new WPError("Invalid access", WPError.WPErrorType.MISSING_SECURITY));
            }
            return;
        }
        PersonalizeTasks.updatePatientAccountState(patient, color, new PersonalizeTasks.PatientVisibilityCallback() {
            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed(new WPError("Fail to set color", WPError.WPErrorType.GENERIC_FAILURE));
                }
            }
            @Override
            public void onSucceeded() {
                if (callback != null) {
                    callback.onSucceeded();
                }
            }
        });
    }

    /**
     * Switches to the given patient account.
     * @param patient The patient to switch to.
     */
    public static void setCurrentPatient(final Context context,
                                         final IWPPatient patient) {
        // The position in getPatients() is used as the session's patient index. A patient not
        // found in the list, compared by equals, leaves the current patient unchanged.
        int index = getPatients().indexOf(patient);
        if (index >= 0) {
            Session.switchUserContext(context, index);
        }
    }

    /**
     * Changes the patient's nickname. An empty nickname falls back to the patient's name.
     * @param nickname new nickname
     * @param callback The callback to feedback the result.
     */
    public static AsyncTask setNickname(final IWPPatient patient,
                                        final String nickname,
                                        final IWPOnChangeNicknameListener callback) {
        // A rejected request returns null instead of a task, so callers must handle a null return.
        if (!canSetNickname()) {
            if (callback != null) {
                callback.onFailed(new WPError("Invalid access", WPError.WPErrorType.MISSING_SECURITY));
            }
            return null;
        }
        // The 20-character limit applies to the nickname before trimming, so surrounding spaces
        // count toward it.
        if (nickname.length() > 20) {
            if (callback != null) {
                callback.onFailed(new WPError("Nickname more than " + 20 + " characters", WPError.WPErrorType.GENERIC_FAILURE));
            }
            return null;
        }
        String fixedNickname = nickname.trim();
        // With an empty nickname, the patient's trimmed name is used, capped at 20 characters. For
        // example, a 25-character name is cut to its first 20 characters and any trailing space
        // left by the cut is trimmed.
        if (TextFormatter.isNullOrEmpty(fixedNickname)) {
            String displayName = patient.getName().trim();
            if (displayName.length() > 20) {
                displayName = displayName.substring(0, 20).trim();
            }
            fixedNickname = displayName;
        }
        return PersonalizeTasks.updatePatientDisplayName(patient, fixedNickname, new PersonalizeTasks.DisplayNameCallback() {
            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed(new WPError("Fail to set nickname", WPError.WPErrorType.GENERIC_FAILURE));
                }
            }

            @Override
            public void onSucceeded() {
                if (callback != null) {
                    callback.onSucceeded();
                }
            }
        });
    }

    /**
     * Changes the patient's account photo.
     * @param patient The patient to change the photo of.
     * @param uri     The uri of photo.
     * @param callback The callback to feedback the result.
     */
    public static AsyncTask setPhoto(final Context context, final IWPPatient patient, Uri uri, final IWPOnChangePhotoListener callback) {
        // As with the other setters, a denial is reported synchronously and returns null instead
        // of a task.
        if (!canSetPhoto()) {
            if (callback != null) {
                callback.onFailed(new WPError("Invalid access", WPError.WPErrorType.MISSING_SECURITY));
            }
            return null;
        }
        return PersonalizeTasks.updatePatientPhoto(context, patient, uri, new PersonalizeTasks.PersonalizeCallback() {
            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed(new WPError("Fail to set photo", WPError.WPErrorType.GENERIC_FAILURE));
                }
            }
            @Override
            public void onSucceeded() {
                if (callback != null) {
                    callback.onSucceeded();
                }
            }
        });
    }

    public interface IWPOnChangeColorListener {
        void onFailed(WPError error);

        void onSucceeded();
    }

    public interface IWPOnChangePhotoListener {
        void onFailed(WPError error);

        void onSucceeded();
    }

    public interface IWPOnChangeNicknameListener {
        void onFailed(WPError error);

        void onSucceeded();
    }
}
