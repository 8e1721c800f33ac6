/*
 * Builds and drives a collapsible home-page header: it inflates the header layout, tints it from
 * the organization theme, and on each applyCollapse call resizes the background and slides the
 * profile image, logos, proxy stack and COVID quick link between expanded and collapsed positions.
 * bindUser must run before setPerson, because the name, the stack of other people's images and the
 * switch label all read the stored user context. Tapping the switch target, the profile image or
 * the name slides a proxy selection panel down over an overlay. Choosing a person there slides the
 * panel away and hands off to PersonSwitchListener, which cross-fades the new person's image
 * before setPerson runs again. Layout changes re-run the collapse math when the width changes and
 * always re-place the quick link.
 */
package com.brivitra.patientengagement.homepage.header;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;
import com.brivitra.patientengagement.homepage.HomePageLayout;
import com.brivitra.patientengagement.homepage.HomepageFeatures;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinkHeightListener;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinkItem;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinkView;
import com.brivitra.patientengagement.homepage.menu.webservice.MenusLiveModel;
import com.brivitra.patientengagement.homepage.search.MenuFeature;

import androidx.core.view.ViewCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Header shown at the top of the home page.
 */
public class HeaderView extends FrameLayout implements HeaderActions {

    private HeaderBackgroundView m_headerBackground;
    private CollapsiblePersonImageView m_profileImage;
    private ImageView m_poweredByEpicLogo;
    private TextView m_profileNameLabel;
    private TextView m_proxyPatientLabel;
    private ImageView m_actionBarLogo;
    private FrameLayout m_proxySelectionContent;
    private ProxySelectionView m_proxySelectionView;
    private RelativeLayout m_headerLayout;
    private ProxyOverlayView m_proxyOverlay;
    private LinearLayout m_proxyStack;
    /**
     * Tap area that opens or closes the proxy selection; updateProxyStack shows it only when the
     * stack holds at least one other person.
     */
    private View m_switchTarget;
    /**
     * True when the contrasting header text color is not white. It is set once from the theme in
     * initViews, stays false without an organization, and is passed to getBrandLogo.
     */
    private boolean m_isDarkHeader;
    private HeaderListener m_headerListener;
    /**
     * Last value passed to applyCollapse, reused when the width changes and when the proxy stack
     * is rebuilt; zero until the first call.
     */
    private float m_collapseProgress;
    /**
     * Name label alpha to restore once the proxy selection has hidden; both applyCollapse and
     * hideProxySelection write it.
     */
    private float m_savedNameAlpha;
    /**
     * Created in initViews, so it is non-null after construction; its item is bound only once a
     * person is known.
     */
    public QuickLinkView covidQuickLink;
    private MenusLiveModel menu;
    /**
     * Set by bindUser. updateProxyStack reads it unconditionally, and setPersonName and
     * showProxySelection also use it, so it must be set before a person is shown.
     */
    private UserContext userContext;
    private IPEPerson person;
    /**
     * Still null while initViews runs, so the quick link receives it later through
     * setQuickLinksListener.
     */
    private QuickLinkHeightListener quickLinksListener;

    public HeaderView(Context context) {
        super(context);
        initViews(context);
    }
    public HeaderView(Context context, AttributeSet att) {
        super(context, att);
        initViews(context);
    }

    public HeaderView(Context context, AttributeSet att, int i) {
        super(context, att, i);
        initViews(context);
    }

    /**
     * Computes the Y-coordinate of a point on a circular arc.
     * @param x The horizontal distance of the point from the center of the arc
     * @param height The size of the item placed on the arc
     * @param yOffset The value the horizontal distance is measured against
     * @param radius The scale applied to the arc
     * @return The Y-coordinate of the point on the arc
     */
    private float computeArcY(float x, float height , float yOffset, float radius) {
        // sin(acos(t)) equals sqrt(1 - t²), so this is the circle height at horizontal fraction x
        // / yOffset, scaled by radius, minus the item height, plus the smaller of the arc top
        // inset and a fifth of the height. x must not exceed yOffset in magnitude, or acos returns
        // NaN. Example: x 0, height 200, yOffset 500, radius 400 and inset 30 give 400 - 200 + 30
        // = 230.
        return (float) ((Math.sin(Math.acos(x / yOffset)) * radius) - height +
                Math.min(HomePageLayout.getArcTopInset(getContext()), height / 5));
    }

    /**
     * Package-level bridges that let the switch listeners reach private members; each one forwards
     * to the matching private method or field.
     */
    static void setPersonNameOf(HeaderView headerView, IPEPerson person) {
        headerView.setPersonName(person);
    }

    static CollapsiblePersonImageView addPersonImageFor(HeaderView headerView, IPEPerson person) {
        return headerView.addPersonImage(person);
    }

    static RelativeLayout getHeaderLayout(HeaderView headerView) {
        return headerView.m_headerLayout;
    }

    private void initViews(Context context) {
        // Inflating with a null root drops the XML root's layout attributes, so explicit
        // MATCH_PARENT params are supplied when the layout is added.
        m_headerLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.wp_hmp_header_view, null);
        addView(m_headerLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        m_headerBackground = m_headerLayout.findViewById(R.id.wp_header_background);
        m_profileImage = m_headerLayout.findViewById(R.id.wp_profile_image);
        m_poweredByEpicLogo = m_headerLayout.findViewById(R.id.wp_powered_by_epic);
        m_actionBarLogo = m_headerLayout.findViewById(R.id.wp_actionbar_logo);
        m_proxyStack = m_headerLayout.findViewById(R.id.wp_proxy_stack);
        m_proxyPatientLabel = m_headerLayout.findViewById(R.id.wp_proxy_patient_label);
        m_profileNameLabel = m_headerLayout.findViewById(R.id.wp_profile_name_label);
        m_proxySelectionContent = m_headerLayout.findViewById(R.id.wp_proxy_selection_content);
        m_switchTarget = m_headerLayout.findViewById(R.id.wp_tap_target_proxy);
        m_switchTarget.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeaderTapped();
                }
            });

        // The traversal order is fixed only if TalkBack is on when the view is built; it makes the
        // switch target read after the profile image.
        if (AccessibilityUtil.isTalkBackEnabled(getContext())) {
            ViewCompat.setAccessibilityDelegate(m_switchTarget, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setTraversalAfter(m_profileImage);
                }
            });
        }

        // When hosted directly in an AppCompatActivity, the action bar is hidden and content is
        // laid out behind a transparent status bar, so the header background reaches the top of
        // the screen.
        if(context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            activity.getSupportActionBar().hide();

            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // m_collapseProgress is still 0 here, so this sets the fully expanded state. The measured
        // width is also 0, so the horizontal margins are redone when the first layout changes the
        // width.
        applyCollapse(m_collapseProgress);

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // applyCollapse depends on the measured width, so it is repeated only when the
                // width changes; the quick link is re-placed on every layout.
                if (right - left != oldRight - oldLeft) {
                    applyCollapse(m_collapseProgress);
                }
                positionCovidLink(getContext());
            }
        });

        // Theme colors apply only when an organization is available; otherwise the label and logo
        // keep whatever the layout gave them.
        OrganizationContext organizationResponse = ContextProvider.get().getContext();
        if(organizationResponse != null && organizationResponse.getOrganization() != null) {
            int backgroundColor = organizationResponse.getOrganization().getTheme()
                    .getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_BACKGROUND_COLOR);

            int textColor = ColorUtil.getContrastingTextColor(getContext(), backgroundColor);
            // The shadow uses the color that contrasts with the text color, so the label gets a
            // shadow of the opposite tone.
            int poweredByEpicColor = ColorUtil.getContrastingTextColor(getContext(), textColor);

            m_proxyPatientLabel.setTextColor(textColor);
            m_proxyPatientLabel.setShadowLayer(m_proxyPatientLabel.getShadowRadius(), m_proxyPatientLabel.getShadowDx(), m_proxyPatientLabel.getShadowDy(), poweredByEpicColor);

            int whiteColor = context.getResources().getColor(com.brivitra.patientengagement.core.R.color.wp_White);

            // White text picks the light logo drawable and any other text color picks the dark
            // one; the same comparison sets m_isDarkHeader.
            int poweredByEpicDrawableResourceId = textColor == whiteColor
                    ? R.drawable.mychart_epiclogowhite
                    : R.drawable.mychart_epiclogoblack;
            m_isDarkHeader = textColor != whiteColor;
            m_poweredByEpicLogo.setImageResource(poweredByEpicDrawableResourceId);
        }

        // Runs after the theme setup but while person and quickLinksListener are still null,
        // because those fields are unset during construction.
        setUpCovidQuickLink(context);

        // Tapping the logo spins it one full turn about its center over 300 ms.
        m_poweredByEpicLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RotateAnimation m_rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                m_rotateAnimation.setInterpolator(new FastOutSlowInInterpolator());
                m_rotateAnimation.setDuration(300);
                m_poweredByEpicLogo.startAnimation(m_rotateAnimation);
            }
        });
    }

    /**
     * Gives a header view the collapsed top margin; the view's params must be RelativeLayout
     * params for the cast to hold.
     */
    private void applyTopMargin(View toMove) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)toMove.getLayoutParams();
        params.topMargin = HomePageLayout.getCollapsedTopMargin(getContext());
        toMove.setLayoutParams(params);
    }

    /**
     * Slides the open proxy selection up and out while fading it, fades out the overlay, and calls
     * the listener when the slide ends. With nothing open, the listener is called at once.
     * Listeners always receive a null Animation.
     */
    private void hideProxySelection(final Animation.AnimationListener listener) {
        if (m_proxySelectionView != null) {
            if (m_headerListener != null) {
                m_headerListener.onProxySelectionHiding();
            }

            // This is the negative of the panel's top margin plus its height, so the content ends
            // fully above its start. Example: margin 0 and height 600 give -600.
            final int offset = -(((LayoutParams)m_proxySelectionView.getLayoutParams()).topMargin + m_proxySelectionView.getHeight());

            // The name was made INVISIBLE when the panel opened. It is shown at alpha 0 now and
            // fades back to this saved alpha after the slide.
            m_savedNameAlpha = m_profileNameLabel.getAlpha();
            m_profileNameLabel.setAlpha(0);
            m_profileNameLabel.setVisibility(VISIBLE);

            AlphaAnimation fade = new AlphaAnimation(1, 0);
            fade.setDuration(200);

            // The slide changes the content container's top margin rather than transforming the
            // panel, so the layout reflows on each frame while the panel hosts the animation.
            Animation move = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)m_proxySelectionContent.getLayoutParams();
                    lp.topMargin = (int)(offset * interpolatedTime);
                    m_proxySelectionContent.setLayoutParams(lp);
                }
            };
            move.setDuration(200);

            // true makes the fade and the slide share one interpolator.
            AnimationSet animation = new AnimationSet(true);
            animation.addAnimation(fade);
            animation.addAnimation(move);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationRepeat(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel is cleared and the field nulled only here, so isProxySelectionOpen
                    // stays true and taps stay ignored until the slide has finished.
                    m_proxySelectionContent.removeAllViews();
                    m_proxySelectionView = null;
                    if (m_headerListener != null) {
                        m_headerListener.onProxySelectionHidden();
                    }
                    ObjectAnimator profileNameAnimator = ObjectAnimator.ofFloat(m_profileNameLabel, "alpha", 0, m_savedNameAlpha);
                    profileNameAnimator.setDuration(300);
                    profileNameAnimator.start();

                    if (listener != null) {
                        listener.onAnimationEnd(null);
                    }
                }
            });
            m_proxySelectionView.startAnimation(animation);

            // The overlay fades on its own 200 ms animator. When it ends, the overlay is removed
            // and focus returns to the profile image.
            if (m_proxyOverlay != null) {
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(m_proxyOverlay, "alpha", 1, 0);
                fadeOut.setDuration(200);
                fadeOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) { }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (m_proxyOverlay != null) {
                            m_proxyOverlay.clearBackdrop();
                            removeView(m_proxyOverlay);
                        }
                        m_proxyOverlay = null;
                        //Move focus to the photo once the overlay is removed
                        m_profileImage.requestFocus();

                    }
                    @Override
                    public void onAnimationCancel(Animator animation) { }
                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                });
                fadeOut.start();
            }
            //Re-enable accessibility events off the patient image and switch target
            enableAccessibilityFocus();
        } else { //no selection to hide
            if (listener != null) { //fire listener anyway
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Adds a transparent image of the person, stacked exactly over the profile image by aligning
     * all four edges. Because it is added later, it draws on top. The caller fades it in and later
     * removes it.
     */
    private CollapsiblePersonImageView addPersonImage(IPEPerson person) {
        CollapsiblePersonImageView personImage = new CollapsiblePersonImageView(getContext());
        personImage.setPerson(person);
        personImage.setAlpha(0);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_START, R.id.wp_profile_image);
        lp.addRule(RelativeLayout.ALIGN_END, R.id.wp_profile_image);
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.wp_profile_image);
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.wp_profile_image);
        m_headerLayout.addView(personImage, lp);

        return personImage;
    }

    /**
     * Sizes and overlaps the stack images so they fit between the action bar logo and the stack's
     * end. The overlap runs from the stack overlap O at progress 0 to minus the image size S at
     * progress 1. Example: O 10, S 100 and progress 0.5 give 10 - 55 = -45.
     */
    private void layoutProxyStack(float collapseProgress) {
        // Returning early also avoids dividing by a zero child count below.
        if (m_proxyStack.getChildCount() == 0) return;

        boolean rtl = getResources().getBoolean(R.bool.wp_is_right_to_left);

        //Using a function that leaves *some* overlap to minimize space between stream icons
        int overlap = HomePageLayout.getProxyStackOverlap(getContext()) -
                ((int)((HomePageLayout.getProxyImageSize(getContext()) + HomePageLayout.getProxyStackOverlap(getContext())) * collapseProgress));

        //The space available to bubbles lies between the action bar logo and the end of the proxy stack
        int availableSpace;
        // In right-to-left layout, the space runs from the stack's x to the logo's x. Otherwise it
        // runs from the logo's right edge to the stack's right edge. A double general margin is
        // then kept free.
        if(rtl) {
            availableSpace = (int) (m_actionBarLogo.getX() - m_proxyStack.getX());
        } else {
            float actionBarLogoLeftSpacing = m_actionBarLogo.getX() + m_actionBarLogo.getWidth();
            availableSpace = (int) ((m_proxyStack.getX() + m_proxyStack.getWidth()) - actionBarLogoLeftSpacing);
        }
        availableSpace -= getResources().getDimensionPixelSize(R.dimen.wp_general_margin_double);


        // Each gap between children adds -overlap pixels of room, shared across the children with
        // integer division. Example: 300 px available, three children and overlap -45 give (300 +
        // 90) / 3 = 130, which is then capped to the full image size.
        int streamSize = (availableSpace + ((m_proxyStack.getChildCount() - 1) * -overlap)) / m_proxyStack.getChildCount();

        //Cap the stream size by the max size when not collapsed
        streamSize = Math.min(HomePageLayout.getProxyImageSize(getContext()), streamSize);




        //Layout the child views
        for (int i = 0; i < m_proxyStack.getChildCount(); i++) {
            // Every child is resized, including the blank spacers that updateProxyStack adds for a
            // single person; only the first child keeps its start margin.
            View v = m_proxyStack.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            if (i > 0) {
                lp.setMarginStart(overlap);
            }
            lp.width = streamSize;
            v.setLayoutParams(lp);
        }
    }

    /** Adds a view for each other person in the person list
     */
    private void updateProxyStack(IPEPerson person) {
        // Starts from an empty stack with the label and switch target hidden; they are shown again
        // only if another person is added.
        m_proxyStack.removeAllViews();
        m_proxyPatientLabel.setVisibility(GONE);
        m_switchTarget.setVisibility(GONE);
        String switchAccountsString = ContextProvider.get().getContext().getOrganization()
                .getCustomString(getContext(), IPEOrganization.OrganizationCustomString.SWITCH_PATIENTS);
        String defaultString = getResources().getString(R.string.wp_home_header_switch_accounts);

        // When the user's getPatient is non-null, the organization's custom switch text is used;
        // otherwise the default string is used. The accessibility text follows the same split.
        String switchString = userContext.getUser().getPatient() != null ? switchAccountsString : defaultString;
        m_proxyPatientLabel.setText(switchString);
        String switchAccountsAccessibilityString = getContext().getString(R.string.wp_home_header_switch_patients_accessibility, switchAccountsString);
        String defaultAccessibilityString = getContext().getString(R.string.wp_home_header_switch_accounts_accessibility);

        String accessibilityString = userContext.getUser().getPatient() == null ? defaultAccessibilityString : switchAccountsAccessibilityString;
        m_switchTarget.setContentDescription(accessibilityString);

        if (userContext.getPersonList() != null) {
            int shownOtherPatients = 0;
            IPEPerson lastPerson = null;

            for (IPEPerson p : userContext.getPersonList()) {
                // The person already shown in the main photo is skipped.
                if (p.getIdentifier() == person.getIdentifier()) {
                    //Skip, this person is shown in the default photo location
                } else {
                    // The check runs before adding and only for people who are not skipped, so at
                    // most nine other people are added.
                    if (shownOtherPatients > 8) break; //only show a certain number of possible accounts

                    CollapsiblePersonImageView iv = new CollapsiblePersonImageView(getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            HomePageLayout.getProxyImageSize(getContext()),
                            HomePageLayout.getProxyImageSize(getContext()));
                    // Only images after the first get the default spacing as a start margin;
                    // layoutProxyStack later replaces it with the collapse overlap.
                    if (shownOtherPatients != 0) {
                        lp.setMarginStart(getResources().getDimensionPixelSize(R.dimen.wp_default_proxy_stack_spacing));
                    }
                    m_proxyStack.addView(iv, lp);
                    iv.setPerson(p);
                    shownOtherPatients++;
                    lastPerson = p;
                }
            }
            if (shownOtherPatients > 0) {
                m_proxyPatientLabel.setVisibility(VISIBLE);
                m_switchTarget.setVisibility(VISIBLE);
            }
            //Center the proxy person if there is only one in the stack
            if (shownOtherPatients == 1 && lastPerson != null) {
                // With exactly one other person, blank views of the same size go before and after
                // the image, so it sits in the middle of three slots. The label then shows that
                // person's nickname instead of the switch text.
                LinearLayout.LayoutParams centerLayout = new LinearLayout.LayoutParams(
                        HomePageLayout.getProxyImageSize(getContext()),
                        HomePageLayout.getProxyImageSize(getContext()));
                m_proxyStack.addView(new View(getContext()), 0, centerLayout);

                View secondView = m_proxyStack.getChildAt(1);
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) secondView.getLayoutParams();
                lp2.setMarginStart(getResources().getDimensionPixelSize(R.dimen.wp_default_proxy_stack_spacing));
                secondView.setLayoutParams(lp2);

                LinearLayout.LayoutParams endSpaceLayout = new LinearLayout.LayoutParams(
                        HomePageLayout.getProxyImageSize(getContext()),
                        HomePageLayout.getProxyImageSize(getContext()));
                endSpaceLayout.setMarginStart(getResources().getDimensionPixelSize(R.dimen.wp_default_proxy_stack_spacing));
                m_proxyStack.addView(new View(getContext()), endSpaceLayout);

                m_proxyPatientLabel.setText(lastPerson.getNickname(getContext(), true));
            }
            // With TalkBack on and more than one other person, the photo and name get no tap
            // handler here, and the switch target stays the way in.
            if(!(AccessibilityUtil.isTalkBackEnabled(getContext()) && shownOtherPatients > 1)) {
                m_profileImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHeaderTapped();
                    }
                });

                m_profileNameLabel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHeaderTapped();
                    }
                });
            }
            // Applies the current collapse at once, so the new images get the correct size and
            // overlap.
            layoutProxyStack(m_collapseProgress);
        }
    }

    private void onHeaderTapped() {
        // Vibrates for 50 ms when the device has a vibrator, then toggles the panel.
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator.hasVibrator()) {
            vibrator.vibrate(50);
        }
        if (m_proxySelectionView == null) {
            // Opening needs a listener that permits it, since showProxySelection reads the overlay
            // source from the listener.
            if (m_headerListener != null && m_headerListener.canShowProxySelection()) {
                showProxySelection();
            }
        } else {
            // A tap is ignored while the panel's show or hide animation is still running, so a
            // panel mid-slide is not hidden again.
            if (!(m_proxySelectionView.getAnimation() != null &&
                    !m_proxySelectionView.getAnimation().hasEnded())) {
                hideProxySelection(null);
            }
        }
    }

    @Override
    public void dismissProxySelection() {
        hideProxySelection(null);
    }

    private void showProxySelection() {
        m_proxyOverlay = new ProxyOverlayView(getContext());
        // Inserted at index 0, the overlay draws behind the header layout and the quick link.
        addView(m_proxyOverlay, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        m_proxyOverlay.applyBackdrop(m_headerListener.getOverlaySource(), 20, Color.argb(175, 250, 250, 250));
        // Tapping the overlay closes the panel only when TalkBack is off.
        if(!AccessibilityUtil.isTalkBackEnabled(getContext())) {
            m_proxyOverlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideProxySelection(null);
                }
            });
        }
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(m_proxyOverlay, "alpha", 0, 1);
        fadeIn.setDuration(200);
        fadeIn.start();

        // The quick link is faded only when fully opaque, so a partly collapsed header leaves it
        // unchanged.
        if(covidQuickLink.getAlpha() == 1) {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(covidQuickLink, "alpha", 1, 0);
            fadeOut.setDuration(200);
            fadeOut.start();
        }

        m_profileNameLabel.setVisibility(INVISIBLE);

        m_proxySelectionView = new ProxySelectionView(getContext(), userContext, person, menu, this);
        LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The panel starts below whichever is lower, the header background's bottom or the profile
        // image's bottom, plus spacing. Example: background 300, image top margin 250 and image
        // height 200 give max(300, 450) plus spacing.
        int topPadding = Math.max(m_headerBackground.getLayoutParams().height,
                ((RelativeLayout.LayoutParams)m_profileImage.getLayoutParams()).topMargin + m_profileImage.getLayoutParams().height)
                + HomePageLayout.getProxySelectionSpacing(getContext());

        m_proxySelectionView.setPadding(0, topPadding, 0, 0);
        m_proxySelectionContent.addView(m_proxySelectionView, lp);

        AlphaAnimation fade = new AlphaAnimation(0, 1);
        fade.setDuration(200);

        Animation move = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The panel height is read on each frame, so the slide follows the real height
                // once it is measured; the container's top margin goes from -(topPadding + height)
                // up to 0.
                int height = -(topPadding + m_proxySelectionView.getHeight());
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m_proxySelectionContent.getLayoutParams();
                lp.topMargin = (int) (height * (1 - interpolatedTime));
                m_proxySelectionContent.setLayoutParams(lp);
            }
        };
        move.setDuration(200);

        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(fade);
        animation.addAnimation(move);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Only after the slide is the panel told it is shown, and only then do the header
                // items leave the accessibility order.
                m_proxySelectionView.onShown();
                if(m_headerListener != null) {
                    m_headerListener.onProxySelectionShown();
                }
                disableAccessibilityFocus();
            }
        });
        m_proxySelectionView.startAnimation(animation);


    }

    /**
     * Sets the name of the person in the header
     * @param person The person to set name of
     */
    private void setPersonName(IPEPerson person) {
        m_profileNameLabel.setTextColor(person.getTextColor(getContext()));
        m_profileNameLabel.setText(person.getNickname(getContext(), true));
        // With TalkBack on and exactly one person in the list, the photo gets the actionable
        // description; otherwise it gets the plain one.
        if(AccessibilityUtil.isTalkBackEnabled(getContext()) && userContext.getPersonList() != null
                && userContext.getPersonList().size() == 1) {
                m_profileImage.setContentDescription(
                        getResources().getString(R.string.wp_homepage_accessibility_viewing_chart_actionable, person.getNickname(getContext(), true)));
        } else {
            m_profileImage.setContentDescription(
                    getResources().getString(R.string.wp_homepage_accessibility_viewing_chart, person.getNickname(getContext(), true)));
        }
    }

    /**
     * Creates the COVID quick link and adds it to this view.
     * @param context a context to use for creating the quick link (typically the context from this view)
     */
    private void setUpCovidQuickLink(Context context) {
        covidQuickLink = new CovidQuickLinkView(context);
        // person is null during construction, so no item is bound here; setPerson binds it later
        // with that person's color.
        if (person != null) {
            covidQuickLink.bindItem(new QuickLinkItem(HomepageFeatures.getCovidFeature(), -1,
                    person.getColor(context)));
        }
        covidQuickLink.setFeatureSelectionListener(quickLinksListener);

        addView(covidQuickLink, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        // Starts hidden; setCovidLinkVisible controls it afterwards.
        covidQuickLink.setVisibility(GONE);

        // Screen readers reach the quick link after the switch target.
        ViewCompat.setAccessibilityDelegate(covidQuickLink, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setTraversalAfter(m_switchTarget);
            }
        });

        positionCovidLink(context);
    }

    public void setCovidLinkVisible(boolean visible) {
        covidQuickLink.setVisibility(visible ? VISIBLE : GONE);
    }

    public void positionCovidLink(Context context) {
        if (covidQuickLink == null) return;

        // The measured width is 0 before the first measure; the layout listener calls this again
        // once the view is sized.
        float totalWidth = getMeasuredWidth();

        // The arc's horizontal reach is half the width plus an extra radius. Its vertical scale is
        // half the arc height plus the current background height.
        float yOffset = (totalWidth / 2) + HomePageLayout.getArcRadiusExtra(context);
        float arcSize = HomePageLayout.getArcHeight(getContext()) / 2f;
        float height = arcSize + m_headerBackground.getLayoutParams().height;

        // 80 dp converted to pixels; at density 3, that is 240 px.
        float quickLinkSize = UiUtil.convertDPtoPX(context, 80f);

        // The link sits a quarter of the width in, minus its size. computeArcY uses its center's
        // offset from the middle. Example: width 1080 and size 240 give left 30 and a center
        // offset of 540 - 150 = 390.
        float topQuickLinkLeft = (totalWidth / 4) - quickLinkSize;
        float topQuickLinkCenterOffset = (totalWidth / 2) - (topQuickLinkLeft + (quickLinkSize / 2));
        float collapsedYBound = computeArcY(topQuickLinkCenterOffset,
                quickLinkSize, yOffset, height);

        // The first placement scales the arc by the current background height, so it follows the
        // header's collapse.
        covidQuickLink.setSizes(topQuickLinkLeft, collapsedYBound, quickLinkSize);

        // Find the starting bounds for where the quick link should appear
        float finalQuickLinkSize = HomePageLayout.getQuickLinkSize(context);
        // The final placement scales the arc by the collapsed header height instead and uses the
        // standard quick link size.
        float finalQuickLinkYBound = HomePageLayout.getCollapsedHeaderHeight(getContext());
        float finalTopQuickLinkYBound = computeArcY(topQuickLinkCenterOffset, quickLinkSize,
                yOffset, finalQuickLinkYBound);
        covidQuickLink.layoutCentered(topQuickLinkLeft, finalTopQuickLinkYBound, finalQuickLinkSize);
    }

    public void setHeaderViewsHidden(boolean hidden) {
        // INVISIBLE keeps each view's layout space, so hiding these does not shift their
        // neighbours.
        View[] viewsToShowHide = {
                m_poweredByEpicLogo,
                m_proxyStack,
                m_profileImage,
                m_profileNameLabel,
                m_proxyPatientLabel,
                m_switchTarget
        };

        for (View view : viewsToShowHide) {
            view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Sets every collapse-driven size from one progress value: at 0, everything takes its expanded
     * position, and at 1, the background height and the image margins reach their collapsed
     * values.
     */
    public void applyCollapse(float collapsePercent) {
        m_collapseProgress = collapsePercent;
        //Calculate difference between expanded and collapsed position
        int maxSize = HomePageLayout.getExpandedHeaderHeight(getContext()) - HomePageLayout.getCollapsedHeaderHeight(getContext());
        // The background height drops linearly. Example: expanded 300, collapsed 100 and progress
        // 0.5 give 300 - 100 = 200.
        int scaledHeight = (int)(collapsePercent * maxSize);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)m_headerBackground.getLayoutParams();
        lp.height = HomePageLayout.getExpandedHeaderHeight(getContext()) - scaledHeight;
        m_headerBackground.setLayoutParams(lp);

        // The end margin moves from available, which is half the width minus half the image, down
        // to the collapsed margin. Example: width 1080, image 200, collapsed margin 40 and
        // progress 0.5 give 440 - 200 = 240.
        int available = (getMeasuredWidth() / 2) - (HomePageLayout.getProfileImageSize(getContext()) / 2);
        int mheightDif = (int)(collapsePercent * (available - HomePageLayout.getCollapsedProfileImageMargin(getContext())));


        // The top margin likewise goes from the expanded height minus half the image down to the
        // collapsed top margin.
        int verticalAvailable = HomePageLayout.getExpandedHeaderHeight(getContext()) - (HomePageLayout.getProfileImageSize(getContext()) / 2);
        int vheightDif = (int)(collapsePercent * (verticalAvailable - HomePageLayout.getCollapsedTopMargin(getContext())));


        lp = (RelativeLayout.LayoutParams)m_profileImage.getLayoutParams();
        lp.setMarginEnd((available - mheightDif));
        lp.topMargin = verticalAvailable - vheightDif;
        m_profileImage.setLayoutParams(lp);
        m_profileImage.setCollapseProgress(collapsePercent);

        applyTopMargin(m_poweredByEpicLogo);
        applyTopMargin(m_actionBarLogo);
        applyTopMargin(m_proxyStack);
        // The labels and the quick link fade five times faster than the collapse and reach alpha 0
        // at progress 0.2; past that, the expression goes negative.
        m_proxyPatientLabel.setAlpha(1 - (collapsePercent * 5));

        m_profileNameLabel.setAlpha(1 - (collapsePercent * 5));
        // Keeps the restore target in step, so a panel that closes mid-collapse fades the name to
        // the current value.
        m_savedNameAlpha = 1 - (collapsePercent * 5);
        if (covidQuickLink != null) {
            covidQuickLink.setProgress(collapsePercent);
            covidQuickLink.setAlpha(1 - (collapsePercent * 5));
        }

        layoutProxyStack(collapsePercent);

        // An open panel gets its top padding recomputed by the same rule as in showProxySelection,
        // so it stays below the moved image.
        if (m_proxySelectionView != null) {
            int topPadding = Math.max(m_headerBackground.getLayoutParams().height,
                    ((RelativeLayout.LayoutParams)m_profileImage.getLayoutParams()).topMargin + m_profileImage.getLayoutParams().height)
                    + HomePageLayout.getProxySelectionSpacing(getContext());
            m_proxySelectionView.setPadding(0, topPadding, 0, 0);
        }
    }

    /**
     * Requires userContext from bindUser, because updateProxyStack reads it. This also rebinds the
     * quick link with the person's color.
     */
    public void setPerson(IPEPerson person) {
        this.person = person;
        m_profileImage.setPerson(person);
        setPersonName(this.person);
        updateProxyStack(this.person);
        if (covidQuickLink != null) {
            covidQuickLink.bindItem(new QuickLinkItem(HomepageFeatures.getCovidFeature(), -1,
                    this.person.getColor(getContext())));
        }
    }

    public void bindUser(UserContext userContext, IPEPerson person) {
        this.userContext = userContext;
        this.person = person;
        // A null person skips setPerson, but userContext is still stored for a later call.
        if(person != null) {
            setPerson(person);
        }
        // The brand logo stays invisible until it loads, and a failed load leaves it hidden.
        // m_isDarkHeader, fixed at construction, is passed along with the request.
        m_actionBarLogo.setVisibility(View.INVISIBLE);
        userContext.getOrganization().getBrandLogo(getContext(), new IImageLoaderListener() {
            @Override
            public void onImageLoaded(BitmapDrawable drawable, IImageDataSource dataSource) {
                m_actionBarLogo.setVisibility(VISIBLE);
                m_actionBarLogo.setImageDrawable(drawable);
            }

            @Override
            public void onImageLoadFailed(IImageDataSource dataSource) {
            }
        }, m_isDarkHeader);
    }

    /**
     * Returns true when a panel was open and its hide has started, and false when nothing was
     * open.
     */
    public boolean tryCloseProxySelection() {
        if (m_proxySelectionView != null) {
            hideProxySelection(null);
            return true;
        }
        return false;
    }

    @Override
    public void onFeatureChosen(final Context context, final IPEPerson p, final MenuFeature f) {
        // The listener is told immediately, while the panel is still sliding out, so
        // m_headerListener must be set.
        hideProxySelection(null);
        m_headerListener.onFeatureSelected(context, p, f);
    }

    @Override
    public void onSearchChosen(Context context, IPEPerson p, String title, String query) {
        hideProxySelection(null);
        m_headerListener.onSearchSelected(context, p, title, query);
    }

    @Override
    public void onPersonChosen(IPEPerson person) {
        // The stack is rebuilt at once without the new person. The name and photo update only
        // after the panel slides out, through PersonSwitchListener.
        this.person = person;
        m_headerListener.onPersonSelected(person);

        updateProxyStack(person);

        hideProxySelection(new PersonSwitchListener(this, person));
    }

    public int getExpandedHeight() {
        // measure(0, 0) uses UNSPECIFIED specs, so the label reports its natural height. The total
        // is the expanded header height plus half the profile image plus that height.
        m_profileNameLabel.measure(0, 0);
        int profileNameHeight = m_profileNameLabel.getMeasuredHeight();
        return HomePageLayout.getExpandedHeaderHeight(getContext()) + HomePageLayout.getProfileImageSize(getContext()) / 2 + profileNameHeight;
    }

    public View getPatientImage() {
        return m_profileImage;
    }

    public void collapseProxySelectionIfOpen() {
        if (m_proxySelectionView != null) {
            hideProxySelection(null);
        }
    }

    public boolean isProxySelectionOpen() {
        return m_proxySelectionView != null;
    }

    /**
     * With TalkBack on, this takes the switch target and the photo out of focus and out of the
     * accessibility tree while the panel is open; enableAccessibilityFocus reverses it.
     */
    public void disableAccessibilityFocus() {
        if(AccessibilityUtil.isTalkBackEnabled(getContext())) {
            m_switchTarget.setFocusable(false);
            m_switchTarget.setFocusableInTouchMode(false);
            m_switchTarget.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            m_profileImage.setFocusable(false);
            m_profileImage.setFocusableInTouchMode(false);
            m_profileImage.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    public void requestHeaderAccessibilityFocus() {
        m_profileImage.sendAccessibilityEvent(8); //AccessibilityEvent.TYPE_VIEW_FOCUSED
    }

    public void enableAccessibilityFocus() {
        if(AccessibilityUtil.isTalkBackEnabled(getContext())) {
            m_switchTarget.setFocusable(true);
            m_switchTarget.setFocusableInTouchMode(true);
            m_switchTarget.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
            m_profileImage.setFocusable(true);
            m_profileImage.setFocusableInTouchMode(true);
            m_profileImage.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    public void setHeaderListener(HeaderListener listener) {
        m_headerListener = listener;
    }

    public void setMenu(MenusLiveModel menu) {
        this.menu = menu;
    }

    /**
     * Forwards the listener to the quick link, which was created before any listener existed.
     */
    public void setQuickLinksListener(QuickLinkHeightListener quickLinksListener) {
        this.quickLinksListener = quickLinksListener;
        if (covidQuickLink != null) {
            covidQuickLink.setFeatureSelectionListener(quickLinksListener);
        }
    }
}
