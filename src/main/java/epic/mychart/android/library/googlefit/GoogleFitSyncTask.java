/*
 * Runs a Google Fit download off the main thread. doInBackground builds a date window that ends
 * now and reaches daysToSync days back, reduces the requested data types, calls fetchReadings once
 * per distinct REST request content, and then records the sync time. fetchReadings gets an access
 * token through getAccessToken, which reuses a stored unexpired token or refreshes it through
 * GoogleFitApi. It then fetches one page and turns its points into FlowsheetReadings, merging
 * consecutive same-day step and distance values. The readings and the page tokens gathered in
 * nextPageTokens go to the ResultListener in onPostExecute; last-reading and last-sync times and a
 * failure flag per patient are kept in PreferenceStore, which the constructor initializes.
 */
package epic.mychart.android.library.googlefit;

import android.content.Context;
import android.net.Network;
import android.os.AsyncTask;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.trackmyhealth.FlowsheetDataType;
import epic.mychart.android.library.trackmyhealth.FlowsheetReading;
import epic.mychart.android.library.trackmyhealth.FlowsheetReadingExternalSource;
import epic.mychart.android.library.trackmyhealth.FlowsheetRowValueType;
import epic.mychart.android.library.utilities.AccountSettings;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.SyncStateUtil;
import epic.mychart.android.library.utilities.TextFormatter;

import exceptions.AuthorizationException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task to fetch Google Fit data for multiple data types from the Google Fit Rest API.
 */
public class GoogleFitSyncTask extends AsyncTask<Void, Void, List<FlowsheetReading>> {
    public Context context;
    public String patientId;
    public String refreshToken;
    public String clientId;
    public String clientSecret;
    public int daysToSync;
    public int[] dataTypes;
    public Network network;
    public ResultListener listener;

    /**
     * Holds this task's copy of the constructor's map; googleFitToCache receives the entry keyed
     * by the data type's value.
     */
    public final Map<Integer, String> dataSourceIds = new HashMap<>();
    /**
     * Filled by fetchReadings with the token to resume from for each data type, and passed to the
     * listener unchanged.
     */
    public final Map<Integer, String> nextPageTokens = new HashMap<>();

    /**
     * Callback methods to notify the result.
     */
    public interface ResultListener {
        /**
         * Receives the readings and the page tokens gathered during this run.
         */
        void onReadingsAvailable(List<FlowsheetReading> readings, Map<Integer, String> nextPageTokens);

        /**
         * Called when doInBackground returned null or an empty list.
         */
        void onNoReadings();
    }

    /**
     * Parameterized constructor
     */
    public GoogleFitSyncTask(Context context, String patientId, String refreshToken, String clientId, String clientSecret, int daysToSync, int[] dataTypes, Map<Integer, String> dataSourceIds, Network network, ResultListener listener) {
        this.context = context;
        this.patientId = patientId;
        this.refreshToken = refreshToken;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.daysToSync = daysToSync;
        this.dataTypes = dataTypes;
        // Clearing and then copying gives this task its own map, so later changes to the caller's
        // map don't reach it; a null argument makes putAll throw NullPointerException.
        this.dataSourceIds.clear();
        this.dataSourceIds.putAll(dataSourceIds);
        this.network = network;
        this.nextPageTokens.clear();
        this.listener = listener;

        // Initialized before the task runs because the background methods read and write
        // PreferenceStore.
        PreferenceStore.initialize(this.context);
    }

    /**
     * Background thread method to download all requested data types for the given patient.
     */
    @Override
    public List<FlowsheetReading> doInBackground(Void... params) {
        // Returns null rather than an empty list; onPostExecute reports both through onNoReadings.
        if (StringUtils.isNullOrWhiteSpace(patientId) || StringUtils.isNullOrWhiteSpace(refreshToken) || dataTypes == null || dataTypes.length == 0) {
            return null;
        }

        List<FlowsheetReading> readings = new ArrayList<>();

        // Calculate the start date for the search. Based on the value of days to sync.
        Date endDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);
        // Example: daysToSync 7 at noon gives a start at noon seven days earlier; the time of day
        // is kept.
        cal.add(Calendar.DATE, -daysToSync);
        Date startDate = cal.getTime();

        // The page tokens are loaded for the reduced type list; a type with no entry in the
        // returned map passes null, which fetchReadings treats as having no page token.
        int[] filteredTypes = resolveDataTypes(dataTypes);
        Map<Integer, String> tokens = GoogleFitPageTokens.loadPageTokens(patientId, filteredTypes);

        // Prevent duplicate download requests for the same data.
        Set<String> restRequestContent = new HashSet<>();
        for (int dataType : filteredTypes) {
            FlowsheetDataType flowsheetDataType = FlowsheetDataType.toDataType(dataType);
            // Types that share the same request content are fetched once, by whichever comes first
            // in the HashSet-derived array, and that order is not the caller's order.
            if (!restRequestContent.contains(flowsheetDataType.getGoogleFitRestRequestContent())) {
                restRequestContent.add(flowsheetDataType.getGoogleFitRestRequestContent());

                readings.addAll(fetchReadings(startDate, endDate, dataType, tokens.get(dataType)));
            }
        }

        // The sync time is saved even when every fetch returned nothing or failed.
        long currentTimeInMillis = Calendar.getInstance(LocaleUtil.getCurrentLocale()).getTimeInMillis();
        setLastSyncTime(patientId, currentTimeInMillis);
        return readings;
    }

    /**
     * Handler for the post-run thread activity
     */
    @Override
    public void onPostExecute(List<FlowsheetReading> readings) {
        // Runs on the main thread after doInBackground; an empty list is reported the same way as
        // null.
        if (readings != null && !readings.isEmpty()) {
            listener.onReadingsAvailable(readings, nextPageTokens);
        } else {
            listener.onNoReadings();
        }
    }

    /**
     * Cancels the scheduled sync job and resets the stored sync state; getAccessToken calls it
     * when a refresh returns FAILURE, and fetchReadings calls it on a second fetch failure in a
     * row.
     */
    public final void clearState() {
        new GoogleFitJobScheduler(context).cancelSync();
        SyncStateUtil.resetSyncState(context);
    }

    /**
     * Deduplicates the types and keeps at most one of the blood-pressure pair, since fetchReadings
     * for SYSTOLIC also produces the DIASTOLIC reading. Example: {SYSTOLIC, DIASTOLIC, STEP_COUNT}
     * gives {SYSTOLIC, STEP_COUNT}, while {SYSTOLIC, STEP_COUNT} gives {STEP_COUNT} because
     * SYSTOLIC without DIASTOLIC is removed. The result follows HashSet iteration order.
     */
    public final int[] resolveDataTypes(int[] dataTypes) {
        Set<Integer> uniqueTypes = new HashSet<>();
        for (int dataType : dataTypes) {
            uniqueTypes.add(dataType);
        }
        if (uniqueTypes.contains(FlowsheetDataType.SYSTOLIC.getValue()) && !uniqueTypes.contains(FlowsheetDataType.DIASTOLIC.getValue())) {
            uniqueTypes.remove(FlowsheetDataType.SYSTOLIC.getValue());
        } else {
            uniqueTypes.remove(FlowsheetDataType.DIASTOLIC.getValue());
        }
        int[] resolved = new int[uniqueTypes.size()];
        int index = 0;
        for (int type : uniqueTypes) {
            resolved[index] = type;
            index++;
        }
        return resolved;
    }

    /**
     * Uses the stored token while the current time is at or before its stored expiry. Example:
     * "tok&&&5000" yields "tok" only while the clock reads 5000 ms or less. A stored value that
     * does not split into exactly two parts, or whose expiry is not numeric, is treated as absent.
     */
    public final String getAccessToken() {
        String accessToken = "";
        // Stored as "<token>&&&<expiry in millis>"
        String accessTokenStr = AccountSettings.getGoogleFitAccessToken(patientId);
        if (!StringUtils.isNullOrWhiteSpace(accessTokenStr)) {
            String[] accessTokenParts = accessTokenStr.split("&&&");
            try {
                if (accessTokenParts.length == 2 && Calendar.getInstance().getTimeInMillis() <= Long.parseLong(accessTokenParts[1])) {
                    accessToken = accessTokenParts[0];
                }
            } catch (NumberFormatException ignored) {
            }
        }

        if (StringUtils.isNullOrWhiteSpace(accessToken)) {
            // On SUCCESS the new token is saved only if it is non-blank and expiresIn is positive;
            // FAILURE clears sync state, and CONNECTION_FAILED changes nothing and returns an
            // empty string.
            GoogleFitTokens tokens = GoogleFitApi.refreshAccessToken(this.clientId, clientSecret, refreshToken, network);
            if (tokens.getResult() == GoogleFitTokens.GoogleFitTokenFetchResult.SUCCESS) {
                accessToken = tokens.getAccessToken();

                if (!StringUtils.isNullOrWhiteSpace(accessToken) && tokens.getExpiresIn() > 0) {
                    GoogleFitRequests.saveTokens(context, patientId, accessToken, tokens.getExpiresIn());
                }
            } else if (tokens.getResult() == GoogleFitTokens.GoogleFitTokenFetchResult.FAILURE) {
                clearState();
            }
        }
        return accessToken;
    }

    /**
     * Fetches one page for a data type and converts its points into readings. An empty list comes
     * back when the type has no Google Fit value type, when no access token is available, when the
     * response is empty or when its JSON cannot be parsed. Otherwise the latest point end time is
     * saved for the patient and type.
     */
    public final List<FlowsheetReading> fetchReadings(Date startDate, Date endDate, int dataType, String nextPageToken) {
        List<FlowsheetReading> readings = new ArrayList<>();

        FlowsheetDataType flowsheetDataType = FlowsheetDataType.toDataType(dataType);

        if (flowsheetDataType.getGoogleFitValueType() == null) {
            return readings;
        }

        String accessToken = getAccessToken();
        if (StringUtils.isNullOrWhiteSpace(accessToken)) {
            return readings;
        }

        String responseString = "";

        // Without a page token, a token for the current time is recorded before the request unless
        // one is already recorded for this data type. A nextPageToken in the response replaces it.
        boolean isBG = StringUtils.isNullOrWhiteSpace(nextPageToken);

        // No page token given: start a new one for this data type.
        if (isBG && !nextPageTokens.containsKey(dataType)) {
            nextPageTokens.put(dataType, GoogleFitPageTokens.createCurrentTimeToken());
        }

        // Per patient and data type, this flag records whether the previous fetch failed.
        // Socket, unknown-host and timeout errors are not counted. The first auth or other IO
        // failure sets the flag, and the second clears it and resets sync state.
        String randomKey = patientId + dataType + "RandomFail";
        try {
            // The narrower network exceptions are caught first so they bypass the failure flag;
            // they are IOException subclasses and would otherwise land in the second clause.
            responseString = GoogleFitApi.fetchFlowsheetData(accessToken, startDate, endDate, dataType, nextPageToken, network);
        } catch (SocketException | UnknownHostException | SocketTimeoutException ignored) {
        } catch (AuthorizationException | IOException ignored) {
            // Clear the connection on the second failure in a row.
            if (PreferenceStore.getBoolean(randomKey, false)) {
                PreferenceStore.saveBoolean(randomKey, false);
                clearState();
            } else {
                PreferenceStore.saveBoolean(randomKey, true);
            }
        }

        if (StringUtils.isNullOrWhiteSpace(responseString)) {
            return readings;
        }

        // Any non-empty response clears the flag, so clearState runs only after two consecutive
        // failed fetches.
        PreferenceStore.saveBoolean(randomKey, false);

        JSONObject jObject;
        FlowsheetReading reading;
        GoogleFitValueType valueType;

        // Distance values are added up per day, and so are step counts below; the two flags pick
        // which value branch merges.
        boolean needsAggregration = flowsheetDataType == FlowsheetDataType.DISTANCE_WALKING_RUNNING;
        boolean needsSummation = flowsheetDataType == FlowsheetDataType.STEP_COUNT;

        boolean hasSystolicReading = flowsheetDataType == FlowsheetDataType.SYSTOLIC;

        FlowsheetReading previousReading = null;

        // Starts from the stored value and only grows through Math.max, so the time saved at the
        // end is never below what was stored.
        long latestTime = getLastReadingTime(patientId, dataType);

        // These track the time span of points set aside because they need merging by day but
        // arrived with a page token.
        long earliestUnprocessedReadingTime = Long.MAX_VALUE;
        long latestUnprocessedReadingTime = 0;
        JSONArray streamInfo = null;
        int streamInfoLength = 0;
        try {
            jObject = new JSONObject(responseString);

            // Data points are listed under either point[] or insertedDataPoint[]

            if (jObject.has("nextPageToken")) {
                // A non-blank token in the reply replaces any entry set for this type before the
                // request.
                String newNextPageToken = jObject.getString("nextPageToken");
                if (!StringUtils.isNullOrWhiteSpace(newNextPageToken)) {
                    nextPageTokens.put(dataType, newNextPageToken);
                }
            }

            if (jObject.has("point")) {
                streamInfo = jObject.getJSONArray("point");
                streamInfoLength = streamInfo.length();
            } else if (jObject.has("insertedDataPoint")) {
                streamInfo = jObject.getJSONArray("insertedDataPoint");
                streamInfoLength = streamInfo.length();
            }
        } catch (JSONException ignored) {
            return readings;
        }

        if (streamInfo == null) {
            return readings;
        }

        for (int i = 0; i < streamInfoLength; i++) {
            try {
                JSONObject point = streamInfo.getJSONObject(i);

                String endTime = point.getString("endTimeNanos");

                // Drop the last six digits to turn nanoseconds into milliseconds
                if (endTime.length() <= 6) {
                    continue;
                }

                long endTimeInMillis = Long.parseLong(endTime.substring(0, endTime.length() - 6));

                // Points ending before the window start are dropped and do not affect latestTime.
                if (endTimeInMillis < startDate.getTime()) {
                    continue;
                }

                latestTime = Math.max(latestTime, endTimeInMillis);

                // Points are converted now unless the type is merged by day and a page token was
                // given; then only their span is recorded, and whole days are fetched again below
                // so each day total comes from a full-day fetch rather than one page.
                if ((!needsAggregration && !needsSummation) || StringUtils.isNullOrWhiteSpace(nextPageToken)) {
                    JSONArray valueArray = point.getJSONArray("value");

                    if (valueArray.length() <= 0) {
                        continue;
                    }

                    // Only the first value is read, except for systolic, which also reads the
                    // second.
                    JSONObject value = valueArray.getJSONObject(0);
                    String dataSourceId = point.getString("originDataSourceId");

                    // For steps and distance the flag is true, which moves the time to the start
                    // of the hour and minute range and omits the source id, so readings from one
                    // day compare equal for merging.
                    reading = createReading(dataType, endTimeInMillis, dataSourceId, needsAggregration || needsSummation);

                    valueType = flowsheetDataType.getGoogleFitValueType();

                    if (valueType == GoogleFitValueType.INTEGER_VALUE) {
                        int val = value.getInt(GoogleFitValueType.INTEGER_VALUE.getValueTypeString());
                        reading.setValue((int) flowsheetDataType.googleFitToCache(val, dataSourceIds.get(flowsheetDataType.getValue())));

                        // Summarize multiple readings of same day into one if needed
                        if (needsSummation && previousReading != null && isSameReadingTime(previousReading, reading)) {
                            previousReading.setValue(previousReading.getNumericValue() + reading.getNumericValue());
                        } else {
                            readings.add(reading);
                            previousReading = reading;
                        }
                    } else if (flowsheetDataType.getGoogleFitValueType() == GoogleFitValueType.FLOAT_POINT_VALUE) {
                        double val = value.getDouble(GoogleFitValueType.FLOAT_POINT_VALUE.getValueTypeString());
                        double readingValue = flowsheetDataType.googleFitToCache(val, dataSourceIds.get(flowsheetDataType.getValue()));
                        reading.setValue(readingValue);

                        // Aggregate distance readings
                        if (needsAggregration && previousReading != null && isSameReadingTime(previousReading, reading)) {
                            previousReading.setValue(previousReading.getNumericValue() + reading.getNumericValue());
                        } else {
                            readings.add(reading);
                            previousReading = reading;
                        }

                        if (hasSystolicReading) {
                            // The diastolic value is the second value of a blood pressure point
                            value = valueArray.getJSONObject(1);
                            val = value.getDouble(GoogleFitValueType.FLOAT_POINT_VALUE.getValueTypeString());
                            FlowsheetDataType dataType2 = FlowsheetDataType.DIASTOLIC;
                            // The diastolic conversion looks up the source id stored under the
                            // systolic type's value.
                            readingValue = dataType2.googleFitToCache(val, dataSourceIds.get(flowsheetDataType.getValue()));
                            reading = createReading(dataType2.getValue(), endTimeInMillis, dataSourceId, false);
                            reading.setValue(readingValue);

                            readings.add(reading);
                        }
                    }
                } else {
                    earliestUnprocessedReadingTime = Math.min(earliestUnprocessedReadingTime, endTimeInMillis);
                    latestUnprocessedReadingTime = Math.max(latestUnprocessedReadingTime, endTimeInMillis);
                }
            } catch (JSONException e) {
                // A malformed point ends the whole loop; readings gathered so far are returned and
                // the latest reading time is not saved.
                return readings;
            }
        } // end for

        // Example: skipped points ending at 08:00 on one day and 20:00 the next are fetched again
        // from the start of the first day to the end of the second, with an empty token so that
        // call converts them on the first branch.
        if ((needsAggregration || needsSummation) && latestUnprocessedReadingTime > 0) {
            // Fetch the whole days covering the skipped readings again without a page token
            readings.addAll(fetchReadings(DateUtil.getStartOfDay(new Date(earliestUnprocessedReadingTime)), DateUtil.getEndOfDay(new Date(latestUnprocessedReadingTime)), dataType, ""));
        }

        setLastReadingTime(patientId, dataType, latestTime);

        return readings;
    }

    /**
     * Builds a numeric Google Fit reading. Seconds are always zeroed, and hour and minute too when
     * exactDate is true; milliseconds are kept. Example: 14:37:22.500 becomes 14:37:00.500 with
     * false and 00:00:00.500 with true.
     */
    public final FlowsheetReading createReading(int dataType, long dateTimeStamp, String dataSourceId, boolean exactDate) {
        FlowsheetReading reading = new FlowsheetReading();
        reading.setExternalSource(FlowsheetReadingExternalSource.GOOGLE_FIT);
        reading.setDataType(dataType);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateTimeStamp);
        if (exactDate) {
            cal.set(Calendar.HOUR_OF_DAY, cal.getActualMinimum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
        }
        cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
        reading.setDate(cal.getTime());
        reading.setValueType(FlowsheetRowValueType.NUMERIC);

        // Only readings not grouped by day carry a normalized source id.
        if (!exactDate && !StringUtils.isNullOrWhiteSpace(dataSourceId)) {
            reading.setSourceId(TextFormatter.normalize(dataSourceId));
        }

        return reading;
    }

    public final boolean isSameReadingTime(FlowsheetReading a, FlowsheetReading b) {
        // Compares calendar days through DateUtil, so times within the day are ignored.
        return DateUtil.isSameDay(a.getDate(), b.getDate());
    }

    public static String lastSyncKey(String patientId) {
        return "Last Sync" + patientId;
    }

    /**
     * Get the last synced date time.
     *
     * @param patientId, The MyChart patient id.
     */
    public static long getLastSyncTime(String patientId) {
        return PreferenceStore.getLong(lastSyncKey(patientId), 0L);
    }

    public static String lastReadingKey(String patientId, int dataType) {
        return "Last Reading" + patientId + dataType;
    }

    /**
     * Get the latest reading saved for the given category for the given patient id.
     *
     * @param patientId, The MyChart patient id.
     * @param category   The data type saved with this sync operation
     */
    public static long getLastReadingTime(String patientId, int category) {
        // Returns 0 when nothing is stored, so on a first sync the saved latest time comes only
        // from the fetched points.
        return PreferenceStore.getLong(lastReadingKey(patientId, category), 0L);
    }

    /**
     * Set the latest reading saved for the given category for the given patient id.
     *
     * @param patientId, The MyChart patient id.
     * @param category   The data type saved with this sync operation
     * @param time       The time of the latest reading in milliseconds
     */
    public final void setLastReadingTime(String patientId, int category, long time) {
        PreferenceStore.saveLong(lastReadingKey(patientId, category), time);
    }

    /**
     * doInBackground calls this with the current time in milliseconds after all fetches finish.
     */
    public final void setLastSyncTime(String patientId, long syncTime) {
        PreferenceStore.saveLong(lastSyncKey(patientId), syncTime);
    }
}
