package epic.mychart.android.library.appointments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.utilities.UiUtil;

import androidx.core.content.ContextCompat;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.GetVisitGuideResponse;
import epic.mychart.android.library.customobjects.NetworkCallResult;

/**
 * Provides the UI for previsit guide loading.
 */
public class VisitGuideLoadingDialog extends DialogFragment implements AppointmentService.VisitGuideListener {
    /**
     * Number of retries already scheduled after an in-progress response; polling stops and reports
     * failure once this reaches 30.
     */
    public int pollCount = 0;
    /**
     * Takes precedence over the host activity. When null, a successful result goes to the
     * activity, which must implement VisitGuideCallback.
     */
    public VisitGuideCallback listener;

    /**
     * To be implemented by the activity that wants to handle the PVG once loaded. This is
     * meant to handle the callback in context of the activity that calls the dialog.
     */
    public interface VisitGuideCallback {
        /**
         * This is called when the PVG is loaded and the callback is invoked.
         */
        void onResult(GetVisitGuideResponse result);
    }

    public VisitGuideLoadingDialog() {
    }

    /**
     * Create the progress dialog for the Visit Guide.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progress = new ProgressDialog(getActivity(), ProgressDialog.STYLE_SPINNER);
        progress.setTitle(R.string.wp_pvg_loading_title);
        progress.setMessage(getString(R.string.wp_pvg_loading_initialtext));
        // Closes the dialog without delivering a result.
        progress.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.wp_pvg_loading_dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismiss();
            }
        });

        // Every time the dialog is built, including when it is rebuilt, a new fetch starts.
        // Responses come back through the VisitGuideListener callbacks below.
        requestVisitGuide();

        return progress;
    }

    /**
     * Allows the caller to set the callback listener.
     */
    public void setListener(VisitGuideCallback listener) {
        this.listener = listener;
    }

    /**
     * Requests the visit guide from the appointment service.
     */
    public final void requestVisitGuide(){
        AppointmentService.fetchVisitGuide(this);
    }

    /**
     * Handles the response for the visit guide. In Progress requests it again after a short delay.
     * Success hands the result on and closes the dialog; failure shows an error message.
     */
    public final void handleVisitGuideResponse(GetVisitGuideResponse result) {
        // The icon starts with no color filter and is then tinted gray. It is shown only when
        // loading ends in failure, and the loader may return null.
        Drawable canceledIcon = ContextCompat.getDrawable(getContext(), R.drawable.wp_icon_cancel);
        if (canceledIcon != null) {
            canceledIcon.clearColorFilter();
        }
        UiUtil.colorifyDrawable(canceledIcon, Color.GRAY);

        switch (result.getFileStatus()) {
            case SUCCESS:
                if (listener != null) {
                    listener.onResult(result);
                    dismiss();
                } else {
                    // Without a listener, the host activity is cast to the callback. An activity
                    // that does not implement it gets the failure message and icon instead of a
                    // result.
                    try {
                        ((VisitGuideCallback) getActivity()).onResult(result);
                        dismiss();
                    } catch (ClassCastException cce) {
                        showMessage(getString(R.string.wp_pvg_loading_failed));
                        ((ProgressDialog)this.getDialog()).setIndeterminateDrawable(canceledIcon);
                        if (canceledIcon != null) {
                            // Bounds are set to the icon's intrinsic size so the replacement
                            // drawable has a size to draw at.
                            canceledIcon.setBounds(0, 0, canceledIcon.getIntrinsicWidth(), canceledIcon.getIntrinsicHeight());
                        }
                    }
                }
                break;
            case FAILED:
            case INVALID:
                showMessage(getString(R.string.wp_pvg_loading_failed));
                ((ProgressDialog)this.getDialog()).setIndeterminateDrawable(canceledIcon);
                if (canceledIcon != null) {
                    canceledIcon.setBounds(0, 0, canceledIcon.getIntrinsicWidth(), canceledIcon.getIntrinsicHeight());
                }
                break;
            case INPROGRESS:
                // Allows up to 30 retries 300 ms apart, so 31 requests in all and about 9 seconds
                // of waiting before giving up. From the 16th retry on, the message switches to the
                // longer-wait text.
                if (pollCount < 30) {
                    if (pollCount > 15) {
                        showMessage(getString(R.string.wp_pvg_loading_longer));
                    } else {
                        showMessage(getString(R.string.wp_pvg_loading_initialtext));
                    }

                    // Handler() binds to the calling thread's Looper, so responses must arrive on
                    // a thread that has one, such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Counted when the retry actually runs, not when it is scheduled.
                            pollCount++;
                            requestVisitGuide();
                        }
                    }, 300);
                } else {
                    showMessage(getString(R.string.wp_pvg_loading_failed));
                    ((ProgressDialog)this.getDialog()).setIndeterminateDrawable(canceledIcon);
                    if (canceledIcon != null) {
                        canceledIcon.setBounds(0, 0, canceledIcon.getIntrinsicWidth(), canceledIcon.getIntrinsicHeight());
                    }
                }
                break;
        }
    }

    /**
     * Sets the message for the progress dialog.
     */
    public final void showMessage(String string) {
        ((ProgressDialog)this.getDialog()).setMessage(string);
    }

    ///// Callback handlers

    @Override
    public void onVisitGuideLoaded(GetVisitGuideResponse response) {
        handleVisitGuideResponse(response);
    }

    @Override
    public void onVisitGuideError(NetworkCallResult error) {
        // Only the message changes. The spinner stays and no retry is scheduled, so polling ends
        // here.
        showMessage(getString(R.string.wp_pvg_loading_failed));
    }

    ///// Methods

    /**
     * Create a new instance of this dialog
     */
    public static VisitGuideLoadingDialog newInstance() {
        return new VisitGuideLoadingDialog();
    }
}
