package epic.mychart.android.library.healthadvisories;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;

/**
 * View holder for a Health Advisory's header
 *
 */

public class HealthAdvisoryHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView headerView;

    /**
     * Constructor
     *
     * @param itemView View to use as part of this view holder
     */
    public HealthAdvisoryHeaderViewHolder(View itemView) {
        super(itemView);
        headerView = (TextView) itemView.findViewById(R.id.wp_HealthAdvisories_Header);
    }

    /**
     * Sets the header text and applies the organization's header text color.
     *
     * @param resourceId The ID of the {@link String} to use as the header text
     */
    public void bind(int resourceId) {
        headerView.setText(resourceId);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            // Without an organization theme, the existing text color stays.
            headerView.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
    }

    /**
     * Sets the header text and applies the organization's header text color and a top padding.
     *
     * @param resourceId The ID of the {@link String} to use as the header text
     * @param topPadding The padding to put above the header in pixels
     */
    public void bind(int resourceId, int topPadding) {
        bind(resourceId);
        // Replaces all padding, so left, right and bottom become 0, not just the top.
        headerView.setPadding(0, topPadding, 0, 0);
    }
}
