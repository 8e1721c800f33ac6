package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;

/**
 * Request type and status are kept as raw integers and mapped to enums only when read.
 */
public class FastPassResponse {
    @json.Code("FastPassFeedItem")
    private FastPassFeedItem fastPassFeedItem;

    @json.Code("RequestType")
    private int requestType;

    @json.Code("ResponseStatus")
    private int responseStatus;

    @json.Code("StatusDisplayText")
    private String statusDisplayText;

    @json.Code("AppointmentCSN")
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
         * Linear scan over three values. An unmatched integer maps to UNKNOWN rather than
         * throwing; for example, 1 gives SUCCESS and 2 gives UNKNOWN.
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
