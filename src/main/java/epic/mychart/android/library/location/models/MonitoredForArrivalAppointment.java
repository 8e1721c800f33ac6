package epic.mychart.android.library.location.models;

import android.location.Location;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.EncryptionUtil;

import epic.mychart.android.library.api.general.WPAppointmentSelfArrivalMechanism;
import epic.mychart.android.library.api.geolocation.IWPAppointment;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.pushnotifications.PushNotificationHelper;
import epic.mychart.android.library.utilities.LocationUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.SessionManager;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.location.Geofence;

import geofencing.ArrivalGeofence;

/**
 * Snapshot of an arrival-eligible appointment for location monitoring. It is built from an
 * Appointment, or from the encrypted string produced by serialize, and uses a single arrival
 * mechanism: beacon, geofence or none.
 */
public class MonitoredForArrivalAppointment implements IWPAppointment {

    //Fields that will always be populated if present
    public String csn;
    public String orgId;
    public String firstUserId; //First user in session
    /**
     * Set to -1 when read back from stored data that lacks it.
     */
    public int patientIndex; //index of user as dependent
    public long arrivalWindowStartMillis; //Could be 0 if not present
    public long arrivalWindowEndMillis; //Will be 0 if not present
    public long appointmentStartDateMillis; //Could be 0 if not present
    public long appointmentDisplayDateMillis; //Could be 0 if not present

    public String iBeaconUuid; //Could be empty string if not present
    public String iBeaconMajorValue; //Could be empty string if not present
    public String iBeaconMinorValue; //Could be empty string if not present

    public ArrivalGeofence geofence;

    /**
     * Persisted with the other fields; missing in stored data reads as false.
     */
    public boolean snoozedAppt = false;

    /**
     * The phases of monitoring for an arrival-eligible appointment. See {@link #getMonitoringPhase()}.
     */
    public enum MonitoringPhase {

        /**
         * The appointment is not eligible for arrival monitoring. (Either there is no arrival
         * window, or the arrival window has already ended.)
         */
        NOT_ELIGIBLE_FOR_MONITORING,

        /**
         * The arrival window hasn't started yet. Should wait to monitor this appointment when the
         * arrival window start time occurs.
         */
        ALARM_MANAGER,

        /**
         * The appointment is in the arrival window and should be monitored right now.
         */
        ARRIVAL_WINDOW
    }

    public MonitoredForArrivalAppointment(Appointment appointment, int patientIndex) {
        // A null appointment likewise leaves all fields at defaults.
        if (appointment == null) return; //Nothing to set

        //Select THE SINGLE management method.  Remove unused method data
        if (LocationUtil.hasArrivalAddress(appointment)) {
            this.setIBeaconUuid(appointment.getDepartment().getIbeaconUuid());
            this.setIBeaconMajorValue(appointment.getDepartment().getIbeaconMajorValue());
            this.setIBeaconMinorValue(appointment.getDepartment().getIbeaconMinorValue());
            this.setGeofence(null);
        } else if (LocationUtil.hasAppointmentCoordinates(appointment)) {
            this.setIBeaconUuid("");
            this.setIBeaconMajorValue("");
            this.setIBeaconMinorValue("");
            this.setGeofence(new ArrivalGeofence(appointment.getLocationLatLng(), appointment.getDepartment().getRadius()));
        } else if (appointment.isUserInitiatedArrivalAllowed()) {
            //No arrival mechanism data to set
        } else {
            // Returning here leaves every field at its default, including zero window bounds, so
            // the object reads as not eligible for monitoring.
            return; //shouldn't be trying to set up location for this appointment
        }

        //Set the remaining data
        String currentOrgId = AppointmentArrivalMonitoringManager.getOrganizationPrefix();
        // userId stays null when there is no context or no first user; getPatient then never
        // matches this appointment.
        String userId = null;
        //Get the first user. Will null check for going through the slightly annoying dependent connections
        if (ContextProvider.get().getContext() != null
                && ContextProvider.get().getContext().getUsers() != null
                && ContextProvider.get().getContext().getUsers().get(0) != null) {
            userId = ContextProvider.get().getContext().getUsers().get(0).getIdentifier();
        }
        this.setOrgId(currentOrgId);
        this.setFirstUserId(userId);
        this.setPatientIndex(patientIndex);
        // A null csn is stored as "" so serialization keeps a string value.
        this.setCsn(appointment.getContactSerialNumber() != null ? appointment.getContactSerialNumber() : "");
        // Both bounds fall back to the start date, so they are non-zero when set here; a zero
        // bound comes only from an early return or from stored data without them.
        this.setArrivalWindowStartMillis(computeArrivalWindowStart(appointment));
        this.setArrivalWindowEndMillis(computeArrivalWindowEnd(appointment));
        this.setAppointmentStartDateMillis(computeAppointmentStartMillis(appointment));
        this.setAppointmentDisplayDateMillis(computeDisplayMillis(appointment));
    }

    /**
     * Computes the start of the arrival window for an appointment.
     *
     * @param appointment The appointment.
     * @return The millisecond timestamp of the start of the arrival window.
     */
    public static long computeArrivalWindowStart(Appointment appointment) {
        Date arrivalWindow = appointment.getArrivalWindowStart();
        if (arrivalWindow != null) {
            return arrivalWindow.getTime();
        }
        Calendar calendarToProcess = Calendar.getInstance();

        // The preferred start is used only when it is strictly before the start date; a later or
        // equal preferred time falls back to the start date.
        if (appointment.getArrivalDateTime() != null && appointment.getArrivalDateTime().before(appointment.getAdjustedDateTime())) {
            calendarToProcess.setTime(appointment.getArrivalDateTime());
        } else {
            calendarToProcess.setTime(appointment.getAdjustedDateTime());
        }
        // Without an explicit window start, the window opens 30 minutes before the earlier of the
        // preferred start and the start date. Example: start 10:00, preferred 09:45 gives 09:15;
        // with no earlier preferred time it is 09:30.
        calendarToProcess.add(Calendar.MINUTE, -30);
        return calendarToProcess.getTime().getTime();
    }

    /**
     * Computes the end of the arrival window for an appointment.
     *
     * @param appointment The appointment.
     * @return The millisecond timestamp of the end of the arrival window.
     */
    public static long computeArrivalWindowEnd(Appointment appointment) {
        Date arrivalWindowEnd = appointment.getArrivalWindowEnd();
        if (arrivalWindowEnd != null) {
            return arrivalWindowEnd.getTime();
        } else {
            // Without an explicit window end, the window closes at the appointment start. Together
            // with the fallback start, a 10:00 appointment with no window data is monitored from
            // 09:30 to 10:00.
            return appointment.getAdjustedDateTime().getTime();
        }
    }

    /**
     * Computes the millisecond timestamp of the start of an appointment.
     *
     * @param appointment The appointment.
     * @return The millisecond timestamp of the start of the appointment.
     */
    public static long computeAppointmentStartMillis(Appointment appointment) {
        return appointment.getAdjustedDateTime().getTime();
    }

    /**
     * Computes the "preferred" millisecond timestamp of the start of an appointment. That is
     * PreferredStartDate if present, StartDate otherwise.
     *
     * @param appointment The appointment.
     * @return The "preferred" millisecond timestamp of the start of an appointment.
     */
    public static long computeDisplayMillis(Appointment appointment) {
        if (appointment.getArrivalDateTime() != null) {
            return appointment.getArrivalDateTime().getTime();
        } else {
            return computeAppointmentStartMillis(appointment);
        }
    }

    /**
     * Computes the "preferred" display date of an appointment.
     *
     * @param appointment The appointment.
     * @return The display date, or null if its timestamp is 0.
     */
    public static Date computeDisplayDate(Appointment appointment) {
        // A zero display timestamp is treated as no display date.
        if (computeDisplayMillis(appointment) == 0) {
            return null;
        }
        return new Date(computeDisplayMillis(appointment));
    }

    @Override
    public String getCsn() {
        return this.csn;
    }

    /**
     * Gets the millisecond timestamp for the start of the arrival window.
     *
     * @return The millisecond timestamp for the start of the arrival window.
     */
    public long getArrivalWindowStartMillis() {
        return arrivalWindowStartMillis;
    }

    /**
     * Gets the millisecond timestamp for the end of the arrival window.
     *
     * @return The millisecond timestamp for the end of the arrival window.
     */
    public long getArrivalWindowEndMillis() {
        return arrivalWindowEndMillis;
    }

    /**
     * Gets the millisecond timestamp for the appointment start date.
     *
     * @return The millisecond timestamp for the appointment start date.
     */
    public long getAppointmentStartDateMillis() {
        return appointmentStartDateMillis;
    }

    /**
     * Gets the millisecond timestamp for the "preferred" display date.
     *
     * @return The millisecond timestamp for the "preferred" display date.
     */
    public long getAppointmentDisplayDateMillis() {
        return appointmentDisplayDateMillis;
    }

    public int getPatientIndex() {
        return patientIndex;
    }

    public String getIBeaconUuid() {
        return iBeaconUuid;
    }

    public String getIBeaconMajorValue() {
        return iBeaconMajorValue;
    }

    public String getIBeaconMinorValue() {
        return iBeaconMinorValue;
    }

    public ArrivalGeofence getGeofence() {
        return geofence;
    }

    /**
     * Gets the organization prefix.
     *
     * @return The organization prefix.
     */
    public String getOrgId() {
        return orgId;
    }

    /**
     * Gets the first user ID.
     */
    public String getFirstUserId() {
        return firstUserId;
    }

    public void setCsn(String csn) {
        this.csn = csn;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setFirstUserId(String firstUserId) {
        this.firstUserId = firstUserId;
    }

    public void setPatientIndex(int patientIndex) {
        this.patientIndex = patientIndex;
    }

    public void setArrivalWindowStartMillis(long startMillis) {
        this.arrivalWindowStartMillis = startMillis;
    }

    public void setArrivalWindowEndMillis(long endMillis) {
        this.arrivalWindowEndMillis = endMillis;
    }

    public void setAppointmentStartDateMillis(long millis) {
        this.appointmentStartDateMillis = millis;
    }

    public void setAppointmentDisplayDateMillis(long millis) {
        this.appointmentDisplayDateMillis = millis;
    }

    public void setIBeaconUuid(String iBeaconUuid) {
        this.iBeaconUuid = iBeaconUuid;
    }

    public void setIBeaconMajorValue(String iBeaconMajorValue) {
        this.iBeaconMajorValue = iBeaconMajorValue;
    }

    public void setIBeaconMinorValue(String iBeaconMinorValue) {
        this.iBeaconMinorValue = iBeaconMinorValue;
    }

    public void setGeofence(ArrivalGeofence geofence) {
        this.geofence = geofence;
    }

    public void setSnoozedAppt(boolean isSnoozed) {
        this.snoozedAppt = isSnoozed;
    }

    public boolean isSnoozedAppt() {
        return this.snoozedAppt;
    }

    public boolean isLocationInsideGeofence(Location userLocation) {
        // With no location or no stored coordinates the user is never inside.
        if (userLocation == null) return false;
        else if (!LocationUtil.hasCoordinates(this)) return false;

        // distanceBetween writes the distance in meters into element 0 of the array.
        float[] distanceFromGeofence = new float[1];
        Location.distanceBetween(getGeofence().getLatitude(), getGeofence().getLongitude(),
                userLocation.getLatitude(), userLocation.getLongitude(),
                distanceFromGeofence);
        // The comparison is strict, so a point exactly at the radius counts as outside.
        return distanceFromGeofence[0] < getGeofence().getRadius();
    }

    /**
     * Uses strict after and before, so exactly at either bound this returns false; a zero bound
     * also gives false.
     */
    public boolean isInArrivalWindow() {
        Date currentDate = Calendar.getInstance().getTime();
        return
                this.getArrivalWindowStartMillis() != 0 && // won't be true for non-managed appointments
                        this.getArrivalWindowEndMillis() != 0 && // won't be true for non-managed appointments
                        //Date is after start time
                        currentDate.after(new Date(this.getArrivalWindowStartMillis())) &&
                        //Date is before end time
                        currentDate.before(new Date(this.getArrivalWindowEndMillis()));
    }

    public MonitoringPhase getMonitoringPhase() {
        // No arrival window means the appointment can't be monitored.
        if (getArrivalWindowStartMillis() == 0 || getArrivalWindowEndMillis() == 0) {
            return MonitoringPhase.NOT_ELIGIBLE_FOR_MONITORING;
        }

        long currentTimeMillis = System.currentTimeMillis();

        // The start instant itself is ARRIVAL_WINDOW and the end instant is
        // NOT_ELIGIBLE_FOR_MONITORING, because both comparisons are strict less-than.
        if (currentTimeMillis < getArrivalWindowStartMillis()) {
            return MonitoringPhase.ALARM_MANAGER;
        } else if (currentTimeMillis < getArrivalWindowEndMillis()) {
            return MonitoringPhase.ARRIVAL_WINDOW;
        } else {
            return MonitoringPhase.NOT_ELIGIBLE_FOR_MONITORING;
        }
    }

    //Serialization & Encryption
    public String serialize() {

        // toJsonObject returns null when a put fails; serialize then yields "" instead of
        // encrypting.
        JSONObject dataToSerialize = this.toJsonObject();
        if (dataToSerialize != null) {
            String data = dataToSerialize.toString();

            return EncryptionUtil.encrypt(data, EncryptionUtil.WP_SCRAMBLE_KEY);
        }
        return "";
    }

    public final JSONObject toJsonObject() {
        JSONObject returnObject = new JSONObject();
        try {
            // Keys are the full class path plus field name, and populateFromJson reads the same
            // strings; changing either side stops previously stored appointments from being read
            // back.
            returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.csn", this.getCsn());
            returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.orgID", this.getOrgId());
            returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.firstUserID", this.getFirstUserId());
            returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.patientIndex", this.getPatientIndex());
            returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.arrivalWindowStartMillis", this.getArrivalWindowStartMillis());
            returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.arrivalWindowEndMillis", this.getArrivalWindowEndMillis());
            returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.appointmentStartDateMillis", this.getAppointmentStartDateMillis());
            returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.appointmentDisplayDateMillis", this.getAppointmentDisplayDateMillis());
            if (this.getGeofence() == null) {
                // org.json drops a key when put is given a null value, so the geofence key is
                // absent here; isNull treats a missing key as null, which reads back as no
                // geofence.
                returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.geofence", null);
            } else {
                try {
                    returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.geofence", this.getGeofence().toJson());
                } catch (JSONException ex) {
                    //Store no geofence if it can't be serialized
                    returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.geofence", null);
                }
            }
            returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.iBeaconUUID", this.getIBeaconUuid());
            returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.iBeaconMajorValue", this.getIBeaconMajorValue());
            returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.iBeaconMinorValue", this.getIBeaconMinorValue());
            returnObject.put("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.isSnoozedAppt", this.isSnoozedAppt());
            return returnObject;
        } catch (JSONException ex) {
            return null;
        }
    }

    /**
     * Any failure in decrypting or parsing is swallowed, leaving strings null and millis 0, so
     * getMonitoringPhase reports NOT_ELIGIBLE_FOR_MONITORING; callers must check the fields
     * themselves.
     */
    public MonitoredForArrivalAppointment(String serializedEncryptedMonitoredAppointment) {
        try {
            String data = EncryptionUtil.decrypt(serializedEncryptedMonitoredAppointment);
            JSONObject jsonObject = new JSONObject(data);
            populateFromJson(jsonObject);
        } catch (Exception ex) {
            //Swallow, up to application to interpret the result.
        }

    }

    /**
     * Fields are set in order inside one try; the first wrong-typed value stops the rest, so later
     * fields keep their earlier values (defaults when called from the string constructor). Missing
     * or JSON-null keys give "", -1, 0, null geofence or false.
     */
    public final void populateFromJson(JSONObject jsonObject) {
        try {
            if (jsonObject.isNull("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.orgID")) {
                this.setOrgId("");
            } else {
                this.setOrgId(jsonObject.getString("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.orgID"));
            }

            if (jsonObject.isNull("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.csn")) {
                this.setCsn("");
            } else {
                this.setCsn(jsonObject.getString("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.csn"));
            }

            if (jsonObject.isNull("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.firstUserID")) {
                this.setFirstUserId("");
            } else {
                this.setFirstUserId(jsonObject.getString("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.firstUserID"));
            }

            if (jsonObject.isNull("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.patientIndex")) {
                this.setPatientIndex(-1);
            } else {
                this.setPatientIndex(jsonObject.getInt("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.patientIndex"));
            }

            if (jsonObject.isNull("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.arrivalWindowStartMillis")) {
                this.setArrivalWindowStartMillis((long) 0);
            } else {
                this.setArrivalWindowStartMillis(jsonObject.getLong("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.arrivalWindowStartMillis"));
            }

            if (jsonObject.isNull("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.arrivalWindowEndMillis")) {
                this.setArrivalWindowEndMillis((long) 0);
            } else {
                this.setArrivalWindowEndMillis(jsonObject.getLong("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.arrivalWindowEndMillis"));
            }

            if (jsonObject.isNull("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.appointmentStartDateMillis")) {
                this.setAppointmentStartDateMillis((long) 0);
            } else {
                this.setAppointmentStartDateMillis(jsonObject.getLong("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.appointmentStartDateMillis"));
            }

            if (jsonObject.isNull("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.appointmentDisplayDateMillis")) {
                this.setAppointmentDisplayDateMillis((long) 0);
            } else {
                this.setAppointmentDisplayDateMillis(jsonObject.getLong("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.appointmentDisplayDateMillis"));
            }

            if (jsonObject.isNull("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.geofence")) {
                this.setGeofence(null);
            } else {
                this.setGeofence(new ArrivalGeofence(jsonObject.getJSONObject("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.geofence")));
            }

            if (jsonObject.isNull("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.iBeaconUUID")) {
                this.setIBeaconUuid("");
            } else {
                this.setIBeaconUuid(jsonObject.getString("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.iBeaconUUID"));
            }

            if (jsonObject.isNull("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.iBeaconMajorValue")) {
                this.setIBeaconMajorValue("");
            } else {
                this.setIBeaconMajorValue(jsonObject.getString("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.iBeaconMajorValue"));
            }

            if (jsonObject.isNull("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.iBeaconMinorValue")) {
                this.setIBeaconMinorValue("");
            } else {
                this.setIBeaconMinorValue(jsonObject.getString("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.iBeaconMinorValue"));
            }

            //Set snoozed
            if (jsonObject.isNull("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.isSnoozedAppt")) {
                this.setSnoozedAppt(false);
            } else {
                this.setSnoozedAppt(jsonObject.getBoolean("epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.isSnoozedAppt"));
            }
        } catch (Exception ex) {
            //Swallow.  Allow nulls, just go with a partial set
        }
    }

    /**
     * Builds the geofence request based on the current monitored data
     *
     * @return The geofence request.
     */
    public Geofence buildGeofenceRequest() {
        // Requires a non-null geofence; appointments set up for beacons or for arrival without
        // location have none.
        return this.getGeofence()
                .newRequestBuilder()
                .setRequestId(this.getEncryptedOrgId())
                .build();
    }

    /**
     * return encrypted orgId.
     */
    public String getEncryptedOrgId() {
        return EncryptionUtil.encrypt(this.getOrgId(), EncryptionUtil.WP_SCRAMBLE_KEY);
    }

    /**
     * Retrieves the patient for this appointment.
     */
    @Override
    public PatientAccess getPatient() {
        String userId = null;
        //Get the first user. Will null check for going through the slightly annoying dependent connections
        if (ContextProvider.get().getContext() != null
                && ContextProvider.get().getContext().getUsers() != null
                && ContextProvider.get().getContext().getUsers().get(0) != null) {
            userId = ContextProvider.get().getContext().getUsers().get(0).getIdentifier();
        }

        //Check for change in org ID and first user ID
        boolean isCurrentOrg = !TextFormatter.isNullOrEmpty(this.getOrgId()) && PushNotificationHelper.isOrgMatch(this.getOrgId());
        boolean isCurrentUser = (!TextFormatter.isNullOrEmpty(userId) && !TextFormatter.isNullOrEmpty(this.getFirstUserId()) && userId.equalsIgnoreCase(this.getFirstUserId()));

        //If identifiers matched, return the patient, else null
        return isCurrentOrg && isCurrentUser ? SessionManager.getPatientAccess(this.getPatientIndex()) : null;
    }

    /**
     * Gets the appointment start time.
     *
     * @return The appointment start time.
     */
    @Override
    public Date getAppointmentStartTime() {
        // Zero maps to null here, matching the "not present" convention of the millis fields;
        // getArrivalWindowEndTime, getArrivalWindowStartTime and getDisplayTime follow the same
        // rule.
        return getAppointmentStartDateMillis() == 0 ? null : new Date(getAppointmentStartDateMillis());
    }

    /**
     * Gets the arrival window end time.
     *
     * @return The arrival window end time.
     */
    @Override
    public Date getArrivalWindowEndTime() {
        return getArrivalWindowEndMillis() == 0 ? null : new Date(getArrivalWindowEndMillis());
    }

    /**
     * Gets the arrival window start time.
     *
     * @return The arrival window start time.
     */
    @Override
    public Date getArrivalWindowStartTime(){
        return getArrivalWindowStartMillis() == 0 ? null : new Date(getArrivalWindowStartMillis());
    }

    /**
     * Gets an appointment's preferred display time.
     *
     * @return Preferred display time.
     */
    @Override
    public Date getDisplayTime() {
        return getAppointmentDisplayDateMillis() == 0 ? null : new Date(getAppointmentDisplayDateMillis());
    }

    /**
     * Gets the self-arrival mechanism for this appointment. iBeacon will be used if an address
     * is present; geofence otherwise.
     *
     * @return The self-arrival mechanism of this appointment.
     */
    @Override
    public WPAppointmentSelfArrivalMechanism getSelfArrivalMechanism() {
        // Decided from the stored data each call; anything without an address, including
        // appointments with no location mechanism, reports GEOLOCATION.
        if (LocationUtil.hasAddress(this)) { // I BEACONS!
            return WPAppointmentSelfArrivalMechanism.BLUETOOTH_BEACONS;
        } else {
            return WPAppointmentSelfArrivalMechanism.GEOLOCATION;
        }
    }

}
