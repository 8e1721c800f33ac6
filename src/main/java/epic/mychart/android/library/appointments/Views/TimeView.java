/*
 * Fills an appointment time block from an AppointmentActionsViewModel: arrival text, start time,
 * duration, a share icon and up to two icon buttons. setViewModel stores the model in a field and
 * reads each value from it once, so the block changes only when setViewModel is called again. The
 * click listeners read that field when clicked, so they act on the most recent model. The arrival
 * container and the button container are hidden when none of their contents applies.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import uimodels.ActionButton2;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.ViewModels.AppointmentActionsViewModel;
import epic.mychart.android.library.shared.Views.VerticalIconTextButton;
import epic.mychart.android.library.utilities.ViewUtils;

public class TimeView extends LinearLayout {

    /**
     * Holds the latest model passed to setViewModel. Click listeners read it when clicked and do
     * nothing while it is null.
     */
    public AppointmentActionsViewModel viewModel;

    public LinearLayout arrivalInfoContainer;
    public TextView arrivalTimeLabel;
    public ImageView earlyArrivalReasonImageView;
    public TextView startTimeLabel;
    public TextView durationLabel;
    public LinearLayout iconButtonContainer;
    public VerticalIconTextButton cancelButton;
    public VerticalIconTextButton calendarButton;

    @Keep
    public TimeView(Context context)
    {
        super(context);
        initViews();
    }

    public TimeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews()
    {
        inflate(getContext(), R.layout.wp_apt_future_appointment_time, this);
        arrivalInfoContainer = (LinearLayout)findViewById(R.id.wp_arrival_info_container);
        arrivalTimeLabel = (TextView)findViewById(R.id.wp_arrival_time_label);
        earlyArrivalReasonImageView = (ImageView)findViewById(R.id.wp_early_arrival_reason_button_image_view);
        startTimeLabel = (TextView)findViewById(R.id.wp_start_time_label);
        durationLabel = (TextView)findViewById(R.id.wp_duration_label);
        iconButtonContainer = (LinearLayout)findViewById(R.id.wp_icon_button_container);
        cancelButton = (VerticalIconTextButton)findViewById(R.id.wp_cancel_button);
        calendarButton = (VerticalIconTextButton)findViewById(R.id.wp_calendar_button);

        // The share icon's drawable is recolored once here at inflation; setViewModel later
        // changes only its visibility and click listener.
        UiUtil.colorifyDrawable(getContext(), earlyArrivalReasonImageView.getDrawable());
    }

    public void setViewModel(AppointmentActionsViewModel viewModel)
    {
        this.viewModel = viewModel;
        final Context context = getContext();

        String arrivalTime = viewModel.getSubtitleText(context);
        ViewUtils.setText(arrivalTimeLabel, arrivalTime);

        // Blank arrival text gives the start time the larger primary style; any arrival text
        // demotes it to the smaller secondary style.
        if(StringUtils.isNullOrWhiteSpace(arrivalTime)) {
            // The color is set after the appearance, so it overrides any color the style defines.
            startTimeLabel.setTextAppearance(context, R.style.WP_Text_Title3);
            startTimeLabel.setTextColor(UiUtil.getColorFromAttribute(context, android.R.attr.textColorPrimary));
        }
        else
        {
            startTimeLabel.setTextAppearance(context, R.style.WP_Text_Callout_Secondary);
            startTimeLabel.setTextColor(UiUtil.getColorFromAttribute(context, android.R.attr.textColorSecondary));
        }

        // canShare is asked again below for the container check, and the two answers decide
        // together what is shown.
        if(viewModel.canShare(context))
        {
            earlyArrivalReasonImageView.setVisibility(VISIBLE);
            earlyArrivalReasonImageView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(TimeView.this.viewModel != null)
                    {
                        TimeView.this.viewModel.shareAppointment(context);
                    }
                }
            });
        }
        else
        {
            earlyArrivalReasonImageView.setVisibility(GONE);
            // The hidden icon is left with no click handler.
            earlyArrivalReasonImageView.setOnClickListener(null);
        }

        // The container is hidden only when both parts are absent, meaning blank arrival text and
        // no sharing; either one alone keeps it visible.
        if(StringUtils.isNullOrWhiteSpace(arrivalTime) && !viewModel.canShare(context)) {
            arrivalInfoContainer.setVisibility(GONE);
        }
        else
        {
            arrivalInfoContainer.setVisibility(VISIBLE);
        }

        ViewUtils.setText(startTimeLabel, viewModel.getDetailText(context));
        ViewUtils.setText(durationLabel, viewModel.getHeaderText(context));

        // The primary button model is shown in the cancelButton view. Its label and icon come from
        // the ActionButton2, but a click always goes to onCancelOrReschedule.
        ActionButton2 primaryButton = viewModel.getPrimaryButton();
        if(primaryButton == null) {
            cancelButton.setOnClickListener(null);
            cancelButton.setVisibility(GONE);
        }
        else {
            cancelButton.setVisibility(VISIBLE);
            cancelButton.setViewModel(primaryButton);
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(TimeView.this.viewModel != null)
                    {
                        TimeView.this.viewModel.onCancelOrReschedule();
                    }
                }
            });
            // Only the combined cancel-and-reschedule case switches to the small text size.
            // getDimension returns pixels, hence COMPLEX_UNIT_PX.
            if (viewModel.getCancelAvailability() == AppointmentService.CancelRescheduleAvailability.CANCEL_RESCHEDULE) {
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.wp_future_appt_icon_text_size_small));
            }
        }
        // The content description is set whether or not the button is visible.
        cancelButton.setContentDescription(viewModel.getCancelLabel(context));

        ActionButton2 calendarButtonViewModel = viewModel.getCalendarButton();
        if(calendarButtonViewModel == null)
        {
            calendarButton.setOnClickListener(null);
            calendarButton.setVisibility(GONE);
        }
        else
        {
            calendarButton.setVisibility(VISIBLE);
            calendarButton.setViewModel(calendarButtonViewModel);
            calendarButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(TimeView.this.viewModel != null)
                    {
                        TimeView.this.viewModel.onAddToCalendar();
                    }
                }
            });
        }

        // The button row is hidden only when neither button model exists.
        if(calendarButtonViewModel == null && primaryButton == null)
        {
            iconButtonContainer.setVisibility(GONE);
        }
        else
        {
            iconButtonContainer.setVisibility(VISIBLE);
        }

    }

}
