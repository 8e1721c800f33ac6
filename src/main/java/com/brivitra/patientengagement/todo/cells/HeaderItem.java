package com.brivitra.patientengagement.todo.cells;

import android.content.Context;
import android.text.format.DateUtils;

import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.TodoItem2;

import java.util.Date;

/**
 * The date header row above a day's entries.
 */
public class HeaderItem implements TodoItem2 {
    private final Date date;

    public HeaderItem(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    /**
     * "Today" for today's header, otherwise the weekday and date.
     */
    public static String formatTitle(Context context, Date date) {
        if (date == null) {
            return "";
        }
        if (DateUtils.isToday(date.getTime())) {
            return context.getString(R.string.wp_generic_today);
        }
        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
    }

    /**
     * Headers of the same day are duplicates.
     */
    @Override
    public boolean isDuplicateOf(TodoItem2 other) {
        return other instanceof HeaderItem && date != null && date.equals(((HeaderItem) other).date);
    }
}
