package app.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;

/**
 * Dialog which displays a loading indicator with a message.
 */
public class LoadingDialog2 extends AlertDialog.Builder {

    /**
     * Read only inside create(). Changing message or indeterminate afterwards does not affect a
     * dialog that was already built.
     */
    public CharSequence message;
    public boolean indeterminate = true;

    public LoadingDialog2(Context context) {
        super(context, R.style.WP_Compat_Dialog_Light_NoMinWidth);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("InflateParams")
    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();

        LayoutInflater inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View content = inflater.inflate(R.layout.wp_loading_dialog, new FrameLayout(getContext()), false);

        dialog.setView(content);

        TextView text = (TextView) content.findViewById(R.id.wp_loading_message);
        // A null message leaves the text view empty.
        text.setText(message);

        ProgressBar progressBar = (ProgressBar) content.findViewById(R.id.Loading_Progress);
        // Defaults to true, which gives a spinner with no progress value.
        progressBar.setIndeterminate(indeterminate);

        return dialog;
    }

    /**
     * Sets the loading message for the dialog to the string for the given message ID.
     *
     * @param message
     *        the message ID of the loading message
     */
    public LoadingDialog2 setMessage(int message) {
        // The id is resolved right away, so it must be a valid string resource.
        this.message = getContext().getString(message);
        return this;
    }

    /**
     * Sets the loading message for the specified loading dialog to the given message.
     *
     * @param message
     *        the loading message to display
     */
    public LoadingDialog2 setMessage(CharSequence message) {
        this.message = message;
        return this;
    }


    public LoadingDialog2 setIndeterminate2(boolean indeterminate) {
        this.indeterminate = indeterminate;
        return this;
    }
}
