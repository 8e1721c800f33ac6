/*
 * Checks how EventSectionBuilder, deserialized with the app's Gson from event JSON, puts events
 * into day sections and orders them. Every time is computed from local midnight in the device's
 * zone, so the expected sections hold whatever the time of day the test runs. Events are written
 * through the ISO formatter, or in one case as a StartInstant string alone.
 */
package com.brivitra.patientengagement.happeningsoon.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.happeningsoon.timeline.HappeningSoonSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Happening soon: events go to yesterday / earlier today / later today / tomorrow, each section earliest first. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class EventSectionBuilderTest {
    /**
     * XXX writes the zone offset, so each formatted string carries the default zone's offset and
     * names the same instant it was built from.
     */
    private static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);

    /** This midnight, in the device's zone. */
    private static long startOfToday() {
        // Calendar.getInstance uses the default zone and the current time. Zeroing the four time
        // fields leaves this day's start.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    @Test
    public void sectionsInDayOrderAndEventsByStart() {
        long today = startOfToday();
        // 3600_000 milliseconds is one hour.
        long hour = 3600_000L;
        // The "later today" events end after midnight, so they have not ended whatever the time of day.
        String json = "{\"Events\":["
                + event("tomorrow", today + 36 * hour, null)
                + "," + event("later-second", today + 1000, today + 25 * hour)
                + "," + event("ended", today, null)
                + "," + event("later-first", today, today + 25 * hour)
                + "," + event("yesterday", today - 12 * hour, null)
                + "," + event("two-days-ago", today - 36 * hour, null)
                + "]}";
        // Worked case: "two-days-ago" at 36 hours before midnight is earlier than yesterday and
        // lands in no section, which leaves four. "later-first" starts at midnight and
        // "later-second" one second after it, so they keep that order. "tomorrow" starts at noon
        // of the next day.
        EventSectionBuilder builder = GsonUtil.getGson().fromJson(json, EventSectionBuilder.class);
        Context context = RuntimeEnvironment.getApplication();

        List<HappeningSoonSection> sections = builder.buildSections(context);

        List<String> ids = new ArrayList<>();
        for (HappeningSoonSection section : sections) {
            // Each section is flattened to "title: id id ...", so one string comparison checks
            // both which events it holds and their order.
            StringBuilder ordered = new StringBuilder(section.getTitle() + ":");
            for (Object event : section.getEvents()) {
                ordered.append(' ').append(((HappeningSoonEvent) event).getEventId());
            }
            ids.add(ordered.toString());
        }
        assertEquals(4, sections.size());
        assertEquals(context.getString(com.brivitra.patientengagement.happeningsoon.R.string.wp_happening_soon_section_name_yesterday) + ": yesterday", ids.get(0));
        assertEquals(context.getString(com.brivitra.patientengagement.happeningsoon.R.string.wp_happening_soon_section_name_earlier_today) + ": ended", ids.get(1));
        assertEquals(context.getString(com.brivitra.patientengagement.happeningsoon.R.string.wp_happening_soon_section_name_later_today) + ": later-first later-second", ids.get(2));
        assertEquals(context.getString(com.brivitra.patientengagement.happeningsoon.R.string.wp_happening_soon_section_name_tomorrow) + ": tomorrow", ids.get(3));
    }

    /** An event sent with only its start instant sorts by it among events sent with only a time string. */
    @Test
    public void eventWithOnlyAnInstantSortsByIt() {
        // 34 hours after midnight is ten o'clock tomorrow. The by-time event starts one hour
        // later, at eleven.
        long tomorrowTen = startOfToday() + 34 * 3600_000L;
        String json = "{\"Events\":[" + event("by-time", tomorrowTen + 3600_000L, null)
                + ",{\"EventId\":\"by-instant\",\"StartInstant\":\"/Date(" + tomorrowTen + ")/\"}]}";
        EventSectionBuilder builder = GsonUtil.getGson().fromJson(json, EventSectionBuilder.class);

        List<HappeningSoonSection> sections = builder.buildSections(RuntimeEnvironment.getApplication());

        assertEquals(1, sections.size());
        // by-instant sorts first because its instant is an hour earlier, although it comes second
        // in the JSON.
        assertEquals("by-instant", ((HappeningSoonEvent) sections.get(0).getEvents().get(0)).getEventId());
        assertEquals("by-time", ((HappeningSoonEvent) sections.get(0).getEvents().get(1)).getEventId());
    }

    /**
     * end is a boxed Long so that null leaves EndISOTime out of the JSON entirely rather than
     * sending an empty value.
     */
    private static String event(String id, long start, Long end) {
        return "{\"EventId\":\"" + id + "\",\"StartISOTime\":\"" + ISO.format(new Date(start)) + "\""
                + (end == null ? "" : ",\"EndISOTime\":\"" + ISO.format(new Date(end)) + "\"") + "}";
    }
}
