/*
 * Holds one scheduled, past or in-progress visit as read from the server's XML and passed between
 * Android components as a Parcelable. readXml walks the parser's child elements and sends each
 * tag, matched in lower case, to a field, a setter or a nested model's own readXml. Component
 * appointments are parsed recursively into this same type. writeToParcel and the Parcel
 * constructor must write and read the same fields in exactly the same order, including two packed
 * boolean arrays. Several getters fill a field on first use (primary provider, department, time
 * zone, organization list), so their first call can change what later calls return.
 */
package epic.mychart.android.library.appointments.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.ListUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.models.EVisit;
import com.google.android.gms.maps.model.LatLng;

import app.appointments.ui.AppointmentUtil;
import app.visit.xml.VisitParser;
import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.messages.HistoryQuestionnaire;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.sharedmodel.Questionnaire;
import epic.mychart.android.library.telemedicine.InitVideoResponse;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A model containing details about a scheduled appointment.
 *
 */
public class Appointment implements IParcelable
{
    /**
     * @exclude
     */
    public enum VisitMode
    {
        /**
         * Each constant carries the integer code that the server sends in the TelehealthMode
         * element and that writeToParcel stores. The Parcel constructor maps the code back through
         * valueOf(int), so the numbers must stay stable even if constants are reordered.
         */
        Unknown(0),
        InPerson(1),
        Video(2),
        Telephone(3),
        ClinicToClinicVideo(4),
        EVisit(5),
        PatientNotPresent(6);

        /**
         * The server code, which is not the ordinal; valueOf(int) and getValue both work from this
         * number rather than from the constant's position.
         */
        private int _value;

        VisitMode(int enumValue)
        {
            _value = enumValue;
        }

        /**
         * Scans the constants for a matching code. Unlike the sibling enums, an unmatched code
         * such as 7 returns null rather than Unknown. readXml's telehealthmode case can therefore
         * store null in visitMode, which writeToParcel then writes as 0 and the Parcel constructor
         * reads back as Unknown.
         */
        public static VisitMode valueOf(int value)
        {
            for (VisitMode visitMode : VisitMode.values())
            {
                if (visitMode._value == value)
                {
                    return visitMode;
                }
            }
            return null;
        }

        public int getValue()
        {
            return _value;
        }
    }

    /**
     * @exclude
     */
    public enum VisitCategory {Unknown(0), UpcomingAppointment(1), UpcomingSurgery(2), PastAppointment(3), PastAdmission(4), PastED(5),
        PastSurgery(6), UpcomingAdmission(7), UpcomingLD(8), UpcomingED(9);

        /**
         * The server's category code, read from the VisitCategory element and written to the
         * parcel as an int.
         */
        private int _value;

        VisitCategory(int enumValue)
        {
            _value = enumValue;
        }

        /**
         * Any code with no constant, for example 42, maps to Unknown. isSurgeryVisit treats
         * Unknown as unclassified and falls back to the separate isSurgery flag.
         */
        public static VisitCategory valueOf(int value)
        {
            for (VisitCategory visitCategory : VisitCategory.values())
            {
                if(visitCategory._value == value)
                {
                    return visitCategory;
                }
            }
            return Unknown;
        }

        public int getValue()
        {
            return _value;
        }
    }

    /**
     * @exclude
     */
    public enum AppointmentConfirmStatus
    {
        /**
         * These codes arrive as strings and are mapped by getEnum. The integers passed to the
         * constructor are not stored, and only the constant's name travels through the parcel.
         */
        Unconfirmed(0),
        Confirmed(1),
        CannotBeConfirmed(2);

        /**
         * The argument is discarded. writeToParcel stores name(), so the constant names, not these
         * numbers, must stay stable for parcels to read back.
         */
        AppointmentConfirmStatus(int value) {}

        /**
         * Maps the ConfirmStatus text as follows. Null, empty, "0" and also "3" give Unconfirmed,
         * "1" gives Confirmed and "2" gives CannotBeConfirmed. Any other text, such as "4" or
         * "yes", gives null, and readXml stores that null unchanged through setConfirmStatus.
         */
        public static AppointmentConfirmStatus getEnum(String value)
        {
            if (TextFormatter.isNullOrEmpty(value) || value.equals("0"))
            {
                return AppointmentConfirmStatus.Unconfirmed;
            }
            else if (value.equals("1"))
            {
                return AppointmentConfirmStatus.Confirmed;
            }
            else if (value.equals("2"))
            {
                return AppointmentConfirmStatus.CannotBeConfirmed;
            }
            else if (value.equals("3"))
            {
                return AppointmentConfirmStatus.Unconfirmed;
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * @exclude
     */
    public enum ECheckInStatus
    {
        /**
         * Unknown uses -1 so it cannot match a server code. Both readXml and the Parcel
         * constructor fall back to it.
         */
        Unknown(-1),
        NotOffered(1),
        NotYetAvailable(2),
        NotStarted(3),
        InProgress(4),
        Completed(5),
        NotNeeded(6);

        private int value;
        ECheckInStatus(int value)
        {
            this.value = value;
        }

        /**
         * Returns Unknown when no constant carries the code, for example 0 or 99. readXml also
         * uses Unknown when the element text is not an integer at all.
         */
        public static ECheckInStatus valueOf(int value)
        {
            for (ECheckInStatus status : ECheckInStatus.values())
            {
                if (status.getValue() == value)
                {
                    return status;
                }
            }
            return Unknown;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * @exclude
     */
    public enum AvsType
    {
        /**
         * Stored by code through writeToParcel and restored by valueOf(int), which maps any
         * unlisted code to Unknown.
         */
        Unknown(0),
        Native(1),
        MobileOptimized(2),
        SinglePDF(3),
        MultiplePDFs(4);

        private int _value;

        AvsType(int enumValue)
        {
            _value = enumValue;
        }

        public static AvsType valueOf(int value)
        {
            for (AvsType avsType : AvsType.values())
            {
                if (avsType._value == value)
                {
                    return avsType;
                }
            }
            return Unknown;
        }

        public int getValue()
        {
            return _value;
        }
    }

    /**
     * @exclude
     */
    public enum ArrivalStatus
    {
        /**
         * DEFAULT is both the starting value of arrivalStatus and the fallback for unknown or
         * non-numeric codes. isCheckedIn compares only against CHECKEDIN, so SIGNEDIN does not
         * count as checked in.
         */
        DEFAULT(0),
        SIGNEDIN(1),
        CHECKEDIN(2);

        private int _value;

        ArrivalStatus(int enumValue)
        {
            _value = enumValue;
        }

        public static ArrivalStatus valueOf(int value)
        {
            for (ArrivalStatus arrivalStatus : ArrivalStatus.values())
            {
                if (arrivalStatus.getValue() == value)
                {
                    return arrivalStatus;
                }
            }

            return DEFAULT;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * Used for parcel typed-list reads, including the recursive read of componentAppointments at
     * the start of the Parcel constructor.
     */
    public static final Parcelable.Creator<Appointment> CREATOR = new Parcelable.Creator<Appointment>()
    {
        @Override
        public Appointment createFromParcel(Parcel in)
        {
            return new Appointment(in);
        }

        @Override
        public Appointment[] newArray(int size)
        {
            return new Appointment[size];
        }
    };

    /**
     * @exclude
     */
    @Nullable public WaitListEntry waitListEntry;
    /**
     * @exclude
     */
    @Nullable public Date arrivalDateTime;
    /**
     * @exclude
     */
    @Nullable public Date arrivalWindowStart;
    /**
     * @exclude
     */
    @Nullable public Date arrivalWindowEnd;
    /**
     * @exclude
     */
    public int durationMinutes;
    /**
     * @exclude
     */
    @Nullable public Date queueJoinTime;
    /**
     * @exclude
     */
    @Nullable public String earlyArrivalReason;
    /**
     * @exclude
     */
    @Nullable public String barcodeKey;
    /**
     * @exclude
     */
    public String fdiId;
    /**
     * @exclude
     */
    public int earlyStartDuration;
    @Nullable public String waitingRoomFdiId;
    @Nullable public String hardwareTestFdiId;
    /**
     * Start of the visit, or null when absent. The parcel stores it as epoch milliseconds, with -1
     * for null, and restores a Date only for a positive value.
     */
    public Date dateTime;
    public Date dischargeDate;
    /**
     * Cache filled by getTimeZone on its first call. While it is non-null, later changes to the
     * location, deptTimeZone or department are not consulted.
     */
    @Nullable public TimeZone timeZone;

    /**
     * @exclude internal data
     */
    @Nullable public String appointmentName;
    /**
     * @exclude internal data
     */
    @Nullable public String deptTimeZone;
    /**
     * @exclude internal data
     */
    @Nullable public String ticketId;
    /**
     * @exclude internal data
     */
    @Nullable public OrganizationInfo orgInfo = new OrganizationInfo();

    /**
     * Sub-visits of a panel visit. The final list instance is refilled in place by readXml and the
     * Parcel constructor. An empty list marks a standalone visit, and many getters use that to
     * choose between combining components and reading their own fields.
     */
    @Nullable public final List<Appointment> componentAppointments = new ArrayList<>(0);
    @Nullable public String appointmentKey;
    @Nullable public String contactSerialNumber;
    /**
     * Final, so it is set only in the constructors: an empty Category in the no-argument one, or
     * the parcelled value. parseVisitType fills it in place.
     */
    @NonNull  public final Category category;
    @Nullable public String displayName;
    @Nullable public Provider primaryProvider;
    @Nullable public Department department;
    /**
     * readXml replaces this list's contents from a Provider or Providers element.
     * getPrimaryProvider may adopt its first entry.
     */
    @Nullable public final ArrayList<Provider> providers = new ArrayList<>(1);
    @Nullable public final ArrayList<HistoryQuestionnaire> historyQuestionnaires = new ArrayList<>(0);
    @Nullable public final ArrayList<Questionnaire> questionnaires = new ArrayList<>(0);
    @Nullable public final ArrayList<ECheckInStep> eCheckInSteps = new ArrayList<>(0);
    @Nullable public String patientInstruction;
    @Nullable public String htmlPatientInstructions;
    @Nullable public String surgeryTimeOfDay;
    public boolean isTimeNull;
    public boolean isTimeTbd;
    public boolean isClinicalInformationAvailable;
    public boolean isSurgery;
    public boolean canRequestCancel;
    public boolean canCancelDirect;
    public boolean cancelRequestSent;
    public boolean canAddToWaitList;
    public boolean hasPdfSnapshot;
    public boolean canDisplayDuration;
    public boolean isTelemedicine;
    public boolean isOnWaitList;
    public boolean isAdditionalStepsRequired;
    public boolean canJoinVideoVisit;
    public boolean isEarlyArrivalAllowed;
    public boolean canReschedule;
    @Nullable public EVisit eVisit;
    public boolean isCheckInRequired;
    public boolean hasPvg;
    public boolean isInHomeVisit;
    public boolean isOnDemand;
    public boolean isCanceled;
    public boolean isNoShow;
    public boolean leftWithoutSeen;
    public boolean isDxrAppointment;
    public boolean isClinicalNoteAvailable;
    public boolean isEVisit;
    public boolean showOnlyArrivalTime;
    public boolean isUserInitiatedArrivalAllowed;
    public boolean hasNotificationBeenSent;
    public boolean isHovPreadmission;
    public boolean shouldHideVisitTime;
    public boolean isDepartmentAddressHidden;
    public boolean isInfinite;
    public boolean isInProgress;
    /**
     * Starts as Unknown, which isSurgeryVisit treats as unclassified; readXml overwrites it from
     * the VisitCategory code.
     */
    @Nullable public VisitCategory visitCategory = VisitCategory.Unknown;
    @Nullable public AppointmentConfirmStatus confirmStatus;
    /**
     * Starts as Unknown, but readXml can store null for an unrecognised TelehealthMode code, as
     * described at VisitMode.valueOf(int).
     */
    @Nullable public VisitMode visitMode = VisitMode.Unknown;
    public String patientNextStepInstructions;
    /**
     * readXml's location case fills this existing instance in place rather than creating a new
     * one.
     */
    @Nullable public AppointmentLocation location = new AppointmentLocation();
    @Nullable public String referenceId;
    @Nullable public ECheckInStatus eCheckInStatus = ECheckInStatus.Unknown;
    /**
     * Raw image bytes decoded from the Base64 Barcode element. getBarcodeBitmap turns them into a
     * Bitmap.
     */
    @Nullable public byte[] barcode = null;

    @NonNull public ArrivalStatus arrivalStatus = ArrivalStatus.DEFAULT;
    @Nullable public final ArrayList<String> additionalActions = new ArrayList<>();
    /**
     * This class only changes the list's contents: getOrgInfoList, setOrgInfoList and the Parcel
     * constructor all add to the existing instance.
     */
    @Nullable public List<OrganizationInfo> orgInfoList = new ArrayList<>();
    /**
     * -1 means no VendorId element was read. A VendorId whose text is not an integer becomes 0
     * instead, so the two cases stay distinguishable.
     */
    public int vendorId = -1;
    public Copay copay;
    @Nullable public String procedureName;
    /**
     * Starts as UNDEFINED. readXml and the Parcel constructor both turn the integer code back into
     * a constant through TelemedicineCannotJoinReason.getEnum.
     */
    public InitVideoResponse.TelemedicineCannotJoinReason cannotJoinReason = InitVideoResponse.TelemedicineCannotJoinReason.UNDEFINED;
    public int procedureCount;
    /**
     * readXml's Cases element may replace this reference. getSurgicalCases substitutes an empty
     * list if it has become null.
     */
    public List<SurgicalCase> surgicalCases = new ArrayList<>();
    public boolean hasMoAvs = false;
    public int selfArrivalMechanism;
    public AvsType avsType = AvsType.Unknown;
    public JustScheduledDetails justScheduledDetails;
    public int numberOfAvailableAppointments;
    public boolean isOrder;
    public boolean isAdmitted;
    public boolean hasSelfRegistration;
    public boolean isEncounterAvailable;
    public boolean isVirtualCheckInEnabled;
    public boolean isCompleted;
    public boolean isEncounterHistory;
    public boolean isCopayHidden;
    public boolean isCallToCancel;
    /**
     * Empty when the visit has no video conference of its own.
     */
    @NonNull public String conferenceId = "";
    /**
     * Refilled in place from the VideoVendorNames element and carried through the parcel as a
     * string list.
     */
    @Nullable public final ArrayList<String> videoVendorNames = new ArrayList<>(0);
    @Nullable public String webAvsUrl;
    @Nullable public String avsTitle;
    @Nullable public String avsId;
    /**
     * The hospital unit of an admission; read from the InpatientUnit element.
     */
    @Nullable public Department inpatientUnit;


    /**
     * Get the list of {@link OrganizationInfo} models associated with this {@link Appointment}.
     * @return The list of {@link OrganizationInfo} models. This will not be null.
     */
    public List<OrganizationInfo> getOrgInfoList()
    {
        // When the list is empty, the single orgInfo (created first if null) is added. After this
        // call the list therefore always holds at least one entry, and getOrgInfo returns its
        // first element. For example, a visit parsed with only an OrgInfo element ends with
        // orgInfoList holding just that orgInfo.
        if (orgInfoList.size() == 0)
        {
            if (orgInfo == null) {
                orgInfo = new OrganizationInfo();
            }
            orgInfoList.add(orgInfo);
        }
        return orgInfoList;
    }

    /**
     * @exclude
     */
    public List<String> getAdditionalActions()
    {
        // A panel visit merges its own actions with each component's, recursing through this same
        // method, and hands the merged list to ListUtil.removeDuplicates with a plain
        // string-equality check. For example, its own [A] with components [A, B] and [C] combine
        // to A, A, B, C before duplicates are dropped.
        if (hasComponentAppointments())
        {
            List<String> combinedAppts = new ArrayList<String>(additionalActions);

            for (Appointment appt : getComponentAppointments())
            {
                combinedAppts.addAll(appt.getAdditionalActions());
            }

            return ListUtil.removeDuplicates(combinedAppts, new ListUtil.IDuplicateDetector<String>()
            {
                @Override
                public boolean isDuplicate(String obj, String compareObj)
                {
                    return obj.equals(compareObj);
                }
            });
        }
        else
        {
            // A standalone visit returns the field list itself, so a caller that modifies the
            // result changes this appointment.
            return additionalActions;
        }
    }

    /**
     * @exclude
     */
    public String getProcedureNames()
    {
        // Only an upcoming admission that has surgical cases lists procedure names. Every other
        // visit falls back to patientInstruction, which may be null.
        if (getVisitCategory() == VisitCategory.UpcomingAdmission && surgicalCases != null && surgicalCases.size() > 0)
        {
            List<String> procedureNames = new ArrayList<>();
            for (SurgicalCase surgicalCase : surgicalCases)
            {
                String name = surgicalCase.getProcedureName();
                // Null or empty names are skipped. Cases named "Knee scope", "" and "Biopsy" give
                // "Knee scope\nBiopsy", and cases with only empty names give an empty string.
                if (!TextFormatter.isNullOrEmpty(name))
                {
                    procedureNames.add(name);
                }
            }
            return TextUtils.join("\n", procedureNames);
        }
        else
        {
            return patientInstruction;
        }
    }

    /**
     * @exclude
     */
    public boolean isSurgeryVisit()
    {
        // Unknown means no usable category was received, so the IsSurgery flag decides. With any
        // known category, the answer depends only on whether that category is UpcomingSurgery.
        if (visitCategory == VisitCategory.Unknown)
        {
            return isSurgery;
        }

        return visitCategory == VisitCategory.UpcomingSurgery;
    }


    /**
     * Get the time zone of this appointment's location.
     * @return the time zone.
     */
    @NonNull
    public TimeZone getTimeZone()
    {
        // The first usable source wins, in this order: the location's time zone id, the
        // deptTimeZone string, the department's zone, then the device default. The result is
        // cached in timeZone, so the first call fixes it. java.util.TimeZone.getTimeZone returns
        // GMT for an id it does not recognise.
        if (timeZone == null)
        {
            if (!TextFormatter.isNullOrEmpty(location.getTimeZoneId()))
            {
                timeZone = TimeZone.getTimeZone(location.getTimeZoneId());
            }
            else if (!TextFormatter.isNullOrEmpty(deptTimeZone))
            {
                timeZone = TimeZone.getTimeZone(deptTimeZone);
            }
            else if (getDepartment() != null && getDepartment().getTimeZone() != null)
            {
                timeZone = getDepartment().getTimeZone();
            }
            else
            {
                timeZone = TimeZone.getDefault();
            }
        }
        return timeZone;
    }

    /**
     * @exclude
     */
    public boolean canCancelDirect()
    {
        // Direct cancel is offered only for an external organization's visit or when the current
        // patient's session has the APPTDIRCANCEL key. Otherwise the server's CancelDirectAllowed
        // flag is ignored and the result is false.
        if (isOrgInfoFlagSet() || Session.currentPatientHasKey("APPTDIRCANCEL"))
        {
            return canCancelDirect;
        }
        return false;
    }

    /**
     * Get the appointment date, where the time field is reset to the AM/PM based off {@link #surgeryTimeOfDay}.
     * @return the {@link Date} object for the appointment.
     * If surgeryTimeOfDay contains an invalid value (not AM or PM), the appointment date is returned unadjusted.
     */
    @NonNull
    public Date getAdjustedDateTime()
    {
        // Without a surgery time of day, the exact start time is returned.
        if (hasSurgeryTime())
        {
            // The calendar uses the display time zone, so the hour is replaced in the zone where
            // the time is shown. Only HOUR_OF_DAY changes, and minutes and seconds stay as they
            // were. For example, 14:30 becomes 00:30 of the same day with "AM", or 12:30 with
            // "PM".
            Calendar cal = Calendar.getInstance(getDisplayTimeZone());
            cal.setTime(dateTime);
            // The match is case-insensitive and by substring, and AM is tested first, so a value
            // containing both "am" and "pm" is treated as AM.
            if (surgeryTimeOfDay.toLowerCase().contains("am"))
            {
                cal.set(Calendar.HOUR_OF_DAY, 0);
                return cal.getTime();
            }
            else if (surgeryTimeOfDay.toLowerCase().contains("pm"))
            {
                cal.set(Calendar.HOUR_OF_DAY, 12);
                return cal.getTime();
            }
            else
            {
                // A value that names neither half of the day leaves dateTime unchanged.
                return dateTime;
            }
        }
        else
        {
            // No surgery time: returned as parsed, which may be null if no date element was read.
            return dateTime;
        }
    }

    /**
     * @exclude
     */
    public boolean canCancel()
    {
        // Uses the same gating as canCancelDirect, but checks the APPTCANCEL key and returns the
        // cancel-request flag instead.
        if (isOrgInfoFlagSet() || (Session.currentPatientHasKey("APPTCANCEL")))
        {
            return canRequestCancel;
        }
        return false;
    }

    /**
     * Get the Department tied to this appointment.
     */
    public Department getDepartment(){
        // Only when the PANEL_APPOINTMENTS feature is absent is the department borrowed from the
        // primary provider. The result, even null, is stored in the field, so a later call tries
        // again only while it stays null. With the feature present, a missing department stays
        // null.
        if(department == null && !Session.hasFeature2019(AuthenticateResponse.Available2019Features.PANEL_APPOINTMENTS)) {
            Provider provider = getPrimaryProvider();
            department = provider == null ? null : provider.getDepartment();
        }
        return department;
    }

    /**
     * @exclude
     */
    public @NonNull TimeZone getDepartmentTimeZone()
    {
        // Reads the department field directly instead of through getDepartment, so no provider
        // fallback happens here and nothing is cached in timeZone.
        if (TextFormatter.isNullOrEmpty(deptTimeZone))
        {
            return department == null ? TimeZone.getDefault() : department.getTimeZone();
        }

        return TimeZone.getTimeZone(deptTimeZone);
    }

    /**
     * @exclude
     */
    @Nullable
    public String getDisplayLocation()
    {
        // A panel visit reports the first component that has a display location, checked
        // recursively. If no component has one, the result is null, whatever this visit's own
        // department holds.
        if (hasComponentAppointments())
        {
            for (Appointment appointment : getComponentAppointments())
            {
                if (appointment.hasDisplayLocation())
                {
                    return appointment.getDisplayLocation();
                }
            }
            return null;
        }

        // The department's preferred phone is checked ahead of the provider's phone, and
        // whitespace-only values are skipped.
        Department department = getDepartment();
        Provider provider = getPrimaryProvider();
        if (department != null && !StringUtils.isNullOrWhiteSpace(department.getPreferredPhone()))
        {
            return department.getPreferredPhone();
        }
        if (provider != null && !StringUtils.isNullOrWhiteSpace(provider.getPhone()))
        {
            return provider.getPhone();
        }

        return null;
    }

    /**
     * @exclude
     */
    public LatLng getLocationLatLng()
    {
        // Both a primary provider and a department are needed. If either is missing, the
        // placeholder coordinate (0, 0) is returned. Each getter may store a fallback value as a
        // side effect.
        if ((getPrimaryProvider() == null) || getDepartment() == null)
        {
            return new LatLng(0,0);
        }
        return getDepartment().getLatLng();
    }

    /**
     * Get the primary provider of this appointment.
     */
    public Provider getPrimaryProvider(){
        // Falls back to the first listed provider only when PANEL_APPOINTMENTS is unavailable and
        // the list is not empty. The choice is stored in primaryProvider, so later changes to
        // providers no longer affect it.
        if(primaryProvider == null && !Session.hasFeature2019(AuthenticateResponse.Available2019Features.PANEL_APPOINTMENTS) && providers.size() > 0){
            primaryProvider = providers.get(0);
        }
        return primaryProvider;
    }

    /**
     * @exclude
     */
    public boolean isTbd()
    {
        // True only if the time is flagged as TBD and no surgery time of day is known.
        return isTimeTbd && (surgeryTimeOfDay == null || surgeryTimeOfDay.isEmpty());
    }

    /**
     * @exclude
     */
    public int getProcedureCount()
    {
        // A positive ProcedureCount from the server is used as is. Otherwise the procedures of
        // every surgical case are summed, and a count of 0 or less from the server is treated as
        // absent.
        if (procedureCount > 0)
        {
            return procedureCount;
        }
        else if (!getSurgicalCases().isEmpty())
        {
            int count = 0;
            for (SurgicalCase surgicalCase : surgicalCases)
            {
                List<SurgicalProcedure> surgicalProcedures = surgicalCase.getSurgicalProcedures();
                if (surgicalProcedures != null)
                {
                    count += surgicalProcedures.size();
                    // When the running total is exactly 1 after a case's procedures are added,
                    // that case's first procedure name becomes procedureName, which
                    // getVisitTypeText shows for a single procedure. For example, a case with 1
                    // procedure followed by a case with 2 sets the name after the first case and
                    // returns 3.
                    if (count == 1)
                    {
                        procedureName = surgicalProcedures.get(0).getName();
                    }
                }
            }
            return count;
        }

        // couldn't find anything
        return 0;
    }

    /**
     * @exclude
     */
    public ECheckInStatus getEcheckInStatus()
    {
        // A standalone visit returns its own stored status. A panel visit works out a status from
        // only those components for which AppointmentUtil.isEcheckinAvailable holds.
        if (hasComponentAppointments())
        {
            List<Appointment> componentAppointments = ListUtil.filter(getComponentAppointments(), new ListUtil.IConditionalPredicate<Appointment>()
            {
                @Override
                public boolean apply(Appointment item)
                {
                    return AppointmentUtil.isEcheckinAvailable(item);
                }
            });

            // If no component is eligible, there is nothing to combine, so the result is Unknown.
            if (componentAppointments == null || componentAppointments.size() == 0)
            {
                return ECheckInStatus.Unknown;
            }

            boolean anyComponentStatusIsInProgress = false;
            boolean anyComponentStatusNotStarted = false;
            boolean allComponentsComplete = true;

            // Each component's status comes from this same method, so nested panels are combined
            // recursively.
            for (Appointment appointment : componentAppointments)
            {
                ECheckInStatus status = appointment.getEcheckInStatus();

                switch (status)
                {
                    case InProgress:
                        anyComponentStatusIsInProgress = true;
                        allComponentsComplete = false;
                        break;
                    case NotStarted:
                        anyComponentStatusNotStarted = true;
                        allComponentsComplete = false;
                        break;
                    case Completed:
                        break;
                    // Any other status, including NotNeeded, NotYetAvailable or Unknown, prevents
                    // Completed without setting either of the other flags.
                    default:
                        allComponentsComplete = false;
                }
            }

            // Precedence is: all Completed, then any InProgress, then any NotStarted, else
            // Unknown. For example, [Completed, NotStarted] gives NotStarted, [InProgress,
            // NotStarted] gives InProgress, and [Completed, NotNeeded] gives Unknown.
            if (allComponentsComplete)
            {
                return ECheckInStatus.Completed;
            }

            if (anyComponentStatusIsInProgress)
            {
                return ECheckInStatus.InProgress;
            }

            if (anyComponentStatusNotStarted)
            {
                return ECheckInStatus.NotStarted;
            }
            return ECheckInStatus.Unknown;
        }

        return eCheckInStatus;
    }

    /**
     * @exclude
     */
    @Override
    public void readXml(XmlPullParser parser, String endingTag) throws XmlPullParserException, IOException
    {
        // Moves past the opening tag, then handles events until XmlUtils reports that the
        // endingTag element has closed. Tags with no case fall to the default branch, but their
        // contents are still walked event by event, so a known tag nested inside an unknown
        // element is handled too.
        int event = parser.next();
        while (XmlUtils.isInsideElement(parser, event, endingTag))
        {
            if (event == XmlPullParser.START_TAG)
            {
                // Tag names are compared in lower case, so VisitType, visittype and VISITTYPE all
                // reach the same case.
                String nextTagName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
                switch (nextTagName)
                {
                    case "visittype":
                        parseVisitType(parser);
                        break;
                    case "date":
                        // Date and DateTime both set dateTime, in the server's own format and in
                        // ISO 8601 respectively. Whichever appears later in the document wins.
                        setDateTime(DateUtil.parseServerDate(parser.nextText()));
                        break;
                    case "datetime":
                        setDateTime(DateUtil.parseDate(parser.nextText(), DateUtil.DateFormatType.ISO_8601));
                        break;
                    case "dischargedateiso":
                        setDischargeDate(DateUtil.parseDate(parser.nextText(), DateUtil.DateFormatType.ISO_8601));
                        break;
                    case "dat":
                        setAppointmentKey(parser.nextText());
                        break;
                    case "csn":
                        setContactSerialNumber(parser.nextText());
                        break;
                    case "provider" :
                        // A single Provider element replaces the whole providers list with that
                        // one provider and also makes it the primary provider.
                        Provider newProvider = new Provider(true);
                        newProvider.readXml(parser, "provider");
                        setPrimaryProvider(newProvider);
                        providers.clear();
                        providers.add(newProvider);
                        break;
                    case "providers":
                        // A Providers list replaces the current contents. If it parses as empty, a
                        // new Provider(true) is added, so this element never leaves the list
                        // empty.
                        providers.clear();
                        providers.addAll(XmlUtils.parseList(parser, "provider", "providers", Provider.class).getObjectList());
                        if (providers.size() == 0) {
                            providers.add(new Provider(true));
                        }
                        break;
                    case "primaryprovider" :
                        // PrimaryProvider sets only the primary provider and leaves the providers
                        // list as it was.
                        Provider newPrimaryProvider = new Provider(true);
                        newPrimaryProvider.readXml(parser, "PrimaryProvider");
                        setPrimaryProvider(newPrimaryProvider);
                        break;
                    case "copay":
                        // A nil Copay element leaves copay unchanged, which is null unless an
                        // earlier Copay was read.
                        if (XmlUtils.isNilElement(parser)) {
                            break;
                        }
                        Copay newCopay =  new Copay();
                        newCopay.readXml(parser, "copay");
                        copay = newCopay;
                        break;
                    case "primarydepartment" :
                        Department newDepartment = new Department();
                        newDepartment.readXml(parser, "PrimaryDepartment");
                        department = newDepartment;
                        break;
                    case "isnotviewed":
                        setEarlyArrivalAllowed(Boolean.valueOf(parser.nextText()));
                        break;
                    case "ishovpreadmission":
                        isHovPreadmission = Boolean.valueOf(parser.nextText());
                        break;
                    case "historyquestionnaires" :
                        // Each list element clears its final collection and refills it in place,
                        // so the field instances stay the same.
                        historyQuestionnaires.clear();
                        historyQuestionnaires.addAll(XmlUtils.parseList(parser, "HistoryQuestionnaire", "HistoryQuestionnaires", HistoryQuestionnaire.class).getObjectList());
                        break;
                    case "questionnaires" :
                        questionnaires.clear();
                        questionnaires.addAll(XmlUtils.parseList(parser, "Questionnaire", "Questionnaires", Questionnaire.class).getObjectList());
                        break;
                    case "echeckinsteps":
                        eCheckInSteps.clear();
                        eCheckInSteps.addAll(XmlUtils.parseList(parser, "ECheckInStep", "ECheckInSteps", ECheckInStep.class).getObjectList());
                        break;
                    case "confirmstatus" :
                        // Stores null for a code that getEnum does not recognise.
                        setConfirmStatus(AppointmentConfirmStatus.getEnum(parser.nextText()));
                        break;
                    case "patientinstruction" :
                        setPatientInstruction(TextFormatter.stripCarriageReturns(parser.nextText()));
                        break;
                    case "issurgery" :
                        setSurgery(Boolean.valueOf(parser.nextText()));
                        break;
                    case "surgerytimeofday" :
                        setSurgeryTimeOfDay(parser.nextText());
                        break;
                    case "isclinicalinformationavailable" :
                        setClinicalInformationAvailable(Boolean.valueOf(parser.nextText()));
                        break;
                    case "isclinicalnoteavailable" :
                        setClinicalNoteAvailable(Boolean.valueOf(parser.nextText()));
                        break;
                    case "canceldirectallowed" :
                        setCanCancelDirect(Boolean.valueOf(parser.nextText()));
                        break;
                    case "istimenull":
                        setTimeNull(Boolean.valueOf(parser.nextText()));
                        break;
                    case "istimetbd" :
                        isTimeTbd = Boolean.valueOf(parser.nextText());
                        break;
                    case "cancelrequestallowed" :
                        setCanRequestCancel(Boolean.valueOf(parser.nextText()));
                        break;
                    case "cancelrequestsent" :
                        setCancelRequestSent(Boolean.valueOf(parser.nextText()));
                        break;
                    case "canjoinvideovisit" :
                        canJoinVideoVisit = Boolean.valueOf(parser.nextText());
                        break;
                    case "istelemedicine" :
                        isTelemedicine = Boolean.valueOf(parser.nextText());
                        break;
                    case "areadditionalstepsrequired" :
                        isAdditionalStepsRequired = Boolean.valueOf(parser.nextText());
                        break;
                    case "earlyarrivalreason":
                        earlyArrivalReason = TextFormatter.stripHtml(parser.nextText());
                        break;
                    case "visitcategory":
                        setVisitCategory(VisitCategory.valueOf(Integer.parseInt(parser.nextText())));
                        break;
                    case "location" :
                        // Reads into the existing location object, so values from an earlier
                        // Location element that a later one does not repeat can remain.
                        location.readXml(parser, "location");
                        break;
                    case "canaddtowaitlist" :
                        canAddToWaitList = Boolean.valueOf(parser.nextText());
                        break;
                    case "haspdfsnapshot" :
                        setHasPdfSnapshot(Boolean.valueOf(parser.nextText()));
                        break;
                    case "candisplayduration" :
                        canDisplayDuration = Boolean.valueOf(parser.nextText());
                        break;
                    case "isonwaitlist" :
                        isOnWaitList = Boolean.valueOf(parser.nextText());
                        break;
                    case "canreschedule" :
                        canReschedule = Boolean.valueOf(parser.nextText());
                        break;
                    case "haspvg":
                        hasPvg = Boolean.valueOf(parser.nextText());
                        break;
                    case "isinhomevisit":
                        isInHomeVisit = Boolean.valueOf(parser.nextText());
                        break;
                    case "isondemand":
                        isOnDemand = Boolean.valueOf(parser.nextText());
                        break;
                    case "iscanceled":
                        setCanceled(Boolean.valueOf(parser.nextText()));
                        break;
                    case "isnoshow":
                        setNoShow(Boolean.valueOf(parser.nextText()));
                        break;
                    case "isdxrappointment" :
                        isDxrAppointment = Boolean.valueOf(parser.nextText());
                        break;
                    case "leftwithoutseen":
                        setLeftWithoutSeen(Boolean.valueOf(parser.nextText()));
                        break;
                    case "showonlyarrivaltime":
                        setShowOnlyArrivalTime(Boolean.valueOf(parser.nextText()));
                        break;
                    case "isuserinitiatedarrivalallowed":
                        setUserInitiatedArrivalAllowed(Boolean.valueOf(parser.nextText()));
                        break;
                    case "hasnotificationbeensent":
                        setHasNotificationBeenSent(Boolean.valueOf(parser.nextText()));
                        break;
                    case "shouldhidevisittime":
                        shouldHideVisitTime = Boolean.valueOf(parser.nextText());
                        break;
                    case "isdepartmentaddresshidden":
                        isDepartmentAddressHidden = Boolean.valueOf(parser.nextText());
                        break;
                    case "isinfinite":
                        isInfinite = Boolean.valueOf(parser.nextText());
                        break;
                    case "isinprogress":
                        isInProgress = Boolean.valueOf(parser.nextText());
                        break;
                    case "vendorid":
                        try {
                            // Text that is not an integer gives 0, which stays distinct from the
                            // -1 left when the element is absent.
                            vendorId = Integer.valueOf(parser.nextText());
                        } catch (NumberFormatException e) {
                            vendorId = 0;
                        }
                        break;
                    case "fdiid":
                        fdiId = parser.nextText();
                        break;
                    case "earlystartduration":
                        try {
                            // Text that is not an integer resets the early-start window to 0
                            // minutes.
                            earlyStartDuration = Integer.valueOf(parser.nextText());
                        } catch (NumberFormatException e) {
                            earlyStartDuration = 0;
                        }
                        break;
                    case "waitingroomfdiid":
                        waitingRoomFdiId = parser.nextText();
                        break;
                    case "hardwaretestfdiid":
                        hardwareTestFdiId = parser.nextText();
                        break;
                    case "echeckinstatus":
                        try {
                            // Both non-integer text and an integer with no matching constant give
                            // Unknown.
                            eCheckInStatus = ECheckInStatus.valueOf(Integer.valueOf(parser.nextText()));
                        } catch (NumberFormatException e) {
                            eCheckInStatus = ECheckInStatus.Unknown;
                        }
                        break;
                    case "telehealthmode":
                        // An unmatched code stores null here, as described at
                        // VisitMode.valueOf(int).
                        setVisitMode(VisitMode.valueOf(Integer.valueOf(parser.nextText())));
                        break;
                    case "arrivalstatus":
                        try {
                            // Both non-integer text and an unknown code give DEFAULT.
                            arrivalStatus = ArrivalStatus.valueOf(Integer.parseInt(parser.nextText()));
                        } catch (NumberFormatException e) {
                            arrivalStatus = ArrivalStatus.DEFAULT;
                        }
                        break;
                    case "additionalactions":
                        additionalActions.clear();
                        // The list is cleared first and readStrings, given the current event,
                        // collects the element's string children, so repeated elements replace
                        // rather than add to each other.
                        XmlUtils.readStrings(parser, event, additionalActions, "AdditionalActions");
                        break;
                    case "orginfo":
                        // Parses into the existing orgInfo and assigns it back through the setter.
                        // getOrgInfoList adds it to orgInfoList only while that list is still
                        // empty.
                        orgInfo.readXml(parser, "orgInfo");
                        setOrgInfo(orgInfo);
                        break;
                    case "orginfolist":
                        // An OrgInfoList element replaces the whole organization list in place
                        // through setOrgInfoList.
                        setOrgInfoList(XmlUtils.parseList(parser, "OrganizationInfo", "orgInfoList", OrganizationInfo.class).getObjectList());
                        break;
                    case "hasmoavs":
                        setHasMoAvs(Boolean.valueOf(parser.nextText()));
                        break;
                    case "appointmentname":
                        appointmentName = parser.nextText();
                        break;
                    case "numberofavailableappointments":
                        numberOfAvailableAppointments = Integer.valueOf(parser.nextText());
                        break;
                    case "duration" :
                    // Duration and DurationMinutes fill the same field. Text that is not an
                    // integer gives 0.
                    case "durationminutes":
                        try {
                            durationMinutes = Integer.valueOf(parser.nextText());
                        } catch (NumberFormatException e) {
                            durationMinutes = 0;
                        }
                        break;
                    case "queuejointimeiso" :
                        queueJoinTime = DateUtil.parseDate(parser.nextText(), DateUtil.DateFormatType.ISO_8601);
                        break;
                    case "barcode":
                        // The Base64 text is decoded into raw bytes for getBarcodeBitmap.
                        barcode = ViewUtils.decodeBase64(parser.nextText());
                        break;
                    case "depttimezone" :
                        setDeptTimeZone(parser.nextText());
                        break;
                    case "componentappointments":
                        // ComponentAppointments and DetailedComponentAppointments both replace the
                        // same list, so whichever appears last wins. Each entry is parsed by this
                        // same readXml, recursively.
                        componentAppointments.clear();
                        componentAppointments.addAll(XmlUtils.parseList(parser, "Appointment", "ComponentAppointments", Appointment.class).getObjectList());
                        break;
                    case "detailedcomponentappointments":
                        componentAppointments.clear();
                        componentAppointments.addAll(XmlUtils.parseList(parser, "DetailedAppointment", "DetailedComponentAppointments", Appointment.class).getObjectList());
                        break;
                    case "referenceid" :
                        setReferenceId(parser.nextText());
                        break;
                    case "evisit" :
                        // A nil EVisit element leaves isEVisit false. Otherwise the flag is set
                        // before the visit itself is parsed.
                        if (XmlUtils.isNilElement(parser)) {
                            break;
                        }
                        isEVisit = true;
                        eVisit = VisitParser.parseVisit(parser, "evisit");
                        break;
                    case "patientnextstepinstructions":
                        setPatientNextStepInstructions(parser.nextText());
                        break;
                    case "arrivaldatetime" :
                        arrivalDateTime = DateUtil.parseDate(parser.nextText(), DateUtil.DateFormatType.ISO_8601);
                        break;
                    case "arrivalwindowstartdatetime" :
                        arrivalWindowStart = DateUtil.parseDate(parser.nextText(), DateUtil.DateFormatType.ISO_8601);
                        break;
                    case "arrivalwindowenddatetime" :
                        arrivalWindowEnd = DateUtil.parseDate(parser.nextText(), DateUtil.DateFormatType.ISO_8601);
                        break;
                    case "barcodekey":
                        barcodeKey = parser.nextText();
                        break;
                    case "cannotjoinreason":
                        // The integer code is turned into a constant through getEnum.
                        cannotJoinReason = InitVideoResponse.TelemedicineCannotJoinReason.getEnum(Integer.valueOf(parser.nextText()));
                        break;
                    case "htmlpatientinstructions":
                        setHtmlPatientInstructions(parser.nextText());
                        break;
                    case "procedurecount":
                        procedureCount = Integer.valueOf(parser.nextText());
                        break;
                    case "primaryprocedurename":
                        procedureName = parser.nextText();
                        break;
                    case "cases":
                        // Replaces the list reference, unlike the final lists above.
                        // getProcedureCount and getProcedureNames read it.
                        surgicalCases = XmlUtils.parseList(parser, "SurgicalCase", "Cases", SurgicalCase.class).getObjectList();
                        break;
                    case "selfarrivalmechanism":
                        setSelfArrivalMechanism(Integer.valueOf(parser.nextText()));
                        break;
                    case "avstype":
                        setAvsType(AvsType.valueOf(Integer.parseInt(parser.nextText())));
                        break;
                    case "waitlistentry":
                        // A nil WaitListEntry leaves waitListEntry unchanged.
                        if (!XmlUtils.isNilElement(parser))
                        {
                            WaitListEntry entry = new WaitListEntry();
                            entry.readXml(parser,"WaitListEntry");
                            setWaitListEntry(entry);
                        }
                        break;
                    case "ticketid":
                        ticketId = parser.nextText();
                        break;
                    case "isorder":
                        isOrder = Boolean.valueOf(parser.nextText());
                        break;
                    case "isadmitted":
                        isAdmitted = Boolean.valueOf(parser.nextText());
                        break;
                    case "hasselfregistration":
                        hasSelfRegistration = Boolean.valueOf(parser.nextText());
                        break;
                    case "isencounteravailable":
                        isEncounterAvailable = Boolean.valueOf(parser.nextText());
                        break;
                    case "isvirtualcheckinenabled":
                        isVirtualCheckInEnabled = Boolean.valueOf(parser.nextText());
                        break;
                    case "iscompleted":
                        isCompleted = Boolean.valueOf(parser.nextText());
                        break;
                    case "isencounterhistory":
                        isEncounterHistory = Boolean.valueOf(parser.nextText());
                        break;
                    case "iscopayhidden":
                        isCopayHidden = Boolean.valueOf(parser.nextText());
                        break;
                    case "iscalltocancel":
                        isCallToCancel = Boolean.valueOf(parser.nextText());
                        break;
                    case "conferenceid":
                        // Keeps the field non-null: null text becomes the empty string, which
                        // means no conference.
                        conferenceId = TextFormatter.nullToEmpty(parser.nextText());
                        break;
                    case "videovendornames":
                        videoVendorNames.clear();
                        XmlUtils.readStrings(parser, event, videoVendorNames, "VideoVendorNames");
                        break;
                    case "webavsurl":
                        webAvsUrl = parser.nextText();
                        break;
                    case "avstitle":
                        avsTitle = parser.nextText();
                        break;
                    case "avsid":
                        avsId = parser.nextText();
                        break;
                    case "inpatientunit":
                        // Parsed into a new Department kept separate from the primary department.
                        Department unit = new Department();
                        unit.readXml(parser, "InpatientUnit");
                        inpatientUnit = unit;
                    default :
                        break;
                }
            }
            // Advances to the next event whether or not the current one was a start tag.
            event = parser.next();
        }
    }

    /**
     * @exclude
     */
    public int getDepartmentScore()
    {
        // Default is 100.
        return getPrimaryProvider() == null || getDepartment() == null ? 100 : getDepartment().getRadius();
    }

    /**
     * @exclude
     */
    public StringProvider getVisitTypeText()
    {
        // Chooses the label by category. Past admissions are hospital visits, upcoming admissions
        // depend on the procedure count, and upcoming labor and delivery has its own label. Every
        // other category uses the visit type name, the component visits, or a default name.
        switch (getVisitCategory())
        {
            case PastAdmission:
                return getHospitalVisitType();
            case UpcomingAdmission:
            {
                // getProcedureCount also sets procedureName when it finds exactly one procedure,
                // and the case for 1 below relies on that.
                int count = getProcedureCount();
                switch (count)
                {
                    case 0:
                        return new StringProvider.FormattedResourceProvider(R.string.wp_appointment_type_hospital_visit);
                    case 1:
                        // A single procedure is shown by name unless that name is blank; then the
                        // generic hospital visit label is used.
                        return StringUtils.isNullOrWhiteSpace(procedureName) ? new StringProvider.FormattedResourceProvider(R.string.wp_appointment_type_hospital_visit) : new StringProvider.LiteralStringProvider(procedureName);
                    default:
                        return new StringProvider.FormattedResourceProvider(R.string.wp_appointment_type_upcoming_procedures);
                }
            }
            case UpcomingLD:
            {
                return new StringProvider.FormattedResourceProvider(R.string.wp_appointment_type_upcoming_delivery);
            }
            default:
                // A blank category name means no visit type was received, so a panel's components
                // supply the label, and a standalone visit gets the default name.
                if (StringUtils.isNullOrWhiteSpace(category.getName()))
                {
                    final int componentAppointmentsCount = getComponentAppointments().size();
                    if (hasComponentAppointments() && componentAppointmentsCount > 0)
                    {
                        if (componentAppointmentsCount == 1)
                        {
                            // With one component, that component's own label is used, computed
                            // recursively.
                            return getComponentAppointments().get(0).getVisitTypeText();
                        }
                        // The text is built lazily when a context is available.
                        return new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource()
                        {
                            @Override
                            public String getString(Context context)
                            {
                                String firstComponentAppointmentText = Appointment.this.getComponentAppointments().get(0).getDisplayText(context);
                                // Two components are both named. More than two show the first name
                                // plus a count of the rest; for example, 4 components give the
                                // first name and "3".
                                if (componentAppointmentsCount == 2)
                                {
                                    String secondComponentAppointmentText = Appointment.this.getComponentAppointments().get(1).getDisplayText(context);
                                    return context.getString(R.string.wp_appointment_panel_visit_title_two_component_appointments, firstComponentAppointmentText, secondComponentAppointmentText);
                                }
                                else
                                {
                                    return context.getString(R.string.wp_appointment_panel_visit_title_more_than_two_component_appointments, firstComponentAppointmentText, Integer.toString(componentAppointmentsCount - 1));
                                }
                            }
                        });
                    }
                    return new StringProvider.FormattedResourceProvider(R.string.wp_appointment_visit_default_name);
                }
                else
                {
                    // An eVisit combines the configurable eVisit title with the patient's stated
                    // reason. The reason is read now, but the title only when a context is
                    // supplied.
                    if (isEVisit())
                    {
                        final String evisitReason = getEVisit().getReasonForVisit();
                        return new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource()
                        {
                            @Override
                            public String getString(Context context)
                            {
                                String eVisitType = CustomStrings.getString(context, CustomStrings.StringType.EVISIT_TITLE);
                                return context.getString(R.string.wp_evisit_visit_type_display, eVisitType, evisitReason);
                            }
                        });
                    }
                    else
                    {
                        // The visit type name from the server, shown word for word.
                        return new StringProvider.LiteralStringProvider(category.getName());
                    }
                }
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            // The same instance is equal without further checks.
            return true;
        }
        if (obj == null || !(obj instanceof Appointment))
        {
            return false;
        }

        Appointment other = (Appointment) obj;
        String otherContactSerialNumber = other.getContactSerialNumber();
        String otherAppointmentKey = other.getAppointmentKey();
        String otherOrganizationId = null;
        // getOrgInfo may add orgInfo to the other appointment's organization list as a side
        // effect, as described at getOrgInfoList.
        if (other.getOrgInfo() != null)
        {
            otherOrganizationId = other.getOrgInfo().getOrganizationId();
        }

        // Appointments from different organizations are never equal
        if (orgInfo != null && orgInfo.getOrganizationId() != null && !StringUtils.isNullOrWhiteSpace(orgInfo.getOrganizationId())
                && !StringUtils.isNullOrWhiteSpace(otherOrganizationId) && !orgInfo.getOrganizationId().equals(otherOrganizationId))
        {
            return false;
        }

        // The first identifier that both sides have decides equality: contact serial numbers
        // first, then appointment keys. For example, equal serial numbers with different keys are
        // equal, and a serial number missing on either side falls through to the keys.
        if (otherContactSerialNumber != null && contactSerialNumber != null)
        {
            return otherContactSerialNumber.equals(contactSerialNumber);
        }

        if (otherAppointmentKey != null && appointmentKey != null)
        {
            return otherAppointmentKey.equals(appointmentKey);
        }

        // Reached when each identifier is missing on at least one side. The appointments are equal
        // only if both lack a key.
        return otherAppointmentKey == null && appointmentKey == null;
    }

    /**
     * Every appointment hashes to 31, because equals can match appointments whose contact serial
     * numbers or appointment keys differ.
     */
    @Override
    public int hashCode()
    {
        return 31;
    }

    /**
     * @exclude
     * @return the barcode decoded into a {@link Bitmap}.
     */
    public Bitmap getBarcodeBitmap()
    {
        // Decodes as 16-bit RGB_565 without dithering or density scaling, so the bitmap keeps the
        // source pixel size. BitmapFactory returns null if the bytes are not a decodable image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;
        options.inScaled = false;
        return BitmapFactory.decodeByteArray(barcode, 0, barcode.length, options);
    }

    /**
     * @exclude
     * @return the default time zone if the default should be used, otherwise this appointment's time zone.
     */
    @NonNull
    public TimeZone getDisplayTimeZone()
    {
        // Telemedicine and in-home visits are shown in the device's own time zone, as decided by
        // shouldUseDefaultTimeZone.
        if (shouldUseDefaultTimeZone())
        {
            return TimeZone.getDefault();
        }
        TimeZone zone = getTimeZone();
        return zone == null ? TimeZone.getDefault() : zone;
    }

    /**
     * @exclude for internal use only
     * @param list the organizations to replace the current list with
     */
    public void setOrgInfoList(List<OrganizationInfo> list)
    {
        // The list instance stays the same, so references held elsewhere see the new contents.
        orgInfoList.clear();
        orgInfoList.addAll(list);
    }

    /**
     * @exclude
     */
    public void parseVisitType(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A VisitType in the 2014 service namespace is a structured element read into category.
        // Any other namespace carries only the name as text.
        if (parser.getNamespace().equalsIgnoreCase(XmlUtils.getNamespaceUri(CustomAsyncTask.Namespace.MyChart_2014_Service)))
        {
            category.readXml(parser, "VisitType");
        }
        else
        {
            category.setName(parser.nextText());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here is the read order in Appointment(Parcel). Adding, removing or
        // moving a field on one side without the other shifts every later value.
        dest.writeTypedList(componentAppointments);
        dest.writeString(appointmentKey);
        dest.writeString(contactSerialNumber);
        dest.writeParcelable(category, flags);
        dest.writeString(displayName);
        dest.writeParcelable(primaryProvider, flags);
        dest.writeParcelable(department, flags);
        dest.writeTypedList(historyQuestionnaires);
        dest.writeTypedList(questionnaires);
        dest.writeTypedList(eCheckInSteps);
        // The constant's name is written, or "" for null. The reader's valueOf("") throws
        // IllegalArgumentException, which it turns back into null.
        dest.writeString(confirmStatus == null ? "" : confirmStatus.name());
        dest.writeString(patientInstruction);
        dest.writeString(htmlPatientInstructions);
        dest.writeString(surgeryTimeOfDay);

        // The length 35 must equal the reader's array, because readBooleanArray fills an array the
        // caller supplies.
        boolean[] booleanValues = new boolean[35];
        booleanValues[0] = isTimeNull;
        booleanValues[1] = canRequestCancel;
        booleanValues[2] = canCancelDirect;
        booleanValues[3] = cancelRequestSent;
        booleanValues[4] = isSurgery;
        // Index 5 is unused
        booleanValues[5] = false;
        booleanValues[6] = isClinicalInformationAvailable;
        booleanValues[7] = isTelemedicine;
        booleanValues[8] = canJoinVideoVisit;
        booleanValues[9] = isTimeTbd;
        booleanValues[10] = canAddToWaitList;
        booleanValues[11] = hasPdfSnapshot;
        booleanValues[12] = canDisplayDuration;
        booleanValues[13] = isOnWaitList;
        booleanValues[14] = isAdditionalStepsRequired;
        booleanValues[15] = canReschedule;
        booleanValues[16] = isCheckInRequired;
        booleanValues[17] = hasPvg;
        booleanValues[18] = isInHomeVisit;
        booleanValues[19] = isOnDemand;
        booleanValues[20] = isEarlyArrivalAllowed;
        booleanValues[21] = isCanceled;
        booleanValues[22] = isNoShow;
        booleanValues[23] = leftWithoutSeen;
        booleanValues[24] = hasMoAvs;
        booleanValues[25] = isDxrAppointment;
        booleanValues[26] = isClinicalNoteAvailable;
        booleanValues[27] = isEVisit;
        booleanValues[28] = showOnlyArrivalTime;
        booleanValues[29] = isUserInitiatedArrivalAllowed;
        booleanValues[30] = hasNotificationBeenSent;
        booleanValues[31] = isHovPreadmission;
        booleanValues[32] = shouldHideVisitTime;
        booleanValues[33] = isInfinite;
        booleanValues[34] = isInProgress;
        dest.writeBooleanArray(booleanValues);

        // Dates are written as epoch milliseconds, with -1 for null. The reader restores a Date
        // only for a value above 0, so an instant at or before the epoch also reads back as null.
        dest.writeLong(dateTime == null ? -1L : dateTime.getTime());
        dest.writeLong(dischargeDate == null ? -1L : dischargeDate.getTime());
        dest.writeParcelable(copay, flags);
        dest.writeString(deptTimeZone);
        dest.writeTypedList(providers);
        dest.writeParcelable(waitListEntry, flags);
        dest.writeInt(eCheckInStatus.getValue());
        dest.writeLong(arrivalDateTime == null ? -1L : arrivalDateTime.getTime());
        dest.writeLong(arrivalWindowStart == null ? -1L : arrivalWindowStart.getTime());
        dest.writeLong(arrivalWindowEnd == null ? -1L : arrivalWindowEnd.getTime());
        dest.writeLong(queueJoinTime == null ? -1L : queueJoinTime.getTime());
        // The length goes first so the reader can allocate an array of exactly that size for
        // readByteArray. A null barcode is written as length 0 and reads back as an empty array,
        // not null.
        dest.writeInt(barcode == null ? 0 : barcode.length);
        dest.writeByteArray(barcode == null ? new byte[0] : barcode);
        dest.writeInt(durationMinutes);
        dest.writeString(earlyArrivalReason);
        dest.writeString(barcodeKey);
        dest.writeInt(cannotJoinReason.getValue());
        dest.writeInt(vendorId);
        dest.writeString(fdiId);
        dest.writeString(waitingRoomFdiId);
        dest.writeString(hardwareTestFdiId);
        dest.writeInt(earlyStartDuration);
        dest.writeParcelable(orgInfo, flags);
        dest.writeTypedList(orgInfoList);
        dest.writeString(referenceId);
        // A null visitMode is written as 0, which reads back as Unknown.
        dest.writeInt(visitMode != null ? visitMode.getValue() : 0);
        dest.writeInt(visitCategory.getValue());
        dest.writeParcelable(location, flags);
        dest.writeInt(avsType.getValue());
        dest.writeParcelable(eVisit, flags);
        dest.writeString(patientNextStepInstructions);
        dest.writeInt(selfArrivalMechanism);
        dest.writeParcelable(justScheduledDetails, flags);
        dest.writeInt(numberOfAvailableAppointments);
        dest.writeString(appointmentName);
        dest.writeString(ticketId);
        // The second boolean array: 10 flags, in the order of the reader's moreFlags indexes 0 to
        // 9.
        dest.writeBooleanArray(new boolean[] {isOrder, isAdmitted, hasSelfRegistration, isEncounterAvailable,
                isVirtualCheckInEnabled, isCompleted, isEncounterHistory, isCopayHidden, isCallToCancel, isDepartmentAddressHidden});
        dest.writeString(conferenceId);
        dest.writeStringList(videoVendorNames);
        dest.writeString(webAvsUrl);
        dest.writeString(avsTitle);
        dest.writeString(avsId);
        dest.writeParcelable(inpatientUnit, flags);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * @exclude
     * @return the surgical cases of this appointment. This will not be null.
     */
    public List<SurgicalCase> getSurgicalCases()
    {
        // Replaces a null list with an empty one, so callers such as getProcedureCount can iterate
        // without checks.
        if (surgicalCases == null)
        {
            surgicalCases = new ArrayList<>();
        }
        return surgicalCases;
    }

    public Appointment() {
        // Only the final category needs setting here; every other field keeps its declared
        // default.
        category = new Category();
    }

    public Appointment(Parcel in)
    {
        // Reads fields in exactly the order writeToParcel writes them. Component appointments are
        // rebuilt recursively through CREATOR.
        in.readTypedList(componentAppointments, CREATOR);
        appointmentKey = in.readString();
        contactSerialNumber = in.readString();
        category = in.readParcelable(Category.class.getClassLoader());
        displayName = in.readString();
        primaryProvider = in.readParcelable(Provider.class.getClassLoader());
        department = in.readParcelable(Department.class.getClassLoader());
        in.readTypedList(historyQuestionnaires, HistoryQuestionnaire.CREATOR);
        in.readTypedList(questionnaires, Questionnaire.CREATOR);
        in.readTypedList(eCheckInSteps, ECheckInStep.CREATOR);
        try {
            // An empty name, written for a null status, makes valueOf throw
            // IllegalArgumentException, and that is turned back into null.
            confirmStatus = AppointmentConfirmStatus.valueOf(in.readString());
        } catch (IllegalArgumentException e) {
            confirmStatus = null;
        }
        patientInstruction = in.readString();
        htmlPatientInstructions = in.readString();
        surgeryTimeOfDay = in.readString();

        // Must have the same 35 slots as the writer. Slot 5 is read but assigned to nothing.
        boolean[] booleanValues = new boolean[35];
        in.readBooleanArray(booleanValues);
        isTimeNull = booleanValues[0];
        canRequestCancel = booleanValues[1];
        canCancelDirect = booleanValues[2];
        cancelRequestSent = booleanValues[3];
        isSurgery = booleanValues[4];
        isClinicalInformationAvailable = booleanValues[6];
        isTelemedicine = booleanValues[7];
        canJoinVideoVisit = booleanValues[8];
        isTimeTbd = booleanValues[9];
        canAddToWaitList = booleanValues[10];
        hasPdfSnapshot = booleanValues[11];
        canDisplayDuration = booleanValues[12];
        isOnWaitList = booleanValues[13];
        isAdditionalStepsRequired = booleanValues[14];
        canReschedule = booleanValues[15];
        isCheckInRequired = booleanValues[16];
        hasPvg = booleanValues[17];
        isInHomeVisit = booleanValues[18];
        isOnDemand = booleanValues[19];
        isEarlyArrivalAllowed = booleanValues[20];
        isCanceled = booleanValues[21];
        isNoShow = booleanValues[22];
        leftWithoutSeen = booleanValues[23];
        hasMoAvs = booleanValues[24];
        isDxrAppointment = booleanValues[25];
        isClinicalNoteAvailable = booleanValues[26];
        isEVisit = booleanValues[27];
        showOnlyArrivalTime = booleanValues[28];
        isUserInitiatedArrivalAllowed = booleanValues[29];
        hasNotificationBeenSent = booleanValues[30];
        isHovPreadmission = booleanValues[31];
        shouldHideVisitTime = booleanValues[32];
        isInfinite = booleanValues[33];
        isInProgress = booleanValues[34];

        long dateTimeMillis = in.readLong();
        // Only positive values become dates, so the -1 written for null leaves the field null.
        if (dateTimeMillis > 0L) {
            dateTime = new Date(dateTimeMillis);
        }
        long dischargeDateMillis = in.readLong();
        if (dischargeDateMillis > 0L) {
            dischargeDate = new Date(dischargeDateMillis);
        }
        copay = in.readParcelable(Copay.class.getClassLoader());
        deptTimeZone = in.readString();
        in.readTypedList(providers, Provider.CREATOR);
        waitListEntry = in.readParcelable(WaitListEntry.class.getClassLoader());
        eCheckInStatus = ECheckInStatus.valueOf(in.readInt());
        long arrivalDateTimeMillis = in.readLong();
        if (arrivalDateTimeMillis > 0L) {
            arrivalDateTime = new Date(arrivalDateTimeMillis);
        }
        long arrivalWindowStartMillis = in.readLong();
        if (arrivalWindowStartMillis > 0L) {
            arrivalWindowStart = new Date(arrivalWindowStartMillis);
        }
        long arrivalWindowEndMillis = in.readLong();
        if (arrivalWindowEndMillis > 0L) {
            arrivalWindowEnd = new Date(arrivalWindowEndMillis);
        }
        long queueJoinTimeMillis = in.readLong();
        if (queueJoinTimeMillis > 0L) {
            queueJoinTime = new Date(queueJoinTimeMillis);
        }
        // Allocates exactly the length written before the bytes, so a null barcode comes back as
        // an empty array.
        barcode = new byte[in.readInt()];
        in.readByteArray(barcode);
        durationMinutes = in.readInt();
        earlyArrivalReason = in.readString();
        barcodeKey = in.readString();
        cannotJoinReason = InitVideoResponse.TelemedicineCannotJoinReason.getEnum(in.readInt());
        vendorId = in.readInt();
        fdiId = in.readString();
        waitingRoomFdiId = in.readString();
        hardwareTestFdiId = in.readString();
        earlyStartDuration = in.readInt();
        // The parcelled orgInfo replaces the default instance, and it is null if null was written.
        orgInfo = in.readParcelable(OrganizationInfo.class.getClassLoader());
        in.readTypedList(orgInfoList, OrganizationInfo.CREATOR);
        referenceId = in.readString();
        // 0, written for a null mode, reads back as Unknown.
        visitMode = VisitMode.valueOf(in.readInt());
        visitCategory = VisitCategory.valueOf(in.readInt());
        location = in.readParcelable(AppointmentLocation.class.getClassLoader());
        avsType = AvsType.valueOf(in.readInt());
        eVisit = in.readParcelable(EVisit.class.getClassLoader());
        patientNextStepInstructions = in.readString();
        selfArrivalMechanism = in.readInt();
        justScheduledDetails = in.readParcelable(JustScheduledDetails.class.getClassLoader());
        numberOfAvailableAppointments = in.readInt();
        appointmentName = in.readString();
        ticketId = in.readString();
        // 10 slots, to match the writer's second array.
        boolean[] moreFlags = new boolean[10];
        in.readBooleanArray(moreFlags);
        isOrder = moreFlags[0];
        isAdmitted = moreFlags[1];
        hasSelfRegistration = moreFlags[2];
        isEncounterAvailable = moreFlags[3];
        isVirtualCheckInEnabled = moreFlags[4];
        isCompleted = moreFlags[5];
        isEncounterHistory = moreFlags[6];
        isCopayHidden = moreFlags[7];
        isCallToCancel = moreFlags[8];
        isDepartmentAddressHidden = moreFlags[9];
        // Null text becomes "", so conferenceId stays non-null.
        conferenceId = TextFormatter.nullToEmpty(in.readString());
        in.readStringList(videoVendorNames);
        webAvsUrl = in.readString();
        avsTitle = in.readString();
        avsId = in.readString();
        inpatientUnit = in.readParcelable(Department.class.getClassLoader());
    }

    /**
     * @exclude
     */
    public JustScheduledDetails getJustScheduledDetails() {
        return justScheduledDetails;
    }

    /**
     * @exclude
     */
    public void setCanCancelDirect(boolean flag)
    {
        canCancelDirect = flag;
    }

    /**
     * @return Returns a list of all of the {@link Appointment}s that compose this appointment
     */
    @NonNull
    public List<Appointment> getComponentAppointments()
    {
        // The field list itself; changes made through it change this appointment.
        return componentAppointments;
    }

    /**
     * @exclude
     */
    public boolean isEarlyArrivalAllowed()
    {
        return isEarlyArrivalAllowed;
    }

    public boolean canJoinVideoVisit()
    {
        return canJoinVideoVisit;
    }

    /**
     * @exclude for internal use only
     * @param flag Boolean flag for whether only the arrival time should be shown
     */
    public void setShowOnlyArrivalTime(boolean flag)
    {
        this.showOnlyArrivalTime = flag;
    }

    @Nullable
    public AppointmentLocation getLocation()
    {
        return location;
    }

    /**
     * @exclude
     * @return the surgery time of day (AM or PM).
     */
    @Nullable
    public String getSurgeryTimeOfDay()
    {
        return surgeryTimeOfDay;
    }

    /**
     * @exclude
     */
    public boolean hasWaitingRoomFdiId()
    {
        // Whitespace-only ids count as absent.
        return !StringUtils.isNullOrWhiteSpace(waitingRoomFdiId);
    }

    /**
     * @return true if the appointment is on demand; false otherwise
     */
    public boolean isOnDemand()
    {
        return isOnDemand;
    }

    /**
     * @exclude
     */
    public void setDeptTimeZone(@NonNull String timeZone)
    {
        deptTimeZone = timeZone;
    }

    /**
     * @return the confirmation status of this appointment.
     */
    public AppointmentConfirmStatus getConfirmStatus()
    {
        return confirmStatus;
    }

    /**
     * @exclude
     * @return the number of available appointment times for this appointment's slot.
     */
    public int getNumberOfAvailableAppointments(){ return numberOfAvailableAppointments; }

    /**
     * @exclude
     */
    public boolean isSurgery()
    {
        return isSurgery;
    }

    /**
     * @exclude for internal use only
     * @param flag Boolean flag to determine if cancel must be routed through the appointment center
     */
    public void setCanRequestCancel(boolean flag)
    {
        canRequestCancel = flag;
    }

    /**
     * @exclude
     */
    public void setUserInitiatedArrivalAllowed(boolean userInitiatedArrivalAllowed)
    {
        this.isUserInitiatedArrivalAllowed = userInitiatedArrivalAllowed;
    }

    /**
     * Gets whether this appointment is on a wait list.
     *
     * @return true if appointment is on a wait list; false otherwise
     */
    public boolean isOnWaitList()
    {
        return isOnWaitList;
    }

    /**
     * @exclude
     */
    public boolean canReschedule()
    {
        return canReschedule;
    }

    /**
     * Gets whether the patient can add this appointment to their wait list.
     *
     * @return true if the user can add this appointment to their wait list; false otherwise
     */
    public boolean canAddToWaitList()
    {
        return canAddToWaitList;
    }

    /**
     * @exclude
     */
    public String getTicketId() {
        return ticketId;
    }


    /**
     * Gets the {@link Copay} associated with this {@link Appointment}.
     * @return The {@link Copay} model.
     */
    public Copay getCopay()
    {
        return copay;
    }

    /**
     * @exclude
     */
    public boolean hasPvg()
    {
        return hasPvg;
    }

    /**
     * @exclude
     */
    public boolean isDepartmentVisible(){
        // Without a department the result is true. Otherwise the department's arrival-disabled
        // flag is returned as it is.
        return getDepartment() == null ? true : getDepartment().isAppointmentArrivalDisabled();
    }

    /**
     * Gets the first {@link OrganizationInfo}
     *
     * @return returns the first organization or an empty {@link OrganizationInfo}
     */
    public OrganizationInfo getOrgInfo()
    {
        // getOrgInfoList always leaves at least one entry, so the first element is returned. For a
        // list that was empty, that element is orgInfo itself.
        return getOrgInfoList().size() > 0 ? orgInfoList.get(0) : new OrganizationInfo() ;
    }

    @Nullable
    public String getContactSerialNumber()
    {
        return contactSerialNumber;
    }

    /**
     * @exclude
     */
    public boolean canCheckIn()
    {
        // All four conditions must hold: arrival-time display is on, an arrival time is known, and
        // the time is neither TBD nor null.
        return showOnlyArrivalTime && arrivalDateTime != null && !isTimeTbd && !isTimeNull;
    }

    /**
     * @exclude
     */
    public final void setHtmlPatientInstructions(String instructions)
    {
        htmlPatientInstructions = instructions;
    }

    /**
     * @exclude
     */
    public boolean isDepartmentBookable() {
        // Without a department the result is true. Otherwise the department's beacon
        // arrival-exclusion flag is returned.
        return getDepartment() == null ? true : getDepartment().isBeaconsAppointmentArrivalExcluded();
    }

    /**
     * @exclude
     */
    public void setCanceled(boolean flag)
    {
        isCanceled = flag;
    }

    /**
     * @return a string value is the appoint key. Null if it does not exist.
     */
    @Nullable
    public String getAppointmentKey()
    {
        return appointmentKey;
    }

    /**
     * @exclude
     */
    @Nullable
    public String getPatientNextStepInstructions()
    {
        return patientNextStepInstructions;
    }

    /**
     * @exclude
     */
    public String getAppointmentName(){
        return appointmentName;
    }

    /**
     * @return true if telemedicine (video visit); other wise, false.
     */
    public boolean isTelemedicine()
    {
        return isTelemedicine;
    }

    /**
     * @exclude for internal use only
     * @param patientInstruction - String form of any non-formatted text that the patient
     *                             is instructed to read/perform
     */
    public void setPatientInstruction(@Nullable String patientInstruction)
    {
        this.patientInstruction = patientInstruction;
    }

    /**
     * @exclude
     */
    public void setCheckInRequired(boolean flag)
    {
        isCheckInRequired = flag;
    }

    /**
     * @exclude
     */
    public boolean hasSurgeryTime()
    {
        // Whitespace-only text counts as no surgery time, so getAdjustedDateTime keeps the exact
        // start time.
        return !StringUtils.isNullOrWhiteSpace(surgeryTimeOfDay);
    }

    /**
     * Gets the vendor id associated with this {@link Appointment}.
     * @return The vendor id.
     */
    public int getVendorId()
    {
        return vendorId;
    }

    /**
     * @exclude
     */
    public boolean isCancelRequestSent()
    {
        return cancelRequestSent;
    }

    /**
     * Gets the discharge {@link Date} for the associated {@link Appointment}.
     * @return The date of discharge.
     */
    @Nullable
    public Date getDischargeDate(){
        return dischargeDate;
    }

    /**
     * @exclude
     */
    public boolean isTimeNull()
    {
        return isTimeNull;
    }

    /**
     * @exclude
     */
    public void setPatientNextStepInstructions(String nextStepInstructions)
    {
        patientNextStepInstructions = nextStepInstructions;
    }

    /**
     * @return true if the appointment has been cancelled, false otherwise
     */
    public boolean isCanceled()
    {
        return isCanceled;
    }

    /**
     * @exclude
     */
    public void setHasNotificationBeenSent(boolean flag)
    {
        this.hasNotificationBeenSent = flag;
    }

    /**
     * The total number of minutes for this {@link Appointment}.
     * @return The duration in minutes.
     */
    public Integer getDurationMinutes()
    {
        // The int is boxed, so the result is never null. 0 covers both an absent duration and one
        // whose text was not an integer.
        return durationMinutes;
    }

    /**
     * The visit categorization for this {@link Appointment}. Determines how it should be classified in the list of
     * appointments.
     *
     * @return The {@link VisitCategory}
     */
    @Nullable
    public VisitCategory getVisitCategory()
    {
        return visitCategory;
    }

    /**
     * @return true if clinical information is available; otherwise, false.
     */
    public boolean isClinicalInformationAvailable()
    {
        return isClinicalInformationAvailable;
    }

    /**
     * @exclude
     */
    @Nullable
    public Date getArrivalDateTime()
    {
        return arrivalDateTime;
    }

    /**
     * @exclude
     */
    public boolean isUpcomingED()
    {
        return visitCategory == VisitCategory.UpcomingED;
    }

    /**
     * @exclude
     */
    public void setReferenceId(@Nullable String referenceId)
    {
        this.referenceId = referenceId;
    }

    /**
     * Get if clinical notes are available according to the server (doesn't check if the feature is enabled).
     *
     * @return Result of isClinicalNoteAvailable.
     */
    public boolean isClinicalNoteAvailable()
    {
        return isClinicalNoteAvailable;
    }

    /**
     * @exclude
     */
    @NonNull
    public List<Questionnaire> getQuestionnaires()
    {
        return questionnaires;
    }

    /**
     * @exclude for internal use only
     * @param flag Boolean flag to represent if the cancellation was requested
     */
    public void setCancelRequestSent(boolean flag)
    {
        this.cancelRequestSent = flag;
    }

    /**
     * Returns true if the user can record official arrival on their own.
     * @return true if the user can do official arrival
     */
    public boolean isUserInitiatedArrivalAllowed()
    {
        return isUserInitiatedArrivalAllowed;
    }

    /**
     * Get the {@link VisitMode} associated with this {@link Appointment}.
     * @return The {@link VisitMode}
     */
    @Nullable
    public VisitMode getVisitMode()
    {
        return visitMode;
    }

    /**
     * @exclude
     */
    @Nullable
    public Date getQueueJoinTime()
    {
        return queueJoinTime;
    }

    /**
     * The current arrival status as returned by the API.
     * @return The status of the arrival.
     */
    @NonNull
    public ArrivalStatus getArrivalStatus()
    {
        return arrivalStatus;
    }

    /**
     * @exclude
     */
    public boolean shouldHideVisitTime()
    {
        return shouldHideVisitTime;
    }

    /**
     * @return whether the server asks to keep the department's address from the patient
     */
    public boolean isDepartmentAddressHidden()
    {
        return isDepartmentAddressHidden;
    }

    /**
     * @exclude for internal use only
     * @param surgeryTimeOfDay String denoting the time of day appointment occurs (AM or PM)
     */
    public void setSurgeryTimeOfDay(String surgeryTimeOfDay)
    {
        this.surgeryTimeOfDay = surgeryTimeOfDay;
    }

    /**
     * @exclude
     */
    public String getDisplayText(Context context)
    {
        // Resolves getVisitTypeText with the given context. For panel visits this calls each
        // component's getDisplayText in turn.
        return getVisitTypeText().getString(context);
    }

    /**
     * @exclude for internal use only
     * @param flag Boolean flag if clinical information is available
     */
    public void setClinicalInformationAvailable(boolean flag)
    {
        this.isClinicalInformationAvailable = flag;
    }

    /**
     * @exclude
     */
    public StringProvider getHospitalVisitType() 
    {
        return new StringProvider.FormattedResourceProvider(R.string.wp_appointment_type_hospital_visit);
    }

    /**
     * @exclude for internal use only
     */
    public @NonNull List<ECheckInStep> getECheckInSteps()
    {
        return eCheckInSteps;
    }

    /**
     * @return The patient reference ID.
     */
    public @Nullable String getReferenceId()
    {
        return referenceId;
    }

    /**
     * The arrival window end time (ISO8601 date) which is when the center expects patient to arrive by at the latest.
     * @return the arrival end time
     */
    @Nullable
    public Date getArrivalWindowEnd()
    {
        return arrivalWindowEnd;
    }

    /**
     * Gets whether this appointment has component appointments.
     *
     * @return true if this appointment HAS component appointments; false otherwise
     */
    public boolean hasComponentAppointments()
    {
        // An empty list marks a standalone visit. getAdditionalActions, getDisplayLocation and
        // getEcheckInStatus all branch on this.
        return componentAppointments.size() > 0;
    }


    /**
     * @exclude
     */
    public void setSelfArrivalMechanism(int selfArrivalMechanism)
    {
        this.selfArrivalMechanism = selfArrivalMechanism;
    }

    /**
     * FOR INTERNAL USE ONLY
     * @param flag Boolean flag if clinical note is available according to server
     */
    public void setClinicalNoteAvailable(boolean flag)
    {
        this.isClinicalNoteAvailable = flag;
    }

    /**
     * @return true for an emergency department visit, past or upcoming.
     */
    public boolean isEdVisit()
    {
        return visitCategory == VisitCategory.PastED || visitCategory == VisitCategory.UpcomingED;
    }

    /**
     * @see #getVisitCategory()
     *
     * @return true if the visit category is an upcoming admission, upcoming labor and delivery, or past admission.
     */
    public boolean isAdmissionVisit()
    {
        return visitCategory == VisitCategory.UpcomingAdmission || visitCategory == VisitCategory.UpcomingLD || visitCategory == VisitCategory.PastAdmission;
    }

    /**
     * @exclude
     */
    @Nullable
    public EVisit getEVisit()
    {
        return eVisit;
    }

    /**
     * @exclude for internal use only
     * @param confirmStatus - confirmation status
     */
    public void setConfirmStatus(AppointmentConfirmStatus confirmStatus)
    {
        this.confirmStatus = confirmStatus;
    }

    /**
     * @exclude
     */
    public boolean isDxrAppointment(){
        return isDxrAppointment;
    }

    /**
     * FOR INTERNAL USE ONLY
     * @param avsType the type of after visit summary
     */
    public void setAvsType(AvsType avsType)
    {
        this.avsType = avsType;
    }

    /**
     * ISO601 date of the arrival start time
     * @return Arrival window start time
     */
    public @Nullable Date getArrivalWindowStart()
    {
        return arrivalWindowStart;
    }

    /**
     * @return the reason the patient gave for arriving early if the arrival was accepted
     */
    public @Nullable String getEarlyArrivalReason()
    {
        return earlyArrivalReason;
    }

    /**
     * @exclude for internal use only
     * @param category The category assigned to this appointment.
     */
    public void setVisitCategory(VisitCategory category)
    {
        this.visitCategory = category;
    }

    /**
     * @exclude for internal use only
     * @param onWaitList - boolean representing if the appointment is on the wait list
     */
    public void setOnWaitList(boolean onWaitList)
    {
        isOnWaitList = onWaitList;
    }

    /**
     * @exclude
     */
    public boolean isEVisit()
    {
        return isEVisit;
    }

    /**
     * @exclude for internal use only
     * @param visitMode The visit mode.
     */
    public void setVisitMode(VisitMode visitMode)
    {
        this.visitMode = visitMode;
    }

    /**
     * @exclude
     *
     * @return null if this appointment is not on a wait list, otherwise a WaitListEntry containing data about the wait list
     */
    @Nullable
    public WaitListEntry getWaitListEntry()
    {
        return waitListEntry;
    }

    /**
     * Gets the duration, in minutes, that this appointment can be start for early.
     * @return The minutes before start time that can be eligible for early arrival.
     */
    public int getEarlyStartDuration()
    {
        return earlyStartDuration;
    }

    /**
     * FOR INTERNAL USE ONLY
     * @param justScheduledDetails A {@link JustScheduledDetails} associated with this appt
     */
    public void setJustScheduledDetails(JustScheduledDetails justScheduledDetails)
    {
        this.justScheduledDetails = justScheduledDetails;
    }


    /**
     * For INTERNAL USE ONLY
     * @return AvsType Type of after visit summary
     */
    public AvsType getAvsType()
    {
        return avsType;
    }

    /**
     * @return true if the OrganizationInfo flag is set; false otherwise
     */
    public boolean isOrgInfoFlagSet()
    {
        // A null orgInfo counts as not external. canCancel and canCancelDirect use this to skip
        // their patient key checks.
        return orgInfo != null && orgInfo.isExternal();
    }

    /**
     * @exclude for internal use only
     * @param entry - WaitListEntry setter
     */
    public void setWaitListEntry(WaitListEntry entry)
    {
        this.waitListEntry = entry;
    }

    /**
     * @exclude for internal use only
     * @param surgery - boolean
     */
    public void setSurgery(boolean surgery)
    {
        this.isSurgery = surgery;
    }

    /**
     * @exclude
     * @return the FDI id for the visit, or an empty string if there is none.
     */
    @Nullable
    public String getFdiId()
    {
        // Null or whitespace ids are returned as "", so callers need not check for null.
        return hasFdiId() ? fdiId : "";
    }

    /**
     * @exclude
     */
    @Nullable
    public String getWaitingRoomFdiId()
    {
        // Null or whitespace ids come back as "".
        return hasWaitingRoomFdiId() ? waitingRoomFdiId : "";
    }

    /**
     *
     * @return true if there is no department or its geolocation appointment arrival is excluded.
     */
    public boolean isDepartmentMessaging(){
        // Without a department the result is true. Otherwise the department's geolocation
        // arrival-exclusion flag is returned.
        return getDepartment() == null ? true : getDepartment().isGeolocationAppointmentArrivalExcluded();
    }

    /**
     * @exclude for internal use only
     * @param orgInfo from the response
     */
    public void setOrgInfo(@Nullable OrganizationInfo orgInfo)
    {
        this.orgInfo = orgInfo;
    }

    /**
     * @exclude for internal use only
     * @param isTimeNull from the response; true if time is null; any other determination is false;
     */
    public void setTimeNull(boolean isTimeNull)
    {
        this.isTimeNull = isTimeNull;
    }

    /**
     * @return The Is Hospital Visit Preadmission flag
     */
    public boolean isHovPreadmission()
    {
        return isHovPreadmission;
    }

    /**
     * @exclude for internal use only
     * @param primaryProvider from the response
     */
    public void setPrimaryProvider(@Nullable Provider primaryProvider)
    {
        this.primaryProvider = primaryProvider;
    }

    /**
     * @exclude for internal use only
     * @return true if the appointment has an FDI id; false otherwise.
     */
    public boolean hasFdiId()
    {
        return !StringUtils.isNullOrWhiteSpace(fdiId);
    }

    /**
     * @exclude
     */
    @Nullable
    public String getHardwareTestFdiId()
    {
        // Null or whitespace ids come back as "".
        return hasHardwareTestFdiId() ? hardwareTestFdiId : "";
    }

    /**
     * @exclude for internal use only
     * @param csn contact serial number.
     */
    public void setContactSerialNumber(@Nullable String csn)
    {
        this.contactSerialNumber = csn;
    }

    /**
     * Get the barcode key of this appointment.
     *
     * @return the barcode key.
     */
    public @Nullable String getBarcodeKey()
    {
        return barcodeKey;
    }

    /**
     * @exclude for internal use only
     * @return true if the appointment is a telemedicine appointment or an in-home visit; false if otherwise
     */
    public boolean shouldUseDefaultTimeZone(){
        // getDisplayTimeZone uses this, and through it so does getAdjustedDateTime.
        return isTelemedicine() || isInHomeVisit;
    }

    /**
     * @exclude for internal use only
     * @param flag Boolean flag to represent if the patient left prior to seen
     */
    public void setLeftWithoutSeen(boolean flag)
    {
        this.leftWithoutSeen = flag;
    }

    /**
     * @exclude for internal use only
     * @return the flag for whether notification has been sent.
     */
    public boolean hasNotificationBeenSent()
    {
        return hasNotificationBeenSent;
    }

    /**
     * @exclude for internal use only
     * @param dateTime - date time appointment occurs
     */
    public void setDateTime(@Nullable Date dateTime)
    {
        this.dateTime = dateTime;
    }

    /**
     * @exclude for internal use only
     * @return true if the appointment has a hardware test FDI Id; false otherwise
     */
    public boolean hasHardwareTestFdiId()
    {
        // Whitespace-only ids count as absent.
        return !StringUtils.isNullOrWhiteSpace(hardwareTestFdiId);
    }

    /**
     * @return true if the visit is flagged as in progress
     */
    public boolean isInProgress()
    {
        return isInProgress;
    }

    /**
     * @exclude
     */
    public Boolean canDisplayDuration()
    {
        return canDisplayDuration;
    }

    /**
     * @exclude
     * @return the history questionnaires of this appointment.
     */
    public List<HistoryQuestionnaire> getHistoryQuestionnaires()
    {
        return historyQuestionnaires;
    }

    /**
     * @exclude for internal use only.
     * @param flag boolean for has mobile optimized avs.
     */
    public void setHasMoAvs(boolean flag) {this.hasMoAvs = flag;}

    /**
     * @exclude for internal use only.
     * @param flag boolean for has PDF snapshot.
     */
    public void setHasPdfSnapshot(boolean flag)
    {
        this.hasPdfSnapshot = flag;
    }

    /**
     * @return true if mobile optimized avs is available, else false.
     */
    public boolean hasMoAvs()
    {
        return hasMoAvs;
    }

    /**
     * @exclude
     */
    public boolean isAdditionalStepsRequired()
    {
        return isAdditionalStepsRequired;
    }

    /**
     * @exclude
     */
    public InitVideoResponse.TelemedicineCannotJoinReason getCannotJoinReason()
    {
        return cannotJoinReason;
    }

    /**
     * @exclude
     */
    public String getHtmlPatientInstructions()
    {
        return htmlPatientInstructions;
    }

    /**
     * @exclude for internal use only.
     * @return The self arrival mechanism
     */
    public int getSelfArrivalMechanism()
    {
        return selfArrivalMechanism;
    }


    /**
     * @exclude
     * @param flag determines if the appointment is flagged to be a no-show
     */
    public void setNoShow(boolean flag)
    {
        this.isNoShow = flag;
    }

    /**
     * @exclude for internal use only
     * @return true if the user left prior to being seen; false otherwise
     */
    public boolean isLeftWithoutSeen()
    {
        return leftWithoutSeen;
    }

    /**
     * @exclude for internal use only
     * @return true if the appointment has more than one component appointment; false otherwise.
     */
    public boolean hasMultipleComponents()
    {
        // True only with two or more components; a single component does not count as multiple.
        return getComponentAppointments().size() > 1;
    }

    /**
     * @return the Is Infinite flag
     */
    public boolean isInfinite()
    {
        return isInfinite;
    }

    /**
     * @exclude for internal use only
     * @param appointmentKey key from any appointment of a given patient
     */
    public void setAppointmentKey(@Nullable String appointmentKey)
    {
        this.appointmentKey = appointmentKey;
    }

    /**
     * @return the No Show flag
     */
    public boolean isNoShow()
    {
        return isNoShow;
    }

    /**
     * @exclude for internal use only
     * @param date the time a patient has been discharged
     */
    public void setDischargeDate(Date date)
    {
        dischargeDate = date;
    }

    /**
     * @exclude for internal use only
     * @param earlyArrivalAllowed whether early arrival is allowed
     */
    public void setEarlyArrivalAllowed(boolean earlyArrivalAllowed) {
        isEarlyArrivalAllowed = earlyArrivalAllowed;
    }

    /**
     * @exclude
     */
    public boolean hasDisplayLocation()
    {
        // Computes the whole display location, recursing through components, and treats blank text
        // as none. getDisplayLocation calls this on each component, so nested panels are searched
        // depth-first.
        return !StringUtils.isNullOrWhiteSpace(getDisplayLocation());
    }
    public boolean isOrder()
    {
        return isOrder;
    }

    /**
     * For an admission: whether the patient has been admitted yet.
     */
    public boolean isAdmitted()
    {
        return isAdmitted;
    }

    public boolean hasSelfRegistration()
    {
        return hasSelfRegistration;
    }

    public boolean isEncounterAvailable()
    {
        return isEncounterAvailable;
    }

    public boolean isVirtualCheckInEnabled()
    {
        return isVirtualCheckInEnabled;
    }

    public boolean isCompleted()
    {
        return isCompleted;
    }

    /**
     * Whether the patient has been checked in at the front desk.
     */
    public boolean isCheckedIn()
    {
        // Only CHECKEDIN counts; SIGNEDIN and DEFAULT do not.
        return arrivalStatus == ArrivalStatus.CHECKEDIN;
    }

    public boolean isECheckInComplete()
    {
        // Reads the stored status directly, so for a panel visit it does not use the combined
        // result of getEcheckInStatus.
        return eCheckInStatus == ECheckInStatus.Completed;
    }

    /**
     * Whether the visit is shown by its arrival time rather than its start time.
     */
    public boolean isArrivalTimeShown()
    {
        return showOnlyArrivalTime;
    }

    /**
     * The length of the arrival window in minutes; 0 without both window ends.
     */
    public int getArrivalWindowMinutes()
    {
        if (arrivalWindowStart == null || arrivalWindowEnd == null)
        {
            return 0;
        }
        // The milliseconds between the two ends, divided by 60000 and truncated. For example,
        // 09:00 to 09:45 is 2,700,000 ms, which gives 45. An end before the start gives a negative
        // count.
        return (int) ((arrivalWindowEnd.getTime() - arrivalWindowStart.getTime()) / 60000L);
    }

    public @NonNull String getConferenceId()
    {
        // Never null; empty means the visit has no conference of its own.
        return conferenceId;
    }

    public List<String> getVideoVendorNames()
    {
        return videoVendorNames;
    }

    public boolean isEncounterHistory()
    {
        return isEncounterHistory;
    }

    public @Nullable Department getInpatientUnit()
    {
        return inpatientUnit;
    }

    public boolean isCopayHidden()
    {
        return isCopayHidden;
    }

    public boolean isCallToCancel()
    {
        return isCallToCancel;
    }

    public boolean hasWebAvs()
    {
        // Whitespace-only URLs count as absent.
        return !StringUtils.isNullOrWhiteSpace(webAvsUrl);
    }

    public @Nullable String getWebAvsUrl()
    {
        return webAvsUrl;
    }

    public @Nullable String getAvsTitle()
    {
        return avsTitle;
    }

    public @Nullable String getAvsId()
    {
        return avsId;
    }
}
