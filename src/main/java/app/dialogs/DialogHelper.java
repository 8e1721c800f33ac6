/*
 * Static helpers that build, show and return AlertDialogs for confirmations and single-button
 * alerts. The overloads that take int resource IDs turn each ID into a string, treating 0 as null,
 * and pass the strings to the matching Text method. The Text methods return null for a null
 * context. They set the title and message only when non-blank, fall back to generic Yes/No or OK
 * labels for blank button text, and wrap the caller's callbacks so a null callbacks object is
 * simply ignored. Every dialog is shown before it is returned, so callers get a live dialog they
 * can dismiss.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;

public final class DialogHelper {

    /**
     * Callbacks for two-button dialogs; the int passed on is the `which` value the platform gives
     * to the button's click listener. AlertDialog buttons also dismiss the dialog, so onDismiss
     * follows either click as well as a cancel.
     */
    public interface DialogCallbacks {
        void onPositiveClick(DialogInterface dialog, int selectedButtonId);
        void onNegativeClick(DialogInterface dialog, int selectedButtonId);
        void onDismiss(DialogInterface dialog);
    }

    /**
     * Callbacks for one-button dialogs, with the same click-then-dismiss order as DialogCallbacks.
     */
    public interface SingleButtonCallbacks {
        void onPositiveClick(DialogInterface dialog, int selectedButtonId);
        void onDismiss(DialogInterface dialog);
    }

    /**
     * Resolves the four resource IDs and shows a cancelable two-button dialog; a 0 ID leaves that
     * part out or lets it take the default label.
     */
    public static AlertDialog showConfirmDialog(Context context,
                                      @StringRes int title,
                                      @StringRes int message,
                                      @StringRes int positive,
                                      @StringRes int negative,
                                      final DialogCallbacks callbacks) {
        if (context == null) {
            return null;
        }

        // A 0 ID becomes null, which the Text method treats as blank.
        String titleStr = (title == 0) ? null : context.getString(title);
        String messageStr = (message == 0) ? null : context.getString(message);
        String positiveStr = (positive == 0) ? null : context.getString(positive);
        String negativeStr = (negative == 0) ? null : context.getString(negative);

        return showConfirmDialogText(context, titleStr, messageStr, positiveStr, negativeStr, callbacks);
    }

    /**
     * Same as showConfirmDialog, except the caller chooses whether back or an outside tap can
     * cancel the dialog.
     */
    public static AlertDialog showCancelableConfirmDialog(Context context,
                                                @StringRes int title,
                                                @StringRes int message,
                                                @StringRes int positive,
                                                @StringRes int negative,
                                                boolean cancelable,
                                                DialogCallbacks callbacks) {
        if (context == null) {
            return null;
        }

        String titleStr = title == 0 ? null : context.getString(title);
        String messageStr = message == 0 ? null : context.getString(message);
        String positiveStr = positive == 0 ? null : context.getString(positive);
        String negativeStr = negative == 0 ? null : context.getString(negative);

        return showCancelableConfirmDialogText(context, titleStr, messageStr, positiveStr, negativeStr, cancelable, callbacks);
    }

    /**
     * Shows a title and message with the default OK button and no callbacks.
     */
    public static void showInfoDialog(Context context, @StringRes int title, @StringRes int message) {
        showInfoDialogText(context, context.getString(title), context.getString(message));
    }

    public static void showInfoDialogText(Context context, String title, String message) {
        showAlertDialogText(context, title, message, null, null);
    }

    /**
     * Resolves the IDs (0 becomes null) and shows a dialog with one button labelled buttonText, or
     * OK when that is 0.
     */
    public static AlertDialog showAlertDialog(Context context,
                                    @StringRes int title,
                                    @StringRes int message,
                                    @StringRes int buttonText,
                                    SingleButtonCallbacks callbacks) {
        if (context == null) {
            return null;
        }

        String titleStr = title == 0 ? null : context.getString(title);
        String messageStr = message == 0 ? null : context.getString(message);
        String buttonTextStr = buttonText == 0 ? null : context.getString(buttonText);

        return showAlertDialogText(context, titleStr, messageStr, buttonTextStr, callbacks);
    }

    /**
     * Does the work for every two-button confirm. It builds the dialog, then applies cancelable to
     * the created dialog, then shows it.
     */
    public static AlertDialog showCancelableConfirmDialogText(Context context,
                                                    String title,
                                                    String message,
                                                    String positive,
                                                    String negative,
                                                    boolean cancelable,
                                                    final DialogCallbacks callbacks) {
        if (context == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null, empty or whitespace-only title is left off, so no title area is set.
        if (!StringUtils.isNullOrWhiteSpace(title)) {
            builder.setTitle(title);
        }

        if (!StringUtils.isNullOrWhiteSpace(message)) {
            builder.setMessage(message);
        }

        // Non-blank labels are trimmed, so "  Send " becomes "Send"; blank or null labels fall
        // back to the generic yes and no strings.
        String positiveText = !StringUtils.isNullOrWhiteSpace(positive) ? positive.trim() : context.getString(R.string.wp_generic_yes);
        String negativeText = !StringUtils.isNullOrWhiteSpace(negative) ? negative.trim() : context.getString(R.string.wp_generic_no);

        // Each listener checks callbacks for null when it is clicked, so a dialog built with null
        // callbacks still works and just closes.
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callbacks != null) {
                            callbacks.onPositiveClick(dialog, which);
                        }
                    }
                }
        ).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callbacks != null) {
                            callbacks.onNegativeClick(dialog, which);
                        }
                    }
                }
        ).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Runs for any dismissal: after a button click, after a cancel when
                    // cancelable, or when code calls dismiss.
                    public void onDismiss(DialogInterface dialog) {
                        if (callbacks != null) {
                            callbacks.onDismiss(dialog);
                        }
                    }
                }
        );

        AlertDialog dialog = builder.create();
        // With false, the back key and outside taps no longer close the dialog, so only the
        // buttons (or code) dismiss it.
        dialog.setCancelable(cancelable);
        dialog.show();

        return dialog;
    }

    /**
     * Always cancelable.
     */
    public static AlertDialog showConfirmDialogText(Context context,
                                          String title,
                                          String message,
                                          String positive,
                                          String negative,
                                          final DialogCallbacks callbacks) {
        return showCancelableConfirmDialogText(context, title, message, positive, negative, true, callbacks);
    }

    /**
     * Does the work for every one-button dialog. The OK fallback applies when buttonText is null
     * or blank, and a non-blank label is used as given, without trimming.
     */
    public static AlertDialog showAlertDialogText(Context context,
                                        String title,
                                        String message,
                                        String buttonText,
                                        final SingleButtonCallbacks callbacks) {
        if (context == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!StringUtils.isNullOrWhiteSpace(title)) {
            builder.setTitle(title);
        }

        if (!StringUtils.isNullOrWhiteSpace(message)) {
            builder.setMessage(message);
        }

        String buttonTextStr = StringUtils.isNullOrWhiteSpace(buttonText) ? context.getString(R.string.wp_generic_ok) : buttonText;
        builder.setPositiveButton(buttonTextStr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callbacks != null) {
                            callbacks.onPositiveClick(dialog, which);
                        }
                    }
                }
        ).setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (callbacks != null) {
                    callbacks.onDismiss(dialog);
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * Checks context before resolving the ID, because getString needs a context; a null context
     * returns null.
     */
    public static AlertDialog showMessageDialog(Context context, @StringRes int message) {
        return context == null ? null : showMessage(context, context.getString(message));
    }

    /**
     * Message-only dialog with no title, the default OK button and no callbacks.
     */
    public static AlertDialog showMessage(Context context, String message) {
        return showAlertDialogText(context, null, message, null, null);
    }

}
