/*
 * Gson target for the integer in a JSON "BadgeCount" field, left at 0 when that field is absent.
 */
package com.brivitra.patientengagement.mychartnow.models;

import com.google.gson.annotations.SerializedName;

public class BadgeCountHolder {
    @SerializedName("BadgeCount")
    private int badgeCount;

    public int getBadgeCount(){
        return badgeCount;
    }
}
