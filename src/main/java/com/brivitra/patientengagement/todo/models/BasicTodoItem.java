/*
 * Holds a sort order and a date behind getters; getDisplayText yields null for any context, and
 * isDuplicateOf treats no other item as a duplicate.
 */
package com.brivitra.patientengagement.todo.models;

import android.content.Context;

import java.util.Date;

public class BasicTodoItem implements TodoItem2{

    public String getDisplayText(Context context) {
        return null;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public Date getDate() {
        return date;
    }

    private int sortOrder;
    private Date date;

    @Override
    public boolean isDuplicateOf(TodoItem2 other){
        return false;
    }
}
