package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

/**
 * The action button docked at the bottom of a screen, in the organization's colors. The list or
 * scroll view behind it gets bottom padding of the button's height so its last rows can be
 * scrolled clear of the button.
 */
public class BottomButton extends AppCompatButton {

    public enum BottomButtonStyle {
        /** Filled with the positive button color. */
        POSITIVE,
        /** No fill; text in the negative text color. */
        SECONDARY_NEGATIVE
    }

    public BottomButton(Context context) {
        super(context);
        setStyle(BottomButtonStyle.POSITIVE);
    }

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStyle(BottomButtonStyle.POSITIVE);
    }

    public BottomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setStyle(BottomButtonStyle.POSITIVE);
    }

    public void setStyle(BottomButtonStyle style) {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme == null) {
            return;
        }
        switch (style) {
            case POSITIVE:
                setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR));
                setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.POSITIVE_BUTTON_TEXT_COLOR));
                break;
            case SECONDARY_NEGATIVE:
                setBackgroundColor(Color.TRANSPARENT);
                setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.NEGATIVE_TEXT_COLOR));
                break;
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        padBehind(recyclerView);
    }

    public void setScrollView(ScrollView scrollView) {
        padBehind(scrollView);
    }

    public void setScrollView(NestedScrollView scrollView) {
        padBehind(scrollView);
    }

    /**
     * Pads the list by the button's height, but never by more than maxPadding pixels.
     */
    public void setListView(final ListView listView, final int maxPadding) {
        post(new Runnable() {
            @Override
            public void run() {
                int padding = getVisibility() == VISIBLE ? Math.min(getHeight(), maxPadding) : 0;
                listView.setClipToPadding(false);
                listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), padding);
            }
        });
    }

    private void padBehind(final ViewGroup scrollingView) {
        if (scrollingView == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                int padding = getVisibility() == VISIBLE ? getHeight() : 0;
                scrollingView.setClipToPadding(false);
                scrollingView.setPadding(scrollingView.getPaddingLeft(), scrollingView.getPaddingTop(), scrollingView.getPaddingRight(), padding);
            }
        });
    }
}
