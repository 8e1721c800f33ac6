/*
 * Lays out and animates five quick-link views on the homepage. Menu data from a MenusLiveModel and
 * the selected person decide what each slot shows, with the default homepage link kept in the
 * centre slot. updateLayout places the links on one row, or on two rows in compact mode, and along
 * a symmetric arc, then reports the resulting height to the listener. bindMenus and
 * setSelectedPerson may arrive in either order, and the links are filled again after any size
 * change. animateVisibility fades the whole group in and out.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.model.LiveModel;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.homepage.HomePageLayout;
import com.brivitra.patientengagement.homepage.HomepageQuickLinks;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.menu.webservice.MenusLiveModel;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuItem;
import com.brivitra.patientengagement.homepage.search.MenuFeature;

import java.util.ArrayList;
import java.util.List;

import androidx.core.view.ViewCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class QuickLinksView extends FrameLayout implements View.OnLayoutChangeListener {
    /**
     * Five views, created in initViews; slot 2 is the centre slot that receives the default link.
     */
    private List<QuickLinkView> linkViews = new ArrayList<>();
    private QuickLinkHeightListener heightListener;
    /**
     * Last arguments passed to updateLayout, which populateLinks reapplies after rebinding; null
     * until updateLayout first runs.
     */
    private QuickLinkOffsets offsets;
    /**
     * Twice the homepage quick-link spacing. computeLayout uses half of it as the margin and all
     * of it as the smallest divider.
     */
    private float linkSpacing = HomePageLayout.getQuickLinkSpacing(getContext()) * 2;
    private IPEPerson person;
    /**
     * Last height sent to the listener. It starts at 0, so a computed height of 0 is never
     * reported.
     */
    private float lastHeight;
    /**
     * End callback of the fade-out in progress, kept so that an interrupted fade-out can still run
     * it.
     */
    private Animation.AnimationListener animationListener;
    private MenusLiveModel menusModel;
    private UserContext userContext;

    public QuickLinksView(Context context) {
        super(context);
        initViews();
    }

    public QuickLinksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QuickLinksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public QuickLinksView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    // Vertical offset of a link placed at horizontal distance x from the arc's center
    private float arcOffset(float x, float maxX, float radius, float offset) {
        // sin(acos(x)) equals √(1 − x²), the height of a unit circle at x. At x = 0 the result is
        // offset − maxX + min(spacing, maxX / 5), and at x = ±radius the offset term drops out. If
        // |x| is larger than radius, Math.acos returns NaN.
        x = x / radius;
        return (float) (Math.sin(Math.acos(x)) * offset - maxX + Math.min(HomePageLayout.getQuickLinkSpacing(getContext()), maxX / 5f));
    }

    /**
     * Result of computeLayout: the item width, the left-edge x of each of the five slots, and
     * whether the compact two-row arrangement applies.
     */
    public class QuickLinkLayout {

        private float itemWidth;
        private float[] positions;
        private boolean isCompact;

        private QuickLinkLayout(float itemWidth, float[] positions, boolean isCompact) {
            this.itemWidth = itemWidth;
            this.positions = positions;
            this.isCompact = isCompact;
        }

        private float getItemWidth() {
            return itemWidth;
        }

        private float[] getPositions() {
            return positions;
        }

        private boolean isCompact() {
            return isCompact;
        }
    }

    public class QuickLinkOffsets {
        private float rowY;
        private float spread;
        private float span;

        private QuickLinkOffsets(float rowY, float spread, float span) {
            this.rowY = rowY;
            this.spread = spread;
            this.span = span;
        }
    }

    // Distributes five links across the width; shrinks the items when the dividers get too narrow
    private QuickLinkLayout computeLayout(float iconSize, boolean allowCompact) {
        // The row is split into three item widths and four dividers. With width 1000, icon 100 and
        // linkSpacing 40, the divider is 175 and its half is 87.5, which is not below 50 + 20 =
        // 70, so nothing changes.
        float totalWidth = getMeasuredWidth();
        float dividerWidth = (totalWidth - iconSize * 3) / 4f;
        float dividerHalf = dividerWidth / 2f;
        float margin = linkSpacing / 2f;
        float smallDivider = linkSpacing;

        boolean isTrulyCompact = false;
        float maxDividerWidth = iconSize / 2f + margin;
        if (dividerHalf < maxDividerWidth) {
            // Compact mode keeps three items across. With width 400, icon 100 and linkSpacing 40,
            // the divider is 25 < 40, so items shrink to (400 − 160) / 3 = 80, with dividers of 40
            // and halves of 20.
            if (allowCompact) {
                if (dividerWidth < smallDivider) {
                    iconSize = (totalWidth - smallDivider * 4) / 3f;
                    dividerWidth = smallDivider;
                    dividerHalf = margin;
                }
                isTrulyCompact = true;
            } else {
                // Without compaction, the half-divider is raised to maxDividerWidth at the full
                // divider's expense. For width 400 that gives 25 − 115 = −90, so five items are
                // fitted instead, each (400 − 160) / 5 = 48 wide, with half-dividers of 20 + 24 =
                // 44.
                float shortfall = maxDividerWidth - dividerHalf;
                dividerHalf += shortfall;
                dividerWidth -= 2 * shortfall;
                if (dividerWidth < smallDivider) {
                    iconSize = (totalWidth - smallDivider * 4) / 5f;
                    dividerWidth = smallDivider;
                    dividerHalf = margin + iconSize / 2f;
                }
            }
        }

        // Left edges step by dividerHalf + iconSize / 2, and both outer gaps equal dividerWidth,
        // so slot 2 is always centred. The example gives 175, 312.5, 450, 587.5 and 725. The
        // compact example gives 40, 100, 160, 220 and 280, where slots 1 and 3 overlap their
        // neighbours until positionLinks moves them down.
        float[] positions = {
                dividerWidth + 0f * iconSize,
                dividerWidth + dividerHalf * 1 + 0.5f * iconSize,
                dividerWidth + dividerHalf * 2 + 1f * iconSize,
                dividerWidth + dividerHalf * 3 + 1.5f * iconSize,
                dividerWidth + dividerHalf * 4 + 2f * iconSize
        };

        return new QuickLinkLayout(iconSize, positions, isTrulyCompact);
    }

    /**
     * Follows getRootView until it returns the view itself or null. This reaches the top of the
     * window's hierarchy, so views outside this one can be found by tag.
     */
    private View findRootView(View view) {
        if (view.getRootView() != null && view.getRootView() != view) {
            return findRootView(view.getRootView());
        } else {
            return view;
        }
    }

    private void initViews() {
        for (int i = 0; i < 5; i++) {
            QuickLinkView linkView = new QuickLinkView(getContext());
            linkViews.add(linkView);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(linkView, lp);
            // Each link's text reports its layout changes as well as this view does, so a change
            // in text size triggers onLayoutChange.
            linkView.text.addOnLayoutChangeListener(this);
        }

        setVisibility(INVISIBLE);

        // The delegates are installed only if TalkBack is on when the view is built; if it is
        // enabled later, no traversal hints are added.
        if (AccessibilityUtil.isTalkBackEnabled(getContext())) {
            // Traversal order for screen readers: header, 0, 1, 3, 4, 2
            ViewCompat.setAccessibilityDelegate(linkViews.get(0).circle, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setTraversalAfter(findRootView(QuickLinksView.this).findViewWithTag("ACCESSIBILITY_HEADER_LAST_ITEM"));
                }
            });

            ViewCompat.setAccessibilityDelegate(linkViews.get(1).circle, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setTraversalAfter(linkViews.get(0).circle);
                }
            });

            ViewCompat.setAccessibilityDelegate(linkViews.get(3).circle, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setTraversalAfter(linkViews.get(1).circle);
                }
            });

            ViewCompat.setAccessibilityDelegate(linkViews.get(4).circle, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setTraversalAfter(linkViews.get(3).circle);
                }
            });

            ViewCompat.setAccessibilityDelegate(linkViews.get(2).circle, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setTraversalAfter(linkViews.get(4).circle);
                }
            });

            // Tags the last link in this order so it can be located with findViewWithTag, the same
            // way the header's last item is located above.
            linkViews.get(2).circle.setTag("ACCESSIBILITY_QUICKLINK_LAST_ITEM");
        }

        addOnLayoutChangeListener(this);
    }

    private void layoutLinks(float offset, float span) {
        // Sized from the circle and never compacted, unlike positionLinks, which works from the
        // label width.
        float iconSize = HomePageLayout.getQuickLinkCircleSize(getContext());
        QuickLinkLayout layout = computeLayout(iconSize, false);

        float containerWidth = getMeasuredWidth();
        for (int i = 0; i < 5; i++) {
            // arcOffset is given the distance from the container's centre to the slot's centre,
            // which is positive left of centre and negative right of it. Because the arc is even
            // in x, mirrored slots get equal heights, and the centred slot 2 gets the extreme
            // value.
            float absoluteLinkCenterY = layout.getItemWidth() / 2 + arcOffset(
                    (containerWidth / 2) - (layout.getPositions()[i] + layout.getItemWidth() / 2),
                    layout.getItemWidth(),
                    offset,
                    span
            );

            linkViews.get(i).layoutCentered( layout.getPositions()[i], absoluteLinkCenterY, layout.getItemWidth());
        }
    }

    private void populateLinks(IPEPerson person, UserContext context) {
        // Requires menusModel and person to be set; the links are looked up by the person's
        // identifier.
        MenuItem[] quickLinkMenuItems = menusModel.getQuickLinks(person.getIdentifier());

        if(quickLinkMenuItems != null) {
            final List<MenuFeature> linkItems = new ArrayList<>();
            for (MenuItem item : quickLinkMenuItems) {
                linkItems.add(item);
            }
            // The default link goes into the center slot, or right after the last link if there are fewer than two
            int centerIndex = Math.min(2, linkItems.size());
            linkItems.add(centerIndex, HomepageQuickLinks.getDefaultQuickLink(getContext()));

            for (int i = 0; i < linkViews.size(); i++) {
                // The default link is bound to slot 2 and the item at list position 2 takes its
                // slot, so the views keep their order in linkViews.
                int slot = i == centerIndex ? 2 : (i == 2 ? centerIndex : i);
                // With one item A, centerIndex is 1 and the list is A, default: view 0 gets A,
                // view 2 gets the default, and views 1, 3 and 4 are cleared. With five items the
                // list has six entries, and the last one is never bound.
                if (i < linkItems.size()) {
                    MenuFeature item = linkItems.get(i);
                    QuickLinkItem quickLinkItem;
                    // Any item whose launch URI matches the default link's, ignoring case, gets
                    // the person's colour first and white second; every other item gets them the
                    // other way round.
                    if (item.getLaunchUri().equalsIgnoreCase(HomepageQuickLinks.getDefaultQuickLink(getContext()).getLaunchUri())) {
                        quickLinkItem = new QuickLinkItem(item, person.getColor(getContext()), Color.WHITE);
                        linkViews.get(slot).bindItem(quickLinkItem);
                    } else {
                        quickLinkItem = new QuickLinkItem(item, Color.WHITE, person.getColor(getContext()));
                        linkViews.get(slot).bindItem(quickLinkItem);
                    }
                } else {
                    linkViews.get(slot).clear();
                }
            }
        } else {
            // Without quick-link data, only the centre slot shows, holding the default link.
            for(QuickLinkView linkView : linkViews) {
                linkView.clear();
            }
            linkViews.get(2).bindItem(new QuickLinkItem(HomepageQuickLinks.getDefaultQuickLink(getContext()), person.getColor(getContext()), Color.WHITE));
        }

        // After rebinding, the last layout is applied again; before the first updateLayout there
        // is nothing to apply.
        if(offsets != null) {
            updateLayout(offsets.rowY, offsets.spread, offsets.span);
        }
    }

    private void positionLinks(float offset) {
        float estimatedVisualLinkTextWidth = HomePageLayout.getQuickLinkTextWidth(getContext()) + (getResources().getDimensionPixelSize(R.dimen.wp_quicklink_text_padding) * 2);

        // Compaction is allowed only when HomePageLayout permits it.
        QuickLinkLayout linkLayout = computeLayout(estimatedVisualLinkTextWidth, HomePageLayout.allowCompactQuickLinks());
        for (int i = 0; i < 5; i++) {
            linkViews.get(i).setSizes(linkLayout.getPositions()[i], offset, linkLayout.getItemWidth());
        }

        if (linkLayout.isCompact()) {
            // Compact layout moves the second and fourth links into a row below the others
            float centerOffset = Math.max( linkViews.get(0).getStartFrameHeight(), Math.max(linkViews.get(2).getStartFrameHeight(), linkViews.get(4).getStartFrameHeight()) ) + offset;
            linkViews.get(1).setSizes( linkLayout.getPositions()[1], centerOffset + HomePageLayout.getQuickLinkRowSpacing(getContext()), linkLayout.getItemWidth() );
            linkViews.get(3).setSizes( linkLayout.getPositions()[3], centerOffset + HomePageLayout.getQuickLinkRowSpacing(getContext()), linkLayout.getItemWidth() );
        }
    }

    public void setProgress(float progress) {
        for (QuickLinkView view : linkViews) {
            view.setProgress(progress);
        }
    }

    public void updateLayout(float rowY, float spread, float span) {
        // Stores the arguments first so populateLinks can repeat this call, then places the links
        // by label width and then along the arc.
        offsets = new QuickLinkOffsets(rowY, spread, span);

        positionLinks(rowY);
        layoutLinks(spread, span);

        // The height is the largest start-frame bottom among the links. The listener hears of it
        // only when it differs from the last value sent.
        float linkHeight = 0;
        for (QuickLinkView view : linkViews) {
            linkHeight = Math.max(view.getStartFrameBottom(), linkHeight);
        }

        if (lastHeight != linkHeight) {
            lastHeight = linkHeight;
            if (heightListener != null) {
                heightListener.onHeightChanged(linkHeight);
            }
        }
    }

    public void bindMenus(Context context, UserContext userContext, MenusLiveModel menusModel) {
        this.menusModel = menusModel;
        this.userContext = userContext;
        // Populates only once a person is set and the model holds quick-link data; otherwise
        // setSelectedPerson or a later size change fills the links.
        if(person != null && menusModel != null && menusModel.getQuickLinkMenus(context, userContext) != null && menusModel.getQuickLinkMenus(context, userContext).getValue() != null) {
            populateLinks(person, userContext);
        }
    }

    public void animateVisibility(boolean show) {
        // Does nothing while there is no model or its loading failed, leaving the visibility
        // unchanged.
        if(menusModel == null || menusModel.getLoadingStatus() == LiveModel.LoadingStatus.FAILURE){
            return;
        }
        // A running animation is stopped with its listener detached, and the stored fade-out end
        // is then called directly. An interrupted fade-out therefore still leaves the view
        // invisible before the checks below.
        if (getAnimation() != null && !getAnimation().hasEnded()) {
            getAnimation().setAnimationListener(null);
            getAnimation().cancel();
            if (animationListener != null) {
                animationListener.onAnimationEnd(getAnimation());
            }
        }

        animationListener = null;

        AlphaAnimation fadeAnim;

        // Acts only on a real change; a request for the state the view is already in returns
        // without animating. The view becomes visible before the 300 ms fade-in starts, while a
        // fade-out hides it only in its end callback.
        if (show && getVisibility() != VISIBLE) {
            fadeAnim = new AlphaAnimation(0, 1);
            fadeAnim.setDuration(300);
            this.setVisibility(View.VISIBLE);
        } else if (!show && getVisibility() != INVISIBLE) {
            fadeAnim = new AlphaAnimation(1, 0);
            fadeAnim.setDuration(300);

            fadeAnim.setAnimationListener(animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        else {
            return;
        }
        startAnimation(fadeAnim);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Rebuilds only when the width or height changed, not when the view merely moved.
        if (Math.abs(left - right) != Math.abs(oldLeft - oldRight) || Math.abs(bottom - top) != Math.abs(oldBottom - oldTop)) {
            if(menusModel != null && person != null && userContext != null && menusModel.getQuickLinkMenus(getContext(), userContext) != null && menusModel.getQuickLinkMenus(getContext(), userContext).getValue() != null) {
                populateLinks(person, userContext);
            }
        }
    }

    public void setQuickLinksListener(QuickLinkHeightListener heightListener) {
        this.heightListener = heightListener;
        // The same object also serves as each link's feature-selection listener.
        for (QuickLinkView linkView : linkViews) {
            linkView.setFeatureSelectionListener(this.heightListener);
        }
    }

    public void setSelectedPerson(IPEPerson person) {
        IApplicationComponentAPI appApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        // Ignores the person while the application API reports a user who is not fully
        // authenticated. If that API is unavailable, the person is accepted.
        if (appApi != null && !appApi.isFullyAuthenticated()) {
            return;
        }

        this.person = person;
        if(menusModel != null) {
            populateLinks(person, userContext);
        }
    }
}
