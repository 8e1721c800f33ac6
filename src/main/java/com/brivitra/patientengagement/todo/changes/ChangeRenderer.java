package com.brivitra.patientengagement.todo.changes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;

/**
 * Each renderer owns one inflated row view. Binding a second change overwrites the first, so
 * callers create a new renderer per row.
 */
public abstract class ChangeRenderer<T> {
    private View itemView;
    private TextView titleView;
    private TextView detailView;
    private ImageView iconView;

    public ChangeRenderer(Context context) {
        // Inflated with no parent. The caller adds getView() to its own container after bind.
        itemView = LayoutInflater.from(context).inflate(R.layout.wp_todo_change_action_item, null, false);
        titleView = itemView.findViewById(R.id.wp_todo_change_name);
        detailView = itemView.findViewById(R.id.wp_todo_change_details);
        iconView = itemView.findViewById(R.id.wp_todo_change_icon);
    }

    /**
     * Returns the View associated with this ChangeRenderer.
     */
    public View getView() {
        return itemView;
    }

    /**
     * Provides the title for the change. Used by bind(T) to populate view.
     * @return String title
     */
    public abstract String getTitle(Context context, T change);

    /**
     * Provides the icon for the change. Used by bind(T) to populate view.
     * @return Drawable icon
     */
    public abstract Drawable getIcon(Context context, T change);

    /**
     * Provides the detail/description for the change. Used by bind(T) to populate view.
     * @return String detail
     */
    public abstract String getDetail(Context context, T change);

    /**
     * Method for populating view with data from Change.
     * @param change Change to be rendered.
     */
    public void bind(T change) {
            // The detail is set to GONE when blank so it takes no space. The VISIBLE branch
            // restores it when a non-blank detail follows a blank one.
            titleView.setText(getTitle(titleView.getContext(), change));
            String detailText = getDetail(detailView.getContext(), change);
            if (StringUtils.isNullOrWhiteSpace(detailText)) {
                detailView.setVisibility(View.GONE);
            } else {
                detailView.setVisibility(View.VISIBLE);
                detailView.setText(detailText);
            }
        // The icon is only set when a current organization theme exists. Without a theme, the icon
        // keeps whatever the layout provides.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            int tintColor = theme.getBrandedColor(iconView.getContext(), IPETheme.BrandedColor.TINT_COLOR);
            iconView.setImageDrawable(TodoHelper.DrawableTinter.tintDrawable(getIcon(iconView.getContext(), change), tintColor));
        }
    }
}
