/*
 * A card that shows an event's title, day and time in three labels inflated from a layout. bind
 * looks up the current organization's theme and hands it to bindWithTheme, which can also be
 * called directly with a theme already in hand. Without a theme, the background and label colors
 * are left as they were.
 */
package com.brivitra.patientengagement.happeningsoon.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.interfaces.HappeningSoonEvent;

public class HappeningSoonCardView extends ConstraintLayout {
    private TextView titleLabel;
    private TextView dayLabel;
    private TextView timeLabel;

    public HappeningSoonCardView(Context context) {
        super(context);
        // Inflation must come first, because getViews looks the labels up among the inflated
        // children.
        inflateLayout();
        getViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.event_details_header, this);
    }

    private void getViews() {
        titleLabel = (TextView) findViewById(R.id.event_details_title_label);
        dayLabel = (TextView) findViewById(R.id.event_details_day_label);
        timeLabel = (TextView) findViewById(R.id.event_details_time_label);
    }

    /**
     * Bind the event using the theme of the current organization, if any
     */
    public void bind(HappeningSoonEvent event) {

        IPETheme theme = null;

        // Each step of the lookup may be null, and any missing link leaves the theme null instead
        // of failing.
        OrganizationContext organizationContext = ContextProvider.get().getContext();
        if (organizationContext != null) {
            IPEOrganization organization = organizationContext.getOrganization();
            if (organization != null) {
                theme = organization.getTheme();
            }
        }

        bindWithTheme(event, theme);
    }

    public void bindWithTheme(HappeningSoonEvent event, IPETheme theme) {

        if (theme != null) {
            setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            titleLabel.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }

        Context context = getContext();

        titleLabel.setText(event.getTitle(context));

        dayLabel.setText(event.getDayText(context));

        // With a theme, the day and time labels use a fixed subdued text color rather than a
        // branded one.
        if (theme != null) {
            dayLabel.setTextColor(getContext().getResources().getColor(R.color.wp_SlightlySubtleTextColor));
            timeLabel.setTextColor(getContext().getResources().getColor(R.color.wp_SlightlySubtleTextColor));
        }

        String timeString = event.getTimeText(context);
        // A null or blank time string hides the time label instead of showing empty text.
        if (!StringUtils.isNullOrWhiteSpace(timeString)) {
            timeLabel.setVisibility(View.VISIBLE);
            timeLabel.setText(timeString);
        } else {
            timeLabel.setVisibility(View.GONE);
        }
        // The time label is also hidden when it would repeat the day text exactly, for example
        // when both read the same day description.
        if (StringUtils.isEqual(dayLabel.getText().toString(), timeLabel.getText().toString())) {
            timeLabel.setVisibility(GONE);
        }
    }
}
