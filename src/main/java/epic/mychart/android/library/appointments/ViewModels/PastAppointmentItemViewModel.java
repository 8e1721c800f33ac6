/*
 * Turns one past Appointment into the display values for a list row: title, discharge date for
 * past admissions, provider and department names, date, AVS and notes buttons, a highlight flag
 * and an accessibility summary. The constructor computes every value once, from the appointment
 * and the session's feature set. After that only the highlight observable changes, through the tap
 * handlers. Text is held as StringProviders and resolved only when a getter receives a Context.
 * Tap handlers check eligibility against the appointment, update its early-arrival flag, and
 * report to one listener; the past section view model passes itself in as that listener.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.appointments.ui.AppointmentUtil;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;

import java.util.Date;

/**
 * Stores the objects necessary to display an appointment in a list for this platform.
 */
public class PastAppointmentItemViewModel implements ListItemViewModel {
    // region PastAppointmentItemListener

    public interface PastAppointmentItemListener {
        /**
         * Receives row events; every call from this class is skipped when listener is null.
         */
        void onAppointmentTapped(Appointment appointment);
        void onAppointmentCancelled(Appointment appointment);
        void onAppointmentCheckedIn(Appointment appointment);
        void onAppointmentsChanged();
    }

    // endregion

    // region ViewModel Properties

    public StringProvider title;
    public StringProvider dischargeText;
    public StringProvider departmentText;
    public StringProvider providerText;
    public uimodels.DateViewModel dateTime;
    public boolean evisitEligible = false;
    public boolean showingPanel = false;
    public boolean eligibleForRequest = false;
    public boolean avsButtonVisible = false;
    public boolean notesButtonVisible = false;
    public uimodels.ActionButton2 notesIndicator;
    public uimodels.ActionButton2 avsIndicator;
    /**
     * The only observable property here; the other fields are plain values assigned during
     * construction.
     */
    public final PEChangeObservable<Boolean> highlightedObservable = new PEChangeObservable<>(false);
    public Appointment appointment;
    public StringProvider accessibilitySummary;
    public PastAppointmentItemListener listener;

    public PEChangeObservable<Boolean> getHighlightedObservable() {
        return highlightedObservable;
    }

    /**
     * Each text getter returns null when its provider was never set, for example providerText when
     * the appointment has no primary provider.
     */
    public String getTitleText(Context context) {
        return title == null ? null : title.getString(context);
    }

    public String getDepartmentText(Context context) {
        return departmentText == null ? null : departmentText.getString(context);
    }

    public String getDischargeText(Context context) {
        return dischargeText == null ? null : dischargeText.getString(context);
    }

    public String getProviderText(Context context) {
        return providerText == null ? null : providerText.getString(context);
    }

    public uimodels.DateViewModel getDateTimeValue() {
        return dateTime;
    }

    public void setDateTime(uimodels.DateViewModel dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isEvisitEligible() {
        return evisitEligible;
    }

    public void setEvisitEligible(boolean evisitEligible) {
        this.evisitEligible = evisitEligible;
    }

    public boolean isShowingPanel() {
        return showingPanel;
    }

    public boolean isEligibleForRequest() {
        return eligibleForRequest;
    }

    public boolean isAvsButtonVisible() {
        return avsButtonVisible;
    }

    public boolean isNotesButtonVisible() {
        return notesButtonVisible;
    }

    public uimodels.ActionButton2 getNotesIndicator() {
        return notesIndicator;
    }

    public uimodels.ActionButton2 getAvsIndicator() {
        return avsIndicator;
    }

    public StringProvider getAccessibilitySummary() {
        return accessibilitySummary;
    }

    // endregion

    // region Constructors and Helper

    public PastAppointmentItemViewModel(Appointment appointment, PastAppointmentItemListener listener) {
        this.appointment = appointment;
        this.listener = listener;

        setTitle(appointment.getVisitTypeText());

        // Only past admissions get a discharge line. It is resolved lazily and yields null when no
        // discharge date is recorded.
        if (appointment.getVisitCategory() == Appointment.VisitCategory.PastAdmission) {
            setDischargeText(new StringProvider.StringSupplierProvider(context -> {
                return getDischargedDateText(appointment, context);
            }));
        } else {
            setDischargeText(null);
        }

        Provider primaryProvider = appointment.getPrimaryProvider();
        if (primaryProvider != null) {
            setProviderText(new StringProvider.LiteralStringProvider(primaryProvider.getName()));
        }
        Department department = appointment.getDepartment();
        if (department != null) {
            setDepartmentText(new StringProvider.LiteralStringProvider(department.getName()));
        }
        // The same org-info flag drives eVisit eligibility, the panel and whether Details
        // responds.
        setEvisitEligible(appointment.isOrgInfoFlagSet());

        Date dateTime = appointment.getAdjustedDateTime();
        if (dateTime != null) {
            setDateTime(new uimodels.DateViewModel(dateTime, appointment.getDisplayTimeZone()));
        }

        // The highlight starts on when virtual check-in is available; the cancel and check-in
        // handlers turn it off.
        setHighlighted(AppointmentUtil.isVirtualCheckInAvailable(appointment));
        setShowingPanel(appointment.isOrgInfoFlagSet() || AppointmentUtil.isInpatientFeatureAvailable(appointment.isAdmissionVisit()));

        // Both buttons need the PANEL_APPOINTMENTS feature. The AVS button also needs the panel,
        // and the notes button also needs clinical data to be viewable. Example: feature on, panel
        // shown and clinical data not viewable gives an AVS button but no notes button.
        boolean notesAvsFeatureEnabled = Session.hasFeature2019(AuthenticateResponse.Available2019Features.PANEL_APPOINTMENTS);
        setAvsButtonVisible(notesAvsFeatureEnabled && isShowingPanel());
        if (isAvsButtonVisible()) {
            // Appointments for which isDxrAppointment is true get a different AVS label resource.
            final int resId = appointment.isDxrAppointment() ? R.string.wp_past_appointment_avs_button_text_non_epic : R.string.wp_past_appointment_avs_button_text;
            StringProvider avsText = new StringProvider.FormattedResourceProvider(resId);
            setAvsIndicator(new uimodels.ActionButton2(avsText, UnreadIndicatorView.UnreadIndicatorStyle.VISIT_AVS));
        }

        setEligibleForRequest(AppointmentUtil.isClinicalDataViewable(appointment));
        setNotesButtonVisible(notesAvsFeatureEnabled && isEligibleForRequest());
        if (isNotesButtonVisible()) {
            StringProvider notesText = new StringProvider.FormattedResourceProvider(R.string.wp_past_appointment_notes_button_text);
            setNotesIndicator(new uimodels.ActionButton2(notesText, UnreadIndicatorView.UnreadIndicatorStyle.VISIT_NOTE));
        }


        // The summary choice uses whitespace-checked names, so a provider with a blank name counts
        // as absent even though providerText was set above. Example: a named provider with a null
        // department selects the provider-only summary.
        boolean hasProvider = primaryProvider != null && !StringUtils.isNullOrWhiteSpace(primaryProvider.getName());
        boolean hasDepartment = department != null && !StringUtils.isNullOrWhiteSpace(department.getName());
        // The date is formatted lazily, and each summary variant below reuses this one provider.
        StringProvider dateString = new StringProvider.StringSupplierProvider(context -> getVisitDate(appointment, context));
        if (hasProvider && !hasDepartment) {
            accessibilitySummary = new StringProvider.StringSupplierProvider(context -> getSummaryWithProvider(dateString, context));
        } else if (!hasProvider && hasDepartment) {
            accessibilitySummary = new StringProvider.StringSupplierProvider(context -> getSummaryWithDepartment(dateString, context));
        } else if (hasProvider && hasDepartment) {
            accessibilitySummary = new StringProvider.StringSupplierProvider(context -> getFullSummary(dateString, context));
        } else {
            accessibilitySummary = new StringProvider.StringSupplierProvider(context -> getBriefSummary(dateString, context));
        }
    }

    /**
     * Formats the discharge date in long form in the appointment's display time zone and places it
     * in the discharged label; returns null when no discharge date exists.
     */
    public static String getDischargedDateText(Appointment appointment, Context context) {
        Date dischargeDate = appointment.getDischargeDate();
        if (dischargeDate == null) {
            return null;
        }

        String dateStr = DateUtil.formatDateInZone(context, dischargeDate, DateUtil.DateFormatType.LONG,
                appointment.getDisplayTimeZone());
        return context.getString(R.string.wp_appointment_discharged_date_string, dateStr);
    }

    /**
     * Formats the adjusted date without passing a time zone, unlike the discharge text, which is
     * formatted in the display zone.
     */
    public static String getVisitDate(Appointment appointment, Context c) {
        return DateUtil.formatDateOnly(c, appointment.getAdjustedDateTime());
    }

    public void setTitle(StringProvider title) {
        this.title = title;
    }

    public void setDepartmentText(StringProvider departmentText) {
        this.departmentText = departmentText;
    }

    public void setDischargeText(StringProvider dischargeText) {
        this.dischargeText = dischargeText;
    }

    public void setProviderText(StringProvider providerText) {
        this.providerText = providerText;
    }

    public void setShowingPanel(boolean showingPanel) {
        this.showingPanel = showingPanel;
    }

    public void setEligibleForRequest(boolean eligibleForRequest) {
        this.eligibleForRequest = eligibleForRequest;
    }

    public void setAvsButtonVisible(boolean avsButtonVisible) {
        this.avsButtonVisible = avsButtonVisible;
    }

    public void setNotesButtonVisible(boolean notesButtonVisible) {
        this.notesButtonVisible = notesButtonVisible;
    }

    public void setNotesIndicator(uimodels.ActionButton2 notesIndicator) {
        this.notesIndicator = notesIndicator;
    }

    public void setAvsIndicator(uimodels.ActionButton2 avsIndicator) {
        this.avsIndicator = avsIndicator;
    }

    /**
     * Pushes the value through the observable so that bound views receive the change.
     */
    public void setHighlighted(boolean value) {
        highlightedObservable.setValue(value);
    }

    /**
     * Used when neither provider nor department has a non-blank name: title and date only.
     */
    private String getBriefSummary(StringProvider dateString, Context c) {
        return c.getString(R.string.wp_appointments_acc_appointment_cell_summary_brief,
                getTitleText(c),
                dateString.getString(c));
    }

    private String getSummaryWithProvider(StringProvider dateString, Context c) {
        return c.getString(R.string.wp_appointments_acc_appointment_cell_summary,
                getTitleText(c),
                getProviderText(c),
                dateString.getString(c));
    }

    private String getSummaryWithDepartment(StringProvider dateString, Context c) {
        return c.getString(R.string.wp_appointments_acc_appointment_cell_summary_department,
                getTitleText(c),
                getDepartmentText(c),
                dateString.getString(c));
    }

    private String getFullSummary(StringProvider dateString, Context c) {
        return c.getString(R.string.wp_appointments_acc_appointment_cell_summary_provider_and_department,
                getTitleText(c),
                getProviderText(c),
                getDepartmentText(c),
                dateString.getString(c));
    }

    // endregion

    // region User Actions

    /**
     * Callback for when the Details button has been tapped.
     */
    public void onDetailsTapped() {
        // Details is ignored unless the org-info flag is set, the same condition used for eVisit
        // eligibility.
        if (!appointment.isOrgInfoFlagSet()) {
            return;
        }
        if (listener != null) {
            listener.onAppointmentTapped(appointment);
        }
    }

    /**
     * Callback for when the Cancel button has been tapped.
     */
    public void onCancelTapped() {
        // Cancel is ignored unless clinical data for the appointment is viewable.
        if (!AppointmentUtil.isClinicalDataViewable(appointment)) {
            return;
        }
        // onAppointmentsChanged fires only when early arrival was allowed, and before the flag is
        // cleared. The cancel callback below fires in either case.
        if (appointment.isEarlyArrivalAllowed()) {
            if (listener != null) {
                listener.onAppointmentsChanged();
            }
        }
        // Cleared unconditionally, and before the listener hears of the cancel, so the listener
        // sees the flag already off.
        appointment.setEarlyArrivalAllowed(false);

        setHighlighted(false);

        if (listener != null) {
            listener.onAppointmentCancelled(appointment);
        }

    }

    /**
     * Callback for when the Check In button has been tapped.
     */
    public void onCheckInTapped() {
        // Check-in proceeds when the org-info flag is set or the inpatient feature is available
        // for this admission state; it returns early only when both are false.
        if (!appointment.isOrgInfoFlagSet() && !AppointmentUtil.isInpatientFeatureAvailable(appointment.isAdmissionVisit())) {
            return;
        }
        if (appointment.isEarlyArrivalAllowed()) {
            if (listener != null) {
                listener.onAppointmentsChanged();
            }
        }
        appointment.setEarlyArrivalAllowed(false);

        // Same order as cancel: the section is notified if needed, the flag is cleared, the
        // highlight is dropped, then the check-in is reported.
        setHighlighted(false);

        if (listener != null) {
            listener.onAppointmentCheckedIn(appointment);
        }
    }

    // endregion
}
