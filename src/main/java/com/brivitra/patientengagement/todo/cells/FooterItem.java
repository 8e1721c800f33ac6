package com.brivitra.patientengagement.todo.cells;

import com.brivitra.patientengagement.todo.models.TodoItem2;

import java.util.Date;

/**
 * A text row shown after the last entry of a day, such as the medication bucket's warning.
 */
public class FooterItem implements TodoItem2 {
    private final Date date;
    private final String footerText;

    private FooterItem(Date date, String footerText) {
        this.date = date;
        this.footerText = footerText;
    }

    public static FooterItem buildWarning(Date date, String warningText) {
        return new FooterItem(date, warningText);
    }

    public Date getDate() {
        return date;
    }

    public String getFooterText() {
        return footerText;
    }

    @Override
    public boolean isDuplicateOf(TodoItem2 other) {
        return other == this;
    }
}
