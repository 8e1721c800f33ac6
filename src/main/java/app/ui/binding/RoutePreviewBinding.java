/*
 * Binds the route preview screen. Its LinearLayout root holds a nested app bar, a map fragment
 * container, a scroll view, a start navigation button, and icons and texts for the current
 * location, car navigation, parking, walking directions and the destination. inflate creates the
 * tree and delegates to bind. bind resolves seventeen children in field order, wraps the app bar
 * in its own ToolbarFavoriteBinding, and either returns a full instance or throws naming the first
 * view it could not find. The root is stored twice, as root and as rootContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class RoutePreviewBinding {
    /**
     * bind sets this and rootContainer to the same LinearLayout, and getRoot returns it.
     */
    public final LinearLayout root;
    /**
     * A nested binding rather than a view. It is built from the view with ID appBar, and callers
     * reach the toolbar's own children through it.
     */
    public final ToolbarFavoriteBinding appBar;
    public final LinearLayout carNavigationContainer;
    public final TextView carNavigationText;
    public final ImageView currentLocationIcon;
    /**
     * Held as a FragmentContainerView; this binding only references it and places nothing in it.
     */
    public final FragmentContainerView mapContainer;
    public final ImageView myParkingIcon;
    public final TextView myParkingText;
    public final LinearLayout parkingDirectionContainer;
    public final TextView parkingNavigationText;
    public final ImageView poiDestinationMarkerIcon;
    public final TextView poiLocationName;
    public final LinearLayout poiWalkingDirectionContainer;
    public final TextView poiWalkingNavigationText;
    /**
     * Not found by an ID lookup. bind fills it by casting the root, so it matches root.
     */
    public final LinearLayout rootContainer;
    public final ScrollView routePreviewScrollView;
    public final ImageView siteLocationIcon;
    public final TextView siteLocationName;
    public final Button startNavigationButton;

    public RoutePreviewBinding(LinearLayout root, ToolbarFavoriteBinding appBar, LinearLayout carNavigationContainer,
            TextView carNavigationText, ImageView currentLocationIcon, FragmentContainerView mapContainer,
            ImageView myParkingIcon, TextView myParkingText, LinearLayout parkingDirectionContainer,
            TextView parkingNavigationText, ImageView poiDestinationMarkerIcon, TextView poiLocationName,
            LinearLayout poiWalkingDirectionContainer, TextView poiWalkingNavigationText,
            LinearLayout rootContainer, ScrollView routePreviewScrollView, ImageView siteLocationIcon,
            TextView siteLocationName, Button startNavigationButton) {
        this.root = root;
        this.appBar = appBar;
        this.carNavigationContainer = carNavigationContainer;
        this.carNavigationText = carNavigationText;
        this.currentLocationIcon = currentLocationIcon;
        this.mapContainer = mapContainer;
        this.myParkingIcon = myParkingIcon;
        this.myParkingText = myParkingText;
        this.parkingDirectionContainer = parkingDirectionContainer;
        this.parkingNavigationText = parkingNavigationText;
        this.poiDestinationMarkerIcon = poiDestinationMarkerIcon;
        this.poiLocationName = poiLocationName;
        this.poiWalkingDirectionContainer = poiWalkingDirectionContainer;
        this.poiWalkingNavigationText = poiWalkingNavigationText;
        this.rootContainer = rootContainer;
        this.routePreviewScrollView = routePreviewScrollView;
        this.siteLocationIcon = siteLocationIcon;
        this.siteLocationName = siteLocationName;
        this.startNavigationButton = startNavigationButton;
    }

    public static RoutePreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent lends only layout parameters. The manual addView runs
        // when attachToParent is true, which then requires parent to be non-null.
        View rootView = inflater.inflate(R.layout.activity_route_preview, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static RoutePreviewBinding inflate(LayoutInflater inflater) {
        // A null parent means no parent builds layout parameters for the root during inflation.
        return inflate(inflater, null, false);
    }

    public static RoutePreviewBinding bind(View root) {
        // Overwritten before each of the seventeen lookups, so a null result leaves the failing ID
        // here. For example, if every view up to poiLocationName is found but
        // poiWalkingDirectionContainer is not, id ends as R.id.poiWalkingDirectionContainer and
        // the message names that view.
        int id;
        id = R.id.appBar;
        // Fetched as a plain View because it is handed to the nested binding instead of being
        // stored. Only its presence is checked here.
        View appBarView = ViewBindings.findChildViewById(root, R.id.appBar);
        if (appBarView != null) {
            // Runs before id moves to the next lookup. If this nested bind throws, the exception
            // leaves this method directly, without the missing-view message built at the end.
            ToolbarFavoriteBinding appBar = ToolbarFavoriteBinding.bind(appBarView);
            id = R.id.carNavigationContainer;
            LinearLayout carNavigationContainer = ViewBindings.findChildViewById(root, R.id.carNavigationContainer);
            if (carNavigationContainer != null) {
                id = R.id.carNavigationText;
                TextView carNavigationText = ViewBindings.findChildViewById(root, R.id.carNavigationText);
                if (carNavigationText != null) {
                    id = R.id.currentLocationIcon;
                    ImageView currentLocationIcon = ViewBindings.findChildViewById(root, R.id.currentLocationIcon);
                    if (currentLocationIcon != null) {
                        id = R.id.mapContainer;
                        FragmentContainerView mapContainer = ViewBindings.findChildViewById(root, R.id.mapContainer);
                        if (mapContainer != null) {
                            id = R.id.myParkingIcon;
                            ImageView myParkingIcon = ViewBindings.findChildViewById(root, R.id.myParkingIcon);
                            if (myParkingIcon != null) {
                                id = R.id.myParkingText;
                                TextView myParkingText = ViewBindings.findChildViewById(root, R.id.myParkingText);
                                if (myParkingText != null) {
                                    id = R.id.parkingDirectionContainer;
                                    LinearLayout parkingDirectionContainer = ViewBindings.findChildViewById(root, R.id.parkingDirectionContainer);
                                    if (parkingDirectionContainer != null) {
                                        id = R.id.parkingNavigationText;
                                        TextView parkingNavigationText = ViewBindings.findChildViewById(root, R.id.parkingNavigationText);
                                        if (parkingNavigationText != null) {
                                            id = R.id.poiDestinationMarkerIcon;
                                            ImageView poiDestinationMarkerIcon = ViewBindings.findChildViewById(root, R.id.poiDestinationMarkerIcon);
                                            if (poiDestinationMarkerIcon != null) {
                                                id = R.id.poiLocationName;
                                                TextView poiLocationName = ViewBindings.findChildViewById(root, R.id.poiLocationName);
                                                if (poiLocationName != null) {
                                                    id = R.id.poiWalkingDirectionContainer;
                                                    LinearLayout poiWalkingDirectionContainer = ViewBindings.findChildViewById(root, R.id.poiWalkingDirectionContainer);
                                                    if (poiWalkingDirectionContainer != null) {
                                                        id = R.id.poiWalkingNavigationText;
                                                        TextView poiWalkingNavigationText = ViewBindings.findChildViewById(root, R.id.poiWalkingNavigationText);
                                                        if (poiWalkingNavigationText != null) {
                                                            // The root is cast partway through the lookups. A
                                                            // root of another type therefore raises
                                                            // ClassCastException before the last four lookups
                                                            // (routePreviewScrollView, siteLocationIcon,
                                                            // siteLocationName and startNavigationButton) are
                                                            // attempted.
                                                            LinearLayout rootContainer = (LinearLayout) root;
                                                            id = R.id.routePreviewScrollView;
                                                            ScrollView routePreviewScrollView = ViewBindings.findChildViewById(root, R.id.routePreviewScrollView);
                                                            if (routePreviewScrollView != null) {
                                                                id = R.id.siteLocationIcon;
                                                                ImageView siteLocationIcon = ViewBindings.findChildViewById(root, R.id.siteLocationIcon);
                                                                if (siteLocationIcon != null) {
                                                                    id = R.id.siteLocationName;
                                                                    TextView siteLocationName = ViewBindings.findChildViewById(root, R.id.siteLocationName);
                                                                    if (siteLocationName != null) {
                                                                        id = R.id.startNavigationButton;
                                                                        Button startNavigationButton = ViewBindings.findChildViewById(root, R.id.startNavigationButton);
                                                                        if (startNavigationButton != null) {
                                                                            // rootContainer is passed twice, once for root and
                                                                            // once for rootContainer, so both fields hold one
                                                                            // view.
                                                                            return new RoutePreviewBinding(
                                                                                    rootContainer,
                                                                                    appBar,
                                                                                    carNavigationContainer,
                                                                                    carNavigationText,
                                                                                    currentLocationIcon,
                                                                                    mapContainer,
                                                                                    myParkingIcon,
                                                                                    myParkingText,
                                                                                    parkingDirectionContainer,
                                                                                    parkingNavigationText,
                                                                                    poiDestinationMarkerIcon,
                                                                                    poiLocationName,
                                                                                    poiWalkingDirectionContainer,
                                                                                    poiWalkingNavigationText,
                                                                                    rootContainer,
                                                                                    routePreviewScrollView,
                                                                                    siteLocationIcon,
                                                                                    siteLocationName,
                                                                                    startNavigationButton
                                                                            );
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the ID kept in id into a
        // readable package:type/entry name.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
