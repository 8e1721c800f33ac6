/*
 * Holds one patient access, either mapped by Gson from the JSON keys named in @SerializedName or
 * copied from an AuthenticateResponse for the user's own record. Getters return the fields as
 * stored, except getPhotoBase64, which encodes the photo bytes on first use and caches the text in
 * a transient field that Gson skips.
 */
package com.brivitra.patientengagement.authentication.login.models;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;

/**
 * One patient the logged-in user may act for (GetPatientAccesses), or the user's own record built
 * from the login response.
 */
public class PatientAccess {
    @SerializedName("AccountID")
    private String _accountID;

    @SerializedName("Name")
    private String _name;

    @SerializedName("LegalName")
    private String _legalName;

    @SerializedName("DisplayName")
    private String _displayName;

    @SerializedName("HomeURL")
    private String _homeURL;

    @SerializedName("Status")
    private String _status;

    @SerializedName("TillDate")
    private String _tillDate;

    @SerializedName("TillDateISO")
    private String _tillDateISO;

    /**
     * Gson's default adapter reads a byte array from a JSON array of numbers, not from a Base64
     * string.
     */
    @SerializedName("Photo")
    private byte[] _photo;

    @SerializedName("AllowedServiceAreas")
    private String[] _allowedServiceAreas;

    @SerializedName("FeatureInformation")
    private AccessInformation _featureInformation;

    @SerializedName("NowContextID")
    private String _nowContextID;

    /**
     * The primitive fields below stay 0 or false when the JSON omits their key.
     */
    @SerializedName("ColorIndex")
    private int _colorIndex;

    @SerializedName("IsAdmitted")
    private boolean _isAdmitted;

    @SerializedName("IsInED")
    private boolean _isInED;

    @SerializedName("IsCareCompanionEnrolled")
    private boolean _isCareCompanionEnrolled;

    @SerializedName("NeedsDataFromHomeDeployment")
    private boolean _needsDataFromHomeDeployment;

    @SerializedName("IsSelfProxy")
    private boolean _isSelfProxy;

    /**
     * Transient, so Gson neither reads nor writes it; it is filled on the first getPhotoBase64
     * call.
     */
    private transient String _base64Photo;

    /**
     * The no-argument constructor lets Gson create the object before setting fields by reflection.
     */
    public PatientAccess() {
    }

    /**
     * The logged-in patient's own access, taken from the login response.
     */
    public PatientAccess(AuthenticateResponse response) {
        // Status, the two till dates, NeedsDataFromHomeDeployment and IsSelfProxy are not copied,
        // so they stay null or false for the user's own record.
        _accountID = response.getAccountID();
        _name = response.getName();
        _legalName = response.getLegalName();
        _displayName = response.getDisplayName();
        _homeURL = response.getHomeUrl();
        _photo = response.getPhoto();
        _allowedServiceAreas = response.getAllowedServiceAreas();
        _featureInformation = response.getFeatureInformation();
        _nowContextID = response.getNowContextID();
        _colorIndex = response.getColorIndex();
        _isAdmitted = response.isAdmitted();
        _isInED = response.isInED();
        _isCareCompanionEnrolled = response.isCareCompanionEnrolled();
    }

    public String getAccountID() {
        return _accountID;
    }

    public String getName() {
        return _name;
    }

    public String getLegalName() {
        return _legalName;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public String getHomeURL() {
        return _homeURL;
    }

    public String getStatus() {
        return _status;
    }

    public String getTillDate() {
        return _tillDate;
    }

    public String getTillDateISO() {
        return _tillDateISO;
    }

    /**
     * The photo as Base64 text; "" when there is none.
     */
    public String getPhotoBase64() {
        if (_base64Photo == null) {
            // Encoded once and cached; "" is cached too, so a missing photo is not checked again.
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline.
            _base64Photo = _photo != null ? Base64.encodeToString(_photo, Base64.DEFAULT) : "";
        }
        return _base64Photo;
    }

    public String[] getAllowedServiceAreas() {
        return _allowedServiceAreas;
    }

    public AccessInformation getFeatureInformation() {
        return _featureInformation;
    }

    public String getNowContextID() {
        return _nowContextID;
    }

    public int getColorIndex() {
        return _colorIndex;
    }

    public boolean isAdmitted() {
        return _isAdmitted;
    }

    public boolean isInED() {
        return _isInED;
    }

    public boolean isCareCompanionEnrolled() {
        return _isCareCompanionEnrolled;
    }

    public boolean isNeedsDataFromHomeDeployment() {
        return _needsDataFromHomeDeployment;
    }

    public boolean isSelfProxy() {
        return _isSelfProxy;
    }
}
