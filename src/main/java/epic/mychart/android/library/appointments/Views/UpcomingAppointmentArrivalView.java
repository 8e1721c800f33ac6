/*
 * Shows an arrival or check-in banner whose title, body, background color, icon, action-button
 * visibility and button text are each bound to a separate observable of an ArrivalBannerViewModel.
 * initViews inflates the layout into this frame and caches its parts. setViewModel stores the
 * model, clears earlier bindings for this view and registers six listeners, each updating one
 * part. Null leaves the color, icon and button text as they were, while the warning flag decides
 * whether the action button is shown and, when it is, wires it to the model's performAction.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.ArrivalBannerViewModel;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.utilities.ViewUtils;

import appointments.dialogs.FutureDetailsSectionView;

public class UpcomingAppointmentArrivalView extends FrameLayout implements FutureDetailsSectionView {

    /**
     * Holds the last ArrivalBannerViewModel given; the action button's click reads this field when
     * clicked.
     */
    public ArrivalBannerViewModel viewModel;
    public LinearLayout rootLayout;
    public TextView  titleLabel;
    public TextView bodyLabel;
    public Button actionButton;
    public ImageView icon;

    @Keep
    public UpcomingAppointmentArrivalView(Context context)
    {
        super(context);
        initViews();
    }

    public UpcomingAppointmentArrivalView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public UpcomingAppointmentArrivalView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews()
    {
        inflate(getContext(), R.layout.wp_upcoming_appt_arrival_view, this);
        rootLayout = (LinearLayout) findViewById(R.id.wp_check_in_status_root_linearlayout);
        titleLabel = (TextView)findViewById(R.id.wp_check_in_status_title);
        bodyLabel = (TextView)findViewById(R.id.wp_check_in_status_body);
        actionButton = (Button)findViewById(R.id.wp_check_in_status_action_button);
        icon = (ImageView)findViewById(R.id.wp_check_in_status_icon);
    }

    @Override
    public void setViewModel(FutureDetailsSectionViewModel viewModel)
    {
        // Other section types return before bindings are cleared, so the banner keeps showing its
        // previous model.
        if (!(viewModel instanceof ArrivalBannerViewModel))
        {
            return;
        }
        this.viewModel = (ArrivalBannerViewModel)viewModel;

        // Drops the bindings held for this view before new ones are registered, so a second model
        // does not stack listeners on the first.
        PEBindingManager.removeBindingsFromObserver(this);

        this.viewModel.titleText.bindAndFire(this, new IPEChangeEventListener<UpcomingAppointmentArrivalView, StringProvider>() {
            @Override
            public void onChange(UpcomingAppointmentArrivalView observer, StringProvider oldValue, StringProvider newValue) {
                // A null provider passes null text to ViewUtils.setText.
                String titleText = newValue == null ? null : newValue.getString(observer.getContext());
                ViewUtils.setText(observer.titleLabel, titleText);
            }
        });

        this.viewModel.bodyText.bindAndFire(this, new IPEChangeEventListener<UpcomingAppointmentArrivalView, StringProvider>() {
            @Override
            public void onChange(UpcomingAppointmentArrivalView observer, StringProvider oldValue, StringProvider newValue) {
                String bodyText = newValue == null ? null : newValue.getString(observer.getContext());
                ViewUtils.setText(observer.bodyLabel, bodyText);
            }
        });

        this.viewModel.backgroundColor.bindAndFire(this, new IPEChangeEventListener<UpcomingAppointmentArrivalView, Integer>() {
            @Override
            public void onChange(UpcomingAppointmentArrivalView observer, Integer oldValue, Integer newValue) {
                // The color is applied only when the root background is a GradientDrawable,
                // changing just its fill so the shape is kept. Any other background type, or a
                // null color, leaves the background untouched.
                Drawable background = rootLayout.getBackground();
                if (background instanceof GradientDrawable) {
                    GradientDrawable bg = (GradientDrawable) background;
                    if(newValue != null) {
                        bg.setColor(newValue);
                    }
                }
            }
        });

        this.viewModel.iconResId.bindAndFire(this, new IPEChangeEventListener<UpcomingAppointmentArrivalView, Integer>() {
            @Override
            public void onChange(UpcomingAppointmentArrivalView observer, Integer oldValue, Integer newValue) {
                // Null keeps the icon currently shown.
                if(newValue != null)
                {
                    icon.setImageResource(newValue);
                }
            }
        });

        this.viewModel.warning.bindAndFire(this, new IPEChangeEventListener<UpcomingAppointmentArrivalView, Boolean>() {
            @Override
            public void onChange(UpcomingAppointmentArrivalView observer, Boolean oldValue, Boolean newValue) {
                // Only a true value shows the button; null and false hide it. A fresh click
                // listener is set each time the value is true.
                if(newValue != null && newValue)
                {
                    actionButton.setVisibility(VISIBLE);
                    actionButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the field instead of capturing the model, so the click reaches
                            // whichever model was set last.
                            if(UpcomingAppointmentArrivalView.this.viewModel == null) return;
                            UpcomingAppointmentArrivalView.this.viewModel.performAction();
                        }
                    });
                }
                else
                {
                    actionButton.setVisibility(GONE);
                }
            }
        });

        this.viewModel.buttonText.bindAndFire(this, new IPEChangeEventListener<UpcomingAppointmentArrivalView, StringProvider>() {
            @Override
            public void onChange(UpcomingAppointmentArrivalView observer, StringProvider oldValue, StringProvider newValue) {
                // The text is updated even while the button is hidden; null keeps the previous
                // text.
                if(newValue != null)
                {
                    actionButton.setText(newValue.getString(observer.getContext()));
                }
            }
        });
    }
}
