/*
 * Binds a card layout holding four included groups, a see-more button and a title into one holder
 * with final fields. inflate builds the tree and defers to bind. bind searches for each child in a
 * fixed order and wraps each of the four group views in its own IconLabelBinding through that
 * class's bind. The first lookup that returns null ends binding with a NullPointerException naming
 * that id, so the views after it are never searched.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import edu.miami.uhealth.R;

public final class DashboardQuanoTixCardBinding {
    public final MaterialCardView rootCard;

    /**
     * Each careGroup field holds the IconLabelBinding made from the matching group view, not the
     * view itself.
     */
    public final IconLabelBinding careGroup1;

    public final IconLabelBinding careGroup2;

    public final IconLabelBinding careGroup3;

    public final IconLabelBinding careGroup4;

    public final MaterialButton seeMoreButton;

    public final TextView titleText;

    public DashboardQuanoTixCardBinding(MaterialCardView rootCard, IconLabelBinding careGroup1,
        IconLabelBinding careGroup2, IconLabelBinding careGroup3, IconLabelBinding careGroup4,
        MaterialButton seeMoreButton, TextView titleText) {
        this.rootCard = rootCard;
        this.careGroup1 = careGroup1;
        this.careGroup2 = careGroup2;
        this.careGroup3 = careGroup3;
        this.careGroup4 = careGroup4;
        this.seeMoreButton = seeMoreButton;
        this.titleText = titleText;
    }

    public MaterialCardView getRoot() {
        return rootCard;
    }

    public static DashboardQuanoTixCardBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // Inflation is always detached, so the inflater returns the card root and not the parent.
        // The parent only supplies layout params, and attaching is done by hand afterwards.
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.view_dashboard_card_find_care_four_groups, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DashboardQuanoTixCardBinding bind(View rootView) {
        // id holds the view being looked up so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.careGroup1;
            // The group view is taken as a plain View with no cast. Its type only matters to
            // IconLabelBinding.bind, which runs after the null check and so never receives null.
            View careGroup1 = ViewBindings.findChildViewById(rootView, id);
            if (careGroup1 == null) {
                break missingId;
            }
            // If the nested bind throws, the exception leaves this method before careGroup2 and
            // the later ids are looked up.
            IconLabelBinding binding_careGroup1 = IconLabelBinding.bind(careGroup1);

            id = R.id.careGroup2;
            View careGroup2 = ViewBindings.findChildViewById(rootView, id);
            if (careGroup2 == null) {
                break missingId;
            }
            IconLabelBinding binding_careGroup2 = IconLabelBinding.bind(careGroup2);

            id = R.id.careGroup3;
            View careGroup3 = ViewBindings.findChildViewById(rootView, id);
            if (careGroup3 == null) {
                break missingId;
            }
            IconLabelBinding binding_careGroup3 = IconLabelBinding.bind(careGroup3);

            id = R.id.careGroup4;
            View careGroup4 = ViewBindings.findChildViewById(rootView, id);
            if (careGroup4 == null) {
                break missingId;
            }
            IconLabelBinding binding_careGroup4 = IconLabelBinding.bind(careGroup4);

            id = R.id.seeMoreButton;
            MaterialButton seeMoreButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (seeMoreButton == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // rootView is cast to MaterialCardView here, so the layout root must be that type or a
            // ClassCastException is thrown. The typed lookups above carry the same rule for their
            // views.
            return new DashboardQuanoTixCardBinding((MaterialCardView) rootView, binding_careGroup1,
                binding_careGroup2, binding_careGroup3, binding_careGroup4, seeMoreButton,
                titleText);
        }
        // This is reached only by a break. For example, if the first three groups exist but
        // careGroup4 is missing, id is R.id.careGroup4 and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
