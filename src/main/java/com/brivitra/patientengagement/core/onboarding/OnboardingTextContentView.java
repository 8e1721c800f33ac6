package com.brivitra.patientengagement.core.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.IPETheme;

/**
 * A view to show the textual content of the Onboarding fragment
 */

public class OnboardingTextContentView extends ScrollView {
    private ScrollView _mainView;
    private TextView _titleTextView;
    private TextView _descriptionTextView;

    public OnboardingTextContentView(Context context) {
        super(context);
        // Every constructor runs shareInit so the text views exist however the view is created,
        // including from XML.
        shareInit();
    }

    public OnboardingTextContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shareInit();
    }

    public OnboardingTextContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shareInit();
    }

    private void shareInit(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no root, so the layout root's params are ignored and set explicitly on
        // addView.
        _mainView = (ScrollView)inflater.inflate(R.layout.wp_core_onboarding_text_content, null);

        addView(_mainView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        _titleTextView = _mainView.findViewById(R.id.wp_title_text_view);
        _descriptionTextView = _mainView.findViewById(R.id.wp_description_text_view);
    }

    /**
     * Set the strings that should be used in the intro page.
     *
     * @param title String representing the main title
     * @param description String representing the description telling the user what they should do
     */
    @MainThread
    public void setViewStrings(@NonNull String title, @NonNull String description) {
        _titleTextView.setText(title);
        _descriptionTextView.setText(description);
    }

    public void applyTheme(@NonNull IPETheme theme) {
        // Only the title gets the header text color; the description keeps its layout color.
        _titleTextView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
    }
}
