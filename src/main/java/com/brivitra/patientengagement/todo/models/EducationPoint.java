/*
 * Holds the identifier and status category of an education task's completion point. Gson fills it
 * from JSON through the serialized names, and it moves between Android components as a Parcel. The
 * nested enum turns the category's numeric value into a typed status, and getEducationPointStatus
 * runs that lookup on every call. The parcel constructor reads fields in the order writeToParcel
 * writes them: identifier first, then status.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.Category;
import com.google.gson.annotations.SerializedName;

/**
 * Data model for completion point of an Education task.
 */

public class EducationPoint implements Parcelable {
    public static enum EducationPointStatus {
        GENERIC     (0l),
        UNDERSTAND  (2l),
        QUESTIONS   (4l);

        private final long _val;
        EducationPointStatus(long val) { _val = val; }
        public long getLongValue() { return _val; }

        /**
         * Searches the constants one by one and stops at the first match. A value that matches
         * none, such as 1 or 3, falls back to GENERIC instead of failing.
         */
        public static EducationPoint.EducationPointStatus fromCategoryValue(long val) {
            EducationPoint.EducationPointStatus result = EducationPoint.EducationPointStatus.GENERIC;
            for ( EducationPoint.EducationPointStatus value : values()) {
                if ( value.getLongValue() == val) {
                    result = value;
                    break;
                }
            }

            return result;
        }
    }

    @SerializedName("EducationPointID")
    private String    educationPointId;

    @SerializedName("EducationPointStatus")
    private Category status;

    /**
     * Must read in writeToParcel's order. The status Category needs its own class loader so the
     * platform can rebuild it.
     */
    public EducationPoint(Parcel in) {

        this.educationPointId = in.readString();
        this.status = in.readParcelable(Category.class.getClassLoader());
    }

    public String getEducationPointId() {
        return educationPointId;
    }
    /**
     * Nothing is cached, so each call maps the current status value again; a stored value of 4
     * yields QUESTIONS.
     */
    public EducationPointStatus getEducationPointStatus() { return EducationPointStatus.fromCategoryValue(status.getValue()); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {

        output.writeString(educationPointId);
        output.writeParcelable(status,flags);
    }

    public static final Creator<EducationPoint> CREATOR = new Creator<EducationPoint>() {
        @Override
        public EducationPoint createFromParcel(Parcel in) {
            return new EducationPoint(in);
        }

        @Override
        public EducationPoint[] newArray(int size) {
            return new EducationPoint[size];
        }
    };
}
