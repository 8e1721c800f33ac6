package com.brivitra.patientengagement.core.onboarding;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * OnboardingView is the main View for showing the Onboarding experience. It allows paging between
 * various Fragments which inherit from OnboardingPageFragment.
 */
public class OnboardingView extends RelativeLayout implements ViewPager.OnPageChangeListener, IOnboardingHeaderListener, IOnboardingPageFragmentListener {

    /**
     * setUpView must run before most other methods, since it creates the listener list and finds
     * the child views.
     */
    public UserContext _userContext;
    public FragmentManager _fragmentManager;
    public OnboardingAdapter _adapter;
    private OnboardingHeaderView _headerView;
    private ViewPager _pager;
    private ViewGroup _dotContainer;
    private int _currentPosition = 0;
    private List<IOnboardingListener> _listeners;
    /**
     * The reference is kept as given, and addAdapterFragments may reverse that list in place.
     */
    private List<Fragment> _adapterFragmentList;
    public IComponentHost _componentHost;


    public OnboardingView(Context context) {
        super(context);
        setComponentHost(context);
    }


    public OnboardingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setComponentHost(context);
    }


    public OnboardingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setComponentHost(context);
    }


    /**
     * Sets up the OnboardingView with the provided UserContext and IOnboardingListener and with the current fragment manager.
     * @param userContext Current UserContext
     * @param onboardingListener OnboardingListener for controlling behavior of the view
     * @param fragmentManager If fragment manager is null, one will be pulled from the activity
     */
    public void setUpView(@NonNull UserContext userContext, @NonNull IOnboardingListener onboardingListener, @Nullable FragmentManager fragmentManager) {
        // Null here makes setUpAdapter use the activity's fragment manager.
        _fragmentManager = fragmentManager;
        setUpView(userContext, onboardingListener);
    }


    /**
     * Sets up the OnboardingView with the provided UserContext and IOnboardingListener.
     * @param userContext Current UserContext
     * @param onboardingListener OnboardingListener for controlling behavior of the view
     */
    public void setUpView(@NonNull UserContext userContext, @NonNull IOnboardingListener onboardingListener) {
        _userContext = userContext;
        // A new list each call, so listeners added earlier by addAdditionalListener are dropped.
        _listeners = new ArrayList<>();
        _listeners.add(onboardingListener);

        initView();
    }


    /**
     * Set the padding for the header.
     * @param left The left padding in pixels
     * @param top The top padding in pixels
     * @param right The right padding in pixels
     * @param bottom The bottom padding in pixels
     */
    public void setHeaderPadding(int left, int top, int right, int bottom) {
        // _headerView is found in initView, so this needs setUpView first.
        _headerView.setHeaderPadding(left, top, right, bottom);
    }


    /**
     * To be called when an arbitrary IOnboardingListener needs to be added to the list of listeners of this view
     * @param listener The listener to be added
     */
    public void addAdditionalListener(@NonNull IOnboardingListener listener) {
        // Needs setUpView first; before that _listeners is null.
        _listeners.add(listener);
    }


    public void setAdapterFragmentList(List<Fragment> fragments) {
        _adapterFragmentList = fragments;
    }


    private void addAdapterFragments(boolean shouldReverseFragments) {
        // In right-to-left locales pages are stored in reverse, so the first page in reading order
        // sits at the last pager index.
        if (LocaleUtil.isRightToLeft(getContext()) && shouldReverseFragments) {
            Collections.reverse(_adapterFragmentList);
        }
        // setAdapterFragmentList must be called before setUpView, or this loop has no list.
        for (Fragment fragment : _adapterFragmentList) {
            _adapter.addFragment(fragment);
        }
    }


    private void applyTheme()
    {
        if (_userContext != null && _userContext.getOrganization() != null) {
            IPETheme theme = _userContext.getOrganization().getTheme();
            if (theme == null) { return; }

            setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_BACKGROUND_COLOR));
        }
    }


    @Override
    public void back() {
        if (LocaleUtil.isRightToLeft(getContext())) {
            // With reversed pages, back moves to a higher index, and the last index is the first
            // page, so back there dismisses.
            if (_pager.getCurrentItem() == _pager.getAdapter().getCount() - 1) {
                dismissPager(false);
            } else {
                _pager.setCurrentItem(_currentPosition + 1);
            }
        } else if (_pager.getCurrentItem() == 0) {
            dismissPager(false);
        } else {
            _pager.setCurrentItem(_currentPosition - 1);
        }
    }


    @Override
    public void next() {
        if (LocaleUtil.isRightToLeft(getContext())) {
            // In right-to-left order, next moves to a lower index.
            _pager.setCurrentItem(_currentPosition - 1);
        } else {
            _pager.setCurrentItem(_currentPosition + 1);
        }
    }


    @Override
    public void skipTapped() {
        dismissPager(false);
    }


    /**
     * Enables the skip button in the onboarding header.
     * @param skipString the string to show for the skip button
     */
    public void enableSkipButton(String skipString) {
        _headerView.enableSkipButton(skipString);
    }


    /**
     * Dismisses the onboarding pager by notifying all listeners.
     * @param isEarlyExit Whether the Onboarding was exited early
     */
    @Override
    public void dismissPager(boolean isEarlyExit) {
        // Listeners are notified in the order they were added.
        if (!_listeners.isEmpty()) {
            for (IOnboardingListener listener: _listeners) {
                listener.onboardingDismissed(isEarlyExit);
            }
        }
    }


    /**
     * Returns false on the first page in reading order so the caller handles the system back;
     * otherwise steps back and consumes the event.
     */
    public boolean handleBackButton() {
        if (_pager == null) {
            return false;
        }

        if (LocaleUtil.isRightToLeft(getContext())) {
            if (_pager.getCurrentItem() == _adapter.getCount() - 1) {
                return false;
            } else {
                back();
                return true;
            }
        } else  if (_pager.getCurrentItem() == 0) {
            return false;
        } else {
            back();
            return true;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes false because the list was already reversed in place; reversing again would undo
        // right-to-left order.
        setUpAdapter(false);
        _pager.setCurrentItem(_currentPosition);
    }


    /**
     * Sets colors for dots.
     */
    private void colorDots() {
        // The announced page is the reading-order page number: position 0 of 4 pages gives "1" and
        // "4", or "4" and "4" right-to-left, where the pages are stored in reverse.
        _dotContainer.setContentDescription(getResources().getString(
                R.string.wp_core_accessibility_onboarding_page_control,
                Integer.toString(LocaleUtil.isRightToLeft(getContext()) ? _adapter.getCount() - _currentPosition : _currentPosition + 1),
                Integer.toString(_adapter.getCount())));

        if (_userContext != null && _userContext.getOrganization() != null) {
            // Without a theme the dots keep their full/empty images but get no tint.
            if (_userContext.getOrganization().getTheme() == null) { return; }

            for (int i = 0; i < _adapter.getCount(); i++) {
                ImageView dot = (ImageView) _dotContainer.getChildAt(i);
                if (LocaleUtil.isRightToLeft(getContext())) {
                    // darken the dot if we're on the same page and the current locale uses right to left orientation
                    if (i == (_adapter.getCount() - 1 - _currentPosition)) {
                        dot.setColorFilter(Color.DKGRAY);
                    } else {
                        dot.setColorFilter(Color.GRAY);
                    }
                } else {
                    // darken the current dot if we're on the same page
                    if (i == _currentPosition) {
                        dot.setColorFilter(Color.DKGRAY);
                    } else {
                        dot.setColorFilter(Color.GRAY);
                    }
                }
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) { }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }


    @Override
    public void onPageSelected(int position) {
        if (position != _currentPosition) {
            // The old dot is cleared before _currentPosition changes, using the clamped position.
            int currentParsedPosition = getCurrentPosition();

            int currentLocalizedParsedPosition = currentParsedPosition;
            if (LocaleUtil.isRightToLeft(getContext())) {
                // With 5 pages, pager position 4 maps to dot 0.
                currentLocalizedParsedPosition = _adapter.getCount() - 1 - currentParsedPosition;
            }

            ImageView oldDot = (ImageView) _dotContainer.getChildAt(currentLocalizedParsedPosition);
            if (oldDot != null) { oldDot.setImageResource(R.drawable.wp_dot_indicator_empty); }

            // Updated here so the next call can detect a real page change and colorDots highlights
            // the new page.
            _currentPosition = position;

            int newParsedPosition = getCurrentPosition();
            int newLocalizedParsedPosition = newParsedPosition;

            if (LocaleUtil.isRightToLeft(getContext())) {
                newLocalizedParsedPosition = _adapter.getCount() - 1 - newParsedPosition;
            }

            ImageView newDot = (ImageView) _dotContainer.getChildAt(newLocalizedParsedPosition);
            if (newDot != null) { newDot.setImageResource(R.drawable.wp_dot_indicator_full); }

            colorDots();
            _headerView.focusSkip();
        }
    }


    /**
     * Configures the view, starting on the first onboarding page, or on the last one if the
     * current locale is right-to-left.
     */
    private void initView() {
        _headerView = findViewById(R.id.wp_onboarding_header);
        _pager = findViewById(R.id.wp_onboarding_pager);
        _dotContainer = findViewById(R.id.wp_dot_container);

        applyTheme();
        setUpAdapter(true);

        // _currentPosition is set too so setUpDots marks the right dot. The page-change listener
        // is added only afterward, so this jump fires no onPageSelected.
        if (LocaleUtil.isRightToLeft(getContext())) {
            _pager.setCurrentItem(_adapter.getCount() - 1);
            _currentPosition = _adapter.getCount() - 1;
        }

        setUpDots();
        _pager.addOnPageChangeListener(this);

        _headerView.setVisibility(VISIBLE);
        if (_userContext != null) {
            _headerView.setUpContent(_userContext, this);
        }
    }


    private void setComponentHost(Context context) {
        if (context instanceof IComponentHost) {
            _componentHost = (IComponentHost)context;
        }
    }


    /**
     * Set up _adapter with list of _adapterFragmentList.
     */
    private void setUpAdapter(boolean shouldReverseFragments) {
        // Fall back to the activity's fragment manager if none was provided
        FragmentManager fragmentManager = this._fragmentManager;
        if (fragmentManager == null) {
            // Without a fragment manager, the context must be an AppCompatActivity or this cast
            // throws.
            fragmentManager = ((AppCompatActivity)getContext()).getSupportFragmentManager();
        }
        // A new adapter every time, so addAdapterFragments re-adds every fragment from
        // _adapterFragmentList.
        _adapter = new OnboardingAdapter(fragmentManager);
        addAdapterFragments(shouldReverseFragments);

        _pager.setAdapter(_adapter);
    }


    private void setUpDots() {
        _dotContainer.removeAllViews();
        _dotContainer.setVisibility(VISIBLE);
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates density before doubling: density 2.75 gives 2 * 2 = 4 px padding.
        int dotPadding = (int) density * 2;

        for (int i = 0; i < _adapter.getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            if (LocaleUtil.isRightToLeft(getContext())) {
                if (i == (_adapter.getCount() - 1 - _currentPosition)) {
                    dot.setImageResource(R.drawable.wp_dot_indicator_full);
                } else {
                    dot.setImageResource(R.drawable.wp_dot_indicator_empty);
                }
            } else {
                if (i == _currentPosition) {
                    dot.setImageResource(R.drawable.wp_dot_indicator_full);
                } else {
                    dot.setImageResource(R.drawable.wp_dot_indicator_empty);
                }
            }
            dot.setPadding(dotPadding, dotPadding, dotPadding, dotPadding);
            _dotContainer.addView(dot);
        }
        colorDots();
    }


    /**
     * @return The current position in the Onboarding experience that the user is on.
     */
    public int getCurrentPosition() {
        // Clamps and writes back if the page count shrank: position 5 with 3 pages becomes 2. With
        // no pages the result is -1.
        if (_currentPosition >= _adapter.getCount()){
            _currentPosition = _adapter.getCount() - 1;
        }
        return _currentPosition;
    }
}
