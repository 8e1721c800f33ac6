/*
 * Holds an e-visit record that Gson reads from JSON, and passes it between Android components as a
 * Parcelable. The reason id and text travel as strings and five flags travel as one boolean array,
 * written and read in the same order. getEVisitStatus ranks the flags into one display status and
 * uses the caller's submitted flag only when none of the ranked flags is set.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class EVisit implements Parcelable {
    public static final Parcelable.Creator<EVisit> CREATOR = new Parcelable.Creator<EVisit>() {
        @Override
        public EVisit createFromParcel(Parcel in) {
            return new EVisit(in);
        }

        @Override
        public EVisit[] newArray(int size) {
            return new EVisit[size];
        }
    };
    @SerializedName("ReasonForVisitId")
    private String _reasonForVisitId;
    @SerializedName("ReasonForVisit")
    private String _reasonForVisit;

    @SerializedName("HasAnyResponse")
    private boolean _hasAnyResponse;

    @SerializedName("HasDeletedResponse")
    private boolean _hasDeletedResponse;

    @SerializedName("HasResponsibleProvider")
    private boolean _hasResponsibleProvider;

    @SerializedName("HasUnreadResponse")
    private boolean _hasUnreadResponse;

    @SerializedName("IsProviderInitiated")
    private boolean _isProviderInitiated;

    public EVisit() {
    }

    public EVisit(Parcel in) {
        _reasonForVisitId = in.readString();
        _reasonForVisit = in.readString();
        // Indexes must match writeToParcel: 0 unread, 1 responsible provider, 2 any response, 3
        // deleted, 4 provider initiated. This order differs from the field declarations, which is
        // fine while both sides agree.
        boolean[] flagArray = new boolean[5];
        in.readBooleanArray(flagArray);
        _hasUnreadResponse = flagArray[0];
        _hasResponsibleProvider = flagArray[1];
        _hasAnyResponse = flagArray[2];
        _hasDeletedResponse = flagArray[3];
        _isProviderInitiated = flagArray[4];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getReasonForVisit() {
        return this._reasonForVisit;
    }

    public String getReasonForVisitId() {
        return this._reasonForVisitId;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public Boolean hasAnyResponse() {
        return this._hasAnyResponse;
    }

    public Boolean hasDeletedResponse() {
        return this._hasDeletedResponse;
    }

    public Boolean hasResponsibleProvider() {
        return this._hasResponsibleProvider;
    }

    public Boolean hasUnreadResponse() {
        return this._hasUnreadResponse;
    }

    public Boolean isProviderInitiated() {
        return this._isProviderInitiated;
    }

    public void setReasonForVisit(String value) {
        this._reasonForVisit = value;
    }

    public void setReasonForVisitId(String value) {
        this._reasonForVisitId = value;
    }

    /**
     * A null argument throws NullPointerException when it is unboxed into the primitive field.
     */
    public void setHasAnyResponse(Boolean value) {
        this._hasAnyResponse = value;
    }

    public void setHasDeletedResponse(Boolean value) {
        this._hasDeletedResponse = value;
    }

    public void setHasResponsibleProvider(Boolean value) {
        this._hasResponsibleProvider = value;
    }

    public void setHasUnreadResponse(Boolean value) {
        this._hasUnreadResponse = value;
    }

    public void setIsProviderInitiated(Boolean value) {
        this._isProviderInitiated = value;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Strings go before the flag array, and the Parcel constructor reads them back in that
        // order, so adding a field means changing both methods together.
        out.writeString(_reasonForVisitId);
        out.writeString(_reasonForVisit);
        boolean[] flagArray = new boolean[5];
        flagArray[0] = _hasUnreadResponse;
        flagArray[1] = _hasResponsibleProvider;
        flagArray[2] = _hasAnyResponse;
        flagArray[3] = _hasDeletedResponse;
        flagArray[4] = _isProviderInitiated;
        out.writeBooleanArray(flagArray);
    }

    public EVisitStatus getEVisitStatus(boolean isSubmitted) {
        // Returns on the first match in priority order: with unread and responsible provider both
        // set, the result is NEW_MESSAGE, and isSubmitted matters only when all four checked flags
        // are false.
        if (_hasUnreadResponse) {
            return EVisitStatus.NEW_MESSAGE;
        } else if (_hasAnyResponse) {
            return EVisitStatus.READ_MESSAGE;
        } else if (_hasDeletedResponse) {
            return EVisitStatus.DELETED_RESPONSE;
        } else if (_hasResponsibleProvider) {
            return EVisitStatus.UNDER_REVIEW;
        } else if (isSubmitted) {
            return EVisitStatus.SUBMITTED;
        } else {
            return EVisitStatus.NOT_YET_SUBMITTED;
        }
    }

    @Keep
    public enum EVisitStatus {
        NOT_YET_SUBMITTED,
        SUBMITTED,
        UNDER_REVIEW,
        NEW_MESSAGE,
        READ_MESSAGE,
        DELETED_RESPONSE
    }
}
