package com.brivitra.patientengagement.core.onboarding;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.model.VideoResponse;
import com.brivitra.patientengagement.core.model.VideoResponseViewModel;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.EmbeddedVideoFragment;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * The OnboardingPageFragment is a base class for onboarding fragments. It is designed to be inherited by the specific fragments that
 * will actually live in each page of the Onboarding View Pager.
 */
public abstract class OnboardingPageFragment extends Fragment implements IOnboardingNavigationListener, Observer<VideoResponse> {
    /**
     * Bundle keys written by putArgs and read back by getArgs.
     */
    public static final String KEY_CAN_GO_BACK = "Onboarding_CanGoBack";
    public static final String KEY_IS_LAST = "Onboarding_IsLast";
    public static final String KEY_USER_CONTEXT = "Onboarding_UserContext";
    public static final String KEY_VIDEO_KEY = "Onboarding_VideoKey";

    /**
     * Default applies only when the fragment has no arguments; getArgs overwrites it with false
     * when arguments exist but lack KEY_CAN_GO_BACK.
     */
    public boolean _canGoBack = true;
    public boolean _isLast = false;
    public FrameLayout _upperView;
    public ImageView _circleView;
    public ImageView _imageView;
    public OnboardingTextContentView _textContentView;
    public OnboardingNavigationControlView _navigationControlView;
    public UserContext _userContext;
    public IComponentHost _componentHost;
    public IOnboardingPageFragmentListener _listener;
    /**
     * getArgs can replace this with null when the bundle has no video key, so checks use
     * isNullOrWhiteSpace rather than comparing to "".
     */
    public String _videoKey = "";
    /**
     * Set only by onChanged; stays blank until a video response with a URL arrives, which keeps
     * playTapped a no-op.
     */
    private String _videoURL = "";


    /**
     * Gets the Image for this Onboarding Fragment.
     * @return The image
     */
    @Nullable
    public Drawable getImage() {
        // Subclasses should override me!
        return null;
    }


    /**
     * Gets the Title of this Onboarding Fragment.
     * @return The Title
     */
    @NonNull
    public String getTitle() {
        // Subclasses should override me!
        return "";
    }


    /**
     * Gets the Description of this Onboarding Fragment.
     * @return The Description
     */
    @NonNull
    public String getDescription() {
        // Subclasses should override me!
        return "";
    }


    /**
     * Gets the String describing the action button of this Onboarding Fragment
     * @return localized string representing the action button
     */
    @NonNull
    public String getActionButtonString() {
        // Subclasses should override me!
        return "";
    }

    /**
     * Gets the String describing the done button of this Onboarding Fragment.
     * @return localized string representing the done button.
     */
    @NonNull
    public String getDoneButtonString() {
        // getResources needs the fragment attached, so call this only from onCreateView or later.
        return getResources().getString(R.string.wp_core_onboarding_complete);
    }


    /**
     * Gets the String describing the next button of this Onboarding Fragment.
     * @return localized string representing the next button.
     */
    @NonNull
    public String getNextButtonString() {
        return getResources().getString(R.string.wp_core_onboarding_next);
    }


    /**
     * Gets the OnboardingNavButtonType that describes which button (if any) should be the primary button in the view.
     * By default, this is NEXT, but the function can be overridden by subclasses if they wish to set another button as
     * primary.
     * @return the OnboardingNavButtonType representing which primary button should be shown on the view for this Onboarding Fragment.
     */
    @NonNull
    public OnboardingNavigationControlView.OnboardingNavButtonType getPrimaryButton() {
        return OnboardingNavigationControlView.OnboardingNavButtonType.NEXT;
    }


    /**
     * Create a Bundle to initialize this Onboarding Fragment with.
     * @param userContext Current UserContext
     * @param canGoBack If this Fragment is allowed to go back
     * @param isLast if the Fragment is the final one of the Onboarding
     * @return The created Bundle
     */
    public static Bundle putArgs(UserContext userContext, boolean canGoBack, boolean isLast) {
        Bundle output = new Bundle();
        output.putParcelable(KEY_USER_CONTEXT, userContext);
        output.putBoolean(KEY_CAN_GO_BACK, canGoBack);
        output.putBoolean(KEY_IS_LAST, isLast);

        return output;
    }

    /**
     * Create a Bundle to initialize this Onboarding Fragment with.
     * @param userContext Current UserContext
     * @param canGoBack If this Fragment is allowed to go back
     * @param isLast if the Fragment is the final one of the Onboarding
     * @param videoKey optional key which dictates how a video should be loaded for the page
     * @return The created Bundle
     */
    public static Bundle putArgs(UserContext userContext, boolean canGoBack, boolean isLast, String videoKey) {
        Bundle output = new Bundle();
        output.putParcelable(KEY_USER_CONTEXT, userContext);
        output.putBoolean(KEY_CAN_GO_BACK, canGoBack);
        output.putBoolean(KEY_IS_LAST, isLast);
        // Blank keys are left out, so getArgs reads null and onCreateView starts no video load.
        if (!StringUtils.isNullOrWhiteSpace(videoKey)) {
            output.putString(KEY_VIDEO_KEY, videoKey);
        }

        return output;
    }

    /**
     * @return true if the fragment is landscape.
     */
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Retrieves arguments from the bundle when first initialized.
     */
    public void getArgs() {
        // Missing boolean keys read as false, so a bundle without KEY_CAN_GO_BACK hides the back
        // button.
        Bundle arguments = getArguments();
        if (arguments != null) {
            _userContext = arguments.getParcelable(KEY_USER_CONTEXT);
            _canGoBack = arguments.getBoolean(KEY_CAN_GO_BACK);
            _isLast = arguments.getBoolean(KEY_IS_LAST);
            _videoKey = arguments.getString(KEY_VIDEO_KEY);
        }
    }


    /**
     * Call only after onCreateView has found the views. It returns without changes when there is
     * no organization or theme.
     */
    public void applyTheme(View view) {
        if (_userContext != null && _userContext.getOrganization() != null) {
            IPETheme theme = _userContext.getOrganization().getTheme();
            if (theme == null) { return; }
            view.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            _upperView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_BACKGROUND_COLOR));
            // Fixed 10% opacity whenever a theme is applied.
            _circleView.setAlpha(0.10f);
            _textContentView.applyTheme(theme);
        }
    }


    /**
     * Set the image that this fragment should display.
     */
    @CallSuper
    public void setImages() {
        // Subclasses overriding this must call super, or the image view never receives getImage().
        _imageView.setImageDrawable(getImage());
    }


    /**
     * Sets strings for this Onboarding Fragment.
     */
    public void setViewStrings() {
        _textContentView.setViewStrings(getTitle(), getDescription());
    }

    /**
     * Set up the Accessibility properties for this Onboarding page.
     * In almost all cases, this function needs to be overridden by each subclass.
     */
    @CallSuper
    public void setUpAccessibility() { }


    /**
     * Sets a listener which specifies behavior for navigating between Onboarding pages.
     * @param listener The listener.
     */
    public void setListener(@NonNull IOnboardingPageFragmentListener listener) {
        _listener = listener;
    }


    public void setComponentHost(IComponentHost componentHost) {
        _componentHost = componentHost;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up before inflateExtraViews and setUpContent because those steps
        // and subclass overrides use these fields.
        View view = inflater.inflate(R.layout.wp_core_onboarding_page, container, false);
        _upperView = view.findViewById(R.id.wp_upper_view);
        _circleView = view.findViewById(R.id.wp_circle_view);
        _imageView = view.findViewById(R.id.wp_image_view);
        _textContentView = view.findViewById(R.id.wp_onboarding_text_content);
        _navigationControlView = view.findViewById(R.id.wp_onboarding_navigation_control);

        inflateExtraViews(inflater);

        // A listener set earlier by setListener takes precedence over the parent host's listener.
        if (_listener == null && getParentFragment() instanceof OnboardingHostFragment) {
            // noinspection ConstantConditions
            setListener(((OnboardingHostFragment)getParentFragment()).getOnboardingPageListener());
        }

        // setUpContent runs getArgs, so _isLast, _canGoBack and _videoKey are valid only from here
        // on.
        setUpContent(view);

        _navigationControlView.setUpContent(_userContext, this);
        _navigationControlView.setPrimaryButton(getPrimaryButton());

        if (_isLast) {
            _navigationControlView.setNextTitle(getDoneButtonString());
        } else {
            _navigationControlView.setNextTitle(getNextButtonString());
        }
        if (!_canGoBack) {
            _navigationControlView.hideBack();
        }

        if (!StringUtils.isNullOrWhiteSpace(getActionButtonString())) {
            _navigationControlView.setActionTitle(getActionButtonString());
            _navigationControlView.showAction();
        }

        if (!StringUtils.isNullOrWhiteSpace(_videoKey)) {
            // The ViewModel is scoped to the activity, while observing with the view lifecycle
            // owner ends delivery to onChanged when this view is destroyed.
            VideoResponseViewModel videoResponseViewModel = ViewModelProviders.of(getActivity()).get(VideoResponseViewModel.class);
            videoResponseViewModel.loadVideoLink(_userContext, _videoKey).observe(getViewLifecycleOwner(), this);
        }

        return view;
    }


    /**
     * Inflates all additional views included in an Onboarding page. This function should be overridden by any
     * subclasses which wish to include other views.
     * @param inflater The layout inflater for this fragment
     */
    public void inflateExtraViews(@NonNull LayoutInflater inflater) { }


    /**
     * Overrides must keep getArgs first: applyTheme depends on _userContext, which only getArgs
     * sets.
     */
    public void setUpContent(@NonNull View view) {
        getArgs();
        setViewStrings();
        applyTheme(view);
        setImages();
        setUpAccessibility();
    }


    @Override
    public void backTapped() {
        // Without a listener, navigation taps do nothing.
        if (_listener != null) {
            _listener.back();
        }
    }


    @Override
    public void nextTapped() {
        if (_listener != null) {
            // On the last page, Next ends onboarding with isEarlyExit false instead of moving
            // forward.
            if (_isLast) {
                _listener.dismissPager(false);
            } else {
                _listener.next();
            }
        }
    }

    @Override
    public void actionTapped() {
        // stub to be overridden by subclasses if needed
    }

    @Override
    public void playTapped() {
        // Needs both a URL from onChanged and a component host; otherwise the tap is ignored.
        if (!StringUtils.isNullOrWhiteSpace(_videoURL) && _componentHost != null) {
            DialogFragment embeddedVideoFragment = EmbeddedVideoFragment.getInstance(_videoURL);
            // Theme 0 keeps the default theme for the style.
            embeddedVideoFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            _componentHost.launchComponentFragment(embeddedVideoFragment, NavigationType.ALERT);
            VideoResponseViewModel.setVideoHandled(_videoKey);
            VideoResponseViewModel.logVideoView(_videoKey);
        }
    }


    @Override
    public void onChanged(@Nullable VideoResponse videoResponse) {
        if (videoResponse == null) { return; }
        // Stored even when blank; a blank URL leaves the play button hidden, and nothing here
        // hides it once shown.
        _videoURL = videoResponse.getVideoURL();
        if (!StringUtils.isNullOrWhiteSpace(_videoURL)) {
            _navigationControlView.showPlay();
        }
    }


}
