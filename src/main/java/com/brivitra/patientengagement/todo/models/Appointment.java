package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/**
 * Represents appointment details.
 */
public class Appointment implements TodoItem2, Parcelable {
    @SerializedName("AreAdditionalStepsRequired")
    private boolean areAdditionalStepsRequired;

    @Nullable
    private TimeZone timeZone;

    public enum AppointmentStatus {
        UNKNOWN(-1),
        NOT_OFFERED(1),
        NOT_YET_AVAILABLE(2),
        NOT_STARTED(3),
        IN_PROGRESS(4),
        COMPLETED(5),
        NOT_NEEDED(6);

        private int value;

        AppointmentStatus(int val) {
            value = val;
        }

        /**
         * Overloads the built-in valueOf(String). Any code without a matching constant, including
         * 0, maps to UNKNOWN.
         */
        public static AppointmentStatus valueOf(int integer) {
            for (AppointmentStatus status : AppointmentStatus.values()) {
                if (status.getValue() == integer) {
                    return status;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }

    @Nullable
    private Date arrivalDateTime;

    @SerializedName("BarcodeKey")
    private String barcodeKey;

    @SerializedName("ComponentAppointments")
    private ArrayList<Appointment> componentAppointments = new ArrayList<>();

    @SerializedName("CSN")
    private String csn;

    @SerializedName("DateTime")
    private Date dateTime;

    @SerializedName("ECheckInStatus")
    private int eCheckInStatus;

    @Nullable
    @SerializedName("EVisit")
    private EVisit eVisit;

    @SerializedName("IsOnDemand")
    private boolean isOnDemand;

    @SerializedName("IsSurgery")
    private boolean isSurgery;

    @SerializedName("IsTelemedicine")
    private boolean isTelemedicine;

    @SerializedName("IsTimeTBD")
    private boolean isTimeTBD;

    @SerializedName("orgInfo")
    private TaskOrganization organization = new TaskOrganization();

    @SerializedName("PrimaryDepartment")
    private Department primaryDepartment = new Department();

    @SerializedName("PrimaryProvider")
    private ProviderInfo2 primaryProvider;

    @NonNull
    @SerializedName("Providers")
    private final ArrayList<ProviderInfo2> providers = new ArrayList<>(1);

    @SerializedName("ShowOnlyArrivalTime")
    private boolean showOnlyArrivalTime;

    @Nullable
    @SerializedName("SurgeryTimeOfDay")
    private String surgeryTimeOfDay;

    /** Fallback source of this appointment's time zone. */
    @NonNull
    private TimeZoneItem timeZoneSource = TodoHelper.nowInDefaultZone();

    @SerializedName("VisitType")
    private NameHolder visitType = new NameHolder();

    @SerializedName("ArrivalDateTime")
    private String arrivalDateTimeText;

    public static final Parcelable.Creator<Appointment> CREATOR = new Parcelable.Creator<Appointment>() {
        @Override
        public Appointment createFromParcel(Parcel in) {
            return new Appointment(in);
        }

        @Override
        public Appointment[] newArray(int size) {
            return new Appointment[size];
        }
    };

    /**
     * Ensures visitType, primaryDepartment and componentAppointments are non-null after default
     * construction.
     */
    public Appointment() {
        this.visitType = new NameHolder();
        this.primaryDepartment = new Department();
        this.componentAppointments = new ArrayList<>();
    }

    /**
     * Parcel reads are positional. Each read here has to line up with the write at the same
     * position in writeToParcel.
     */
    public Appointment(Parcel in) {
        this.componentAppointments = new ArrayList<>();
        this.csn = in.readString();
        this.surgeryTimeOfDay = in.readString();
        boolean[] flagArray = new boolean[6];
        in.readBooleanArray(flagArray);
        this.isSurgery = flagArray[0];
        this.isTelemedicine = flagArray[1];
        this.isTimeTBD = flagArray[2];
        this.isOnDemand = flagArray[3];
        this.areAdditionalStepsRequired = flagArray[4];
        this.showOnlyArrivalTime = flagArray[5];

        // Timestamps are epoch milliseconds, written as -1 for null. Only positive values become
        // Dates, so 0 (the epoch itself) also reads back as null.
        long[] longsArray = new long[2];
        in.readLongArray(longsArray);
        if (longsArray[0] > 0) {
            this.dateTime = new Date(longsArray[0]);
        }
        if(longsArray[1] > 0) {
            this.arrivalDateTime = new Date(longsArray[1]);
        }
        this.arrivalDateTimeText = in.readString();
        this.eCheckInStatus = in.readInt();
        this.barcodeKey = in.readString();
        this.eVisit = in.readParcelable(EVisit.class.getClassLoader());
        this.primaryProvider = in.readParcelable(ProviderInfo2.class.getClassLoader());
        // The visit type and department are restored.
        this.visitType = in.readParcelable(NameHolder.class.getClassLoader());
        this.primaryDepartment = in.readParcelable(Department.class.getClassLoader());
        // Component appointments are rebuilt with this class's own CREATOR, so nested groups
        // deserialize recursively.
        in.readTypedList(this.componentAppointments, CREATOR);
        // Note: providers is final and initialized to empty.
    }

    // region Composite accessors
    /** Helper function to gather up component appointment statuses in a list. */
    private ArrayList<AppointmentStatus> collectSubAppointmentStatuses() {
        ArrayList<AppointmentStatus> result = new ArrayList<>();
        for (Appointment appt : componentAppointments) {
            switch (appt.getAppointmentStatus()) {
                case COMPLETED:
                case IN_PROGRESS:
                case NOT_STARTED:
                case NOT_YET_AVAILABLE:
                    // getAppointmentStatus recurses, so a component that has its own components
                    // contributes its aggregated status.
                    result.add(appt.getAppointmentStatus());
                    break;
                // Statuses like UNKNOWN, NOT_NEEDED, NOT_OFFERED are ignored
            }
        }
        return result;
    }
    // endregion

    // region Helpers
    /** Copies the component appointments collection and sorts it by time. */
    private ArrayList<Appointment> getSortedComponentAppointments() {
        // Sorts a copy so componentAppointments keeps its original order, which getProvider relies
        // on when it takes index 0.
        ArrayList<Appointment> ordered = new ArrayList<>(componentAppointments);
        Collections.sort(ordered, new Comparator<Appointment>() {
            @Override
            public int compare(Appointment lhs, Appointment rhs) {
                // Every component needs a non-null dateTime here, because compareTo on a null Date
                // throws during the sort.
                return lhs.getDateTime().compareTo(rhs.getDateTime());
            }
        });
        return ordered;
    }
    // endregion

    // region Code attribute accessors
    /** The time of arrival/check-in/check-out (as appropriate) for this appointment. */
    @Nullable
    public Date getArrivalDateTime() {
        // Parses the text only while no Date is cached. A successful parse is stored, so later
        // calls skip the lookup. If the API is unavailable, this call returns null and a later
        // call tries again.
        if (arrivalDateTime == null && !StringUtils.isNullOrWhiteSpace(arrivalDateTimeText)) {
            IMyChartRefComponentAPI api = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
            if (api != null){
                setArrivalDateTime(api.getDateFromServerDateFormat(arrivalDateTimeText));
            }
        }
        return arrivalDateTime;
    }

    public void setTimeZoneSource (@NonNull TimeZoneItem tzi) { timeZoneSource = tzi; }

    public void setArrivalDateTime(@Nullable Date value) { arrivalDateTime = value; }

    /**
     * Indicates whether another item is a "duplicate" of this one and should not be considered as a separate item.
     *
     * @param second The other item to compare with.
     * @return Always false; appointments are never treated as duplicates.
     */
    @Override
    public boolean isDuplicateOf(TodoItem2 second) {
        return false;
    }

    /** Grab the component appointments listed inside this appointment container. */
    @NonNull
    public ArrayList<Appointment> getComponentAppointments() { return componentAppointments; }

    /** Convenience method to find the number of component appointments. */
    public int getComponentAppointmentCount() { return componentAppointments.size(); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getCsn() {
        return csn;
    }

    /**
     * Get the relevant CSN from this appointment container.
     * @return An appointment's CSN. If this is a group appointment, return the CSN of the earliest component appointment that's in progress or not started.
     *         If no appointments are in progress or not started, return null.
     */
    @Nullable
    public String getEffectiveCsn() {
        // Without components this is a single appointment, and its own CSN applies regardless of
        // status.
        if (getComponentAppointmentCount() == 0) {
            // No sub appointments.  Use this item's CSN.
            return getCsn();
        }
        // There are sub appointments.  Use first one in progress or not started.
        ArrayList<Appointment> sortedAppts = getSortedComponentAppointments();
        for (Appointment appt : sortedAppts) {
            // The earliest component by dateTime wins. COMPLETED and NOT_YET_AVAILABLE components
            // are passed over, so a group with only those returns null.
            switch (appt.getAppointmentStatus()) {
                case IN_PROGRESS:
                case NOT_STARTED:
                    return appt.getCsn();
            }
        }
        // It's possible we don't have a CSN.
        return null;
    }

    @Nullable
    public Date getDateTime() {
        return dateTime;
    }

    @NonNull
    public AppointmentStatus getAppointmentStatus() {
        if (getComponentAppointmentCount() == 0) {
            // No sub appointments. Use this item's status.
            return AppointmentStatus.valueOf(this.eCheckInStatus);
        }
        // Consider the statuses of all component appointments.
        ArrayList<AppointmentStatus> subStatuses = collectSubAppointmentStatuses();
        // Every component had an ignored status, such as UNKNOWN, NOT_NEEDED or NOT_OFFERED.
        if (subStatuses.size() == 0) {
            // Ignored statuses or none at all. Assume not yet available.
            return AppointmentStatus.NOT_YET_AVAILABLE;
        }
        // Examples: {COMPLETED, COMPLETED} gives COMPLETED; {COMPLETED, IN_PROGRESS, NOT_STARTED}
        // gives IN_PROGRESS; {COMPLETED, NOT_YET_AVAILABLE} gives NOT_STARTED.
        boolean sawIncomplete = false;
        boolean allComplete = true;
        boolean sawInProgress = false;
        for (AppointmentStatus status : subStatuses) {
            switch (status) {
                case COMPLETED:
                    // continue skips the allComplete = false below, so only an all-COMPLETED list
                    // keeps it true.
                    continue;
                case IN_PROGRESS:
                    sawInProgress = true;
                    break;
                case NOT_STARTED:
                case NOT_YET_AVAILABLE:
                    sawIncomplete = true;
                    break;
                default:
                    break;
            }
            allComplete = false;
        }
        if (allComplete)
            return AppointmentStatus.COMPLETED;
        else if (sawInProgress)
            return AppointmentStatus.IN_PROGRESS;
        else if (sawIncomplete)
            return AppointmentStatus.NOT_STARTED;
        // The filter in collectSubAppointmentStatuses admits only statuses that are COMPLETED or
        // set one of the two flags, so this line is reached only if that filter is widened.
        return AppointmentStatus.UNKNOWN;
    }

    @Nullable
    public EVisit getEVisit() {
        return eVisit;
    }

    /**
     * Returns the timezone where this appointment is taking place, taken from the primary department,
     * then the primary provider's department, then the time zone source, then the device default.
     *
     * @return The timezone where this appointment is taking place
     */
    public TimeZone getTimeZone() {
        // Resolved on the first call and cached. Later changes to the departments or to
        // setTimeZoneSource have no effect after that.
        if (timeZone == null) {
            TimeZone appointmentTimeZone;
            if (!StringUtils.isNullOrWhiteSpace(primaryDepartment.getTimeZoneId())) {
                // TimeZone.getTimeZone returns GMT for an unrecognized id, so a malformed id
                // yields GMT rather than falling through to the next source.
                appointmentTimeZone = TimeZone.getTimeZone(primaryDepartment.getTimeZoneId());
            } else if (getPrimaryProvider() != null
                    && getPrimaryProvider().getDepartment() != null
                    && !StringUtils.isNullOrWhiteSpace(getPrimaryProvider().getDepartment().getTimeZone())){
                appointmentTimeZone = TimeZone.getTimeZone(getPrimaryProvider().getDepartment().getTimeZone());
            } else if (timeZoneSource.getTimeZone() != null) {
                appointmentTimeZone = timeZoneSource.getTimeZone();
            } else {
                appointmentTimeZone = TimeZone.getDefault();
            }
            timeZone = appointmentTimeZone;
        }
        return timeZone;
    }

    @NonNull
    public String getPrimaryDepartmentName() {
        // Never returns null; a missing department or name gives an empty string.
        if (primaryDepartment != null && primaryDepartment.getName() != null) {
            return primaryDepartment.getName();
        } else {
            return "";
        }
    }

    @NonNull
    public TaskOrganization getOrganization() {
        return organization;
    }

    @Nullable
    public ProviderInfo2 getPrimaryProvider() {
        return primaryProvider;
    }

    /**
     * Try to get the provider with which this visit will take place.
     *
     * @return First known provider, or null if none.
     */
    @Nullable
    public ProviderInfo2 getProvider() {
        //If the top level providers has an item grab that one.
        if (providers != null && providers.size() > 0) {
            return providers.get(0);
        }
        //Otherwise if we have component appointments, grab it from the first one
        else if (getComponentAppointmentCount() > 0 && componentAppointments.get(0) != null
                && componentAppointments.get(0).getProvider() != null) {
            return componentAppointments.get(0).getProvider();
        }
        return null;
    }

    /** Gets the time zone of this appointment's time zone source, if any. */
    @Nullable
    public TimeZone getSourceTimeZone() { return timeZoneSource.getTimeZone(); }

    @NonNull
    public String getVisitTypeName() {
        if (visitType != null && visitType.getName() != null) {
            return visitType.getName();
        } else {
            // Side effect: a null visitType or name is replaced with a fresh NameHolder on this
            // instance.
            visitType = new NameHolder();
            return visitType.getName();
        }
    }

    public boolean hasEVisit() {
        return this.eVisit != null;
    }

    public boolean isOnDemandAppointment(){
        return isOnDemand;
    }

    /**
     * getArrivalDateTime may parse arrivalDateTimeText as a side effect.
     */
    public boolean shouldShowArrivalTime(){ return showOnlyArrivalTime && getArrivalDateTime() != null; }

    public boolean isSurgeryAppointment(){ return isSurgery; }

    public boolean isTelemedicineAppointment(){ return isTelemedicine; }

    public boolean isTimeTBD(){ return isTimeTBD; }

    // endregion

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(csn);
        out.writeString(surgeryTimeOfDay);
        boolean[] flagArray = new boolean[6];
        flagArray[0] = isSurgery;
        flagArray[1] = isTelemedicine;
        flagArray[2] = isTimeTBD;
        flagArray[3] = isOnDemand;
        flagArray[4] = areAdditionalStepsRequired;
        flagArray[5] = showOnlyArrivalTime;
        out.writeBooleanArray(flagArray);
        long[] longsArray = new long[2];
        // A null dateTime is written as -1, which the reader's > 0 check turns back into null.
        longsArray[0] = dateTime == null ? -1 : dateTime.getTime();
        // Uses the getter so that arrival text not yet parsed is still written as a timestamp when
        // it can be parsed now.
        longsArray[1] = getArrivalDateTime() != null ? getArrivalDateTime().getTime() : -1;
        out.writeLongArray(longsArray);
        out.writeString(arrivalDateTimeText);
        out.writeInt(eCheckInStatus);
        out.writeString(barcodeKey);
        out.writeParcelable(eVisit, flags);
        out.writeParcelable(primaryProvider, flags);
        out.writeParcelable(visitType, flags);
        out.writeParcelable(primaryDepartment, flags);
        out.writeTypedList(componentAppointments);
    }
}
