package epic.mychart.android.library.alerts;

import android.content.Context;

import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.Date;
import java.util.TimeZone;

/**
 * Display date and time for an alert. Fields stay null or false when no date can be derived.
 */
public class FormattedAlertDate implements IWPFormattedDate
{
    public String formattedDate;
    public boolean today;
    public String formattedTime;

    public FormattedAlertDate()
    {
        ;
    }

    public FormattedAlertDate(Context context, DummyAlert alert, boolean shortDateOnly)
    {
        // A precomputed APP_FORMATTED_DATE wins over parsing. In that case formattedTime stays
        // null and today stays false.
        if(!TextFormatter.isNullOrEmpty(alert.getOptions().getValue(AlertInfo.AlertInfoKey.APP_FORMATTED_DATE)))
        {
            formattedDate = alert.getOptions().getValue(AlertInfo.AlertInfoKey.APP_FORMATTED_DATE);
        }
        else if(alert.getCount() == 1 || alert.getCount() == -1)
        {
            Date date;
            TimeZone timeZone = null;
            boolean hasTime = false;

            // Get the date.
            String datePortion = alert.getOptions().getValue(AlertInfo.AlertInfoKey.DATETIME_ISO);

            date = DateUtil.parseDate(datePortion, DateUtil.DateFormatType.ISO_8601);
            // Only the ISO form carries a time and an offset. The SERVER_DATE and SERVER_TIME
            // fallbacks leave hasTime false and timeZone null.
            if (date != null) // Date/Time records are sent in ISO form and time zoneOffset info is included.
            {
                timeZone = DateUtil.getTimeZoneFromOffset(datePortion);
                hasTime = true;
            }
            else
            {
                date = DateUtil.parseDate(datePortion, DateUtil.DateFormatType.SERVER_DATE);
            }
            if (date == null) // Handle cases where dates are sent using the server time format.
            {
                date = DateUtil.parseDate(datePortion, DateUtil.DateFormatType.SERVER_TIME);
            }

            // This overrides any zone taken from the ISO offset.
            if(alert.getAlertType() == AlertType.TELEMEDICINE)
            {
                // Telemedicine is a special case. Times are displayed in local time.
                timeZone = TimeZone.getDefault();
            }

            // Calculate display type.
            DateUtil.DateFormatType displayType = DateUtil.DateFormatType.FULL;
            // A dated value from today with a time shows only the time, unless shortDateOnly is
            // set. Older values, or values without a time, show the FULL format.
            if (DateUtil.isToday(date, timeZone))
            {
                if (hasTime && !shortDateOnly)
                {
                    displayType = DateUtil.DateFormatType.TIME;
                }
                today = true;
            }

            formattedDate = DateUtil.formatDateInZone(context, date, displayType, timeZone);
            // Computed in this branch even for date-only values.
            formattedTime = DateUtil.formatDateInZone(context, date, DateUtil.DateFormatType.TIME, timeZone);
        }

    }

    /**
     * Creates an instance from any alert
     * @param context Used for formatting the date.
     * @param alert Any alert
     * @param shortDateOnly If true, dates from today are not shown as a time only.
     */
    public static FormattedAlertDate create(Context context, DummyAlert alert, boolean shortDateOnly)
    {
        // Callers must handle a null result.
        if (alert.getOptions().isEmpty()) // Don't try to display an alert with no info.
        {
        return null;
        }

        // A date needs either the precomputed text or the ISO value. Without both, no instance is
        // made.
        if (TextFormatter.isNullOrEmpty(alert.getOptions().getValue(AlertInfo.AlertInfoKey.APP_FORMATTED_DATE)) && TextFormatter.isNullOrEmpty(alert.getOptions().getValue(AlertInfo.AlertInfoKey.DATETIME_ISO)))
        {
            return null;
        }

        return new FormattedAlertDate(context, alert, shortDateOnly);
    }

    /**
     * Creates a FormattedAlertDate containing only a formatted date.
     */
    public static FormattedAlertDate ofFormattedDate(String formattedDate)
    {
        FormattedAlertDate formattedAlertDate = new FormattedAlertDate();
        formattedAlertDate.formattedDate = formattedDate;
        return formattedAlertDate;
    }

    /**
     * Creates an instance from any alert.
     * @param context Used for formatting the date.
     * @param alert Any alert
     */
    public static FormattedAlertDate create(Context context, DummyAlert alert)
    {
        return create(context, alert, false);
    }

    @Override
    public String getFormattedDate()
    {
        return formattedDate;
    }

    @Override
    public String getFormattedTime()
    {
        return formattedTime;
    }

    @Override
    public boolean isToday()
    {
        return today;
    }

    @Override
    public String toString()
    {
        return getFormattedDate();
    }
}
