package com.brivitra.patientengagement.authentication.login.models;

import com.brivitra.patientengagement.authentication.login.models.b.LoginFeature;

import ma.c_2;

/**
 * Login banner. The type is kept as the raw code and converted on each getBannerType call.
 */
public class Banner {

    @c_2("BannerType")
    private int _bannerType;

    @c_2("ShortText")
    private String _shortText;

    @c_2("LongText")
    private String _longText;

    @c_2("Feature")
    private LoginFeature _feature;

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
         * Codes outside 0 to 6 map to UNKNOWN, the same as an explicit 0, so the result is never
         * null.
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
