package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.StringProvider;

/**
 * Subclasses fill the plain fields in populate. publishState then pushes those fields into the
 * observables that the view watches. Setting a field alone does not update the view.
 */
public abstract class BannerViewModel
{
    /**
     * The appointment to show information for.
     */
    public Appointment appointment;
    /**
     * The theme used to style the banner.
     */
    public IPETheme theme;

    // <editor-fold desc="Listener Handling">

    /**
     * An interface for handling primary and secondary actions for this banner.
     */
    public interface BannerActionListener
    {
        /**
         * Allows external classes to respond to a primary action.
         *
         * @param sourceAppointment The appointment displayed by this banner.
         */
        void onPrimaryAction(Appointment sourceAppointment);

        /**
         * Allows external classes to respond to a secondary action.
         *
         * @param sourceAppointment The appointment displayed by this banner.
         */
        void onSecondaryAction(Appointment sourceAppointment);
    }

    /**
     * The external callback to use for action handling.
     */
    public BannerActionListener listener;

    // </editor-fold desc="Listener Handling">

    // <editor-fold desc="Globally-Bound Data">

    /**
     * A change observable to house the "title" text for the banner.
     */
    public final PEChangeObservable<StringProvider> titleText = new PEChangeObservable<>(null);

    /**
     * A change observable to house the "sub-title" text for the banner.
     */
    public final PEChangeObservable<StringProvider> subtitleText = new PEChangeObservable<>(null);

    /**
     * A change observable to house the pixel value that can be used to
     * offset this view's top margin.
     */
    public final PEChangeObservable<Integer> topMargin = new PEChangeObservable<>(0);

    /**
     * A change observable to house the pixel value that can be used to
     * offset this view's bottom margin.
     */
    public final PEChangeObservable<Integer> bottomMargin = new PEChangeObservable<>(0);

    /**
     * A change observable to house the visible/gone flag.
     */
    public final PEChangeObservable<Boolean> visibleFlag = new PEChangeObservable<>(false);

    /**
     * A change observable to house the "detail" text for the banner.
     */
    public final PEChangeObservable<StringProvider> detailText = new PEChangeObservable<>(null);

    /**
     * A change observable to house the resource id for an
     * ImageView's image source.
     */
    public final PEChangeObservable<Integer> iconResId = new PEChangeObservable<>(0);

    /**
     * A change observable to house an int color, used to tint the icon image.
     */
    public final PEChangeObservable<Integer> tintColor = new PEChangeObservable<>(0);

    /**
     * A change observable to house an int color for this view's background color.
     */
    public final PEChangeObservable<Integer> backgroundColor = new PEChangeObservable<>(0);

    /**
     * A change observable to house an int color for text rendered in this view.
     */
    public final PEChangeObservable<Integer> textColor = new PEChangeObservable<>(0);

    // </editor-fold desc="Globally-Bound Data">

    // <editor-fold desc="Internally-Bound Data">

    /**
     * The title of this banner.
     */
    public StringProvider title = null;

    /**
     * The subtitle of this banner.
     */
    public StringProvider subtitle = null;

    /**
     * The detail text of this banner.
     */
    public StringProvider detail = null;

    /**
     * A boolean flag that determines if this view should be visible or gone.
     */
    public boolean isVisible = false;

    /**
     * The number of pixels to offset this view's top margin by.
     */
    public int topMarginPx = 0;

    /**
     * The number of pixels to offset this view's bottom margin by.
     */
    public int bottomMarginPx = 0;

    /**
     * The purpose that drives the icon and colors of this banner.
     */
    public BannerPurpose purpose = null;

    // </editor-fold desc="Internally-Bound Data">

    /**
     * An enumeration of possible purposes - intents - for the banner.
     * These will be used to drive styling & formatting choices.
     */
    public enum BannerPurpose
    {
        /**
         * SUCCESS uses the positive colors, INFORMATIONAL uses the tint and informational colors,
         * WARNING uses the warning background with black text, and CRITICAL uses the negative
         * background with error text.
         */
        SUCCESS,
        INFORMATIONAL,
        WARNING,
        CRITICAL
    }

    /**
     * (Re)binds the internally-bound data to their respective change observables.
     */
    public void publishState()
    {
        // Purpose styling is applied before the other values are published. It does nothing until
        // bindAppointment has set a theme or while purpose is null. In that case the colors and
        // icon keep their previous values, which start at 0.
        applyPurpose(purpose);
        titleText.setValue(title);
        subtitleText.setValue(subtitle);
        visibleFlag.setValue(isVisible);
        detailText.setValue(detail);
        topMargin.setValue(topMarginPx);
        bottomMargin.setValue(bottomMarginPx);
    }

    /**
     * Binds the appointment and the current organization's theme.
     * @param appointment The appointment model for this banner to reference.
     */
    public void bindAppointment(final Appointment appointment) {
        // The theme is looked up again on every bind, so a later bind picks up the current
        // organization's theme.
        this.appointment = appointment;
        theme = ContextProvider.getThemeForCurrentOrganization();
    }

    /**
     * Given a {@code purpose} value, this method will set icon, background, and text
     * color references that represent the purpose's visual representation.
     * @param purpose A {@code BannerPurpose} enum value; determines the coloring & icon for
     *                the UI components contained within this {@code BannerView}.
     */
    public void applyPurpose(BannerPurpose purpose)
    {
        // Nothing to style without a theme.
        if (theme == null)
        {
            return;
        }

        // Nothing to style without a purpose.
        if (purpose == null)
        {
            return;
        }

        // Colors resolve against the application context, not a screen context.
        Context context = MyChartManager.applicationContext;

        // All branded colors are read on every call, whichever purpose is chosen.
        int backgroundColorPositive         = theme.getBrandedColor(context, IPETheme.BrandedColor.POSITIVE_BACKGROUND_COLOR);
        int backgroundColorInformative      = theme.getBrandedColor(context, IPETheme.BrandedColor.INFORMATIONAL_BACKGROUND_COLOR);
        int backgroundColorWarning          = theme.getBrandedColor(context, IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR);
        int backgroundColorNegative         = theme.getBrandedColor(context, IPETheme.BrandedColor.NEGATIVE_BACKGROUND_COLOR);

        int textColorPositive               = theme.getBrandedColor(context, IPETheme.BrandedColor.POSITIVE_TEXT_COLOR);
        int textColorTint                   = theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR);
        // Black and error text colors come from library resources, not from the organization
        // theme.
        int textColorBlack                  = context.getResources().getColor(R.color.wp_Black);
        int textColorError                  = context.getResources().getColor(R.color.wp_ErrorTextColor);

        switch (purpose)
        {
            case SUCCESS:
                iconResId.setValue(R.drawable.wp_icon_check_green);
                backgroundColor.setValue(backgroundColorPositive);
                textColor.setValue(textColorPositive);
                break;
            case INFORMATIONAL:
                iconResId.setValue(R.drawable.wp_icon_info);
                // Only INFORMATIONAL sets tintColor. Other purposes leave it at whatever value it
                // last held.
                tintColor.setValue(textColorTint);
                backgroundColor.setValue(backgroundColorInformative);
                textColor.setValue(textColorTint);
                break;
            case WARNING:
                iconResId.setValue(R.drawable.announcements_alert);
                backgroundColor.setValue(backgroundColorWarning);
                textColor.setValue(textColorBlack);
                break;
            case CRITICAL:
                iconResId.setValue(R.drawable.wp_abnormal);
                backgroundColor.setValue(backgroundColorNegative);
                textColor.setValue(textColorError);
                break;
            default:
                break;
        }
    }

    /**
     * Objects that are not a BannerActionListener are ignored, and so is null. A listener set
     * earlier cannot be cleared through this method.
     */
    public void attachListener(Object listener)
    {
        if (listener instanceof BannerActionListener)
        {
            this.listener = (BannerActionListener) listener;
        }
    }

    /**
     * Subclasses set title, subtitle, detail, visibility, margins and purpose here.
     */
    public abstract void populate();

    /**
     * This only rebinds the appointment and re-reads the theme. It does not call populate or
     * publishState itself.
     */
    public void onDataChanged(AppointmentCheckedState data)
    {
        bindAppointment(data.appointment);
    }
}
