package com.brivitra.patientengagement.todo.models;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class TimeZoneSettings {
    @SerializedName(value = "AlertWhenTimeZoneDiffers")
    private boolean alertWhenTimeZoneDiffers = false;

    @SerializedName(value = "NotificationTimeZoneTitle")
    private String notificationTimeZoneTitle;

    @SerializedName(value = "ServerTimeZoneTitle")
    private String serverTimeZoneTitle;

    @SerializedName(value = "AvailableTimeZones")
    private List<String> availableTimeZones = new ArrayList<>();

    /**
     * Starts both titles at the default zone's title; the alert flag stays false and the available
     * list empty.
     */
    public TimeZoneSettings (){
        notificationTimeZoneTitle = TodoHelper.nowInDefaultZone().getTitle();
        serverTimeZoneTitle = TodoHelper.nowInDefaultZone().getTitle();
    }

    /**
     * Keeps only the titles of the two items; the alert flag stays false.
     */
    public TimeZoneSettings(TimeZoneItem notificationTimeZone, TimeZoneItem serverTimeZone){
        this.notificationTimeZoneTitle = notificationTimeZone.getTitle();
        this.serverTimeZoneTitle = serverTimeZone.getTitle();
    }

    public TimeZoneSettings(String notificationTimeZoneTitle, String serverTimeZoneTitle, boolean alertWhenTimeZoneDiffers){
        this.notificationTimeZoneTitle = notificationTimeZoneTitle;
        this.serverTimeZoneTitle = serverTimeZoneTitle;
        this.alertWhenTimeZoneDiffers = alertWhenTimeZoneDiffers;
    }

    public List<String> getAvailableTimeZones(){
        return availableTimeZones;
    }

    public void setNotificationTimeZone(TimeZoneItem timeZone){
        this.notificationTimeZoneTitle = timeZone.getTitle();
    }

    public void setNotificationTimeZoneTitle(String timeZoneTitle){
        this.notificationTimeZoneTitle= timeZoneTitle;
    }

    public void setAlertWhenTimeZoneDiffers(boolean enablePopup){
        this.alertWhenTimeZoneDiffers = enablePopup;
    }

    public TimeZoneItem getNotificationTimeZone(){

        // Builds a fresh TimeZoneItem on every call, so its labels reflect the current instant.
        if(StringUtils.isNullOrWhiteSpace(notificationTimeZoneTitle)) {
            return TodoHelper.nowInDefaultZone();
        }else{
            return new TimeZoneItem(notificationTimeZoneTitle);
        }
    }

    public String getNotificationTimeZoneTitle(){
        if(StringUtils.isNullOrWhiteSpace(notificationTimeZoneTitle)) {
            // A blank title is replaced by the default zone's title and stored, so later calls
            // return that value.
            notificationTimeZoneTitle = TodoHelper.nowInDefaultZone().getTitle();
        }

        return notificationTimeZoneTitle;
    }

    public TimeZoneItem getServerTimeZone(){
        if(StringUtils.isNullOrWhiteSpace(serverTimeZoneTitle)) {
            return TodoHelper.nowInDefaultZone();
        }else {
            return new TimeZoneItem(serverTimeZoneTitle);
        }
    }

    public boolean isAlertWhenTimeZoneDiffers(){
        return alertWhenTimeZoneDiffers;
    }


}
