package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.infectioncontrol.R;

/**
 * A card that represents a user-selectable piece of information
 * Has a check box displayed as check if the card is selected
 */
public class SelectableOptionCard extends LinearLayout {

    private CardView cardRoot;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtextView;
    private CheckBox checkmark;
    private String titleText;
    private String subtextText;
    private IPETheme theme;

    /**
     * Construct the widget in code.
     * @param context The Context this view is associated with
     */
    public SelectableOptionCard(Context context) {
        super(context);
        initViews();
    }

    /**
     * Construct an existing object from an inflated layout.
     * @param context The Context this view is associated with
     * @param attrs The attributes for the view, excluding styles
     */
    public SelectableOptionCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Construct an existing object from an inflated layout.
     * @param context The Context this view is associated with
     * @param attrs The attributes for the view, excluding styles
     * @param defStyleAttr  An attribute in the current theme that contains a reference to a style resource
     *                      that supplies default values for the view. Can be 0 to not look for defaults.
     */
    public SelectableOptionCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaching to this view makes the lookups below search the inflated card.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.selectable_option_card, this);
        cardRoot = root.findViewById(R.id.selectable_option_card_root);
        iconView = root.findViewById(R.id.selectable_option_card_icon);
        titleView = root.findViewById(R.id.selectable_option_card_title);
        subtextView = root.findViewById(R.id.selectable_option_card_subtext);
        checkmark = root.findViewById(R.id.selectable_option_card_checkmark);
    }

    /**
     * Hide the check mark.
     */
    public void hideCheckmark() {
        checkmark.setVisibility(View.GONE);
    }

    /**
     * Determine whether the card is selected.
     * @return Whether the card is selected
     */
    @Override
    public boolean isSelected() {
        // Selection is the checkbox state, not the selected flag kept by View itself.
        return checkmark.isChecked();
    }

    /**
     * Toggle the selected state, check and color
     */
    public void toggleSelection() {
        // applyTheme must run first: both branches read theme and cast the background it installs
        // to GradientDrawable.
        if (checkmark.isChecked()) {
            deselectCard();
        } else {
            selectCard();
        }
        // Keeps the accessibility text in step with the new state.
        updateContentDescription();
    }

    /**
     * Set the card as selected with the tint color.
     */
    private void selectCard() {
        checkmark.setChecked(true);
        // A 2 dp border in the tint color, rounded to whole pixels.
        int px = Math.round(UiUtil.convertDPtoPX(getContext(), 2));
        GradientDrawable stroke = (GradientDrawable) cardRoot.getBackground();
        stroke.setStroke(px, theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
    }

    /**
     * Set the card as unselected, no border
     */
    private void deselectCard() {
        checkmark.setChecked(false);
        GradientDrawable stroke = (GradientDrawable) cardRoot.getBackground();
        // Width 0 removes the border; the color then has no visible effect.
        stroke.setStroke(0, theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
    }

    /**
     * Apply the given theme to the widget
     * @param theme The theme to apply
     */
    public void applyTheme(IPETheme theme) {
        this.theme = theme;
        // A new border drawable is built here so the select and deselect casts find a
        // GradientDrawable.
        GradientDrawable border = (GradientDrawable) ResourcesCompat.getDrawable(getResources(),
                R.drawable.covid_selectable_card_border, null).mutate();
        // Starts without a border, matching an unchecked card.
        border.setStroke(0, theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        border.setColor(getResources().getColor(R.color.wp_White));
        cardRoot.setBackground(border);

        iconView.setColorFilter(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        titleView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
    }

    /**
     * Bind items to the view.
     * @param title The title for the card
     * @param subtext Subtext message to display in the card
     * @param icon The icon to display in the card
     */
    public void bind(String title, String subtext, Drawable icon) {
        titleView.setText(title);
        subtextView.setText(subtext);
        iconView.setImageDrawable(icon);
        // Kept so the content description can be rebuilt on toggle without reading the text views.
        titleText = title;
        subtextText = subtext;
        updateContentDescription();
    }

    /**
     * Update the content description to indicate whether the card is selected
     */
    private void updateContentDescription() {
        String contentDescription;
        // Both strings take the title and subtext; before bind is called these are null.
        if (checkmark.isChecked()) {
            contentDescription = getContext().getString(R.string.wp_infection_control_wallet_export_selection_selected_card_accessibility,
                    titleText, subtextText);
            cardRoot.setContentDescription(contentDescription);
        } else {
            contentDescription = getContext().getString(R.string.wp_infection_control_wallet_export_selection_unselected_card_accessibility,
                    titleText, subtextText);
            cardRoot.setContentDescription(contentDescription);
        }
    }
}
