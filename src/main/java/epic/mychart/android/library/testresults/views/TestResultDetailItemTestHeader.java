package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.InlineEducationView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;

import java.lang.ref.WeakReference;

import testresults.helpers.TestResultFormatter;
import app.testresult.listeners.DetailActionListener;

/**
 * Header view for a test result detail item
 */

public class TestResultDetailItemTestHeader extends LinearLayout {
    /**
     * These fields are filled by initViews from the inflated layout. They are null until it runs,
     * which both constructors do before returning.
     */
    public TextView nameView;
    public TextView orderedByView;
    public TextView collectionInfoView;
    public TextView resultedOnView;
    public View externalContainer;
    public TextView receivedFromView;
    public ImageView externalDataIcon;
    public View dxrContainer;
    public TextView dxrReceivedFromView;
    public ImageView dxrDataIcon;
    public TextView dxrWarningView;
    public InlineEducationView inlineEducationView;
    public LinearLayout infoContainer;
    public ConstraintLayout nameContainer;
    public View spacer;

    // Pre-text (announcement)
    public LinearLayout pretextContainer;
    public TextView pretextView;
    public Button showMoreButton;
    /**
     * Held weakly so this view does not keep the listener alive. It is null when the view was
     * built without a listener or from XML, and the show-more handler checks for that before
     * calling.
     */
    public WeakReference<DetailActionListener> listener;

    /**
     * Constructs a TestResultDetailItemTestHeader
     *
     * @param context The context
     * @param listener The listener to receive event callbacks
     */
    public TestResultDetailItemTestHeader(Context context, DetailActionListener listener) {
        super(context);

        // A null listener leaves the field null rather than wrapping null, so show-more taps
        // report nothing.
        if (listener != null) {
            this.listener = new WeakReference<>(listener);
        }

        initViews(context);
    }

    /**
     * Constructs a TestResultDetailItemTestHeader
     *
     * @param context The context
     * @param attrs The attributes
     */
    public TestResultDetailItemTestHeader(Context context, AttributeSet attrs) {
        // This is the XML inflation path. It sets no listener, so pre-text taps are not reported.
        super(context, attrs);

        initViews(context);
    }

    /**
     * Initialize the views
     */
    public final void initViews(Context context) {
        // inflate the layout
        View rootView = inflate(context, getItemLayoutId(), this);

        // set up member fields
        pretextContainer = rootView.findViewById(R.id.wp_testdetail_pretext_container);
        pretextView = rootView.findViewById(R.id.wp_testdetail_pretext);
        showMoreButton = rootView.findViewById(R.id.wp_testdetail_pretext_showmorebutton);
        nameView = rootView.findViewById(R.id.wp_testdetail_name);
        orderedByView = rootView.findViewById(R.id.wp_testdetail_ordered_by);
        collectionInfoView = rootView.findViewById(R.id.wp_testdetail_collection_info);
        resultedOnView = rootView.findViewById(R.id.wp_testdetail_resulted_on);
        externalContainer = rootView.findViewById(R.id.wp_external_container);
        receivedFromView = rootView.findViewById(R.id.wp_testdetail_received_from);
        externalDataIcon = rootView.findViewById(R.id.wp_external_data_icon);
        dxrContainer = rootView.findViewById(R.id.wp_external_dxr_container);
        dxrReceivedFromView = rootView.findViewById(R.id.wp_testdetail_dxr_received_from);
        dxrDataIcon = rootView.findViewById(R.id.wp_external_dxr_data_icon);
        dxrWarningView = rootView.findViewById(R.id.wp_testdetail_dxr_warning);
        inlineEducationView = rootView.findViewById(R.id.wp_testdetail_inlineeducation);
        nameContainer = rootView.findViewById(R.id.wp_testdetail_name_container);
        spacer = rootView.findViewById(R.id.spacer);
        infoContainer = rootView.findViewById(R.id.wp_testdetail_info);

        // Without a theme for the current organization, the name keeps the color given in the
        // layout.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            nameView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
    }

    /**
     * Binds the organization information
     * @param entry The test result
     */
    public final void bindOrganizationLink(TestResultDetail entry) {
        // Both organization rows stay hidden unless the result is external and its organization
        // has a non-blank name. That name fills the label and, for Dxr, the warning text.
        if (entry.getOrgInfo().isExternal() && !StringUtils.isNullOrWhiteSpace(entry.getOrgInfo().getOrganizationName())) {
            // Dxr-linked organizations get the informational row with a warning, and every other
            // external link type gets the plain "received from" row. Each branch hides the other
            // row, so the two are never visible together.
            if (entry.getOrgInfo().getLinkType() == PEOrganizationInfo.OrganizationLinkType.Dxr) {
                externalContainer.setVisibility(View.GONE);
                dxrContainer.setVisibility(View.VISIBLE);

                IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
                if (theme != null) {
                    dxrContainer.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.INFORMATIONAL_BACKGROUND_COLOR));
                }

                dxrReceivedFromView.setText(entry.getOrgInfo().getOrganizationName());
                CommunityUtil.loadOrganizationIcon(getContext(), entry.getOrgInfo(), dxrDataIcon);
                dxrWarningView.setText(getContext().getString(R.string.wp_community_organization_dxr_warning, entry.getOrgInfo().getOrganizationName()));
            } else {
                dxrContainer.setVisibility(View.GONE);
                externalContainer.setVisibility(View.VISIBLE);
                receivedFromView.setText(entry.getOrgInfo().getOrganizationName());
                CommunityUtil.loadOrganizationIcon(getContext(), entry.getOrgInfo(), externalDataIcon);
                // The container becomes the single focus stop and reads out the organization name.
                // Its text and icon are excluded from accessibility so the name is not announced
                // twice.
                externalContainer.setFocusable(true);
                externalContainer.setFocusableInTouchMode(true);
                externalContainer.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                externalContainer.setContentDescription(entry.getOrgInfo().getOrganizationName());
                receivedFromView.setFocusable(false);
                receivedFromView.setFocusableInTouchMode(false);
                receivedFromView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                externalDataIcon.setFocusable(false);
                externalDataIcon.setFocusableInTouchMode(false);
                externalDataIcon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        } else {
            // Internal results, and external ones without a name, show neither row.
            externalContainer.setVisibility(View.GONE);
            dxrContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Bind the view to a test entry and environment information
     *
     * @param entry The test result entry to bind
     * @param host The component host to use for inline education
     * @param activity The activity that contains this panel detail
     * @param diagnosticReportLabel Compared against the patient or encounter web service URL before showing education
     * @param patientContext The patient context
     */
    public void bind(final TestResultDetail entry, IComponentHost host, FragmentActivity activity, String diagnosticReportLabel, final PatientContext patientContext) {
        // Set up the pretext
        setupPreText(entry);

        // Name
        String name = entry.getName();
        // name also starts the name container's content description. Inline education
        // accessibility text may be appended to it further down.
        nameView.setText(name);

        // Content description
        String infoDescription = "";

        // Ordered by
        if (!StringUtils.isNullOrWhiteSpace(entry.getOrderedBy())) {
            orderedByView.setText(getContext().getString(R.string.wp_testdetail_orderedby, entry.getOrderedBy()));
            // Each visible info line is appended to one description read for the whole info
            // container. The strings are joined with no separator between them.
            infoDescription += orderedByView.getText().toString();
        } else {
            // A hidden row adds nothing to the info description.
            orderedByView.setVisibility(View.GONE);
        }

        // Collected info
        String collectedOnText = TestResultFormatter.buildSpecimenText(getContext(), entry);
        // A blank collection string hides the row, the same way a missing orderer does.
        if (!StringUtils.isNullOrWhiteSpace(collectedOnText)) {
            collectionInfoView.setText(collectedOnText);
            infoDescription += collectionInfoView.getText().toString();
        } else {
            collectionInfoView.setVisibility(View.GONE);
        }

        // ResultedOn
        if (entry.getResultDate() != null) {
            resultedOnView.setText(getContext().getString(R.string.wp_testdetail_resultedon, DateUtil.formatDateOnly(getContext(), entry.getResultDate())));
            infoDescription += resultedOnView.getText().toString();
        } else {

            resultedOnView.setVisibility(View.GONE);
        }

        // Organization.
        bindOrganizationLink(entry);

        // InlineEducationView
        EncounterContext encounterContext = patientContext instanceof EncounterContext ? (EncounterContext) patientContext : null;

        // This stays empty when there is no context, no patient or no encounter. An empty value
        // lets education show without comparing URLs.
        String value = "";
        // An encounter context takes precedence: only its encounter URL is read, and the patient
        // URL is not consulted even when the encounter is null.
        if (encounterContext != null) {
            if (encounterContext.getEncounter() != null) {
                value = encounterContext.getEncounter().getWebServiceUrl(UrlType.Interconnect);
            }
        } else if(patientContext != null && patientContext.getPatient() != null) {
            // For a patient context, check to see if the test result corresponds to the current organization
            value = patientContext.getPatient().getWebServiceUrl(UrlType.Interconnect);
        }

        // Education needs both a patient context and an education source on the entry. Otherwise
        // the education view and its spacer are hidden.
        if(patientContext != null && entry.hasEducationSource()) {
            // Education is attempted when no comparison URL is known, or when that URL matches
            // diagnosticReportLabel. On a mismatch this branch changes no visibility.
            if (TextFormatter.isNullOrEmpty(value) || TextFormatter.urlsMatch(value, diagnosticReportLabel)) {
                // setInlineEducationSource reports whether a source was applied. Only then does a
                // tap anywhere on the name container open the education, with the spacer shown
                // beside it.
                if (inlineEducationView.setInlineEducationSource(entry, host, patientContext, encounterContext, activity)) {
                    nameContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            inlineEducationView.onInlineEducationViewClick();
                        }
                    });
                    // Appending the education accessibility text to name makes the name
                    // container's description announce it as well.
                    name += inlineEducationView.getAccessibilityText();
                    inlineEducationView.setVisibility(VISIBLE);
                    spacer.setVisibility(VISIBLE);
                } else {
                    inlineEducationView.setVisibility(View.GONE);
                    spacer.setVisibility(GONE);
                }
            }
        } else {
            inlineEducationView.setVisibility(View.GONE);
            spacer.setVisibility(GONE);
        }

        // Content Descriptions
        infoContainer.setContentDescription(infoDescription);
        // This is set last so it includes any education text appended above.
        nameContainer.setContentDescription(name);
    }

    /**
     * Get the view id
     * @return Views' layout id
     */
    private int getItemLayoutId() {
        return R.layout.wp_tes_test_detail_item_header;
    }

    // Pre-text (announcement)

    /**
     * Sets up, shows/hides (depending on custom string and patient community info existence) the pretext and "Show More" button.
     *
     * @param entry The test result
     */
    public final void setupPreText(TestResultDetail entry) {
        // Check if the pre-text exists
        String preText = CustomStrings.getString(getContext(), CustomStrings.StringType.TEST_RESULTS_PRE_TEXT);

        // Is pre-text missing?
        boolean isPreTextExist = !StringUtils.isNullOrWhiteSpace(preText);
        // Pre-text appears only for results from the current organization, never for external
        // ones, and only when the custom string is non-blank.
        boolean isOrganizationInfoValidAndExists = !entry.getOrgInfo().isExternal(); // Check to see if the patient hasn't communityInfo.
        if (isPreTextExist && isOrganizationInfoValidAndExists) {
            pretextView.setText(preText);

            showMoreButton.setText(R.string.wp_generic_show_more);

            // Set the pre-text show more button to the appropriate branding color
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            if (theme != null) {
                showMoreButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.LINK_COLOR));
            }

            // This listener will be called multiple times.
            pretextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Check if text in pretextView is truncated or not, if yes then show the button, otherwise hide it.
                    if (UiUtil.isTextViewTruncated(pretextView)) {
                        showMoreButton.setVisibility(View.VISIBLE);
                        // One handler serves both the container and the button, so tapping either
                        // one passes the full pre-text to the listener.
                        View.OnClickListener onShowMoreClicked = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DetailActionListener target = listener != null ? listener.get() : null;
                                if (target != null) {
                                    target.onPreTextShowMore(preText);
                                }
                            }
                        };

                        // Make the entire pre-text clickable
                        pretextContainer.setOnClickListener(onShowMoreClicked);
                        showMoreButton.setOnClickListener(onShowMoreClicked);
                    } else {
                        // If text isn't truncated then we don't need to show the "Show More" button.
                        showMoreButton.setVisibility(View.GONE);
                        // Clearing the handlers stops an earlier truncated layout from leaving the
                        // container or button clickable once the text fits.
                        pretextContainer.setOnClickListener(null);
                        showMoreButton.setOnClickListener(null);
                    }
                }
            });
        } else {
            // Hiding the view if the Custom String is missing or the result comes from another organization.
            pretextContainer.setVisibility(View.GONE);
        }
    }
}
