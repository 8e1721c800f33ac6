/*
 * Shows the details of one medication and its refill and pharmacy options. initAfterCreate takes
 * the Medication from the launching intent's extras. It also works out the refill and feature
 * flags from Session and fills in a non-external organization when none is set. setupScreen stores
 * the view references in fields and then calls showMedication, which fills in the name, Rx number
 * and source organization, then refill, pharmacy and warnings. The show methods read fields
 * assigned in initAfterCreate and setupScreen, so both must run first. A refill tap opens
 * MedRefillListActivity with this medication.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.general.AuditLogItem;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import app.dialogs.DialogHelper;

import java.util.Date;

/**
 * An activity to display a single medication.
 *
 */
public class MedicationBodyActivity extends TitledMyChartActivity {
    /**
     * Extras key for the boolean read into admittedForRefill; when the key is absent,
     * Bundle.getBoolean yields false.
     */
    private static final String REQUEST_CODE_MED_REFILL = ".medications.MedicationBodyActivity#isAdmittedForMedRefill";

    /**
     * Container the warning cards are appended to, in the order showWarnings adds them;
     * createWarningView also inflates against it for layout parameters.
     */
    public LinearLayout warningsHolder;
    /**
     * Pixel size from a dimension resource, truncated to int by the cast; used for the icons drawn
     * beside the refill, call and directions texts.
     */
    public int iconSize;

    /**
     * The medication on screen. After initAfterCreate its organization is never null, which the
     * isExternal calls in showReceivedFrom and showRefill depend on.
     */
    public Medication medication;
    /**
     * True only when the session allows refills and the current patient has the MEDSREFILL key;
     * forced to false for an external medication when h2gEnabled is set.
     */
    public boolean refillEnabled;
    public boolean admittedForRefill;
    /**
     * Besides disabling refills for external medications, this flag picks the community wording of
     * the possible-duplicate warning.
     */
    public boolean h2gEnabled;
    public TextView receivedFrom;
    public ImageView externalDataIcon;

    public TextView prescribedDate;
    public ProviderImageView prescriberImage;

    // Refills
    public TextView refills;

    //Pharmacy
    public View pharmacyLayout;

    @Override
    public void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        // If the intent carries no extras or no "Medication" parcel, the dereference of medication
        // below throws.
        Bundle args = getIntent().getExtras();
        medication = args.getParcelable("Medication");
        refillEnabled = Session.isRxRefillAllowed() && Session.currentPatientHasKey("MEDSREFILL");
        admittedForRefill = getIntent().getExtras().getBoolean(REQUEST_CODE_MED_REFILL);
        h2gEnabled = Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED);

        // A medication without an organization gets one marked not external, so it is treated as
        // local and later code can call isExternal without null checks.
        if(medication.getOrganization() == null){
            OrganizationInfo organizationInfo = new OrganizationInfo();
            organizationInfo.setExternal("false");
            medication.setOrganization(organizationInfo);
        }
        // Example: with the H2G feature on and an organization flagged external, refills stay off
        // even though the session and the patient key allow them.
        if (h2gEnabled && medication.getOrganization().isExternal()) {
            refillEnabled = false;
        }

        // Writes an audit record of a Get on medication details each time the screen initializes.
        ViewUtils.logAudit(new AuditLogItem(AuditLogItem.LogType.Medication, AuditLogItem.CommandActionType.Get, "medication details"));
        iconSize = (int) getResources().getDimension(R.dimen.wp_textview_icon_size);
    }

    public static Intent createIntent(Context context, String medicationJson, int requestCode) {
        return null;
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_med_medication_body;
    }

    @Override
    public boolean restoreCustomState(Object customState) {
        return false;
    }

    @Override
    public void showData() {
    }

    @Override
    public void fetchData() {
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    /**
     * Pulses the tapped view as feedback, then starts the refill list for this medication.
     */
    public void onRefillButtonClick(View view) {
        UiStyleUtil.animatePulseDefault(view);
        openRefillList();
    }

    @Override
    public void setupScreen() {
        setTitle(BaseFeatureType.MEDICATIONS_LIST.getName(this));

        warningsHolder = (LinearLayout) findViewById(R.id.wp_medicationbody_warningsholder);

        prescribedDate = (TextView) findViewById(R.id.wp_medicationbody_prescribeddate);
        prescriberImage = (ProviderImageView) findViewById(R.id.wp_medicationbody_prescriberimage);

        refills = (TextView) findViewById(R.id.wp_medicationbody_refills);

        pharmacyLayout = findViewById(R.id.wp_medicationbody_pharmacylayout);

        receivedFrom = (TextView) findViewById(R.id.wp_medication_received_from);
        externalDataIcon = (ImageView) findViewById(R.id.wp_external_data_icon);

        // The container gets the branded background only when the current organization has a
        // theme; otherwise the layout's own background stays.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            findViewById(R.id.wp_medicationbody_container).setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        // Runs last because showMedication and the methods it calls use every view field assigned
        // above.
        showMedication(medication);
    }

    /**
     * Shows information about:
     * - pending updates
     * - start dates in the future
     * - documentation:
     * -> by patient
     * - possible duplicates
     */
    public final void showWarnings(Medication medication) {
        LayoutInflater inflater = getLayoutInflater();
        View msgInstructions = findViewById(R.id.wp_medicationbody_instructionscard);
        View msgPriorAuth = findViewById(R.id.wp_medicationbody_priorauthhelp);
        // A pending update hides the pharmacy, instructions and prescriber cards and skips the
        // whole else branch, so no future-start warning, instructions, prior-auth help or
        // prescriber text is set.
        if (medication.isPendingUpdate()) {
            // Pending Update
            pharmacyLayout.setVisibility(View.GONE);
            msgInstructions.setVisibility(View.GONE);
            findViewById(R.id.wp_medicationbody_prescribercard).setVisibility(View.GONE);
            View messageView = createWarningView(inflater,
                    getString(R.string.wp_medicationbody_pendUpdateWarning),
                    getString(R.string.wp_medicationbody_pendUpdateHelp));
            warningsHolder.addView(messageView);
        } else  {

            // All three conditions must hold. A medication that has already started gets no
            // warning even if its start date lies ahead, and a missing date gets none either.
            if (!medication.hasStarted() && medication.getStartDate() != null && medication.getStartDate().after(new Date())) {
                // Start date in future
                pharmacyLayout.setVisibility(View.GONE);
                String desc = getString(R.string.wp_medicationbody_futureStartDateWarning, DateUtil.formatDateOfType(this,medication.getStartDate(), DateUtil.DateFormatType.LONG));
                View wView = createWarningView(inflater, desc, null);
                warningsHolder.addView(wView);
            }
            ViewUtils.setInstructions(findViewById(R.id.wp_medicationbody_instructionscard), (TextView) findViewById(R.id.wp_medicationbody_instructions), MedicationTextUtil.getAnticoagulationInstructions(medication, this));
            if (medication.isPriorAuthRequired()) {
                msgPriorAuth.setVisibility(View.VISIBLE);
            }

            Date approvedDate = (medication.getApprovedDate() != null) ? medication.getApprovedDate() : null;

            // Only a patient-reported source shows the "documented by" text; any other source, or
            // none at all, shows the approval text.
            if (medication.getDocumentationSource() != null) {
                switch (medication.getDocumentationSource()) {
                    case kWPMedReportedPatient:
                        prescribedDate.setText(getString(R.string.wp_medicationbody_documented_by, medication.getPrescriberName()));
                        showPrescriber(prescriberImage);
                        break;
                    default:
                        showApprovedDate(approvedDate);
                        break;
                }
            } else {
                showApprovedDate(approvedDate);
            }
        }

        // Checked in both branches, so a pending update and a possible duplicate together add two
        // cards, with the duplicate card last.
        if(medication.isPossibleDuplicate()){
            // Possible Duplicate
            View messageView = createWarningView(inflater,
                getString(h2gEnabled ? R.string.wp_medicationbody_community_possibleduplicate_warning : R.string.wp_medicationbody_possibleduplicate_warning),
                getString(R.string.wp_medicationbody_possibleduplicate_explanation));
            warningsHolder.addView(messageView);
        }


    }

    /**
     * With a date, the text holds the long-formatted date and the prescriber name; with null, only
     * the name. Either way the prescriber image is then shown or hidden.
     */
    public final void showApprovedDate(Date approvedDate){
        if(approvedDate != null){
            prescribedDate.setText(getString(R.string.wp_medicationbody_approved_on_date, DateUtil.formatDateOfType(this,approvedDate, DateUtil.DateFormatType.LONG), medication.getPrescriberName()));
        } else {
            prescribedDate.setText(getString(R.string.wp_medicationbody_approved_by, medication.getPrescriberName()));
        }
        showPrescriber(prescriberImage);
    }

    /**
     * The card is inflated with warningsHolder as parent but not attached; the caller adds it. A
     * non-blank explanation adds a help icon after the text and makes the card open a dialog with
     * the explanation. A null or blank one gives plain text with no click handler.
     */
    public final View createWarningView(LayoutInflater inflater, String warningText, final String explanation) {
        CardView warningCard = (CardView) inflater.inflate(R.layout.wp_med_body_warnings, warningsHolder, false);
        TextView warningTextView = (TextView) warningCard.findViewById(R.id.wp_medicationbody_warningtext);

        if(!StringUtils.isNullOrWhiteSpace(explanation)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            Drawable d = ViewUtil.getDrawableCompat(this, R.drawable.wp_icon_help);

            int pxSize = getResources().getDimensionPixelSize(R.dimen.wp_general_row_icon_small_size);

            // ImageSpan draws the drawable within its bounds, so without setBounds the icon would
            // have no size.
            d.setBounds(0, 0, pxSize, pxSize);

            UiUtil.colorifyDrawable(d, ViewUtil.getColorOrDefault(this, R.color.wp_text_tertiary));

            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);

            ssb.append(warningText);
            ssb.append("  ");
            // The icon replaces the last of the two spaces, leaving one as a gap. Example: "Abc"
            // becomes "Abc  " of length 5, and the span covers index 4 to 5.
            ssb.setSpan(span, ssb.length()-1, ssb.length(), 0);

            warningTextView.setText(ssb);

            warningCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showMessage(MedicationBodyActivity.this, explanation);
                }
            });
        } else {
            warningTextView.setText(warningText);
        }

        return warningCard;
    }

    public final void showMedication(Medication medication) {
        TextView productNameLabel = (TextView) findViewById(R.id.wp_medicationbody_productname);
        productNameLabel.setText(MedicationTextUtil.getMedicationDisplayName(medication, this));

        String subtext = MedicationTextUtil.getMedicationSubtext(medication, this);
        TextView commonLbl = (TextView) findViewById(R.id.wp_medicationbody_commonname);
        // A null or blank subtext hides the common-name label instead of leaving it empty.
        if (!StringUtils.isNullOrWhiteSpace(subtext)) {
            commonLbl.setText(subtext);
        } else {
            commonLbl.setVisibility(View.GONE);
        }

        TextView rxN = (TextView) findViewById(R.id.wp_medicationbody_prescriptionnumber);
        ViewUtils.setLabeledText(rxN, medication.getRxNumber(),
                getString(R.string.wp_medicationbody_rxlabel, medication.getRxNumber()));

        // Reads the organization from the field rather than the parameter, because initAfterCreate
        // only guarantees the field's organization is non-null.
        showReceivedFrom(this.medication.getOrganization());

        showRefill(medication);

        showPharmacy(medication);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            productNameLabel.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }

        // Warnings run after the refill and pharmacy setup and may hide the pharmacy, instructions
        // and prescriber sections that the layout or those steps left visible.
        showWarnings(medication);
    }

    /**
     * A null organization returns early and leaves both views as the layout set them. An external
     * one shows its name and the external-data icon; a local one hides both.
     */
    public final void showReceivedFrom(OrganizationInfo organizationInfo){
        if(organizationInfo == null){
            return;
        }
        if(organizationInfo.isExternal()){
            receivedFrom.setText(organizationInfo.getOrganizationName());
            receivedFrom.setVisibility(View.VISIBLE);
            externalDataIcon.setVisibility(View.VISIBLE);
        }
        else {
            receivedFrom.setVisibility(View.GONE);
            externalDataIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Loads prescriber image if it's in cache
     */
    public final void showPrescriber(ProviderImageView prescriberImage) {
        // Only an image already in the cache is shown; otherwise the view is hidden and no load is
        // started here.
        if (ProviderImageView.isImageCached(medication)) {
            prescriberImage.setVisibility(View.VISIBLE);
            prescriberImage.loadImage(medication, medication.getPrescriberName());
        } else {
            prescriberImage.setVisibility(View.GONE);
        }
    }

    /**
     * Configures the view for refilling.
     */
    public final void showRefill(Medication medication) {
        View refillContainer = findViewById(R.id.wp_medicationbody_refilltextcontainer);
        TextView subtextView = (TextView) findViewById(R.id.wp_medicationbody_refills_subtext);
        // Non-blank status text decides the layout. The container is then always shown, and the
        // text goes into the subtext view when the button shows, or into the refills view when it
        // does not.
        final String refillStatusText = MedicationTextUtil.getRefillStatusText(medication, this);
        boolean useSubtext = !StringUtils.isNullOrWhiteSpace(refillStatusText);

        boolean displayContainer;
        // The button is allowed only when there is no status text and refills are enabled; the
        // return value says whether bindRefillButton showed it, which decides the container when
        // there is no status text.
        boolean showRefillButton = MedicationTextUtil.bindRefillButton(refills, medication, !useSubtext && refillEnabled, this, admittedForRefill);
        if (useSubtext) {
            displayContainer = true;

            if (showRefillButton) {
                subtextView.setVisibility(View.VISIBLE);
                subtextView.setText(refillStatusText);
            } else {
                refills.setText(refillStatusText);

                // Zero refills, or a refillable medication that has a refill date, gets the
                // notification color; every other status text gets the regular refill color.
                if (MedicationTextUtil.isZeroRefills(medication) || (medication.isRefillable() && medication.getRefillDate() != null)) {
                    refills.setTextColor(ViewUtil.getColorOrDefault(this, R.color.wp_notification));
                } else {
                    refills.setTextColor(ViewUtil.getColorOrDefault(this, R.color.wp_refilltextcolor));
                }
            }
        } else {
            // Without status text the container is shown only if the refill button is shown.
            displayContainer = showRefillButton;
        }

        if (displayContainer) {
            View refillBtn = findViewById(R.id.wp_medicationbody_refillsframe);
            TextView refillBtnTxt = (TextView) findViewById(R.id.wp_medicationbody_refillbutton_text);

            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            if (theme != null) {
                refillBtnTxt.setTextColor(theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
            }

            // Even in a shown container, the refill frame is hidden when refills are off or the
            // medication is external.
            if (!refillEnabled || this.medication.getOrganization().isExternal()) {
                refillBtn.setVisibility(View.GONE);
            } else {
                // Check patient in H2G state, and refillability
                PatientAccess current = Session.getCurrentPatientAccess();

                // Being admitted according to the session, the admitted flag from the intent, or a
                // medication that can't request a refill each keeps the button visible but
                // disabled, with disabled text and a disabled-colored icon.
                if ((current != null && current.isAdmitted()) || admittedForRefill || !medication.canRequestRefill()) {
                    // If the patient is in H2G state or medication can't be refilled, then disable the refill button and refill text underneath
                    refillBtnTxt.setText(CustomStrings.getString(this, CustomStrings.StringType.RX_REFILL_BUTTON_TEXT_DISABLED));

                    UiStyleUtil.setIconText(this, refillBtnTxt, R.drawable.wp_icon_refresh_alt, iconSize, ViewUtil.getColorOrDefault(this, R.color.wp_DisabledButtonColor));

                    refillBtn.setEnabled(false);
                    refillBtnTxt.setEnabled(false);
                } else {
                    // Enable the button otherwise.
                    refillBtnTxt.setText(CustomStrings.getString(this, CustomStrings.StringType.RX_REFILL_BUTTON_TEXT_ENABLED));

                    // Without a theme, the enabled text gets no icon from this method.
                    if (theme != null) {
                        UiStyleUtil.setIconText(this, refillBtnTxt, R.drawable.wp_icon_refresh_alt, iconSize, theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
                    }
                    refillBtn.setEnabled(true);
                    refillBtnTxt.setEnabled(true);
                }
            }
        } else {
            // Hides status text and button together when neither applies.
            refillContainer.setVisibility(View.GONE);
        }
    }

    public final void openRefillList() {
        Intent activity = new Intent(this, MedRefillListActivity.class);
        // The Medication is passed as a Parcelable under "SelectMedication" for the refill list to
        // read.
        activity.putExtra("SelectMedication", medication);
        startActivity(activity);
    }

    /**
     * A null pharmacy hides the whole pharmacy section. Otherwise the phone and the address each
     * control a text and button pair: both parts of a pair dial or open directions, and a null or
     * blank value hides the pair.
     */
    public final void showPharmacy(Medication medication) {
        final Pharmacy pharmacy = medication.getPharmacy();
        if (pharmacy != null) {
            ViewUtils.setTextOrHide((TextView) findViewById(R.id.wp_medicationbody_pharmacyname), pharmacy.getName());

            TextView phone = (TextView) findViewById(R.id.wp_medicationbody_pharmacyphone);
            final View callBtn = findViewById(R.id.wp_medicationbody_pharmacycallbutton);
            TextView callBtnTxt = (TextView) callBtn.findViewById(R.id.wp_medicationbody_pharmacycalltext);
            final String pharmacyPhone = pharmacy.getPhone();
            if (!StringUtils.isNullOrWhiteSpace(pharmacyPhone)) {
                IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
                if (theme != null) {
                    UiStyleUtil.setIconText(this, callBtnTxt, R.drawable.wp_icon_call, iconSize, theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
                }
                phone.setText(pharmacyPhone);
                phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiStyleUtil.animatePulseDefault(v);
                        ViewUtils.dialPhone(MedicationBodyActivity.this, pharmacyPhone);
                    }
                });
                callBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiStyleUtil.animatePulseDefault(v);
                        ViewUtils.dialPhone(MedicationBodyActivity.this, pharmacyPhone);
                    }
                });
            } else {
                phone.setVisibility(View.GONE);
                callBtn.setVisibility(View.GONE);
            }

            TextView locTxt = (TextView) findViewById(R.id.wp_medicationBody_pharmacydirection);
            View dirBtn = findViewById(R.id.wp_medicationbody_pharmacydirectionbutton);
            TextView dirBtnTxt = (TextView) dirBtn.findViewById(R.id.wp_medicationbody_pharmacydirectiontext);
            final String pharmacyLoc = pharmacy.getAddress();
            if (!StringUtils.isNullOrWhiteSpace(pharmacyLoc)) {
                IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
                if (theme != null) {
                    UiStyleUtil.setIconText(this, dirBtnTxt, R.drawable.wp_icon_directions, iconSize, theme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
                }
                // Carriage returns are stripped only for display; the directions click passes the
                // unmodified address.
                locTxt.setText(TextFormatter.stripCarriageReturns(pharmacyLoc));
                locTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiStyleUtil.animatePulseDefault(v);
                        ViewUtils.openDirections(MedicationBodyActivity.this, pharmacy.getAddress(), "for pharmacy", v);
                    }
                });
                dirBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiStyleUtil.animatePulseDefault(v);
                        ViewUtils.openDirections(MedicationBodyActivity.this, pharmacy.getAddress(), "for pharmacy", v);
                    }
                });
            } else {
                locTxt.setVisibility(View.GONE);
                dirBtn.setVisibility(View.GONE);
            }

            // The section stays visible if any of name, address or phone is present. Example: a
            // pharmacy with a blank name, no phone and no address is hidden entirely.
            if (!StringUtils.isNullOrWhiteSpace(pharmacy.getName()) || locTxt.getVisibility() != View.GONE || phone.getVisibility() != View.GONE) {
            } else {
                pharmacyLayout.setVisibility(View.GONE);
            }
        } else {
            pharmacyLayout.setVisibility(View.GONE);
        }
    }

}
