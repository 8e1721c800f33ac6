/*
 * Shows one appointment as a card in a list. Each constructor inflates the card layout, looks up
 * its child views and applies the current organization's background colour when a theme is
 * available. setViewModel accepts only an AppointmentItemViewModel: it stores the model, fills the
 * date and text labels, and rebuilds the icon strip from the model's flags. It makes the card
 * clickable only when isVisible is true. Both click listeners read the viewModel field when
 * clicked, so they act on the most recently bound model, not the one current when the listener was
 * made.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.cardview.widget.CardView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.AppointmentItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.shared.Views.DateView;
import epic.mychart.android.library.utilities.ViewUtils;

import appointments.dialogs.ViewModelSetter;

/**
 * A view which displays information about an appointment
 */
public class FutureAppointmentItemView extends FrameLayout implements ViewModelSetter
{
    @Keep
    public FutureAppointmentItemView(Context context)
    {
        super(context);
        bindViews();
    }

    private void bindViews()
    {
        // Inflating with this as root attaches the layout to this frame and returns this, so the
        // lookups below search the new children. This must run before setViewModel, which uses
        // every field set here.
        View contentView = inflate(getContext(), R.layout.wp_apt_item_simple_future, this);

        cardView = (CardView) contentView.findViewById(R.id.wp_future_appointment_card_view);
        dateView = (DateView) contentView.findViewById(R.id.wp_future_appointment_date_view);
        titleLabel = (TextView) contentView.findViewById(R.id.wp_appointment_visit_title);
        providerNameLabel = (TextView) contentView.findViewById(R.id.wp_provider_name_label);
        departmentNameLabel = (TextView) contentView.findViewById(R.id.wp_department_name_label);
        locationNameLabel = (TextView) contentView.findViewById(R.id.wp_location_name_label);
        arriveTimeLabel = (TextView) contentView.findViewById(R.id.wp_arrive_time_label);
        startTimeLabel = (TextView) contentView.findViewById(R.id.wp_start_time_label);
        iconLayout = (LinearLayout) contentView.findViewById(R.id.wp_appointment_icon_linear_layout);

        // With no theme the background keeps its default.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null)
        {
            setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
    }

    /**
     * Appends a non-interactive icon at its drawable's natural size, padded on all four sides by
     * the cell icon padding.
     */
    private void addIcon(int image)
    {
        ImageView imageView = new ImageView(getContext());
        // Weight 0 keeps the icon from being stretched to fill the strip.
        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        int padding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_celliconpadding));
        imageView.setLayoutParams(videoParams);
        imageView.setImageResource(image);
        imageView.setPadding(padding, padding, padding, padding);
        iconLayout.addView(imageView);
    }

    /**
     * Appends a square, clickable icon whose side comes from the given dimension resource.
     * Clicking it selects the appointment through the current model.
     */
    private void addExternalIcon(int image, int size)
    {
        ImageView imageView = new ImageView(getContext());

        //Set density independent size of image, and its related margin
        int dimension = Math.round(getContext().getResources().getDimension(size));
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dimension, dimension, 0);
        int margin = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_margin_half));
        //Only add the top margin when other icons precede this one
        if (iconLayout.getChildCount() != 0)
        {
            imageParams.topMargin = margin;
        }
        imageView.setLayoutParams(imageParams);
        imageView.setImageResource(image);

        int padding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_celliconpadding));
        imageView.setPadding(padding, padding, padding, padding);

        // Unlike the other icons, this one takes clicks separately from the card itself.
        imageView.setClickable(true);
        //Enable accessibility for accessibility talk back option.
        imageView.setContentDescription(getResources().getString(R.string.wp_community_outside_organization_label));
        imageView.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Guards a click before any appointment model has been bound.
                if (viewModel == null)
                {
                    return;
                }
                viewModel.selectAppointment();
            }
        });

        iconLayout.addView(imageView);
    }

    /**
     * Clears the strip first, so rebinding a reused card does not pile up icons. It then adds them
     * in order: video, barcode, external. For example, with all flags true it adds a video icon,
     * then a barcode, then an external icon with a top margin because two icons precede it.
     */
    private void addIcons(AppointmentItemViewModel viewModel)
    {
        iconLayout.removeAllViews();

        // isTimeDetails wins over isEditable, so at most one video icon is shown, enabled or
        // disabled.
        if (viewModel.isTimeDetails())
        {
            addIcon(R.drawable.wp_video_visit_list);
        }
        else if (viewModel.isEditable())
        {
            addIcon(R.drawable.wp_video_visit_list_disabled);
        }

        if (viewModel.isCheckIn())
        {
            addIcon(R.drawable.wp_icon_2d_barcode);
        }

        // When this is the only icon, the external icon gets no top margin because the strip is
        // empty when it is added.
        if (viewModel.isSelectable())
        {
            addExternalIcon(R.drawable.wp_external_data, R.dimen.wp_external_image_medium_size);
        }
    }

    /**
     * Updates the UI to reflect the output of the given view model.
     *
     * @param vm the view model to use for getting data to configure this UI
     */
    @Override
    public void setViewModel(ListItemViewModel vm)
    {
        // Any other model type is ignored and leaves the card showing its previous content.
        if (!(vm instanceof AppointmentItemViewModel))
        {
            return;
        }

        final AppointmentItemViewModel newViewModel = (AppointmentItemViewModel) vm;
        // Stored before the listeners are attached, because they read this field when clicked.
        viewModel = newViewModel;

        final Context context = this.getContext();
        // bind date view
        if (newViewModel.getDateTime() != null)
        {
            dateView.setViewModel(newViewModel.getDateTime());
            dateView.setVisibility(VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the date's space in the layout.
            dateView.setVisibility(INVISIBLE);
        }

        //more appointment info
        ViewUtils.setText(titleLabel, newViewModel.getTertiaryText(getContext()));
        ViewUtils.setText(providerNameLabel, newViewModel.getProviderText(context));
        ViewUtils.setText(departmentNameLabel, newViewModel.getLocationText(context));
        ViewUtils.setText(locationNameLabel, newViewModel.getClinicText(context));

        // bind each string view
        ViewUtils.setText(arriveTimeLabel, newViewModel.getPrimaryText(getContext()));
        ViewUtils.setText(startTimeLabel, newViewModel.getSecondaryText(getContext()));

        addIcons(newViewModel);

        // isVisible decides whether the card responds to taps at all.
        if (newViewModel.isVisible())
        {
            cardView.setEnabled(true);
            cardView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (viewModel == null)
                    {
                        return;
                    }
                    viewModel.performAction();
                }
            });
        }
        else
        {
            // The listener is removed and the card disabled, so a recycled card from a clickable
            // model does not stay tappable.
            cardView.setOnClickListener(null);
            cardView.setEnabled(false);
        }
    }

    public FutureAppointmentItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        bindViews();
    }

    public FutureAppointmentItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        bindViews();
    }

    /**
     * Null until the first AppointmentItemViewModel is bound, and read by both click listeners.
     */
    private AppointmentItemViewModel viewModel;
    private CardView cardView;
    private DateView dateView;
    private TextView titleLabel;
    private TextView providerNameLabel;
    private TextView departmentNameLabel;
    private TextView locationNameLabel;
    private TextView arriveTimeLabel;
    private TextView startTimeLabel;
    /**
     * Holds only the icons that addIcons builds.
     */
    private LinearLayout iconLayout;

}
