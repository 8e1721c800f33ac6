/*
 * Shows one custom feature as a detail row, and a click on its action button calls onClick on the
 * stored feature model after the base handling. The model is captured by overriding the
 * FutureDetailItemViewModel overload, which the base's GetReadyItemViewModel overload forwards to.
 * Either setter therefore records it.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.ViewModels.FutureCustomFeatureItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.FutureDetailItemViewModel;

/**
 * A View which displays a specific appointments feature details button.
 */
public class CustomFeatureDetailView extends FutureDetailItemView
{
    /**
     * Null until a FutureCustomFeatureItemViewModel is bound, and it keeps the last such model if
     * another type is bound later.
     */
    private FutureCustomFeatureItemViewModel featureViewModel;

    @Keep
    public CustomFeatureDetailView(Context context)
    {
        super(context);
    }

    @Override
    public void onActionClick()
    {
        super.onActionClick();
        // With no feature model bound, a click does only the base handling.
        if (featureViewModel != null)
        {
            featureViewModel.onClick();
        }
    }

    /**
     * Overrides the base overload, so this also runs when the base's GetReadyItemViewModel
     * overload forwards here.
     */
    @Override
    public void setViewModel(FutureDetailItemViewModel itemViewModel)
    {
        // The base binds header, detail, state and button first, so the row is drawn even when the
        // model is not a custom feature.
        super.setViewModel(itemViewModel);
        if (itemViewModel instanceof FutureCustomFeatureItemViewModel)
        {
            featureViewModel = (FutureCustomFeatureItemViewModel) itemViewModel;
        }
    }

    public CustomFeatureDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomFeatureDetailView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
