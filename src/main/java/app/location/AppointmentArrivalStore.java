package app.location;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.EncryptionUtil;

import epic.mychart.android.library.location.models.MonitoredForArrivalAppointment;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Keeps monitored appointments in a private SharedPreferences file: one entry per encrypted org
 * ID, holding the serialized appointment.
 */
public class AppointmentArrivalStore {

    private static final String PREFS_FILE_NAME = "epic.mychart.android.library.location.AppointmentArrivalStore";
    public static final AppointmentArrivalStore instance = new AppointmentArrivalStore();

    public static AppointmentArrivalStore getInstance() { return instance; }

    /**
     * Returns all monitored appointments added to the store
     * @param context Android app context used for accessing Shared Preferences data
     * @return All monitored appointments added to the store.
     */
    public List<MonitoredForArrivalAppointment> getAll(@NonNull Context context) {
        return takeAll(context, false);
    }

    /**
     * Returns all monitored appointments added to the store, and then clears all items from the store so they're read only once.
     * @param context Android app context used for accessing Shared Preferences data
     * @return All monitored appointments added to the store.
     */
    public List<MonitoredForArrivalAppointment> drainAll(@NonNull Context context) {
        return takeAll(context, true);
    }

    /**
     * Returns null when the key is absent or its stored value is null or empty. With isEncrypted
     * false, encryptedOrgId is taken as plain text and encrypted here.
     */
    @Nullable
    public MonitoredForArrivalAppointment find(@NonNull Context context, String encryptedOrgId, boolean isEncrypted) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        // Stored keys are encrypted, so encrypt the lookup key unless the caller already did
        if (!isEncrypted) { encryptedOrgId = EncryptionUtil.encrypt(encryptedOrgId, EncryptionUtil.WP_SCRAMBLE_KEY); }
        if (prefs.contains(encryptedOrgId)) {
            String serialized = prefs.getString(encryptedOrgId, null);
            if (!TextFormatter.isNullOrEmpty(serialized)) {
                return new MonitoredForArrivalAppointment(serialized);
            }
        }
        return null;
    }

    /**
     * Iterates the keys present when getAll() is called. Entries with null or empty values are not
     * returned, but when shouldClear is set they are still removed.
     */
    public final List<MonitoredForArrivalAppointment> takeAll(@NonNull Context context, boolean shouldClear) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);

        Set<String> keys = prefs.getAll().keySet();
        List<MonitoredForArrivalAppointment> takenAppointments = new ArrayList<>();
        SharedPreferences.Editor editor = prefs.edit();

        for (String key : keys) {
            if (prefs.contains(key)) {
                String serialized = prefs.getString(key, null);
                if (!TextFormatter.isNullOrEmpty(serialized)) {
                    takenAppointments.add(new MonitoredForArrivalAppointment(serialized));
                }
                if (shouldClear) {
                    editor.remove(key).apply();
                }
            }
        }
        return takenAppointments;
    }

    /**
     * The key is the appointment's encrypted org ID; an absent key leaves the file unchanged,
     * though apply() still runs.
     */
    public void remove(@NonNull Context context, @NonNull MonitoredForArrivalAppointment appt) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        String key = appt.getEncryptedOrgId();
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.contains(key)) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Replaces any entry with the same encrypted org ID, so at most one appointment per org is
     * stored; apply() writes asynchronously.
     */
    public void save(@NonNull Context context, @NonNull MonitoredForArrivalAppointment appt) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        String key = appt.getEncryptedOrgId();
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.contains(key)) {
            editor.remove(key);
        }
        editor.putString(key, appt.serialize());
        editor.apply();
    }
}
