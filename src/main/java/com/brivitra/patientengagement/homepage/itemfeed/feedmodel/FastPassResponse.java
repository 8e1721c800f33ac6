/*
 * Gson model of a fast-pass feed action reply. The request type and status arrive as raw integers
 * and are stored unchanged; they are turned into enums only when their getters are called.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;
import com.google.gson.annotations.SerializedName;

public class FastPassResponse {
    @SerializedName("FastPassFeedItem")
    private FastPassFeedItem fastPassFeedItem;

    /**
     * Kept as the raw int; getRequestType maps it through
     * FastPassFeedItem.RequestType.getEnumForValue on each call.
     */
    @SerializedName("RequestType")
    private int requestType;

    /**
     * If ResponseStatus is absent from the JSON, this primitive stays 0 and getResponseStatus
     * reports FAILURE rather than UNKNOWN.
     */
    @SerializedName("ResponseStatus")
    private int responseStatus;

    @SerializedName("StatusDisplayText")
    private String statusDisplayText;

    @SerializedName("AppointmentCSN")
    private String appointmentCsn;

    public FastPassFeedItem getFastPassFeedItem() {
        return fastPassFeedItem;
    }

    public FastPassFeedItem.RequestType getRequestType() {
        return FastPassFeedItem.RequestType.getEnumForValue(this.requestType);
    }

    public ResponseStatus getResponseStatus() {
        return ResponseStatus.getEnumForValue(this.responseStatus);
    }

    public String getStatusDisplayText() {
        return statusDisplayText;
    }

    public enum ResponseStatus {
        UNKNOWN(-1),
        FAILURE(0),
        SUCCESS(1);

        private ResponseStatus(int value) {
            _value = value;
        }

        private final int _value;

        /**
         * Scans the constants in order, so this never returns null. Any value other than -1, 0 or
         * 1, such as 2, falls back to UNKNOWN.
         */
        public static FastPassResponse.ResponseStatus getEnumForValue(int value) {
            for (FastPassResponse.ResponseStatus responseStatus : FastPassResponse.ResponseStatus.values()) {
                if (responseStatus._value == value) {
                    return responseStatus;
                }
            }
            return UNKNOWN;
        }
    }
}
