/*
 * Collects typed references to every named child of the place panel layout, whose root is a
 * MotionLayout. inflate inflates the layout and hands its root to bind. bind looks up each id in a
 * fixed order and stops at the first view that is missing, naming that id in the exception. Three
 * children are included sub-layouts: bind finds their roots here and then passes them to their own
 * binding classes' bind, so those nested bindings check their own children too. bind returns a
 * holder only when every lookup succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import edu.miami.uhealth.R;
import androidx.viewbinding.ViewBindings;

public final class PlacePanelBinding {
    /**
     * The arguments are stored in the order they are given. bind passes the same MotionLayout as
     * both rootView and motionLayout, so those two fields hold one object when the holder is built
     * through bind.
     */
    public PlacePanelBinding(
            MotionLayout rootView,
            TextView aboutText,
            RecyclerView actionLinksList,
            FrameLayout actionLinksListContainer,
            AdditionalMediaBinding additionalMedia,
            TravelItemBinding distanceView,
            Guideline endGuideline,
            Guideline headerEndGuideline,
            ImageView headerImage,
            Guideline headerStartGuideline,
            TextView hoursExceptionDisclaimer,
            RecyclerView hoursList,
            FrameLayout hoursListContainer,
            TextView hoursSubHeader,
            Button indoorMapButton,
            TextView locationLine1,
            TextView locationLine2,
            TextView locationLine3,
            MotionLayout motionLayout,
            Button navigateButton,
            OpenIndicatorBinding openIndicator,
            Barrier summaryBarrier,
            View placeNameDivider,
            TextView placeNameText,
            ConstraintLayout anchorView,
            LinearLayout contentContainer,
            ConstraintLayout contentHeader,
            ConstraintLayout contentLayout,
            ImageView pullTab,
            NestedScrollView scrollView,
            Guideline startGuideline) {
        this.rootView = rootView;
        this.aboutText = aboutText;
        this.actionLinksList = actionLinksList;
        this.actionLinksListContainer = actionLinksListContainer;
        this.additionalMedia = additionalMedia;
        this.distanceView = distanceView;
        this.endGuideline = endGuideline;
        this.headerEndGuideline = headerEndGuideline;
        this.headerImage = headerImage;
        this.headerStartGuideline = headerStartGuideline;
        this.hoursExceptionDisclaimer = hoursExceptionDisclaimer;
        this.hoursList = hoursList;
        this.hoursListContainer = hoursListContainer;
        this.hoursSubHeader = hoursSubHeader;
        this.indoorMapButton = indoorMapButton;
        this.locationLine1 = locationLine1;
        this.locationLine2 = locationLine2;
        this.locationLine3 = locationLine3;
        this.motionLayout = motionLayout;
        this.navigateButton = navigateButton;
        this.openIndicator = openIndicator;
        this.summaryBarrier = summaryBarrier;
        this.placeNameDivider = placeNameDivider;
        this.placeNameText = placeNameText;
        this.anchorView = anchorView;
        this.contentContainer = contentContainer;
        this.contentHeader = contentHeader;
        this.contentLayout = contentLayout;
        this.pullTab = pullTab;
        this.scrollView = scrollView;
        this.startGuideline = startGuideline;
    }

    @NonNull
    public MotionLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlacePanelBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params only. The view is attached below by addView, and only
        // when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_place_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlacePanelBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup assigns id before searching, so breaking out leaves id set to the child
        // that is missing. The code after the block resolves that id to a resource name for the
        // message.
        missingId: {
            id = R.id.aboutText;
            TextView aboutText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (aboutText == null) {
                break missingId;
            }

            id = R.id.actionLinksList;
            RecyclerView actionLinksList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (actionLinksList == null) {
                break missingId;
            }

            id = R.id.actionLinksListContainer;
            FrameLayout actionLinksListContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (actionLinksListContainer == null) {
                break missingId;
            }

            // This id marks the root of an included sub-layout. The root is found here, and its
            // children are then bound by AdditionalMediaBinding.bind on the next step.
            id = R.id.additionalMediaLayout;
            View additionalMediaLayout = ViewBindings.findChildViewById(rootView, id);
            if (additionalMediaLayout == null) {
                break missingId;
            }
            // The nested bind only runs after its root has been found. Any failure it raises comes
            // from its own code, not from the missingId block.
            AdditionalMediaBinding additionalMedia = AdditionalMediaBinding.bind(additionalMediaLayout);

            id = R.id.distanceView;
            View distanceView = ViewBindings.findChildViewById(rootView, id);
            if (distanceView == null) {
                break missingId;
            }
            // The sub-layout found under distanceView is bound as a TravelItemBinding. This nested
            // binding, not the raw view, is what gets stored in the distanceView field.
            TravelItemBinding distanceViewBinding = TravelItemBinding.bind(distanceView);

            // A Guideline is itself a View, so it is looked up and null-checked like any other
            // child.
            id = R.id.endGuideline;
            Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
                break missingId;
            }

            id = R.id.headerEndGuideline;
            Guideline headerEndGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (headerEndGuideline == null) {
                break missingId;
            }

            id = R.id.headerImage;
            ImageView headerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (headerImage == null) {
                break missingId;
            }

            id = R.id.headerStartGuideline;
            Guideline headerStartGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (headerStartGuideline == null) {
                break missingId;
            }

            id = R.id.hoursExceptionDisclaimer;
            TextView hoursExceptionDisclaimer = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (hoursExceptionDisclaimer == null) {
                break missingId;
            }

            id = R.id.hoursList;
            RecyclerView hoursList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (hoursList == null) {
                break missingId;
            }

            id = R.id.hoursListContainer;
            FrameLayout hoursListContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (hoursListContainer == null) {
                break missingId;
            }

            id = R.id.hoursSubHeader;
            TextView hoursSubHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (hoursSubHeader == null) {
                break missingId;
            }

            id = R.id.indoorMapButton;
            Button indoorMapButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (indoorMapButton == null) {
                break missingId;
            }

            id = R.id.locationLine1;
            TextView locationLine1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (locationLine1 == null) {
                break missingId;
            }

            id = R.id.locationLine2;
            TextView locationLine2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (locationLine2 == null) {
                break missingId;
            }

            id = R.id.locationLine3;
            TextView locationLine3 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (locationLine3 == null) {
                break missingId;
            }

            // This is the root itself, not a lookup, so it can never break the block. If the root
            // is not a MotionLayout, this cast throws ClassCastException, even though the earlier
            // lookups have already passed.
            MotionLayout motionLayout = (MotionLayout) rootView;

            id = R.id.navigateButton;
            Button navigateButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (navigateButton == null) {
                break missingId;
            }

            id = R.id.openIndicator;
            View openIndicator = ViewBindings.findChildViewById(rootView, id);
            if (openIndicator == null) {
                break missingId;
            }
            // As with the other included layouts, bind is called on the found root, and the
            // resulting OpenIndicatorBinding is what the holder keeps.
            OpenIndicatorBinding openIndicatorBinding = OpenIndicatorBinding.bind(openIndicator);

            // The resource id and the field name differ: the view with this id is stored in
            // summaryBarrier.
            id = R.id.placeDetailSummaryBarrier;
            Barrier summaryBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (summaryBarrier == null) {
                break missingId;
            }

            id = R.id.placeNameDivider;
            // The divider is kept as a plain View with no cast, so any view type with this id is
            // accepted.
            View placeNameDivider = ViewBindings.findChildViewById(rootView, id);
            if (placeNameDivider == null) {
                break missingId;
            }

            id = R.id.placeNameText;
            TextView placeNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (placeNameText == null) {
                break missingId;
            }

            // The ids with the placePanel prefix are stored under shorter field names: anchorView,
            // contentContainer, contentHeader, contentLayout, pullTab and scrollView.
            id = R.id.placePanelAnchorView;
            ConstraintLayout anchorView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (anchorView == null) {
                break missingId;
            }

            id = R.id.placePanelContentContainer;
            LinearLayout contentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.placePanelContentHeader;
            ConstraintLayout contentHeader = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentHeader == null) {
                break missingId;
            }

            id = R.id.placePanelContentLayout;
            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.placePanelPullTab;
            ImageView pullTab = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (pullTab == null) {
                break missingId;
            }

            id = R.id.placePanelScrollView;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.startGuideline;
            Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }

            // The arguments are positional and must follow the constructor's parameter order
            // exactly. motionLayout appears twice, once as the root and once for the motionLayout
            // field.
            return new PlacePanelBinding(motionLayout, aboutText, actionLinksList, actionLinksListContainer, additionalMedia, distanceViewBinding, endGuideline, headerEndGuideline, headerImage, headerStartGuideline, hoursExceptionDisclaimer, hoursList, hoursListContainer, hoursSubHeader, indoorMapButton, locationLine1, locationLine2, locationLine3, motionLayout, navigateButton, openIndicatorBinding, summaryBarrier, placeNameDivider, placeNameText, anchorView, contentContainer, contentHeader, contentLayout, pullTab, scrollView, startGuideline);
        }
        // Reached only through a break. id names the first child in the order above that was not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public final TextView aboutText;

    @NonNull
    public final RecyclerView actionLinksList;

    @NonNull
    public final FrameLayout actionLinksListContainer;

    /**
     * Holds the nested binding for the included media layout, not a View, so that layout's
     * children are reached through this field.
     */
    @NonNull
    public final AdditionalMediaBinding additionalMedia;

    /**
     * Despite its name, this field is a TravelItemBinding wrapping the included distance layout,
     * not a View.
     */
    @NonNull
    public final TravelItemBinding distanceView;

    @NonNull
    public final Guideline endGuideline;

    @NonNull
    public final Guideline headerEndGuideline;

    @NonNull
    public final ImageView headerImage;

    @NonNull
    public final Guideline headerStartGuideline;

    @NonNull
    public final TextView hoursExceptionDisclaimer;

    @NonNull
    public final RecyclerView hoursList;

    @NonNull
    public final FrameLayout hoursListContainer;

    @NonNull
    public final TextView hoursSubHeader;

    @NonNull
    public final Button indoorMapButton;

    @NonNull
    public final TextView locationLine1;

    @NonNull
    public final TextView locationLine2;

    @NonNull
    public final TextView locationLine3;

    /**
     * When the holder is built through bind, this is the same instance as rootView.
     */
    @NonNull
    public final MotionLayout motionLayout;

    @NonNull
    public final Button navigateButton;

    /**
     * The nested binding for the open-indicator layout. Its own fields give access to that
     * layout's children.
     */
    @NonNull
    public final OpenIndicatorBinding openIndicator;

    @NonNull
    public final Barrier summaryBarrier;

    @NonNull
    public final View placeNameDivider;

    @NonNull
    public final TextView placeNameText;

    @NonNull
    public final ConstraintLayout anchorView;

    @NonNull
    public final LinearLayout contentContainer;

    @NonNull
    public final ConstraintLayout contentHeader;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView pullTab;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final Guideline startGuideline;

    /**
     * Returned by getRoot. When built through bind, this is the same object as motionLayout.
     */
    @NonNull
    public final MotionLayout rootView;
}
