/*
 * Static helpers shared by the flowsheet screens: value range checks, blood pressure detection,
 * number parsing, theme colors, the saved date-range position, and lookups over the session's
 * cached readings for a flowsheet. Reading lookups turn a date into a long key built from its
 * calendar date, or from date, hour and minute for flowsheets that are not date-only, and compare
 * keys, so a date matches any reading in the same day or the same minute. promptSyncNewRows
 * compares Google Fit row indexes with the scheduler's enabled and disabled rows and the stored
 * disabled set, and asks the user about any that are new.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import app.dialogs.DialogHelper;
import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.googlefit.GoogleFitInfo;
import epic.mychart.android.library.googlefit.GoogleFitJobScheduler;
import epic.mychart.android.library.googlefit.GoogleFitLinksFragment;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.ViewUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * General utility class for various Flowsheet functions.
 */
public class FlowsheetUtils {
    /**
     * One preference key covers every flowsheet, so the saved range position is global rather than
     * per flowsheet.
     */
    static final String KEY_SAVED_RANGE_POSITION = "epic.mychart.android.library.trackmyhealth.FlowsheetDetailFragment#KEY_RANGE_POSITION";

    /**
     * Both bounds are exclusive and an absent bound never triggers. Example: with a max of 140, a
     * value of 140 is in range and 141 is out of range.
     */
    public static boolean isOutOfRange(double value, @NonNull FlowsheetRow row) {
        return (row.hasMaxValue() && value > row.getMaxValue()) ||
                (row.hasMinValue() && value < row.getMinValue());
    }

    /**
     * @return Whether the row is a blood pressure row.
     */
    public static boolean isBloodPressureRow(int rowIndex) {
        // Only SYSTOLIC and DIASTOLIC count as blood pressure.
        return isBloodPressureType(FlowsheetDataType.toDataType(rowIndex));
    }

    public static boolean isBloodPressureType(FlowsheetDataType dataType) {
        return dataType == FlowsheetDataType.SYSTOLIC || dataType == FlowsheetDataType.DIASTOLIC;
    }

    /**
     * Needs a non-null linked device list on googleFitInfo.
     */
    public static int getConnectButtonTextResId(GoogleFitJobScheduler googleFitScheduler, GoogleFitInfo googleFitInfo) {
        boolean isCurrentUserJob = googleFitScheduler.isCurrentUserJob();
        boolean hasLinkedDevices = !googleFitInfo.getLinkedDevices().isEmpty();
        return !isCurrentUserJob && !hasLinkedDevices ? R.string.wp_connect_to_google_fit : R.string.wp_track_my_health_manage_connections;
    }

    /**
     * A row counts as already handled when it appears in the enabled array, the disabled array or
     * the persisted disabled set; null or empty arrays are skipped, and the persisted set is
     * always consulted.
     */
    public static boolean isAlreadySynced(int row, int[] enabledRows, int[] disabledRows) {
        if (enabledRows != null && enabledRows.length > 0) {
            for (int enabledRow : enabledRows) {
                if (enabledRow == row) return true;
            }
        }

        if (disabledRows != null && disabledRows.length > 0) {
            for (int disabledRow : disabledRows) {
                if (disabledRow == row) return true;
            }
        }

        for (Integer disabledRow : GoogleFitLinksFragment.loadDisabledRows()) {
            if (disabledRow == row) return true;
        }

        return false;
    }

    /**
     * If the row is a date row, the dates are compared just by day.
     */
    public static boolean isSameDay(@NonNull Date first, @NonNull Date second, boolean isDateRow) {
        // Date-only rows compare by calendar day; other rows compare by the second.
        return isDateRow ? DateUtil.isSameDay(first, second) : DateUtil.isSameSecond(first, second);
    }

    /**
     * Determines whether there is no reading on the given date.
     *
     * @param date the date to look for
     * @return true if no reading exists on that date, false otherwise or if the readings aren't loaded
     */
    public static boolean isDateUnsynced(@NonNull Flowsheet flowsheet, Date date) {
        // The calendar uses the current locale and the default time zone, the same way
        // getReadingTimestamps builds its keys, so both sides produce matching keys.
        Calendar calendarInstance = Calendar.getInstance(LocaleUtil.getCurrentLocale());
        calendarInstance.setTime(date);
        int year = calendarInstance.get(Calendar.YEAR);
        int month = calendarInstance.get(Calendar.MONTH);
        int day = calendarInstance.get(Calendar.DAY_OF_MONTH);

        // If the readings aren't loaded, nothing is reported as unsynced
        Set<Long> readingTimestamps = getReadingTimestamps(flowsheet);
        // Null means the readings are not loaded, which differs from a loaded set with no match;
        // this method reports false in that case.
        if (readingTimestamps == null) return false;

        // Figure out if this date is available
        if (flowsheet.isDateOnly()) {
            return !readingTimestamps.contains((long) DateUtil.encodeDate(year, month, day));
        } else {
            int hour = calendarInstance.get(Calendar.HOUR_OF_DAY);
            int minute = calendarInstance.get(Calendar.MINUTE);
            // Precision is the minute, so seconds are ignored: a reading at 10:30:45 matches a
            // date at 10:30:00.
            return !readingTimestamps.contains(DateUtil.encodeDateTimeLong(year, month, day, hour, minute));
        }
    }

    /**
     * @return A set of timestamps for all non-empty readings stored on this flowsheet.
     */
    public static Set<Long> getReadingTimestamps(@NonNull Flowsheet flowsheet) {
        // Load the readings
        List<FlowsheetReading> readings = SessionManager.getFlowsheetReadings(flowsheet.getId());
        // Null is returned when the session holds no readings for this flowsheet id, and callers
        // treat that as "not loaded".
        if (readings == null) {
            return null;
        }
        final boolean isDateOnly = flowsheet.isDateOnly();

        // Return a set of the dates and times
        Set<Long> readingTimestamps = new HashSet<>();
        for (FlowsheetReading reading : readings) {
            // Edge case - if the reading is empty (contains no values), simply treat this date as
            // not having a reading
            if (reading.isEmpty()) {
                // Because empty readings are skipped, a day that holds only empty readings is
                // reported as unsynced.
                continue;
            }

            // Decode the date
            Date date = reading.getDate();

            // Create and set the calendar
            Calendar calendarInstance = Calendar.getInstance(LocaleUtil.getCurrentLocale());
            calendarInstance.setTime(date);
            int year = calendarInstance.get(Calendar.YEAR);
            int month = calendarInstance.get(Calendar.MONTH);
            int day = calendarInstance.get(Calendar.DAY_OF_MONTH);

            // Use whichever reading timestamp
            if (isDateOnly) {
                readingTimestamps.add((long) DateUtil.encodeDate(year, month, day));
            } else {
                int hour = calendarInstance.get(Calendar.HOUR_OF_DAY);
                int minute = calendarInstance.get(Calendar.MINUTE);
                readingTimestamps.add(DateUtil.encodeDateTimeLong(year, month, day, hour, minute));
            }
        }
        return readingTimestamps;
    }

    public static String formatList(@NonNull Context context, @NonNull Set<String> list) {
        // Joined with the localized primary list separator, in the set's iteration order.
        return TextFormatter.joinStrings(list, CustomStrings.getString(context, CustomStrings.StringType.LIST_SEPARATOR_PRIMARY));
    }

    /**
     * Unparseable text, including null, gives -1, which cannot be told apart from a real -1.
     */
    public static int parseIntOrDefault(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Example: "abc" gives -1, while "2.5" gives 2.5.
     */
    public static double parseDoubleOrDefault(String value) {
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static boolean isNumeric(String s) {

        // Null or blank input is rejected before parsing; any form Double.parseDouble accepts,
        // such as "1e3" or "NaN", counts as numeric.
        if (StringUtils.isNullOrWhiteSpace(s)) return false;
        try {
            Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Gets the stored last reading date for the given key.
     */
    public static Date getReadingDate(@NonNull Flowsheet flowsheet, String rowIndex) {
        // The stored map is keyed by row index as a string; the result is null when no map is
        // stored or the key is missing.
        Map<String, Date> dates = SessionManager.getFlowsheetLastReadings(flowsheet.getId());
        return dates == null ? null : dates.get(rowIndex);
    }

    /**
     * Collects the readings on the given date, keyed by reading key.
     */
    public static HashMap<String, FlowsheetReading> getReadingsByKey(@NonNull Flowsheet flowsheet, Date date) {
        boolean isDateRow = flowsheet.isDateOnly();
        HashMap<String, FlowsheetReading> readingsByKey = new HashMap<>();
        List<FlowsheetReading> flowsheetReadings = SessionManager.getFlowsheetReadings(flowsheet.getId());
        if (flowsheetReadings != null && !flowsheetReadings.isEmpty()) {
            boolean foundSameDay = false;
            // Scans from the end of the list backwards and stops at the first non-matching reading
            // after a match, so only a contiguous run of same-day readings is collected. Among
            // readings with the same row id, the one nearer the start of the list is put last and
            // wins.
            for (int i = flowsheetReadings.size() - 1; i >= 0; i--) {
                FlowsheetReading reading = flowsheetReadings.get(i);
                if (isSameDay(date, reading.getDate(), isDateRow)) {
                    readingsByKey.put(reading.getRowId(), reading);
                    if (!foundSameDay) foundSameDay = true;
                } else if (foundSameDay) {
                    break;
                }
            }
        }
        return readingsByKey;
    }

    public static int getSavedRangePosition(boolean isDateRow) {
        // Defaults to the MONTH position, which depends on whether the rows are date rows.
        return PreferenceStore.getInt(KEY_SAVED_RANGE_POSITION, DayWeekMonthYear.MONTH.getPosition(isDateRow));
    }

    public static void saveRangePosition(int index) {
        PreferenceStore.saveInt(KEY_SAVED_RANGE_POSITION, index);
    }

    /**
     * Opens the add readings screen for the given date.
     */
    public static void startAddReadings(Fragment fragment, @NonNull Flowsheet flowsheet, Date readingDate) {
        // Readings open read-only when the date already has a reading or when the readings are not
        // loaded, since isDateUnsynced reports false in both cases.
        final boolean allowEditing = isDateUnsynced(flowsheet, readingDate);
        HashMap<String, FlowsheetReading> readingsByKey = FlowsheetUtils.getReadingsByKey(flowsheet, readingDate);
        Intent intent = AddFlowsheetReadingsActivity.createIntentWithReadings(fragment.getContext(), flowsheet, readingDate, readingsByKey, !allowEditing);
        fragment.startActivityForResult(intent, 12345);
    }

    @ColorInt
    public static int getNormalColor(Context c) {
        return ViewUtil.getColorOrDefault(c, R.color.wp_tmh_normal);
    }

    @ColorInt
    public static int getBlackColor(Context c) {
        return ViewUtil.getColorOrDefault(c, R.color.wp_Black);
    }

    @ColorInt
    public static int getNegativeTextColor(Context c) {
        // Takes the branded negative color from the current session server's theme, so an active
        // session is needed.
        return SessionManager.getServer().getTheme().getBrandedColor(c, IPETheme.BrandedColor.NEGATIVE_TEXT_COLOR);
    }

    @ColorInt
    public static int getTextColorFor(Context c, boolean showCriticalColor) {
        // Critical values use the theme's negative text color; all others use black.
        return showCriticalColor ? getNegativeTextColor(c) : getBlackColor(c);
    }

    public static void promptSyncNewRows(Context context, GoogleFitJobScheduler googleFitManager, GoogleFitInfo googleFitInfo, Map<Integer, String> rowTitles, final FlowsheetActionListener listener) {
        //We only want to check this when the current user has an active Google Fit link.
        if (!googleFitManager.isCurrentUserJob()) return;

        // Both arrays are read once and reused for every row in the loop.
        final int[] enabledRowIndexes = googleFitManager.getEnabledRows();
        final int[] disabledRowIndexes = googleFitManager.getDisabledRows();
        Set<String> newRowIds = new HashSet<>();
        final Set<Integer> newRowIndexes = new HashSet<>();
        for (int rowIndex : googleFitInfo.getRowIndexes()) {
            if (!isAlreadySynced(rowIndex, enabledRowIndexes, disabledRowIndexes)) {
                // New rows are collected by title, so systolic and diastolic, which share one
                // title, appear once in the message while both indexes are kept for saving.
                newRowIds.add(rowTitles.get(rowIndex));
                newRowIndexes.add(rowIndex);
            }
        }

        if (!newRowIds.isEmpty()) {
            final String appName = MyChartManager.getApplicationName(context);
            String connectionsText = context.getString(R.string.wp_track_my_health_manage_connections);
            String rowList = formatList(context, newRowIds);
            String message = context.getString(R.string.wp_google_fit_new_rows_available_to_sync, rowList, appName, connectionsText);
            // The dialog has an empty title and cannot be cancelled. The positive button calls
            // listener.onCancel, which in the list fragment opens the links screen; the negative
            // button adds the rows to the persisted disabled set and calls onConfirm.
            DialogHelper.showConfirmDialogText(context, "", message,
                    context.getString(R.string.wp_google_fit_new_rows_available_to_sync_positive),
                    context.getString(R.string.wp_google_fit_new_rows_available_to_sync_negative), new DialogHelper.DialogCallbacks() {
                        @Override
                        public void onPositiveClick(DialogInterface dialogInterface, int i) {
                            listener.onCancel();
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialogInterface, int i) {
                            // Remember the new rows so the prompt isn't shown for them again
                            Set<Integer> newlySynced = GoogleFitLinksFragment.loadDisabledRows();
                            newlySynced.addAll(newRowIndexes);
                            GoogleFitLinksFragment.saveDisabledRows(newlySynced);
                            listener.onConfirm();
                        }

                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    }).setCancelable(false);
        }
    }
}
