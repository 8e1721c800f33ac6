package com.brivitra.patientengagement.careteam.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Calendar;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * Data model class to hold visit values for a given provider (typically for the current visit).
 */

public class ProviderVisit extends BaseProvider {

    @SerializedName("BackgroundColor")
    private final String backgroundColor;
    @SerializedName("Roles")
    private final String[] roles;
    @SerializedName("IsAdmitting")
    private final boolean isAdmitting;
    @SerializedName("IsAttending")
    private final boolean isAttending;
    @SerializedName("TimeFrame")
    private VisitTimeFrame timeFrame;
    @SerializedName("StartInstant")
    private final Date startInstant;
    @SerializedName("LastInRoom")
    private final Date lastInRoom;

    /**
     * Shallow copy: roles and the Date objects are shared with the source. ProviderBio uses this
     * to keep only the visit state of a ProviderProfile.
     */
    public ProviderVisit(ProviderVisit providerVisit) {
        super(providerVisit);
        this.backgroundColor = providerVisit.backgroundColor;
        this.roles = providerVisit.roles;
        this.isAdmitting = providerVisit.isAdmitting;
        this.isAttending = providerVisit.isAttending;
        this.timeFrame = providerVisit.timeFrame;
        this.startInstant = providerVisit.startInstant;
        this.lastInRoom = providerVisit.lastInRoom;
    }

    /**
     * Omits the year only when the date falls in the current calendar year of the device's default
     * time zone.
     */
    private String formatDate(Date date) {
        String dateStr;
        if (isSameYear(date)) {
            dateStr = DateUtil.getDateString(date, DateUtil.DateFormatStyle.LONG_MONTH_DATE);
        } else {
            dateStr = DateUtil.getDateString(date, DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR);
        }
        return dateStr;
    }

    private boolean isSameYear(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar d = Calendar.getInstance();
        d.setTime(date);
        return d.get(Calendar.YEAR) == today.get(Calendar.YEAR);
    }

    /**
     * Returns the last text for the  given provider (aka doctor). This represents the last time it was observed the
     * provider had entered the room during the visit.
     *
     * @param context        Used to load the string to return.
     * @param patientContext Used for determining proxy mode and loading patient details.
     * @return Details of the last time the provider was in the room for this visit, or null if unknown.
     */
    public String getLastInRoomText(Context context,
                                    PatientContext patientContext) {
        // Returns null before any proxy lookup, so no patient details are read when the time is
        // unknown.
        if (lastInRoom == null) {
            return null;
        }

        // Proxy wording is used only when viewing as a proxy and the patient has a non-blank
        // nickname; otherwise the non-proxy strings apply.
        boolean proxy = false;
        String patientNickname = null;
        if (patientContext.isPatientProxy() && patientContext.getPatient() != null) {
            patientNickname = patientContext.getPatient().getNickname();
            if (!StringUtils.isNullOrWhiteSpace(patientNickname)) {
                proxy = true;
            }
        }
        String timeString = DateUtil.getDateString(lastInRoom, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
        String text;

        // Generate the proper string depending on the lastInRoom Date (today, yesterday...).
        if (DateUtils.isToday(lastInRoom.getTime())) {
            if (proxy) {
                text = context.getString(R.string.wp_care_team_bio_last_in_room_today_proxy,
                                         patientNickname, timeString);
            } else {
                text = context.getString(R.string.wp_care_team_bio_last_in_room_today,
                                         timeString);
            }
        } else if (DateUtil.isDateYesterday(lastInRoom)) {
            if (proxy) {
                text = context.getString(R.string.wp_care_team_bio_last_in_room_yesterday_proxy,
                                         patientNickname, timeString);
            } else {
                text = context.getString(R.string.wp_care_team_bio_last_in_room_yesterday,
                                         timeString);
            }
        } else { // The last in room date is not today or yesterday. Use a format that includes the full date.
            String dateString = formatDate(lastInRoom);
            if (proxy) {
                // This proxy string takes the nickname, the date, then the time; the argument
                // order must match the resource's placeholders.
                text = context.getString(R.string.wp_care_team_bio_last_in_room_date_proxy,
                                         patientNickname, dateString, timeString);
            } else {
                text = context.getString(R.string.wp_care_team_bio_last_in_room_date,
                                         dateString, timeString);
            }
        }

        return text;
    }

    /**
     * Gets the list of the provider's roles joined by the organization's list separator (", " by default), preceded
     * by the attending role if the provider is attending. Falls back to admitting if no roles are defined.
     *
     * @param context Used to load the strings and the list separator.
     * @return Actual roles if they are defined, else the attending or admitting string if one of those flags are true,
     * else empty string.
     */
    public String getRolesText(Context context) {
        // For an attending provider with roles Nurse and Surgeon and no custom separator, this
        // yields the attending label followed by ", Nurse, Surgeon". The admitting text only
        // replaces a blank result.
        String roleText = "";

        if (isAttending) {
            roleText = context.getResources().getString(R.string.wp_care_team_roles_attending);
        }

        if (roles != null && roles.length > 0) {
            String listSeparator = null;
            // The separator comes from the current session's organization. A missing session, a
            // missing organization or a blank custom string falls back to ", ".
            if (ContextProvider.get().getContext() != null && ContextProvider.get().getContext().getOrganization() != null) {
                listSeparator = ContextProvider.get().getContext().getOrganization().getCustomString(context, IPEOrganization.OrganizationCustomString.LIST_SEPARATOR_PRIMARY);
            }
            if (StringUtils.isNullOrWhiteSpace(listSeparator)) {
                listSeparator = ", ";
            }
            if (!StringUtils.isNullOrWhiteSpace(roleText)) {
                roleText += listSeparator;
            }
            roleText += TextUtils.join(listSeparator, roles);
        }

        if (StringUtils.isNullOrWhiteSpace(roleText) && isAdmitting) {
            roleText = context.getResources().getString(R.string.wp_care_team_roles_admitting);
        }

        return roleText;
    }

    /**
     * Returns the member since text for the given provider (aka doctor). This represents the date that the provider was
     * first observed. This method returns the information to be displayed on the bio screen.
     *
     * @param context        Used to load the string to return.
     * @param patientContext Used to retrieve metadata about the patient (proxy mode and nick name).
     * @return The past text if the provider is not current, else the member since text if the start time is not null,
     * else null.
     */
    public String getMemberSinceText(Context context,
                                     PatientContext patientContext) {
        boolean proxy = false;
        String patientNickname = null;
        if (patientContext.isPatientProxy() && patientContext.getPatient() != null) {
            patientNickname = patientContext.getPatient().getNickname();
            if (!StringUtils.isNullOrWhiteSpace(patientNickname)) {
                proxy = true;
            }
        }

        // Non-current providers get the past text even when a start instant exists, so this check
        // must stay ahead of the null check.
        if (!isCurrent()) {
            Resources resources = context.getResources();
            if (proxy) {
                return resources.getString(R.string.wp_care_team_bio_member_past_proxy, patientNickname);
            } else {
                return resources.getString(R.string.wp_care_team_bio_member_past);
            }
        }

        if (startInstant == null) {
            return null;
        }

        if (DateUtils.isToday(startInstant.getTime())) {
            Resources resources = context.getResources();
            if (proxy) {
                return resources.getString(R.string.wp_care_team_bio_member_today_proxy, patientNickname);
            } else {
                return resources.getString(R.string.wp_care_team_bio_member_today);
            }
        } else {
            String dateString = formatDate(startInstant);
            Resources resources = context.getResources();
            if (proxy) {
                // Unlike the last-in-room strings, this proxy string takes the date before the
                // nickname.
                return resources.getString(R.string.wp_care_team_bio_member_since_proxy, dateString, patientNickname);
            } else {
                return resources.getString(R.string.wp_care_team_bio_member_since, dateString);
            }
        }
    }

    /**
     * Returns the background color for the given provider.
     *
     * @param context Used to load the color resources.
     * @return Grey for past providers never seen in the room, else the provider's background color if set, else black.
     */
    public int getBackgroundColor(Context context) {
        // Grey marks past or future providers never seen in the room; a current provider is never
        // grey.
        if (!isCurrent() && getLastInRoom() == null) {
            return context.getResources().getColor(R.color.wp_Grey);
        }

        if (!StringUtils.isNullOrWhiteSpace(backgroundColor)) {
            // The stored colour lacks the leading '#', so "1A2B3C" becomes "#1A2B3C".
            // Color.parseColor throws IllegalArgumentException for text it cannot parse.
            return Color.parseColor("#" + backgroundColor);
        }

        return context.getResources().getColor(R.color.wp_Black);
    }

    /**
     * Returns whether the provider belongs to the current time frame
     *
     * @return true if the time frame is not set or is current
     */
    public boolean isCurrent() {
        // A missing time frame counts as current, which affects sorting, colour and the
        // member-since text.
        return timeFrame == null || timeFrame.equals(VisitTimeFrame.Current);
    }

    /**
     * Returns the date on which the provider was last seen in the room.
     *
     * @return lastInRoom date
     */
    public Date getLastInRoom() {
        return lastInRoom;
    }

    /**
     * Returns the start date of the visit
     *
     * @return the start date of the visit
     */
    Date getStartInstant() {
        return startInstant;
    }

    /**
     * The provider id of this model is never encrypted.
     *
     * @return false
     */
    @Override
    public boolean isProviderIdEncrypted() {
        return false;
    }

    /**
     * Parcels store these constants by ordinal, so reordering them changes how timeFrame values
     * read back.
     */
    public enum VisitTimeFrame {
        @SerializedName("0")
        Past,
        @SerializedName("1")
        Current,
        @SerializedName("2")
        Future
    }

    @SuppressWarnings("WeakerAccess") /* Accessibility */
    public ProviderVisit(Parcel in) {
        super(in);
        this.backgroundColor = in.readString();
        this.roles = in.createStringArray();
        this.isAdmitting = in.readByte() != 0;
        this.isAttending = in.readByte() != 0;
        // -1 stands for a null timeFrame; any other value indexes VisitTimeFrame.values().
        int tmpTimeFrame = in.readInt();
        this.timeFrame = tmpTimeFrame == -1 ? null : VisitTimeFrame.values()[tmpTimeFrame];
        long tmpStartInstant = in.readLong();
        // Long.MIN_VALUE is the null marker, so a date exactly at that instant would read back as
        // null.
        this.startInstant = (tmpStartInstant == Long.MIN_VALUE) ? null : new Date(tmpStartInstant);
        long tmpLastInRoom = in.readLong();
        this.lastInRoom = tmpLastInRoom != Long.MIN_VALUE ? new Date(tmpLastInRoom) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super runs first so the BaseProvider fields precede these; CareTeamProvider then appends
        // its fields after lastInRoom.
        super.writeToParcel(dest, flags);
        dest.writeString(this.backgroundColor);
        dest.writeStringArray(this.roles);
        dest.writeByte((byte) (this.isAdmitting ? 1 : 0));
        dest.writeByte((byte) (this.isAttending ? 1 : 0));
        dest.writeInt(this.timeFrame == null ? -1 : this.timeFrame.ordinal());
        dest.writeLong(this.startInstant == null ? Long.MIN_VALUE : this.startInstant.getTime());
        dest.writeLong(this.lastInRoom != null ? this.lastInRoom.getTime() : Long.MIN_VALUE);
    }

    public static final Parcelable.Creator<ProviderVisit> CREATOR = new Parcelable.Creator<ProviderVisit>() {
        @Override
        public ProviderVisit createFromParcel(Parcel source) {
            return new ProviderVisit(source);
        }

        @Override
        public ProviderVisit[] newArray(int size) {
            return new ProviderVisit[size];
        }
    };
}
