/*
 * Walks the user through turning on location access, and Bluetooth when the session uses beacons,
 * before arrival monitoring is switched on, then finishes the host activity with the user's
 * choice. The locationEnabled and bluetoothEnabled flags hold the current state. onStart,
 * onActivityResult, the permission callbacks, a Bluetooth state receiver and a location tracker
 * listener set them, and each of these paths ends in refreshViews, which redraws both cards and
 * the enable button from the flags. onCreateView must run before any refresh, because the update
 * methods write to the views it looks up. Accepting turns monitoring on, sends a local broadcast,
 * detaches the tracker listener and reports true; declining reports false.
 */
package app.checkin;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.AlertUtil.AlertDialogFragment;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.google.android.gms.common.api.Status;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsApi;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.PermissionUtil;
import epic.mychart.android.library.utilities.Session;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.location.LocationTracker;

import arrivalsetup.ArrivalConfirmationListener;
import listeners.SettingsResultListener;

import com.google.android.gms.common.api.ResolvableApiException;

public class ArrivalPermissionsFragment extends Fragment {

    /**
     * Request code for the location-settings resolution dialog started in checkLocationSettings;
     * onActivityResult matches it to learn whether the user turned location on.
     */
    private static final int REQUEST_ENABLE_LOCATION = 999;
    /**
     * Request code for the app settings screen that requestLocationAccess opens on R and above;
     * onActivityResult matches it to re-read permissions when the user comes back.
     */
    private static final int REQUEST_CODE_APP_SETTINGS = 1;
    /**
     * Set in onAttach only when the attaching context implements the interface and null otherwise,
     * so each use below checks it first.
     */
    public IComponentHost componentHost;
    /**
     * Same as componentHost: null unless the host implements ArrivalConfirmationListener.
     */
    public ArrivalConfirmationListener resultListener;
    /**
     * Created and registered in onCreate only when beacons are in use, so null here means there is
     * nothing to unregister in onDestroy.
     */
    public BroadcastReceiver bluetoothReceiver;
    /**
     * Marks that checkLocationSettings put a listener on the shared LocationTracker, so onDestroy
     * clears the tracker listener only when this fragment attached one.
     */
    private boolean trackerListenerAttached;
    /**
     * True only after the needed permissions are held and either the tracker reported the settings
     * satisfied or the resolution dialog returned RESULT_OK; drives the location card and the
     * enable button.
     */
    public boolean locationEnabled;
    /**
     * Read fresh in onStart and then kept current by onBluetoothStateChange.
     */
    public boolean bluetoothEnabled;
    public View bluetoothCard;
    public TextView instructionsText;
    public ImageView bluetoothImage;
    public TextView bluetoothTitle;
    public BottomButton turnOnBluetoothButton;
    public View bluetoothConfirmation;
    public TextView bluetoothConfirmationText;
    public Button bluetoothLearnMoreButton;
    public ImageView locationImage;
    public TextView locationTitle;
    public BottomButton turnOnLocationButton;
    public View locationConfirmation;
    public TextView locationConfirmationText;
    public Button locationLearnMoreButton;
    public BottomButton enableButton;
    public Button declineButton;
    public LinearLayout locationAlwaysWarningContainer;
    public ImageView locationAlwaysWarningIcon;
    public TextView locationAlwaysWarningMessage;
    public TextView locationAlwaysInstruction;


    /**
     * Puts the user context in the arguments under the "userContext" key, which getUserContext
     * reads back; arguments are restored with the fragment, so the theme and the dialogs still
     * find it after recreation.
     */
    public static ArrivalPermissionsFragment newInstance(UserContext userContext) {
        ArrivalPermissionsFragment fragment = new ArrivalPermissionsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("userContext", userContext);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Method-reference targets for setClickListeners; each ignores the clicked view and forwards
     * to the matching action.
     */
    private void onBluetoothSettingsClick(View v) {
        openBluetoothSettings();
    }

    private void onBluetoothLearnMoreClick(View v) {
        showBluetoothLearnMore();
    }

    private void onLocationSettingsClick(View v) {
        requestLocationAccess();
    }

    private void onLocationLearnMoreClick(View v) {
        showLocationLearnMore();
    }

    private void onEnableClick(View v) {
        accept();
    }

    private void onDeclineClick(View v) {
        decline();
    }


    /**
     * Runs before onCreate and onCreateView, so componentHost is already known when populateText
     * sets the screen title.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IComponentHost) {
            componentHost = (IComponentHost) context;
        }
        if (context instanceof ArrivalConfirmationListener) {
            resultListener = (ArrivalConfirmationListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field is looked up here; populateText, applyTheme, setClickListeners and all
        // the update methods would fail on null fields if called before this.
        View root = inflater.inflate(R.layout.wp_apt_arrival_permissions_fragment, container, false);

        instructionsText = root.findViewById(R.id.wp_instructions_text_view);
        bluetoothCard = root.findViewById(R.id.wp_bluetooth_card);
        bluetoothImage = root.findViewById(R.id.wp_bluetooth_image_view);
        bluetoothTitle = root.findViewById(R.id.wp_bluetooth_text_view);
        turnOnBluetoothButton = root.findViewById(R.id.wp_turn_on_bluetooth_button);
        bluetoothConfirmation = root.findViewById(R.id.wp_bluetooth_confirmation_view);
        bluetoothConfirmationText = root.findViewById(R.id.wp_bluetooth_confirmation_text_view);
        bluetoothLearnMoreButton = root.findViewById(R.id.wp_bluetooth_learn_more_button);
        locationImage = root.findViewById(R.id.wp_location_image_view);
        locationTitle = root.findViewById(R.id.wp_location_text_view);
        turnOnLocationButton = root.findViewById(R.id.wp_turn_on_location_button);
        locationConfirmation = root.findViewById(R.id.wp_location_confirmation_view);
        locationConfirmationText = root.findViewById(R.id.wp_location_confirmation_text_view);
        locationLearnMoreButton = root.findViewById(R.id.wp_location_learn_more_button);
        enableButton = root.findViewById(R.id.wp_enable_button);
        declineButton = root.findViewById(R.id.wp_decline_button);
        locationAlwaysInstruction = root.findViewById(R.id.wp_location_always_permission_instruction_view);
        locationAlwaysWarningContainer = root.findViewById(R.id.wp_location_always_permission_warning_container);
        locationAlwaysWarningIcon = root.findViewById(R.id.wp_location_always_permission_warning_icon);
        locationAlwaysWarningMessage = root.findViewById(R.id.wp_location_always_permission_warning_message);

        // Text and listeners come before the theme, and all three need the view fields just
        // assigned.
        populateText();
        setClickListeners();
        applyTheme(root);
        // Without beacons the Bluetooth card is hidden, and updateEnableButton treats Bluetooth as
        // satisfied.
        if (!Session.isUsingBluetoothBeacons()) {
            bluetoothCard.setVisibility(View.GONE);
        }

        // Above R, the always-allow instruction shows whenever fine or background location is
        // missing. updateLocationViews keeps the warning hidden while this instruction is visible,
        // so the two never show together until onActivityResult hides the instruction.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R &&
                (!PermissionUtil.isPermissionGranted(getContext(),Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        ||  !PermissionUtil.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION))) {
            locationAlwaysInstruction.setVisibility(View.VISIBLE);
        } else {
            locationAlwaysInstruction.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onDestroy() {
        if (bluetoothReceiver != null) {
            try {
                // Any exception from unregistering is ignored, so teardown still goes on to clear
                // the tracker listener and call super.
                getContext().unregisterReceiver(bluetoothReceiver);
            } catch (Exception e) {
            }
        }

        // Clears the shared tracker's listener only if this fragment attached one and is still
        // attached to a context.
        if (trackerListenerAttached && getContext() != null) {
            LocationTracker.getInstance(getContext()).clearListener();
            trackerListenerAttached = false;
        }

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Register for receiver for when Bluetooth is turned on and off
        if (Session.isUsingBluetoothBeacons()) {
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            bluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ArrivalPermissionsFragment.this.onBluetoothStateChange(intent);
                }
            };
            // Registered here with the fragment's context and unregistered in onDestroy, pairing
            // the two lifecycle calls.
            getContext().registerReceiver(bluetoothReceiver, intentFilter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-read on every start, so changes made in system settings while the screen was hidden
        // are picked up on return.
        bluetoothEnabled = LocationUtil.isBluetoothEnabled();
        // From Q on, both fine and background location are required; below Q only fine location is
        // checked. With them granted, checkLocationSettings(false) asks quietly: no dialogs, and a
        // needed resolution just marks location off.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (PermissionUtil.isPermissionGranted(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) &&
                    PermissionUtil.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkLocationSettings(false);
            } else {
                locationEnabled = false;
            }
        }else{
            if (PermissionUtil.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkLocationSettings(false);
            } else {
                locationEnabled = false;
            }
        }
        // Draws the current flags now; when the tracker listener later sets locationEnabled, it
        // calls refreshViews again.
        refreshViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the resolution dialog counts as location on; a cancel or any other
        // code marks it off.
        if (requestCode == REQUEST_ENABLE_LOCATION) {
            locationEnabled = (resultCode == Activity.RESULT_OK);
            refreshViews();
        }else if(requestCode == REQUEST_CODE_APP_SETTINGS){
            // The result code is ignored here; permissions are re-read directly, and only on R and
            // above, where requestLocationAccess opens this screen.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                // Hiding the instruction lets updateLocationViews show the warning container
                // instead if permissions are still missing.
                locationAlwaysInstruction.setVisibility(View.GONE);
                if(PermissionUtil.isPermissionGranted(getContext(),Manifest.permission.ACCESS_BACKGROUND_LOCATION) &&
                        PermissionUtil.isPermissionGranted(getContext(),Manifest.permission.ACCESS_FINE_LOCATION)){
                    // Passing true allows the availability and resolution dialogs, since the user
                    // is actively setting up.
                    checkLocationSettings(true);
                }else{
                    locationEnabled = false;
                    refreshViews();
                }
            }
        }

    }


    /**
     * Leaves the default look when the user context, its organization or its theme is absent;
     * otherwise applies the branded background and tints the icons and text buttons. The warning
     * icon is black whatever the theme.
     */
    public final void applyTheme(View root) {
        if (getUserContext() == null || getUserContext().getOrganization() == null) {
            return;
        }
        IPETheme theme = getUserContext().getOrganization().getTheme();

        if (theme == null) {
            return;
        }

        root.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        UiUtil.colorifyDrawable(bluetoothImage.getDrawable(), theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        bluetoothLearnMoreButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        UiUtil.colorifyDrawable(locationImage.getDrawable(), theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        locationLearnMoreButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        declineButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        locationAlwaysWarningIcon.setColorFilter(Color.BLACK);
    }

    /**
     * Sets the starting text once per view creation. updateLocationViews may later overwrite the
     * location button text and the warning message, so these are only defaults. The wording splits
     * by version: above R the user goes through settings, Q and R ask for always-allow directly,
     * and below Q only plain location is asked for.
     */
    public final void populateText() {
        if(componentHost != null) {
            componentHost.setComponentTitle(getString(R.string.wp_appointment_arrival_permissions_activity_title));
        }
        instructionsText.setText(R.string.wp_appointment_arrival_permissions_activity_instructions);
        bluetoothTitle.setText(R.string.wp_appointment_arrival_permissions_activity_bluetooth_title);
        bluetoothTitle.setTypeface(null, Typeface.BOLD);
        bluetoothTitle.setContentDescription(getString(R.string.wp_appointment_arrival_permissions_activity_bluetooth_title_accessibility));
        turnOnBluetoothButton.setText(R.string.wp_appointment_arrival_permissions_activity_turn_on_bluetooth_button_android);
        bluetoothConfirmationText.setText(R.string.wp_appointment_arrival_permissions_activity_bluetooth_confirmation_android);
        bluetoothLearnMoreButton.setText(R.string.wp_appointment_arrival_permissions_activity_learnmore_button);
        locationTitle.setText(getString(R.string.wp_appointment_arrival_permissions_activity_location_title_android));
        locationTitle.setTypeface(null, Typeface.BOLD);
        String defaultLocationString = getString(R.string.wp_permissions_location_Android_while_using);
        String defaultAlwaysLocationString = getString(R.string.wp_permissions_location_Android_always);
        locationAlwaysWarningMessage.setText(getString(R.string.wp_appointment_arrival_permissions_activity_location_warning_android, defaultLocationString ));
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            locationAlwaysInstruction.setText(getString(R.string.wp_appointment_arrival_permissions_activity_location_instructions_android_precise, defaultAlwaysLocationString));
            turnOnLocationButton.setText(R.string.wp_appointment_arrival_permissions_activity_turn_on_location_button_android_settings);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ){
            turnOnLocationButton.setText(getString(R.string.wp_appointment_arrival_permissions_activity_turn_on_location_button_android_always, defaultAlwaysLocationString));
        }
        else {
            turnOnLocationButton.setText(R.string.wp_appointment_arrival_permissions_activity_turn_on_location_button_android);
        }

        String locationConfirmationMessage;
        // The confirmation names the always-allow choice only on Q and R; above R and below Q the
        // plain message is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT <=  Build.VERSION_CODES.R){
            locationConfirmationMessage = getString(R.string.wp_appointment_arrival_permissions_activity_location_confirmation_android_always, defaultAlwaysLocationString);
        }else
            locationConfirmationMessage =  getString(R.string.wp_appointment_arrival_permissions_activity_location_confirmation_android);
        locationConfirmationText.setText(locationConfirmationMessage);
        locationLearnMoreButton.setText(R.string.wp_appointment_arrival_permissions_activity_learnmore_button);
        enableButton.setText(R.string.wp_appointment_arrival_enable_button);
        declineButton.setText(R.string.wp_appointment_arrival_decline_button);
    }

    /**
     * Each button is bound to its private handler; this needs the view fields from onCreateView.
     */
    public final void setClickListeners() {
        turnOnBluetoothButton.setOnClickListener(this::onBluetoothSettingsClick);
        bluetoothLearnMoreButton.setOnClickListener(this::onBluetoothLearnMoreClick);
        turnOnLocationButton.setOnClickListener(this::onLocationSettingsClick);
        locationLearnMoreButton.setOnClickListener(this::onLocationLearnMoreClick);
        enableButton.setOnClickListener(this::onEnableClick);
        declineButton.setOnClickListener(this::onDeclineClick);
    }

    /**
     * Returns without a dialog when detached. Otherwise the two paragraphs are joined with a blank
     * line between them, and the alert, with one OK button, is shown only through componentHost;
     * without a host it is built but never shown.
     */
    public final void showBluetoothLearnMore() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        String appName = getString(R.string.app_name);

        String[] paragraphs = {
                getString(R.string.wp_appointment_arrival_permissions_activity_bluetooth_learnmore_p1, appName),
                getString(R.string.wp_appointment_arrival_permissions_activity_bluetooth_learnmore_p2)
        };

        String message = TextUtils.join("\n\n", paragraphs);

        AlertDialogFragment alertFragment = AlertUtil.makeAlertFragment(context, getUserContext(), null, message,  Boolean.TRUE);
        alertFragment.addOKButton(context, null);

        if(componentHost != null) {
            componentHost.launchComponentFragment(alertFragment, NavigationType.ALERT);
        }
    }

    /**
     * Built like the Bluetooth dialog, but the first paragraph depends on version: the precise
     * text above R, the always-allow text on Q and R, and the plain text below Q, which names only
     * the app.
     */
    public final void showLocationLearnMore() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        String appName = getString(R.string.app_name);
        String locationAlwaysString = getString(R.string.wp_permissions_location_Android_always);

        String firstParagraph = getString(R.string.wp_appointment_arrival_permissions_activity_location_learnmore_android_p1, appName);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R){
            firstParagraph = getString(R.string.wp_appointment_arrival_permissions_activity_location_learnmore_android_p1_precise, locationAlwaysString, appName);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            firstParagraph = getString(R.string.wp_appointment_arrival_permissions_activity_location_learnmore_android_p1_always, locationAlwaysString, appName);
        String[] paragraphs = {
                firstParagraph,
                getString(R.string.wp_appointment_arrival_permissions_activity_location_learnmore_p2, appName)
        };

        String message = TextUtils.join("\n\n", paragraphs);

        AlertDialogFragment alertFragment = AlertUtil.makeAlertFragment(context, getUserContext(), null, message,  Boolean.TRUE);
        alertFragment.addOKButton(context, null);

        if(componentHost != null) {
            componentHost.launchComponentFragment(alertFragment, NavigationType.ALERT);
        }
    }

    /**
     * Opens the system Bluetooth settings in a new task with no result expected; a change made
     * there comes back through bluetoothReceiver instead.
     */
    public final void openBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * From R on, the app sends the user to its settings page to grant background location, and
     * onActivityResult re-checks on return. If fine and background are already granted, it goes
     * straight to checking the device settings with dialogs allowed. Below R the runtime
     * permission request is used.
     */
    public final void requestLocationAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (PermissionUtil.isPermissionGranted(getContext(),Manifest.permission.ACCESS_FINE_LOCATION) &&
                    PermissionUtil.isPermissionGranted(getContext(),Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                checkLocationSettings(true);
            } else {
                Context context = getContext();
                if (context != null) {
                    Intent intent = PermissionUtil.createAppSettingsIntent(context);
                    startActivityForResult(intent, REQUEST_CODE_APP_SETTINGS);
                }
            }
        } else {
            requestLocationPermissions();
        }
    }

    /**
     * Does nothing unless the host activity is of the type PermissionUtil needs. On Q and above it
     * requests fine and background location together, below Q only fine. A grant leads to
     * checkLocationSettings(true); every other outcome marks location off and redraws.
     */
    public final void requestLocationPermissions() {
        if (!(getActivity() instanceof MyChartActivity)) {
            return;
        }

        String[] permissions;
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q) {
            permissions = new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else {
            permissions = new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION
            };
        }

        PermissionUtil.requestPermissionsSimple((MyChartActivity)getActivity(), permissions, PermissionUtil.DeniedPermissionBehaviorEnum.SHOW_IF_NEVER_ASK_AGAIN, R.string.wp_permissions_location_error_title, R.string.wp_appointment_arrival_permissions_activity_location_error_android, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                checkLocationSettings(true);
            }

            @Override
            public void onRationaleAccepted() {
                locationEnabled = false;
                refreshViews();
            }

            @Override
            public void onRationaleDismissed() {
                locationEnabled = false;
                refreshViews();
            }

            @Override
            public void onPermissionDenied() {
                locationEnabled = false;
                refreshViews();
            }
        });
    }

    /**
     * Shows the confirmation or the turn-on button, never both, according to bluetoothEnabled.
     */
    public final void updateBluetoothViews() {
        if (bluetoothEnabled) {
            bluetoothConfirmation.setVisibility(View.VISIBLE);
            turnOnBluetoothButton.setVisibility(View.GONE);
        } else {
            turnOnBluetoothButton.setVisibility(View.VISIBLE);
            bluetoothConfirmation.setVisibility(View.GONE);
        }
    }

    /**
     * With location on, only the confirmation shows. With it off, the button text and warning
     * depend on version and on which permissions are missing, overwriting the defaults from
     * populateText.
     */
    public final void updateLocationViews() {
        if (locationEnabled) {
            locationConfirmation.setVisibility(View.VISIBLE);
            turnOnLocationButton.setVisibility(View.GONE);
            locationAlwaysWarningContainer.setVisibility(View.GONE);
        } else {
            turnOnLocationButton.setVisibility(View.VISIBLE);
            locationConfirmation.setVisibility(View.GONE);

            String defaultLocationString = getString(R.string.wp_permissions_location_Android_while_using);
            String defaultAlwaysLocationString = getString(R.string.wp_permissions_location_Android_always);
            // Above R with a permission missing and the instruction hidden: with both missing, the
            // warning uses the permission-denied text and the button keeps the settings text. With
            // only background missing, the button asks for always-allow and the warning keeps the
            // while-using text. With only fine missing, both switch to the precise wording.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                    && (!PermissionUtil.isPermissionGranted(getContext(),Manifest.permission.ACCESS_FINE_LOCATION) ||
                            !PermissionUtil.isPermissionGranted(getContext(),Manifest.permission.ACCESS_BACKGROUND_LOCATION))){
                if(locationAlwaysInstruction.getVisibility() == View.VISIBLE){
                    locationAlwaysWarningContainer.setVisibility(View.GONE);
                }else {
                    String warningAlwaysLocationMessage = getString(R.string.wp_appointment_arrival_permissions_activity_location_warning_android, defaultLocationString);
                    String turnOnLocationButtonText = getString(R.string.wp_appointment_arrival_permissions_activity_turn_on_location_button_android_settings);

                    if (!PermissionUtil.isPermissionGranted(getContext(),Manifest.permission.ACCESS_FINE_LOCATION) &&
                             !PermissionUtil.isPermissionGranted(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        warningAlwaysLocationMessage = getString(R.string.wp_appointment_arrival_permissions_activity_location_permission_denied_warning_android_precise,defaultAlwaysLocationString);
                    } else if (!PermissionUtil.isPermissionGranted(getContext(),Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        turnOnLocationButtonText = getString(R.string.wp_appointment_arrival_permissions_activity_turn_on_location_button_android_always,defaultAlwaysLocationString);
                    } else if (!PermissionUtil.isPermissionGranted(getContext(),Manifest.permission.ACCESS_FINE_LOCATION)) {
                        warningAlwaysLocationMessage = getString(R.string.wp_appointment_arrival_permissions_activity_location_warning_android_precise,defaultAlwaysLocationString);
                        turnOnLocationButtonText = getString(R.string.wp_appointment_arrival_permissions_activity_turn_on_location_button_android_precise);
                    }
                    turnOnLocationButton.setText(turnOnLocationButtonText);
                    locationAlwaysWarningMessage.setText(warningAlwaysLocationMessage);
                    locationAlwaysWarningContainer.setVisibility(View.VISIBLE);                }
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && PermissionUtil.isPermissionGranted(getContext(),Manifest.permission.ACCESS_FINE_LOCATION )&&
                    !PermissionUtil.isPermissionGranted(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                    locationAlwaysWarningContainer.setVisibility(View.VISIBLE);
                    turnOnLocationButton.setText(getString(R.string.wp_appointment_arrival_permissions_activity_turn_on_location_button_android_always,defaultAlwaysLocationString));
            }else {
                turnOnLocationButton.setText(getString(R.string.wp_appointment_arrival_permissions_activity_turn_on_location_button_android));
                locationAlwaysWarningContainer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Enabled only when location is on and Bluetooth is on or not used. Otherwise the
     * accessibility text appends the reason: location on with Bluetooth off gives the
     * Bluetooth-missing text; both off with beacons in use gives the location-and-Bluetooth text;
     * anything else gives the location-missing text.
     */
    public final void updateEnableButton() {
        String defaultAccessibilityString = getString(R.string.wp_appointment_arrival_enable_button);
        if (locationEnabled && (bluetoothEnabled || !Session.isUsingBluetoothBeacons())) {
            enableButton.setEnabled(true);
            enableButton.setContentDescription(defaultAccessibilityString);
        } else {
            enableButton.setEnabled(false);

            if (locationEnabled) {
                enableButton.setContentDescription(defaultAccessibilityString + ". " + getString(R.string.wp_appointment_arrival_accessibility_enable_button_bluetooth_missing));
            } else if (!bluetoothEnabled && Session.isUsingBluetoothBeacons()) {
                enableButton.setContentDescription(defaultAccessibilityString + ". " + getString(R.string.wp_appointment_arrival_accessibility_enable_button_location_bluetooth_missing));
            } else {
                enableButton.setContentDescription(defaultAccessibilityString + ". " + getString(R.string.wp_appointment_arrival_accessibility_enable_button_location_missing));
            }
        }
    }

    public final void onBluetoothStateChange(Intent intent) {
        if (intent == null) {
            return;
        }

        // A missing extra defaults to ERROR, and turning-on or turning-off states also count as
        // off until STATE_ON arrives.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        bluetoothEnabled = (state == BluetoothAdapter.STATE_ON);
        refreshViews();
    }

    /**
     * Returns while detached, since the update methods call getString and the permission checks
     * need a context.
     */
    public final void refreshViews() {
        if (getContext() == null) {
            return;
        }

        updateBluetoothViews();
        updateLocationViews();
        updateEnableButton();
    }

    /**
     * If the availability check fails, it returns without changing locationEnabled. Otherwise it
     * attaches a listener to the shared tracker, and the listener sets the flag from the tracker's
     * answer. When a resolution is needed, the dialog is launched only if showSettingsDialog is
     * true, and its result returns through REQUEST_ENABLE_LOCATION; without the dialog, or if
     * launching fails, location is marked off.
     */
    public final void checkLocationSettings(final boolean showSettingsDialog) {
        if (!AccountSettingsApi.checkPlayServices(getContext(), showSettingsDialog)) {
            return;
        }

        SettingsResultListener listener = new SettingsResultListener() {
            @Override
            public void onResolutionRequired(ResolvableApiException locationSettingsResult) {
                if (showSettingsDialog) {
                    Status status = locationSettingsResult.getStatus();
                    try {
                        startIntentSenderForResult(status.getResolution().getIntentSender(), REQUEST_ENABLE_LOCATION, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        onLocationSettingsUnavailable();
                    }
                }
                else {
                    onLocationSettingsUnavailable();
                }
            }

            @Override
            public void onLocationUpdated(Location location) {
                // Do nothing
            }

            @Override
            public void onLocationSettingsSatisfied() {
                locationEnabled = true;
                refreshViews();
            }

            @Override
            public void onLocationSettingsUnavailable() {
                locationEnabled = false;
                refreshViews();
            }
        };

        // The tracker is shared, so the flag records that this fragment's listener is now on it
        // for later clearing.
        LocationTracker tracker = LocationTracker.getInstance(getContext());
        tracker.attach(listener);
        trackerListenerAttached = true;
    }

    /**
     * Reports false to the listener and finishes with RESULT_CANCELED.
     */
    public final void decline() {
        finishWithResult(false);
    }

    /**
     * Order matters: monitoring is turned on before the broadcast, so receivers that react to
     * APPOINTMENT_ARRIVAL_SETTING_CHANGED see the new value. The tracker listener is cleared
     * before finishing, so no callback redraws this screen afterwards.
     */
    public final void accept() {
        LocationUtil.setArrivalMonitoringEnabled(true);

        Intent intent = new Intent("APPOINTMENT_ARRIVAL_SETTING_CHANGED");
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
        
        LocationTracker tracker = LocationTracker.getInstance(getContext());
        tracker.clearListener();
        trackerListenerAttached = false;

        finishWithResult(true);
    }

    /**
     * Does nothing when detached. Otherwise it tells resultListener first, then sets RESULT_OK for
     * true or RESULT_CANCELED for false, and finishes the activity.
     */
    public final void finishWithResult(boolean result) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (resultListener != null) {
            resultListener.confirmArrival(result);
        }

        activity.setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * Returns null when there are no arguments or the key is absent, for example when the fragment
     * was built without newInstance; applyTheme then skips theming.
     */
    public final UserContext getUserContext() {
        if (getArguments() != null && getArguments().containsKey("userContext")) {
            return getArguments().getParcelable("userContext");
        }
        return null;
    }
}
