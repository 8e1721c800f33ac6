package com.brivitra.patientengagement.core.mychartweb;

/**
 * Told when the user acts on a portal web page, so the session is kept alive.
 */
public interface WebActivityListener {
    void onActivity();
}
