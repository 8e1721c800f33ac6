package epic.mychart.android.library.customobjects;

import epic.mychart.android.library.utilities.DateUtil;

import java.util.Date;

/**
 * For filtering by a specific time frame. E.g. by day, week, month, or year.
 */
public enum DayWeekMonthYear
{
    DAY(0)
    {
        @Override
        public Date getStartDate()
        {
            return DateUtil.getStartOfDay(new Date());
        }
    },
    WEEK(1)
    {
        @Override
        public Date getStartDate()
        {
            return DateUtil.getDateOneWeekAgo();
        }
    },
    MONTH(2)
    {
        @Override
        public Date getStartDate()
        {
            return DateUtil.getDateOneMonthAgo();
        }
    },
    YEAR(3)
    {
        @Override
        public Date getStartDate()
        {
            return DateUtil.getDateOneYearAgo();
        }
    };

    private int _position;

    DayWeekMonthYear(int position)
    {
        _position = position;
    }

    /**
     * Positions run 0 to 3. With reverseOrder, YEAR is 0 and DAY is 3. A position that matches no
     * constant falls back to MONTH.
     */
    public static DayWeekMonthYear get(int position, boolean reverseOrder)
    {
        for (DayWeekMonthYear dayWeekMonthYear : DayWeekMonthYear.values())
        {
            if (dayWeekMonthYear.getPosition(reverseOrder) == position)
            {
                return dayWeekMonthYear;
            }
        }

        return MONTH;
    }

    /**
     * Gets the start date of the time span.
     * @return The date of the beginning of the time span.
     */
    public abstract Date getStartDate();

    /**
     * Gets the end date of the time span, which is set to the end of the current day.
     * @return The date of the end of the time span.
     */
    public Date getEndDate()
    {
        // Every span ends at the end of the current day. Only the start date differs between
        // constants.
        return DateUtil.getEndOfDay(new Date());
    }

    /**
     * Gets the position of the enumeration among its siblings.
     * @return The int value of the position.
     */
    public int getPosition(boolean reverseOrder)
    {
        if (reverseOrder)
        {
            // Mirrors the position against YEAR's, so with YEAR at 3, WEEK (1) becomes 2.
            return YEAR._position - _position;
        }
        else
        {
            return _position;
        }
    }
}
