/*
 * A FrameLayout wraps an inflated banner with a warning image, a message and a dismiss button, and
 * forwards taps to an IH2GErrorBannerListener. init inflates the layout and wires two click
 * handlers that call the listener only when one is set. setBannerText fills both the regular and
 * the large-font text views. It also installs a layout listener that, after each layout, shows one
 * of the two based on the regular view's line count.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * A simple View class that creates a banner.
 */

public class H2GErrorBannerView extends FrameLayout {

    /**
     * Private, so only this class can build a banner without attributes; layout inflation goes
     * through the public AttributeSet constructors.
     */
    private H2GErrorBannerView(Context context) {
        super(context);
        init(context);
    }

    public H2GErrorBannerView (Context context,  AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public H2GErrorBannerView(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Interface between the H2G error banner and the object using it
     */
    public interface IH2GErrorBannerListener {
        /**
         * Called once the user selects the error banner view, not its dismiss button
         */
        void onSelectedH2GErrorBanner();

        /**
         * Called once the user selects the dismiss button of the error banner view
         */
        void onDismissH2GErrorBanner();
    }

    private IH2GErrorBannerListener _listener;

    private View _mainView;
    private ImageView _warning;
    private ImageView _dismiss;
    private TextView _bannerText;
    private LinearLayout _bannerTextContainerForLargeFont;
    private TextView _bannerTextForLargeFont;
    private TextView _tapForDetails;
    private ViewTreeObserver.OnGlobalLayoutListener _bannerLayoutListener;

    private void init(Context context) {
        // Inflated without a parent and then added at match-parent size, so the banner fills this
        // FrameLayout; the layout's root must be a FrameLayout or the cast fails.
        _mainView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.wp_h2g_banner, null);
        this.addView(_mainView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        _warning = (ImageView) _mainView.findViewById(R.id.wp_warning_image);
        _dismiss = _mainView.findViewById(R.id.wp_dismiss_button);
        _bannerText = _mainView.findViewById(R.id.wp_banner_text);
        _bannerTextContainerForLargeFont = _mainView.findViewById(R.id.wp_banner_text_large_font_container);
        _bannerTextForLargeFont = _mainView.findViewById(R.id.wp_banner_text_large_font);
        _tapForDetails = _mainView.findViewById(R.id.wp_banner_text_tap_for_detail);

        // The dismiss icon is passed with the grey colour to UiUtil.colorifyDrawable before being
        // set, and gets a content description for accessibility.
        Drawable redXDrawable = getResources().getDrawable(R.drawable.action_x);
        UiUtil.colorifyDrawable(redXDrawable, getResources().getColor(R.color.wp_Grey));
        _dismiss.setContentDescription(getResources().getString(R.string.wp_community_dismiss_error));
        _dismiss.setImageDrawable(redXDrawable);
        _dismiss.setTag("ACCESSIBILITY_H2G_ERROR_BANNER_DISMISS");

        // Taps on the banner body and taps on the dismiss button go to separate listener methods;
        // with no listener set, both are ignored.
        _mainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(_listener != null){
                    _listener.onSelectedH2GErrorBanner();
                }
            }
        });
        _dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(_listener != null){
                    _listener.onDismissH2GErrorBanner();
                }
            }
        });
    }

    /**
     * Sets the listener notified when this banner or its dismiss button is selected.
     *
     * @param listener The listener to be notified
     */
    public void setListener(IH2GErrorBannerListener listener) {
        _listener = listener;
    }

    /**
     * Sets the text of this banner.
     *
     * @param textForBanner The text to use for this banner
     */
    public void setBannerText(String textForBanner) {
        _bannerText.setText(textForBanner);
        _bannerTextForLargeFont.setText(textForBanner);
        _tapForDetails.setText(R.string.wp_community_tap_for_details_message);
        ViewTreeObserver observer = _bannerText.getViewTreeObserver();
        // Removing the earlier listener first stops repeated calls from stacking layout listeners
        // that would each toggle the views.
        if (_bannerLayoutListener != null) {
            observer.removeOnGlobalLayoutListener(_bannerLayoutListener);
        }
        _bannerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
               // Runs after every layout pass, not just once: four or more lines switch to the
               // large-font container, and three or fewer show the regular text.
               if (_bannerText.getLineCount() > 3) {
                   _bannerText.setVisibility(View.GONE);
                   _bannerTextContainerForLargeFont.setVisibility(View.VISIBLE);
               } else {
                   _bannerTextContainerForLargeFont.setVisibility(View.GONE);
                   _bannerText.setVisibility(View.VISIBLE);
               }
            }
        };
        observer.addOnGlobalLayoutListener(_bannerLayoutListener);
    }
}
