/*
 * Sizes a list spacer from its view model. setViewModel accepts only a FooterSpacerViewModel,
 * clears earlier bindings and binds the height property, so each height value is written into this
 * view's layout params. initLayout is called by every constructor but does nothing.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.appointments.ViewModels.FooterSpacerViewModel;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;

import appointments.dialogs.ViewModelSetter;

/**
 * A view which displays a spacer in the appointments list, whose height is bound to its view model.
 */
public class FooterSpacerItemView extends FrameLayout implements ViewModelSetter
{
    @Keep
    public FooterSpacerItemView(Context context)
    {
        super(context);
        initLayout();
    }

    /**
     * Updates the UI to reflect the output of the given view model.
     *
     * @param viewModel the view model to use for getting data to configure this UI
     */
    @Override
    public void setViewModel(ListItemViewModel viewModel)
    {
        // Other model types leave the current height and bindings as they are.
        if (!(viewModel instanceof FooterSpacerViewModel))
        {
            return;
        }

        final FooterSpacerViewModel footerViewModel = (FooterSpacerViewModel)viewModel;
        // Clearing earlier bindings keeps a reused spacer from following a previous model's
        // height.
        PEBindingManager.removeBindingsFromObserver(this);
        footerViewModel.height.bindAndFire(this, new IPEChangeEventListener<FooterSpacerItemView, Integer>()
        {
            @Override
            public void onChange(FooterSpacerItemView footerSpacerItemView, Integer oldValue, Integer newValue)
            {
                // A null height becomes 0, which collapses the spacer and avoids a failed unboxing
                // when it is assigned to the int height below.
                newValue = (newValue == null) ? 0 : newValue;
                // Params are null before the view is given any, for example before it is added to
                // a parent; then new full-width params are made, so a height of 48 yields
                // MATCH_PARENT by 48.
                ViewGroup.LayoutParams params = footerSpacerItemView.getLayoutParams();
                if(params == null)
                {
                    footerSpacerItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newValue));
                }
                else
                {
                    params.height = newValue;
                    // Reapplying the same params object is what makes the view lay out again with
                    // the new height.
                    footerSpacerItemView.setLayoutParams(params);
                }
            }
        });
    }

    public FooterSpacerItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout();
    }

    public FooterSpacerItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Empty, but all three constructors call it.
     */
    private void initLayout()
    {
    }

}
