/*
 * Builds a vertical stack of custom feature rows from the linkedFeatures list of an
 * FdiLinksViewModel. setViewModel drops earlier bindings, then binds a listener that rebuilds
 * every child whenever the list changes. It adds one CustomFeatureDetailView per item, with a thin
 * separator between neighbours. Models of any other type are ignored.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.FdiLinksViewModel;
import epic.mychart.android.library.appointments.ViewModels.FutureCustomFeatureItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.GetReadyItemViewModel;

import java.util.ArrayList;

import appointments.dialogs.GetReadyItemView;

/**
 * A View which displays a custom set of appointments features.
 */
public class CustomFeatureSectionView extends LinearLayout implements GetReadyItemView
{
    /**
     * Every constructor calls initLayout, so the stack is vertical however the view is created.
     */
    @Keep
    public CustomFeatureSectionView(Context context)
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
    public void setViewModel(GetReadyItemViewModel viewModel)
    {
        // Other model types leave the current rows and bindings untouched.
        if (!(viewModel instanceof FdiLinksViewModel))
        {
            return;
        }

        FdiLinksViewModel fdiViewModel = (FdiLinksViewModel) viewModel;
        // Bindings held by this view are cleared first, so a reused view follows only the newest
        // model's list.
        PEBindingManager.removeBindingsFromObserver(this);
        fdiViewModel.linkedFeatures.bindAndFire(this, new IPEChangeEventListener<CustomFeatureSectionView, ArrayList<FutureCustomFeatureItemViewModel>>()
        {
            @Override
            public void onChange(CustomFeatureSectionView customFeatureSectionView, ArrayList<FutureCustomFeatureItemViewModel> oldValue, ArrayList<FutureCustomFeatureItemViewModel> newValues)
            {
                // Rows are rebuilt from scratch on each change, so a null or empty list leaves the
                // section with no children.
                customFeatureSectionView.removeAllViews();
                if (newValues == null || newValues.size() == 0)
                {
                    return;
                }

                // The separator goes before every row except the first: three links give row,
                // separator, row, separator, row, which is five children.
                boolean firstItem = true;
                for(FutureCustomFeatureItemViewModel fdiLink : newValues)
                {
                    if (!firstItem)
                    {
                        View separatorView = inflate(customFeatureSectionView.getContext(), R.layout.wp_thin_separator, null);
                        // Full width, with the height read from the wp_separator_height dimension
                        // and rounded to whole pixels.
                        customFeatureSectionView.addView(separatorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(customFeatureSectionView.getContext().getResources().getDimension(R.dimen.wp_separator_height))));
                    }

                    CustomFeatureDetailView featureDetailView = new CustomFeatureDetailView(getContext());
                    // Binding the row also stores the link model, so the row's action button calls
                    // that link's onClick.
                    featureDetailView.setViewModel(fdiLink);
                    customFeatureSectionView.addView(featureDetailView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    firstItem = false;
                }

            }
        });
    }

    public CustomFeatureSectionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout();
    }

    public CustomFeatureSectionView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Shared by every constructor and only sets vertical orientation.
     */
    private void initLayout()
    {
        setOrientation(LinearLayout.VERTICAL);
    }
}
