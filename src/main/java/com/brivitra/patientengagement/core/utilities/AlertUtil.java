/*
 * Builds alert dialogs as DialogFragments tinted with an organization's color. The
 * makeAlertFragment overloads narrow an organization context to its organization and then to its
 * theme. They store the title, message, cancelability and the theme's tint on a new fragment.
 * Callers then add buttons and a cancel listener before showing it. onCreateDialog turns the
 * stored fields into an AlertDialog and tints its buttons once it is shown. Without a theme or a
 * context, the platform's button colors are used.
 */
package com.brivitra.patientengagement.core.utilities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;

/**
 * Makes alert dialogs as fragments, with buttons in the organization's tint color.
 */
public class AlertUtil {
    private AlertUtil() {
    }

    public static AlertDialogFragment makeAlertFragment(Context context, OrganizationContext organizationContext, String title, String message, boolean cancelable) {
        // A null context or organization passes a null theme down the chain, which gives an
        // untinted dialog.
        IPEOrganization organization = organizationContext != null ? organizationContext.getOrganization() : null;
        return makeAlertFragment(context, organization, title, message, cancelable);
    }

    public static AlertDialogFragment makeAlertFragment(Context context, IPEOrganization organization, String title, String message, boolean cancelable) {
        return makeAlertFragment(context, organization != null ? organization.getTheme() : null, title, message, cancelable);
    }

    public static AlertDialogFragment makeAlertFragment(Context context, IPETheme theme, String title, String message, boolean cancelable) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment._title = title;
        fragment._message = message;
        // An Integer, so null means no tint; the color is resolved here once, not when the dialog
        // is built.
        fragment._buttonColor = theme != null && context != null ? theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR) : null;
        // When cancelable is false, back and outside taps do not dismiss the dialog, and the
        // cancel listener is never called.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    /**
     * An alert dialog with a title, a message and up to three buttons. It is retained, so its
     * listeners survive a configuration change.
     */
    public static class AlertDialogFragment extends DialogFragment {
        /**
         * These are plain instance fields, not fragment arguments; only the retained instance
         * keeps them when the fragment is recreated.
         */
        private String _title;
        private String _message;
        private Integer _buttonColor;
        private String _positiveText;
        private DialogInterface.OnClickListener _positiveListener;
        private String _negativeText;
        private DialogInterface.OnClickListener _negativeListener;
        private String _neutralText;
        private DialogInterface.OnClickListener _neutralListener;
        private DialogInterface.OnCancelListener _cancelListener;

        public AlertDialogFragment() {
            // Retaining keeps this instance, with its text and listeners, across a configuration
            // change. A fragment rebuilt by the system through this constructor would have every
            // field null.
            setRetainInstance(true);
        }

        /**
         * Calling an add method again replaces that button's text and listener, so there is at
         * most one button of each kind.
         */
        public void addPositiveButton(String text, DialogInterface.OnClickListener listener) {
            _positiveText = text;
            _positiveListener = listener;
        }

        public void addNegativeButton(String text, DialogInterface.OnClickListener listener) {
            _negativeText = text;
            _negativeListener = listener;
        }

        public void addNeutralButton(String text, DialogInterface.OnClickListener listener) {
            _neutralText = text;
            _neutralListener = listener;
        }

        /**
         * Adds an OK button as the positive button.
         */
        public void addOKButton(Context context, DialogInterface.OnClickListener listener) {
            addPositiveButton(context.getString(R.string.wp_generic_ok), listener);
        }

        public void addCancelListener(DialogInterface.OnCancelListener listener) {
            _cancelListener = listener;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            // A null or empty title shows no title area; the message is passed through unchanged.
            if (!StringUtils.isNullOrEmpty(_title)) {
                builder.setTitle(_title);
            }
            builder.setMessage(_message);
            // A button appears only when its text is non-null; with a null listener, a tap just
            // dismisses the dialog.
            if (_positiveText != null) {
                builder.setPositiveButton(_positiveText, _positiveListener);
            }
            if (_negativeText != null) {
                builder.setNegativeButton(_negativeText, _negativeListener);
            }
            if (_neutralText != null) {
                builder.setNeutralButton(_neutralText, _neutralListener);
            }
            final AlertDialog dialog = builder.create();
            if (_buttonColor != null) {
                // AlertDialog buttons are not available until the dialog is shown, so the tint is
                // applied in the show listener rather than after create.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
                        for (int which : buttons) {
                            // Guards against a null button for any of the three kinds.
                            if (dialog.getButton(which) != null) {
                                dialog.getButton(which).setTextColor(_buttonColor);
                            }
                        }
                    }
                });
            }
            return dialog;
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            // Runs when the dialog is cancelled by back or an outside tap; a button tap dismisses
            // it without calling onCancel.
            super.onCancel(dialog);
            if (_cancelListener != null) {
                _cancelListener.onCancel(dialog);
            }
        }
    }
}
