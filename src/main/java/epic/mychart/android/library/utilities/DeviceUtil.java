package epic.mychart.android.library.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.callbacks.LoadCallback;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.AttachmentInfo;
import epic.mychart.android.library.customobjects.ExternalFile;
import epic.mychart.android.library.customobjects.MyChartManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utility methods for dealing with various things that can be found on a user's device
 */
public final class DeviceUtil {

    /**
     * The directory path where files should be stored for the duration of a single application session
     *
     * @return The temporary directory, can be null if no directory is found
     */
    public static String getTempDirectoryPath(Context context) {
        // Example: an external files path of "/x/files" gives "/x/files/temp". Returns null while
        // shared storage is unavailable.
        String filesPath = getExternalFilesPath(context);
        return (filesPath != null) ? String.format("%s/temp", filesPath) : null;
    }

    /**
     * Retrieve Cursor metadata for a file Uri.
     *
     * @param fileUri The file Uri that metadata is requested for.
     * @param context A context object.
     * @return The Cursor metadata for the provided file Uri.
     */
    public static Cursor queryFileMetadata(Uri fileUri, Context context) {
        String[] projection = { MediaStore.MediaColumns.DATA,
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE};

        // The resolver throws IllegalArgumentException for a Uri that lacks these columns.
        // metaCursor is still null then, so null is returned.
        Cursor metaCursor = null;
        try {
            metaCursor = context.getContentResolver().query(fileUri, projection, null, null, null);
        } catch (IllegalArgumentException e) {
            return metaCursor;
        }
        if (metaCursor != null) {
            // The cursor is moved to its first row so callers can read columns directly. On an
            // empty result it stays before the first row. The caller owns the cursor and must
            // close it.
            metaCursor.moveToFirst();
        }
        return metaCursor;
    }

    /**
     * An enum used to specify which hardware required for video calling is present in the device
     */
    public enum VideoMissingHardware {
        /**
         * All hardware the device needs for video calling is present in the device
         */
        ALL_HARDWARE_PRESENT,
        /**
         * The device does not have a front-facing camera or a microphone
         */
        NO_CAMERA_OR_MICROPHONE,
        /**
         * The device does not have a front-facing camera
         */
        NO_CAMERA,
        /**
         * The device does not have a microphone
         */
        NO_MICROPHONE
    }

    /**
     * Check to see if any necessary hardware is missing. Hardware checked includes the front-facing camera
     * (which is required for video visits) on the device and the microphone (which is required for video calling).
     *
     * @param context A context object
     * @return The VideoMissingHardware enum indicating if any hardware is missing, and if so, what hardware is missing
     */
    public static VideoMissingHardware getMissingVideoHardware(Context context) {
        boolean hasFrontCamera = hasFrontCamera(context);
        boolean hasMicrophone = hasMicrophone(context);

        // The combined case is checked first, so the later branches handle only single or double
        // absences.
        if (hasFrontCamera && hasMicrophone) {
            return VideoMissingHardware.ALL_HARDWARE_PRESENT;
        } else if (!hasFrontCamera) {
            if (!hasMicrophone) {
                return VideoMissingHardware.NO_CAMERA_OR_MICROPHONE;
            } else {
                return VideoMissingHardware.NO_CAMERA;
            }
        } else {
            return VideoMissingHardware.NO_MICROPHONE;
        }
    }

    /**
     * Ensures that a directory exists at the path provided, based on the Android file system.
     * @param directoryPath The path to ensure exists.
     * @return The File object for the directory.
     */
    public static File ensureDirectory(String directoryPath) {
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            // mkdirs also creates missing parents. Its result is ignored, so the returned File may
            // still not exist.
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Ensures that a file name has the provided file extension at the end.
     * @param fileName The name of the file.
     * @param fileExtension The file extension to ensure is there.
     * @return The file name with fixed extension.
     */
    public static String ensureFileExtension(String fileName, String fileExtension) {
        // A blank name yields "" even when an extension is given. A blank extension returns the
        // name unchanged.
        if (StringUtils.isNullOrWhiteSpace(fileName)) {
            return "";
        }
        if (StringUtils.isNullOrWhiteSpace(fileExtension)) {
            return fileName;
        }

        // Only one leading dot is removed, so ".pdf" and "pdf" behave the same.
        if (fileExtension.charAt(0) == '.') {
            fileExtension = fileExtension.substring(1);
        }

        // The comparison ignores case and keeps the caller's casing. ("Report.PDF", "pdf") gives
        // "Report.PDF"; ("Report", ".pdf") gives "Report.pdf".
        return fileName.toLowerCase().endsWith("." + fileExtension.toLowerCase()) ? fileName : fileName + "." + fileExtension;
    }

    /**
     * Asynchronously copies a file from an AttachmentInfo object's Uri into a newly-created ExternalFile
     * @param activity The activity that the prepareExternalFileAsync method is called from.
     * @param attachmentToConvert The AttachmentInfo containing the Uri to that will be copied to the external file.
     * @param temporaryFile If true, the external file will be stored in app-specific temporary storage.
     *                      Otherwise, the external file will be stored in app-specific persistent storage.
     * @param callback    The callback that will be used to let the calling class know if there was an error copying the file
     *                    or if it succeeded. If the copy succeeded, the newly-created AttachmentInfo is returned.
     */
    public static void prepareExternalFileAsync(final Activity activity, AttachmentInfo attachmentToConvert, final boolean temporaryFile, final LoadCallback callback) {
        AsyncTask<AttachmentInfo, Integer, AttachmentInfo> imageSaverTask = new AsyncTask<AttachmentInfo, Integer, AttachmentInfo>() {
            @Override
            public AttachmentInfo doInBackground(AttachmentInfo... params) {
                // Only the first argument is used, matching the single attachment passed to
                // execute.
                AttachmentInfo paramToCopy = params[0];
                Uri uri = paramToCopy.getFileUri();
                ExternalFile.FileType type = temporaryFile ? ExternalFile.FileType.TEMPORARY : ExternalFile.FileType.PERMANENT;
                // The copy runs on the background thread. A null result or one without a file is
                // reported through onError(null).
                final ExternalFile file = ExternalFile.copyFromUri(activity, type, uri);
                if (file != null && file.hasFile()) {
                    AttachmentInfo info = new AttachmentInfo(activity, file);
                    if (callback != null) {
                        // doInBackground is off the UI thread, so callbacks are posted back to it.
                        activity.runOnUiThread(() -> callback.onSuccess(info));
                    }
                    return info;
                } else {
                    if (callback != null) {
                        activity.runOnUiThread(() -> callback.onError(null));
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(AttachmentInfo attachmentInfo) {
                if (attachmentInfo != null && callback != null) {
                    callback.onCancel(attachmentInfo);
                }
            }
        };

        // AsyncTask.execute must be called from the UI thread. Tasks run one at a time on a shared
        // background thread.
        imageSaverTask.execute(attachmentToConvert);
    }

    /**
     * Writes an array of bytes to a File object.
     * @param fileDescriptor The File object to write to.
     * @param data The data to write.
     */
    public static void writeToDescriptor(ParcelFileDescriptor fileDescriptor, byte[] data) {
        // Null or empty input does nothing and reports nothing.
        if (fileDescriptor == null || data == null || data.length == 0) {
            return;
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileDescriptor.getFileDescriptor());
            fileOutputStream.write(data);
            fileOutputStream.flush();
        } catch (IOException fileException) {
            // Write errors are swallowed. The stream is still closed in finally.
            return;
        } finally {
            ViewUtils.closeQuietly(fileOutputStream);
        }
    }

    /*
     *
     *
     * File Saving Methods
     *
     *
     */

    /**
     * Retrieves a file from the specified location on the disk and saves it to a location chosen by the user.
     * This method will handle getting that file and saving it.
     * It will also handle any permissions or warnings required by the app or operating system when saving files.
     *
     * @param context The {@link MyChartActivity} this will be called from.
     * @param fileName The filename that the file will have when saved to disk. This should not include an extension.
     * @param extension The extension that the file should be saved as.
     * @param fileOnDisk The file on the disk that will be saved.
     * @param saveCallback {@link FileSaveCallback} to be called in response to the status of the save operation.
     */
    public static void saveFileFromDisk(final MyChartActivity context, final String fileName,
                                        final String extension, final File fileOnDisk, final FileSaveCallback saveCallback) {
        // The file is read before the permission prompt, so an unreadable file fails at once.
        // onFailure is called and fileBytes stays null.
        byte[] fileBytes = null;
        try {
            fileBytes = readFileBytes(fileOnDisk);
        } catch (IOException e) {
            saveCallback.onFailure();
        }

        // fileBytes is non-null only when the read succeeded, so the save is skipped after a
        // failure.
        if (fileBytes != null) {
            requestStoragePermissionAndSave(context, fileName, extension, fileBytes, saveCallback);
        }
    }

    /**
     * Returns the byte array of a given file.
     *
     * @param file The file to read bytes out of.
     * @return The byte array of the file.
     * @throws IOException Throws an exception when the file cannot be read.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        // The buffer is sized from file.length() cast to int, so lengths above Integer.MAX_VALUE
        // wrap. A missing file gives length 0, and the FileInputStream constructor then throws
        // FileNotFoundException.
        byte[] fileBytes = new byte[(int)file.length()];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(fileBytes);
        } finally {
            ViewUtils.closeQuietly(fileInputStream);
        }
        return fileBytes;
    }

    /**
     * When having the user save a file, the file will be given a MIME type based on the extension that will be saved.
     * This method will retrieve that type for a given extension that the file will be saved as.
     *
     * @param fileExtension The file extension that the file will have when it is saved.
     * @return The MIME type for that file. If no type can be found, it returns "*\/*"
     */
    public static String getMimeType(String fileExtension) {
        if (StringUtils.isNullOrWhiteSpace(fileExtension)) {
            return "*/*";
        }

        if (fileExtension.charAt(0) == '.') {
            fileExtension = fileExtension.substring(1);
        }

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The extension is lowercased before the lookup, so "PDF" maps the same as "pdf", e.g. to
        // "application/pdf".
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(fileExtension.toLowerCase());
        return (mimeType == null) ? "*/*" : mimeType;
    }

    /**
     * Launch the document save window in for the user to choose where to save a file
     *
     * @param activity The activity from which to start the save activity.
     * @param fileName The filename that the file will have when saved to disk. This should not include an extension.
     * @param extension The extension that the file should be saved as.
     * @param byteArray The byte array of the contents that will be saved.
     * @param saveCallback {@link FileSaveCallback} to be called in response to the status of the save operation.
     */
    public static void launchCreateDocument(Activity activity, String fileName, String extension, byte[] byteArray, FileSaveCallback saveCallback) {
        // Null bytes or a blank extension fail at once, without opening the picker.
        if (byteArray == null || StringUtils.isNullOrWhiteSpace(extension)) {
            saveCallback.onFailure();
        } else {
            // The extension is appended only if the name does not already end with it.
            fileName = ensureFileExtension(fileName, extension);
            String mimeType = getMimeType(extension);
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_TITLE, fileName);
            // The system picker returns the chosen Uri to the activity's onActivityResult with
            // this same request code 733.
            activity.startActivityForResult(intent, 733);
            // onSuccess reports that the picker was launched. The bytes are not written in this
            // method.
            saveCallback.onSuccess();
        }
    }

    /**
     * Checks that external storage is available for read and write.
     *
     * @return <code>true</code> if external storage is writable; <code>false</code> otherwise.
     */
    public static boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts. MEDIA_MOUNTED_READ_ONLY returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Checks if external storage is mounted for read and write.
     * @return <code>true</code> if external storage is mounted read/write; <code>false</code> otherwise.
     */
    public static boolean isExternalStorageMounted() {
        boolean mExternalStorageAvailable = false;

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        }

        return mExternalStorageAvailable;
    }

    /**
     * @param context Context used to get the package manager
     * @return Whether or not the device has a rear-facing camera
     */
    public static boolean hasRearCamera(Context context) {
        // FEATURE_CAMERA refers to the back-facing camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * @param context Context used to get the package manager
     * @return Whether or not the device has a front-facing camera
     */
    public static boolean hasFrontCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * @param context Context used to get the package manager
     * @return Whether or not the device has a microphone
     */
    public static boolean hasMicrophone(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * This is to be used for checking whether the orientation can change via rotating the device. This does not account
     * for the device being in a locked orientation of the device is in landscape mode locked down.
     *
     * @param context The context of the Activity from which this method is called. This is necessary for use with
     *                Settings.System.getInt(), to access the system settings.
     * @return Whether or not auto-rotate is enabled
     */
    public static boolean isAutoRotateOff(Context context) {
        // A missing setting defaults to 0, so it counts as auto-rotate off.
        return (Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 0);
    }

    /**
     * Checks if the device is phone.
     * Most of these are for checking whether a device can be rotated.
     *
     * @param context The context of the Activity from which this method is called.
     * @return Whether or not the device is not a tablet.
     */
    public static boolean isNotTablet(Context context) {
        return !isTablet(context);
    }

    /**
     * Checks if the device is tablet.
     * Most of these are for checking whether a device can be rotated.
     *
     * @param context The context of the Activity from which this method is called.
     * @return Whether or not the device is a tablet.
     */
    public static boolean isTablet(Context context) {
        // The value comes from a bool resource, so it can differ per resource configuration.
        return context.getResources().getBoolean(R.bool.wp_is_tablet);
    }

    /**
     * Called after storage permissions are verified or requested to prepare to save a file.
     * @param context The {@link Activity} this will be called from.
     * @param fileName The filename that the file will have when saved to disk. This should not include an extension.
     * @param extension The extension that the file should be saved as.
     * @param byteArray The byte array of the contents that will be saved.
     * @param saveCallback {@link FileSaveCallback} to be called in response to the status of the save operation.
     */
    public static void saveFileAfterPermission(Activity context, String fileName,
                                               String extension, byte[] byteArray, FileSaveCallback saveCallback) {
        saveWithDownloadWarning(context, fileName, extension, byteArray, saveCallback);
    }

    /**
     * Prompts the user for confirmation before launching the Document Creation window. The user may also disable this
     * and similar warnings.
     * @param context The {@link Activity} this was called from.
     * @param fileName The filename that the file will have when saved to disk. This should not include an extension.
     * @param extension The extension that the file should be saved as.
     * @param byteArray The byte array of the contents that will be saved.
     * @param saveCallback {@link FileSaveCallback} to be called in response to the status of the save operation.
     */
    public static void saveWithDownloadWarning(final Activity context, final String fileName,
                                               final String extension, final byte[] byteArray,
                                               final FileSaveCallback saveCallback) {
        // The warning is shown only while DeviceStorage.isBiometricEnabled() is false and the
        // activity can host a DialogFragment. Otherwise the picker opens directly.
        if (!DeviceStorage.isBiometricEnabled() && context instanceof FragmentActivity) {
            String message = context.getString(R.string.wp_file_download_warning_message,
                    MyChartManager.getApplicationName(context));
            AlertUtil.AlertDialogFragment alertFragment = AlertUtil.makeAlertFragment(context,
                    SessionManager.getServer(),
                    "",
                    message,
                    Boolean.TRUE
            );
            alertFragment.addPositiveButton(
                    context.getString(R.string.wp_generic_yes),
                    (dialog, which) -> onSaveConfirmed(context, fileName, extension, byteArray, saveCallback, dialog, which)
            );
            alertFragment.addNegativeButton(
                    context.getString(R.string.wp_generic_no),
                    (dialog, which) -> onSaveDenied(saveCallback, dialog, which)
            );
            alertFragment.addNeutralButton(
                    context.getString(R.string.wp_file_download_warning_dont_warn_again),
                    (dialog, which) -> onDontWarnAgainClicked(context, fileName, extension, byteArray, saveCallback, dialog, which)
            );
            // Backing out of the dialog reports onCancelled, the same as "No".
            alertFragment.addCancelListener((dialog) -> onSaveDismissed(saveCallback, dialog));
            // Showing the fragment needs a FragmentActivity, which is why the instanceof check
            // guards this branch.
            alertFragment.show(((FragmentActivity)context).getSupportFragmentManager(), null);
        } else {
            launchCreateDocument(context, fileName, extension, byteArray, saveCallback);
        }
    }

    /**
     * Called when the user clicks "Yes" to save the file.
     *
     * @param activity The activity that this is called from
     * @param fileName The filename that the file will have when saved to disk. This should not include an extension.
     * @param extension The extension that the file should be saved as.
     * @param byteArray The byte array of the contents that will be saved.
     * @param saveCallback {@link FileSaveCallback} to be called in response to the status of the save operation.
     * @param dialog  - Unused, but used to let the method be used in a button click
     * @param which   - Unused, but used to let the method be used in a button click
     */
    public static void onSaveConfirmed(Activity activity, String fileName, String extension, byte[] byteArray,
                                       FileSaveCallback saveCallback, DialogInterface dialog, int which) {
        launchCreateDocument(activity, fileName, extension, byteArray, saveCallback);
    }

    /**
     * Called when the user clicks "Don't warn me again" to save the file.
     *
     * @param activity The activity that this is called from
     * @param fileName The filename that the file will have when saved to disk. This should not include an extension.
     * @param extension The extension that the file should be saved as.
     * @param byteArray The byte array of the contents that will be saved.
     * @param saveCallback {@link FileSaveCallback} to be called in response to the status of the save operation.
     * @param dialog  - Unused, but used to let the method be used in a button click
     * @param which   - Unused, but used to let the method be used in a button click
     */
    public static void onDontWarnAgainClicked(Activity activity, String fileName, String extension, byte[] byteArray,
                                              FileSaveCallback saveCallback, DialogInterface dialog, int which) {
        // Sets the flag read by saveWithDownloadWarning before launching, so every later save
        // skips the warning.
        DeviceStorage.setBiometricEnabled(Boolean.TRUE);
        launchCreateDocument(activity, fileName, extension, byteArray, saveCallback);
    }

    /**
     * Prompts the user for the storage permission and saves the given file once the permission is granted.
     *
     * @param context The {@link MyChartActivity} this will be called from.
     * @param fileName The filename that the file will have when saved to disk. This should not include an extension.
     * @param extension The extension that the file should be saved as.
     * @param byteArray The byte array of the contents that will be saved.
     * @param saveCallback {@link FileSaveCallback} to be called in response to the status of the save operation.
     */
    public static void requestStoragePermissionAndSave(final MyChartActivity context, final String fileName, final String extension,
                                                       final byte[] byteArray, final FileSaveCallback saveCallback) {
        // Only a grant continues to the save. After denial or a rationale outcome, saveCallback
        // receives no call.
        PermissionUtil.requestPermissionsSimple(context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PermissionUtil.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN,
                R.string.wp_storage_permission_error_title, R.string.wp_storage_permission_error_message,
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        saveFileAfterPermission(context, fileName, extension, byteArray, saveCallback);
                    }

                    @Override
                    public void onPermissionDenied() {
                    }

                    @Override
                    public void onRationaleAccepted() {
                    }

                    @Override
                    public void onRationaleDismissed() {
                    }
                }
        );
    }

    /**
     * Called when the user clicks "No" to save the file.
     *
     * @param saveCallback {@link FileSaveCallback} to be called in response to the status of the save operation.
     * @param dialog       - Unused, but used to let the method be used in a button click
     * @param which        - Unused, but used to let the method be used in a button click
     */
    public static void onSaveDenied(FileSaveCallback saveCallback, DialogInterface dialog, int which) {
        // "No" and dismissing the dialog both report onCancelled.
        saveCallback.onCancelled();
    }

    /**
     * Called when the user dismisses the save warning dialog.
     *
     * @param saveCallback {@link FileSaveCallback} to be called in response to the status of the save operation.
     * @param dialog       - Unused, but used to let the method be used in a button click
     */
    public static void onSaveDismissed(FileSaveCallback saveCallback, DialogInterface dialog) {
        saveCallback.onCancelled();
    }

    /**
     * Callback interface to be called when trying to save a file to the disk.
     */
    public interface FileSaveCallback {
        /**
         * Called when the File Saving process has been cancelled (the user clicked "No" or did not respond
         * to a confirmation for saving the file).
         */
        void onCancelled();

        /**
         * Called when there was some part of the File Saving process that failed.
         */
        void onFailure();

        /**
         * Called when a file was successfully saved to the disk.
         */
        void onSuccess();
    }

    /**
     * Clears all temporary files created by the wrapper
     *
     * @param context The Context where this is being cleared from
     */
    public static void clearTempFiles(Context context) {
        // Clears two locations: "temp" under the external files directory and ExternalFile's
        // TEMPORARY directory. Only direct children are deleted, and delete fails for non-empty
        // subdirectories. Results are ignored.
        File tempDirectory = getTempDirectory(context);
        if (tempDirectory != null) {
            File[] tempFiles = tempDirectory.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read.
            if (tempFiles != null) {
                for (File file : tempFiles) {
                    file.delete();
                }
            }
        }

        File appTempDirectory = ExternalFile.getStorageDirectory(context, ExternalFile.FileType.TEMPORARY);
        if (appTempDirectory != null) {
            File[] tempFiles = appTempDirectory.listFiles();
            if (tempFiles != null) {
                for (File file: tempFiles) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Gets the temporary directory for files that need to be displayed
     *
     * @return The File representation of the Temp directory, null if one cannot be found
     */
    public static File getTempDirectory(Context context) {
        String path = getTempDirectoryPath(context);
        // ensureDirectory creates the directory as a side effect.
        return (path != null) ? ensureDirectory(path) : null;
    }


    /**
     * Gets the external files path for the application.
     * @param context The context to access external files for.
     * @return The external files path, null if it cannot be accessed.
     */
    public static String getExternalFilesPath(Context context) {
        String externalFilesPath = null;
        // A null type asks for the app's root external files directory. This is null when shared
        // storage is unavailable.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            externalFilesPath = externalFilesDir.getPath();
        }
        return externalFilesPath;
    }
}
