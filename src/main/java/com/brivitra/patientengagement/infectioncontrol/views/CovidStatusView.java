/*
 * Shows one patient's COVID status screen: it inflates the details layout once when constructed,
 * and setup() then stores the status, patient context, theme, prelogin flag and listener before
 * applying branding and calling bindStatus(). bindStatus() clears and rebuilds the vaccine banner,
 * screening card and credentials card rows, then shows or hides the screening and history links,
 * the resource list, the prelogin promo banner, the organization error banner and the quick access
 * options from the status data and the patient's security points. The resource adapter reads the
 * resourceLinks field that bindStatus() fills. The quick access toggle is flipped only after its
 * web service call succeeds. The how-to video card's visibility follows the observed
 * VideoResponse.
 */
package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IH2GOrgPopupComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.component.IInfectionControlComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.images.LocalImageDataSource;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.model.VideoResponse;
import com.brivitra.patientengagement.core.model.VideoResponseViewModel;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.ui.ActionButton;
import com.brivitra.patientengagement.core.ui.H2GErrorBannerView;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.ui.PersonImageView;
import com.brivitra.patientengagement.core.ui.VideoCardView;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.ui.CovidStatusFragment;
import com.brivitra.patientengagement.infectioncontrol.interfaces.InfectionControlListener;
import com.brivitra.patientengagement.infectioncontrol.model.BannerType;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.model.ResourceLink;
import com.brivitra.patientengagement.infectioncontrol.utilities.CovidDisplayRules;
import com.brivitra.patientengagement.infectioncontrol.webservices.CovidServiceProvider;

import java.util.List;

/**
 * Receives the error banner's dismiss and select callbacks, and observes video link responses for
 * the how-to video card.
 */
public class CovidStatusView extends FrameLayout implements H2GErrorBannerView.IH2GErrorBannerListener, Observer<VideoResponse> {
    private LinearLayout detailRows;
    private View rootView;
    private PersonImageView patientPhoto;
    private TextView patientName;
    private TextView patientDob;
    private CovidVaccineBanner detailView;
    private CovidScreeningCardView screeningCard;
    private CovidCredentialsCardView credentialsCard;
    private View screeningDivider;
    private LinearLayout screeningLink;
    private LinearLayout viewHistoryLink;
    private TextView screeningLinkText;
    private TextView viewHistoryLinkText;
    private ImageView screeningLinkImage;
    private ImageView viewHistoryLinkImage;
    private VideoCardView videoCard;
    private LinearLayout quickAccessOptions;
    private View quickAccessDivider;
    private TextView quickAccessHeader;
    private TextView quickAccessLabel;
    private SwitchCompat quickAccessToggle;
    private SwitchCompat previewToggle;
    private LinearLayout previewContainer;
    private LinearLayout quickAccessContainer;
    private ImageLoaderImageView quickAccessIcon;
    /**
     * Passed to the vaccine banner when it binds, so the host's preview state reaches the banner.
     */
    private boolean previewVisible = false;

    // Resources
    private TextView resourcesHeader;
    private RecyclerView resourcesList;
    /**
     * Error banner listing organizations whose data failed to load; it is shown only prelogin.
     */
    private H2GErrorBannerView h2gErrorBanner;

    private PatientContext patientContext;
    private IPETheme theme;
    private List<ResourceLink> resourceLinks;
    /**
     * This flag and the two security point flags below are computed in setup() only when a patient
     * is present; otherwise they keep their previous values, which start as false.
     */
    private boolean covidStatusEnabled;
    private boolean hasGeneralQuestionnaire;
    private boolean hasImmunizations;
    private boolean prelogin;
    private InfectionControlListener actionHandler;
    private CovidStatus covidStatus;
    /**
     * Set once the user dismisses the error banner, and never cleared, so later bindStatus() calls
     * keep the banner hidden.
     */
    private boolean bannerDismissed;

    /**
     * Exposed through getScrollView() so the host can work with the scrollable content.
     */
    private ViewGroup scrollContainer;

    /**
     * Looks up the title and icon views once per inflated row so binding doesn't search the layout
     * again.
     */
    public static class ResourceLinkViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView titleText;
        private ImageView icon;

        public ResourceLinkViewHolder(LinearLayout layout) {
            super(layout);

            this.layout = layout;

            titleText = layout.findViewById(R.id.wp_covid_resource_link_textview);
            icon = layout.findViewById(R.id.wp_covid_resource_link_icon);
        }
    }

    /**
     * Backs the resources list from the resourceLinks field; bindStatus() replaces that list and
     * calls notifyDataSetChanged() so the rows are rebuilt.
     */
    private RecyclerView.Adapter resourcesAdapter = new RecyclerView.Adapter<ResourceLinkViewHolder>() {
        private void openResourceLink(ResourceLink resourceLink, View view) {
            Context context = getContext();
            Intent browserIntent = IntentUtil.getBrowserIntent(resourceLink.getUrl());

            // Starting the browser intent can throw, for example when no activity handles the URL;
            // the catch shows an error toast so the screen doesn't crash.
            try {
                context.startActivity(browserIntent);
            } catch (Exception e) {
                ToastUtil.makeErrorText(context, getResources().getString(R.string.wp_infection_control_covid_link_failed), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public CovidStatusView.ResourceLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout layout = (LinearLayout)LayoutInflater.from(getContext())
                    .inflate(R.layout.covid_resource_link, parent, false);
            return new ResourceLinkViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(final CovidStatusView.ResourceLinkViewHolder holder, int position) {
            final ResourceLink resourceLink = resourceLinks.get(position);

            holder.titleText.setText(resourceLink.getName());
            // Mirrors the link icon horizontally in right-to-left locales so its arrow points the
            // way the text reads.
            if (LocaleUtil.isRightToLeft(getContext())) {
                holder.icon.setScaleX(-1.0f);
            }

            // Tells screen reader users that the link leads outside the app.
            holder.icon.setContentDescription(getResources().getString(R.string.wp_infection_control_covid_link_external_ax_notice));
            holder.icon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.wp_Grey69, null));

            // The lambda captures the link for this position, so each row opens its own URL.
            holder.layout.setOnClickListener(v -> openResourceLink(resourceLink, v));
        }

        @Override
        public int getItemCount() {
            return resourceLinks.size();
        }
    };

    private View bannerView;
    private ActionButton dismissButton;
    private ActionButton learnMoreButton;
    private ViewGroup bannerHolder;

    /**
     * Inflation happens right in the constructor, so every view field is ready before setup() is
     * called.
     */
    public CovidStatusView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * A focus event makes TalkBack move to and read the patient's name.
     */
    private void announcePatientName() {
        patientName.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated layout as a child of this FrameLayout.
        rootView = inflate(context, getLayoutId(), this);

        bannerHolder = rootView.findViewById(R.id.wp_covid_status_enable_prelogin_banner_holder);
        bannerView = rootView.findViewById(R.id.wp_covid_status_enable_prelogin_banner);
        dismissButton = bannerView.findViewById(R.id.wp_covid_status_enable_prelogin_dismiss_button);
        learnMoreButton = bannerView.findViewById(R.id.wp_covid_status_enable_prelogin_learnmore_button);

        // The null checks let the banner layout leave out either button without crashing.
        if (dismissButton != null)
        {
            dismissButton.setStyle(ActionButton.ButtonStyle.TERTIARY);
            dismissButton.setOnClickListener(v -> dismissBanner(v));
        }

        if (learnMoreButton != null)
        {
            learnMoreButton.setStyle(ActionButton.ButtonStyle.NEUTRAL_PRIMARY);
            learnMoreButton.setOnClickListener(v -> onLearnMoreClicked(v));
        }

        scrollContainer = rootView.findViewById(R.id.wp_covid_status_content_root);
        patientPhoto = rootView.findViewById(R.id.wp_covid_status_card_patient_photo);
        patientName = rootView.findViewById(R.id.wp_covid_status_card_patient_name);
        patientDob = rootView.findViewById(R.id.wp_covid_status_card_patient_dob);
        detailRows = rootView.findViewById(R.id.wp_covid_status_detail_rows);
        viewHistoryLink = rootView.findViewById(R.id.wp_covid_status_view_history_link);
        viewHistoryLinkImage = rootView.findViewById(R.id.wp_covid_status_view_history_link_image);
        viewHistoryLinkText = rootView.findViewById(R.id.wp_covid_status_view_history_link_text);
        screeningDivider = rootView.findViewById(R.id.wp_covid_status_screening_link_divider);
        screeningLink = rootView.findViewById(R.id.wp_covid_status_screening_link);
        screeningLinkText = rootView.findViewById(R.id.wp_covid_status_screening_link_text);
        screeningLinkImage = rootView.findViewById(R.id.wp_covid_status_screening_link_image);
        videoCard = rootView.findViewById(R.id.wp_video_card_container);

        // At construction patientContext has not been assigned yet, so the theme step below has no
        // data here; setup() applies the organization theme to the video card.
        if (getContext() instanceof IComponentHost) {
            videoCard.setComponentHost((IComponentHost)getContext());

            if (patientContext != null && patientContext.getOrganization() != null) {
                videoCard.applyTheme(patientContext.getOrganization().getTheme());
            }
        }

        quickAccessOptions = rootView.findViewById(R.id.wp_covid_status_quick_access_options);
        quickAccessDivider = rootView.findViewById(R.id.wp_quick_access_menu_divider);

        quickAccessHeader = rootView.findViewById(R.id.wp_covid_quick_access_header);
        quickAccessLabel = rootView.findViewById(R.id.wp_covid_status_quick_access_label);

        quickAccessToggle = rootView.findViewById(R.id.wp_covid_status_quick_access_toggle);
        previewToggle = rootView.findViewById(R.id.wp_covid_status_enable_status_preview_toggle);
        previewContainer = rootView.findViewById(R.id.wp_covid_status_enable_status_preview_container);
        quickAccessContainer = rootView.findViewById(R.id.wp_covid_status_quick_access_container);
        quickAccessIcon = rootView.findViewById(R.id.wp_covid_quick_access_icon);

        // Resources list
        resourcesHeader = rootView.findViewById(R.id.wp_covid_status_resources_list_header);
        resourcesList = rootView.findViewById(R.id.wp_covid_status_resources_list);
        // The adapter is attached before any data arrives and reads resourceLinks once
        // bindStatus() has set it.
        resourcesList.setAdapter(resourcesAdapter);
        resourcesList.setLayoutManager(new LinearLayoutManager(getContext()));

        h2gErrorBanner = rootView.findViewById(R.id.wp_covid_status_h2g_banner);
        // Registers this view for the error banner's dismiss and select callbacks.
        h2gErrorBanner.setListener(this);
    }

    /**
     * Tells the listener, if there is one, then hides the banner; the banner is hidden even when
     * no listener was given.
     */
    private void dismissBanner(View v)
    {
        if (actionHandler != null)
        {
            actionHandler.onPreloginBannerDismissed();
        }
        bannerHolder.setVisibility(View.GONE);
    }

    /**
     * Each add* method appends to detailRows, so the order of calls in bindStatus() sets the order
     * of the cards on screen.
     */
    private void addCredentialsCard(CovidStatus covidStatus) {
        credentialsCard = new CovidCredentialsCardView(getContext());
        credentialsCard.setup(covidStatus, theme);
        detailRows.addView(credentialsCard);
        if(prelogin)
        {
            credentialsCard.applyPreloginStyle();
        }
    }

    private void addScreeningCard(CovidStatus covidStatus, boolean showCredentialsCard) {
        screeningCard = new CovidScreeningCardView(getContext());
        screeningCard.setup(covidStatus, showCredentialsCard, theme);

        detailRows.addView(screeningCard);
        if(prelogin)
        {
            screeningCard.applyPreloginStyle();
        }
    }

    /**
     * Adds the vaccination banner and decides between its full and compact form. showScreeningCard
     * tells the banner whether more cards follow it.
     */
    private void addDetailView(CovidStatus covidStatus, boolean showScreeningCard) {
        detailView = new CovidVaccineBanner(getContext(), patientContext, actionHandler);
        detailView.bind(covidStatus, showScreeningCard, theme, previewVisible, prelogin);
        detailRows.addView(detailView);
        // Full banner needs a banner type other than null or NoBanner and the credentials rule to
        // pass. The type is read from the covidStatus field, which bindStatus() passes in as the
        // parameter too, so both refer to the same status.
        boolean isFullBanner = this.covidStatus.getVaccinationHealthCardBanner() != null && this.covidStatus.getVaccinationHealthCardBanner() != BannerType.NoBanner
                                    && CovidDisplayRules.shouldShowCredentials(covidStatus, patientContext);

        // Prelogin always shows the full banner, whatever the banner type.
        if (prelogin || isFullBanner)
        {
            detailView.showFullBanner();
        }
    }

    /**
     * When the caller gave no theme, the current organization's theme is used and stored, so
     * updateBannerVisibility() later colors the banner with the same theme.
     */
    private void applyTheme() {
        if (theme == null) {
            theme = ContextProvider.getThemeForCurrentOrganization();
        }

        if (theme != null) {
            rootView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            int tintColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR);
            viewHistoryLinkText.setTextColor(tintColor);
            viewHistoryLinkImage.setColorFilter(tintColor);
            screeningLinkText.setTextColor(tintColor);
            screeningLinkImage.setColorFilter(tintColor);

            int headerTextColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR);

            resourcesHeader.setTextColor(headerTextColor);
            quickAccessHeader.setTextColor(headerTextColor);
        }
    }

    /**
     * Works like dismissBanner but reports a learn-more action; the banner is hidden in both
     * cases.
     */
    private void onLearnMoreClicked(View v)
    {
        if (actionHandler != null)
        {
            actionHandler.onPreloginBannerLearnMore();
        }
        bannerHolder.setVisibility(View.GONE);
    }

    /**
     * Wired only by showScreeningLink(), which returns early without a listener, so actionHandler
     * is set whenever this runs.
     */
    private void onScreeningLinkClicked(View v) {
        actionHandler.onScreeningSelected();
    }

    /**
     * Wired in bindStatus() only when actionHandler is non-null.
     */
    private void onViewHistoryClicked(View v) {
        actionHandler.onHistorySelected();
    }

    /**
     * Update the covid status quick access card if the user toggled the preference
     */
    private void updateQuickAccessPreference() {
        // Disabling the container blocks further taps while the request is in flight; both the
        // success and error callbacks enable it again.
        quickAccessContainer.setEnabled(false);
        // The state before the change is captured here; the request is sent with it, and the
        // callbacks use it to set or restore the toggle.
        final boolean wasChecked = quickAccessToggle.isChecked();
        WebService<Void> webService = (WebService<Void>)CovidServiceProvider.getInstance().updateQuickAccess(patientContext, wasChecked);
        webService.setCompleteListener(new OnWebServiceCompleteListener<Void>() {
            @Override
            public void onWebServiceComplete(Void result) {
                // The toggle moves only after the server accepts: if it was on (true), a
                // successful call unchecks it.
                quickAccessToggle.setChecked(!wasChecked);
                if(AccessibilityUtil.isTalkBackEnabled(getContext())) {
                    quickAccessToggle.announceForAccessibility(quickAccessToggle.getText());
                }
                quickAccessContainer.setEnabled(true);

                // The home page component may be absent; the menu reload is asked for only when
                // both it and the context exist, so the home menu reflects the new setting.
                IHomePageComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);

                if(getContext() != null && componentAPI != null)
                {
                    componentAPI.notifyReloadMenu(getContext());
                }
            }
        });

        webService.setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException webServiceFailedException) {
                if(AccessibilityUtil.isTalkBackEnabled(getContext())) {
                    quickAccessToggle.announceForAccessibility(quickAccessToggle.getText());
                }
                // On failure the toggle goes back to its earlier state and the container is
                // enabled again.
                quickAccessToggle.setChecked(wasChecked);
                quickAccessContainer.setEnabled(true);
            }
        });

        webService.run();
    }

    /**
     * Decides which quick access options show after login: the quick access toggle, the prelogin
     * preview toggle, and the divider between them.
     */
    private void updateSectionVisibility() {
        IInfectionControlComponentAPI infectionControlComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.InfectionControl,
                IInfectionControlComponentAPI.class);

        // Without the infection control component the whole section is hidden.
        if (infectionControlComponentAPI == null)
        {
            quickAccessOptions.setVisibility(View.GONE);
            return;
        }

        IMyChartRefComponentAPI myChartRefComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef,
                IMyChartRefComponentAPI.class);

        // Without the MyChartRef component this returns before touching the quick access views, so
        // they keep whatever visibility they had.
        if(myChartRefComponentAPI == null)
        {
            return;
        }

        boolean showQuickAccessHomepage = false;
        // The quick access toggle is offered only to self-submitted customers who use the
        // homepage, and only when the status carries display options.
        if (myChartRefComponentAPI.isSelfSubmittedCustomerUsingHomepage() && covidStatus.getCovidDisplayOptions() != null)
        {
            showQuickAccessHomepage = true;

            boolean isQuickAccessDisabled = covidStatus.getCovidDisplayOptions().getHideQuickAccess();

            quickAccessOptions.setVisibility(View.VISIBLE);
            // The toggle shows the inverse of the stored hide flag: hideQuickAccess true means the
            // toggle is off.
            quickAccessToggle.setChecked(!isQuickAccessDisabled);

            quickAccessContainer.setVisibility(View.VISIBLE);
            quickAccessContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Turning quick access off needs confirmation first; turning it on sends the
                    // request right away.
                    if(quickAccessToggle.isChecked())
                    {
                        Context context = getContext();
                        // The organization's custom title for the COVID activity is put into both
                        // the alert title and the alert message.
                        String activityTitle = ContextProvider.get().getContext().getOrganization().getCustomString(getContext(), IPEOrganization.OrganizationCustomString.COVID_ACTIVITY_TITLE);
                        String title = context.getString(R.string.wp_infection_control_disable_quick_access_alert_title, activityTitle);
                        String message = context.getString(R.string.wp_infection_control_disable_quick_access_alert_message, activityTitle);
                        AlertUtil.AlertDialogFragment alertFragment = AlertUtil.makeAlertFragment(context, ContextProvider.getThemeForCurrentOrganization(), title, message, true);
                        alertFragment.addPositiveButton(context.getString(R.string.wp_core_generic_yes), (dialog, which) -> {
                            CovidStatusView.this.updateQuickAccessPreference();
                        });
                        alertFragment.addNegativeButton(getContext().getString(R.string.wp_core_generic_no), null);

                        // The confirmation dialog is shown only when the context is an
                        // AppCompatActivity; otherwise the tap has no effect.
                        if(getContext() instanceof AppCompatActivity)
                        {
                            alertFragment.show(((AppCompatActivity)getContext()).getSupportFragmentManager(), null);
                        }
                    }
                    else
                    {
                        CovidStatusView.this.updateQuickAccessPreference();
                    }
                }
            });
        }
        else
        {
            // Hide the quick access toggle if the homepage is not in use
            quickAccessContainer.setVisibility(View.GONE);
        }
        boolean showPreviewOption = false;

        // The preview option appears only when prelogin COVID status access is allowed, and its
        // toggle reflects whether a prelogin token is stored.
        if (infectionControlComponentAPI.hasAccessForPreloginCovidStatus(patientContext) == ComponentAccessResult.ACCESS_ALLOWED)
        {
            showPreviewOption = true;
            quickAccessOptions.setVisibility(View.VISIBLE);
            previewToggle.setChecked(getPreloginCovidSwitchValue());
            previewContainer.setVisibility(View.VISIBLE);
            previewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the preview is left to the listener; the toggle itself is updated by
                    // the host through setPreviewChecked().
                    actionHandler.onPreloginPreviewSelected();
                }
            });
        }
        else
        {
            previewContainer.setVisibility(View.GONE);
        }

        // Final layout: with neither option the section is hidden; with both, the divider
        // separates them; with just one, e.g. preview only, the divider is gone and the section
        // stays visible.
        if (!showPreviewOption  && !showQuickAccessHomepage)
        {
            quickAccessOptions.setVisibility(View.GONE);
        }
        else
        {
            if (showPreviewOption && showQuickAccessHomepage)
            {
               quickAccessDivider.setVisibility(View.VISIBLE);
            }
            else
            {
               quickAccessDivider.setVisibility(View.GONE);
            }

            quickAccessOptions.setVisibility(View.VISIBLE);
        }
    }

    private int getLayoutId() {
        return R.layout.covid_status_details;
    }

    /**
     * The prelogin promo banner shows only after login and only when the display rules ask for it.
     */
    private void updateBannerVisibility() {
        if (!prelogin && CovidDisplayRules.shouldShowPreloginBanner(patientContext, covidStatus))
        {
            bannerHolder.setVisibility(View.VISIBLE);

            // Set background color
            if (theme != null)
            {
                bannerHolder.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
                Drawable d = bannerView.getBackground();
                // The banner's rounded background is recolored in place only when it is a
                // GradientDrawable; other drawables keep their color.
                if (d instanceof GradientDrawable)
                {
                    ((GradientDrawable)d).setColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.INFORMATIONAL_BACKGROUND_COLOR));
                }
            }
        }
        else
        {
            bannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Reports false when the MyChartRef component is absent.
     */
    private boolean getPreloginCovidSwitchValue() {
        IMyChartRefComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);

        if (componentAPI != null)
        {
           return componentAPI.hasPreloginCovidStatusToken();
        }

        return false;
    }

    private void updateVideoCardVisibility() {
        // Nothing changes until both patient context and status are known; then the card shows
        // only if the credentials rule passes and the patient has an organization.
        if (patientContext != null && covidStatus != null) {
            videoCard.setVisibility(CovidDisplayRules.shouldShowCredentials(covidStatus, patientContext) && patientContext.getOrganization() != null
                    ? View.VISIBLE : View.GONE);
        }
    }

    private void showScreeningLink() {
        // Without a listener the link couldn't act, so it is left as it was.
        if (actionHandler == null) return;

        screeningLink.setVisibility(View.VISIBLE);
        screeningDivider.setVisibility(View.VISIBLE);
        screeningLink.setOnClickListener(v -> onScreeningLinkClicked(v));
    }

    @Override
    public void onChanged(VideoResponse videoResponse) {
        // setupContext reports whether the response could be used; if not, the card is hidden,
        // otherwise the credentials rule decides.
        if (videoCard.setupContext(videoResponse)) {
            updateVideoCardVisibility();
        } else {
            videoCard.setVisibility(GONE);
        }
    }

    /**
     * Setup the CovidStatusView with the data it needs to show
     * @param covidStatus The CovidStatus object corresponding to the data to show
     * @param patientContext the PatientContext for the selected patient
     * @param theme the theme to use for the main branding styles of the view
     * @param isPrelogin whether or not the view is shown prelogin
     * @param actionHandler the interface object to delegate UI actions to
     */
    public void setup(CovidStatus covidStatus, PatientContext patientContext, IPETheme theme, boolean isPrelogin,
                      InfectionControlListener actionHandler, boolean showPreview, CovidStatusFragment parentFragment) {
        // All state is stored first because applyTheme(), bindStatus() and the helpers they call
        // read these fields. showPreview and parentFragment aren't described above: the first
        // reaches the vaccine banner, the second scopes the video observation.
        this.covidStatus = covidStatus;
        this.patientContext = patientContext;
        this.theme = theme;
        this.prelogin = isPrelogin;
        this.actionHandler = actionHandler;
        this.previewVisible = showPreview;

        if (getContext() instanceof IComponentHost && patientContext != null && patientContext.getOrganization() != null) {
            videoCard.applyTheme(patientContext.getOrganization().getTheme());
        }

        if (patientContext != null && patientContext.getPatient() != null) {
            // The photo is requested at size 64, and the name takes the patient's own text color.
            patientPhoto.setPerson(this.patientContext.getPatient(), 64);
            patientName.setTextColor(patientContext.getPatient().getTextColor(getContext()));

            this.covidStatusEnabled = CovidDisplayRules.hasCovidStatusAccess(this.patientContext);

            // Security points gate the screening card and the vaccine banner in bindStatus().
            this.hasGeneralQuestionnaire = this.patientContext.getPatient().hasSecurityPoint("GENERALQUESTIONNAIRE");

            this.hasImmunizations = this.patientContext.getPatient().hasSecurityPoint("IMMUNIZATIONS");
            quickAccessLabel.setText(R.string.wp_infection_control_quick_access_toggle_label);

            // The video link is loaded only with a parent fragment and the how-to video feature.
            // The view model is tied to the hosting activity, and the observer to the fragment's
            // view lifecycle, so updates stop when that view is destroyed.
            if (parentFragment != null && patientContext.getOrganization().isFeatureAvailable(SupportedFeature.COVID_CREDENTIALS_HOW_TO_VIDEO)) {
                VideoResponseViewModel videoViewModel = ViewModelProviders.of((FragmentActivity) getContext()).
                        get(VideoResponseViewModel.class);
                videoViewModel.loadVideoLink(patientContext, "COVIDCredentialsHowToMobile").observe(parentFragment.getViewLifecycleOwner(), this);
            }
        }

        // Theming runs before binding so a fallback theme is in place before the banner is
        // colored.
        applyTheme();
        bindStatus();
    }

    /**
     * Lets the host update the preview toggle after the preview flow ends, without rebinding the
     * whole view.
     */
    public void setPreviewChecked(boolean isChecked)
    {
        previewToggle.setChecked(isChecked);
    }

    /**
     * Loads the quick access QR icon, tinted with the patient's color when a patient is present,
     * and its white circle background icon.
     */
    private void loadIcons() {
        quickAccessIcon.setImage(new LocalImageDataSource(getContext(), R.drawable.qr_code),
                null, null, null,
                new ImageLoaderImageView.IImageProcessor() {
                    @Override
                    public Drawable processImage(BitmapDrawable drawable) {
                        if(patientContext.getPatient() != null) {
                            UiUtil.colorifyDrawable(drawable, patientContext.getPatient().getColor(getContext()));
                        }
                        return drawable;
                    }
                });
        quickAccessIcon.setVisibility(VISIBLE);

        ImageLoaderImageView secondaryIcon = rootView.findViewById(R.id.wp_covid_quick_access_secondary_icon);
        secondaryIcon.setImage(new LocalImageDataSource(getContext(), R.drawable.covid_status_white_circle_background), null, null, null, null);
        secondaryIcon.setVisibility(VISIBLE);
    }

    private void bindStatus() {
        // Rebuilds every section from the stored fields; setup() must have run first so
        // covidStatus is set.
        updateBannerVisibility();

        loadIcons();

        patientName.setText(covidStatus.getPatientDisplayName());

        if (covidStatus.getPatientDateOfBirth() != null) {
            String dob = DateUtil.getDateString(
                    covidStatus.getPatientDateOfBirth(),
                    DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR
            );
            patientDob.setText(getResources().getString(R.string.wp_infection_control_dateofbirth_label, dob));
            patientDob.setContentDescription(getResources().getString(R.string.wp_infection_control_dateofbirth_accessibility_label, dob));
        } else {
            // Without a birth date the date of birth line is hidden instead of showing an empty
            // label.
            patientDob.setVisibility(GONE);
        }

        // Clearing the rows first means repeated binding replaces the cards instead of adding
        // duplicates.
        detailRows.removeAllViews();

        boolean isCovidStatusEnabled = covidStatusEnabled;
        // Screening needs the general questionnaire security point, a screening link in the
        // status, and a logged-in user.
        boolean isScreeningProcessReady = this.hasGeneralQuestionnaire && covidStatus.hasScreeningLink() && !this.prelogin;

        // The vaccine banner needs the immunizations security point and vaccine data; it is told
        // more cards follow when a screening card, a credentials card or both will be added.
        if(this.hasImmunizations && covidStatus.hasVaccineStatus()) {
            addDetailView(covidStatus, isCovidStatusEnabled || isScreeningProcessReady);
        }

        if (isCovidStatusEnabled) {
            addScreeningCard(covidStatus, isScreeningProcessReady);
        }

        // A credentials card and the screening link appear together, only when screening is ready.
        if (isScreeningProcessReady)
        {
            addCredentialsCard(covidStatus);
            showScreeningLink();
        }
        else
        {
            screeningLink.setVisibility(GONE);
            screeningDivider.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so history shows when status is enabled with a resulted
        // supporting test, or when screening is ready with at least one earlier submission; e.g.
        // screening ready with two past submissions shows it even with no test.
        boolean showViewHistoryLink = isCovidStatusEnabled && covidStatus.hasResultedSupportingTest()
                || isScreeningProcessReady && covidStatus.getPreviousScreeningSubmissions() != null
                && !covidStatus.getPreviousScreeningSubmissions().isEmpty();

        // The history link also needs a logged-in user and a listener to handle the click.
        if (showViewHistoryLink && !prelogin && actionHandler != null) {
            viewHistoryLink.setOnClickListener(v -> onViewHistoryClicked(v));
            viewHistoryLink.setVisibility(VISIBLE);
        } else {
            viewHistoryLink.setVisibility(GONE);
        }

        resourceLinks = covidStatus.getResourceLinks();
        // Resources show only after login and only when there is at least one link.
        if (!resourceLinks.isEmpty() && !prelogin) {
            resourcesAdapter.notifyDataSetChanged();
        } else {
            resourcesHeader.setVisibility(GONE);
            resourcesList.setVisibility(GONE);
        }

        List<PEOrganizationInfo> failedOrganizations = covidStatus.getFailedOrganizations();
        // The error banner is a prelogin-only notice that needs at least one failed organization.
        boolean showH2GErrorBanner = prelogin && failedOrganizations != null && failedOrganizations.size() > 0;

        if (showH2GErrorBanner && !bannerDismissed) {
            String firstOrgName = failedOrganizations.get(0).getOrganizationName();
            // The count picks the plural form and the first organization's name fills the text;
            // e.g. three failures use the plural wording naming only the first.
            h2gErrorBanner.setBannerText(getResources().getQuantityString(R.plurals.wp_infection_control_covid_status_h2g_error,
                    failedOrganizations.size(), firstOrgName));
            h2gErrorBanner.setVisibility(VISIBLE);
        } else {
            h2gErrorBanner.setVisibility(GONE);
        }

        // Prelogin never offers quick access options.
        if(!prelogin) {
            updateSectionVisibility();
        } else {
            quickAccessOptions.setVisibility(GONE);
        }
    }

    /**
     * Update the bottom padding for the scrollable view.
     *
     * We need to add extra padding to the content in order to allow the user to scroll
     * all the way down under the sticky button
     *
     * @param isContentStickied Whether the content of the scrollable view should abide by stickied footer rules
     * @param stickyFooterHeight height of the footer for the portrait view
     */
    public void setScrollBottomPadding(boolean isContentStickied, int stickyFooterHeight) {
        // Extra padding lets content scroll fully above the sticky footer: a footer of 120 px with
        // a 32 px double padding gives 152 px, or 0 when not stickied.
        int padding = stickyFooterHeight + (int) getResources().getDimension(R.dimen.wp_general_padding_double);
        if(!isContentStickied) {
            padding = 0;
        }

        // The padding goes on the lowest visible section: the resources list when shown on screen,
        // otherwise the quick access options.
        if (resourcesList.isShown()) {
            resourcesList.setPadding(0, 0, 0, padding);
        } else {
            quickAccessOptions.setPadding(0, 0, 0, padding);
        }
    }

    public ViewGroup getScrollView() {
        return scrollContainer;
    }

    @Override
    public void onDismissH2GErrorBanner() {
        // The dismissal is recorded so later rebinding keeps the banner hidden.
        bannerDismissed = true;
        h2gErrorBanner.setVisibility(GONE);

        // Accessibility announcement
        if(AccessibilityUtil.isTalkBackEnabled(getContext()))
        {
            // Wait a bit for everything to be rendered before sending updates
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After a 500 ms delay, so the layout has settled, TalkBack focus moves to the
                    // patient name.
                    CovidStatusView.this.announcePatientName();
                }
            }, 500);
        }
    }

    @Override
    public void onSelectedH2GErrorBanner() {
        // The popup title's plural form follows the number of failed organizations.
        String title = getResources().getQuantityString(
                R.plurals.wp_infection_control_covid_status_h2g_error_title,
                covidStatus.getFailedOrganizations().size()
        );

        IH2GOrgPopupComponentAPI orgPopupAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.HappyTogetherOrgPopup,
                IH2GOrgPopupComponentAPI.class);
        DialogFragment errorPopup = orgPopupAPI.getH2gErrorPopup(
                covidStatus.getFailedOrganizations(),
                title,
                false
        );

        // Show the alert
        FragmentManager fm = null;
        // The popup is shown only when the context is an AppCompatActivity, under the tag
        // h2g_error.
        if(getContext() instanceof AppCompatActivity) {
            fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        }
        if (fm != null) {
            errorPopup.show(fm, "h2g_error");
        }
    }
}
