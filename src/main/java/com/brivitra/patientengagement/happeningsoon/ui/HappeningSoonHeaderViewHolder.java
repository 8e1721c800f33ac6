/*
 * A RecyclerView view holder that wraps a HappeningSoonCardView as the list header and binds an
 * event into it with the current organization's theme.
 */
package com.brivitra.patientengagement.happeningsoon.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.interfaces.HappeningSoonEvent;

public class HappeningSoonHeaderViewHolder extends RecyclerView.ViewHolder {
    private HappeningSoonCardView cardView;
    private View rootView;

    public HappeningSoonHeaderViewHolder(View itemView) {
        super(itemView);

        rootView = itemView;
        // The item view must contain a LinearLayout with this id. The card is created here once,
        // added to that layout and then reused on every bind.
        LinearLayout frame = (LinearLayout) itemView.findViewById(R.id.event_details_header_view_holder);

        cardView = new HappeningSoonCardView(itemView.getContext());
        frame.addView(cardView);
    }

    public void bind(HappeningSoonEvent event) {

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null ) {
            rootView.setBackgroundColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        // Passes on the theme already fetched, so the card skips its own lookup.
        cardView.bindWithTheme(event, theme);
    }
}
