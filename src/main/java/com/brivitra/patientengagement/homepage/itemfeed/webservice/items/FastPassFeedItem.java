package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.FastPassResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Fast pass offer row: an earlier appointment slot the patient can accept or decline in the feed. Its POST
 * actions go to the server as a patient feed action, which answers with a FastPassResponse (possibly an
 * updated offer item).
 */
public class FastPassFeedItem extends FeedItem {

    @SerializedName(value = "OfferDisplayText")
    private String _offerDisplayText;

    @SerializedName(value = "AppointmentCSN")
    private String _appointmentCsn;

    public String getOfferDisplayText() {
        return _offerDisplayText;
    }

    public String getAppointmentCsn() {
        return _appointmentCsn;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_fast_pass;
    }

    /**
     * What a fast pass request asked for; kept as an integer in FastPassResponse and mapped when read.
     */
    public enum RequestType {
        UNKNOWN(-1),
        ACCEPT(1),
        DECLINE(2);

        private final int _value;

        RequestType(int value) {
            _value = value;
        }

        /**
         * An unmatched integer maps to UNKNOWN.
         */
        public static RequestType getEnumForValue(int value) {
            for (RequestType requestType : RequestType.values()) {
                if (requestType._value == value) {
                    return requestType;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Told the server's answer after a feed cell posted one of its actions.
     */
    public interface IFeedCellPostResponseListener {
        void onFeedCellPostResponse(FeedItem item, FastPassResponse response);
    }
}
