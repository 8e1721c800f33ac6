/*
 * Shows a non-cancelable yes/no confirmation before either launching another app for a URI or
 * downloading a file. newInstance stores the action, target URI and file arguments in the fragment
 * arguments. onCreate restores those values and adopts the target fragment as the listener when it
 * implements Listener. onCreateDialog then picks the message and button labels from the action. A
 * button click is forwarded to the listener, or the dialog is simply dismissed when no listener is
 * set.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;

public class ExternalJumpDialogFragment extends DialogFragment {

    /**
     * These keys are used for the fragment arguments and are also looked up in savedInstanceState.
     */
    private static final String ACTION_KEY = "ExternalJumpDialogFragment.ACTION_KEY";
    private static final String TARGET_URI_KEY = "ExternalJumpDialogFragment.TARGET_URI_KEY";
    private static final String FILE_ARGS_KEY = "ExternalJumpDialogFragment.FILE_ARGS_KEY";

    /**
     * Each action is stored in the Bundle as its int value and mapped back by fromValue.
     */
    public enum Action {
        LAUNCH_APP(0),
        DOWNLOAD_FILE(1);

        private int value;

        Action(int value) {
            this.value = value;
        }

        /**
         * Any int other than 0 or 1 yields null, which leaves the dialog without a message and
         * with both label ids at 0.
         */
        private static Action fromValue(int value) {
            switch (value) {
                case 0:
                    return LAUNCH_APP;
                case 1:
                    return DOWNLOAD_FILE;
                default:
                    return null;
            }
        }
    }

    public interface Listener {
        void onYesClicked(Action action, Uri targetUri, FileDownloadArgs fileDownloadArgs);
        void onNoClicked(Uri targetUri);
    }

    private Listener _listener;
    private Uri _targetUri;
    private Action _action;
    private FileDownloadArgs _fileDownloadArgs;

    /**
     * The action must be non-null because its value is read; the URI and the file arguments may be
     * null.
     */
    public static ExternalJumpDialogFragment newInstance(Action action, Uri targetUri, FileDownloadArgs fileDownloadArgs) {
        Bundle args = new Bundle();
        args.putInt(ACTION_KEY, action.value);
        args.putParcelable(TARGET_URI_KEY, targetUri);
        args.putParcelable(FILE_ARGS_KEY, fileDownloadArgs);
        ExternalJumpDialogFragment externalJumpDialogFragment = new ExternalJumpDialogFragment();
        externalJumpDialogFragment.setArguments(args);
        return externalJumpDialogFragment;
    }

    /**
     * When a listener exists, closing the dialog is left to the listener; without one, the click
     * only dismisses it.
     */
    private void onYesClick() {
        if (_listener != null) {
            _listener.onYesClicked(_action, _targetUri, _fileDownloadArgs);
        }
        else {
            dismiss();
        }
    }

    private void onNoClick() {
        if (_listener != null) {
            _listener.onNoClicked(_targetUri);
        }
        else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Try to extract objects from the savedInstanceState.
        if (savedInstanceState != null) {
            _action = Action.fromValue(savedInstanceState.getInt(ACTION_KEY));
            _targetUri = savedInstanceState.getParcelable(TARGET_URI_KEY);
            _fileDownloadArgs = savedInstanceState.getParcelable(FILE_ARGS_KEY);
        }

        // The arguments are re-read whenever either value is still null, so a launch action
        // created without file arguments always falls back to the arguments, even after state was
        // restored.
        if ((_targetUri == null || _fileDownloadArgs == null) && getArguments() != null) {
            _action = Action.fromValue(getArguments().getInt(ACTION_KEY));
            _targetUri = getArguments().getParcelable(TARGET_URI_KEY);
            _fileDownloadArgs = getArguments().getParcelable(FILE_ARGS_KEY);
        }

        // A listener passed to setListener afterwards replaces this one.
        if (getTargetFragment() instanceof Listener) {
            _listener = (Listener)getTargetFragment();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //Don't allow this dialog to be canceled
        setCancelable(false);
        int yesTextId = 0;
        int noTextId = 0;
        if (_action != null) {
            switch (_action) {
                case DOWNLOAD_FILE:
                    builder.setMessage(R.string.wp_core_mychartweb_download);
                    yesTextId = R.string.wp_core_mychartweb_download_yes;
                    noTextId = R.string.wp_core_mychartweb_download_no;
                    break;
                // An unexpected action value shares the launch branch; the URI text is formatted
                // into the message only when a URI is present.
                case LAUNCH_APP:
                default:
                    if (_targetUri != null) {
                        String message = getString(R.string.wp_core_mychartweb_opennewapp, _targetUri.toString());
                        builder.setMessage(message);
                    }
                    yesTextId = R.string.wp_core_mychartweb_opennewapp_yes;
                    noTextId = R.string.wp_core_mychartweb_opennewapp_no;
            }
        }
        // The cast selects the DialogInterface.OnClickListener overload for the lambda.
        builder.setPositiveButton(yesTextId, (DialogInterface.OnClickListener) (dialogInterface, i) -> onYesClick());
        builder.setNegativeButton(noTextId, (DialogInterface.OnClickListener) (dialogInterface, i) -> onNoClick());
        return builder.create();
    }

    public void setListener(Listener listener) {
        _listener = listener;
    }

}
