/*
 * Builds the display state for one appointment in a list: the constructor runs bindAppointment
 * first, then bindLocationInfo for admission visits or bindEvisitOrDetails for all others. The
 * bind methods store StringProviders, buttons and flags in fields, and many texts are suppliers
 * that run only when a getter is called with a Context, so they read the appointment at render
 * time. The two branch methods set only fields that bindAppointment leaves alone, so the call
 * order does not overwrite anything. Clicks and arrival-banner callbacks are forwarded to the
 * AppointmentListener given at construction, and nothing happens when it is null.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import app.appointments.ui.AppointmentUtil;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import uimodels.ActionButton2;
import uimodels.DateViewModel;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AppointmentLocation;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.Session;

import java.util.Date;
import java.util.TimeZone;

import provider.photo.ProviderPhotoRequest;

/**
 * Serves as the ArrivalBannerListener for the banner it creates in bindEvisitOrDetails, turning
 * banner events into AppointmentListener calls.
 */
public class AppointmentViewModel implements ListItemViewModel, ArrivalBannerViewModel.ArrivalBannerListener
{
    /**
     * Set to the primary provider only when that provider's image is already cached; otherwise
     * null.
     */
    public ProviderPhotoRequest providerInfo;

    /**
     * The primary button holds the cancel action and the secondary button the check-in action;
     * each is set only when its action applies, so either can stay null.
     */
    public ActionButton2 primaryButton;
    public ActionButton2 secondaryButton;

    public DateViewModel dateInfo;

    public StringProvider mDateText;

    public StringProvider mTitleText;
    public StringProvider mProviderText;
    public StringProvider mDepartmentText;
    public StringProvider mLocationText;
    public StringProvider mOrganizationText;
    public StringProvider mClinicText;
    public StringProvider mHeaderText;
    /**
     * Duration text from AppointmentUtil, read through getStatusText.
     */
    public StringProvider mStatusText;

    public boolean canCancel = false;
    public boolean checkInEnabled = false;
    public boolean showDetails = false;
    public boolean isUrgent = false;
    public boolean canEdit = false;
    public boolean isVirtual = false;
    public boolean showSpecial = false;
    /**
     * Stays null unless bindLocationInfo finds a procedure count above zero.
     */
    public Integer procedureCount;

    /**
     * Holds an ArrivalBannerViewModel only while arrival is allowed for the appointment; null
     * otherwise.
     */
    public final PEChangeObservable<ArrivalBannerViewModel> evisitState = new PEChangeObservable<>(null);
    public StringProvider actionText;
    public boolean detailsVisible = false;
    public final Appointment mAppointment;
    public AppointmentListener mListener;

    public AppointmentViewModel(Appointment appointment, AppointmentListener listener)
    {
        mAppointment = appointment;
        // The listener is stored before binding because bindEvisitOrDetails hands this object to
        // the banner, and the banner callbacks forward to mListener.
        mListener = listener;

        bindAppointment(appointment);
        if (appointment.isAdmissionVisit()) {
            bindLocationInfo(appointment);
        } else {
            bindEvisitOrDetails(appointment);
        }
    }

    @Override
    public void onArrive(Appointment appointment)
    {
        if(mListener == null)
        {
            return;
        }
        // An arrival from the banner is reported as a changed appointment.
        mListener.onAppointmentChanged(appointment);
    }

    @Override
    public void onUpdateArrival(Appointment mAppointment)
    {
        if(mListener == null)
        {
            return;
        }
        // An arrival update from the banner is reported as a reschedule request for the
        // appointment the banner passes in.
        mListener.onReschedule(mAppointment);
    }

    /**
     * The parameter shadows the field of the same name, so the title supplier below captures the
     * argument.
     */
    public final void bindEvisitOrDetails(Appointment mAppointment) {

        // The banner is either rebuilt or cleared on each call, so a repeat bind drops a banner
        // that no longer applies.
        if(ArrivalBannerViewModel.isArrivalAllowed(mAppointment))
        {
            evisitState.setValue(new ArrivalBannerViewModel(mAppointment, this));
        }
        else
        {
            evisitState.setValue(null);
        }

        // Upcoming ED visits get no title; all others get expected-time text that is computed when
        // the title is read.
        if (!mAppointment.isUpcomingED()) {
            setTitleText(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource()
            {
                @Override
                public String getString(Context context)
                {
                    return AppointmentUtil.getExpectedTimeText(context, mAppointment);
                }
            }));
        } else {
            setTitleText(null);
        }

        Department department = mAppointment.getDepartment();
        // With no department, the department, organization and clinic texts are left as they were.
        if (department != null) {
            String departmentTitle = department.getName();
            // The department name and contact are shown only for scheduled visits.
            if(AppointmentUtil.isScheduledVisit(mAppointment))
            {
                setDepartmentText(new StringProvider.LiteralStringProvider(departmentTitle));
                setOrganizationText(new StringProvider.LiteralStringProvider(AppointmentUtil.getDepartmentContact(mAppointment)));
            }
            String clinicTitle = AppointmentUtil.getProviderOrDepartmentName(mAppointment);
            // A null or blank provider-or-department name clears the clinic text instead of
            // showing an empty line.
            if (!StringUtils.isNullOrWhiteSpace(clinicTitle)) {
                mClinicText = new StringProvider.LiteralStringProvider(clinicTitle);
            } else {
                mClinicText = null;
            }
        }
        setShowDetails(mAppointment.isOrgInfoFlagSet());

    }

    public final void bindAppointment(Appointment appointment)
    {
        final Date date = appointment.getAdjustedDateTime();
        Appointment.VisitCategory visitCategory = appointment.getVisitCategory();
        // When the start date cannot be shown, both date fields are cleared; otherwise the date
        // and display time zone are captured for the supplier.
        if (!AppointmentUtil.canShowStartDate(appointment)) {
            setDateInfo(null);
            setDateText(null);
        } else {
            final TimeZone timeZone = appointment.getDisplayTimeZone();
            setDateInfo(new DateViewModel(date, timeZone));
            setDateText(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource()
            {
                @Override
                public String getString(Context context)
                {
                    // Upcoming ED visits that are not yet in progress show only an expected day,
                    // wrapped in the expected-date string; every other case uses the FULL format
                    // in the display zone.
                    if (appointment.isUpcomingED() && !appointment.isInProgress()) {
                        return context.getString(R.string.wp_ed_visit_expected_date,
                                DateUtil.formatDateInZone(context, date, DateUtil.DateFormatType.DAY_IN_WEEK_AND_FULL_MONTH, timeZone));
                    } else {
                        return DateUtil.formatDateInZone(context, date, DateUtil.DateFormatType.FULL, timeZone);
                    }
                }
            }));
        }
        // This runs after the date branch, so an e-visit gets status text even when
        // canShowStartDate is false; dateInfo is not changed here.
        if (appointment.isEVisit()) {
            // E-visits show their status in place of the date
            setDateText(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource()
            {
                @Override
                public String getString(Context context)
                {
                    return getEVisitStatusText(appointment, context);
                }
            }));
        }

        Provider provider = appointment.getPrimaryProvider();
        if (provider != null) {
            String providerTitle = provider.getName();
            // The provider doubles as the photo request only when its image is cached; otherwise
            // the photo field is set to null while the name is still shown.
            Provider providerInfo = ProviderImageView.isImageCached(provider) ? provider : null;
            setProviderText(new StringProvider.LiteralStringProvider(providerTitle));
            setProviderInfo(providerInfo);
        }

        // Evaluated at read time against mAppointment; returns null, meaning no header, unless
        // AppointmentUtil reports a different arrival time.
        setHeaderText(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource()
        {
            @Override
            public String getString(Context context)
            {
                if(AppointmentUtil.isArrivalTimeDifferent(mAppointment)) {
                    return AppointmentUtil.getTimeText(context, mAppointment);
                } else {
                    return null;
                }
            }
        }));

        mStatusText = AppointmentUtil.getDurationText(appointment);
        setActionText(appointment.getVisitTypeText());

        // Show the cancel button when the appointment can be cancelled
        if (AppointmentService.canCancel(appointment) && !appointment.isInProgress()) {
            setCanCancel(true);
            // primaryButton is assigned only here; the else branch clears the flag but leaves any
            // earlier button in place.
            setPrimaryButton(new ActionButton2(new StringProvider.FormattedResourceProvider(R.string.wp_future_appointments_cancel_appointment_button_title), Integer.valueOf(R.drawable.wp_icon_cancel)));
        } else {
            setCanCancel(false);
        }

        // Appointments with component appointments pass if any eCheckIn is incomplete; a single
        // appointment needs eCheckIn available and a status other than Completed, so an available
        // but Completed one yields false.
        boolean isCheckInAvailable = appointment.hasComponentAppointments() ? AppointmentUtil.hasIncompleteEcheckIn(appointment) :
                AppointmentUtil.isEcheckinAvailable(appointment) && appointment.getEcheckInStatus() != Appointment.ECheckInStatus.Completed;
        setCheckInEnabled(isCheckInAvailable);
        if (isCheckInAvailable) {
            ActionButton2 secondaryButtonModel = new ActionButton2();
            secondaryButtonModel.setTitle(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource()
            {
                @Override
                public String getString(Context context)
                {
                    return AppointmentUtil.getEcheckInTitle(context, appointment);
                }
            }));
            // Both cases use the same title supplier; e-visits get the questionnaire icon and all
            // others the online check-in icon.
            if (appointment.isEVisit()) {
                secondaryButtonModel.setIconResId(R.drawable.wp_icon_questionnaire);
            } else {
                secondaryButtonModel.setIconResId(R.drawable.wp_icon_check_in_online);
            }

            setSecondaryButton(secondaryButtonModel);
        }

        // For telemedicine, a visit that is ready to join is virtual and not editable, and one
        // that is not ready is the reverse; other visits keep both flags unchanged.
        if (appointment.isTelemedicine()) {
            boolean canJoin = AppointmentUtil.isVideoVisitReady(appointment);
            setVirtual(canJoin);
            setCanEdit(!canJoin);
        }

        boolean anyLinks = AppointmentUtil.hasAnyVideoLink(appointment);
        // The urgent flag follows whether any video link exists, whether or not the visit is
        // telemedicine.
        setUrgent(anyLinks);

        // Example: an upcoming admission with zero procedures shows the special section even
        // without the APPTDETAILS key or the org-info flag; with one procedure it would need one
        // of those two.
        boolean isAdmission = appointment.getVisitCategory() == Appointment.VisitCategory.UpcomingAdmission || appointment.getVisitCategory() == Appointment.VisitCategory.UpcomingLD;
        boolean countsEmpty = appointment.getProcedureCount() == 0;
        setShowSpecial(Session.currentPatientHasKey("APPTDETAILS") || appointment.isOrgInfoFlagSet() || (isAdmission && countsEmpty));
        // Details are visible for e-visits only.
        setDetailsVisible(appointment.isEVisit());
    }

    public final void bindLocationInfo(Appointment appointment)
    {
        // Location and department names are read up front, null-safe, for the text choices below.
        AppointmentLocation ansLocation = appointment.getLocation();
        final String location = ansLocation == null ? null : ansLocation.getName();

        Department dept = appointment.getDepartment();
        final String department = dept == null ? null : dept.getName();

        setTitleText(new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource()
        {
            @Override
            public String getString(Context context)
            {
                // TBD admissions have no title; this check runs each time the title is read.
                if (mAppointment.isTbd()) {
                    return null;
                }
                else {
                    return AppointmentUtil.getExpectedTimeText(context, mAppointment);
                }
            }
        }));

        String clinic = AppointmentUtil.getInpatientUnitName(appointment);
        if (!StringUtils.isNullOrWhiteSpace(clinic)) {
            mClinicText = new StringProvider.LiteralStringProvider(clinic);
        } else {
            mClinicText = null;
        }
        // The location name wins; the department name is a fallback only for non-telemedicine
        // visits, and when neither applies both texts stay unset.
        if (!StringUtils.isNullOrWhiteSpace(location)) {
            setLocationText(new StringProvider.LiteralStringProvider(location));
        }
        else if (!appointment.isTelemedicine() && !StringUtils.isNullOrWhiteSpace(department)) {
            setDepartmentText(new StringProvider.LiteralStringProvider(department));
        }

        // The arrival location is shown as organization text only when the appointment uses its
        // own time zone and has a department.
        if (!appointment.shouldUseDefaultTimeZone() && dept != null) {
            setOrganizationText(new StringProvider.LiteralStringProvider(dept.getArrivalLocation()));
        }

        int numProc = appointment.getProcedureCount();
        // Zero or negative counts leave procedureCount null, which getProcedureText treats the
        // same as one.
        if (numProc > 0) {
            setProcedureCount(numProc);
        }
        setShowDetails(appointment.isOrgInfoFlagSet());
    }

    public String getProcedureText(Context context)
    {
        // Null or a count of one gives no text; for example, a count of 3 selects the plural
        // string with 3 inserted.
        if (this.procedureCount == null || this.procedureCount <= 1) {
            return null;
        }
        else {
            return context.getResources().getQuantityString(R.plurals.wp_appointment_number_upcoming_procedures, this.procedureCount, this.procedureCount);
        }
    }

    public String getStatusText(Context context)
    {
        return this.mStatusText == null ? null : this.mStatusText.getString(context);
    }

    /**
     * Separate from checkInEnabled, this answers from device state at call time: without location
     * permission it is false; otherwise it needs an arrival address with Bluetooth on, or
     * appointment coordinates, and then reports whether the appointment is currently monitored.
     */
    public boolean isCheckInAvailable(Context context)
    {
        if (!LocationUtil.hasLocationPermissions(context)) {
            return false;
        }
        Appointment appointment = mAppointment;
        boolean enableGeofence = LocationUtil.hasArrivalAddress(appointment) && LocationUtil.isBluetoothEnabled();
        boolean enableGeofact = LocationUtil.hasAppointmentCoordinates(appointment);
        if (!(enableGeofence || enableGeofact)) {
            return false;
        }
        return LocationUtil.isCurrentlyMonitored(appointment, context);
    }

    /**
     * Returns the status text shown for an e-visit appointment.
     *
     * @return The status text for the e-visit.
     */
    public final String getEVisitStatusText(Appointment appointment, Context context) {
        // The status lookup is told whether eCheckIn is Completed; three statuses share the
        // under-review text, and any status not listed falls to not-yet-submitted.
        switch (appointment.getEVisit().getEVisitStatus(appointment.getEcheckInStatus() == Appointment.ECheckInStatus.Completed)) {
            case NEW_MESSAGE:
                return context.getString(R.string.wp_futureappointment_evisit_status_new_message);
            case UNDER_REVIEW:
            case READ_MESSAGE:
            case DELETED_RESPONSE:
                return context.getString(R.string.wp_futureappointment_evisit_status_under_review);

            case SUBMITTED:
                return context.getString(R.string.wp_futureappointment_evisit_status_submitted);

            default:
                return context.getString(R.string.wp_futureappointment_evisit_status_not_yet_submitted);
        }
    }

    public void setSecondaryButton(ActionButton2 secondaryButton)
    {
        this.secondaryButton = secondaryButton;
    }

    public ActionButton2 getSecondaryButton()
    {
        return secondaryButton;
    }

    public void setPrimaryButton(ActionButton2 primaryButton)
    {
        this.primaryButton = primaryButton;
    }

    public ActionButton2 getPrimaryButton()
    {
        return primaryButton;
    }

    public void setProviderInfo(ProviderPhotoRequest providerInfo)
    {
        this.providerInfo = providerInfo;
    }

    public ProviderPhotoRequest getProviderInfo()
    {
        return providerInfo;
    }

    public void setDateInfo(DateViewModel dateInfo)
    {
        this.dateInfo = dateInfo;
    }

    public DateViewModel getDateInfo()
    {
        return dateInfo;
    }

    /**
     * Like the other text getters, this resolves the provider on every call, so supplier-based
     * texts are recomputed; a null provider gives null.
     */
    public String getDateText(Context context)
    {
        return this.mDateText == null ? null : this.mDateText.getString(context);
    }

    public void setDateText(StringProvider dateText)
    {
        this.mDateText = dateText;
    }

    public String getLocationText(Context context)
    {
        return this.mLocationText == null ? null : this.mLocationText.getString(context);
    }

    public void setLocationText(StringProvider locationText)
    {
        this.mLocationText = locationText;
    }

    public String getOrganizationText(Context context)
    {
        return this.mOrganizationText == null ? null : this.mOrganizationText.getString(context);
    }

    public void setOrganizationText(StringProvider organizationText)
    {
        this.mOrganizationText = organizationText;
    }

    public String getProviderText(Context context)
    {
        return this.mProviderText == null ? null : this.mProviderText.getString(context);
    }

    public void setProviderText(StringProvider providerText)
    {
        this.mProviderText = providerText;
    }

    public String getDepartmentText(Context context)
    {
        return this.mDepartmentText == null ? null : this.mDepartmentText.getString(context);
    }

    public void setDepartmentText(StringProvider departmentText)
    {
        this.mDepartmentText = departmentText;
    }

    public String getTitleText(Context context)
    {
        return this.mTitleText == null ? null : this.mTitleText.getString(context);
    }

    public void setTitleText(StringProvider titleText)
    {
        this.mTitleText = titleText;
    }

    public String getHeaderText(Context context)
    {
        return this.mHeaderText == null ? null : this.mHeaderText.getString(context);
    }

    public void setHeaderText(StringProvider specialText)
    {
        this.mHeaderText = specialText;
    }

    /**
     * There is no setter; only the bind methods assign mClinicText.
     */
    public String getClinicText(Context context)
    {
        return this.mClinicText == null ? null : this.mClinicText.getString(context);
    }

    public boolean canCancel()
    {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel)
    {
        this.canCancel = canCancel;
    }

    public boolean isCheckInEnabled()
    {
        return checkInEnabled;
    }

    public void setCheckInEnabled(boolean checkInEnabled)
    {
        this.checkInEnabled = checkInEnabled;
    }

    public boolean isShowDetails() { return showDetails; }

    public void setShowDetails(boolean showOrgDetails) { this.showDetails = showOrgDetails; }

    public boolean isUrgent()
    {
        return isUrgent;
    }

    public void setUrgent(boolean urgent)
    {
        isUrgent = urgent;
    }

    public boolean canEdit()
    {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit)
    {
        this.canEdit = canEdit;
    }

    public boolean isVirtual()
    {
        return isVirtual;
    }

    public void setVirtual(boolean virtual)
    {
        isVirtual = virtual;
    }

    public boolean isShowSpecial()
    {
        return showSpecial;
    }

    public void setShowSpecial(boolean showSpecial)
    {
        this.showSpecial = showSpecial;
    }

    public void setProcedureCount(Integer procedureCount)
    {
        this.procedureCount = procedureCount;
    }

    public void setActionText(StringProvider actionText)
    {
        this.actionText = actionText;
    }

    public String getActionText(Context context)
    {
        return this.actionText == null ? null : this.actionText.getString(context);
    }

    public boolean isDetailsVisible()
    {
        return detailsVisible;
    }

    public void setDetailsVisible(boolean evisits)
    {
        this.detailsVisible = evisits;
    }

    public void onAppointmentClicked()
    {
        if (mListener == null) {
            return;
        }
        mListener.onDetailsClicked(mAppointment);
    }

    public void onCancelClicked()
    {
        if (mListener == null) {
            return;
        }
        // The cancellation type is worked out at click time from the appointment rather than
        // stored during binding.
        AppointmentService.AppointmentCancellationType cancelType = AppointmentService.getCancellationType(mAppointment);
        mListener.onCancel(mAppointment, cancelType);
    }

    public void onRescheduleClicked()
    {
        if (mListener == null) {
            return;
        }
        mListener.onReschedule(mAppointment);
    }

    public void onCheckInClicked()
    {
        if (mListener == null) {
            return;
        }
        mListener.onCheckIn(mAppointment);
    }

    /**
     * Receives every user action from this model; each call carries either mAppointment or the
     * appointment passed by the banner callback.
     */
    public interface AppointmentListener
    {
        void onAppointmentChanged(Appointment mAppointment);

        void onDetailsClicked(Appointment appointment);

        void onCancel(Appointment appointment, AppointmentService.AppointmentCancellationType cancelType);

        void onReschedule(Appointment mAppointment);

        void onCheckIn(Appointment appointment);
    }
}
