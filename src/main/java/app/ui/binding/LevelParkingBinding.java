/*
 * Binds a parking level screen into one holder of final fields. It covers an included app bar, a
 * level selector, a pager with a tab strip, previous and next controls, a loading overlay, and
 * save and clear buttons. Two inflate overloads build the tree and pass its root to bind. bind
 * looks up each child by id in a fixed order and wraps the app bar view in an AppBarBinding. A
 * missing id stops binding with a NullPointerException naming the first one not found.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.prinelio.client.ui.parking.level.selector.ParkingLevelSelector;

import edu.miami.uhealth.R;

public final class LevelParkingBinding {
    public final ConstraintLayout rootLayout;

    /**
     * Holds the AppBarBinding made from the view with this id, not the view itself.
     */
    public final AppBarBinding appBar;

    public final Button clearParkingButton;

    public final ParkingLevelSelector levelSelector;

    public final FloatingActionButton levelsButton;

    public final ViewPager levelsPager;

    public final ImageView nextLevelButton;

    public final TabLayout parkingLevelsTab;

    public final ProgressBar parkingLoadingIcon;

    public final FrameLayout parkingLoadingOverlay;

    public final ImageView previousLevelButton;

    public final Button saveParkingButton;

    public final FrameLayout saveParkingButtonContainer;

    /**
     * Stores the references without checks; bind is the path that guarantees they are non-null.
     * Several parameters share a type, such as the two Buttons and the two ImageViews, so an
     * argument swapped in bind would still compile.
     */
    public LevelParkingBinding(ConstraintLayout rootLayout, AppBarBinding appBar,
        Button clearParkingButton, ParkingLevelSelector levelSelector,
        FloatingActionButton levelsButton, ViewPager levelsPager,
        ImageView nextLevelButton, TabLayout parkingLevelsTab,
        ProgressBar parkingLoadingIcon, FrameLayout parkingLoadingOverlay,
        ImageView previousLevelButton, Button saveParkingButton,
        FrameLayout saveParkingButtonContainer) {
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.clearParkingButton = clearParkingButton;
        this.levelSelector = levelSelector;
        this.levelsButton = levelsButton;
        this.levelsPager = levelsPager;
        this.nextLevelButton = nextLevelButton;
        this.parkingLevelsTab = parkingLevelsTab;
        this.parkingLoadingIcon = parkingLoadingIcon;
        this.parkingLoadingOverlay = parkingLoadingOverlay;
        this.previousLevelButton = previousLevelButton;
        this.saveParkingButton = saveParkingButton;
        this.saveParkingButtonContainer = saveParkingButtonContainer;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * There is no parent and no attaching, so the inflater has no parent from which to build the
     * root's layout params.
     */
    public static LevelParkingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LevelParkingBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Inflation is always detached, so rootView is the screen's own root; root only shapes its
        // layout params. When attachToRoot is true, root must be non-null or addView throws.
        View rootView = inflater.inflate(R.layout.activity_level_parking, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public static LevelParkingBinding bind(View rootView) {
        // id holds the view being looked up so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.appBar;
            View appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }
            // AppBarBinding.bind runs only after the null check. An exception from it leaves this
            // method before clearParkingButton and the later ids are searched.
            AppBarBinding binding_appBar = AppBarBinding.bind(appBar);

            id = R.id.clearParkingButton;
            Button clearParkingButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (clearParkingButton == null) {
                break missingId;
            }

            id = R.id.levelSelector;
            // The cast requires the view with this id to be a ParkingLevelSelector. Another type
            // gives a ClassCastException rather than the missing-view message.
            ParkingLevelSelector levelSelector = (ParkingLevelSelector) ViewBindings.findChildViewById(rootView, id);
            if (levelSelector == null) {
                break missingId;
            }

            id = R.id.levelsButton;
            FloatingActionButton levelsButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (levelsButton == null) {
                break missingId;
            }

            id = R.id.levelsPager;
            ViewPager levelsPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (levelsPager == null) {
                break missingId;
            }

            id = R.id.nextLevelButton;
            ImageView nextLevelButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (nextLevelButton == null) {
                break missingId;
            }

            id = R.id.parkingLevelsTab;
            TabLayout parkingLevelsTab = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (parkingLevelsTab == null) {
                break missingId;
            }

            id = R.id.parkingLoadingIcon;
            ProgressBar parkingLoadingIcon = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (parkingLoadingIcon == null) {
                break missingId;
            }

            id = R.id.parkingLoadingOverlay;
            FrameLayout parkingLoadingOverlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (parkingLoadingOverlay == null) {
                break missingId;
            }

            id = R.id.previousLevelButton;
            ImageView previousLevelButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (previousLevelButton == null) {
                break missingId;
            }

            id = R.id.saveParkingButton;
            Button saveParkingButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (saveParkingButton == null) {
                break missingId;
            }

            id = R.id.saveParkingButtonContainer;
            FrameLayout saveParkingButtonContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (saveParkingButtonContainer == null) {
                break missingId;
            }

            // The layout root must be a ConstraintLayout or this cast throws. The app bar is
            // passed as its binding, not as a raw view.
            return new LevelParkingBinding((ConstraintLayout) rootView, binding_appBar,
                clearParkingButton, levelSelector, levelsButton, levelsPager, nextLevelButton,
                parkingLevelsTab, parkingLoadingIcon, parkingLoadingOverlay, previousLevelButton,
                saveParkingButton, saveParkingButtonContainer);
        }
        // This is reached only through a break. For example, with every view present except
        // saveParkingButtonContainer, id is R.id.saveParkingButtonContainer and the message names
        // it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
