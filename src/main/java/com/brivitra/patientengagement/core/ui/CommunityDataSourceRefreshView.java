/*
 * Shows a tappable banner whose text and text color follow a refresh status. Each constructor
 * inflates the banner layout and keeps its banner, icon and label views. setupBanner then applies
 * the current organization's theme colors, attaches the tap handler that calls the delegate, and
 * records that setup ran, which isBannerSetup reports. updateBannerText sets the label for the
 * given status.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

public class CommunityDataSourceRefreshView extends FrameLayout {
    private View _bannerView;
    private ImageView _iconView;
    private TextView _textLabel;
    private boolean _isSetup;
    private IOnRefreshBannerTappedDelegate _delegate;

    public CommunityDataSourceRefreshView(Context context) {
        super(context);
        createView();
    }

    public CommunityDataSourceRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public CommunityDataSourceRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    /**
     * The layout is inflated with no parent and then added as this frame's child, so the cached
     * views live inside that child.
     */
    private void createView() {
        LinearLayout refreshView = (LinearLayout)FrameLayout.inflate(getContext(), R.layout.wp_community_datasource_refresh, null);
        addView(refreshView);
        _bannerView = refreshView.findViewById(R.id.wp_h2g_refresh_banner);
        _iconView = refreshView.findViewById(R.id.wp_h2g_refresh_icon);
        _textLabel = refreshView.findViewById(R.id.wp_h2g_refresh_banner_text);
    }

    /**
     * When no theme is found, the colors from the layout stay as they are. Calling this again
     * replaces the delegate.
     */
    public void setupBanner(Context context, IOnRefreshBannerTappedDelegate delegate) {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            _bannerView.setBackgroundColor(theme.getBrandedColor(context, IPETheme.BrandedColor.INFORMATIONAL_BACKGROUND_COLOR));
            UiUtil.colorifyDrawable(_iconView.getDrawable(), theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR));
        }
        _delegate = delegate;
        // The listener is set on this whole view, and it reads _delegate at tap time, so taps do
        // nothing while the delegate is null.
        setOnClickListener(i -> {
            if (_delegate == null) { return; }
            _delegate.launchRefreshView();
        });
        _isSetup = true;
    }

    public boolean isBannerSetup() {
        return _isSetup;
    }

    public void updateBannerText(String timeStamp, CommunityDataRefreshStatus status) {
        updateBannerText(timeStamp, R.string.wp_community_organization_out_of_date_warning, status);
    }

    /**
     * resId is formatted with timeStamp as its argument, and only the NORMAL status uses it.
     */
    public void updateBannerText(String timeStamp, int resId, CommunityDataRefreshStatus status) {
        String bannerText = "";
        // Resetting to black first means a label turned to the error color by an earlier ERROR
        // call goes back to black for NORMAL or LOADING.
        _textLabel.setTextColor(getResources().getColor(R.color.wp_Black));
        switch (status) {
            case NORMAL:
                bannerText = getContext().getString(resId, timeStamp);
                break;
            case LOADING:
                bannerText = getContext().getString(R.string.wp_community_data_is_updating);
                break;
            case ERROR:
                bannerText = getContext().getString(R.string.wp_community_data_has_error);
                _textLabel.setTextColor(getResources().getColor(R.color.wp_ErrorTextColor));
                break;
        }

        _textLabel.setText(bannerText);
    }

    public enum CommunityDataRefreshStatus {
        NORMAL,
        LOADING,
        ERROR
    }

    public interface IOnRefreshBannerTappedDelegate {
        void launchRefreshView();
    }
}
