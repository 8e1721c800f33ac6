/*
 * A get-ready detail row for a copay item. When the action button is clicked, it runs the base
 * click handling and then starts the copay workflow on its stored copay view model. The typed
 * setter and the overridden generic setter both record that model, so a click can reach it
 * whichever entry path was used.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.ViewModels.CopayDetailViewModel;
import epic.mychart.android.library.appointments.ViewModels.GetReadyItemViewModel;

public class CopayDetailView extends FutureDetailItemView
{
    /**
     * Null until a CopayDetailViewModel is bound, and while it is null a click does only the base
     * handling.
     */
    private CopayDetailViewModel copayViewModel;

    @Keep
    public CopayDetailView(Context context)
    {
        super(context);
    }

    @Override
    public void onActionClick()
    {
        super.onActionClick();
        if (copayViewModel != null)
        {
            copayViewModel.launchCopayWorkflow();
        }
    }

    public void setCopayDetailViewModel(CopayDetailViewModel copayDetailViewModel)
    {
        // The cast selects the base's GetReadyItemViewModel overload, which forwards to the typed
        // binding only for a FutureDetailItemViewModel. Calling super skips this class's override,
        // so the field is assigned on the next line instead.
        super.setViewModel((GetReadyItemViewModel) copayDetailViewModel);
        copayViewModel = copayDetailViewModel;
    }

    @Override
    public void setViewModel(GetReadyItemViewModel itemViewModel)
    {
        super.setViewModel(itemViewModel);
        // A model of any other type still goes to the base, but leaves copayViewModel as it was.
        if (itemViewModel instanceof CopayDetailViewModel)
        {
            copayViewModel = (CopayDetailViewModel) itemViewModel;
        }
    }

    public CopayDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CopayDetailView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
