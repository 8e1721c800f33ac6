/*
 * An eCheckin detail row whose action button, after the base handling, asks the stored model to
 * navigate to the eCheckin details. The typed setter funnels through the generic override, which
 * hands binding to the base and keeps the model only when it is an EcheckinDetailViewModel.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.ViewModels.EcheckinDetailViewModel;
import epic.mychart.android.library.appointments.ViewModels.GetReadyItemViewModel;

/**
 * A View which displays the eCheckin FDI.
 */
public class EcheckinDetailView extends FutureDetailItemView
{
    /**
     * Set only by the typed overload or the GetReadyItemViewModel override.
     */
    private EcheckinDetailViewModel echeckinViewModel;

    @Keep
    public EcheckinDetailView(Context context)
    {
        super(context);
    }

    @Override
    public void onActionClick()
    {
        super.onActionClick();
        // With no eCheckin model bound, a click does only the base handling.
        if(echeckinViewModel != null)
        {
            echeckinViewModel.navigateToDetails();
        }
    }

    @Override
    public void setViewModel(GetReadyItemViewModel itemViewModel)
    {
        // The base forwards to its typed binding only when the model is a
        // FutureDetailItemViewModel.
        super.setViewModel(itemViewModel);
        if(itemViewModel instanceof EcheckinDetailViewModel)
        {
            this.echeckinViewModel = (EcheckinDetailViewModel) itemViewModel;
        }
    }

    public EcheckinDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EcheckinDetailView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setViewModel(EcheckinDetailViewModel itemViewModel)
    {
        // The cast is needed: without it, overload resolution would pick this same method and it
        // would call itself without end.
        setViewModel((GetReadyItemViewModel) itemViewModel);
    }
}
