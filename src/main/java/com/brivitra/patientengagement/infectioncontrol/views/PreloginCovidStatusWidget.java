package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.component.IInfectionControlComponentAPI;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.ui.ActionButton;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.ui.CovidBarcodeBottomSheet;
import com.brivitra.patientengagement.infectioncontrol.ui.CovidSheets;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatusViewModel;
import com.brivitra.patientengagement.infectioncontrol.model.TestResultStatus;
import com.brivitra.patientengagement.infectioncontrol.model.VaccineStatus;
import com.brivitra.patientengagement.infectioncontrol.utilities.CovidDisplayRules;

/**
 * Shows the covid status on the prelogin screen. It signs in with a restricted access token,
 * observes the status through LiveData, and reopens a requested sheet after a timed-out user logs
 * in again.
 */
public class PreloginCovidStatusWidget extends FrameLayout implements Observer<CovidStatus> {

    private LifecycleOwner lifecycleOwner;
    private CovidStatusViewModel statusSource;
    private LiveData<CovidStatus> covidStatusLiveData;
    private IAuthenticationComponentAPI.IPhonebookEntry phonebookEntry;
    private IPETheme theme;
    private PatientContext patientContext;
    private CovidStatus covidStatus;
    private boolean pendingShowDetails;
    private boolean pendingShowBarcodes;

    private View loadingView;
    private TextView loadingMessageText;
    private ViewGroup contentLayout;
    private ImageView statusIcon;
    private TextView statusText;
    private ColorStateList defaultStatusTextColors;
    private TextView nameText;
    private TextView errorText;
    private ActionButton showDetailsButton;
    private ActionButton showBarcodesButton;

    private ViewGroup contentRoot;

    /**
     * Inflates nothing; the views exist only after setup is called.
     */
    public PreloginCovidStatusWidget(Context context) {
        super(context);
    }

    /**
     * Reads theme, so setup assigns it before calling this.
     */
    private void initViews() {
        contentRoot = (ViewGroup) inflate(getContext(), R.layout.prelogin_covid_fragment, this);
        loadingView = contentRoot.findViewById(R.id.wp_covid_status_loadingview);
        loadingMessageText = loadingView.findViewById(R.id.wp_loading_message);
        contentLayout = contentRoot.findViewById(R.id.wp_prelogin_covid_status_content);
        statusIcon = contentRoot.findViewById(R.id.wp_prelogin_covid_status_icon);
        statusText = contentRoot.findViewById(R.id.wp_prelogin_covid_status_text);
        defaultStatusTextColors = statusText.getTextColors();
        nameText = contentRoot.findViewById(R.id.wp_prelogin_covid_name_text);
        showDetailsButton = contentRoot.findViewById(R.id.wp_prelogin_covid_show_details_button);
        showBarcodesButton = contentRoot.findViewById(R.id.wp_prelogin_covid_show_barcodes_button);
        errorText = contentRoot.findViewById(R.id.wp_prelogin_covid_status_errortext);

        // Starts in the loading state until the first status or error arrives.
        showLoading();
        showDetailsButton.setOnClickListener(this::onDetailsClick);
        showDetailsButton.setTheme(theme);
        showDetailsButton.setStyle(ActionButton.ButtonStyle.TERTIARY);
        showDetailsButton.setEnabled(true);
    }

    private void setupBarcodesButton() {
        showBarcodesButton.setOnClickListener(this::onBarcodesClick);
        showBarcodesButton.setTheme(theme);
        showBarcodesButton.setStyle(ActionButton.ButtonStyle.NEUTRAL_PRIMARY);
        showBarcodesButton.setEnabled(true);
    }

    /**
     * Null checks let this run before the views are inflated.
     */
    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingMessageText.setText(getContext().getString(R.string.wp_infection_control_prelogin_covid_loading_text));
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Show the given error message in place of the content.
     * @param errorMessage The error message to display
     */
    private void showError(String errorMessage) {
        // Has no null checks, so it may only run after initViews; setup inflates before logging
        // in, which covers the login callbacks.
        errorText.setText(errorMessage);
        loadingView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Set up/display a generic error.
     */
    private void showGenericError() {
        showError(getContext().getString(R.string.wp_infection_control_prelogin_covid_general_loading_error));
    }

    /**
     * Called when covid status data is loaded and passed to the observer.
     * @param covidStatus The status reviceved from covidStatusLiveData
     */
    @Override
    public void onChanged(CovidStatus covidStatus) {
        this.covidStatus = covidStatus;
        updateUi();
    }

    /**
     * Pass the user to the SDK for authentication.
     */
    private void loginWithRestrictedAccess() {
        // Without the authentication component nothing is requested and the loading state stays
        // shown.
        IAuthenticationComponentAPI authComponentApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Authentication,
                IAuthenticationComponentAPI.class);
        if (authComponentApi == null) {
            return;
        }

        // Login listener defined to provide error/patientcontext callback
        IAuthenticationComponentAPI.IRestrictedAccessTokenLoginListener l = new IAuthenticationComponentAPI.IRestrictedAccessTokenLoginListener() {
            @Override
            public void onError(String errorMessage) {
                showError(errorMessage);
            }

            @Override
            public void onLogin(PatientContext patientContext) {
                PreloginCovidStatusWidget.this.patientContext = patientContext;
                // If we have access to the prelogin covid status, we load the content and get the info.
                IInfectionControlComponentAPI infectionControlComponent = ComponentAPIProvider.getComponentAPIProvider()
                        .get(ComponentAPIKey.InfectionControl, IInfectionControlComponentAPI.class);
                if (infectionControlComponent == null ||
                        infectionControlComponent.hasAccessForPreloginCovidStatus(patientContext) != ComponentAccessResult.ACCESS_ALLOWED) {
                    // Access is no longer allowed, so the restricted token is removed before the
                    // lost access message is shown.
                    authComponentApi.removeRestrictedAccessToken(patientContext,
                            IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, true);
                    showError(getContext().getString(R.string.wp_infection_control_prelogin_covid_lost_access));
                } else {
                    loadCovidStatus();
                }
            }
        };

        // The same listener handles every login, including relogins after a timeout or a lost
        // session.
        authComponentApi.loginWithRestrictedAccessToken(getContext(),
                IAuthenticationComponentAPI.RestrictedAccessTokenType.PreloginCovidStatus, phonebookEntry, theme, l);
    }

    /**
     * Clear the loaded data and login again, forcing a refresh.
     */
    private void resetAndRelogin() {
        // Clearing covidStatus also makes the ON_RESUME check skip until new data arrives, so a
        // resume during relogin does not start a second one.
        covidStatus = null;
        patientContext = null;
        showLoading();
        loginWithRestrictedAccess();
    }

    /**
     *  Start observing the covid status from the data source, or refresh it if we are already observing it.
     */
    private void loadCovidStatus() {
        // The first call creates the LiveData and registers this widget once; later calls only
        // refresh it, so the observer is never added twice. Needs setup to have set statusSource
        // and lifecycleOwner.
        if (covidStatusLiveData == null) {
            covidStatusLiveData = statusSource.getCovidStatus(patientContext);
            covidStatusLiveData.observe(lifecycleOwner, this);
        } else {
            statusSource.refreshCovidStatus(patientContext);
        }
    }

    /**
     * Show the details bottom sheet. If the user looks like they've stepped away,
     *  we reset and get them re-authenticating.
     */
    private void showDetailsSheet() {
        // A timed-out user is sent through login again; the pending flag makes updateUi open this
        // sheet once fresh status arrives.
        if (patientContext != null &&
                patientContext.getUser() != null && patientContext.getUser().isTimeout()) {
            pendingShowDetails = true;
            resetAndRelogin();
        } else {
            DialogFragment detailsSheet = CovidSheets.newInstance(covidStatus, patientContext, true);
            FragmentManager fm = null;
            // The sheet needs a FragmentActivity context; with any other context nothing is shown.
            if (getContext() instanceof FragmentActivity) {
                fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
            }
            if (fm != null) {
                detailsSheet.show(fm,"covidBottomSheet");
            }
        }
    }

    /**
     * Show the barcode bottom sheet. If the user looks like they've stepped away,
     *  we reset and get them re-authenticating.
     */
    private void showBarcodeSheet() {
        // Same timeout handling as the details sheet, using its own pending flag.
        if (patientContext != null &&
                patientContext.getUser() != null && patientContext.getUser().isTimeout()) {
            pendingShowBarcodes = true;
            resetAndRelogin();
        } else {
            DialogFragment barcodeSheet = CovidBarcodeBottomSheet.newInstance(covidStatus, patientContext);
            FragmentManager fm = null;
            if (getContext() instanceof FragmentActivity) {
                fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
            }
            if (fm != null) {
                barcodeSheet.show(fm,"covidBarcodeBottomSheet");
            }
        }
    }

    private void onBarcodesClick(View view){
        showBarcodeSheet();
    }

    private void onDetailsClick(View view) {
        showDetailsSheet();
    }

    /**
     * Update the UI with the provided Covid Status, used for ongoing changes to the status.
     */
    private void updateUi() {
        // Loading and error are hidden first so a null status still ends on the generic error.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
        if (covidStatus == null) {
            showGenericError();
            return;
        }

        // The views are not inflated yet.
        if (contentLayout == null) {
            return;
        }
        // Hidden first so it stays hidden whenever the display rules or a missing patientContext
        // say no.
        showBarcodesButton.setVisibility(View.GONE);
        if (patientContext != null && CovidDisplayRules.shouldShowBarcodes(covidStatus, patientContext)) {
            setupBarcodesButton();
            showBarcodesButton.setVisibility(View.VISIBLE);
        }
        contentLayout.setVisibility(View.VISIBLE);
        setStatusText(covidStatus);

        nameText.setText(getResources().getString(R.string.wp_infection_control_prelogin_covid_primary_text, covidStatus.getPatientDisplayName()));

        // Details win when both are pending; the barcode flag then stays set and its sheet opens
        // on a later update.
        if (pendingShowDetails) {
            pendingShowDetails = false;
            showDetailsSheet();
        } else if (pendingShowBarcodes) {
            pendingShowBarcodes = false;
            showBarcodeSheet();
        }
    }

    /**
     * Set the text for the fragment. It shouldn't be both at the same time.
     * @param status The current covid status of the user
     */
    private void setStatusText(CovidStatus status) {
        statusText.setTextColor(defaultStatusTextColors);
        // We should only show one of vaccine or testing status.
        boolean hasVaccineStatus;
        switch (status.getVaccineStatus()) {
            case Completed:
            case InProgress:
                hasVaccineStatus = true;
                break;
            default:
                hasVaccineStatus = false;
        }

        boolean hasTestingStatus;
        switch (status.getTestingStatus()) {
            case Detected:
            case NotDetected:
            case Pending:
                hasTestingStatus = true;
                break;
            default:
                hasTestingStatus = false;
        }

        // The testing path is used only when there is no vaccine status; with both or neither, the
        // vaccine path runs.
        if (!(hasVaccineStatus) && hasTestingStatus) {
            // path for TEST_STATUS
            if (status.getTestingStatus() == TestResultStatus.Detected) {
                statusIcon.setImageResource(R.drawable.beakerwithcritical_emblem);
                statusText.setTextColor(CovidDisplayRules.criticalTextColor);
            } else {
                // For other test statuses, use normal beaker
                statusIcon.setImageResource(R.drawable.beaker_emblem);
            }
            String testStatus = CovidScreeningCardView.formatStatus(getContext(), status.getTestingStatus());
            if (testStatus == null) {
                showGenericError();
            } else {
                statusText.setText(testStatus);
            }
        } else {
            // path for VACCINE_STATUS
            IPEOrganization org = patientContext != null ? patientContext.getOrganization() : null;
            if (org != null &&
                    org.isFeatureAvailable(SupportedFeature.COVID_VACCINE_RECONCILIATION) &&
                    covidStatus.hasUnreconciledVaccine()) {
                statusIcon.setImageResource(R.drawable.syringe_emblem_yield);
                statusIcon.setContentDescription(getResources()
                        .getString(R.string.wp_infection_control_warning_banner_icon_accessibility_text));
            }
            // Runs after the warning icon, so a completed green-light status replaces it with the
            // check icon.
            if (status.getVaccineStatus() == VaccineStatus.Completed && status.getShowVaccineGreenLight()) {
                statusIcon.setImageResource(R.drawable.circle_check_icon);
                statusText.setTextColor(CovidDisplayRules.successTextColor);
            }
            String vaccineStatus = CovidVaccineBanner.formatVaccineStatus(getContext(), status.getVaccineStatus(),
                    status.getVaccineDosesAdministered(), status.getVaccineDosesRequired(), false, covidStatus.getShowVaccineGreenLight());
            // A null formatted status replaces the content with the generic error.
            if (vaccineStatus == null) {
                showGenericError();
            } else {
                statusText.setText(vaccineStatus);
            }
        }
    }

    /**
     * Setup on displayed widget. Handles login and display of initial data.
     * @param owner lifecycle owner used to ensure we get notifications
     * @param dataSource the data store we'll use to retrieve the covid status
     * @param phonebookEntry phonebook entry used for login
     * @param theme the theme for the item, specifically needed to show the styled button
     */
    public void setup(LifecycleOwner owner, CovidStatusViewModel dataSource, IAuthenticationComponentAPI.IPhonebookEntry phonebookEntry, IPETheme theme) {
        // Order matters: theme must be set before initViews, and the views must exist before
        // login, whose callbacks call showError.
        lifecycleOwner = owner;
        statusSource = dataSource;
        this.phonebookEntry = phonebookEntry;
        this.theme = theme;
        registerLifecycleObserver();
        initViews();
        loginWithRestrictedAccess();
    }

    /**
     * Register a lifecycle observer with this widget that will reset and login again whenever the host
     * transitions into the ON_RESUME state without a current restricted access session.
     */
    public void registerLifecycleObserver() {
        // Each call adds another observer; setup calls this once. With no owner, nothing reloads
        // on resume.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void reloadCovidStatusIfNecessary() {
                    // Make sure we're showing actual data before trying to reload things
                    if (covidStatus == null) {
                        return;
                    }
                    IAuthenticationComponentAPI authApi = ComponentAPIProvider.getComponentAPIProvider().get(
                            ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);

                    // If we don't have a valid session for whatever reason, let's reauth to get a new session.
                    if (authApi != null && !(authApi.hasCurrentRestrictedAccessSession())) {
                        resetAndRelogin();
                    }
                }
            });
        }
    }

}
