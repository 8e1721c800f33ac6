/*
 * Wraps an AlertDialog.Builder supplied by the caller in a dialog fragment that is retained across
 * configuration changes, so the same instance keeps its builder and listener through rotation.
 * onCreateDialog builds the dialog from that builder, or falls back to the base dialog when none
 * was set, and stops outside touches from cancelling it. Cancel and dismiss events go first to the
 * optional DialogEventListener, then to the base class. The builder and listener must be set
 * before the dialog is shown.
 */
package epic.mychart.android.library.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Use to create a persistent dialog fragment that is retained across configuration changes.
 */
public class RetainedDialogFragment extends DialogFragment
{
    public AlertDialog.Builder dialogBuilder;
    public DialogEventListener listener;
    public RetainedDialogFragment()
    {
        setRetainInstance(true);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (listener != null)
        {
            listener.onCancel(dialog);
        }
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The builder lives only in memory; it is still present after rotation only because the
        // instance is retained.
        Dialog alertDialog = dialogBuilder != null ? dialogBuilder.create()
                : super.onCreateDialog(savedInstanceState);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @Override
    public void onDestroyView()
    {
        Dialog dialog = getDialog();

        // Keeps a retained dialog from being dismissed when its view is destroyed.
        if (dialog != null && getRetainInstance())
        {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (listener != null)
        {
            listener.onDismiss(dialog);
        }

        super.onDismiss(dialog);
    }

    public static RetainedDialogFragment newInstance()
    {
        return new RetainedDialogFragment();
    }
    public void setDialogBuilder(AlertDialog.Builder dialogBuilder)
    {
        this.dialogBuilder = dialogBuilder;
    }
    public void setDismissListener(DialogEventListener listener)
    {
        this.listener = listener;
    }

    public interface DialogEventListener
    {
        void onDismiss(DialogInterface dialog);
        void onCancel(DialogInterface dialog);
    }
}
