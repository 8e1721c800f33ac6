/*
 * Onboarding page for the menu whose picture is built from layers. getImage supplies the main
 * circle, and three more image views, each filling the upper area, centred and scaled to fit, are
 * stacked on top as menu bars, circles and icons. inflateExtraViews creates these layers, and
 * setImages fills them afterwards.
 */
package com.brivitra.patientengagement.homepage.onboarding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivitra.patientengagement.core.onboarding.OnboardingPageFragment;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.R;

public class MenuOnboardingFragment extends OnboardingPageFragment {
    private ImageView menuBarsView, circlesView, iconsView;

    public static MenuOnboardingFragment newInstance(UserContext userContext, boolean scrollEnabled, boolean isestablishedUser) {
        MenuOnboardingFragment fragment = new MenuOnboardingFragment();
        Bundle args = OnboardingPageFragment.putArgs(userContext, scrollEnabled, isestablishedUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.wp_home_onboarding_menu_title);
    }

    @Override
    public String getDescription() {
        return getResources().getString(R.string.wp_home_onboarding_menu_description);
    }

    @Override
    public Drawable getImage() {
        return getResources().getDrawable(R.drawable.onboarding_ms_main_circle);
    }

    @Override
    public void inflateExtraViews(LayoutInflater inflater) {
        // The views are created here, and setImages dereferences these fields, so this method must
        // run before setImages.
        menuBarsView = new ImageView(getContext());
        circlesView = new ImageView(getContext());
        iconsView = new ImageView(getContext());

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        menuBarsView.setAdjustViewBounds(true);
        circlesView.setAdjustViewBounds(true);
        iconsView.setAdjustViewBounds(true);
        menuBarsView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        circlesView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconsView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Added in this order, so the icons are drawn above the circles and the circles above the
        // menu bars.
        _upperView.addView(menuBarsView, lp);
        _upperView.addView(circlesView, lp);
        _upperView.addView(iconsView, lp);
    }

    @Override
    public void setImages() {
        // Lets the base class set its images before the three extra layers are filled.
        super.setImages();
        menuBarsView.setImageDrawable(getResources().getDrawable(R.drawable.onboarding_ms_menu_bars));
        circlesView.setImageDrawable(getResources().getDrawable(R.drawable.onboarding_ms_circles));
        iconsView.setImageDrawable(getResources().getDrawable(R.drawable.onboarding_ms_icons));
    }
}
