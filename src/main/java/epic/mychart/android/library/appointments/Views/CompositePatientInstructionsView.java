/*
 * Shows a header and a vertical list of patient instructions for a
 * CompositePatientInstructionsViewModel, as one kind of get-ready item view. initViews inflates
 * the layout and finds the header label and the list container. setViewModel ignores any other
 * get-ready view model; for this one it binds the header text and the providerItems list,
 * rebuilding the list's children on each change. Each entry is a PatientInstructionView with
 * clearPadding applied and a top margin from a shared dimension.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.PatientInstructionsViewModel;
import epic.mychart.android.library.appointments.ViewModels.CompositePatientInstructionsViewModel;
import epic.mychart.android.library.appointments.ViewModels.GetReadyItemViewModel;
import epic.mychart.android.library.customobjects.StringProvider;

import java.util.List;

import appointments.dialogs.GetReadyItemView;

/**
 * Shows a header and a vertical list of PatientInstructionViews for a CompositePatientInstructionsViewModel.
 */
public class CompositePatientInstructionsView extends LinearLayout implements GetReadyItemView {
    public TextView headerLabel;
    public LinearLayout instructionsLayout;

    @Keep
    public CompositePatientInstructionsView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Both fields depend on ids in the inflated layout, and every constructor runs this before
     * setViewModel can use them.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.wp_composite_patient_instructions_view, this);
        headerLabel = (TextView) findViewById(R.id.wp_header_label);
        instructionsLayout = (LinearLayout) findViewById(R.id.wp_instructions_linear_layout);
    }

    @Override
    public void setViewModel(GetReadyItemViewModel viewModel) {
        // Any other GetReadyItemViewModel is ignored, and the previous bindings stay in place.
        if (!(viewModel instanceof CompositePatientInstructionsViewModel)) {
            return;
        }

        CompositePatientInstructionsViewModel masterViewModel = (CompositePatientInstructionsViewModel) viewModel;

        // Bindings held for this view are cleared only after the type check passes, so an ignored
        // view model leaves the current header and list bound.
        PEBindingManager.removeBindingsFromObserver(this);

        masterViewModel.header.bindAndFire(this, new IPEChangeEventListener<CompositePatientInstructionsView, StringProvider>() {
            @Override
            public void onChange(CompositePatientInstructionsView sender, StringProvider oldValue, StringProvider newValue) {
                // A null header provider sets the label's text to null, which leaves the label
                // empty but still visible.
                headerLabel.setText(newValue == null ? null : newValue.getString(sender.getContext()));
            }
        });

        masterViewModel.providerItems.bindAndFire(this, new IPEChangeEventListener<CompositePatientInstructionsView, List<PatientInstructionsViewModel>>() {
            @Override
            public void onChange(CompositePatientInstructionsView sender, List<PatientInstructionsViewModel> oldValue, List<PatientInstructionsViewModel> newValue) {
                // Old entries are removed before the null check, so a null list empties the
                // section, and so does an empty one.
                instructionsLayout.removeAllViews();
                if (newValue == null) {
                    return;
                }
                for (PatientInstructionsViewModel instruction : newValue) {
                    PatientInstructionView instructionView = new PatientInstructionView(sender.getContext());
                    instructionView.setViewModel(instruction);
                    // Each entry gets its own layout params: full width, content height, and a top
                    // margin equal to the general margin dimension rounded to pixels. Three
                    // entries therefore carry three equal top margins, including the first one,
                    // which also sits that far below the header.
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.topMargin = Math.round(sender.getContext().getResources().getDimension(R.dimen.wp_general_margin));
                    instructionView.clearPadding();
                    instructionsLayout.addView(instructionView, params);
                }
            }
        });
    }

    public CompositePatientInstructionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CompositePatientInstructionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
}
