/*
 * Drives an arrival banner for one appointment through observable fields that a view can watch.
 * updateBanner reads the arrival status and sets the warning flag, branded background color and
 * icon right away. It stores the title, body and button text as suppliers that are resolved later
 * with a Context, and these read the proxy session state at that time. The banner is refreshed on
 * construction with an appointment and whenever onDataChanged supplies new data. performAction
 * routes a button press to the listener as a first arrival or an arrival update, depending on
 * status.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;

import app.appointments.ui.AppointmentUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.customobjects.StringProvider.StringSupplierProvider;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;

/**
 * Backs the banner that shows an appointment's arrival status.
 */
public class ArrivalBannerViewModel implements FutureDetailsSectionViewModel {
    /**
     * Each observable starts as null, false or zero, which is what a view sees after the
     * no-argument constructor until onDataChanged runs.
     */
    public final PEChangeObservable<StringProvider> titleText = new PEChangeObservable<>(null);
    public final PEChangeObservable<StringProvider> bodyText = new PEChangeObservable<>(null);
    public final PEChangeObservable<Boolean> warning = new PEChangeObservable<>(false);
    public final PEChangeObservable<StringProvider> buttonText = new PEChangeObservable<>(null);
    public final PEChangeObservable<Integer> backgroundColor = new PEChangeObservable<>(0);
    public final PEChangeObservable<Integer> iconResId = new PEChangeObservable<>(0);

    public Appointment appointment;
    public ArrivalBannerListener listener;

    /**
     * Does nothing unless a listener, an appointment and a non-empty contact serial number are all
     * present.
     */
    public void performAction() {
        if (listener != null && appointment != null
                && !TextFormatter.isNullOrEmpty(appointment.getContactSerialNumber())) {
            // DEFAULT status calls onArrive; every other status calls onUpdateArrival.
            if (appointment.getArrivalStatus() == Appointment.ArrivalStatus.DEFAULT) {
                listener.onArrive(appointment);
            } else {
                listener.onUpdateArrival(appointment);
            }
        }
    }

    /**
     * The theme comes from the current session context's organization. Without one, the method
     * returns before touching any observable, so earlier values stay in place.
     */
    public final void updateBanner(final Appointment appointment) {
        IPETheme theme = null;
        if (ContextProvider.get().getContext() != null && ContextProvider.get().getContext().getOrganization() != null) {
            theme = ContextProvider.get().getContext().getOrganization().getTheme();
        }
        if (theme == null) {
            return;
        }

        // Colors are resolved against the stored application context.
        Context context = MyChartManager.applicationContext;
        int brandedColor;
        int iconRes;
        boolean warning;
        // Example: SIGNEDIN with e-check-in available and not completed gives warning true, the
        // informational background and the blue arrow icon. CHECKEDIN never warns. Every other
        // status, DEFAULT included, warns with the warning background and the alert icon.
        switch (appointment.getArrivalStatus()) {
            case SIGNEDIN:
                warning = AppointmentUtil.isEcheckinAvailable(appointment) && appointment.getEcheckInStatus() != Appointment.ECheckInStatus.Completed;
                brandedColor = theme.getBrandedColor(context, IPETheme.BrandedColor.INFORMATIONAL_BACKGROUND_COLOR);
                iconRes = R.drawable.wp_icon_blue_arrow;
                break;
            case CHECKEDIN:
                warning = false;
                brandedColor = theme.getBrandedColor(context, IPETheme.BrandedColor.POSITIVE_BACKGROUND_COLOR);
                iconRes = R.drawable.wp_circle_check_icon;
                break;
            default:
                warning = true;
                brandedColor = theme.getBrandedColor(context, IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR);
                iconRes = R.drawable.wp_announcements_alert;
                break;
        }
        // The local warning variable shadows the field, hence the explicit this.
        this.warning.setValue(warning);
        this.backgroundColor.setValue(brandedColor);
        this.iconResId.setValue(iconRes);

        // Title, body and button are built lazily: each switch runs against the captured
        // appointment every time the view resolves the provider, not once here.
        titleText.setValue(new StringSupplierProvider(new StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                String titleText;
                switch (appointment.getArrivalStatus()) {
                    case SIGNEDIN:
                        titleText = context.getString(R.string.wp_appointment_arrival_next_step_extra_steps_title);
                        break;
                    case CHECKEDIN:
                        titleText = context.getString(R.string.wp_appointment_arrival_banner_title_checked_in);
                        break;
                    default:
                        // In a proxy session the title names the current patient by nickname.
                        // Without a current patient context it uses the plain title.
                        if (Session.isCurrentProxy()) {
                            PatientContext patientContext = Session.getCurrentPatientContext();
                            if (patientContext != null) {
                                titleText = context.getString(R.string.wp_appointment_arrival_banner_title_proxy_subject, patientContext.getPatient().getNickname());
                            } else {
                                titleText = context.getString(R.string.wp_appointment_arrival_banner_title);
                            }
                        } else {
                            titleText = context.getString(R.string.wp_appointment_arrival_banner_title);
                        }
                        break;
                }
                return titleText;
            }
        }));

        bodyText.setValue(new StringSupplierProvider(new StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                String bodyText;
                switch (appointment.getArrivalStatus()) {
                    case SIGNEDIN:
                        // The appointment's own next-step instructions take precedence in every
                        // status; the built-in messages are used only when the instructions are
                        // null or empty.
                        bodyText = appointment.getPatientNextStepInstructions();
                        if (TextFormatter.isNullOrEmpty(bodyText)) {
                            // Same condition as the warning flag above: e-check-in is available
                            // and not yet completed.
                            boolean useEcheckin = AppointmentUtil.isEcheckinAvailable(appointment) && appointment.getEcheckInStatus() != Appointment.ECheckInStatus.Completed;
                            if (useEcheckin) {
                                // An upcoming-ED visit that is in progress inserts the
                                // self-registration custom string into the message; otherwise the
                                // e-check-in custom string is used.
                                if (appointment.isUpcomingED() && appointment.isInProgress()) {
                                    CharSequence string = CustomStrings.getString(context, CustomStrings.StringType.ED_SELF_REGISTRATION);
                                    bodyText = context.getString(R.string.wp_appointment_arrival_next_step_echeckin_message, string);
                                } else {
                                    CharSequence string = CustomStrings.getString(context, CustomStrings.StringType.ECHECKIN);
                                    bodyText = context.getString(R.string.wp_appointment_arrival_next_step_echeckin_message, string);
                                }
                            } else {
                                bodyText = context.getString(R.string.wp_appointment_arrival_nextstep_default_message);
                            }
                        }
                        break;
                    case CHECKEDIN:
                        bodyText = appointment.getPatientNextStepInstructions();
                        if (TextFormatter.isNullOrEmpty(bodyText)) {
                            bodyText = context.getString(R.string.wp_appointment_arrival_nextstep_checkedin_message);
                        }
                        break;
                    default:
                        bodyText = appointment.getPatientNextStepInstructions();
                        if (TextFormatter.isNullOrEmpty(bodyText)) {
                            // In the proxy branch the text is returned directly, so it leaves the
                            // method before the trim below.
                            if (Session.isCurrentProxy()) {
                                PatientContext patientContext = Session.getCurrentPatientContext();
                                if (patientContext != null) {
                                    return context.getString(R.string.wp_appointment_arrival_banner_body_proxy_subject, patientContext.getPatient().getNickname());
                                } else {
                                    return context.getString(R.string.wp_appointment_arrival_banner_body);
                                }
                            } else {
                                bodyText = context.getString(R.string.wp_appointment_arrival_banner_body);
                            }
                        }
                        break;
                }
                // bodyText cannot be null here, because every path that reaches this line assigns
                // either non-empty instructions or a string resource.
                return bodyText.trim();
            }
        }));

        buttonText.setValue(new StringSupplierProvider(new StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                String buttonText;
                switch (appointment.getArrivalStatus()) {
                    case SIGNEDIN:
                        // SIGNEDIN repeats the e-check-in check. When the check fails, the button
                        // gets no label text, as it does for CHECKEDIN.
                        boolean useEcheckin = AppointmentUtil.isEcheckinAvailable(appointment) && appointment.getEcheckInStatus() != Appointment.ECheckInStatus.Completed;
                        if (useEcheckin) {
                            if (appointment.isUpcomingED() && appointment.isInProgress()) {
                                buttonText = CustomStrings.getString(context, CustomStrings.StringType.ED_SELF_REGISTRATION);
                            } else {
                                buttonText = CustomStrings.getString(context, CustomStrings.StringType.ECHECKIN);
                            }
                        } else {
                            buttonText = "";
                        }
                        break;
                    case CHECKEDIN:
                        buttonText = "";
                        break;
                    default:
                        // Other statuses show the arrive button, naming the proxied patient when a
                        // current patient context exists.
                        if (Session.isCurrentProxy()) {
                            PatientContext patientContext = Session.getCurrentPatientContext();
                            if (patientContext != null) {
                                buttonText = context.getString(R.string.wp_appointment_arrival_banner_button_proxy_subject, patientContext.getPatient().getNickname());
                            } else {
                                buttonText = context.getString(R.string.wp_appointment_arrival_banner_button);
                            }
                        } else {
                            buttonText = context.getString(R.string.wp_appointment_arrival_banner_button);
                        }
                        break;
                }
                return buttonText;
            }
        }));
    }

    @Override
    public void attachListener(Object listener) {
        if (listener instanceof ArrivalBannerListener) {
            this.listener = (ArrivalBannerListener) listener;
        }
    }

    @Override
    public void onDataChanged(AppointmentCheckedState model) {
        this.appointment = model.appointment;
        updateBanner(appointment);
    }

    public interface ArrivalBannerListener {
        void onArrive(Appointment appointment);

        void onUpdateArrival(Appointment appointment);
    }

    /**
     * Builds the banner immediately; the no-argument constructor below leaves all observables at
     * their defaults.
     */
    public ArrivalBannerViewModel(Appointment appointment, ArrivalBannerListener listener) {
        this.appointment = appointment;
        this.listener = listener;
        updateBanner(appointment);
    }

    public ArrivalBannerViewModel() {
    }

    /**
     * Delegates to AppointmentUtil.hasArrivalInfo and does not look at the arrival status.
     */
    public static boolean isArrivalAllowed(Appointment appointment) {
        return AppointmentUtil.hasArrivalInfo(appointment);
    }
}
