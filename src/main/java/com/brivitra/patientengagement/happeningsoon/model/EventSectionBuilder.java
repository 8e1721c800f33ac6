/*
 * Groups the Gson-loaded events into timeline sections relative to the current day: yesterday,
 * earlier today, later today and tomorrow. Each event's start and end come from its ISO time
 * string when that parses, and from its instant field otherwise. Events that start on any other
 * day, or have no usable start, are left out. Non-empty groups are sorted by start and returned in
 * fixed chronological order. Each section gets a localized title and a flag that is true for the
 * two past groups.
 */
package com.brivitra.patientengagement.happeningsoon.model;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.timeline.HappeningSoonSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import com.google.gson.annotations.SerializedName;

public class EventSectionBuilder {
    /**
     * Gson fills this from the Events array; buildSections reads it and never changes it.
     */
    @SerializedName("Events")
    private ArrayList<HappeningSoonEvent> events;

    /**
     * Sorts and organizes events into their respective sections
     *
     * @return the HappeningSoonSection list
     */
    public ArrayList<HappeningSoonSection> buildSections(Context context) {
        // Titles need a Context for string lookup, so without one no sections are built.
        if (context == null) {
            return new ArrayList<>();
        }

        ArrayList<HappeningSoonEvent> yesterdaysEvents = new ArrayList<>();
        ArrayList<HappeningSoonEvent> earlierTodaysEvents = new ArrayList<>();
        ArrayList<HappeningSoonEvent> laterTodaysEvents = new ArrayList<>();
        ArrayList<HappeningSoonEvent> tomorrowsEvents = new ArrayList<>();

        // Taken once so every event is measured against the same moment.
        Date now = new Date();

        for (HappeningSoonEvent event : this.events) {
            // The ISO string is preferred, and the instant field is consulted only when parsing
            // gives null.
            Date startTime = DateUtil.getDateTimeWithTimeZoneFromServerDateFormat(event.getStartIsoTime());
            if (startTime == null) {
                startTime = event.getStartInstant();
            }
            if (startTime == null) {
                continue;
            }

            Date endTime = DateUtil.getDateTimeWithTimeZoneFromServerDateFormat(event.getEndIsoTime());
            if (endTime == null) {
                endTime = event.getEndInstant();
            }
            if (endTime == null) {
                // Without an end time, fall back to the start time
                endTime = startTime;
            }

            // The day checks run in this order and look only at the start time, so an event that
            // starts yesterday and ends today stays in yesterday.
            if (DateUtil.isDateYesterday(startTime)) {
                yesterdaysEvents.add(event);
            } else if (DateUtil.isDateToday(startTime)) {
                // Today's events split on their end time. An event from 9:00 to 10:00 is earlier
                // today when now is 10:30, and later today when now is 9:30 because it has not
                // ended. An event ending exactly at now goes to later today, since before is
                // strict.
                if (endTime.before(now)) {
                    earlierTodaysEvents.add(event);
                } else {
                    laterTodaysEvents.add(event);
                }
            } else if (DateUtil.isDateTomorrow(startTime)) {
                tomorrowsEvents.add(event);
            }
        }

        // Sections are appended in chronological order, and an empty group produces no section.
        ArrayList<HappeningSoonSection> sections = new ArrayList<>();

        if (yesterdaysEvents.size() > 0) {
            this.sortByTime(yesterdaysEvents);
            String title = context.getString(R.string.wp_happening_soon_section_name_yesterday);
            HappeningSoonSection yesterdaysSection = new HappeningSoonSection(yesterdaysEvents, title, true);
            sections.add(yesterdaysSection);
        }
        if (earlierTodaysEvents.size() > 0) {
            this.sortByTime(earlierTodaysEvents);
            String title = context.getString(R.string.wp_happening_soon_section_name_earlier_today);
            HappeningSoonSection earlierTodaysSection = new HappeningSoonSection(earlierTodaysEvents, title, true);
            sections.add(earlierTodaysSection);
        }
        if (laterTodaysEvents.size() > 0) {
            this.sortByTime(laterTodaysEvents);
            String title = context.getString(R.string.wp_happening_soon_section_name_later_today);
            HappeningSoonSection laterTodaysSection = new HappeningSoonSection(laterTodaysEvents, title, false);
            sections.add(laterTodaysSection);
        }
        if (tomorrowsEvents.size() > 0) {
            this.sortByTime(tomorrowsEvents);
            String title = context.getString(R.string.wp_happening_soon_section_name_tomorrow);
            HappeningSoonSection tomorrowsSection = new HappeningSoonSection(tomorrowsEvents, title, false);
            sections.add(tomorrowsSection);
        }

        return sections;

    }

    /**
     * Sorts the list in place, earliest start first.
     */
    private void sortByTime(ArrayList<HappeningSoonEvent> eventsToSort) {
        Collections.sort(eventsToSort, new Comparator<HappeningSoonEvent>() {
            @Override
            public int compare(HappeningSoonEvent event1, HappeningSoonEvent event2) {

                Date startTime1 = DateUtil.getDateTimeWithTimeZoneFromServerDateFormat(event1.getStartIsoTime());
                Date startTime2 = DateUtil.getDateTimeWithTimeZoneFromServerDateFormat(event2.getStartIsoTime());

                // Each event is compared by its ISO time, or by its instant when that ISO time
                // fails to parse, matching how its section was chosen.
                if (startTime1 == null) {
                    // Fall back to the start instant when the ISO time can't be parsed
                    startTime1 = event1.getStartInstant();
                }
                if (startTime2 == null) {
                    startTime2 = event2.getStartInstant();
                }
                return startTime1.compareTo(startTime2);
            }

            @Override
            public boolean equals(Object comparator) {
                return false;
            }
        });
    }
}
