package com.brivitra.patientengagement.core.mychartweb;

/**
 * Told whether Google Pay can be used on this device.
 */
public interface IGooglePayListener {
    void onGooglePayCheckComplete(boolean isAvailable);
}
