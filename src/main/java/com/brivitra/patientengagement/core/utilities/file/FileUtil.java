/*
 * Lets a screen offer the user ways to attach a file and start the one chosen.
 * fileChooserTypesForAllowedMIMETypes turns a file input's accept types into a set of options. The
 * two getFileChooserTypeSelection methods show these options in a dialog, or start a lone option
 * directly. When a camera option lacks permission, they park it in the static sPendingType and
 * request CAMERA with the type's value as the request code. The caller must pass its permission
 * result to the matching onRequestPermissionsResult method, which resumes or cancels that type.
 * The intent builders then create the camera or picker intent for the chosen type.
 */
package com.brivitra.patientengagement.core.utilities.file;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.UserContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Picking, taking and sharing files for uploads: the type chooser dialog, the camera permission,
 * and the intents of each FileChooserType.
 */
public class FileUtil {
    /**
     * Appended to the package name to form the FileProvider authority, so it must match the
     * provider's declared authority or getUriForFile fails.
     */
    private static final String AUTHORITY_SUFFIX = ".wpfileprovider";
    /**
     * The camera option waiting for its permission result. It is shared by all callers and cleared
     * once a matching result arrives, so only one request can be pending and a newer one
     * overwrites an older one.
     */
    private static FileChooserType sPendingType;

    private FileUtil() {
    }

    /**
     * Folders under the app's external files directory.
     */
    public enum FileType {
        MYCHART_EXTERNAL_TEMPORARY("mycharttemp");

        private final String _childPath;

        FileType(String childPath) {
            _childPath = childPath;
        }

        public String getChildPath() {
            return _childPath;
        }
    }

    /**
     * Deletes the files in the type's folder.
     */
    public static void deleteExternalFiles(Context context, FileType type) {
        File directory = new File(context.getExternalFilesDir(null), type.getChildPath());
        // listFiles returns null when the folder does not exist or cannot be read, which the check
        // below treats as nothing to delete.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only plain files are removed; subfolders are left, and a failed delete is
                // ignored.
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Told which way of picking a file the user chose.
     */
    public interface FileChooserTypeSelectionListener {
        void onUserChoseType(FileChooserType type);

        /**
         * Called when the dialog is dismissed, when there is nothing to offer, or when the camera
         * permission is refused.
         */
        void onUserCanceledTypeSelection();
    }

    /**
     * The authority of the app's FileProvider (res/xml/wp_provider_paths).
     */
    public static String getMyChartAuthority(Context context) {
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    /**
     * The types that fit the accepted MIME types of a file input: images and videos can be taken
     * or chosen; anything else (or no accept types) also allows any file.
     */
    public static Set<FileChooserType> fileChooserTypesForAllowedMIMETypes(String[] mimeTypes) {
        // LinkedHashSet keeps types in the order they are first added, which becomes the order of
        // the dialog's items, and drops duplicates when several accept types map to the same
        // options.
        Set<FileChooserType> types = new LinkedHashSet<>();
        // A missing or empty accept list means any kind of file is accepted.
        boolean any = mimeTypes == null || mimeTypes.length == 0;
        if (mimeTypes != null) {
            for (String mimeType : mimeTypes) {
                String type = mimeType == null ? "" : mimeType.trim().toLowerCase();
                if (type.isEmpty() || type.equals("*/*")) {
                    any = true;
                } else if (type.startsWith("image/")) {
                    types.add(FileChooserType.ImageTaker);
                    types.add(FileChooserType.ImageChooser);
                } else if (type.startsWith("video/")) {
                    types.add(FileChooserType.VideoTaker);
                    types.add(FileChooserType.VideoChooser);
                } else {
                    types.add(FileChooserType.FileChooser);
                }
            }
        }
        // Types already present keep their earlier position when all five are added here.
        if (any) {
            types.add(FileChooserType.ImageTaker);
            types.add(FileChooserType.ImageChooser);
            types.add(FileChooserType.VideoTaker);
            types.add(FileChooserType.VideoChooser);
            types.add(FileChooserType.FileChooser);
        }
        return types;
    }

    /**
     * The fragment is both the dialog's context and its listener. Its permission result must be
     * passed back through onRequestPermissionsResultForFragment, or the parked type is never
     * started.
     */
    public static <T extends Fragment & FileChooserTypeSelectionListener> void getFileChooserTypeSelectionForFragment(final T fragment, Set<FileChooserType> types) {
        chooseType(fragment.getContext(), types, new TypeStarter() {
            @Override
            public void start(FileChooserType type) {
                if (needsCamera(type) && !hasCameraPermission(fragment.getContext())) {
                    sPendingType = type;
                    fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, type.getValue());
                } else {
                    fragment.onUserChoseType(type);
                }
            }
        }, fragment);
    }

    /**
     * Same flow as the fragment version, with the activity as context and listener; its result
     * must come back through onRequestPermissionsResultForActivity.
     */
    public static <T extends Activity & FileChooserTypeSelectionListener> void getFileChooserTypeSelectionForActivity(final T activity, Set<FileChooserType> types) {
        chooseType(activity, types, new TypeStarter() {
            @Override
            public void start(FileChooserType type) {
                if (needsCamera(type) && !hasCameraPermission(activity)) {
                    sPendingType = type;
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, type.getValue());
                } else {
                    activity.onUserChoseType(type);
                }
            }
        }, activity);
    }

    /**
     * permissions is not read; only the request code and grant results decide the outcome.
     */
    public static <T extends Fragment & FileChooserTypeSelectionListener> void onRequestPermissionsResultForFragment(int requestCode, String[] permissions, int[] grantResults, T fragment, UserContext userContext) {
        onPermissionResult(requestCode, grantResults, fragment.getContext(), fragment, userContext);
    }

    public static <T extends Activity & FileChooserTypeSelectionListener> void onRequestPermissionsResultForActivity(int requestCode, String[] permissions, int[] grantResults, T activity, UserContext userContext) {
        onPermissionResult(requestCode, grantResults, activity, activity, userContext);
    }

    /**
     * A new empty image file in the app's cache, as a content URI the camera can write to.
     */
    public static Uri makeTempImageFile(Context context) {
        // createTempFile gives each capture a unique name such as wp_capture_ plus a random part
        // plus .jpg, so captures do not overwrite each other. Null is returned when the file can't
        // be created or the cache folder lies outside the provider's configured paths.
        try {
            File file = File.createTempFile("wp_capture_", ".jpg", context.getCacheDir());
            return FileProvider.getUriForFile(context, getMyChartAuthority(context), file);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    public static Intent getImageTakerIntent(Context context, Uri outputUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // The grant flags let the camera app write to and read the content URI, which it could not
        // reach otherwise.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static Intent getImageChooserIntent(String[] mimeTypes) {
        return getContentIntent("image/*", mimeTypes);
    }

    public static Intent getVideoTakerIntent() {
        // No EXTRA_OUTPUT is set, so the camera app chooses where the recording is saved.
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    public static Intent getVideoChooserIntent(String[] mimeTypes) {
        return getContentIntent("video/*", mimeTypes);
    }

    public static Intent getFileChooserIntent() {
        return getContentIntent("*/*", null);
    }

    private static Intent getContentIntent(String type, String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        // The broad type stays on the intent and the exact accepted types go in EXTRA_MIME_TYPES
        // to narrow the picker; with no list, the broad type alone applies.
        if (mimeTypes != null && mimeTypes.length > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        return intent;
    }

    /**
     * Lets chooseType start a type the same way for fragments and activities.
     */
    private interface TypeStarter {
        void start(FileChooserType type);
    }

    private static void chooseType(Context context, Set<FileChooserType> types, final TypeStarter starter, final FileChooserTypeSelectionListener listener) {
        // Nothing to offer, or no context to show a dialog in, counts as a cancel.
        if (context == null || types == null || types.isEmpty()) {
            listener.onUserCanceledTypeSelection();
            return;
        }
        // A single option is started without showing a dialog.
        if (types.size() == 1) {
            starter.start(types.iterator().next());
            return;
        }
        // Copying the set to a list fixes the order, so the index of a tapped item maps back to
        // its type.
        final List<FileChooserType> options = new ArrayList<>(types);
        CharSequence[] labels = new CharSequence[options.size()];
        for (int i = 0; i < options.size(); i++) {
            labels[i] = context.getString(getLabel(options.get(i)));
        }
        // Tapping an item starts that type; dismissing the dialog by back or an outside touch
        // cancels, since the dialog has no cancel button.
        new AlertDialog.Builder(context)
                .setTitle(R.string.wp_core_filechooser_attachmenttitle)
                .setItems(labels, (dialog, which) -> starter.start(options.get(which)))
                .setOnCancelListener(dialog -> listener.onUserCanceledTypeSelection())
                .show();
    }

    private static int getLabel(FileChooserType type) {
        switch (type) {
            case ImageTaker:
                return R.string.wp_core_filechooser_takenewphoto;
            case ImageChooser:
                return R.string.wp_core_filechooser_choosephoto;
            case VideoTaker:
                return R.string.wp_core_filechooser_takenewvideo;
            case VideoChooser:
                return R.string.wp_core_filechooser_choosevideo;
            // FileChooser shares the generic label with any other value.
            default:
                return R.string.wp_core_filechooser_choosefile;
        }
    }

    private static boolean needsCamera(FileChooserType type) {
        return type == FileChooserType.ImageTaker || type == FileChooserType.VideoTaker;
    }

    private static boolean hasCameraPermission(Context context) {
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Goes on with the type waiting for the camera permission, or tells the user the permission
     * is missing and cancels.
     */
    private static void onPermissionResult(int requestCode, int[] grantResults, Context context, FileChooserTypeSelectionListener listener, UserContext userContext) {
        // The request code was the type's value, so it maps back to the type. Codes from other
        // requests, or results not matching the pending type, are ignored, so the caller can
        // forward every result here.
        FileChooserType type = FileChooserType.fromValue(requestCode);
        if (type == null || type != sPendingType) {
            return;
        }
        // Cleared before the listener runs, so a repeated result cannot start the type twice.
        sPendingType = null;
        // An empty grantResults, as when the request is interrupted, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onUserChoseType(type);
            return;
        }
        // On refusal the listener is told first, and then the user sees a dialog saying the
        // permission is missing.
        listener.onUserCanceledTypeSelection();
        if (context != null) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.wp_core_camera_missing_permissions_title)
                    .setMessage(R.string.wp_core_filechooser_attachmenterror)
                    .setPositiveButton(R.string.wp_generic_ok, null)
                    .show();
        }
    }
}
