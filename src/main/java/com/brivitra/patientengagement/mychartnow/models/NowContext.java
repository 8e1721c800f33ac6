package com.brivitra.patientengagement.mychartnow.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.mychartnow.R;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

/**
 * The kind of stay an encounter shown in MyChart Now is (the server's NowContextID). Each kind has its own
 * texts (header, date labels) and art (header and item feed backgrounds, icons, animations). Parcels carry
 * the ordinal, so new constants go at the end.
 */
public enum NowContext {
    @SerializedName("0")
    None("0", R.string.wp_now_context_none_description, R.string.wp_now_context_none_activity_header,
            R.string.wp_now_context_none_start_label, R.string.wp_now_context_none_end_label),
    @SerializedName("1")
    Inpatient("1", R.string.wp_now_context_inpatient_description, R.string.wp_now_context_inpatient_activity_header,
            R.string.wp_now_context_inpatient_start_label, R.string.wp_now_context_inpatient_end_label),
    @SerializedName("2")
    Emergency("2", R.string.wp_now_context_emergency_description, R.string.wp_now_context_emergency_activity_header,
            R.string.wp_now_context_emergency_start_label, R.string.wp_now_context_emergency_end_label);

    private final String id;
    private final int descriptionResId;
    private final int activityHeaderResId;
    private final int startLabelResId;
    private final int endLabelResId;

    NowContext(String id, int descriptionResId, int activityHeaderResId, int startLabelResId, int endLabelResId) {
        this.id = id;
        this.descriptionResId = descriptionResId;
        this.activityHeaderResId = activityHeaderResId;
        this.startLabelResId = startLabelResId;
        this.endLabelResId = endLabelResId;
    }

    /**
     * @return the context for a server context ID, or null for an unknown or null ID
     */
    public static NowContext getValueFromString(String contextId) {
        if (contextId == null) {
            return null;
        }
        for (NowContext nowContext : values()) {
            if (nowContext.id.equalsIgnoreCase(contextId.trim())) {
                return nowContext;
            }
        }
        return null;
    }

    /**
     * @return the server context ID of the context, or null for null
     */
    public static String getStringFromValue(NowContext nowContext) {
        return nowContext == null ? null : nowContext.id;
    }

    /**
     * @return a stable key for the context (its server ID), used in stored preferences
     */
    public String uniqueIdentifier() {
        return id;
    }

    public String getShortDescription(Context context, PatientContext patientContext) {
        return context.getString(descriptionResId);
    }

    /**
     * @return the title of the activity pane, or null without a context
     */
    public CharSequence getActivityHeader(Context context, PatientContext patientContext) {
        return context == null ? null : context.getString(activityHeaderResId);
    }

    /**
     * @param forAccessibility true for the spoken form
     */
    public String getStartDateLabel(Context context, boolean forAccessibility) {
        return context.getString(startLabelResId);
    }

    public String getEndDateLabel(Context context, boolean forAccessibility) {
        return context.getString(endLabelResId);
    }

    /**
     * @return the icon that marks a patient in this kind of stay
     */
    public int getIcon() {
        return R.drawable.wp_now_context_icon;
    }

    /**
     * @return the date (and time) a stay started, in the device's format
     */
    public CharSequence getStartDateString(Context context, Date startDate) {
        return formatDate(context, startDate);
    }

    /**
     * @return the date (and time) a stay ends or ended, in the device's format
     */
    public CharSequence getEndDateString(Context context, Date endDate) {
        return formatDate(context, endDate);
    }

    private static CharSequence formatDate(Context context, Date date) {
        if (date == null) {
            return "";
        }
        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * @return the welcome message's greeting, naming the patient
     */
    public CharSequence getWelcomeGreeting(Context context, PatientContext patientContext, NowEncounter encounter) {
        String name = patientContext != null && patientContext.getPatient() != null
                ? patientContext.getPatient().getNickname(context, true) : "";
        return context.getString(R.string.wp_now_welcome_greeting, name);
    }

    /**
     * @return the welcome message's header: the kind of stay and, when known, where it is
     */
    public CharSequence getWelcomeHeader(Context context, PatientContext patientContext, NowEncounter encounter) {
        String description = getShortDescription(context, patientContext);
        String location = encounter == null ? null : encounter.getLocationName();
        if (location == null || location.trim().isEmpty()) {
            return description;
        }
        return context.getString(R.string.wp_now_welcome_header_at_location, description, location);
    }

    public int getStartDateIcon() {
        return R.drawable.wp_now_start_date_icon;
    }

    public int getEndDateIcon() {
        return R.drawable.wp_now_end_date_icon;
    }

    /**
     * @return the header animation (a GIF resource) for the time of day: morning until noon, afternoon
     * until 6 pm, evening after
     */
    public int getHeaderBackgroundAnimation() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 5 && hour < 12) {
            return R.raw.inpatient_header_animation_morning;
        } else if (hour >= 12 && hour < 18) {
            return R.raw.inpatient_header_animation_afternoon;
        }
        return R.raw.inpatient_header_animation_evening;
    }

    public int getWelcomeHeaderAnimation() {
        return R.raw.inpatient_welcome_header_reveal_animation;
    }

    public int getHeaderBackgroundColor(Context context) {
        return context.getColor(R.color.wp_now_header_background);
    }

    public Drawable getItemFeedHeaderBackgroundImage(Context context) {
        return context.getDrawable(R.drawable.wp_now_item_feed_header_background);
    }

    public int getItemFeedHeaderTextColor(Context context) {
        return context.getColor(R.color.wp_now_header_text);
    }

    public int getItemFeedStartBackgroundImage() {
        return R.drawable.wp_now_item_feed_start_background;
    }

    public int getItemFeedEndBackgroundImage() {
        return R.drawable.wp_now_item_feed_end_background;
    }

    public int getItemFeedLocationIcon() {
        return R.drawable.wp_icon_location;
    }
}
