/*
 * Displays one centered message line in a list, built in code rather than from a layout. Every
 * constructor calls initViews. initViews creates a single TextView with a white background, the
 * secondary subhead style and equal padding on all sides, then adds it across the full width of
 * the frame. setViewModel fills the label only when it is given a TextRowViewModel.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.TextRowViewModel;

import appointments.dialogs.ViewModelSetter;

/**
 * Displays a general purpose text message.
 */
public class GenericMessageItemView extends FrameLayout implements ViewModelSetter {
    public TextView messageLabel;

    @Keep
    public GenericMessageItemView(Context context) {
        super(context);
        initViews();
    }

    public GenericMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GenericMessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Create the view programmatically.
     */
    public final void initViews() {
        messageLabel = new TextView(getContext());
        messageLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageLabel.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        messageLabel.setBackgroundColor(Color.WHITE);
        messageLabel.setTextAppearance(getContext(), R.style.WP_Text_Subhead_Secondary);
        // The padding dimension is rounded to whole pixels and used on all four sides; for
        // example, 15.6 px becomes 16.
        int genPadding = Math.round(getContext().getResources().getDimension(R.dimen.wp_general_padding));
        messageLabel.setPadding(genPadding, genPadding, genPadding, genPadding);
        addView(messageLabel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setViewModel(ListItemViewModel pViewModel) {
        // Other view model types are ignored, and the label keeps its previous text.
        if (!(pViewModel instanceof TextRowViewModel)) {
            return;
        }
        TextRowViewModel textRowViewModel = (TextRowViewModel)pViewModel;
        // The text is read once, using this view's context. Nothing is bound, so the label only
        // changes when setViewModel is called again.
        messageLabel.setText(textRowViewModel.getText(getContext()));
    }
}
