package epic.mychart.android.library.personalize;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.callbacks.Writable;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.patient.WPAPIPatientManager;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each update sends the server request first and changes device storage only after the server
 * reports success. The exception is a photo update when the server lacks PREFERENCES_EDIT, which
 * is stored on the device only.
 */
public final class PersonalizeTasks {

    /**
     * Callback from setting photo.
     *
     */
    public interface PersonalizeCallback {
        /**
         * Called when set photo succeeds.
         */
        void onSucceeded();

        /**
         * Called when set photo fails.
         */
        void onFailed();
    }

    public interface DisplayNameCallback {
        /**
         * Called when set patient display name succeeds.
         */
        void onSucceeded();

        /**
         * Called when the set patient display name fails.
         */
        void onFailed();
    }

    public interface PatientVisibilityCallback {
        /**
         * Called when set patient visibility succeeds.
         */
        void onSucceeded();

        /**
         * Called when set patient visibility fails.
         */
        void onFailed();
    }

    /**
     * Updates the patient photo on the server and saves the photo to the device.
     * @param context
     * @param p The patient whose photo is being updated.
     * @param photo The path to the photo to be uploaded.  If null or Uri.EMPTY, the photo will be removed.
     * @param callback A callback that is called when the call finishes.
     */
    public static AsyncTask updatePatientPhoto(final Context context, final IWPPatient p, final Uri photo, final PersonalizeCallback callback) {
        // canUploadPhoto is true whenever PREFERENCES_EDIT is absent. So this only blocks when the
        // feature exists and the current patient lacks PHOTOUPLOAD or PERSONALIZE.
        if (!canUploadPhoto()) {
            if (callback != null)
                callback.onFailed();
            return null;
        }

        // The position in getPatients() is both the PatientIndex sent to the server and the key
        // for the image on the device. A patient missing from the list fails without any request.
        final int hostIndex = WPAPIPatientManager.getPatients().indexOf(p);
        if (hostIndex < 0) {
            if (callback != null)
                callback.onFailed();
            return null;
        }

        // No request is made in this branch, and null is returned even when the callback reports
        // success. Callers must accept a null task.
        if (!hasPreferencesEditFeature()) {
            // Even if the call is unavailable, we still store the photo on the device and call the success callback.
            boolean isSaved = false;
            // A null or Uri.EMPTY photo means remove the current photo.
            if (photo != null && photo != Uri.EMPTY) {
                isSaved = UiStyleUtil.savePhotoUri(photo, p.getAccountId(), hostIndex);
            } else {
                isSaved = UiStyleUtil.removePhotoUri(p.getAccountId(), hostIndex);
                // The stored photo Uri is cleared only when the image file was actually removed.
                if (isSaved)
                    SessionManager.clearPatientPhotoUri(hostIndex);
            }
            if (callback != null) {
                if (isSaved)
                    callback.onSucceeded();
                else
                    callback.onFailed();
            }
            return null;
        }

        if (photo != null && photo != Uri.EMPTY) {
            return setPatientPhoto(context, hostIndex, photo, new PersonalizeCallback() {
                @Override
                public void onSucceeded() {
                    // If the server request succeeds, save the photo to the device.
                    boolean isSaved = UiStyleUtil.savePhotoUri(photo, p.getAccountId(), hostIndex);
                    if (callback != null) {
                        if (isSaved)
                            callback.onSucceeded();
                        else
                            callback.onFailed();
                    }
                }

                @Override
                public void onFailed() {
                    if (callback != null)
                        callback.onFailed();
                }
            });
        } else {
            return removePatientPhoto(hostIndex, new PersonalizeCallback() {
                @Override
                public void onSucceeded() {
                    // If the server request succeeds, remove the photo from the device.
                    boolean isRemoved = UiStyleUtil.removePhotoUri(p.getAccountId(), hostIndex);
                    if (isRemoved)
                        SessionManager.clearPatientPhotoUri(hostIndex);
                    if (callback != null) {
                        if (isRemoved)
                            callback.onSucceeded();
                        else
                            callback.onFailed();
                    }
                }

                @Override
                public void onFailed() {
                    if (callback != null)
                        callback.onFailed();
                }
            });
        }
    }

    /**
     * Updates the patient display name on the server and saves the name to the device.
     * @param p The patient whose display name is being updated.
     * @param displayName The new display name; it is trimmed and shortened to at most 20 characters.
     * @param callback A callback that is called when the call finishes.
     */
    public static AsyncTask updatePatientDisplayName(final IWPPatient p, final String displayName, final DisplayNameCallback callback) {
        // A display name needs both PREFERENCES_EDIT and PERSONALIZE. Unlike photos, there is no
        // device-only fallback.
        if (!canEditPersonalPreferences()) {
            if (callback != null)
                callback.onFailed();
            return null;
        }

        if (StringUtils.isNullOrWhiteSpace(displayName)) {
            if (callback != null)
                callback.onFailed();
            return null;
        }

        // Trim, cut to 20 characters, then trim again so the cut leaves no trailing space.
        // "Grandpa on the farm upstate" becomes "Grandpa on the farm " at 20 characters, then
        // "Grandpa on the farm" at 19.
        String trimmedName = displayName.trim();
        if (trimmedName.length() > 20) {
            trimmedName = trimmedName.substring(0, 20).trim();
        }

        // This index comes from SessionManager.getPatientIndex, not from the patient list used for
        // photos. A negative index fails without a request.
        final int patientIndex = SessionManager.indexOfPatient(p);
        if (patientIndex < 0) {
            if (callback != null)
                callback.onFailed();
            return null;
        }

        // Final copy so the anonymous callback can capture the shortened name.
        final String newName = trimmedName;
        return setPatientDisplayName(patientIndex, newName, new DisplayNameCallback() {
            @Override
            public void onSucceeded() {
                // If the server request succeeds, save the name to the device.
                if (p instanceof PatientAccess) {
                    ((PatientAccess) p).setNickname(newName);
                }
                // The in-memory name is already set at this point. The result reported to the
                // caller depends only on the device save.
                boolean isSaved = UiStyleUtil.saveString(newName, p.getAccountId());
                if (callback != null) {
                    if (isSaved)
                        callback.onSucceeded();
                    else
                        callback.onFailed();
                }
            }

            @Override
            public void onFailed() {
                if (callback != null)
                    callback.onFailed();
            }
        });
    }


    /**
     * Saves the patient's color, which acts as the patient account state, to the device.
     * @param p The patient whose account state is being updated.
     * @param color The color that acts as the state of the patient
     * @param callback A callback that is carried out after the update is completed
     */
    public static void updatePatientAccountState(final IWPPatient p, final int color, final PatientVisibilityCallback callback) {
        // isAlwaysAllowed returns true, so the result rests on saveColor alone. The color is
        // stored only on the device, and no request is made.
        if (!isAlwaysAllowed()) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        boolean saveColorSuccess = UiStyleUtil.saveColor(color, p.getAccountId());
        if (callback != null) {
            if (saveColorSuccess) {
                callback.onSucceeded();
            } else {
                callback.onFailed();
            }

        }
    }

    /**
     * @return If personalize is allowed.
     */
    public static boolean isPersonalizeEnabled() {
        return SessionManager.hasAccessKey("PERSONALIZE", SessionManager.getCurrentPatientAccess())
                || !SessionManager.hasProviderPhotos();
    }

    /**
     * @return If setting a patient photo is allowed.
     */
    public static boolean canUploadPhoto() {
        // Without PREFERENCES_EDIT, upload is always allowed because the photo stays on the
        // device. Otherwise both keys are checked on the current patient, not on the patient being
        // edited.
        boolean photoUploadAllowed = !hasPreferencesEditFeature()
                || (SessionManager.hasAccessKey("PHOTOUPLOAD", SessionManager.getCurrentPatientAccess()) &&
                        SessionManager.hasAccessKey("PERSONALIZE", SessionManager.getCurrentPatientAccess()));
        return photoUploadAllowed;
    }

    /**
     * @return If setting a patient display name is allowed.
     */
    public static boolean canEditPersonalPreferences() {
        boolean userHasPersonailzeFeature =
                SessionManager.hasAccessKey("PERSONALIZE", SessionManager.getCurrentPatientAccess());
        return hasPreferencesEditFeature() && userHasPersonailzeFeature;
    }

    /**
     * @return If personal preferences can be always used to set patient preferences.
     */
    public static boolean isAlwaysAllowed() {
        return true;
    }

    /**
     * @return If the server has the PREFERENCES_EDIT feature.
     */
    public static boolean hasPreferencesEditFeature() {
        return SessionManager.hasFeature2016(AuthenticateResponse.Available2016Features.PREFERENCES_EDIT);
    }

    /**
     * Sends a request to the server to set the patient's photo for the given index.
     * @param patientIndex The index of the patient whose photo is being updated.
     * @param uri The path of the photo to be uploaded.
     * @param callback A callback that is carried out after the call finishes.
     */
    public static AsyncTask setPatientPhoto(final Context context, final int patientIndex, final Uri uri, final PersonalizeCallback callback) {
        final AtomicBoolean writeFailed = new AtomicBoolean(false);
        CustomAsyncTask task = new CustomAsyncTask<String>(new AsyncCallback<String>() {
            @Override
            public void onError(final NetworkCallResult errorResponse) {
                if (callback != null)
                    callback.onFailed();
            }

            @Override
            public void onSuccess(final String responseXml) {
                if (callback == null)
                    return;

                if (writeFailed.get()) {
                    callback.onFailed();
                    return;
                }

                // Only an explicit Status of "0" counts as failure. A missing or empty Status, or
                // any other value, is treated as success.
                String status = XmlUtils.readElementText(responseXml, "Status");
                if (!StringUtils.isNullOrEmpty(status) && status.equals("0")) {
                    callback.onFailed();
                } else {
                    callback.onSucceeded();
                }
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
        // The request body is streamed, so the image is written while the request is sent instead
        // of being built as a string first.
        task.postDataStream("preferences/setMyChartPatientPhoto", new Writable() {
            @Override
            public void writeTo(final OutputStream outputStream) {
                try {
                    writePhotoRequest(context, outputStream, patientIndex, uri);
                } catch (IOException e) {
                    // A write failure is reported through the same callback as a server failure.
                    writeFailed.set(true);
                }
            }
        }, -1);
        return task;
    }

    /**
     * Sends a request to the server to remove the patient's photo at the given index.
     * @param patientIndex The index of the patient whose photo is being removed.
     * @param callback A callback that is carried out after the call finishes.
     */
    public static AsyncTask removePatientPhoto(final int patientIndex, final PersonalizeCallback callback) {
        CustomAsyncTask task = new CustomAsyncTask<String>(new AsyncCallback<String>() {
            @Override
            public void onError(final NetworkCallResult errorResponse) {
                if (callback != null)
                    callback.onFailed();
            }

            @Override
            public void onSuccess(final String responseXml) {
                if (callback == null)
                    return;

                // Same rule as for setting a photo: only Status "0" fails.
                String status = XmlUtils.readElementText(responseXml, "Status");
                if (!StringUtils.isNullOrEmpty(status) && status.equals("0")) {
                    callback.onFailed();
                } else {
                    callback.onSucceeded();
                }
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
        try {
            final String requestXml = buildRemovePhotoRequest(patientIndex);
            task.postWithCount("preferences/removeMyChartPatientPhoto", requestXml, -1);
        } catch (IOException e) {
           if (callback != null)
                callback.onFailed();
        }
        return task;
    }

    /**
     * Builds the XML message for a remove photo request.
     * @param patientIndex The index of the patient whose photo is being removed.
     */
    @SuppressWarnings("SameParameterValue")
    public static String buildRemovePhotoRequest(final int patientIndex) throws IOException {
        final XmlWriter request = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2016_Service);
        request.startDocumentUtf8();
        request.startDefaultNamespaceTag("RemovePatientPhotoRequest");
        request.writeDefaultElementSimple("PatientIndex", Integer.toString(patientIndex));
        request.endDefaultNamespaceTag("RemovePatientPhotoRequest");
        request.endDocument();
        return request.toString();
    }

    /**
     * Sends a request to the server to set the display name for the patient at the given index.
     * @param patientIndex The index of the patient whose display name is being updated.
     * @param displayName The new display name for the patient.
     * @param callback A callback that is carried out after the call finishes.
     */
    public static AsyncTask setPatientDisplayName(final int patientIndex, final String displayName, final DisplayNameCallback callback) {
        CustomAsyncTask task = new CustomAsyncTask<String>(new AsyncCallback<String>() {
            @Override
            public void onError(NetworkCallResult errorResponse) {
                if (callback != null)
                    callback.onFailed();
            }

            @Override
            public void onSuccess(String responseXml) {
                if (callback == null)
                    return;

                String status = XmlUtils.readElementText(responseXml, "Status");
                // "0".equals also covers a null Status, which counts as success, matching the
                // photo calls.
                if ("0".equals(status)) {
                    callback.onFailed();
                } else {
                    callback.onSucceeded();
                }
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
        try {
            final String requestXml = buildDisplayNameRequest(patientIndex, displayName);
            task.postUrl("preferences/setPatientDisplayName", requestXml);
        } catch (IOException e) {
            // As with photo removal, the returned task was never posted in this case.
            if (callback != null) {
                callback.onFailed();
            }
        }
        return task;
    }

    /**
     * Builds the XML message for a set display name request.
     * @param patientIndex The index of the patient whose display name is being updated.
     * @param displayName The new display name for the patient.
     */
    public static String buildDisplayNameRequest(final int patientIndex, final String displayName) throws IOException {
        XmlWriter request = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2016_Service);
        request.startDocumentUtf8();
        request.startDefaultNamespaceTag("SetPatientDisplayNameRequest");
        request.writeDefaultElementSimple("PatientIndex", Integer.toString(patientIndex));
        request.writeDefaultElementSimple("DisplayName", displayName);
        request.endDefaultNamespaceTag("SetPatientDisplayNameRequest");
        request.endDocument();
        return request.toString();
    }

    /**
     * Builds the XML message for a set photo request.
     * @param outputStream The stream to write the request to.
     * @param hostIndex The index of the patient whose photo is being updated.
     */
    public static void writePhotoRequest(final Context context, final OutputStream outputStream, final int hostIndex, final Uri photo) throws IOException {
        XmlWriter request = new XmlWriter(CustomAsyncTask.Namespace.MyChart_2016_Service);
        // A UTF-8 writer matches the UTF-8 declaration written by startDocumentUtf8.
        request.setOutput(new OutputStreamWriter(outputStream, "UTF-8"));
        request.startDocumentUtf8();
        request.startDefaultNamespaceTag("SetPatientPhotoRequest");
        request.writeDefaultElementSimple("PatientIndex", Integer.toString(hostIndex));
        request.startDefaultNamespaceTag("Photo");
        request.startDefaultNamespaceTag("Data");
        request.writeImage(context, photo, true);
        request.endDefaultNamespaceTag("Data");
        request.writeDefaultElementSimple("FileType", "JPG");
        request.endDefaultNamespaceTag("Photo");
        request.endDefaultNamespaceTag("SetPatientPhotoRequest");
        request.endDocument();
    }
}
