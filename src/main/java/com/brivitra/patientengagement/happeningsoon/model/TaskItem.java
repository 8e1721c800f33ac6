/*
 * Gson-mapped task with its completion state, status, frequency and completing provider, plus
 * helpers that turn these into display text and an icon resource. Status arrives as a numeric
 * string and is mapped onto TaskStatus through its serialized names. The completion text and the
 * icon check isComplete first and status second.
 */
package com.brivitra.patientengagement.happeningsoon.model;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.happeningsoon.R;

import java.util.Date;
import com.google.gson.annotations.SerializedName;

public class TaskItem {
    @SerializedName("Comments")
    private String comments;

    @SerializedName("Frequency")
    private String frequency;

    @SerializedName("Status")
    private TaskStatus status;

    @SerializedName("IsComplete")
    private Boolean isComplete;

    @SerializedName("CompletedInstant")
    private Date completedInstant;

    @SerializedName("CompletedInstantISO")
    private String completedInstantIso;

    @SerializedName("CompletedByProvider")
    private ProviderInfo completedByProvider;

    public String getComments() {
        return this.comments;
    }

    /**
     * Only a complete task yields text. Canceled and skipped take priority over the completion
     * time. Otherwise the time is shown only when completedInstant is set, using the parsed ISO
     * string if it parses and the instant field if not. Every other case returns an empty string.
     */
    public String getCompletionText(Context context) {
        if (this.isComplete) {
            if (this.status == TaskStatus.CANCELED) {
                return context.getString(R.string.wp_happening_soon_task_details_canceled);
            }

            if (this.status == TaskStatus.SKIPPED) {
                return context.getString(R.string.wp_happening_soon_task_details_skipped);
            }

            // completedInstant controls this branch even when the ISO string alone could be
            // parsed.
            if (this.completedInstant != null) {
                Date instant = DateUtil.getDateTimeWithTimeZoneFromServerDateFormat(this.completedInstantIso);
                if (instant == null) {
                    instant = this.completedInstant;
                }

                return context.getString(R.string.wp_happening_soon_task_details_completed,
                        DateUtil.getDateString(instant, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES));
            }
        }

        return "";
    }

    public ProviderInfo getCompletedByProvider() {
        return this.completedByProvider;
    }

    /**
     * Lowercases the raw frequency before putting it into the localized template; a null or blank
     * frequency gives an empty string.
     */
    public String getFrequencyText(Context context) {
        if (!StringUtils.isNullOrWhiteSpace(this.frequency)) {
            return context.getString(R.string.wp_happening_soon_task_details_frequency,
                    this.frequency.toLowerCase());
        }

        return "";
    }

    public Boolean getIsComplete() {
        return this.isComplete;
    }

    public TaskStatus getStatus() {
        return this.status;
    }

    // Returns -1 if no icon should be shown
    public int getStatusIconResId() {
        // A complete task with any status other than COMPLETED, such as CANCELED or SKIPPED, gets
        // the incomplete icon.
        if (this.isComplete) {
            return this.status == TaskStatus.COMPLETED ?
                    R.drawable.complete_task_or_med :
                    R.drawable.incomplete_task_or_med;
        }

        return -1;
    }

    /**
     * Gson matches constants by the serialized codes 0 to 5, not by their declared order, so
     * changing a serialized name changes which server value maps to it.
     */
    public enum TaskStatus {
        @SerializedName("0")
        INCOMPLETE,
        @SerializedName("1")
        COMPLETED,
        @SerializedName("2")
        CANCELED,
        @SerializedName("3")
        REMOVED,
        @SerializedName("4")
        FORWARDED,
        @SerializedName("5")
        SKIPPED
    }
}
