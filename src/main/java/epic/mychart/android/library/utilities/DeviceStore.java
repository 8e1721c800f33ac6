package epic.mychart.android.library.utilities;

import android.content.Context;
import android.os.Build;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.alerts.AlertManager;

import java.util.UUID;

/**
 * A class to store information about the current device.
 *
 */
public class DeviceStore {
    /**
     * Initialized when the class loads, so the first use of DeviceStore reads the device id and,
     * if none exists, creates and persists one. Name and model come from the same method, so they
     * are always equal.
     */
    public static final Device device = new Device(getDeviceId(), getDeviceName(), getDeviceModel());

    /**
     * Gets the device model.
     *
     * @return The device model.
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER; // Ex: "Samsung"
        String model = Build.MODEL; // Ex: "SM-N950U"

        // Model already contains manufacturer name, so no need to bother with it
        if (model.startsWith(manufacturer)) {
            return model;
        }

        // Only reached when the model does not already start with the manufacturer, and that check
        // is case-sensitive. For example, manufacturer "Samsung" and model "SM-N950U" are joined
        // with a single space.
        return TextFormatter.capitalize(manufacturer) + " " + model;
    }

    /**
     * Gets the device name.
     *
     * @return The device name.
     */
    public static String getDeviceName() {
        return getDeviceModel();
    }

    /**
     * Gets the unique device id.
     *
     * @return The unique device id.
     */
    synchronized public static String getDeviceId() {
        // The id is stored unencrypted under one key shared by all orgs. The method is
        // synchronized so that two first-time callers cannot each create and store a different
        // UUID.
        String deviceId = getValue("epic.mychart.android.library.utilities.ThisDevice#id", false);

        // An empty value means no id has been stored yet. The new UUID is persisted so that every
        // later call returns the same id.
        if (deviceId.length() == 0) {
            deviceId = UUID.randomUUID().toString();
            storeValue(deviceId, "epic.mychart.android.library.utilities.ThisDevice#id", false);
        }

        return deviceId;
    }

    /**
     * Gets the object representing this device.
     *
     * @return The object representing this device.
     */
    public static Device getDevice() {
        return device;
    }

    /**
     * Clears the stored device data for the current org.
     *
     * @param context The context to refresh alerts.
     */
    public static void clearDeviceData(final Context context) {
        // Does nothing when there is no current server or org id.
        if (Session.getServer() != null && Session.getServer().getOrgId() != null) {
            clearDeviceState(context, Session.getServer().getOrgId());
        }
    }

    /**
     * Clears device state for the specified org by removing sensitive data if no passcode is
     * stored, then clearing the fingerprint setting and the stored keys.
     *
     * @param context   The context used to refresh alerts
     * @param orgId ID of the organization to clear the state for
     */
    public static void clearDeviceState(final Context context, final String orgId) {
        // If there is no passcode, clear username and token
        if (!DeviceStore.hasPasscodeFor(orgId)) {
            // Username and token are removed only when no passcode remains for the org. With a
            // passcode they stay, so that passcode unlock still has credentials.
            DeviceStore.clearUsername(orgId);
            DeviceStore.clearToken(orgId);
        }

        // This also refreshes alerts, so callers of clearDeviceState do not need to.
        clearFingerprint(context, orgId);

        // Deletes both the current key and the fingerprint key for the org, after the stored
        // values have been handled above.
        KeyStoreUtil.deleteKey(KeyStoreUtil.getNextKeyAlias(orgId));
        KeyStoreUtil.deleteKey(KeyStoreUtil.buildFingerprintKeyAlias(orgId));
    }

    /**
     * Gets the username
     *
     * @param orgId The org id of the organization to check it.
     * @return The username for the device. Returns the empty string is there is no username.
     */
    public static String getUsername(final String orgId) {
        return getUsernameFor(orgId);
    }

    /**
     * Gets the username for this device for the current org.
     *
     * @return The username for the device. Returns the empty string is there is no username.
     */
    public static String getCurrentUsername() {
        // Returns an empty string when there is no current org, matching the result for a missing
        // username.
        return (Session.getServer() != null && Session.getServer().getOrgId() != null) ? getUsernameFor(Session.getServer().getOrgId()) : "";
    }

    /**
     * Gets the username for this device for a specific org.
     *
     * @param orgId The org id of the organzation to get the username for.
     * @return The username for the device. Returns the empty string is there is no username.
     */
    public static String getUsernameFor(final String orgId) {
        // The username is stored encrypted. getValue returns "" when nothing is stored or
        // decryption fails, so both cases read as no username.
        String username = getValue(orgId + "epic.mychart.android.library.utilities.ThisDevice#username", true);

        if (username.length() == 0) {
            return "";
        }
        return username;
    }

    /**
     * Sets the username for this device for the current org.
     */
    public static void setUsername(final String username) {
        if ((Session.getServer() != null) && (Session.getServer().getOrgId() != null)) {
            saveUsername(username, Session.getServer().getOrgId());
        }
    }

    /**
     * Encrypts and sets the username for this device for a specific org.
     */
    public static void saveUsername(final String username, final String orgId) {
        // A null or empty username is ignored and the previously stored one stays. Use
        // clearUsername to remove it.
        if (!TextFormatter.isNullOrEmpty(username)) {
            // Must be encrypted with encryptToken because getUsernameFor reads it with decryption.
            // If encryption fails, nothing is stored and the previous username stays.
            final String encryptedUsername = encryptToken(username);
            if (!encryptedUsername.isEmpty()) {
                PreferenceStore.saveString(orgId + "epic.mychart.android.library.utilities.ThisDevice#username", encryptedUsername);
            }
        }
    }

    /**
     * Clears the stored username for this device.
     */
    public static void clearUsername(final String orgId) {
        PreferenceStore.removePreference(orgId + "epic.mychart.android.library.utilities.ThisDevice#username");
    }

    /**
     * Stores the provided person for the account.
     *
     * @param username A username.
     * @param person A person.
     */
    public static void setDefaultPerson(final String username, final String person) {
        if ((Session.getServer() != null) && (Session.getServer().getOrgId() != null)) {
            storeDefaultPerson(username, person, Session.getServer().getOrgId());
        }
    }

    /**
     * Stores the provided person for the account.
     *
     * @param username A username.
     * @param person A person.
     * @param orgId ID of the organization.
     */
    public static void storeDefaultPerson(final String username, final String person, final String orgId) {
        // A blank person removes the entry instead of storing a blank value. The key is the org
        // id, then the username, then the constant.
        if (StringUtils.isNullOrWhiteSpace(person)) {
            PreferenceStore.removeValue(orgId + username + "epic.mychart.utilities.ThisDevice#default_person");
        } else {
            PreferenceStore.saveString(orgId + username + "epic.mychart.utilities.ThisDevice#default_person", person);
        }
    }

    /**
     * Gets the default person for the account.
     *
     * @param username Username of the account.
     * @return The default person for the account.
     */
    public static String getDefaultPerson(final String username) {
        if ((Session.getServer() != null) && (Session.getServer().getOrgId() != null)) {
            return getDefaultPersonFor(username, Session.getServer().getOrgId());
        } else {
            // Returns null rather than "" when there is no current org, the same as for a missing
            // default person.
            return null;
        }
    }

    /**
     * Gets the default person for the account.
     *
     * @param username Username of the account.
     * @param orgId ID of the organization
     * @return The default person for the account.
     */
    public static String getDefaultPersonFor(final String username, final String orgId) {
        final String person = PreferenceStore.getString(orgId + username + "epic.mychart.utilities.ThisDevice#default_person", null);

        // A blank stored value is treated the same as a missing one.
        if (StringUtils.isNullOrWhiteSpace(person)) {
            return null;
        }
        return person;
    }

    /**
     * Enables fingerprint authentication for the current device for the current org. This is just
     * an acknowledgement that the user wants fingerprint authentication on the device for the
     * current org.
     */
    public static void enableFingerprintForCurrentOrg(final Context context) {
        if ((Session.getServer() != null) && (Session.getServer().getOrgId() != null)) {
            enableFingerprint(context, Session.getServer().getOrgId());
        }
    }

    /**
     * Enables fingerprint authentication for the current device for the provided org. This is just
     * an acknowledgement that the user wants fingerprint authentication on the device for the
     * provided org.
     */
    public static void enableFingerprint(final Context context, final String orgId) {
        // Stores only the user's opt-in flag. Keys are managed separately through KeyStoreUtil.
        PreferenceStore.saveBoolean(orgId + "epic.mychart.utilities.ThisDevice#fingerprint", true);
        PreferenceStore.removePreference(orgId + "epic.mychart.utilities.ThisDevice#biometric_suppressed");
        AlertManager.getInstance().refreshAll(context);
    }

    /**
     * Clears the fingerprint acknowledgement for the current device for the provided org.
     */
    public static void clearFingerprint(final Context context, final String orgId) {
        PreferenceStore.removePreference(orgId + "epic.mychart.utilities.ThisDevice#fingerprint");
        AlertManager.getInstance().refreshAll(context);
    }

    /**
     * Determines if fingerprint acknowledgement is enabled for the current device for the current org.
     *
     * @return true if fingerprint is enabled for the current org, else false is returned.
     */
    public static boolean isFingerprintEnabled() {
        // False when there is no current org.
        return (Session.getServer() != null && Session.getServer().getOrgId() != null) && isFingerprintEnabledFor(Session.getServer().getOrgId());
    }

    /**
     * Determines if fingerprint acknowledgement is enabled for the current device for the provided org.
     *
     * @param orgId ID of the organization to check whether fingerprint is enabled for.
     * @return true if fingerprint is enabled for the current org, else false is returned.
     */
    public static boolean isFingerprintEnabledFor(final String orgId) {
        return PreferenceStore.getBoolean(orgId + "epic.mychart.utilities.ThisDevice#fingerprint", false);
    }

    /**
     * After too many failed biometric attempts, biometric login is turned off for the org and stays
     * suppressed until the user turns fingerprint login on again.
     */
    public static void handleMaxBiometricAttempts(final Context context, final String orgId) {
        PreferenceStore.saveBoolean(orgId + "epic.mychart.utilities.ThisDevice#biometric_suppressed", true);
        clearFingerprint(context, orgId);
    }

    public static boolean isBiometricSuppressed(final String orgId) {
        return PreferenceStore.getBoolean(orgId + "epic.mychart.utilities.ThisDevice#biometric_suppressed", false);
    }

    /**
     * Encrypts the provided passcode and associates it with the current device for the current org.
     *
     * @param context The current context.
     * @param passcode The passcode to associate with the device for the current org.
     */
    public static void setPasscode(final Context context, final String passcode) {
        if ((Session.getServer() != null) && (Session.getServer().getOrgId() != null)) {
            savePasscode(context, passcode, Session.getServer().getOrgId());
        }
    }

    /**
     * Encrypts the provided passcode and associates it with the current device for the provided org.
     *
     * @param context The current context.
     * @param passcode The passcode to associate with the device for the current org.
     * @param orgId The id of the org.
     */
    public static void savePasscode(final Context context, final String passcode, final String orgId) {
        // A null or empty passcode is ignored and the existing one stays. Alerts are refreshed
        // only when a passcode was actually saved.
        if (!TextFormatter.isNullOrEmpty(passcode)) {
            // Encrypted with the token key; getPasscode reads it back with decryption.
            final String encryptedPasscode = encryptToken(passcode);
            if (!encryptedPasscode.isEmpty()) {
                PreferenceStore.saveString(orgId + "epic.mychart.utilities.ThisDevice#passcode", encryptedPasscode);
                AlertManager.getInstance().refreshAll(context);
            }
        }
    }

    /**
     * Removes the passcode or pin associated with the current device for the provided org
     * and refreshes alerts.
     *
     * @param context The current context.
     * @param orgId The org id of the organization.
     */
    public static void clearPasscode(final Context context, final String orgId) {
        PreferenceStore.removePreference(orgId + "epic.mychart.utilities.ThisDevice#passcode");
        AlertManager.getInstance().refreshAll(context);
    }

    /**
     * Determines if there is a stored passcode or pin associated with the current device for the current org.
     *
     * @return true if there is a passcode or pin associated with the device for the current org, otherwise false.
     */
    public static boolean hasPasscode() {
        return (Session.getServer() != null && Session.getServer().getOrgId() != null) && hasPasscodeFor(Session.getServer().getOrgId());
    }

    /**
     * Determines if there is a stored passcode or pin associated with the current device for the provided org.
     *
     * @param orgId The org id of the organization.
     * @return true if there is a passcode or pin associated with the device for the provided org, otherwise false.
     */
    public static boolean hasPasscodeFor(final String orgId) {
        // Also false when the stored passcode cannot be decrypted, because getValue returns "" in
        // that case.
        return !TextFormatter.isNullOrEmpty(getPasscode(orgId));
    }

    /**
     * Gets the previously saved current passcode or pin for the current org.
     *
     * @return The most recently saved passcode or pin for the current org. An empty string is
     * returned if no passcode has been saved.
     */
    public static String getCurrentPasscode() {
        return (Session.getServer() != null && Session.getServer().getOrgId() != null) ? getPasscode(Session.getServer().getOrgId()) : "";
    }

    /**
     * Removes the passcode or pin associated with the current device for the current org.
     *
     * @param context The current context.
     */
    public static void clearCurrentPasscodeState(final Context context) {
        if (Session.getServer() != null && Session.getServer().getOrgId() != null) {
            clearPasscodeState(context, Session.getServer().getOrgId());
        }
    }

    /**
     * Clears the passcode state for the provided org by removing sensitive passcode info
     * (if there is no fingerprint enabled) and resetting the passcode itself.
     *
     * @param context   The context used to refresh alerts.
     * @param orgId The org id of the organization.
     */
    public static void clearPasscodeState(final Context context, final String orgId) {
        // If there is no fingerprint, clear username and token
        if (!isFingerprintEnabledFor(orgId)) {
            // Credentials are kept while fingerprint is still enabled. This is the reverse case of
            // clearDeviceState, which keeps them while a passcode exists.
            DeviceStore.clearUsername(orgId);
            DeviceStore.clearToken(orgId);
        }

        clearPasscode(context, orgId);
        // Removing the counter makes the next passcode start again at zero failed attempts.
        clearPasscodeAttempts(orgId);
    }

    /**
     * Validates the provided passcode or pin and correspondingly sets and returns the number of available attempts or sets alerts to be refreshed.
     *
     * @param context The current context.
     * @param passcodeOrPin The passcode or pin to verify.
     * @param orgId The org id of the organization.
     * @return The number of available attempts after this failure or -1 for a successful attempt.
     */
    public static int verifyPasscode(final Context context, final String passcodeOrPin, final String orgId) {
        // Passcode verified
        if (passcodeOrPin.equals(getPasscode(orgId))) {
            // A success resets the persisted failure count. -1 signals success to callers, as
            // opposed to attempts remaining.
            setPasscodeAttempts(0, orgId);
            return -1;
        } else {
            // Passcode denied -- increment the failed attempt count and compare it to the max
            final int attemptCount = getPasscodeAttempts(orgId) + 1;
            // The count is persisted per org, so it survives the app being restarted between
            // attempts.
            setPasscodeAttempts(attemptCount, orgId);
            // Five is the maximum number of failures. The 1st failure returns 4, the 4th returns
            // 1, and the 5th clears the passcode state, which also removes the counter just saved,
            // and returns 0.
            if (attemptCount == 5) {
                // User has tried too many times -- clear the passcode
                clearPasscodeState(context, orgId);
                return 0;
            } else {
                // Passcode/Pin mismatch -- let the user try again
                return (5 - attemptCount);
            }
        }
    }

    /**
     * Gets the previously saved passcode associated to the org.
     *
     * @param orgId The org id of the organization.
     * @return The most recently saved passcode or pin associated with the provided orgId. An empty
     * string is returned if no passcode has been saved.
     */
    public static String getPasscode(final String orgId) {
        // "" when no passcode is stored or it cannot be decrypted.
        return getValue(orgId + "epic.mychart.utilities.ThisDevice#passcode", true);
    }

    /**
     * Get number of attempts made by the user to enter correct passcode/pin for the provided org.
     *
     * @param orgId The org id of the organization.
     * @return The number of attempts made this far.
     */
    public static int getPasscodeAttempts(final String orgId) {
        // 0 when no count is stored, including after clearPasscodeAttempts.
        return PreferenceStore.getInt(orgId + "epic.mychart.utilities.ThisDevice#passcode_attempts", 0);
    }

    /**
     * Set number of attempts made by the user to enter correct passcode/pin for the provided org.
     *
     * @param attempts Number of attempts made by the user to enter correct passcode/pin
     * @param orgId The org id of the organization.
     */
    public static void setPasscodeAttempts(final int attempts, final String orgId) {
        PreferenceStore.saveInt(orgId + "epic.mychart.utilities.ThisDevice#passcode_attempts", attempts);
    }

    /**
     * Clear passcode attempts for an org.
     *
     * @param orgId The org id of the organization.
     */
    public static void clearPasscodeAttempts(final String orgId) {
        PreferenceStore.removePreference(orgId + "epic.mychart.utilities.ThisDevice#passcode_attempts");
    }

    /**
     *
     * Checks to see if the device should be prompted to perform an app review or not.
     *
     * @return Should the app trigger an app review dialog the next possible time it makes sense.
     */
    public static boolean shouldPromptAppReview() {
        // If the user has dismissed the card, don't show again
        if (PreferenceStore.getBoolean("epic.mychart.utilities.ThisDevice#app_review_card_dismissed", false)) {
            // The dismissal flag is device-wide, not per org.
            return false;
        }

        // A server is required, but an org id is not checked here.
        boolean sessionIsRateable = (Session.getServer() != null && !Session.getServer().isAppReviewSuppressed());

        // Show it once the user has three or more logins (the counter stops at 3) and the session can be rated.
        return sessionIsRateable && PreferenceStore.getInt("epic.mychart.utilities.ThisDevice#number_of_logins", 0) >= 3;
    }

    /**
     * Increments the login counter for the app.
     */
    public static void incrementLoginCount() {
        final String key = "epic.mychart.utilities.ThisDevice#number_of_logins";
        int count = PreferenceStore.getInt(key, 0);

        // Don't allow this to increment after 3 logins
        if (count >= 3) {
            return;
        }

        count++;
        PreferenceStore.saveInt(key, count);
    }

    /**
     * Stores whether or not the app review card was dismissed or not.
     *
     * @param appReviewCardDismissed Should user no longer see the app review card?
     */
    public static void setAppReviewCardDismissed(final boolean appReviewCardDismissed) {
        PreferenceStore.saveBoolean("epic.mychart.utilities.ThisDevice#app_review_card_dismissed", appReviewCardDismissed);
    }

    /**
     * Encrypts the provided token with the token key and associates it with the current device
     * for the current org.
     *
     * @param token The token to store.
     */
    public static void storeToken(final String token) {
        if ((Session.getServer() != null) && (Session.getServer().getOrgId() != null)) {
            saveToken(token, Session.getServer().getOrgId());
        }
    }

    /**
     * Encrypts the provided token with the token key and associates it with the current device
     * for the org.
     *
     * @param token The token to store.
     * @param orgId Id pf the org for which token is being stored.
     */
    public static void saveToken(final String token, final String orgId) {
        // A blank token is ignored and the previous token stays. storeValue would also skip it.
        if (!StringUtils.isNullOrWhiteSpace(token)) {
            // Stored encrypted, so getTokenFor must read it with decryption.
            storeValue(token, orgId + "epic.mychart.utilities.ThisDevice#token", true);
        }
    }

    /**
     * Gets the token for the current device.
     *
     * @return The token for the device. Returns the empty string is there is no token.
     */
    public static String getCurrentToken() {
        if (Session.getServer() != null && Session.getServer().getOrgId() != null) {
            return getTokenFor(Session.getServer().getOrgId());
        }

        return "";
    }

    /**
     * Gets the token for this device for a specific org.
     *
     * @param orgId The org id of the organization to get the token for.
     * @return The token for the device. Returns the empty string is there is no token.
     */
    public static String getToken(final String orgId) {
        return getTokenFor(orgId);
    }

    /**
     * Gets the token for this device for a specific org.
     *
     * @param orgId The org id of the organzation to get the token for.
     * @return The token for the device. Returns the empty string is there is no token.
     */
    public static String getTokenFor(final String orgId) {
        return getValue(orgId + "epic.mychart.utilities.ThisDevice#token", true);
    }

    /**
     * Clears the stored token for this device for the provided org.
     */
    public static void clearToken(final String orgId) {
        PreferenceStore.removePreference(orgId + "epic.mychart.utilities.ThisDevice#token");
    }

    /**
     * Stores an AT and ATExpire for the provided organization. Stored encrypted.
     *
     * @param orgId ID of the organization for which this AT and ATExpire data is to be stored.
     * @param atAndExp Combination of the "AT" and "ATExpire" value.
     */
    public static void saveAtAndExpire(final String orgId, final String atAndExp) {
        if (!StringUtils.isNullOrWhiteSpace(atAndExp)) {
            // The key is the org id followed by "ATAndExpire", with no ThisDevice prefix. Reads
            // and removals must use exactly this form.
            final String encryptedAtAndExp = encryptToken(atAndExp);
            if (!encryptedAtAndExp.isEmpty()) {
                PreferenceStore.saveString(orgId + "ATAndExpire", encryptedAtAndExp);
            }
        }
    }

    /**
     * Gets the stored AT and ATExpire for the provided org.
     *
     * @param orgId ID of the organization for which the AT and ATExpire data is to be returned.
     * @return Returns the combination of "AT" and "ATExpire" value or an empty
     * string if no value is stored for the org.
     */
    public static String getAtAndExpire(final String orgId) {
        String atAndExp = PreferenceStore.getString(orgId + "ATAndExpire", "");

        if (atAndExp.isEmpty()) {
            return "";
        }

        // Returns "" if decryption fails.
        return decryptToken(atAndExp);
    }

    /**
     * Removes the stored AT and ATExpire for the provided organization.
     *
     * @param orgId ID of the organization for which the AT and ATExpire date is to be removed.
     */
    public static void clearAtAndExpire(final String orgId) {
        PreferenceStore.removePreference(orgId + "ATAndExpire");
    }

    /**
     * Suppresses alerts of a user for the current org.
     * @param username The username of the user.
     */
    public static void suppressAlerts(final String username) {
        if (Session.getServer() != null && Session.getServer().getOrgId() != null) {
            suppressAlertsFor(username, Session.getServer().getOrgId());
        }
    }

    /**
     * Suppresses alerts of a user for the provided org.
     * @param username The username of the user.
     * @param orgId The org id of the organization.
     */
    public static void suppressAlertsFor(final String username, final String orgId) {
        // Key order is org id, username, constant. isAlertSuppressedFor must build the same key.
        PreferenceStore.saveBoolean(orgId + username + "epic.mychart.utilities.ThisDevice#noalert", true);
    }

    /**
     * Determines if alerts of a user for the current org should be suppressed.
     * @param username The username of the user.
     * @return True if alerts should be suppressed for the provided user and org otherwise false is returned.
     */
    public static boolean isAlertSuppressed(final String username) {
        return (Session.getServer() != null && Session.getServer().getOrgId() != null) && isAlertSuppressedFor(username, Session.getServer().getOrgId());
    }

    /**
     * Determines if alerts of a user for the provided org should be suppressed.
     * @param username The username of the user.
     * @param orgId The id of the organization.
     * @return True if alerts should be suppressed for the provided user and org otherwise false is returned.
     */
    public static boolean isAlertSuppressedFor(final String username, final String orgId) {
        return PreferenceStore.getBoolean(orgId + username + "epic.mychart.utilities.ThisDevice#noalert", false);
    }

    /**
     * Marks a new feature alert as "seen" for a preference that can be checked to see if an alert has been seen before.
     * @param alertID ID (obtained from the server) for the alert we wish to mark as seen.
     */
    public static void markNewFeatureAlertSeen(final String alertID) {
        if (Session.getServer() != null && Session.getServer().getOrgId() != null) {
            if (!TextFormatter.isNullOrEmpty(alertID)) {
                // Key order here is constant, alert id, org id, unlike the other per-org keys.
                // Nothing is saved without a current org or with an empty alert id.
                PreferenceStore.saveBoolean("epic.mychart.utilities.ThisDevice#new_feature_alerts" + alertID + Session.getServer().getOrgId(), true);
            }
        }
    }

    /**
     * Determines if the new feature alert with the ID passed into the method has been marked.
     *
     * @param alertID ID (obtained from the server) for the alert we wish to display
     * @return boolean representing whether or not the alert has been marked for the current org.
     */
    public static boolean isNewFeatureAlertEnabled(final String alertID) {
        // A null alertID is concatenated as "null". That key is never written, because
        // markNewFeatureAlertSeen skips empty ids.
        return Session.getServer() != null && Session.getServer().getOrgId() != null
                && PreferenceStore.getBoolean("epic.mychart.utilities.ThisDevice#new_feature_alerts" + alertID + Session.getServer().getOrgId(), false);
    }

    /**
     * Stores a value for the given key. Must be used with the appropriate encryption setting
     *
     * @param key        The key to store the value with.
     * @param shouldEncrypt Should we encrypt the value prior to saving.
     * @param value      The value to store.
     */
    public static void storeValue(String value, String key, boolean shouldEncrypt) {
        // A blank value is never stored, so this cannot be used to clear a key. The previous value
        // stays.
        if (!StringUtils.isNullOrWhiteSpace(value)) {
            final String storedValue = shouldEncrypt ? encryptToken(value) : value;
            if (!storedValue.isEmpty()) {
                PreferenceStore.saveString(key, storedValue);
            }
        }
    }

    /**
     * Retrieves a value for the given key.
     *
     * @param key           The key to search for.
     * @param shouldDecrypt Should the returned value be decrypted.
     * @return The value for the key is returned. An empty string is returned if the key/value pair doesn't exist.
     */
    public static String getValue(String key, boolean shouldDecrypt) {
        String value = PreferenceStore.getString(key, "");

        if (value.length() == 0) {
            return "";
        }
        // shouldDecrypt must match the shouldEncrypt used when storing. A failed decryption yields
        // "" rather than an exception.
        return (shouldDecrypt) ? decryptToken(value) : value;
    }

    /**
     * Removes and clears an associated value for the given key.
     *
     * @param key The key to remove/clear.
     */
    public static void clearValue(String key) {
        PreferenceStore.removeValue(key);
    }

    /**
     * Stores whether biometric authentication is enabled on the device.
     * @param value Whether biometric authentication is enabled.
     */
    public static void setBiometricEnabled(Boolean value) {
        PreferenceStore.saveBoolean(ViewUtils.getBiometricPreferenceKey(), value);
    }

    /**
     * Gets whether biometric authentication is enabled on the device.
     * False if the value does not exist.
     * @return The stored value.
     */
    public static boolean isBiometricEnabled() {
        return PreferenceStore.getBoolean(ViewUtils.getBiometricPreferenceKey(), false);
    }

    /**
     * Encrypts the token string for secure storage
     *
     * @param token The string to encrypt.
     * @return The encrypted string is returned.
     */
    public static String encryptToken(String token) {
        // All encrypted values in this class use this one alias. encryptToken and decryptToken
        // must use the same alias, or stored values cannot be read back.
        String alias = "MyChart_TokenKey";
        return encrypt(alias, token);
    }

    /**
     * Decrypts the token string previously encrypted for secure storage
     *
     * @param token The string to decrypt.
     * @return The decrypted string is returned.
     */
    public static String decryptToken(String token) {
        String alias = "MyChart_TokenKey";
        return decryptValue(alias, token);
    }

    /**
     * Encrypts the provided value with the key stored under the provided alias.
     *
     * @param key The alias of the key to encrypt with.
     * @param value The value to encrypt.
     * @return The encrypted string is returned, or an empty string if encryption fails.
     */
    public static String encrypt(String key, String value) {
        String encryptedValue = "";
        try {
            // The text is encoded as UTF-8 and encrypted with the public key of the alias.
            // decryptValue uses the matching private key and the same charset.
            byte[] encryptedBytes = KeyStoreUtil.encryptWithPublicKey(key, value.getBytes("UTF-8"));
            encryptedValue = ViewUtils.bytesToString(encryptedBytes, encryptedBytes.length);
        } catch (Exception e) {
            // Any failure leaves the result as "". Callers then skip storing and keep the previous
            // value.
            e.printStackTrace();
        }
        return encryptedValue;
    }

    /**
     * Decrypts the provided value with the key stored under the provided alias.
     *
     * @param key The alias of the key to decrypt with.
     * @param value The value to decrypt.
     * @return The decrypted string is returned, or an empty string if decryption fails.
     */
    public static String decryptValue(String key, String value) {
        String decryptedValue = "";
        try {
            byte[] readBytes = KeyStoreUtil.decryptWithPrivateKey(key, ViewUtils.stringToBytes(value));
            // Decoded as UTF-8 to mirror encrypt. Any failure returns "", the same as an absent
            // value.
            decryptedValue = new String(readBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedValue;
    }
    
}
