package com.brivitra.patientengagement.authentication.models;

import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.utilities.DeviceUtil;
import com.google.gson.annotations.SerializedName;

/**
 * The device a code is entered on, sent with the code so that the server can trust it when the user asks.
 */
public class TwoFactorUserInfo {
    @SerializedName("DeviceID")
    private final String deviceId;

    @SerializedName("AppID")
    private final String appId;

    @SerializedName("DeviceName")
    private final String deviceName;

    public TwoFactorUserInfo(IPEUser user) {
        deviceId = DeviceUtil.getID(user);
        appId = user.getAppID();
        deviceName = android.os.Build.MODEL;
    }
}
