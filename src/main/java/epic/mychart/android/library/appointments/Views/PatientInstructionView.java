/*
 * Shows one get-ready instructions item: a header, then a body shown either as HTML in an inline
 * web container or as plain text. The constructors inflate the layout and look up its children.
 * setViewModel accepts only PatientInstructionsViewModel, drops earlier bindings, then binds the
 * title and instructionsItem observables so each change redraws the header or body.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.PatientInstructionsViewModel;
import epic.mychart.android.library.appointments.ViewModels.GetReadyItemViewModel;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.customviews.InlineWebViewContainer;
import epic.mychart.android.library.utilities.ViewUtils;

import appointments.dialogs.GetReadyItemView;

public class PatientInstructionView extends LinearLayout implements GetReadyItemView {
    public LinearLayout rootLayout;
    public TextView headerLabel;
    public InlineWebViewContainer htmlInstructionView;
    public TextView plainTextView;

    @Keep
    public PatientInstructionView(Context context) {
        super(context);
        initViews();
    }

    public PatientInstructionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PatientInstructionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates our view and looks up its child views
     */
    public final void initViews() {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below search them.
        LinearLayout.inflate(getContext(), R.layout.wp_apt_item_instructions, this);

        rootLayout = findViewById(R.id.wp_root);
        headerLabel = findViewById(R.id.wp_header_label);
        htmlInstructionView = findViewById(R.id.wp_html_instruction_web_view);
        plainTextView = findViewById(R.id.wp_plain_text_instructions_text_view);

    }

    @Override
    public void setViewModel(GetReadyItemViewModel viewModel) {
        // Any other GetReadyItemViewModel type is ignored, and the view keeps its previous
        // content.
        if (viewModel instanceof PatientInstructionsViewModel) {
            setViewModel((PatientInstructionsViewModel) viewModel);
        }
    }

    public void setViewModel(PatientInstructionsViewModel viewModel) {
        // Without this, a reused view would keep receiving title and instruction updates from the
        // model it was bound to before.
        PEBindingManager.removeBindingsFromObserver(this);

        viewModel.title.bindAndFire(this, new IPEChangeEventListener<PatientInstructionView, StringProvider>() {
            @Override
            public void onChange(@NonNull PatientInstructionView oldObserver, @Nullable StringProvider oldValue, @Nullable StringProvider newValue) {
                // A null StringProvider gives a null title, which goes to setTextOrHide as is.
                String title = newValue == null ? null : newValue.getString(PatientInstructionView.this.getContext());
                ViewUtils.setTextOrHide(headerLabel, title);
            }
        });

        viewModel.instructionsItem.bindAndFire(this, new IPEChangeEventListener<PatientInstructionView, PatientInstructionsViewModel.PatientInstructionsItem>() {
            @Override
            public void onChange(@NonNull PatientInstructionView oldObserver, @Nullable PatientInstructionsViewModel.PatientInstructionsItem oldValue, @Nullable PatientInstructionsViewModel.PatientInstructionsItem newValue) {
                String text = null;
                // The text is resolved against the context. Null, empty or whitespace-only results
                // count as no text, so the body views are hidden.
                if (newValue != null && newValue.text != null && !StringUtils.isNullOrWhiteSpace(newValue.text.getString(getContext()))) {
                    text = newValue.text.getString(getContext());
                }

                if (text == null) {
                    plainTextView.setVisibility(GONE);
                    htmlInstructionView.setVisibility(GONE);
                } else {
                    // When isHeader is true, the text is loaded as HTML; otherwise it is shown as
                    // plain text. Either way, exactly one body view is visible.
                    if(newValue.isHeader) {
                        plainTextView.setVisibility(GONE);
                        htmlInstructionView.setVisibility(VISIBLE);
                        htmlInstructionView.loadHtml(text);
                    }
                    else {
                        plainTextView.setVisibility(VISIBLE);
                        htmlInstructionView.setVisibility(GONE);
                        plainTextView.setText(text);
                    }
                }
            }
        });
    }

    /**
     * Sets the padding of rootLayout, not of this view, to zero on all four sides.
     */
    public void clearPadding(){
        rootLayout.setPadding(0,0,0,0);
    }


}
