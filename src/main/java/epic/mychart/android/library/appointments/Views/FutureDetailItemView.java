/*
 * Base row for get-ready detail items. It shows a header, a detail text and an accessory area
 * holding one of three things: an action button, a loading spinner or a completion image.
 * setViewModel stores the model, clears earlier bindings, then binds header, detail, state and
 * button. The state listener picks the accessory through showButton, showLoading or
 * showActionComplete. The button listener updates the button and, only in the DISPLAYING_BUTTON
 * state, shows or hides the accessory area. currentAccessory records which accessory is showing.
 * The button's click goes to onActionClick, an empty hook that subclasses override to run their
 * action.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import uimodels.ActionButton2;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.GetReadyItemViewModel;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.shared.Views.VerticalIconTextButton;

import appointments.dialogs.GetReadyItemView;

/**
 * A view which displays information about a future appointment detail item.
 */
public class FutureDetailItemView extends FrameLayout implements GetReadyItemView 
{
    @Keep
    public FutureDetailItemView(Context context)
    {
        super(context);
        bindViews();
    }

    /**
     * Inflates into this frame and looks up children from it. It must run before any setViewModel,
     * since the show methods and listeners dereference these fields.
     */
    private void bindViews()
    {
        inflate(getContext(), R.layout.wp_future_appointment_detail_item_view, this);

        headerLabel = (TextView)findViewById(R.id.wp_header_label);
        detailLabel = (TextView)findViewById(R.id.wp_detail_label);
        actionCompleteImage = (ImageView)findViewById(R.id.wp_action_complete_image_view);
        actionButton = (VerticalIconTextButton)findViewById(R.id.wp_icon_text_button);
        loadingIndicator = (ProgressBar)findViewById(R.id.wp_loading_indicator);
        accessoryContainer = (RelativeLayout)findViewById(R.id.wp_accessory_view_container);
    }

    /**
     * Detaching the button's listener, not just hiding it, keeps the hidden button from firing
     * onActionClick.
     */
    private void showActionComplete()
    {
        accessoryContainer.setVisibility(View.VISIBLE);

        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(null);
        loadingIndicator.setVisibility(View.GONE);

        actionCompleteImage.setVisibility(View.VISIBLE);
        currentAccessory = actionCompleteImage;
    }

    /**
     * Same pattern as showActionComplete: the other two accessories are hidden and the button's
     * listener is removed before the spinner is shown.
     */
    private void showLoading()
    {
        accessoryContainer.setVisibility(View.VISIBLE);

        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(null);
        actionCompleteImage.setVisibility(View.GONE);

        loadingIndicator.setVisibility(View.VISIBLE);
        currentAccessory = loadingIndicator;
    }

    private void showButton()
    {
        // A button is shown only when a model is bound and its button value is non-null; otherwise
        // the whole accessory area is hidden and currentAccessory becomes null.
        boolean hasButton = viewModel != null && viewModel.getButton().getValue() != null;
        accessoryContainer.setVisibility(hasButton ? View.VISIBLE : View.GONE);

        actionCompleteImage.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        if (hasButton)
        {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Calling the overridable hook, rather than acting here, lets each subclass
                    // supply its own action.
                    onActionClick();
                }
            });
            currentAccessory = actionButton;
        }
        else
        {
            actionButton.setVisibility(GONE);
            actionButton.setOnClickListener(null);
            currentAccessory = null;
        }
    }

    /**
     * Called when the action button is clicked; subclasses perform the item's action.
     */
    public void onActionClick()
    {
    }

    /**
     * Only a FutureDetailItemViewModel is bound, and other types are ignored. The call dispatches
     * dynamically, so a subclass that overrides the typed overload also runs from here.
     */
    @Override
    public void setViewModel(GetReadyItemViewModel itemViewModel)
    {
        if (itemViewModel instanceof FutureDetailItemViewModel)
        {
            setViewModel((FutureDetailItemViewModel) itemViewModel);
        }
    }

    /**
     * Updates the UI to reflect the output of the given view model.
     *
     * @param viewModel the view model to use for getting data to configure this UI
     */
    public void setViewModel(final FutureDetailItemViewModel viewModel)
    {
        // Stored before binding, because showButton and the button listener read this field while
        // the bindings fire.
        this.viewModel = viewModel;
        // Earlier bindings are cleared so a reused row stops following a previous model.
        PEBindingManager.removeBindingsFromObserver(this);

        viewModel.getHeader().bindAndFire(this, new IPEChangeEventListener<FutureDetailItemView, StringProvider>()
        {
            @Override
            public void onChange(FutureDetailItemView view, StringProvider oldValue, StringProvider newValue)
            {
                // A null provider clears the header text.
                view.headerLabel.setText(newValue == null ? null : newValue.getText(view.getContext()));
            }
        });

        viewModel.getDetail().bindAndFire(this, new IPEChangeEventListener<FutureDetailItemView, StringProvider>()
        {
            @Override
            public void onChange(FutureDetailItemView view, StringProvider oldValue, StringProvider newValue)
            {
                // A null provider clears the detail text.
                view.detailLabel.setText(newValue == null ? null : newValue.getText(getContext()));
            }
        });

        viewModel.getState().bindAndFire(this, new IPEChangeEventListener<FutureDetailItemView, FutureDetailItemViewModel.State>()
        {
            @Override
            public void onChange(FutureDetailItemView view, FutureDetailItemViewModel.State oldValue, FutureDetailItemViewModel.State newValue)
            {
                // A null state is shown as loading, and an enum value not listed below leaves the
                // current accessory unchanged.
                if(newValue == null)
                {
                    view.showLoading();
                }
                else
                {
                    switch(newValue)
                    {
                        case DISPLAYING_BUTTON:
                            view.showButton();
                            break;
                        case LOADING:
                            view.showLoading();
                            break;
                        case ACTION_COMPLETE:
                            view.showActionComplete();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // The state listener is bound before this one. On first binding in DISPLAYING_BUTTON,
        // showButton has already set currentAccessory to the button, so this listener only
        // refreshes the button's content.
        viewModel.getButton().bindAndFire(this, new IPEChangeEventListener<FutureDetailItemView, ActionButton2>()
        {
            @Override
            public void onChange(FutureDetailItemView futureDetailItemView, ActionButton2 oldValue, ActionButton2 newValue)
            {
                futureDetailItemView.actionButton.setViewModel(newValue);
                // In the LOADING or ACTION_COMPLETE states the button's model is still updated,
                // but the button stays hidden until the state returns to DISPLAYING_BUTTON.
                if (futureDetailItemView.viewModel != null && futureDetailItemView.viewModel.getState().getValue() == FutureDetailItemViewModel.State.DISPLAYING_BUTTON)
                {
                    if (newValue == null)
                    {
                        futureDetailItemView.accessoryContainer.setVisibility(GONE);
                        futureDetailItemView.actionButton.setVisibility(GONE);
                        futureDetailItemView.currentAccessory = null;
                    }
                    else
                    {
                        futureDetailItemView.accessoryContainer.setVisibility(View.VISIBLE);
                        // If the button was absent and now exists, currentAccessory is null, so
                        // showButton runs to show it and attach its listener; if it is already
                        // showing, this is skipped.
                        if (futureDetailItemView.currentAccessory != futureDetailItemView.actionButton)
                        {
                            futureDetailItemView.showButton();
                        }
                    }
                }
            }
        });
    }

    public FutureDetailItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        bindViews();
    }

    public FutureDetailItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        bindViews();
    }

    /**
     * Read by showButton and the button listener to check the current state and button value.
     */
    private FutureDetailItemViewModel viewModel;
    private RelativeLayout accessoryContainer;
    private ProgressBar loadingIndicator;
    private VerticalIconTextButton actionButton;
    private TextView headerLabel;
    private TextView detailLabel;
    private ImageView actionCompleteImage;
    /**
     * Is actionButton, loadingIndicator, actionCompleteImage, or null when no accessory is
     * showing, and is compared in the button listener to avoid running showButton again.
     */
    private View currentAccessory;
}
