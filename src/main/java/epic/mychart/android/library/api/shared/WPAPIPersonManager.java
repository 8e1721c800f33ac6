/*
 * Controls personalization of the people a user can view (color, nickname, photo and the active
 * person) by checking homepage access and session access keys. Each setter first checks its can*
 * predicate and reports a MISSING_SECURITY error to the listener if access is denied. Otherwise it
 * wraps the person in a PersonalizedPerson and sends it to the preferences saver as a one-item
 * list. Only in onSuccess does it call saveChanges and report a null error. The report* helpers
 * forward to dispatch* helpers, which skip a null listener.
 */
package epic.mychart.android.library.api.shared;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPEPerson;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.springboard.WPAPIHomepage;
import epic.mychart.android.library.personalize.PersonalPreferencesService;
import epic.mychart.android.library.personalize.PersonalizedPerson;
import epic.mychart.android.library.utilities.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Exposes methods for applying personalizations to persons
 */

public class WPAPIPersonManager {
    /**
     * Return true if the current user has access to change the colors for a specific person
     */
    public static boolean canSetColors() {
        // Homepage access is checked before anything else; any result other than ACCESS_ALLOWED
        // denies access without reading the session keys.
        if (WPAPIHomepage.accessResultForHomepage() != WPAccessResult.ACCESS_ALLOWED) {
            return false;
        }
        // This is the same PERSONALIZE key that canSetNicknames checks, so color and nickname
        // rights are always granted or denied together.
        return SessionManager.hasAccessKey("PERSONALIZE", SessionManager.getCurrentPatientAccess());
    }

    /**
     * Return true if the current user has access to set nicknames for a specific person
     */
    public static boolean canSetNicknames() {
        if (WPAPIHomepage.accessResultForHomepage() != WPAccessResult.ACCESS_ALLOWED) {
            return false;
        }

        return (SessionManager.hasAccessKey("PERSONALIZE", SessionManager.getCurrentPatientAccess()));
    }

    /**
     * Return true if the current user has access to set photos for a specific person
     */
    public static boolean canSetPhotos() {
        if (WPAPIHomepage.accessResultForHomepage() != WPAccessResult.ACCESS_ALLOWED) {
            return false;
        }

        // Photos need both PERSONALIZE and PHOTOUPLOAD on the current patient access; if either
        // key is missing, the method returns false.
        boolean hasPersonalizePermissions =
                SessionManager.hasAccessKey("PERSONALIZE", SessionManager.getCurrentPatientAccess());
        boolean hasPhotoUploadPermissions =
                SessionManager.hasAccessKey("PHOTOUPLOAD", SessionManager.getCurrentPatientAccess());
        return (hasPersonalizePermissions && hasPhotoUploadPermissions);
    }

    /**
     * Return the current active person or null if access cannot be satisfied
     */
    public static IWPPerson getCurrentPerson() {
        // Denied access yields null rather than an exception, so callers must check for null.
        if (WPAPIHomepage.accessResultForHomepage() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        } else {
            return SessionManager.getCurrentPerson();
        }
    }

    /**
     * Return a List of people who's content this user has access to view
     */
    public static List<IWPPerson> getPersonList() {
        if (WPAPIHomepage.accessResultForHomepage() != WPAccessResult.ACCESS_ALLOWED) {
            // Null, not an empty list, means access was denied; an empty list means access was
            // allowed but there are no persons.
            return null;
        } else {
            List<IPEPerson> personList = SessionManager.getCurrentUserContext().getPersonList();
            // A new list is returned, but its elements are the same person objects held by the
            // user context.
            List<IWPPerson> wpPersonList = new ArrayList<>();
            for (IPEPerson person : personList) {
                // The cast requires every person in the user context to also implement IWPPerson.
                wpPersonList.add((IWPPerson) person);
            }
            return wpPersonList;
        }
    }

    /**
     * Sets the provided color index to a person
     */
    public static void setColor(final Context context, int index, final IWPPerson person, final IWPAPIPersonManagerListener listener) {
        if (!canSetColors()) {
            dispatchColorResult(listener, person, new WPError("Invalid access", WPError.WPErrorType.MISSING_SECURITY));
            return;
        }
        // The caller's index is looked up in the server branding; a result of 0 is taken as an
        // invalid index and rejected before anything is saved.
        int colorId = SessionManager.getServer().getBranding().getPersonColorByIndex(context, index);
        if (colorId == 0) {
            dispatchColorResult(listener, person, new WPError("Invalid color", WPError.WPErrorType.GENERIC_FAILURE));
            return;
        }

        // The cast requires the passed person to also implement IPEPerson; the same holds for the
        // nickname and photo setters.
        final PersonalizedPerson personalizedPerson = new PersonalizedPerson(context, (IPEPerson) person);
        // Stores the index the caller passed, not the branding color id.
        personalizedPerson.setColorIndex(index);

        // The server save comes first, and saveChanges runs only in onSuccess, so local changes
        // are committed only after the request succeeds.
        PersonalPreferencesService.PersonalPreferencesSaver.savePreferences(Collections.singletonList(personalizedPerson), new PersonalPreferencesService.SaveCallback() {
            @Override
            public void onSuccess() {
                personalizedPerson.saveChanges();
                WPAPIPersonManager.reportColorResult(listener, person, null);
            }

            @Override
            public void onFailure() {
                // Every server failure is reported as GENERIC_FAILURE with the same message; the
                // listener cannot tell failure causes apart.
                WPError error = new WPError("Request server error", WPError.WPErrorType.GENERIC_FAILURE);
                WPAPIPersonManager.reportColorResult(listener, person, error);
            }
        });
    }

    /**
     * Sets the currently active person. This will cause all subsequent references to content
     * to belong to the selected person.
     */
    public static void setCurrentPerson(Context context, IWPPerson person) {
        if (WPAPIHomepage.accessResultForHomepage() != WPAccessResult.ACCESS_ALLOWED) {
            return;
        }
        // A person that is not an IWPPatient maps to index -1, which is passed to
        // switchUserContext unchanged. Denied access returns silently, with no callback to report
        // it.
        int index = (person instanceof IWPPatient) ? SessionManager.indexOfPatient((IWPPatient)person) : - 1;
        SessionManager.switchUserContext(context, index);
    }

    /**
     * Sets the provided nickname to a person
     */
    public static void setNickname(final Context context, String nickname, final IWPPerson person, final IWPAPIPersonManagerListener listener) {
        if (!canSetNicknames()) {
            dispatchNicknameResult(listener, person, new WPError("Invalid access", WPError.WPErrorType.MISSING_SECURITY));
            return;
        }
        // A null nickname passes this check and is saved as null. For example, 20 characters is
        // accepted and 21 is rejected.
        if (nickname != null && nickname.length() > 20) {
            dispatchNicknameResult(listener, person, new WPError("Nickname too long", WPError.WPErrorType.GENERIC_FAILURE));
            return;
        }

        final PersonalizedPerson personalizedPerson = new PersonalizedPerson(context, (IPEPerson) person);
        personalizedPerson.setNickname(nickname);

        PersonalPreferencesService.PersonalPreferencesSaver.savePreferences(Collections.singletonList(personalizedPerson), new PersonalPreferencesService.SaveCallback() {
            @Override
            public void onSuccess() {
                personalizedPerson.saveChanges();
                WPAPIPersonManager.reportNicknameResult(listener, person, null);
            }

            @Override
            public void onFailure() {
                WPError error = new WPError("Request server error", WPError.WPErrorType.GENERIC_FAILURE);
                WPAPIPersonManager.reportNicknameResult(listener, person, error);
            }
        });
    }

    /**
     * Sets the provided photo to a person.
     */
    public static void setPhoto(final Context context, Bitmap photo, final IWPPerson person, final IWPAPIPersonManagerListener listener) {
        if (!canSetPhotos()) {
            dispatchPhotoResult(listener, person, new WPError("Invalid access", WPError.WPErrorType.MISSING_SECURITY));
            return;
        }

        final PersonalizedPerson personalizedPerson = new PersonalizedPerson(context, (IPEPerson) person);
        // Passing null removes the person's existing photo instead of setting a new one.
        if (photo != null) {
            personalizedPerson.setPhoto(photo);
        } else {
            personalizedPerson.deletePhoto();
        }

        PersonalPreferencesService.PersonalPreferencesSaver.savePreferences(Collections.singletonList(personalizedPerson), new PersonalPreferencesService.SaveCallback() {
            @Override
            public void onSuccess() {
                personalizedPerson.saveChanges();
                WPAPIPersonManager.reportPhotoResult(listener, person, null);
            }

            @Override
            public void onFailure() {
                WPError error = new WPError("Request server error", WPError.WPErrorType.GENERIC_FAILURE);
                WPAPIPersonManager.reportPhotoResult(listener, person, error);
            }
        });
    }

    /******************************************************************************************
     * Helpers
     ******************************************************************************************/

    public static void reportColorResult(IWPAPIPersonManagerListener listener, IWPPerson person, @Nullable WPError error) {
        // The save callbacks use these report* methods; each one delegates unchanged to the
        // matching dispatch* method.
        dispatchColorResult(listener, person, error);
    }

    public static void reportNicknameResult(IWPAPIPersonManagerListener listener, IWPPerson person, @Nullable WPError error) {
        dispatchNicknameResult(listener, person, error);
    }

    public static void reportPhotoResult(IWPAPIPersonManagerListener listener, IWPPerson person, @Nullable WPError error) {
        dispatchPhotoResult(listener, person, error);
    }

    public static void dispatchColorResult(IWPAPIPersonManagerListener listener, IWPPerson person, @Nullable WPError error){
        // With a null listener the result is dropped silently; the setter still runs and saves.
        if(listener != null) {
            listener.onColorSetForPerson(person, error);
        }
    }

    public static void dispatchNicknameResult(IWPAPIPersonManagerListener listener, IWPPerson person, @Nullable WPError error) {
        if(listener != null) {
            listener.onNicknameSetForPerson(person, error);
        }
    }

    public static void dispatchPhotoResult(IWPAPIPersonManagerListener listener, IWPPerson person, @Nullable WPError error) {
        if(listener != null) {
            listener.onPhotoSetForPerson(person, error);
        }
    }

    public static int[] getAvailableColors(Context p_Context) {
        // This reads from the same server branding that setColor uses to check an index with
        // getPersonColorByIndex.
        return SessionManager.getServer().getBranding().getPersonColors(p_Context);
    }

    /**
     * Listener used in setter methods to notify callers that set operations are complete
     */
    public interface IWPAPIPersonManagerListener {
        /**
         * Error is null on success; otherwise it describes why the color was not set.
         */
        void onColorSetForPerson(IWPPerson person, @Nullable WPError error);
        void onNicknameSetForPerson(IWPPerson person, @Nullable WPError error);
        void onPhotoSetForPerson(IWPPerson person, @Nullable WPError error);
    }
}
