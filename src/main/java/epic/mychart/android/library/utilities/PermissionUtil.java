package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.StringRes;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import app.dialogs.DialogHelper;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * PermissionUtil is a utility class used to handle requesting permissions at runtime.
 */
public final class PermissionUtil {

    /**
     * Callback used to provide feedback that the permissions were granted or denied
     */
    public interface PermissionCallback {

        /**
         * Called when all the permissions have been granted
         */
        void onPermissionsGranted();

        /**
         * Called when a permission has been denied
         */
        void onPermissionDenied();

        /**
         * Called when the user accepted the dialog without being sent to the settings
         */
        void onRationaleAccepted();

        /**
         * Called when the dialog was dismissed
         */
        void onRationaleDismissed();
    }

    /**
     * Enum class to define the denied permission behaviors
     */
    public enum DeniedPermissionBehaviorEnum {
        /**
         * Never show an error if a permission is denied
         */
        NEVER_SHOW_ERROR,
        /**
         * Show the settings prompt only when the permission was denied with "never ask again"
         */
        SHOW_IF_NEVER_ASK_AGAIN,
        /**
         * Shows the settings prompt that a permission has been denied, and can be changed in settings
         */
        ALWAYS_SHOW_ERROR
    }

    /**
     * Second denial path, kept separate so SHOW_IF_NEVER_ASK_AGAIN can offer the settings prompt
     * only on this path and not on a plain denial.
     */
    public interface DeniedPermissionCallback extends PermissionCallback {
        /**
         * Callback when the permission is denied and we show a settings dialog
         */
        void onPermissionDeniedWithSettings();
    }


    /**
     * Gets if the permission is granted to the app
     *
     * @param ctx        The application context
     * @param permission The permission to check
     * @return If the permission is granted to the app
     */
    public static boolean isPermissionGranted(Context ctx, String permission) {
        // Any result other than PERMISSION_GRANTED counts as not granted.
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(ctx, permission);
    }

    /**
     * Requests the permissions specified.
     *
     * @param context                    The {@link MyChartActivity} context for finding the resources and showing dialogs
     * @param permissions                The permissions to request
     * @param rationaleTitle             The rationale message title (0 to not show rationale)
     * @param rationaleMessage           The rationale message body
     * @param deniedPermissionBehavior   What to do when the permission is denied
     * @param permissionDeniedTitle      The title of the denied permission message
     * @param permissionDeniedMessage    The body of the denied permission message
     * @param permissionsButtonText      The text for the positive button in the dialog used to show the rationale and request settings permissions
     * @param neverminButtonText         The text for the negative button in the dialog used to show the rationale and request settings permissions
     * @param callback                   The callback used to signify a permission has been granted or denied, or the rationale has been shown to the user and approved or denied
     */
    public static void requestPermissions(final MyChartActivity context, final String[] permissions, final @StringRes int rationaleTitle, final @StringRes int rationaleMessage,
                                          final DeniedPermissionBehaviorEnum deniedPermissionBehavior, final @StringRes int permissionDeniedTitle, final @StringRes int permissionDeniedMessage,
                                          final @StringRes int permissionsButtonText, final @StringRes int neverminButtonText, final PermissionCallback callback) {
        // Only permissions not yet granted are collected, and the system request later uses this
        // reduced list.
        final List<String> perms = new ArrayList<>();
        for (String perm : permissions) {
            if (!isPermissionGranted(context, perm)) {
                perms.add(perm);
            }
        }
        // Covers an empty permissions array as well as all permissions already granted. Success is
        // reported synchronously, with no dialog and no system request.
        if (perms.size() == 0) {
            callback.onPermissionsGranted();
            return;
        }
        final String[] permsArray = perms.toArray(new String[perms.size()]);
        // Wraps the caller's callback so a denial can first go through the denied-permission
        // dialog. onRationaleAccepted is dropped here on purpose, and the settings dialog reports
        // straight to the caller's callback instead.
        final DeniedPermissionCallback deniedPermissionCallback = new DeniedPermissionCallback() {
            @Override
            public void onRationaleAccepted() { /* Intentionally blank */ }

            @Override
            public void onRationaleDismissed() {
                callback.onRationaleDismissed();
            }

            @Override
            public void onPermissionDenied() {
                // A denied-permission dialog needs a title or a message resource, where 0 means
                // none. Only ALWAYS_SHOW_ERROR shows it on a plain denial. With openSettings
                // false, its positive button reports onRationaleAccepted to the caller.
                if (permissionDeniedTitle != 0 || permissionDeniedMessage != 0) {
                    if (deniedPermissionBehavior == DeniedPermissionBehaviorEnum.ALWAYS_SHOW_ERROR) {
                        showPermissionDialog(context, permissionDeniedTitle, permissionDeniedMessage, permissionsButtonText, neverminButtonText, false, callback);
                        return;
                    }
                }
                callback.onPermissionDenied();
            }

            @Override
            public void onPermissionDeniedWithSettings() {
                // Both ALWAYS_SHOW_ERROR and SHOW_IF_NEVER_ASK_AGAIN show the dialog on this path.
                // openSettings is true, so the positive button opens the app's settings page.
                // NEVER_SHOW_ERROR, or no title and no message, falls through to a plain denial.
                if (permissionDeniedTitle != 0 || permissionDeniedMessage != 0) {
                    if (deniedPermissionBehavior == DeniedPermissionBehaviorEnum.ALWAYS_SHOW_ERROR || deniedPermissionBehavior == DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN) {
                        showPermissionDialog(context, permissionDeniedTitle, permissionDeniedMessage, permissionsButtonText, neverminButtonText, true, callback);
                        return;
                    }
                }
                callback.onPermissionDenied();
            }

            @Override
            public void onPermissionsGranted() {
                callback.onPermissionsGranted();
            }
        };
        // The rationale check uses the full permissions array, including permissions that are
        // already granted. One permission that wants a rationale is enough to show the dialog.
        if (rationaleTitle != 0 || rationaleMessage != 0) {
            if (shouldShowRationale(context, permissions)) {
                DialogHelper.showConfirmDialog(context, rationaleTitle, rationaleMessage, permissionsButtonText, neverminButtonText, new DialogHelper.DialogCallbacks() {
                    @Override
                    public void onPositiveClick(android.content.DialogInterface dialog, int which) {
                        // The request runs through the wrapper, so a denial after the rationale
                        // still follows deniedPermissionBehavior.
                        context.requestPermissionsWithCallback(permsArray, deniedPermissionCallback);
                    }

                    @Override
                    public void onNegativeClick(android.content.DialogInterface dialog, int which) {
                        // Declining the rationale reports a denial directly, and no
                        // denied-permission dialog is shown.
                        callback.onPermissionDenied();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onRationaleDismissed();
                    }
                });
                // Without this return the permissions would be requested twice: once now and once
                // from the dialog's positive button.
                return;
            }
        }
        // Reached when no rationale is configured or none is needed.
        context.requestPermissionsWithCallback(permsArray, deniedPermissionCallback);
    }

    /**
     * Requests the permissions specified.
     *
     * @param context                    The {@link MyChartActivity} context for finding the resources and showing dialogs
     * @param permissions                The permissions to request
     * @param permissionRationaleTitle   The rationale message title (0 to not show rationale)
     * @param permissionRationaleMessage The rationale message body
     * @param deniedPermissionBehavior   What to do when the permission is denied
     * @param permissionDeniedTitle      The title of the denied permission message
     * @param permissionDeniedMessage    The body of the denied permission message
     * @param callback                   The callback used to signify a permission has been granted or denied, or the rationale has been shown to the user and approved or denied
     */
    public static void requestPermissionsWithDefaultText(final MyChartActivity context, final String[] permissions, final @StringRes int permissionRationaleTitle,
                                                         final @StringRes int permissionRationaleMessage, final DeniedPermissionBehaviorEnum deniedPermissionBehavior,
                                                         final @StringRes int permissionDeniedTitle, final @StringRes int permissionDeniedMessage, final PermissionCallback callback) {
        // Same as requestPermissions, using the library's default texts for the positive and
        // negative buttons.
        requestPermissions(context, permissions, permissionRationaleTitle, permissionRationaleMessage, deniedPermissionBehavior, permissionDeniedTitle, permissionDeniedMessage,
                R.string.wp_utils_permission_set_permissions, R.string.wp_utils_permission_nevermind, callback);
    }

    /**
     * Requests the permissions specified.
     *
     * @param context                    The {@link MyChartActivity} context for finding the resources and showing dialogs
     * @param permissions                The permissions to request
     * @param deniedPermissionBehavior   What to do when the permission is denied
     * @param permissionDeniedTitle      The title of the denied permission message
     * @param permissionDeniedMessage    The body of the denied permission message
     * @param callback                   The callback used to signify a permission has been granted or denied, or the rationale has been shown to the user and approved or denied
     */
    public static void requestPermissionsSimple(final MyChartActivity context, final String[] permissions,
                                                final DeniedPermissionBehaviorEnum deniedPermissionBehavior,
                                                final @StringRes int permissionDeniedTitle, final @StringRes int permissionDeniedMessage, final PermissionCallback callback) {
        // Passing 0 for both rationale resources means no rationale dialog is ever shown from this
        // entry point.
        requestPermissionsWithDefaultText(context, permissions, 0, 0, deniedPermissionBehavior, permissionDeniedTitle, permissionDeniedMessage, callback);
    }

    /**
     * Gets if the application should show the rationale for requesting permissions
     *
     * @param context     The {@link MyChartActivity} context for determining which permissions we want to check
     * @param permissions The permissions we are requesting
     * @return If the rationale dialog should be shown
     */
    public static boolean shouldShowRationale(final MyChartActivity context, final String[] permissions) {
        // Returns true as soon as any single permission wants a rationale.
        for (String perm : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a dialog indicating that a permission has been denied, and that the user can change that in settings
     *
     * @param context            The context for displaying the dialog, and starting the intent to the settings
     * @param titleResId         The title of the dialog
     * @param bodyResId          The message of the dialog
     * @param okayButtonText     The text for the positive button
     * @param neverminButtonText The text for the negative button
     * @param openSettings       If the app settings should be opened when the positive button is clicked
     * @param callback           The callback for if the user was taken to the settings or cancelled the dialog
     */
    public static void showSettingsDialog(final Context context,
                                          final @StringRes int titleResId, final @StringRes int bodyResId,
                                          final @StringRes int okayButtonText, final @StringRes int neverminButtonText,
                                          final boolean openSettings, final PermissionCallback callback) {
        DialogHelper.showConfirmDialog(context, titleResId, bodyResId, okayButtonText, neverminButtonText, new DialogHelper.DialogCallbacks() {
            @Override
            public void onPositiveClick(android.content.DialogInterface dialog, int which) {
                // Before leaving for settings, the caller gets onRationaleDismissed. Whether the
                // user then grants the permission is not reported through this callback.
                if (openSettings) {
                    callback.onRationaleDismissed();
                    context.startActivity(createAppSettingsIntent(context));
                } else {
                    callback.onRationaleAccepted();
                }
            }

            @Override
            public void onNegativeClick(android.content.DialogInterface dialog, int which) {
                callback.onPermissionDenied();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onRationaleDismissed();
            }
        });
    }

    /**
     * Basic intent for sending the user to the settings screen for the app
     *
     * @param context The contenxt for the application package
     * @return The intent for the application settings
     */
    public static Intent createAppSettingsIntent(Context context) {
        // Builds a data URI of the form "package:" plus this app's package name, which opens the
        // system details page for this app.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

    /**
     * Shows a dialog indicating that a permission has been denied, and that the user can change that in settings
     *
     * @param context            The context for displaying the dialog, and starting the intent to the settings
     * @param titleResId         The title of the dialog
     * @param bodyResId          The message of the dialog
     * @param okayButtonText     The text for the positive button
     * @param neverminButtonText The text for the negative button
     * @param openSettings       If the app settings should be opened when the positive button is clicked
     * @param callback           The callback for if the user was taken to the settings or cancelled the dialog
     */
    public static void showPermissionDialog(final Context context,
                                            final @StringRes int titleResId, final @StringRes int bodyResId,
                                            final @StringRes int okayButtonText, final @StringRes int neverminButtonText,
                                            final boolean openSettings, final PermissionCallback callback) {
        // Same arguments, passed straight through to showSettingsDialog.
        showSettingsDialog(context, titleResId, bodyResId, okayButtonText, neverminButtonText, openSettings, callback);
    }
}
