/*
 * Shows one prompt label for an inactive offer in a list. initViews inflates the layout into this
 * frame and keeps the label; when the current organization has a theme, it also paints the label's
 * background with the theme's warning background color. setViewModel fills the label from a
 * WaitListItemViewModel2's display text and ignores every other list item view model.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.ViewModels.ListItemViewModel;
import epic.mychart.android.library.appointments.ViewModels.WaitListItemViewModel2;
import epic.mychart.android.library.utilities.ViewUtils;

import appointments.dialogs.ViewModelSetter;

/**
 * The inactive offer view, which displays a prompt label for an inactive offer.
 */
public class InactiveOfferView extends FrameLayout implements ViewModelSetter {
    public TextView promptLabel;

    @Keep
    public InactiveOfferView(Context context) {
        super(context);
        initViews();
    }

    public InactiveOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InactiveOfferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // Passing this as the root attaches the inflated layout directly to the frame.
        View data = inflate(getContext(), R.layout.wp_appointment_inactive_offer_view, this);

        promptLabel = data.findViewById(R.id.wp_inactive_offer_prompt_label);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Without a theme, the label keeps the background from the layout.
        if (theme != null) {
            promptLabel.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));
        }
    }

    @Override
    public void setViewModel(ListItemViewModel pViewModel) {
        // Other view model types leave the prompt text unchanged.
        if (!(pViewModel instanceof WaitListItemViewModel2)) {
            return;
        }

        WaitListItemViewModel2 viewModel = (WaitListItemViewModel2) pViewModel;
        // The display text is read once, using this view's context, and is not bound. A change to
        // the view model shows only after setViewModel is called again.
        ViewUtils.setText(promptLabel, viewModel.getDisplayText(getContext()));
    }
}
