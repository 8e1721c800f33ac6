package com.brivitra.patientengagement.infectioncontrol.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.onboarding.IOnboardingNavigationListener;
import com.brivitra.patientengagement.core.onboarding.IOnboardingPageFragmentListener;
import com.brivitra.patientengagement.core.onboarding.OnboardingHostFragment;
import com.brivitra.patientengagement.core.onboarding.OnboardingNavigationControlView;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.utilities.CovidDisplayRules;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.model.HealthCardsResponse;
import com.brivitra.patientengagement.infectioncontrol.views.BannerCardView;
import com.brivitra.patientengagement.infectioncontrol.views.SelectableOptionCard;
import androidx.core.content.res.ResourcesCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

/**
 * Screen of the SMART Health Card Onboarding Wizard
 *
 * This screen will allow the user to select which SMART Health Cards will be exported
 */
public class CovidWalletSelectionFragment extends Fragment implements IOnboardingNavigationListener {

    // IOnboardingPageBaseFragment arguments
    private PatientContext patientContext;
    /**
     * These defaults apply only when the fragment has no arguments.
     */
    private boolean canGoBack = true;
    private boolean isLast = false;

    // Inputs from previous screen
    private HashSet<CovidDisplayRules.HealthCardType> availableHealthCards; // The HealthCard types that should exist
    /**
     * A null value means that card type is treated as unavailable.
     */
    private PEOrganizationInfo vaccineOrg; // The org to request the vaccination health card from
    private PEOrganizationInfo testResultOrg; // The org to request the test result health card from
    private CovidStatus covidStatus;

    private IOnboardingPageFragmentListener pageListener;

    // UI
    private View rootView;
    private TextView titleText;
    private TextView descriptionText;
    private BannerCardView vaccinationBanner;
    private BannerCardView testResultBanner;
    private SelectableOptionCard vaccinationCard;
    private SelectableOptionCard testResultCard;
    private OnboardingNavigationControlView navigationControl;
    private FrameLayout loadingFrame;

    public CovidWalletSelectionFragment() {

    }

    /**
     * Method to obtain a new instance of CovidWalletSelectionFragment
     */
    public static CovidWalletSelectionFragment newInstance(PatientContext patientContext, boolean canGoBack, boolean isLast, HashSet<CovidDisplayRules.HealthCardType> availableHealthCards, PEOrganizationInfo vaccineOrg, PEOrganizationInfo testResultOrg, CovidStatus covidStatus) {
        // These argument keys must stay identical to the ones in readArguments(), or the fields
        // stay at their defaults.
        CovidWalletSelectionFragment fragment = new CovidWalletSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable("Onboarding_PatientContext", patientContext);
        args.putBoolean("Onboarding_CanGoBack", canGoBack);
        args.putBoolean("Onboarding_IsLast", isLast);
        args.putSerializable(".infectioncontrol.CovidWalletSelectionFragment.KEY_AVAILABLE_HEALTH_CARDS", availableHealthCards);
        args.putParcelable(".infectioncontrol.CovidWalletSelectionFragment.KEY_VACCINE_ORG", vaccineOrg);
        args.putParcelable(".infectioncontrol.CovidWalletSelectionFragment.KEY_TEST_RESULT_ORG", testResultOrg);
        args.putSerializable(".infectioncontrol.CovidWalletSelectionFragment.KEY_COVID_STATUS", covidStatus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments that were sent to this fragment
     */
    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            patientContext = args.getParcelable("Onboarding_PatientContext");
            canGoBack = args.getBoolean("Onboarding_CanGoBack");
            isLast = args.getBoolean("Onboarding_IsLast");
            // This cast is unchecked; it relies on newInstance having stored a HashSet under this
            // key.
            availableHealthCards = (HashSet<CovidDisplayRules.HealthCardType>) args.getSerializable(".infectioncontrol.CovidWalletSelectionFragment.KEY_AVAILABLE_HEALTH_CARDS");
            vaccineOrg = args.getParcelable(".infectioncontrol.CovidWalletSelectionFragment.KEY_VACCINE_ORG");
            testResultOrg = args.getParcelable(".infectioncontrol.CovidWalletSelectionFragment.KEY_TEST_RESULT_ORG");
            covidStatus = (CovidStatus) args.getSerializable(".infectioncontrol.CovidWalletSelectionFragment.KEY_COVID_STATUS");
        }
    }

    /**
     * Sets up the onscreen banners
     */
    public void showBanners() {
        // Vaccination banners
        String exportDescription = getString(R.string.wp_infection_control_vaccination_banner_description_export);
        // This is shared by both switches; it is assigned only inside the OrgUnsupportedBanner
        // cases.
        String unavailableBannerText;
        // covidStatus must be non-null. For OrgUnsupportedBanner, vaccineOrg must also be
        // non-null, because its name goes into the text.
        switch (covidStatus.getVaccinationHealthCardBanner()) {
            case OrgUnsupportedBanner:
                unavailableBannerText = getString(R.string.wp_infection_control_wallet_vaccination_export_unavailable_banner_text, vaccineOrg.getOrganizationName());
                showBanner(vaccinationBanner, unavailableBannerText);
                break;
            case AllUnavailableBanner:
                String allUnsupportedTitle = getString(R.string.wp_infection_control_vaccination_all_unsupported_banner_title);
                showBannerWithDescription(vaccinationBanner, allUnsupportedTitle, exportDescription);
                break;
            case SomeUnavailableBanner:
                String partialUnsupportedTitle = getString(R.string.wp_infection_control_vaccination_partial_unsupported_banner_title);
                showBannerWithDescription(vaccinationBanner, partialUnsupportedTitle, exportDescription);
                break;
            case AllUnreconciledBanner:
                String allUnreconciled = getString(R.string.wp_infection_control_vaccination_all_unreconciled_banner_title);
                showBannerWithDescription(vaccinationBanner, allUnreconciled, exportDescription);
                break;
            case SomeUnreconciledBanner:
                String partialUnreconciledTitle = getString(R.string.wp_infection_control_vaccination_partial_unreconciled_banner_title);
                showBannerWithDescription(vaccinationBanner, partialUnreconciledTitle, exportDescription);
                break;
            default:
                break;
        }

        // Test Result banners
        switch (covidStatus.getTestResultHealthCardBanner()) {
            // Only the org-unsupported case shows a test result banner; every other value leaves
            // it unchanged.
            case OrgUnsupportedBanner:
                unavailableBannerText = getString(R.string.wp_infection_control_wallet_test_result_export_unavailable_banner_text, testResultOrg.getOrganizationName());
                showBanner(testResultBanner, unavailableBannerText);
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the View
     */
    public void setupView() {
        // Arguments must be read first, because the banner, card and title steps all depend on the
        // fields it fills in.
        readArguments();
        showBanners();
        setupCards();
        setupTitles();
        applyTheme();
    }

    /**
     * Hides the vaccination and test result cards based on availableHealthCards and sets up the titles.
     */
    public void setupCards() {
        // set covid option visibility
        if (!hasVaccination()) {
            // GONE also removes the card from the layout, so it takes up no space.
            vaccinationCard.setVisibility(View.GONE);
        }

        if (!hasTestResults()) {
            testResultCard.setVisibility(View.GONE);
        }

        String vaccinationTitle =
                getString(R.string.wp_infection_control_wallet_export_selection_vaccination_card_title);
        String vaccinationSubtext =
                getString(R.string.wp_infection_control_wallet_export_selection_vaccination_card_subtext);
        Drawable vaccinationDrawable =
                ResourcesCompat.getDrawable(getResources(), R.drawable.syringe, null);
        vaccinationCard.bind(vaccinationTitle, vaccinationSubtext, vaccinationDrawable);

        String testResultTitle =
                getString(R.string.wp_infection_control_wallet_export_selection_test_result_card_title);
        String testResultSubtext =
                getString(R.string.wp_infection_control_wallet_export_selection_test_result_card_subtext);
        Drawable testResultDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.status_test_result, null);
        testResultCard.bind(testResultTitle, testResultSubtext, testResultDrawable);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            vaccinationCard.applyTheme(theme);
            testResultCard.applyTheme(theme);
        }

        // In the partial case the cards cannot be tapped and their checkmarks are hidden, so the
        // user has no choice to make; setupTitles() shows the matching "no choice" description.
        if (!isPartiallyAvailable()) {
            vaccinationCard.setOnClickListener(this::onVaccinationCardTapped);
            testResultCard.setOnClickListener(this::onTestResultCardTapped);
        } else {
            // Hiding the checkmarks means that the selection set below is not shown as a choice.
            vaccinationCard.hideCheckmark();
            testResultCard.hideCheckmark();
        }

        // select cards
        vaccinationCard.toggleSelection();
        testResultCard.toggleSelection();
    }

    /**
     * Sets up the text for the screen
     */
    public void setupTitles() {
        titleText.setText(getString(R.string.wp_infection_control_wallet_export_selection_title));

        if (isPartiallyAvailable()) {
            descriptionText.setText(getString(R.string.wp_infection_control_wallet_export_selection_description_no_choice));
        } else {
            descriptionText.setText(getString(R.string.wp_infection_control_wallet_export_selection_description_choice));
        }

        // The description text differs between the two cases, so the layout is requested again
        // after setting it.
        rootView.requestLayout();
    }

    /**
     * Changes the colors of various components to match the organization's accent color.
     */
    public void applyTheme() {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme == null) {
            return;
        }

        // Change background color
        rootView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));

        // Change primary text color
        titleText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
    }

    /**
     * Sets the onboarding page listener
     *
     * @param listener Listener that handles onboarding page navigation
     */
    public void setPageListener(IOnboardingPageFragmentListener listener) {
        this.pageListener = listener;
    }

    /**
     * Click behavior of the next button for this screen
     */
    @Override
    public void nextTapped() {
        if (pageListener != null) {
            if (isLast) {
                // On the last page, Next closes the wizard with false. A finished export closes it
                // with true instead (see onActivityResult).
                pageListener.dismissPager(false);
            } else {
                pageListener.next();
            }
        }
    }

    /**
     * Click behavior of the actionTapped button for this screen
     */
    @Override
    public void actionTapped() {
        // If nothing is selected, no request is made and a toast is shown instead; the loading
        // frame stays hidden.
        if (isVaccinationSelected() || isTestResultSelected()) {
            fetchExport();
        } else {
            Context context = getContext();
            Toast.makeText(context,
                    getString(R.string.wp_infection_control_wallet_export_selection_no_options_selected),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Click behavior of the backTapped button for onboarding flows
     */
    @Override
    public void backTapped() {
        if (pageListener != null) {
            pageListener.back();
        }
    }

    /**
     * Click behavior of the playTapped button for this screen
     */
    @Override
    public void playTapped() {
        //ignored
    }

    /**
     * Obtains the string that should be used for the export button
     *
     * @return String to use for the button
     */
    public String getExportButtonText() {
        return getString(R.string.wp_infection_control_wallet_export_selection_export_button);
    }

    /**
     * Obtains the type of button that should exist for the navigation
     *
     * @return OnboardingNavigationControlView.OnboardingNavButtonType for the onboarding type
     */
    public OnboardingNavigationControlView.OnboardingNavButtonType getNavButtonType() {
        return OnboardingNavigationControlView.OnboardingNavButtonType.ACTION;
    }

    /**
     * Obtains next button text that should be used for onboarding
     *
     * @return String to use for the button
     */
    public String getNextButtonText() {
        return getString(com.brivitra.patientengagement.core.R.string.wp_core_onboarding_next);
    }

    /**
     * Shows banners that match the content provided
     *
     * @param bannerCardView Instance of BannerCardView to show
     * @param text           Content of the banner card view to show
     */
    private void showBanner(BannerCardView bannerCardView, String text) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.info_button, null);
        bannerCardView.setSubtextAndIcon(text, drawable);
        bannerCardView.setupIconAx(getString(R.string.wp_infection_control_information_banner_icon_accessibility_text));
        bannerCardView.hideTitle();

        // Update banner colors to company theme
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            bannerCardView.setColors(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.INFORMATIONAL_BACKGROUND_COLOR),
                    theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }

        bannerCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows banners that match the title and description provided
     *
     * @param bannerCardView Instance of BannerCardView to show
     * @param title          Content of the banner card view to show
     * @param description    Content of the banner card view to show
     */
    private void showBannerWithDescription(BannerCardView bannerCardView, String title, String description) {
        Context cont = getContext();
        if (cont != null) {
            // The theme here comes from the patient's organization, while showBanner() uses the
            // current organization's theme. If either the patient context or its organization is
            // missing, the theme is null.
            IPETheme theme = patientContext != null && patientContext.getOrganization() != null ? patientContext.getOrganization().getTheme() : null;
            // This passes getContext() again rather than cont; the surrounding check ensures a
            // context exists.
            CovidDisplayRules.applyBanner(getContext(), bannerCardView, title, description, theme);
        }
    }

    /**
     * Obtains boolean as to whether or not the vaccination card is selected
     *
     * @return boolean for if the vaccination card is selected
     */
    private boolean isVaccinationSelected() {
        // The hasVaccination() guard keeps a hidden vaccination card's selection state from being
        // exported.
        return hasVaccination() && vaccinationCard.isSelected();
    }

    /**
     * Obtains boolean as to whether or not the test results card is selected
     *
     * @return boolean for if the test results card is selected
     */
    private boolean isTestResultSelected() {
        // The hasTestResults() guard keeps a hidden test result card's selection state from being
        // exported.
        return hasTestResults() && testResultCard.isSelected();
    }

    /**
     * Requests the selected health cards for export
     */
    private void fetchExport() {
        // Show loading indicator
        showLoading();

        // Request the health cards
        WebService webService;

        // Unselected types are sent as false with a null org ID, so the request covers only the
        // selected cards. For example, with only test results selected, the vaccination arguments
        // are false and null.
        boolean inferredExternalAsVaccinationHealthCard = false;
        String vaccinationHealthCardOrgId = null;
        if (isVaccinationSelected()) {
            inferredExternalAsVaccinationHealthCard = vaccineOrg.isExternal();
            vaccinationHealthCardOrgId = vaccineOrg.getOrganizationID();
        }

        boolean inferredExternalAsTestResultHealthCard = false;
        String testResultHealthCardOrgId = null;
        if (isTestResultSelected()) {
            inferredExternalAsTestResultHealthCard = testResultOrg.isExternal();
            testResultHealthCardOrgId = testResultOrg.getOrganizationID();
        }
        webService = HealthCardsResponse.createRequest(
                patientContext,
                inferredExternalAsVaccinationHealthCard, vaccinationHealthCardOrgId,
                inferredExternalAsTestResultHealthCard, testResultHealthCardOrgId
                );

        // The explicit cast fixes the lambda's response type so that r is typed as
        // HealthCardsResponse.
        webService.setCompleteListener((OnWebServiceCompleteListener<HealthCardsResponse>) r -> onExportSuccess(r));
        webService.setErrorListener(e -> onExportError(e));
        webService.run();
    }

    /**
     * Called when a successful response is returned for SMART Health Card export request
     * @param r HealthCardsResponse returned from the call
     */
    private void onExportSuccess(HealthCardsResponse r) {
        // The loading frame is hidden before writing, so a write failure in saveAndShare only
        // shows a toast.
        hideLoading();
        saveAndShare(getContext(), r.getJsonWrappedHealthCards());
    }

    /**
     * Called when an error is returned for SMART Health Card export request
     * @param e WebServiceFailedException returned from the call
     */
    private void onExportError(WebServiceFailedException e) {
        // getContext() may return null if the fragment has been detached by the time the error
        // arrives.
        Context context = getContext();
        if (context == null) {
            return;
        }

        Toast.makeText(context, getString(R.string.wp_infection_control_wallet_export_failed), Toast.LENGTH_SHORT).show();
        hideLoading();
    }

    /**
     * Sets the file to a user's possible ways of exporting/sharing
     *
     * @param context Context to get a save location
     * @param jsonCardContent Content of SMART Health Cards to share
     */
    private void saveAndShare(Context context, String jsonCardContent) {
        // Nothing is written or shared when no view has been created.
        if (rootView == null) {
            return;
        }

        // First add the file
        File temporaryFile = new File(context.getExternalFilesDir(null), FileUtil.FileType.MYCHART_EXTERNAL_TEMPORARY.getChildPath());
        // The file name is fixed, so each export overwrites the previous file in the same
        // directory.
        File file = new File(temporaryFile, "HealthWalletExport.smart-health-card");
        // The return value of mkdirs() is ignored; it is false when the directory already exists.
        temporaryFile.mkdirs();
        try {
            FileWriter writer = new FileWriter(file.getAbsoluteFile());
            BufferedWriter buffWriter = new BufferedWriter(writer);
            buffWriter.write(jsonCardContent);
            buffWriter.close();
        } catch (IOException e) {
            Toast.makeText(context, context.getString(R.string.wp_infection_control_wallet_export_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        // Now get it out of our own sandbox space and into the system
        Uri fileUri = FileProvider.getUriForFile(context, FileUtil.getMyChartAuthority(context), file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // This MIME type is what lets the chooser offer apps that accept SMART Health Card files.
        intent.setType("application/smart-health-card");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // The following are needed for the Intent to have proper access to the file after it has left our sandbox space
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Present the chooser
        startActivityForResult(
                Intent.createChooser(
                        intent, // The Intent we just built
                        context.getString(R.string.wp_infection_control_wallet_export_chooser_title)), // Chooser title
                3205); // Request code checked in onActivityResult
    }

    /**
     * Obtains the string that should be used for the close button
     *
     * @return String for closing
     */
    public String getCloseButtonText() {
        return getResources().getString(R.string.wp_infection_control_wallet_export_selection_close_button);
    }

    /**
     * Checks if vaccination healthcard is available and orgId is obtained
     *
     * @return boolean if vaccination is available for exporting
     */
    private boolean hasVaccination() {
        // availableHealthCards must be non-null here; it is only set by readArguments(), so a
        // fragment created without arguments fails on this call. A null vaccineOrg counts as "no
        // vaccination card".
        return availableHealthCards.contains(CovidDisplayRules.HealthCardType.VACCINE) && vaccineOrg != null;
    }

    /**
     * Checks if test result healthcard is available and orgId is obtained
     *
     * @return boolean if test result is available for exporting
     */
    private boolean hasTestResults() {
        // A null testResultOrg counts as "no test result card", even when TEST_RESULT is in the
        // set.
        return availableHealthCards.contains(CovidDisplayRules.HealthCardType.TEST_RESULT) && testResultOrg != null;
    }

    /**
     * Boolean for partially available status
     *
     * @return boolean if healthcards are only partially available
     */
    private boolean isPartiallyAvailable() {
        // This is also true when neither type is available, not just when exactly one is missing.
        return !hasVaccination() || !hasTestResults();
    }

    /**
     * Shows the loading indicator
     */
    private void showLoading() {
        loadingFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading indicator
     */
    private void hideLoading() {
        loadingFrame.setVisibility(View.GONE);
    }

    /**
     * Behavior when the vaccination card is tapped
     *
     * @param view View of the vaccination card
     */
    private void onVaccinationCardTapped(View view) {
        vaccinationCard.toggleSelection();
    }

    /**
     * Behavior when the test results card is tapped
     *
     * @param view View of the test result card
     */
    private void onTestResultCardTapped(View view) {
        testResultCard.toggleSelection();
    }

    /**
     * Reroutes the user back to their application once healthcards have been successfully saved
     *
     * @param requestCode int code for the request
     * @param resultCode  int code for the result
     * @param data        Intent that was returned by the startActivityForResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); //Call super because we overrode it
        // 3205 must match the request code passed in saveAndShare. Any result from the chooser,
        // including cancelling it, ends the wizard.
        if (requestCode == 3205) {
            if (pageListener != null) {
                // Return the user back to the app since the Onboarding Wizard is over.
                pageListener.dismissPager(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.covid_onboarding_wallet_selection_fragment, container, false);

        // Setup UI
        titleText = rootView.findViewById(R.id.covid_onboarding_wallet_selection_title);
        descriptionText = rootView.findViewById(R.id.covid_onboarding_wallet_selection_text);
        vaccinationBanner = rootView.findViewById(R.id.covid_onboarding_wallet_selection_vaccinations_unavailable_banner);
        testResultBanner = rootView.findViewById(R.id.covid_onboarding_wallet_selection_test_results_unavailable_banner);
        vaccinationCard = rootView.findViewById(R.id.covid_onboarding_wallet_selection_vaccinations_card);
        testResultCard = rootView.findViewById(R.id.covid_onboarding_wallet_selection_test_results_card);
        navigationControl = rootView.findViewById(R.id.covid_onboarding_wallet_selection_control);
        loadingFrame = rootView.findViewById(R.id.covid_onboarding_wallet_selection_loading_frame);

        // A listener set earlier through setPageListener takes precedence over the parent host's
        // listener.
        if (pageListener == null && getParentFragment() instanceof OnboardingHostFragment) {
            setPageListener(((OnboardingHostFragment) getParentFragment()).getOnboardingPageListener());
        }
        setupView();
        // This fragment is passed as the navigation listener, so the control's buttons call
        // nextTapped, actionTapped and backTapped here.
        navigationControl.setUpContent(patientContext, this);
        navigationControl.setPrimaryButton(getNavButtonType());
        if (isLast) {
            // The last page labels Next as Close, which matches nextTapped dismissing the pager.
            navigationControl.setNextTitle(getCloseButtonText());
        } else {
            navigationControl.setNextTitle(getNextButtonText());
        }

        if (!canGoBack) {
            navigationControl.hideBack();
        }

        // set button text
        if (!StringUtils.isNullOrWhiteSpace(getExportButtonText())) {
            navigationControl.setActionTitle(getExportButtonText());
            navigationControl.showAction();
        }

        return rootView;
    }
}
