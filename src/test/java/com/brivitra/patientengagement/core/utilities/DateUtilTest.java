/*
 * Tests DateUtil's display styles and its parsing of server date-times. The default locale is set
 * to en-US before each test, and every string is formatted in UTC, so the expected text does not
 * depend on the machine running the test.
 */
package com.brivitra.patientengagement.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Date styles in the formatter locale (no hosting app: the device's, en-US here) and server instants. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class DateUtilTest {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
    }

    /** Newer locale data put a narrow no-break space before AM/PM. */
    private static String time(Date date) {
        return DateUtil.getDateString(date, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES, UTC).replace('\u202f', ' ');
    }

    @Test
    public void stylesFormatInTheGivenZone() {
        // 15:05 in UTC, formatted in UTC, gives 3:05 PM in the short hours-minutes style.
        Date date = DateUtil.getDateTimeWithTimeZoneFromServerDateFormat("2020-05-01T15:05:00Z");
        assertEquals("5/1/2020", DateUtil.getDateString(date, DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR, UTC));
        assertEquals("May 1, 2020", DateUtil.getDateString(date, DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR, UTC));
        assertEquals("May 1", DateUtil.getDateString(date, DateUtil.DateFormatStyle.LONG_MONTH_DATE, UTC));
        assertEquals("3:05 PM", time(date));
    }

    @Test
    public void serverInstantKeepsItsOffset() {
        // 10:05 at offset -05:00 is 15:05 UTC, so it formats to the same 3:05 PM as the test
        // above, which shows the offset is applied rather than dropped.
        Date withOffset = DateUtil.getDateTimeWithTimeZoneFromServerDateFormat("2020-05-01T10:05:00-05:00");
        assertEquals("3:05 PM", time(withOffset));
        // A date with no time part does not parse as a server date-time and yields null.
        assertNull(DateUtil.getDateTimeWithTimeZoneFromServerDateFormat("2020-05-01"));
    }
}
