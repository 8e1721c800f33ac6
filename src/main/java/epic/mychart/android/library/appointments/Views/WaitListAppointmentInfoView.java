package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import uimodels.DateViewModel;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.WaitListAppointmentViewModel;
import epic.mychart.android.library.shared.Views.DateView;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Simple view group showing the time, visit type, provider and department of a wait list appointment.
 */
public class WaitListAppointmentInfoView extends LinearLayout {
    public TextView headerLabel;
    public DateView dateView;
    public TextView timeLabel;
    public TextView visitTypeLabel;
    public TextView providerLabel;
    public TextView departmentLabel;
    public TextView departmentAddressLabel;

    /**
     * Constructor with one param
     *
     * @param context the context in which the view lives
     */
    @Keep
    public WaitListAppointmentInfoView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Constructor with two params
     *
     * @param context the context in which the view lives
     * @param attrs   the attributes contained in the view
     */
    public WaitListAppointmentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Constructor with three params
     *
     * @param context  the context in which the view lives
     * @param attrs    the attributes contained in the view
     * @param defStyle the default style for the view
     */
    public WaitListAppointmentInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Initializes the views
     */
    public final void initViews() {
        // This view is the root, so the layout is attached to it and the returned view is this
        // view.
        View view = inflate(getContext(), R.layout.wp_wait_list_appointment_info_view, this);
        headerLabel = (TextView) view.findViewById(R.id.wp_offer_info_header);
        dateView = (DateView) view.findViewById(R.id.wp_offer_date_view);
        timeLabel = (TextView) view.findViewById(R.id.wp_offer_info_time_label);
        visitTypeLabel = (TextView) view.findViewById(R.id.wp_offer_info_visit_type_label);
        providerLabel = (TextView) view.findViewById(R.id.wp_offer_info_provider_label);
        departmentLabel = (TextView) view.findViewById(R.id.wp_offer_info_department_label);
        departmentAddressLabel = (TextView) view.findViewById(R.id.wp_offer_info_department_address_label);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Without an organization theme, the header keeps the text color set by the layout.
        if (theme != null) {
            headerLabel.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
    }

    /**
     * Sets the values to be displayed in the view.
     *
     * @param viewModel The view model of the wait list appointment
     */
    public void setViewModel(WaitListAppointmentViewModel viewModel) {
        // viewModel must be non-null, since it is dereferenced without a check.
        Context context = getContext();
        ViewUtils.setText(headerLabel, viewModel.getTitle(context));
        DateViewModel dateViewModel = viewModel.getDateTime();
        // A missing date makes the view INVISIBLE so its space is kept. The date view is not given
        // a new model, so it still holds the previous one.
        if (dateViewModel != null) {
            dateView.setVisibility(VISIBLE);
            dateView.setViewModel(dateViewModel);
        } else {
            dateView.setVisibility(INVISIBLE);
        }
        // The labels are filled even when the date is missing, so the text stays in step with the
        // model.
        ViewUtils.setText(timeLabel, viewModel.getDateTimeText(context));
        ViewUtils.setText(visitTypeLabel, viewModel.getAppointmentName(context));
        ViewUtils.setText(providerLabel, viewModel.getProviderName(context));
        ViewUtils.setText(departmentLabel, viewModel.getDepartmentName(context));
        ViewUtils.setText(departmentAddressLabel, viewModel.getDepartmentAddress(context));
    }

    /**
     * Get the date view for this view
     *
     * @return the date view for this view
     */
    public DateView getDateView() {
        // Exposes the inflated date view directly, not a copy.
        return dateView;
    }

    /**
     * Get the time label text for this view
     *
     * @return the time label text for this view
     */
    public String getTime() {
        // This returns the text currently shown, as set by the last setViewModel call or the
        // layout.
        return timeLabel.getText().toString();
    }

    /**
     * Get the visit name for this view
     *
     * @return the visit name for this view
     */
    public String getVisitName() {
        return visitTypeLabel.getText().toString();
    }

    /**
     * Get the provider label text for this view
     *
     * @return the provider label text for this view
     */
    public String getProviderName() {
        return providerLabel.getText().toString();
    }

    /**
     * Get the department label text for this view
     *
     * @return the department label text for this view
     */
    public String getDepartmentName() {
        return departmentLabel.getText().toString();
    }

    /**
     * Get the department address label text for this view
     *
     * @return the department address label text for this view
     */
    public String getDepartmentAddress() {
        // Like the other getters, this reads the label, not the view model.
        return departmentAddressLabel.getText().toString();
    }
}
