/*
 * Inflates or binds the care-near-you dashboard card layout and collects its map view, see-more
 * button and title text into final fields. inflate builds the view detached, adds it to parent
 * only when asked, and passes it to bind. bind looks up each child by id in a fixed order and
 * builds the holder only if all three are found. The first missing child ends in a
 * NullPointerException that names its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import edu.miami.uhealth.R;

public final class CareNearYouCardBinding {

    @NonNull
    public final MaterialCardView rootView;

    @NonNull
    public final MapView mapView;

    @NonNull
    public final MaterialButton seeMoreButton;

    @NonNull
    public final TextView titleText;

    public CareNearYouCardBinding(
            @NonNull final MaterialCardView rootView,
            @NonNull final MapView mapView,
            @NonNull final MaterialButton seeMoreButton,
            @NonNull final TextView titleText
    ) {
        this.rootView = rootView;
        this.mapView = mapView;
        this.seeMoreButton = seeMoreButton;
        this.titleText = titleText;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CareNearYouCardBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent,
            final boolean attachToParent
    ) {
        final View root = inflater.inflate(R.layout.view_dashboard_card_care_near_you, parent, false);

        // Inflation never attaches by itself, so this is the single place the view joins parent. A
        // null parent with attachToParent true fails here.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static CareNearYouCardBinding bind(
            @NonNull final View rootView
    ) {
        int id;

        // Each step stores the id it is about to search for before the lookup, so a break leaves
        // id holding the first missing child. For example, if mapView is found but seeMoreButton
        // is not, the message names seeMoreButton and the found map view is discarded.
        missingId: {
            id = R.id.mapView;
            final MapView mapView = ViewBindings.findChildViewById(rootView, R.id.mapView);

            if (mapView == null) {
                break missingId;
            }

            id = R.id.seeMoreButton;
            final MaterialButton seeMoreButton = ViewBindings.findChildViewById(rootView, R.id.seeMoreButton);

            if (seeMoreButton == null) {
                break missingId;
            }

            id = R.id.titleText;
            final TextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);

            if (titleText == null) {
                break missingId;
            }

            // The root is cast without a type check, so a root that is not a MaterialCardView
            // throws ClassCastException here even after all three children were found.
            return new CareNearYouCardBinding(
                    (MaterialCardView) rootView, mapView, seeMoreButton, titleText
            );
        }

        // getResourceName gives the full package:type/entry name for id and throws
        // Resources.NotFoundException if these resources do not know the id.
        final String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
