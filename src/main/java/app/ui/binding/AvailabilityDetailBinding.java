/*
 * Holds direct references to the views of the R.layout.activity_availability_detail layout, so
 * callers skip repeated lookups. inflate builds the view tree, optionally attaches it to a parent,
 * and passes it to bind. bind resolves each child id in a fixed order and either returns a fully
 * populated instance or throws on the first id it cannot find. The provider calendar section is
 * stored as a nested AppointmentCalendarBinding built from its container, not as a plain view. All
 * fields are final and set once in the constructor, so an instance never changes which views it
 * points to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinelio.client.ui.widget.toolbar.BasicToolbar;

import edu.miami.uhealth.R;

/**
 * The class is final with final fields and no setters, so the references it exposes stay tied to
 * the tree that bind was given. Callers read the fields directly; the root is also reachable
 * through getRoot.
 */
public final class AvailabilityDetailBinding {
    /**
     * This is the view passed to bind, cast to ConstraintLayout. If the inflated layout's top
     * element is some other type, bind fails with ClassCastException rather than the missing-view
     * exception.
     */
    public final ConstraintLayout root;

    public final ImageView currentWaitTimeIcon;

    public final TextView currentWaitTimeLabelText;

    public final TextView currentWaitTimeMinLabelText;

    public final TextView currentWaitTimeText;

    public final ImageView descriptionMoreIcon;

    public final BasicToolbar detailToolbar;

    public final ScrollView erAboutUsContainer;

    public final TextView erAboutUsDescriptionText;

    public final View erAboutUsDivider;

    public final TextView erAboutUsHeaderText;

    public final Button erGetDirectionsButton;

    public final FrameLayout getDirectionsButton;

    public final FrameLayout indoorMapButton;

    public final TextView indoorMaprText;

    public final FrameLayout loadingOverlay;

    public final TextView makeAppointmentText;

    public final TextView noAvailableProvidersText;

    public final FrameLayout phoneCallButton;

    public final TextView phoneNumberText;

    public final TextView providerAddressText;

    /**
     * This field is a nested binding rather than a view. bind finds the calendar container by id
     * and hands it to AppointmentCalendarBinding.bind, so the calendar's inner views are reached
     * through that object's own fields.
     */
    public final AppointmentCalendarBinding providerAppointmentCalendarLayout;

    public final ViewPager providerCapabilitiesPager;

    public final TabLayout providerCapabilitiesTab;

    public final FrameLayout providerDescriptionContainer;

    public final View providerDescriptionDivider;

    public final TextView providerDescriptionText;

    public final View providerHeaderDivider;

    public final TextView providerTitle;

    public final View providerTypeIndicator;

    public final TextView providerTypeText;

    public final RecyclerView providersList;

    public final TextView urgentCareHoursLabelText;

    public final TextView urgentCareHoursText;

    public final View waitTimeDivider1;

    public final View waitTimeDivider2;

    /**
     * Stores each argument as given, with no null or type checks. Only bind guarantees that the
     * references are non-null and come from one view tree, so code that calls this constructor
     * directly carries that duty itself.
     */
    public AvailabilityDetailBinding(ConstraintLayout root, ImageView currentWaitTimeIcon, TextView currentWaitTimeLabelText,
        TextView currentWaitTimeMinLabelText, TextView currentWaitTimeText, ImageView descriptionMoreIcon, BasicToolbar detailToolbar,
        ScrollView erAboutUsContainer, TextView erAboutUsDescriptionText, View erAboutUsDivider, TextView erAboutUsHeaderText, Button erGetDirectionsButton,
        FrameLayout getDirectionsButton, FrameLayout indoorMapButton, TextView indoorMaprText, FrameLayout
        loadingOverlay, TextView makeAppointmentText, TextView noAvailableProvidersText, FrameLayout phoneCallButton, TextView
        phoneNumberText, TextView providerAddressText, AppointmentCalendarBinding providerAppointmentCalendarLayout,
        ViewPager providerCapabilitiesPager, TabLayout providerCapabilitiesTab, FrameLayout providerDescriptionContainer, View providerDescriptionDivider, TextView
        providerDescriptionText, View providerHeaderDivider, TextView providerTitle, View providerTypeIndicator, TextView providerTypeText, RecyclerView
        providersList, TextView urgentCareHoursLabelText, TextView urgentCareHoursText, View waitTimeDivider1, View waitTimeDivider2) {
        this.root = root;
        this.currentWaitTimeIcon = currentWaitTimeIcon;
        this.currentWaitTimeLabelText = currentWaitTimeLabelText;
        this.currentWaitTimeMinLabelText = currentWaitTimeMinLabelText;
        this.currentWaitTimeText = currentWaitTimeText;
        this.descriptionMoreIcon = descriptionMoreIcon;
        this.detailToolbar = detailToolbar;
        this.erAboutUsContainer = erAboutUsContainer;
        this.erAboutUsDescriptionText = erAboutUsDescriptionText;
        this.erAboutUsDivider = erAboutUsDivider;
        this.erAboutUsHeaderText = erAboutUsHeaderText;
        this.erGetDirectionsButton = erGetDirectionsButton;
        this.getDirectionsButton = getDirectionsButton;
        this.indoorMapButton = indoorMapButton;
        this.indoorMaprText = indoorMaprText;
        this.loadingOverlay = loadingOverlay;
        this.makeAppointmentText = makeAppointmentText;
        this.noAvailableProvidersText = noAvailableProvidersText;
        this.phoneCallButton = phoneCallButton;
        this.phoneNumberText = phoneNumberText;
        this.providerAddressText = providerAddressText;
        this.providerAppointmentCalendarLayout = providerAppointmentCalendarLayout;
        this.providerCapabilitiesPager = providerCapabilitiesPager;
        this.providerCapabilitiesTab = providerCapabilitiesTab;
        this.providerDescriptionContainer = providerDescriptionContainer;
        this.providerDescriptionDivider = providerDescriptionDivider;
        this.providerDescriptionText = providerDescriptionText;
        this.providerHeaderDivider = providerHeaderDivider;
        this.providerTitle = providerTitle;
        this.providerTypeIndicator = providerTypeIndicator;
        this.providerTypeText = providerTypeText;
        this.providersList = providersList;
        this.urgentCareHoursLabelText = urgentCareHoursLabelText;
        this.urgentCareHoursText = urgentCareHoursText;
        this.waitTimeDivider1 = waitTimeDivider1;
        this.waitTimeDivider2 = waitTimeDivider2;
    }

    // Looks up every required child view; the first missing one is reported by its resource name.
    public static AvailabilityDetailBinding bind(View view) {
        // Holds the id of the most recent lookup. When a lookup fails, the code breaks out of the
        // block with this still set, so the error message names exactly the view that was missing.
        int id;
        // The labeled block works as a forward jump. Any break lands after its closing brace at
        // the throw, and the return inside the last check is the only success path.
        missingId: {
            // Lookups run in this fixed order and stop at the first miss. If several views are
            // absent, only the earliest in this sequence is reported, so reordering these steps
            // changes which name appears in the exception.
            id = R.id.currentWaitTimeIcon;
            // The cast happens before the null check. A view that exists under this id but has a
            // different class fails with ClassCastException instead of the missing-view message;
            // null itself casts without error.
            ImageView currentWaitTimeIcon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (currentWaitTimeIcon == null) {
                break missingId;
            }
            id = R.id.currentWaitTimeLabelText;
            TextView currentWaitTimeLabelText = (TextView) ViewBindings.findChildViewById(view, id);
            if (currentWaitTimeLabelText == null) {
                break missingId;
            }
            id = R.id.currentWaitTimeMinLabelText;
            TextView currentWaitTimeMinLabelText = (TextView) ViewBindings.findChildViewById(view, id);
            if (currentWaitTimeMinLabelText == null) {
                break missingId;
            }
            id = R.id.currentWaitTimeText;
            TextView currentWaitTimeText = (TextView) ViewBindings.findChildViewById(view, id);
            if (currentWaitTimeText == null) {
                break missingId;
            }
            id = R.id.descriptionMoreIcon;
            ImageView descriptionMoreIcon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (descriptionMoreIcon == null) {
                break missingId;
            }
            id = R.id.detailToolbar;
            BasicToolbar detailToolbar = (BasicToolbar) ViewBindings.findChildViewById(view, id);
            if (detailToolbar == null) {
                break missingId;
            }
            id = R.id.erAboutUsContainer;
            ScrollView erAboutUsContainer = (ScrollView) ViewBindings.findChildViewById(view, id);
            if (erAboutUsContainer == null) {
                break missingId;
            }
            id = R.id.erAboutUsDescriptionText;
            TextView erAboutUsDescriptionText = (TextView) ViewBindings.findChildViewById(view, id);
            if (erAboutUsDescriptionText == null) {
                break missingId;
            }
            id = R.id.erAboutUsDivider;
            // Dividers are taken as plain View, so any widget type under this id satisfies the
            // lookup; only its presence is checked.
            View erAboutUsDivider = ViewBindings.findChildViewById(view, id);
            if (erAboutUsDivider == null) {
                break missingId;
            }
            id = R.id.erAboutUsHeaderText;
            TextView erAboutUsHeaderText = (TextView) ViewBindings.findChildViewById(view, id);
            if (erAboutUsHeaderText == null) {
                break missingId;
            }
            id = R.id.erGetDirectionsButton;
            Button erGetDirectionsButton = (Button) ViewBindings.findChildViewById(view, id);
            if (erGetDirectionsButton == null) {
                break missingId;
            }
            id = R.id.getDirectionsButton;
            FrameLayout getDirectionsButton = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (getDirectionsButton == null) {
                break missingId;
            }
            id = R.id.indoorMapButton;
            FrameLayout indoorMapButton = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (indoorMapButton == null) {
                break missingId;
            }
            id = R.id.indoorMaprText;
            TextView indoorMaprText = (TextView) ViewBindings.findChildViewById(view, id);
            if (indoorMaprText == null) {
                break missingId;
            }
            id = R.id.loadingOverlay;
            FrameLayout loadingOverlay = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (loadingOverlay == null) {
                break missingId;
            }
            id = R.id.makeAppointmentText;
            TextView makeAppointmentText = (TextView) ViewBindings.findChildViewById(view, id);
            if (makeAppointmentText == null) {
                break missingId;
            }
            id = R.id.noAvailableProvidersText;
            TextView noAvailableProvidersText = (TextView) ViewBindings.findChildViewById(view, id);
            if (noAvailableProvidersText == null) {
                break missingId;
            }
            id = R.id.phoneCallButton;
            FrameLayout phoneCallButton = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (phoneCallButton == null) {
                break missingId;
            }
            id = R.id.phoneNumberText;
            TextView phoneNumberText = (TextView) ViewBindings.findChildViewById(view, id);
            if (phoneNumberText == null) {
                break missingId;
            }
            id = R.id.providerAddressText;
            TextView providerAddressText = (TextView) ViewBindings.findChildViewById(view, id);
            if (providerAddressText == null) {
                break missingId;
            }
            id = R.id.providerAppointmentCalendarLayout;
            // Only the container is looked up here; any checks its children need happen inside the
            // nested bind.
            View calendarLayoutView = ViewBindings.findChildViewById(view, id);
            if (calendarLayoutView == null) {
                break missingId;
            }
            // This call runs after the null check, so the nested bind never receives null. The
            // local id is not changed by the nested call, so if that call throws, its own
            // exception reaches the caller instead of this method's message.
            AppointmentCalendarBinding providerAppointmentCalendarLayout = AppointmentCalendarBinding.bind(calendarLayoutView);
            id = R.id.providerCapabilitiesPager;
            ViewPager providerCapabilitiesPager = (ViewPager) ViewBindings.findChildViewById(view, id);
            if (providerCapabilitiesPager == null) {
                break missingId;
            }
            id = R.id.providerCapabilitiesTab;
            TabLayout providerCapabilitiesTab = (TabLayout) ViewBindings.findChildViewById(view, id);
            if (providerCapabilitiesTab == null) {
                break missingId;
            }
            id = R.id.providerDescriptionContainer;
            FrameLayout providerDescriptionContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (providerDescriptionContainer == null) {
                break missingId;
            }
            id = R.id.providerDescriptionDivider;
            View providerDescriptionDivider = ViewBindings.findChildViewById(view, id);
            if (providerDescriptionDivider == null) {
                break missingId;
            }
            id = R.id.providerDescriptionText;
            TextView providerDescriptionText = (TextView) ViewBindings.findChildViewById(view, id);
            if (providerDescriptionText == null) {
                break missingId;
            }
            id = R.id.providerHeaderDivider;
            View providerHeaderDivider = ViewBindings.findChildViewById(view, id);
            if (providerHeaderDivider == null) {
                break missingId;
            }
            id = R.id.providerTitle;
            TextView providerTitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (providerTitle == null) {
                break missingId;
            }
            id = R.id.providerTypeIndicator;
            View providerTypeIndicator = ViewBindings.findChildViewById(view, id);
            if (providerTypeIndicator == null) {
                break missingId;
            }
            id = R.id.providerTypeText;
            TextView providerTypeText = (TextView) ViewBindings.findChildViewById(view, id);
            if (providerTypeText == null) {
                break missingId;
            }
            id = R.id.providersList;
            RecyclerView providersList = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (providersList == null) {
                break missingId;
            }
            id = R.id.urgentCareHoursLabelText;
            TextView urgentCareHoursLabelText = (TextView) ViewBindings.findChildViewById(view, id);
            if (urgentCareHoursLabelText == null) {
                break missingId;
            }
            id = R.id.urgentCareHoursText;
            TextView urgentCareHoursText = (TextView) ViewBindings.findChildViewById(view, id);
            if (urgentCareHoursText == null) {
                break missingId;
            }
            id = R.id.waitTimeDivider1;
            View waitTimeDivider1 = ViewBindings.findChildViewById(view, id);
            if (waitTimeDivider1 == null) {
                break missingId;
            }
            id = R.id.waitTimeDivider2;
            View waitTimeDivider2 = ViewBindings.findChildViewById(view, id);
            // The test on the last lookup is inverted. A found view builds the instance and
            // returns it, while null falls out of the block to the throw with id still equal to
            // R.id.waitTimeDivider2.
            if (waitTimeDivider2 != null) {
                return new AvailabilityDetailBinding((ConstraintLayout) view, currentWaitTimeIcon, currentWaitTimeLabelText, currentWaitTimeMinLabelText, currentWaitTimeText, descriptionMoreIcon, detailToolbar, erAboutUsContainer, erAboutUsDescriptionText, erAboutUsDivider, erAboutUsHeaderText, erGetDirectionsButton, getDirectionsButton, indoorMapButton, indoorMaprText, loadingOverlay, makeAppointmentText, noAvailableProvidersText, phoneCallButton, phoneNumberText, providerAddressText, providerAppointmentCalendarLayout, providerCapabilitiesPager, providerCapabilitiesTab, providerDescriptionContainer, providerDescriptionDivider, providerDescriptionText, providerHeaderDivider, providerTitle, providerTypeIndicator, providerTypeText, providersList, urgentCareHoursLabelText, urgentCareHoursText, waitTimeDivider1, waitTimeDivider2);
            }
        }

        // getResourceName turns the numeric id into its package:type/entry form. For example, a
        // layout without the loading overlay gives a name ending in id/loadingOverlay, which is
        // easier to match to the layout file than a raw integer.
        String resourceName = view.getResources().getResourceName(id);
        // The NullPointerException signals a layout that lacks a view this class requires. The
        // layout and this class have to change together when a required view is removed or its id
        // renamed.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * This form passes a null parent and false. The inflated root therefore gets no layout params
     * from a parent and is returned detached.
     */
    public static AvailabilityDetailBinding inflate(LayoutInflater layoutInflater) {
        return AvailabilityDetailBinding.inflate(layoutInflater, null, false);
    }

    public static AvailabilityDetailBinding inflate(LayoutInflater layoutInflater,
        ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false here, even when z is true. The parent is passed only so the
        // inflater can build matching layout params, and attaching is done separately below, so
        // the returned view is the layout's own root and not the parent.
        View view = layoutInflater.inflate(R.layout.activity_availability_detail, viewGroup, false);
        // When z is true, viewGroup must be non-null or addView fails with NullPointerException.
        // When z is false, a null parent is accepted, which the one-argument overload relies on.
        if (z) {
            viewGroup.addView(view);
        }
        // Binding happens after any attach, so a layout with a missing view still throws even
        // though the view may already have been added to the parent.
        return AvailabilityDetailBinding.bind(view);
    }

    /**
     * Returns the same ConstraintLayout held in root, the top of the inflated tree.
     */
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
