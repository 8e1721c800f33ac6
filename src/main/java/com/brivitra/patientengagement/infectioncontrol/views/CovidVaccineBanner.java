/*
 * Renders a card summarizing a patient's COVID vaccine record and drives an optional
 * registry-query banner below it. bind stores the record, theme and flags in fields. It picks the
 * title, subtitle, subtext and icon from the vaccine status, renders one item view per
 * administered dose, then calls setupQueryRegistryBanner to choose which banner to show. Banner
 * buttons start web requests through CovidServiceProvider, and a registry query that reports
 * InProgress is polled every two seconds, with retryCount shared by fetchQueryStatus, retryFetch
 * and onQueryResult. Results reach the host through InfectionControlListener, and accessibility
 * focus moves to the banner or title when its content changes.
 */
package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.interfaces.InfectionControlListener;
import com.brivitra.patientengagement.infectioncontrol.utilities.CovidDisplayRules;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.model.QueryInfo;
import com.brivitra.patientengagement.infectioncontrol.model.QueryInfoResponse;
import com.brivitra.patientengagement.infectioncontrol.model.RegistryQueryStatus;
import com.brivitra.patientengagement.infectioncontrol.model.VaccineDose;
import com.brivitra.patientengagement.infectioncontrol.model.VaccineStatus;
import com.brivitra.patientengagement.infectioncontrol.webservices.CovidServiceProvider;

import java.util.Date;
import java.util.List;

/**
 * Builds on InfoBannerView, whose card content, banner helpers and the bannerView, titleView and
 * iconView widgets this class drives.
 */
public class CovidVaccineBanner extends InfoBannerView {

    private PatientContext patientContext;
    /**
     * Set by bind and read by nearly every helper, so bind must run before any banner or click
     * handler touches it.
     */
    private CovidStatus vaccineRecord;
    /**
     * Kept as a field, so an icon chosen by an earlier bind stays in place unless the current bind
     * replaces it.
     */
    private int iconRes = 0;
    private InfectionControlListener callback;
    /**
     * When true, setupQueryRegistryBanner shows the submitted banner ahead of every registry
     * status.
     */
    private boolean vaccineRequestSubmitted = false;
    /**
     * Suppresses the registry banner entirely and is passed to each VaccineItemView.
     */
    private boolean compactMode = false;
    /**
     * Set to true by renderVaccineItems when a dose was just added or discarded. No method here
     * resets it, and while it is true setupQueryRegistryBanner shows nothing unless a request is
     * submitted or a patient update is pending.
     */
    private boolean hasPendingItems;
    /**
     * Counts polling attempts for an InProgress query. It is reset only when a user-started fetch
     * shows the loading banner.
     */
    private int retryCount = 0;

    public CovidVaccineBanner(Context context, PatientContext patientContext, InfectionControlListener callback) {
        super(context);
        iconRes = R.drawable.syringe;
        hasPendingItems = false;
        this.patientContext = patientContext;
        this.callback = callback;
        retryCount = 0;
    }

    /**
     * Always asks formatVaccineStatus to include the required-dose total, and passes the record's
     * green-light flag through.
     */
    private static String getVaccineStatusText(Context context, CovidStatus vaccineRecord) {
        return formatVaccineStatus(context, vaccineRecord.getVaccineStatus(), vaccineRecord.getVaccineDosesAdministered(), vaccineRecord.getVaccineDosesRequired(), true, vaccineRecord.getShowVaccineGreenLight());
    }


    /**
     * Chooses a display string from the status and dose counts. hasRequiredDoses is true when
     * administered does not exceed required: 2 of 2 gives the "x of y" form, while 3 administered
     * with 2 required falls back to the plural form keyed on the administered count, 3. Completed
     * without the green light is shown with the in-progress text, and any status outside the four
     * handled cases yields null.
     */
    public static String formatVaccineStatus(Context context, VaccineStatus status, int vaccineDosesAdministered, int vaccineDosesRequired, boolean showTotalVaccinesRequired, boolean showGreenLight) {
        String dosesAdministeredString = String.valueOf(vaccineDosesAdministered);
        String dosesRequiredString = String.valueOf(vaccineDosesRequired);
        boolean hasRequiredDoses = vaccineDosesRequired >= vaccineDosesAdministered;

        switch (status) {
            case NotStarted:
                return context.getString(R.string.wp_infection_control_covid_vaccine_status_not_started);
            case Completed:
                if (showGreenLight) {
                    if (showTotalVaccinesRequired) {
                        if (hasRequiredDoses) {
                            return context.getString(R.string.wp_infection_control_covid_vaccine_status_completed, dosesAdministeredString, dosesRequiredString);
                        }
                        return context.getResources().getQuantityString(R.plurals.wp_infection_control_covid_vaccine_status_completed_no_total, vaccineDosesAdministered, vaccineDosesAdministered);
                    }
                    return context.getString(R.string.wp_infection_control_covid_vaccine_status_completed_no_doses);
                }
                if (hasRequiredDoses) {
                    return context.getString(R.string.wp_infection_control_covid_vaccine_status_in_progress, dosesAdministeredString, dosesRequiredString);
                }
                return context.getResources().getQuantityString(R.plurals.wp_infection_control_covid_vaccine_status_in_progress_no_req_doses, vaccineDosesAdministered, vaccineDosesAdministered);
            case InProgress:
                if (hasRequiredDoses) {
                    return context.getString(R.string.wp_infection_control_covid_vaccine_status_in_progress, dosesAdministeredString, dosesRequiredString);
                }
                return context.getResources().getQuantityString(R.plurals.wp_infection_control_covid_vaccine_status_in_progress_no_req_doses, vaccineDosesAdministered, vaccineDosesAdministered);
            case Unknown:
                return context.getString(R.string.wp_infection_control_covid_vaccine_status_unknown);
            default:
                return null;
        }
    }

    /**
     * Builds the "next dose" line. The dose number is administered plus one, so 1 administered and
     * a due date give dose 2 with that date in medium month-day-year form.
     */
    private String getInProgressSubtitle(Date nextVaccineDueDate, int vaccineDosesAdministered, int vaccineDosesRequired) {
        String dueDate = DateUtil.getDateString(nextVaccineDueDate, DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR);
        String vaccineDose = String.valueOf(vaccineDosesAdministered + 1);
        String inProgressSubtitle = getResources().getString(R.string.wp_infection_control_covid_vaccine_status_in_progress_subtitle, vaccineDose, dueDate);
        return inProgressSubtitle;
    }

    /**
     * Does nothing unless there is at least one dose and patientContext, the record and the theme
     * are all present. Otherwise it replaces the card's subtext with a vertical list of dose
     * views.
     */
    private void renderVaccineItems(List<VaccineDose> vaccineDoses, IPETheme theme) {
        boolean railRequired = false;
        if ((vaccineDoses != null && !vaccineDoses.isEmpty()) && patientContext != null && vaccineRecord != null && theme != null) {
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            for (VaccineDose vaccineDose : vaccineDoses) {
                // Each dose gets its own view bound with display options derived from the whole
                // record and the patient context.
                VaccineItemView vaccineItemView = new VaccineItemView(getContext(), patientContext, vaccineRecord, callback);
                vaccineItemView.bind(vaccineDose, CovidDisplayRules.getDoseDisplayOptions(vaccineRecord, patientContext), theme, compactMode);
                container.addView(vaccineItemView);

                // A single dose that was just added or discarded forces the rail on and marks the
                // card as having pending items.
                boolean justAddedOrDiscarded = vaccineDose.getJustAdded() || vaccineDose.getJustDiscarded();
                if (justAddedOrDiscarded) {
                    railRequired = true;
                    hasPendingItems = true;
                }
            }
            super.setCustomSubtext(container);
            IPEOrganization organization = patientContext.getOrganization();

            // The rail also appears when the organization supports reconciliation and the record
            // still holds an unreconciled vaccine, even if no dose is pending.
            boolean showReconciliationRail = organization != null && organization.isFeatureAvailable(SupportedFeature.COVID_VACCINE_RECONCILIATION) && vaccineRecord.hasUnreconciledVaccine();

            if (showReconciliationRail || railRequired) {
                super.showRail();
            }
        }
    }

    /**
     * Sends one registry query request and routes its result to onQueryResponse, or to
     * onQueryError on failure. It returns silently when there is no context or signed-in user.
     */
    private void fetchQueryStatus(boolean showLoadingBanner) {
        if (getContext() == null || patientContext == null || patientContext.getUser() == null) {
            return;
        }

        // Only user-started fetches pass true. They restart the retry budget and show the loading
        // banner, while polling retries pass false so the count keeps growing.
        if (showLoadingBanner) {
            retryCount = 0;
            showLoadingBanner();
        }

        WebService generateNewVaccineQueryRequest = CovidServiceProvider.getInstance().generateVaccineQueryRequest(patientContext, false);

        WebService webService = generateNewVaccineQueryRequest;
        webService.setCompleteListener((OnWebServiceCompleteListener<QueryInfoResponse>) response -> {
            onQueryResponse(response);
        });
        webService.setErrorListener(error -> {
            onQueryError(error);
        });
        webService.run();
    }

    /**
     * Shows the failed banner at once, with no request, when the record has no query info or the
     * registry may not be queried.
     */
    private void onQueryButtonClick(View button) {
        if (vaccineRecord.getQueryInfo() == null || !vaccineRecord.getQueryInfo().getCanQueryRegistry()) {
            showFailedQuery();
        } else {
            fetchQueryStatus(true);
        }
    }

    /**
     * On a failed request the default banner returns, so the user can query or refresh again.
     */
    private void onQueryError(WebServiceFailedException error) {
        showDefaultQuery();
    }

    private void onQueryResponse(QueryInfoResponse response) {
        if (response != null) {
            onQueryResult(response.getQueryInfo());
        }
    }

    /**
     * Applies a query result to the record and updates the banner. A null result is ignored.
     */
    private void onQueryResult(QueryInfo queryInfo) {
        if (queryInfo == null) {
            return;
        }
        // Compared before setQueryInfo overwrites the stored value. Swapping these two lines would
        // make the status always look unchanged, and focus would not move.
        boolean focusBanner = vaccineRecord.getQueryInfo().getRegistryQueryStatus() != queryInfo.getRegistryQueryStatus();
        vaccineRecord.setQueryInfo(queryInfo);

        switch (queryInfo.getRegistryQueryStatus()) {
            case InProgress:
                // Poll again while the registry query is still running, up to a fixed number of attempts
                if (retryCount < 10) {
                    new Handler().postDelayed(() -> {
                        retryFetch();
                    }, 2000);
                } else {
                    focusBanner = true;
                    showFailedQuery();
                }
                break;
            // New registry data is reported to the host with a null argument, and the method
            // returns before the focus step.
            case CompleteNewData:
                if (callback != null) {
                    callback.onStatusLoaded(null);
                }
                return;
            case CompleteNoData:
            case NotStarted:
                showFailedQuery();
                break;
            default:
                showDefaultQuery();
        }

        if (focusBanner) {
            bannerView.performAccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS.getId(), null);
        }
    }

    private void onRefreshClick(View refreshButton) {
        refreshVaccineStatus();
    }

    private void onEnterDetailsClick(View enterDetailsButton) {
        callback.onDocumentRequested();
    }

    private void onAddDetailsClick(View addDetailsButton) {
        callback.onDocumentRequested();
    }

    /**
     * Like fetchQueryStatus, but it requests with the flag set to true and shows no loading
     * banner. Success hides the banner, and failure restores the default banner.
     */
    private void refreshVaccineStatus() {
        WebService generateNewVaccineStatusRequest = CovidServiceProvider.getInstance().generateVaccineQueryRequest(patientContext, true);

        WebService webService = generateNewVaccineStatusRequest;

        webService.setCompleteListener((OnWebServiceCompleteListener<QueryInfoResponse>) response -> {
            onStatusLoaded(response);
        });
        webService.setErrorListener(error -> {
            onStatusLoadError(error);
        });
        webService.run();
    }

    /**
     * Increments before fetching, so the InProgress check in onQueryResult sees one more attempt
     * each round.
     */
    private void retryFetch() {
        retryCount++;
        fetchQueryStatus(false);
    }

    /**
     * Hides the banner, then moves accessibility focus to the card title so screen-reader users
     * stay on the card.
     */
    private void onStatusLoaded(QueryInfoResponse response) {
        super.hideInfoBanner();
        titleView.performAccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS.getId(), null);
    }

    private void onStatusLoadError(WebServiceFailedException error) {
        showDefaultQuery();
    }

    private void focusBannerAfterSubmit() {
        bannerView.performAccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS.getId(), null);
    }

    private void focusBannerAfterSuccess() {
        bannerView.performAccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS.getId(), null);
    }

    private void showLoadingBanner() {
        String loadingTitle = getContext().getString(R.string.wp_infection_control_loading_query_title);
        String loadingSubtitle = getContext().getString(R.string.wp_infection_control_loading_query_message);
        // The final true argument is passed to the superclass progress banner along with the
        // loading strings.
        super.showProgressInfoBanner(loadingTitle, loadingSubtitle, null, null, InfoBannerView.BannerStyle.INFORMATIONAL, true);
    }

    private void showRequestSubmittedInfo() {
        String title = getContext().getString(R.string.wp_infection_control_vaccine_request_submitted_title);
        String subtitle = getContext().getString(R.string.wp_infection_control_vaccine_request_submitted_message);
        super.showInfoBanner(title, subtitle, null, null, InfoBannerView.BannerStyle.INFORMATIONAL);
    }

    /**
     * Offers two actions: the primary button runs the registry query through onQueryButtonClick,
     * and the secondary one refreshes status.
     */
    private void showDefaultQuery() {
        String defaultTitle = getContext().getString(R.string.wp_infection_control_default_query_title);
        String defaultSubtitle = getContext().getString(R.string.wp_infection_control_default_query_message);
        String defaultqueryButtonText = getContext().getString(R.string.wp_infection_control_query_primary_button_text);
        String defaultRefreshButtonText = getContext().getString(R.string.wp_infection_control_query_secondary_button_text);
        super.showTwoButtonInfoBanner(defaultTitle, defaultSubtitle, defaultqueryButtonText, view -> {
            onQueryButtonClick(view);
        }, defaultRefreshButtonText, view -> {
            onRefreshClick(view);
        }, InfoBannerView.BannerStyle.INFORMATIONAL);
    }

    /**
     * Shows a prompt whose button asks the host for the document only when the record's
     * questionnaire string is not blank. Otherwise nothing is shown.
     */
    private void showEnterDetailsPrompt() {
        if (!StringUtils.isNullOrWhiteSpace(vaccineRecord.getVaccineQuestionnaireEpicHttp())) {
            String defaultTitle = getContext().getString(R.string.wp_infection_control_default_query_title);
            String defaultSubtitle = getContext().getString(R.string.wp_infection_control_recon_enter_details);
            String enterDetailsButtonText = getContext().getString(R.string.wp_infection_control_enter_vaccine_details_button_text);
            super.showInfoBanner(defaultTitle, defaultSubtitle, enterDetailsButtonText, view -> {
                onEnterDetailsClick(view);
            }, BannerStyle.INFORMATIONAL);
        }
    }

    private void showRequestSubmitted() {
        String successTitle = getContext().getString(R.string.wp_infection_control_vaccine_request_submitted_title);
        String successSubtitle = getContext().getString(R.string.wp_infection_control_vaccine_request_submitted_message);
        super.showInfoBanner(successTitle, successSubtitle, null, null, InfoBannerView.BannerStyle.SUCCESS);

        // Focus is requested through the view's message queue 500 ms later rather than
        // immediately, so it runs after the success banner has been set.
        bannerView.postDelayed(() -> {
            focusBannerAfterSubmit();
        }, 500);
    }

    /**
     * Picks between two failure banners. When the record has a non-blank questionnaire string, the
     * banner adds a button that requests the document. Otherwise it has text only, with no button.
     * Both use the informational style.
     */
    private void showFailedQuery() {
        String failedTitle = null;
        String failedSubtitle = null;
        String failedButtonText = null;
        OnClickListener failedButtonAction = null;
        InfoBannerView.BannerStyle failedBannerStyle;
        if (!StringUtils.isNullOrWhiteSpace(vaccineRecord.getVaccineQuestionnaireEpicHttp())) {
            failedTitle = getContext().getString(R.string.wp_infection_control_failed_query_title);
            failedSubtitle = getContext().getString(R.string.wp_infection_control_failed_query_try_again_or_enter_details);
            failedButtonText = getContext().getString(R.string.wp_infection_control_enter_vaccine_details_button_text);
            failedButtonAction = view -> {
                onAddDetailsClick(view);
            };
            failedBannerStyle = InfoBannerView.BannerStyle.INFORMATIONAL;
        } else {
            failedTitle = getContext().getString(R.string.wp_infection_control_failed_query_title);
            failedSubtitle = getContext().getString(R.string.wp_infection_control_failed_query_message);
            failedBannerStyle = InfoBannerView.BannerStyle.INFORMATIONAL;
        }

        super.showInfoBanner(failedTitle, failedSubtitle, failedButtonText, failedButtonAction, failedBannerStyle);
    }

    private void showSuccessQuery() {
        String successTitle = getContext().getString(R.string.wp_infection_control_success_query_title);
        String successSubtitle = getContext().getString(R.string.wp_infection_control_success_query_message);
        super.showInfoBanner(successTitle, successSubtitle, null, null, InfoBannerView.BannerStyle.SUCCESS);

        bannerView.postDelayed(() -> {
            focusBannerAfterSuccess();
        }, 500);
    }

    /**
     * Runs only outside compact mode, when the organization supports registry queries and the
     * record's query info allows the banner. hideWhenCollapsed is true only for the Completed
     * status.
     */
    private void setupQueryRegistryBanner(boolean hideWhenCollapsed) {
        if (!compactMode && patientContext != null &&
                patientContext.getOrganization() != null &&
                patientContext.getOrganization().isFeatureAvailable(SupportedFeature.COVID_REGISTRY_QUERY) &&
                (vaccineRecord.getQueryInfo() != null && vaccineRecord.getQueryInfo().getCanShowQueryBanner())
        ) {
            super.setHideInfoBannerWhenCollapsed(hideWhenCollapsed);
            // The order sets priority: a submitted request comes first, then a pending patient
            // update. Next, a reconcilable vaccine or pending dose leaves the banner untouched.
            // Only after those does the registry status decide.
            if (vaccineRequestSubmitted) {
                showRequestSubmitted();
            } else {
                if (vaccineRecord.hasPendingPatientUpdate()) {
                    showRequestSubmittedInfo();
                } else if (vaccineRecord.hasReconcilableVaccine() || hasPendingItems) {
                    return;
                } else {
                    switch (vaccineRecord.getQueryInfo().getRegistryQueryStatus()) {
                        case CompleteNewData:
                            showSuccessQuery();
                            break;
                        case CompleteNoData:
                            showFailedQuery();
                            break;
                        case InProgress:
                            // A query already running on the server resumes polling with a fresh
                            // retry budget and the loading banner.
                            fetchQueryStatus(true);
                            break;
                        case NotStarted:
                            showDefaultQuery();
                            break;
                        // When registry queries are disabled, the user is steered to entering
                        // details by hand, if a questionnaire string exists.
                        case Disabled:
                            showEnterDetailsPrompt();
                            break;
                        default:
                            showDefaultQuery();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Fields are assigned before the switch because renderVaccineItems and
     * setupQueryRegistryBanner read them. In every status branch, dose items are rendered before
     * the banner setup so hasPendingItems is already current.
     */
    public void bind(CovidStatus vaccineRecord, boolean applyTopPadding, IPETheme theme, boolean vaccineRequestSubmitted, boolean compactMode) {
        String title, subtitle, subtext;
        title = null;
        subtitle = null;
        subtext = null;
        super.setTheme(theme);
        this.vaccineRecord = vaccineRecord;
        this.vaccineRequestSubmitted = vaccineRequestSubmitted;
        this.compactMode = compactMode;
        Context context = getContext();

        switch (vaccineRecord.getVaccineStatus()) {
            case NotStarted:
                title = getVaccineStatusText(context, vaccineRecord);
                // With doses on file the list replaces the subtext. With none, a fixed not-started
                // subtext is used instead.
                if (vaccineRecord.getAdministeredVaccines().size() > 0) {
                    renderVaccineItems(vaccineRecord.getAdministeredVaccines(), theme);
                    setupQueryRegistryBanner(false);
                } else {
                    subtext = getContext().getString(R.string.wp_infection_control_covid_vaccine_status_not_started_subtext);;
                    setupQueryRegistryBanner(false);
                }
                break;
            case InProgress:
                title = getVaccineStatusText(context, vaccineRecord);
                if (vaccineRecord.getNextVaccineDueDate() != null) {
                    subtitle = getInProgressSubtitle(vaccineRecord.getNextVaccineDueDate(), vaccineRecord.getVaccineDosesAdministered(), vaccineRecord.getVaccineDosesRequired());
                }
                renderVaccineItems(vaccineRecord.getAdministeredVaccines(), theme);
                // The warning icon and its spoken description mark a record with an unreconciled
                // vaccine when the organization supports reconciliation.
                if (patientContext != null &&
                        patientContext.getOrganization() != null &&
                        patientContext.getOrganization().isFeatureAvailable(SupportedFeature.COVID_VACCINE_RECONCILIATION) && vaccineRecord.hasUnreconciledVaccine()) {
                    iconRes = R.drawable.syringe_yield;
                    iconView.setContentDescription(getResources().getString(R.string.wp_infection_control_warning_banner_icon_accessibility_text));
                }
                setupQueryRegistryBanner(false);
                break;
            case Completed:
                title = getVaccineStatusText(context, vaccineRecord);
                renderVaccineItems(vaccineRecord.getAdministeredVaccines(), theme);
                if (patientContext != null &&
                        patientContext.getOrganization() != null &&
                        patientContext.getOrganization().isFeatureAvailable(SupportedFeature.COVID_VACCINE_RECONCILIATION) && vaccineRecord.hasUnreconciledVaccine()) {
                    iconRes = R.drawable.syringe_yield;
                    iconView.setContentDescription(getResources().getString(R.string.wp_infection_control_warning_banner_icon_accessibility_text));
                }
                // Set after the warning check, so the green light wins. It swaps in the check
                // icon, colors the title and clears the warning description.
                if (vaccineRecord.getShowVaccineGreenLight()) {
                    titleView.setTextColor(CovidDisplayRules.successTextColor);
                    iconRes = R.drawable.circle_check_icon;
                    iconView.setContentDescription(null);
                }
                // A completed record still shows the next-dose line when a due date exists and
                // fewer doses were given than required, for example 1 of 2.
                if (vaccineRecord.getNextVaccineDueDate() != null && vaccineRecord.getVaccineDosesAdministered() < vaccineRecord.getVaccineDosesRequired()) {
                    subtitle = getInProgressSubtitle(vaccineRecord.getNextVaccineDueDate(), vaccineRecord.getVaccineDosesAdministered(), vaccineRecord.getVaccineDosesRequired());
                }
                setupQueryRegistryBanner(true);
                break;
            // An unknown status renders no dose list and no registry banner, only a fixed warning
            // message.
            case Unknown:
                title = getVaccineStatusText(context, vaccineRecord);
                subtext = getResources().getString(R.string.wp_infection_control_covid_vaccine_status_unknown_subtext);
                super.showInfoBannerMessage(getResources().getString(R.string.wp_infection_control_covid_vaccine_status_incomplete_banner_text), InfoBannerView.BannerStyle.WARNING);
                break;
            default:
                // Any other status hides the whole card and skips setCardContent and setOrg.
                setVisibility(GONE);
                return;
        }

        // Runs for all four handled statuses, so null title, subtitle or subtext values left by a
        // branch reach the card as null.
        super.setCardContent(title, subtitle, subtext, iconRes, null, applyTopPadding);
        super.setOrg(vaccineRecord.getVaccineStatusOrganizationInfo());
    }
}
