/*
 * Lets the user choose a four-digit passcode by tapping on-screen digit buttons, entering it twice
 * and comparing the two entries. onCreate reads the setting type and password extras written by
 * createIntent, setupScreen wires the digit and clear buttons and applies the organization theme,
 * and onDigitPressed drives the enter-then-confirm cycle through the shared firstPasscode field. A
 * confirmed passcode is stored at once for UPDATE, or for NEW is first registered through
 * AccountSettingsApi.addDevice, whose response decides whether the token and passcode are saved or
 * the user starts over. Any other setting type just closes the screen.
 */
package epic.mychart.android.library.passcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.accountsettings.AddDeviceResponse;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.utilities.DeviceStorage;
import epic.mychart.android.library.utilities.KeyStoreUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Class for four-digit Passcode setup activity
 */
public class PasscodeSettingActivity extends TitledMyChartActivity {
    public RelativeLayout passcodeLayout;
    public View loadingView;
    public TextView promptView;
    public EditText passcodeText;
    public ImageButton clearButton;
    /**
     * Holds the first complete four-digit entry while the user confirms it; null means the next
     * four digits count as a first entry.
     */
    public String firstPasscode;
    /**
     * Account password taken from the launching intent; it is only sent to addDevice when
     * settingType is NEW.
     */
    public String password;
    /**
     * Read from the intent extra in onCreate; if that extra is absent it stays null and
     * handleSettingComplete falls through to its last branch, which only finishes.
     */
    public PasscodeSettingType settingType;

    /**
     * Extra keys shared by createIntent and onCreate; both must use the same strings for the
     * values to come back.
     */
    private static final String PASSCODE_SETTING_TYPE = ".passcode.PasscodeSettingActivity#PASSCODE_SETTING_TYPE";
    private static final String PASSWORD = ".passcode.PasscodeSettingActivity#PASSWORD";

    @Override
    public boolean isProxyAccess() {
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setupScreen() {
        // Inflating with the root view attaches the loading layout to the screen's root container;
        // it stays hidden until a NEW passcode is submitted.
        loadingView = getLayoutInflater().inflate(R.layout.wp_loading_dialog, (ViewGroup) findViewById(R.id.Passcode_Setting_Root)).findViewById(R.id.Loading_Container);
        loadingView.setVisibility(View.GONE);

        passcodeLayout = (RelativeLayout) findViewById(R.id.Passcode_Layout);
        promptView = (TextView) findViewById(R.id.Passcode_Prompt);
        promptView.setText(R.string.wp_passcode_set_description);

        setTitle(getString(R.string.wp_set_passcode_title));
        passcodeText = (EditText) findViewById(R.id.Passcode_Text);

        clearButton = (ImageButton) findViewById(R.id.Passcode_Button_Clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteLastDigit();
            }
        });

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

        if (theme != null) {
            ((CoordinatorLayout) findViewById(R.id.Passcode_Setting_Root)).setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
            applyTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
            passcodeText.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
        }
        // The password variation masks each digit as it is shown in the field.
        passcodeText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Only Button children whose ID is one of the ten digit IDs get the digit handler; any
        // other child is left without it.
        int countButton = passcodeLayout.getChildCount();
        for (int i = 0; i < countButton; i++) {
            View k = passcodeLayout.getChildAt(i);
            if (k instanceof Button) {
                if (k.getId() == R.id.Passcode_Button0 || k.getId() == R.id.Passcode_Button1 || k.getId() == R.id.Passcode_Button2 ||
                        k.getId() == R.id.Passcode_Button3 || k.getId() == R.id.Passcode_Button4 || k.getId() == R.id.Passcode_Button5 ||
                        k.getId() == R.id.Passcode_Button6 || k.getId() == R.id.Passcode_Button7 || k.getId() == R.id.Passcode_Button8 ||
                        k.getId() == R.id.Passcode_Button9) {
                    k.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onDigitPressed(view);
                        }
                    });
                }
            }
        }
    }

    /**
     * Tints the prompt, field, divider, digit buttons and icon buttons with one color; it needs
     * promptView, passcodeText and clearButton already assigned by setupScreen, and looks up the
     * rest by ID in the current layout.
     */
    public final void applyTextColor(int color) {
        promptView.setTextColor(color);
        passcodeText.setTextColor(color);
        clearButton.setColorFilter(color);
        findViewById(R.id.passcode_divider).setBackgroundColor(color);

        ((Button) findViewById(R.id.Passcode_Button0)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button1)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button2)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button3)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button4)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button5)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button6)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button7)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button8)).setTextColor(color);
        ((Button) findViewById(R.id.Passcode_Button9)).setTextColor(color);
        ((ImageButton) findViewById(R.id.Passcode_Button_FingerPrint)).setColorFilter(color);
        ((ImageButton) findViewById(R.id.Passcode_Button_Keyboard)).setColorFilter(color);
    }

    /**
     * Input of four or more characters is ignored, which also blocks taps during the 300 ms before
     * clearInputDelayed empties the field. For example, entering 1234 stores firstPasscode =
     * "1234" and asks for re-entry; entering 1234 again completes, while 1243 clears firstPasscode
     * and shows the mismatch prompt.
     */
    public final void onDigitPressed(View v) {
        if (passcodeText.getText().toString().length() >= 4){
            return;
        }

        int digit = v.getId();
        // Maps the pressed view's ID to its digit; an ID that is not a digit button yields an
        // empty string, so nothing is appended.
        String pin = digit == R.id.Passcode_Button0 ? "0" :
                digit == R.id.Passcode_Button1 ? "1" :
                        digit == R.id.Passcode_Button2 ? "2" :
                                digit == R.id.Passcode_Button3 ? "3" :
                                        digit == R.id.Passcode_Button4 ? "4" :
                                                digit == R.id.Passcode_Button5 ? "5" :
                                                        digit == R.id.Passcode_Button6 ? "6" :
                                                                digit == R.id.Passcode_Button7 ? "7" :
                                                                        digit == R.id.Passcode_Button8 ? "8" :
                                                                                digit == R.id.Passcode_Button9 ? "9" : "";

        passcodeText.append(pin);

        String input = passcodeText.getText().toString();

        if (input.length() == 4) {
            if (firstPasscode == null){
                firstPasscode = input;
                clearInputDelayed();
                promptView.setText(R.string.wp_passcode_reenter);
                AccessibilityUtil.announceWithTalkBack(this, R.string.wp_passcode_reenter);
            }
            else if (firstPasscode.equals(input)){
                handleSettingComplete();
            }
            else{
                resetPasscode();
                promptView.setText(R.string.wp_passcode_unmatch);
                AccessibilityUtil.announceWithTalkBack(this, R.string.wp_passcode_unmatch);
            }

        } else if (firstPasscode == null && input.length() == 1){
            // On the first digit of a first entry the prompt returns to the initial description,
            // replacing a mismatch message left by a failed confirmation.
            promptView.setText(R.string.wp_passcode_set_description);
        }
    }

    /**
     * Removes one trailing character; an empty field is left unchanged.
     */
    public final void deleteLastDigit(){
        String input = passcodeText.getText().toString();
        if (input.length() != 0) {
            passcodeText.setText(input.substring(0, input.length() - 1));
        }
    }

    /**
     * Dropping firstPasscode makes the next four digits start over as a fresh first entry.
     */
    public final void resetPasscode(){
        firstPasscode = null;
        clearInputDelayed();
    }

    /**
     * The Handler posts to the current thread's looper, so the field is emptied 300 ms later and
     * the fourth digit stays on screen briefly in the meantime.
     */
    public final void clearInputDelayed(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                passcodeText.setText("");
            }
        }, 300);
    }

    /**
     * UPDATE stores the passcode locally and closes; NEW hides the keypad, shows the loading view
     * and waits for the server before anything is stored.
     */
    public final void handleSettingComplete(){
        if (settingType == PasscodeSettingType.UPDATE) {
            DeviceStorage.setPasscode(this, firstPasscode);
            finish();
        } else if (settingType == PasscodeSettingType.NEW) {
            passcodeLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            submitNewPasscode();
        } else {
            finish();
        }
    }

    /**
     * Sends the session username, the intent's password and the stored device to addDevice; the
     * callback's key string is parsed as an AddDeviceResponse XML document.
     */
    public final void submitNewPasscode() {
        AccountSettingsApi.addDevice(SessionManager.getPatientUsername(),
                password,
                DeviceStorage.getDevice(), new AccountSettingsApi.AddDeviceCallback() {
            @Override
            public void onAddSucceeded(String key) {
                // An empty or null response is handled as a failure.
                if(!TextFormatter.isNullOrEmpty(key)) {
                    AddDeviceResponse addDeviceResponse = XmlUtils.parseObject(key, "AddDeviceResponse", AddDeviceResponse.class);
                    // Only the ADD_DEVICE_SUCCEEDED status saves anything: an RSA key pair is
                    // created under the token key alias, then username, token and passcode are
                    // stored, and RESULT_OK is returned with the launching intent.
                    if (addDeviceResponse.getStatus() == AddDeviceResponse.Status.ADD_DEVICE_SUCCEEDED) {
                        KeyStoreUtil.createRsaKeyPair("MyChart_TokenKey", false, PasscodeSettingActivity.this);
                        DeviceStorage.setUsername(SessionManager.getPatientUsername());
                        DeviceStorage.storeToken(addDeviceResponse.getAuthenticationToken());
                        DeviceStorage.setPasscode(PasscodeSettingActivity.this, firstPasscode);
                        PasscodeSettingActivity.this.setResult(Activity.RESULT_OK, getIntent());
                        PasscodeSettingActivity.this.finish();
                    } else {
                        // Any other status brings the keypad back, hides the loading view, shows
                        // the failure message and clears the first entry so the user sets the
                        // passcode again.
                        passcodeLayout.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        showSimpleMessage(R.string.wp_addpasscode_failed);
                        resetPasscode();
                    }
                } else {
                    // A null or empty key takes the same recovery path as a failed status.
                    passcodeLayout.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    showSimpleMessage(R.string.wp_addpasscode_failed);
                    resetPasscode();
                }
            }

            @Override
            public void onError(NetworkCallResult networkCallResult) {
                onDeviceError(networkCallResult, true);
            }
        });
    }

    /**
     * settingType is put as a Serializable extra, which every enum is, so onCreate reads it back
     * with getSerializableExtra and a cast.
     */
    public static Intent createIntent(Context context, PasscodeSettingType settingType, String password) {
        Intent i = new Intent(context, PasscodeSettingActivity.class);
        i.putExtra(PASSCODE_SETTING_TYPE, settingType);
        i.putExtra(PASSWORD, password);
        return i;
    }

    @Override
    public boolean restoreCustomState(Object o) {
        return false;
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_act_passcode_set;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public void showData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // password and settingType are only used once a passcode is confirmed, so reading them
        // here after super.onCreate is early enough.
        Intent i = getIntent();
        if (i != null) {
            password = getIntent().getStringExtra(PASSWORD);
            settingType = (PasscodeSettingType) i.getSerializableExtra(PASSCODE_SETTING_TYPE);
        }
    }

    @Override
    public void saveState(Bundle savedInstanceState) {

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public void fetchData() {

    }

    /**
     * Each value carries an int code, and getValue maps a code back by scanning values():
     * getValue(2) gives NEW, while an unmatched code such as 5 gives UNKNOWN.
     */
    public enum PasscodeSettingType {
        UNKNOWN(0),
        UPDATE(1),
        NEW(2);

        /**
         * Obtains a PasscodeSettingType enum value based on the int value.
         */
        public static PasscodeSettingType getValue(int intValue) {
            for (PasscodeSettingType e : values()) {
                if (e.getType() == intValue) {
                    return e;
                }
            }

            return UNKNOWN;
        }

        /** The type code for this value */
        private int _type;

        /**
         * Creates a new PasscodeSettingType.
         * @param type The defined int constant for this type.
         */
        PasscodeSettingType(int type) {
            this._type = type;
        }

        /**
         * Gets the int constant type code for this value.
         */
        public int getType() {
            return this._type;
        }
    }
}
