/*
 * Lists which health-card banner to show. Gson maps each constant from the server's numeric code
 * through SerializedName. The enum also offers a lookup by code and a check for partial states.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.google.gson.annotations.SerializedName;

public enum BannerType {
    @SerializedName("0") NoBanner(0),
    @SerializedName("1") OrgUnsupportedBanner(1),
    @SerializedName("2") AllUnavailableBanner(2),
    @SerializedName("3") SomeUnavailableBanner(3),
    @SerializedName("4") AllUnreconciledBanner(4),
    @SerializedName("5") SomeUnreconciledBanner(5);

    private int _value;

    private BannerType(int value) { _value = value; }

    public int getValue() { return _value; }

    public static BannerType fromValue(int value) {
        for (BannerType t : BannerType.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        // Any code outside 0 to 5 gives null, so callers must handle it.
        return null;
    }

    /**
     * True only for the two Some banners; for example, SomeUnreconciledBanner gives true and
     * AllUnreconciledBanner gives false.
     */
    public boolean isPartialGeneration() {
        return this==SomeUnavailableBanner || this==SomeUnreconciledBanner;
    }
}
