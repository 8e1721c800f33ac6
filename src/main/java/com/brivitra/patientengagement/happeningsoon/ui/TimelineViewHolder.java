/*
 * A RecyclerView view holder for one event cell in the timeline. It sizes the cell, shows an
 * optional section header and separator, fills in the icon, name and time from the event, and
 * styles the cell as expired or current. The constructor finds the child views once, and bind is
 * then called for each event. The expired and current branches set the same views' colors, so a
 * recycled holder takes on the new event's look.
 */
package com.brivitra.patientengagement.happeningsoon.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.interfaces.HappeningSoonEvent;

public class TimelineViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private ImageView iconView;
    private View timelineSeparator;
    private TextView sectionHeaderLabel;
    private TextView nameLabel;
    private TextView timeLabel;
    private ImageView dottedLine;

    public TimelineViewHolder(View itemView) {
        super(itemView);

        rootView = itemView;
        findViews();
    }

    /**
     * Uses a base width of 120, grown in proportion to the font scale when that scale is above 1:
     * a scale of 1.3 gives 156, and any scale up to 1 keeps 120.
     */
    public static float scaledWidth(Context context) {
        if (context != null && context.getResources() != null && context.getResources().getConfiguration() != null && context.getResources().getConfiguration().fontScale > 1.0f) {
            return 120f * context.getResources().getConfiguration().fontScale;
        }
        return 120f;
    }

    /**
     * Find the views of the timeline item
     */
    private void findViews() {
        iconView = (ImageView) rootView.findViewById(R.id.event_icon);
        nameLabel = (TextView) rootView.findViewById(R.id.name_label);
        timeLabel = (TextView) rootView.findViewById(R.id.time_label);
        sectionHeaderLabel = (TextView) rootView.findViewById(R.id.section_header_label);
        dottedLine = (ImageView) rootView.findViewById(R.id.dotted_line);
        timelineSeparator = rootView.findViewById(R.id.timeline_separator);
    }

    /**
     * Bind the event to the views, faded when it is expired
     */
    public void bind(final HappeningSoonEvent event, Boolean isExpired, final IPETheme theme, Boolean showSectionHeader, Boolean showSeparator, String sectionName, int height) {
        final Context context = rootView.getContext();
        // The width comes from scaledWidth and the height from the caller.
        rootView.setLayoutParams(new LinearLayout.LayoutParams((int) UiUtil.convertPXtoDP(context, scaledWidth(context)), height));

        int resId = 0;

        if (showSeparator) {
            timelineSeparator.setVisibility(View.VISIBLE);
            timelineSeparator.setBackgroundColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            timelineSeparator.getBackground().setAlpha(51); // Apply hard coded 20% alpha
        } else {
            timelineSeparator.setVisibility(View.GONE);
        }

        sectionHeaderLabel.setText(sectionName);
        // theme must be non-null in this method, because the header and dotted-line colors are
        // always read from it.
        sectionHeaderLabel.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        if (showSectionHeader) {
            sectionHeaderLabel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the header's space, so the rest of the cell sits in
            // the same place whether or not the header shows.
            sectionHeaderLabel.setVisibility(View.INVISIBLE);
        }
        iconView.setImageDrawable(event.getIcon(context));
        nameLabel.setText(event.getTitle(context));
        timeLabel.setText(event.getTimelineTimeText(context));


        dottedLine.setColorFilter(theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR));
        if (isExpired) {
            // resId holds a resolved color value, not a resource id. Expired cells get a faint
            // grey background, a solid tinted line at half opacity in place of the dashed
            // drawable, and grey text.
            resId = rootView.getResources().getColor(R.color.wp_Grey69);
            rootView.setBackgroundColor(resId);
            rootView.getBackground().setAlpha(25); // Apply hard coded 10% alpha
            dottedLine.setImageDrawable(null);
            dottedLine.setBackgroundColor(theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR));
            dottedLine.setAlpha(.5f);
            nameLabel.setTextColor(resId);
            timeLabel.setTextColor(resId);
        } else {
            // Current cells restore a clear background, the dashed line drawable at full opacity
            // and black text, undoing any expired styling a recycled holder may still carry.
            resId = rootView.getResources().getColor(R.color.wp_Clear);
            rootView.setBackgroundColor(resId);
            dottedLine.setImageDrawable(rootView.getResources().getDrawable(R.drawable.dashed_line));
            dottedLine.setBackgroundColor(resId);
            dottedLine.setAlpha(1f);
            nameLabel.setTextColor(rootView.getResources().getColor(R.color.wp_Black));
            timeLabel.setTextColor(rootView.getResources().getColor(R.color.wp_Black));
        }

    }
}
