/*
 * Shows a collapsible card for one of a fixed set of how-to videos and opens it in an embedded
 * player through a component host. The constructors inflate the layout and wire two click
 * handlers. setComponentHost and applyTheme attach the host and branded colours, and setupContext
 * fills in the text and thumbnail and sets the starting collapsed state. Collapsing the card and
 * playing the video both mark the video key as handled through VideoResponseViewModel.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.model.VideoResponse;
import com.brivitra.patientengagement.core.model.VideoResponseViewModel;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * A card view that shows a how-to video.
 */
public class VideoCardView extends CardView {
    /**
     * setupContext has cases only for the video visit, share everywhere and COVID credential keys,
     * so a response named with either onboarding key makes it return false.
     */
    public static final String MCN_ONBOARDING_KEY = "OnboardingVideoBedsideMobile";
    public static final String ONBOARDING_KEY = "OnboardingVideoWelcomeMobile";
    public static final String VIDEO_VISIT_KEY = "VideoVisitHowToMobile";
    public static final String SHARE_EVERYWHERE_KEY = "ShareEverywhereHowToMobile";
    public static final String COVID_CREDENTIAL_KEY = "COVIDCredentialsHowToMobile";

    private TextView _titleText;
    private TextView _descriptionText;
    private ImageView _thumbnailView;
    private LinearLayout _videoContainer;
    private EmbeddedVideoFragment _embeddedVideoFragment;
    /**
     * Empty until setupContext runs, and the play handler does nothing while this is blank, so
     * tapping a card that was never set up has no effect.
     */
    private String _videoURL = "";
    private ImageView _chevronImage;
    private TextView _collapseText;
    /**
     * Records whether collapseCard or expandCard ran last, so the collapse row can toggle between
     * them.
     */
    private boolean _isCollapsed = false;
    private IComponentHost _componentHost;
    /**
     * Key reported to VideoResponseViewModel when the card is collapsed or played; it stays empty
     * unless setupContext matched a known video name.
     */
    private String _videoKey = "";

    public VideoCardView(Context context) {
        super(context);
        shareInit();
    }

    public VideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shareInit();
    }

    public VideoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shareInit();
    }

    /**
     * Hides the player area and returns the chevron to its normal orientation. It also marks the
     * video handled, even when setupContext is the caller.
     */
    private void collapseCard(){
        _videoContainer.setVisibility(View.GONE);
        _collapseText.setText(R.string.wp_how_to_see_more);
        _chevronImage.setScaleY(1);
        VideoResponseViewModel.setVideoHandled(_videoKey);
        _isCollapsed = true;
    }

    private void expandCard() {
        _videoContainer.setVisibility(View.VISIBLE);
        _collapseText.setText(R.string.wp_how_to_see_less);
        // A vertical scale of -1 flips the chevron upside down while the card is expanded.
        _chevronImage.setScaleY(-1);
        _isCollapsed = false;
    }

    private void shareInit() {
        // The inflated card is added as a child that fills the width and wraps its height. Every
        // later lookup goes through it, so the lookups must come after this inflate.
        CardView view = (CardView) LayoutInflater.from(getContext()).inflate(R.layout.wp_video_card_view, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        addView(view, layoutParams);

        _titleText = view.findViewById(R.id.wp_video_title);
        _descriptionText = view.findViewById(R.id.wp_video_description);
        _thumbnailView = view.findViewById(R.id.wp_video_thumbnail);
        _chevronImage = view.findViewById(R.id.wp_video_chevron);
        _collapseText = view.findViewById(R.id.wp_video_collapse_text);

        LinearLayout collapseRow = view.findViewById(R.id.wp_video_collapse_row);
        collapseRow.setOnClickListener(v -> {
            if (_isCollapsed) {
                expandCard();
            } else {
                collapseCard();
            }
        });

        _videoContainer = view.findViewById(R.id.wp_video_container);
        _videoContainer.setOnClickListener(v -> {
            // Playing needs both a URL from setupContext and a host from setComponentHost; if
            // either is missing, the tap is ignored.
            if (!StringUtils.isNullOrWhiteSpace(_videoURL) && _componentHost != null) {
                _embeddedVideoFragment = EmbeddedVideoFragment.getInstance(_videoURL);
                _embeddedVideoFragment.setStyle(1, 0);
                // The player is shown as an alert-style component, and then the same key is marked
                // handled and logged as viewed.
                _componentHost.launchComponentFragment(_embeddedVideoFragment, NavigationType.ALERT);
                VideoResponseViewModel.setVideoHandled(_videoKey);
                VideoResponseViewModel.logVideoView(_videoKey);
            }
        });
    }

    public void setComponentHost(IComponentHost componentHost){
        _componentHost = componentHost;
    }

    public void applyTheme(IPETheme theme){
        _titleText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        // A state list with a single empty state set matches every view state, so the chevron gets
        // one tint whether it is pressed, disabled or neither.
        _chevronImage.setBackgroundTintList(new ColorStateList(new int[][] {new int[]{}}, new int[]{ theme.getBrandedColor(getContext(), IPETheme.BrandedColor.LINK_COLOR)}));
        _collapseText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.LINK_COLOR));
    }

    /**
     * Returns true only for a non-null response with a non-blank URL that names one of the three
     * supported videos; the URL is checked before the name.
     */
    public boolean setupContext(VideoResponse response){
        if (response == null) return false;

        _videoURL = response.getVideoURL();
        if (StringUtils.isNullOrWhiteSpace(_videoURL)) return false;
        switch(response.getVideoName()){
            case VIDEO_VISIT_KEY:
                _videoKey = VIDEO_VISIT_KEY;
                _titleText.setText(getContext().getString(R.string.wp_how_to_video_video_visit_title));
                _descriptionText.setText(getContext().getString(R.string.wp_how_to_video_video_visit_description));
                _thumbnailView.setBackground(getContext().getDrawable(R.drawable.thumbnail_videovisit));
                break;
            case SHARE_EVERYWHERE_KEY:
                _videoKey = SHARE_EVERYWHERE_KEY;
                _titleText.setText(getContext().getString(R.string.wp_how_to_video_share_everywhere_title));
                _descriptionText.setText(getContext().getString(R.string.wp_how_to_video_share_everywhere_description));
                _thumbnailView.setBackground(getContext().getDrawable(R.drawable.thumbnail_shareeverywhere));
                break;
            case COVID_CREDENTIAL_KEY:
                _videoKey = COVID_CREDENTIAL_KEY;
                _titleText.setText(getContext().getString(R.string.wp_how_to_vaccination_credential_access_video_title));
                _descriptionText.setText(getContext().getString(R.string.wp_how_to_vaccination_credential_access_video_description));
                _thumbnailView.setBackground(getContext().getDrawable(R.drawable.thumbnail_covidcredentials));
                break;
            default:
                return false;
        }

        // The starting state follows the response, so a card stored as collapsed reopens
        // collapsed.
        if (response.isVideoCollapsed()) {
            collapseCard();
        } else {
            expandCard();
        }
        return true;
    }
}
