/*
 * Holds the login page banner that Gson fills from the BannerType, ShortText, LongText and Feature
 * keys. The banner type is stored as a raw integer and mapped to BannerType on each read.
 */
package com.brivitra.patientengagement.authentication.login.models;

import com.brivitra.patientengagement.authentication.login.models.options.LoginFeature;

import com.google.gson.annotations.SerializedName;

public class Banner {

    @SerializedName("BannerType")
    private int _bannerType;

    @SerializedName("ShortText")
    private String _shortText;

    @SerializedName("LongText")
    private String _longText;

    @SerializedName("Feature")
    private LoginFeature _feature;

    /**
     * Converted on every call; codes outside 0 to 6 read as UNKNOWN.
     */
    public BannerType getBannerType() {
        return BannerType.fromInt(_bannerType);
    }

    public LoginFeature getFeature() {
        return _feature;
    }

    public String getLongText() {
        return _longText;
    }

    public String getShortText() {
        return _shortText;
    }

    public enum BannerType {
        UNKNOWN(0),
        ALERT(1),
        INFO(2),
        TRAFFIC(3),
        WARNING(4),
        WEATHER(5),
        CUSTOM(6);

        private int _value;

        BannerType(int value) {
            this._value = value;
        }

        /**
         * Linear scan over all constants; for example 5 returns WEATHER and 9 returns UNKNOWN.
         */
        public static BannerType fromInt(int value) {
            for (BannerType status : BannerType.values()) {
                if (status._value == value) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }
}
