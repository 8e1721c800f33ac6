/*
 * Wraps a time zone ID, the title, with display labels computed for one instant: a city name, a
 * long zone name, a short offset label and a GMT offset label. Both constructors call
 * updateLabels, which resolves the zone, supplies the current instant when no date is given and
 * derives every label; the getters rerun it when a label is blank. Items sort prioritized first,
 * then selected, then by city name, and equality and hashing use the title alone.
 */
package com.brivitra.patientengagement.todo.models;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import com.google.gson.annotations.SerializedName;

public class TimeZoneItem implements Comparable {
    @SerializedName(value = "Title")
    private String title;

    private TimeZone timeZone;

    private Date date;

    private String gmtOffsetLabel;

    private String offsetLabel;

    private String standardName;

    private String cityName;

    private boolean selected = false;

    private boolean prioritized = false;

    public TimeZoneItem(String title){
        this.title = title;
        updateLabels();
    }

    public TimeZoneItem(String title, Date date){
        this.title = title;
        this.date = date;
        updateLabels();
    }

    /**
     * Turns milliseconds into a signed hh:mm string; for -19800000 the sign is "-", the hours are
     * 5 and the minutes 330 - 300 = 30, giving "-05:30".
     */
    private String formatOffset(int offset) {
        String sign = "";
        if (offset < 0) {
            sign = "-";
            offset = -offset;
        }

        return String.format("%s%02d:%02d", sign, TimeUnit.MILLISECONDS.toHours(
                offset),TimeUnit.MILLISECONDS.toMinutes(offset)-  
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(offset)));
    }

    private void updateLabels(){
        // Per the TimeZone API, an ID it cannot understand yields the GMT zone rather than null.
        timeZone = TimeZone.getTimeZone(title);

        // Without a date, the current instant is used; the calendar's zone does not change that
        // instant.
        if(date == null){
            Calendar calendar = Calendar.getInstance(timeZone);
            date = calendar.getTime();
        }
        // Takes the last path segment of the ID with underscores turned into spaces, so
        // "America/New_York" gives "New York".
        String[] nameComponents = timeZone.getID().split("/");
        cityName = nameComponents[nameComponents.length - 1].replace('_',' ');
        // Whether the stored date falls in daylight time picks the daylight or standard names.
        boolean inDaylightTime = timeZone.inDaylightTime(date);
        standardName = timeZone.getDisplayName(inDaylightTime, TimeZone.LONG);
        offsetLabel = timeZone.getDisplayName(inDaylightTime, TimeZone.SHORT);

        // When the short name is not GMT-based, a GMT label is built from the offset. This runs
        // before the trimming below, so the GMT label keeps its zero-padded form.
        if (!offsetLabel.startsWith("GMT")) {
            gmtOffsetLabel = "GMT" + formatOffset(getUtcOffsetMillis());
        } else {
            gmtOffsetLabel = offsetLabel;
        }
        
        // Shortens the short label, so "GMT+05:00" becomes "GMT+5".
        offsetLabel = offsetLabel.replace("+0","+");
        offsetLabel = offsetLabel.replace(":00","");
    }

    public String getCityName() {
        if (cityName == null || cityName.isEmpty()) {
            updateLabels();
        }
        return cityName;
    }


    public void setPrioritized(boolean prioritized) {
        this.prioritized = prioritized;
    }

    /**
     * Reads timeZone and date, which updateLabels sets before calling this. The result is the raw
     * offset plus one hour when the date falls in daylight time; a raw offset of -18000000 in
     * daylight time gives -14400000.
     */
    public int getUtcOffsetMillis() {
        if (timeZone.getID().equals("GMT")) {
            return 0;
        }
        boolean inDaylightTime = timeZone.inDaylightTime(date);
        int offset = timeZone.getRawOffset();
        if (inDaylightTime) {
            offset += TimeUnit.MILLISECONDS.convert(1,TimeUnit.HOURS);
        }
        return offset;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getGmtOffsetLabel() {
        if (gmtOffsetLabel == null || gmtOffsetLabel.isEmpty()) {
            updateLabels();
        }
        return gmtOffsetLabel;
    }

    /**
     * A prioritized item sorts first, then a selected one, then items by city name. Items that
     * share a flag fall through to the next rule.
     */
    @Override
    public int compareTo(Object tzItem) {
        TimeZoneItem other = (TimeZoneItem) tzItem;

        if (this.isPrioritized() && !other.isPrioritized()) {
            return -1;
        } else if (other.isPrioritized() && !this.isPrioritized()) {
            return 1;
        }

        if (this.isSelected() && !other.isSelected()) {
            return -1;
        } else if (other.isSelected() && !this.isSelected()) {
            return 1;
        }

        return this.getCityName().compareTo(((TimeZoneItem) tzItem).getCityName());
    }

    public String getOffsetLabel() {
        if (offsetLabel == null || offsetLabel.isEmpty()) {
            updateLabels();
        }
        return offsetLabel;
    }

    public String getStandardName(){
        if(standardName == null || standardName.isEmpty()) {
            updateLabels();
        }

        return standardName;
    }

    /**
     * Only titles are compared, so items for the same zone with different dates or flags are
     * equal, matching hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null ||  TimeZoneItem.class != obj.getClass())
            return false;
        TimeZoneItem other = (TimeZoneItem) obj;
        return Objects.equals(title, other.title);
    }

    public TimeZone getTimeZone() {
        if(timeZone == null) {
            updateLabels();
        }
        return timeZone;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPrioritized() {
        return prioritized;
    }

    @Override
    public int hashCode() {
        return Objects.hash(title);
    }

    public boolean isSelected() {
        return selected;
    }
}
