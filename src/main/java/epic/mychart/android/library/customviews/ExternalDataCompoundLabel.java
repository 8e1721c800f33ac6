package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtil;

/**
 * A view that will show text as well as an optional icon for an external organization
 */
public class ExternalDataCompoundLabel extends LinearLayout {

    //region OnCreate
    public ExternalDataCompoundLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ExternalDataCompoundLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this as the parent attaches the layout to this view, so root is this view.
     * The label starts empty and the icon starts hidden.
     */
    public final void initViews() {
        View root = inflate(getContext(), R.layout.wp_external_data_compound_label, this);
        icon = root.findViewById(R.id.wp_external_data_icon);
        label = root.findViewById(R.id.wp_data_label);
        setLabel(null, 0);
        setShowExternalIcon(false);
    }
    //endregion

    public ImageView icon;
    public TextView label;

    /**
     * Set the width and height of the external organization icon
     * @param resId The resource id for the display size of the image
     */
    public void setImageSizeResource(int resId) {
        // The dimension is rounded to whole pixels, e.g. 24.6px becomes 25. The existing layout
        // params from inflation are changed in place, so the icon stays square.
        int sideLength = Math.round(getContext().getResources().getDimension(resId));
        icon.getLayoutParams().height = sideLength;
        icon.getLayoutParams().width = sideLength;
    }

    /**
     * Set the text for this compound label
     * @param text The String to show
     * @param style The resource ID of the text style to be applied to the label
     */
    public void setLabel(String text, int style) {
        label.setText(text);
        label.setTextAppearance(style);
    }

    /**
     * Set the icon for the organization the data came from
     * @param organization The organization information to set the icon of the source of the data
     */
    public void setIcon(OrganizationInfo organization) {
        // How the icon is loaded, and what happens for a null organization, is left to
        // CommunityUtil.
        CommunityUtil.loadOrganizationIcon(getContext(), organization, icon);
    }

    /**
     * Toggle the visibility of the external organization icon
     * @param showExternalIcon True if the icon should be visible
     */
    public void setShowExternalIcon(boolean showExternalIcon) {
        // GONE rather than INVISIBLE, so a hidden icon takes no space and the label moves over.
        icon.setVisibility(showExternalIcon ? View.VISIBLE : View.GONE);
    }
}
