/*
 * Shows one CaseView for each surgical case in a vertical list. setViewModel accepts only a
 * SurgicalCasesViewModel and binds to its surgicalCases list. Each change to that list clears the
 * section and builds new CaseViews in list order. All three constructors run initLayout, so the
 * section has the same size rules and orientation however it is created.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.appointments.ViewModels.FutureDetailsSectionViewModel;
import epic.mychart.android.library.appointments.ViewModels.SurgicalCasesViewModel;
import epic.mychart.android.library.appointments.ViewModels.SurgicalCaseViewModel;

import java.util.List;

import appointments.dialogs.FutureDetailsSectionView;

/**
 * Section listing a CaseView for each surgical case.
 */
public class CaseSectionView extends LinearLayout implements FutureDetailsSectionView {
    @Keep
    public CaseSectionView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Makes the section fill its parent's width and wrap its content height. With the plain
     * constructor there are no layout params yet, so new ones are created; otherwise the existing
     * params are edited in place. Children are then stacked vertically.
     */
    public final void initLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setOrientation(VERTICAL);
    }

    @Override
    public void setViewModel(FutureDetailsSectionViewModel viewModel) {
        // Any other FutureDetailsSectionViewModel is ignored, and the current bindings and children stay
        // as they are.
        if (!(viewModel instanceof SurgicalCasesViewModel)) {
            return;
        }

        SurgicalCasesViewModel casesViewModel = (SurgicalCasesViewModel) viewModel;

        // Bindings held for this view are cleared before binding to the new list, so switching
        // view models leaves no listener from the earlier one rebuilding this section.
        PEBindingManager.removeBindingsFromObserver(this);

        casesViewModel.surgicalCases.bindAndFire(this, new IPEChangeEventListener<CaseSectionView, List<SurgicalCaseViewModel>>() {
            @Override
            public void onChange(CaseSectionView sender, List<SurgicalCaseViewModel> oldValue, List<SurgicalCaseViewModel> newValue) {
                // Every change rebuilds from scratch: old CaseViews are removed before the check,
                // so a null or empty list leaves the section with no children.
                sender.removeAllViews();

                if (newValue == null || newValue.size() == 0) {
                    return;
                }

                for (SurgicalCaseViewModel caseViewModel : newValue) {
                    // Each case gets a new CaseView built with the sender's context; with three
                    // cases the section ends with three children in the same order as the list.
                    CaseView caseView = new CaseView(sender.getContext());
                    caseView.setViewModel(caseViewModel);
                    sender.addView(caseView);
                }
            }
        });
    }

    public CaseSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CaseSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }
}
