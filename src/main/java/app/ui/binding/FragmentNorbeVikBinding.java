/*
 * Binds a large screen layout into one holder of final fields. Among its views are a map detail
 * panel, a media viewer, direction and loading overlays, a pager with a tab indicator, and several
 * buttons. inflate creates the tree and calls bind, which looks up each child by id in a fixed
 * order and casts it to its declared type. Two of the ids belong to included layouts, and bind
 * wraps those in their own binding classes. The first lookup that returns null stops binding with
 * a NullPointerException naming that id. The later views are never searched, and no partial holder
 * is returned.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import edu.miami.uhealth.R;

public final class FragmentNorbeVikBinding {
    /**
     * The layout root, the same object that getRoot returns.
     */
    public final ConstraintLayout rootLayout;

    public final ConstraintLayout detailPanelPeekSection;

    /**
     * This is not looked up by id: bind sets it to the root view itself, so it always refers to
     * the same object as rootLayout.
     */
    public final ConstraintLayout rootContainer;

    public final LinearLayout mapNavigationDetail;

    public final CoordinatorLayout mapNavigationDetailContainer;

    public final ImageView mediaCloseButton;

    public final PhotoView mediaImage;

    public final LinearLayout mediaView;

    public final MotionLayout motionLayoutOverlay;

    public final ImageButton myLocationButton;

    public final ImageView navDirectionIcon;

    public final LinearLayout navDirectionLayout;

    public final TextView navDirectionText;

    /**
     * navPanelDivider and navigationDimOverlay are held as plain Views. bind takes whatever view
     * carries each id without a cast, so any view type satisfies them.
     */
    public final View navPanelDivider;

    public final View navigationDimOverlay;

    public final ProgressBar navigationLoadingIcon;

    public final LinearLayout navigationLoadingOverlay;

    /**
     * Holds the PcapFabBinding built from the view with this id, not the view itself.
     */
    public final PcapFabBinding pcapButton;

    public final ImageView proceedNearestEntranceImage;

    public final ViewPager2 selfGuidedPager;

    public final TabLayout selfGuidedPagerIndicator;

    public final LinearLayout selfGuidedPagerLayout;

    /**
     * Holds the SelfGuidedDescriptionBinding built from the view with this id, not the view
     * itself.
     */
    public final SelfGuidedDescriptionBinding selfGuidedView;

    public final ImageView sheetSlider;

    public final Button stopButton;

    /**
     * A Guideline is looked up and required like the other views, so removing it from the layout
     * breaks binding too.
     */
    public final Guideline topGuideline;

    public final MaterialButton voiceButton;

    /**
     * Stores the references as given, without checks; bind is the path that ensures none of them
     * is null. Many parameters share a type, so a swapped argument in the bind call still
     * compiles, and the parameter order must match that call exactly.
     */
    public FragmentNorbeVikBinding(ConstraintLayout rootLayout,
        ConstraintLayout detailPanelPeekSection, ConstraintLayout rootContainer,
        LinearLayout mapNavigationDetail, CoordinatorLayout mapNavigationDetailContainer,
        ImageView mediaCloseButton, PhotoView mediaImage, LinearLayout mediaView,
        MotionLayout motionLayoutOverlay, ImageButton myLocationButton,
        ImageView navDirectionIcon, LinearLayout navDirectionLayout, TextView navDirectionText,
        View navPanelDivider, View navigationDimOverlay, ProgressBar navigationLoadingIcon,
        LinearLayout navigationLoadingOverlay, PcapFabBinding pcapButton,
        ImageView proceedNearestEntranceImage, ViewPager2 selfGuidedPager,
        TabLayout selfGuidedPagerIndicator, LinearLayout selfGuidedPagerLayout,
        SelfGuidedDescriptionBinding selfGuidedView, ImageView sheetSlider, Button stopButton,
        Guideline topGuideline, MaterialButton voiceButton) {
        this.rootLayout = rootLayout;
        this.detailPanelPeekSection = detailPanelPeekSection;
        this.rootContainer = rootContainer;
        this.mapNavigationDetail = mapNavigationDetail;
        this.mapNavigationDetailContainer = mapNavigationDetailContainer;
        this.mediaCloseButton = mediaCloseButton;
        this.mediaImage = mediaImage;
        this.mediaView = mediaView;
        this.motionLayoutOverlay = motionLayoutOverlay;
        this.myLocationButton = myLocationButton;
        this.navDirectionIcon = navDirectionIcon;
        this.navDirectionLayout = navDirectionLayout;
        this.navDirectionText = navDirectionText;
        this.navPanelDivider = navPanelDivider;
        this.navigationDimOverlay = navigationDimOverlay;
        this.navigationLoadingIcon = navigationLoadingIcon;
        this.navigationLoadingOverlay = navigationLoadingOverlay;
        this.pcapButton = pcapButton;
        this.proceedNearestEntranceImage = proceedNearestEntranceImage;
        this.selfGuidedPager = selfGuidedPager;
        this.selfGuidedPagerIndicator = selfGuidedPagerIndicator;
        this.selfGuidedPagerLayout = selfGuidedPagerLayout;
        this.selfGuidedView = selfGuidedView;
        this.sheetSlider = sheetSlider;
        this.stopButton = stopButton;
        this.topGuideline = topGuideline;
        this.voiceButton = voiceButton;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static FragmentNorbeVikBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // Inflation is always detached, so the inflater returns the screen root rather than the
        // parent. The parent only shapes the root's layout params, and attaching is done by
        // addView below. attachToParent true with a null parent throws there.
        View root = inflater.inflate(R.layout.fragment_indoor_nav, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentNorbeVikBinding bind(View rootView) {
        // id holds the view being looked up so a missing one can be named in the exception.
        int id;
        missingId: {
            // This is the first lookup in the fixed order. If several ids are missing, the one
            // checked earliest here is the one reported.
            id = R.id.detailPanelPeekSection;
            ConstraintLayout detailPanelPeekSection = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (detailPanelPeekSection == null) {
                break missingId;
            }

            // There is no lookup and no null check here, because the root view itself is used. A
            // root that is not a ConstraintLayout throws ClassCastException at this point, before
            // any later id is searched.
            ConstraintLayout rootContainer = (ConstraintLayout) rootView;

            id = R.id.mapNavigationDetail;
            LinearLayout mapNavigationDetail = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mapNavigationDetail == null) {
                break missingId;
            }

            id = R.id.mapNavigationDetailContainer;
            CoordinatorLayout mapNavigationDetailContainer = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
            if (mapNavigationDetailContainer == null) {
                break missingId;
            }

            id = R.id.mediaCloseButton;
            ImageView mediaCloseButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mediaCloseButton == null) {
                break missingId;
            }

            id = R.id.mediaImage;
            PhotoView mediaImage = (PhotoView) ViewBindings.findChildViewById(rootView, id);
            if (mediaImage == null) {
                break missingId;
            }

            id = R.id.mediaView;
            LinearLayout mediaView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mediaView == null) {
                break missingId;
            }

            id = R.id.motionLayoutOverlay;
            MotionLayout motionLayoutOverlay = (MotionLayout) ViewBindings.findChildViewById(rootView, id);
            if (motionLayoutOverlay == null) {
                break missingId;
            }

            id = R.id.myLocationButton;
            ImageButton myLocationButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (myLocationButton == null) {
                break missingId;
            }

            id = R.id.navDirectionIcon;
            ImageView navDirectionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (navDirectionIcon == null) {
                break missingId;
            }

            id = R.id.navDirectionLayout;
            LinearLayout navDirectionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (navDirectionLayout == null) {
                break missingId;
            }

            id = R.id.navDirectionText;
            TextView navDirectionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (navDirectionText == null) {
                break missingId;
            }

            id = R.id.navPanelDivider;
            // There is no cast on this result, so only presence is checked. navigationDimOverlay
            // below is handled the same way.
            View navPanelDivider = ViewBindings.findChildViewById(rootView, id);
            if (navPanelDivider == null) {
                break missingId;
            }

            id = R.id.navigationDimOverlay;
            View navigationDimOverlay = ViewBindings.findChildViewById(rootView, id);
            if (navigationDimOverlay == null) {
                break missingId;
            }

            id = R.id.navigationLoadingIcon;
            ProgressBar navigationLoadingIcon = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (navigationLoadingIcon == null) {
                break missingId;
            }

            id = R.id.navigationLoadingOverlay;
            LinearLayout navigationLoadingOverlay = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (navigationLoadingOverlay == null) {
                break missingId;
            }

            id = R.id.pcapButton;
            View pcapButton = ViewBindings.findChildViewById(rootView, id);
            if (pcapButton == null) {
                break missingId;
            }
            // PcapFabBinding.bind runs only after the null check, so it never receives null. If it
            // throws, the exception ends this method before the remaining ids are searched.
            PcapFabBinding binding_pcapButton = PcapFabBinding.bind(pcapButton);

            id = R.id.proceedNearestEntranceImage;
            ImageView proceedNearestEntranceImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (proceedNearestEntranceImage == null) {
                break missingId;
            }

            id = R.id.selfGuidedPager;
            ViewPager2 selfGuidedPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (selfGuidedPager == null) {
                break missingId;
            }

            id = R.id.selfGuidedPagerIndicator;
            TabLayout selfGuidedPagerIndicator = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (selfGuidedPagerIndicator == null) {
                break missingId;
            }

            id = R.id.selfGuidedPagerLayout;
            LinearLayout selfGuidedPagerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (selfGuidedPagerLayout == null) {
                break missingId;
            }

            id = R.id.selfGuidedView;
            View selfGuidedView = ViewBindings.findChildViewById(rootView, id);
            if (selfGuidedView == null) {
                break missingId;
            }
            // The same nested pattern as pcapButton applies: the found view is handed to
            // SelfGuidedDescriptionBinding.bind, and only the resulting binding is stored.
            SelfGuidedDescriptionBinding binding_selfGuidedView = SelfGuidedDescriptionBinding.bind(selfGuidedView);

            id = R.id.sheetSlider;
            ImageView sheetSlider = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (sheetSlider == null) {
                break missingId;
            }

            id = R.id.stopButton;
            Button stopButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (stopButton == null) {
                break missingId;
            }

            id = R.id.topGuideline;
            // The cast requires this id to belong to a Guideline. A different view type under the
            // same id gives a ClassCastException, not the missing-view exception.
            Guideline topGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (topGuideline == null) {
                break missingId;
            }

            id = R.id.voiceButton;
            MaterialButton voiceButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (voiceButton == null) {
                break missingId;
            }

            // rootView is passed twice, first cast for rootLayout and then as rootContainer. The
            // two nested bindings are passed in place of their raw views.
            return new FragmentNorbeVikBinding((ConstraintLayout) rootView, detailPanelPeekSection,
                rootContainer, mapNavigationDetail, mapNavigationDetailContainer, mediaCloseButton,
                mediaImage, mediaView, motionLayoutOverlay, myLocationButton, navDirectionIcon,
                navDirectionLayout, navDirectionText, navPanelDivider, navigationDimOverlay,
                navigationLoadingIcon, navigationLoadingOverlay, binding_pcapButton,
                proceedNearestEntranceImage, selfGuidedPager, selfGuidedPagerIndicator,
                selfGuidedPagerLayout, binding_selfGuidedView, sheetSlider, stopButton, topGuideline,
                voiceButton);
        }
        // This is reached only by a break, with id left at the failed lookup. For example, if
        // every view up to stopButton exists but topGuideline does not, id is R.id.topGuideline
        // and the message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
