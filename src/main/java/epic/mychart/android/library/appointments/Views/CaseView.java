/*
 * Renders one surgical case from a SurgicalCaseViewModel: an optional section header, procedure
 * rows split by thin separators, and an optional instructions block. initViews inflates the layout
 * and looks up the three child views, and setViewModel fills them in. Every constructor calls
 * initViews, so the fields are set before setViewModel can use them.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import uimodels.ISectionHeaderViewModel;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.PatientInstructionsViewModel;
import epic.mychart.android.library.appointments.ViewModels.SurgicalProcedureViewModel;
import epic.mychart.android.library.appointments.ViewModels.SurgicalCaseViewModel;
import epic.mychart.android.library.shared.Views.SectionHeaderView;

import java.util.List;

/**
 * A view displaying a single surgical case with its procedures and instructions.
 */
public class CaseView extends LinearLayout {
    //region Members
    public SectionHeaderView headerView;
    public LinearLayout proceduresContainer;
    public PatientInstructionView instructionsView;
    //endregion

    @Keep
    public CaseView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The layout is inflated with this view as its parent, so its contents become children here;
     * setViewModel depends on all three ids being present in that layout.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.wp_apt_future_appointment_surgical_case, this);

        headerView = (SectionHeaderView) findViewById(R.id.wp_header_view);
        proceduresContainer = (LinearLayout) findViewById(R.id.wp_procedures_container);
        instructionsView = (PatientInstructionView) findViewById(R.id.wp_instructions_view);
    }

    public void setViewModel(SurgicalCaseViewModel surgicalCaseViewModel) {
        // A null title hides the header rather than showing an empty one; a non-null title makes
        // it visible again, which matters when the same view is given a new case.
        ISectionHeaderViewModel headerViewModel = surgicalCaseViewModel.getTitle();
        if (headerViewModel == null) {
            headerView.setVisibility(GONE);
        } else {
            headerView.setVisibility(VISIBLE);
            headerView.setViewModel(headerViewModel);
        }

        // Old procedure rows are removed first so repeated calls do not stack rows; a null
        // procedure list leaves the container empty.
        proceduresContainer.removeAllViews();
        List<SurgicalProcedureViewModel> procedureViewModels = surgicalCaseViewModel.getProcedures();
        if (procedureViewModels != null) {
            boolean first = true;
            for (SurgicalProcedureViewModel procedureViewModel : procedureViewModels) {
                // Separators go only between rows: three procedures give row, separator, row,
                // separator, row, five children in all. The separator's height is a dimension
                // resource rounded to whole pixels.
                if (!first) {
                    proceduresContainer.addView(inflate(getContext(), R.layout.wp_thin_separator, null),
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    Math.round(getContext().getResources().getDimension(R.dimen.wp_separator_height))));
                }

                CaseProcedureView procedureView = new CaseProcedureView(getContext());
                procedureView.setViewModel(procedureViewModel);
                proceduresContainer.addView(procedureView);
                first = false;
            }
        }

        PatientInstructionsViewModel instructionsViewModel = surgicalCaseViewModel.getCaseDetails();
        // The case details appear through the instructions view only when present; otherwise that
        // view is hidden.
        if (instructionsViewModel == null) {
            instructionsView.setVisibility(GONE);
        } else {
            instructionsView.setVisibility(VISIBLE);
            instructionsView.setViewModel(instructionsViewModel);
        }
    }

    public CaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
}
