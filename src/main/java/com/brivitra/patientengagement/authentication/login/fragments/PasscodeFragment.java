/*
 * Shows a dialog with a digit keypad and logs in through the host application once the passcode is
 * complete. Each digit press appends to a masked field. When the field reaches PASSCODE_LENGTH,
 * the passcode is submitted automatically to tryPasscodeLogin. A status of -1 passes the
 * device-token username and token to the callback, 0 reports that attempts are exhausted, and any
 * other value is shown as the number of tries left. newInstance supplies the tint color and org
 * id. setCallback must be called before a submit, because callback is used without a null check.
 */
package com.brivitra.patientengagement.authentication.login.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.authentication.IAuthenticationComponentHostingApplication;
import com.brivitra.patientengagement.authentication.R;

public class PasscodeFragment extends DialogFragment {

    /**
     * The host implements this to receive the outcome of a passcode login.
     */
    public interface PasscodeCallback {
        void onDeviceTokenLogin(String username, String token);
        void onPasscodeAttemptsExhausted();
    }

    /**
     * Index i holds the button for digit i. The two loops in this class use the array; appendDigit
     * maps each id to its digit explicitly.
     */
    private static final int PASSCODE_BUTTON_IDS[] = new int[] {
            R.id.Passcode_Button0,
            R.id.Passcode_Button1,
            R.id.Passcode_Button2,
            R.id.Passcode_Button3,
            R.id.Passcode_Button4,
            R.id.Passcode_Button5,
            R.id.Passcode_Button6,
            R.id.Passcode_Button7,
            R.id.Passcode_Button8,
            R.id.Passcode_Button9};

    /**
     * This field is static and not final, so it is one value shared by every instance. appendDigit
     * uses it both to cap input and to trigger submission.
     */
    public static int PASSCODE_LENGTH = 4;

    private EditText passcodeText;
    private TextView promptText;

    private PasscodeCallback callback;

    public static PasscodeFragment newInstance(int tintColor, String orgId) {
        PasscodeFragment fragment = new PasscodeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tintColorKey", tintColor);
        bundle.putString("orgId", orgId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Removes the last character. Does nothing on empty text.
     */
    private void deleteLastDigit() {
        String text = passcodeText.getText().toString();
        if(text.length() != 0) {
            passcodeText.setText(text.substring(0, text.length() - 1));
        }
    }

    /**
     * Must run before any click can arrive, because it assigns promptText and passcodeText, which
     * the digit, clear and submit paths all read.
     */
    private void setupViews(View passcodeFragmentView) {
        RelativeLayout passcodeLayout =  (RelativeLayout)passcodeFragmentView.findViewById(R.id.Passcode_Layout);

        promptText = passcodeFragmentView.findViewById(R.id.Passcode_Prompt);
        promptText.setText(R.string.wp_login_passcode_prompt);
        passcodeText = passcodeFragmentView.findViewById(R.id.Passcode_Text);
        ImageButton clearButton = passcodeFragmentView.findViewById(R.id.Passcode_Button_Clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearClicked(PasscodeFragment.this);
            }
        });

        applyTint(passcodeFragmentView, getTintColor());
        promptText.setTextColor(getTintColor());
        passcodeText.setTextColor(getTintColor());
        clearButton.setColorFilter(getTintColor());
        passcodeText.setTextColor(getTintColor());

        // The password variation masks the entered digits on screen.
        passcodeText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        for (int digit = 0; digit < PASSCODE_BUTTON_IDS.length; digit++) {
            passcodeLayout.findViewById(PASSCODE_BUTTON_IDS[digit]).setOnClickListener(this::onDigitClicked);
        }
    }

    private void applyTint(View passcodeFragmentView, int tintColor) {
        passcodeFragmentView.findViewById(R.id.passcode_divider).setBackgroundColor(tintColor);
        for (int buttonId : PASSCODE_BUTTON_IDS) {
            View v = passcodeFragmentView.findViewById(buttonId);
            // Views that are not TextViews are left untinted.
            if(v instanceof TextView) {
                ((TextView) v).setTextColor(tintColor);
            } else if(v instanceof Button) {
                ((Button)v).setTextColor(tintColor);
            }
        }
    }

    public static void onClearClicked(PasscodeFragment passcodeFragment) {
        passcodeFragment.deleteLastDigit();
    }

    /**
     * Example: a status of 2 sets the prompt to the plural string for 2, announces it, and clears
     * the field after 300 ms. If the host application is null, the dialog closes without calling
     * the callback.
     */
    private void submitPasscode(final String passcode) {
        IAuthenticationComponentHostingApplication hostingApplication = IAuthenticationComponentHostingApplication.getInstance();
        if(hostingApplication != null) {
            final int status = hostingApplication.tryPasscodeLogin(getContext(), passcode, getOrgId());
            if(status == -1) {
                // successful login
                callback.onDeviceTokenLogin(hostingApplication.getDeviceTokenLoginUsername(getOrgId()),
                        hostingApplication.getDeviceLoginToken(getOrgId()));
                // On success the callback runs before dismiss. In the exhausted case below the
                // order is reversed.
                dismiss();
            } else {
                // Runs for both failure outcomes, so the field always empties after a wrong
                // passcode.
                clearPasscodeDelayed();
                if(status == 0) {
                    dismiss();
                    callback.onPasscodeAttemptsExhausted();
                } else {
                    // status is passed both as the quantity that selects the plural form and as
                    // the text inserted into it.
                    String wrongPasscodeText = getResources().getQuantityString(R.plurals.wp_login_wrong_passcode_attempts, status, String.valueOf(status));
                    promptText.setText(wrongPasscodeText);
                    // The focus event and the announcement make screen readers read the new
                    // prompt.
                    promptText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    promptText.announceForAccessibility(wrongPasscodeText);
                }
            }
        } else {
            dismiss();
        }
    }

    public static EditText getPasscodeText(PasscodeFragment passcodeFragment) {return  passcodeFragment.passcodeText; }

    /**
     * new Handler() binds to the calling thread's looper, which is the UI thread here because
     * calls come from click handlers. The field is read when the runnable runs, not when it is
     * posted.
     */
    private void clearPasscodeDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPasscodeText(PasscodeFragment.this).setText("");
            }
        }, 300);
    }

    private void appendDigit(View digitButton) {
        // Ignores presses once the field is full, for example during the 300 ms before a failed
        // passcode is cleared.
        if(passcodeText.getText().toString().length() >= PASSCODE_LENGTH) {
            return;
        }
        String digit = "";
        int id = digitButton.getId();
        if (id == R.id.Passcode_Button0) {
            digit = "0";
        } else if (id == R.id.Passcode_Button1) {
            digit = "1";
        } else if (id == R.id.Passcode_Button2) {
            digit = "2";
        } else if (id == R.id.Passcode_Button3) {
            digit = "3";
        } else if (id == R.id.Passcode_Button4) {
            digit = "4";
        } else if (id == R.id.Passcode_Button5) {
            digit = "5";
        } else if (id == R.id.Passcode_Button6) {
            digit = "6";
        } else if (id == R.id.Passcode_Button7) {
            digit = "7";
        } else if (id == R.id.Passcode_Button8) {
            digit = "8";
        } else if (id == R.id.Passcode_Button9) {
            digit = "9";
        }

        // An id that matches no button appends "", which leaves the text unchanged. Example: "123"
        // plus the 4 button gives "1234", which has length 4 and is submitted.
        passcodeText.append(digit);
        String passcode = passcodeText.getText().toString();
        if(passcode.length() == PASSCODE_LENGTH) {
            submitPasscode(passcode);
        }
    }

    private String getOrgId() {
        return getArguments().getString("orgId");
    }

    private void onDigitClicked(View view) {
        appendDigit(view);
    }

    private int getTintColor() {
        return getArguments().getInt("tintColorKey");
    }

    public void setCallback(PasscodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.wp_login_enter_passcode, null);
        setupViews(dialogView);
        // Cancel cancels the dialog without notifying the callback.
        builder.setView(dialogView)
                // Add action buttons
                .setNegativeButton(R.string.wp_generic_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });
        return builder.create();

    }
}
