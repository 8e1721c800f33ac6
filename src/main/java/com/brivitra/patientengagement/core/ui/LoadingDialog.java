package com.brivitra.patientengagement.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * A loading dialog with an optional message and optional positive and negative buttons.
 */
public class LoadingDialog extends DialogFragment {

    /**
     * Callbacks for the dialog's lifecycle and buttons. An activity that implements this is picked
     * up automatically in onAttach.
     */
    public interface LoadingDialogListener {

        /**
         * Method to override when dealing with a previously showing dialog that was dismissed.
         */
        void onDialogDismiss();

        /**
         * Method to override when dealing with a previously showing dialog that was canceled.
         */
        void onDialogCanceled();

        /**
         * Method to override when dealing with a previously showing dialog that had the negative button clicked.
         */
        void onNegativeDialogClicked();

        /**
         * Method to override when dealing with a previously showing dialog that had the positive button clicked.
         */
        void onPositiveDialogClicked();

    }

    //The listener for this class
    private LoadingDialogListener _listener;

    //Keys
    private static String KEY_CANCEL = "LoadingDialog$Cancel";
    private static String KEY_MESSAGE = "LoadingDialog$Message";
    private static String KEY_NEGATIVE = "LoadingDialog$Negative";
    private static String KEY_POSITIVE = "LoadingDialog$Positive";
    /**
     * The one tag used to show, find and dismiss, so each FragmentManager tracks at most one
     * loading dialog through these static helpers.
     */
    private static String LOADING_TAG = "LoadingDialog$Tag";

    //============================================
    // ---- Creation methods ----
    //============================================

    /**
     * Gets an instance of the loading dialog fragment.
     *
     * @param cancelOnTouchOutside Boolean parameter which indicates if the dialog can be canceled.
     * @param message              String message to show in the progress dialog (null or white space excluded it from rendering).
     * @param positiveButtonText   String text for the positive button (null or white space excluded it from rendering).
     * @param negativeButtonText   String text for the negative button (null or white space excluded it from rendering).
     * @return LoadingDialog
     */
    public static LoadingDialog getInstance(boolean cancelOnTouchOutside, String message, String positiveButtonText, String negativeButtonText) {
        LoadingDialog loadingDialog = new LoadingDialog();

        // Settings go into the arguments rather than fields so they survive the fragment being
        // recreated. Blank strings leave their key out entirely.
        Bundle args = new Bundle();
        args.putBoolean(KEY_CANCEL, cancelOnTouchOutside);
        if (!StringUtils.isNullOrWhiteSpace(message)) {
            args.putString(KEY_MESSAGE, message);
        }

        if (!StringUtils.isNullOrWhiteSpace(positiveButtonText)) {
            args.putString(KEY_POSITIVE, positiveButtonText);
        }

        if (!StringUtils.isNullOrWhiteSpace(negativeButtonText)) {
            args.putString(KEY_NEGATIVE, negativeButtonText);
        }

        loadingDialog.setArguments(args);
        return loadingDialog;
    }

    /**
     * Not cancelable, with no message and no buttons: just the spinner.
     */
    public static LoadingDialog getDefaultLoadingInstance() {
        return LoadingDialog.getInstance(false, null, null, null);
    }

    /**
     * The listener is captured now. A null listener makes cancel and dismiss silent.
     */
    private void setListenerMethods(Dialog dialog, final LoadingDialogListener listener) {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoadingDialog.this.onCancel(dialog);
                if (listener != null) {
                    listener.onDialogCanceled();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LoadingDialog.this.onDismiss(dialog);
                if (listener != null) {
                    listener.onDialogDismiss();
                }
            }
        });
    }

    /**
     * Held only in a field, not in the arguments, so after recreation only an activity
     * implementing the interface (through onAttach) will receive callbacks.
     */
    private void setListener(LoadingDialogListener listener) {
        this._listener = listener;
    }

    //============================================
    // ---- Life Cycle Methods ----
    //============================================

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This runs once show() commits, which is after setListener, so an activity implementing
        // the interface replaces any listener passed to the show methods.
        if (context instanceof LoadingDialogListener) {
            this._listener = (LoadingDialogListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs an attached activity for both the builder and the inflater.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // No parent here because the AlertDialog hosts the view through setView.
        View dialogView = inflater.inflate(R.layout.wp_loading_dialog, null);

        //Logic for setting the message or hiding it.
        TextView messageView = (TextView) dialogView.findViewById(R.id.wp_loading_message);
        // Assumes arguments are present, as getInstance always sets them. The blank check is
        // repeated here even though getInstance already filters.
        if (getArguments().containsKey(KEY_MESSAGE) && !StringUtils.isNullOrWhiteSpace(getArguments().getString(KEY_MESSAGE))) {
            messageView.setText(getArguments().getString(KEY_MESSAGE));
        } else {
            messageView.setVisibility(View.GONE);
        }

        android.widget.ProgressBar progressBar = (android.widget.ProgressBar) dialogView.findViewById(R.id.Loading_Progress);
        // No progress value is ever set; the spinner only signals ongoing work.
        progressBar.setIndeterminate(true);

        builder.setView(dialogView);

        if (getArguments().containsKey(KEY_POSITIVE) && !StringUtils.isNullOrWhiteSpace(getArguments().getString(KEY_POSITIVE))) {
            // AlertDialog dismisses itself after a button click, so onDialogDismiss follows this
            // callback.
            builder.setPositiveButton(getArguments().getString(KEY_POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (_listener != null) {
                        _listener.onPositiveDialogClicked();
                    }
                }
            });
        }

        if (getArguments().containsKey(KEY_NEGATIVE) && !StringUtils.isNullOrWhiteSpace(getArguments().getString(KEY_NEGATIVE))) {
            builder.setNegativeButton(getArguments().getString(KEY_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (_listener != null) {
                        _listener.onNegativeDialogClicked();
                    }
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();

        // Uses the listener as it is at this point; a later setListener does not reach the cancel
        // and dismiss callbacks.
        setListenerMethods(dialog, this._listener);

        //Only allow canceling when requested in the arguments.
        if (getArguments() == null || !getArguments().containsKey(KEY_CANCEL) || !getArguments().getBoolean(KEY_CANCEL)) {
            // Missing arguments or a missing key count as not cancelable, which also blocks the
            // back button.
            setCancelable(false);
        }
        else {
            setCancelable(true);
        }

        // Whatever the flag says, a touch outside never cancels; when cancelable, only back does.
        dialog.setCanceledOnTouchOutside(false);

    }

    //============================================
    // ---- Static Loading Dialog Methods ----
    //============================================

    /**
     * Checks if a loading dialog is showing.
     *
     * @param fragmentManager the FragmentManager used to show the loading dialog.
     *
     * @return True if a loading dialog is showing. False otherwise.
     */
    public static boolean isShowing(FragmentManager fragmentManager) {
        // The presence of a fragment under the tag is taken as showing; the dialog window itself
        // is not inspected.
        LoadingDialog existingDialog = (LoadingDialog) fragmentManager.findFragmentByTag(LOADING_TAG);
        if (existingDialog != null) {
            return true;
        }
        return false;
    }

    /**
     * Shows a loading dialog and causes an existing one to be dismissed
     *
     * @param cancelOnTouchOutside Boolean parameter which indicates if the dialog can be canceled.
     * @param message              String message to show in the progress dialog (null or white space excluded it from rendering).
     * @param positiveButtonText   String text for the positive button (null or white space excluded it from rendering).
     * @param negativeButtonText   String text for the negative button (null or white space excluded it from rendering).
     * @param fragmentManager the FragmentManager used to show the loading dialog.
     * @param listener             LoadingDialogListener instance to call into (can be null).
     *
     */
    public static void showLoadingDialog(boolean cancelOnTouchOutside, String message, String positiveButtonText, String negativeButtonText,
                                         FragmentManager fragmentManager, LoadingDialogListener listener) {
        // Clears any earlier dialog first so the tag refers to the new one.
        dismissLoadingDialog(fragmentManager);
        LoadingDialog loadingDialog = LoadingDialog.getInstance(cancelOnTouchOutside, message, positiveButtonText, negativeButtonText);
        loadingDialog.setListener(listener);
        loadingDialog.show(fragmentManager, LOADING_TAG);
    }

    /**
     * Shows a default looking loading dialog and causes an existing one to be dismissed
     *
     * @param activity the Fragment whose FragmentManager is used to show the loading dialog.
     */
    public static void showLoadingIndicator(Fragment activity) {
        // No listener is passed here, so only an activity implementing the interface gets
        // callbacks.
        dismissLoadingIndicator(activity);
        LoadingDialog loadingDialog = LoadingDialog.getDefaultLoadingInstance();
        // Uses the FragmentManager that holds the given fragment, not its child manager.
        loadingDialog.show(activity.getFragmentManager(), LOADING_TAG);
    }

    /**
     * Shows a default looking loading dialog and causes an existing one to be dismissed
     *
     * @param fragmentManager the FragmentManager used to show the loading dialog.
     * @param listener        LoadingDialogListener instance to call into (can be null).
     */
    public static void showLoadingIndicator(FragmentManager fragmentManager, LoadingDialogListener listener) {
        dismissLoadingIndicator(fragmentManager);
        LoadingDialog loadingDialog = LoadingDialog.getDefaultLoadingInstance();
        loadingDialog.setListener(listener);
        loadingDialog.show(fragmentManager, LOADING_TAG);
    }

    /**
     * Dismisses the current progress dialog if one exists
     *
     * @param fragmentManager the FragmentManager used to find/dismiss the loading dialog.
     */
    public static void dismissLoadingDialog(FragmentManager fragmentManager) {
        // Only the dialog under the tag is touched. Doing nothing when none exists is the expected
        // case.
        LoadingDialog existingDialog = (LoadingDialog) fragmentManager.findFragmentByTag(LOADING_TAG);
        if (existingDialog != null) {
            existingDialog.dismiss();
        }
    }

    /**
     * Dismisses the current progress dialog if one exists
     *
     * @param activity the Fragment whose FragmentManager is used to find/dismiss the loading dialog.
     */
    public static void dismissLoadingIndicator(Fragment activity) {
        dismissLoadingIndicator(activity.getFragmentManager());
    }

    /**
     * Dismisses the current progress dialog if one exists
     *
     * @param fragmentManager the FragmentManager used to find/dismiss the loading dialog.
     */
    public static void dismissLoadingIndicator(FragmentManager fragmentManager) {
        // Same behavior as dismissLoadingDialog.
        LoadingDialog existingDialog = (LoadingDialog) fragmentManager.findFragmentByTag(LOADING_TAG);
        if (existingDialog != null) {
            existingDialog.dismiss();
        }
    }
}
