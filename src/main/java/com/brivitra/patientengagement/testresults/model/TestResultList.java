/*
 * Wraps a server response made of test results, next-lab entries, a next-lab link and a result
 * visibility value, and can be parceled to pass between Android components. Through
 * IH2GEnabledWebResponse, callers attach a list of failed external organizations and a
 * refreshable-link flag after the response is read. Those two values exist only on this object and
 * are not part of the JSON fields or the parcel.
 */
package com.brivitra.patientengagement.testresults.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.webservice.IH2GEnabledWebResponse;

import java.util.List;
import com.google.gson.annotations.SerializedName;

/**
 * This is the outer object containing all test results
 * The TestList array contains the test results
 */

public class TestResultList implements Parcelable, IH2GEnabledWebResponse<PEOrganizationInfo> {
    /**
     * List of test results
     */
    @SerializedName("TestList")
    private final TestResult[] testResults;

    /**
     * NextLabMap array
     */
    @SerializedName("nextLabMap")
    private final NextLabEntry[] nextLabEntries;

    @SerializedName("NextLabLink")
    private final String nextLabLink;

    @SerializedName("ResultVisibility")
    private final String resultVisibility;

    /**
     * List of failed external organizations
     */
    private List<PEOrganizationInfo> failedOrgs;
    /**
     * Whether there is a refreshable organization link
     */
    private boolean refreshable = false;

    /**
     * Reads the two typed arrays and two strings in the same order writeToParcel writes them.
     * failedOrgs and refreshable are not in the parcel, so a restored list has null failed
     * organizations and refreshable false until they are set again.
     */
    private TestResultList (Parcel in) {
        testResults  = in.createTypedArray(TestResult.CREATOR);
        nextLabEntries = in.createTypedArray(NextLabEntry.CREATOR);
        nextLabLink = in.readString();
        resultVisibility = in.readString();
    }

    @Override
    public List<PEOrganizationInfo> getFailedOrgs() {
        return failedOrgs;
    }

    /**
     * Reports false unless setHasRefreshableOrganizationLink has stored true on this instance.
     */
    @Override
    public boolean hasRefreshableOrganizationLink() {
        return refreshable;
    }

    @Override
    public void setFailedOrgs(List<PEOrganizationInfo> failedOrgs) {
        this.failedOrgs = failedOrgs;
    }

    @Override
    public void setHasRefreshableOrganizationLink(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public String getNextLabLink() {
        return nextLabLink;
    }

    public NextLabEntry[] getNextLabEntries() {
        return nextLabEntries;
    }

    /**
     * Returns the field's array itself, so changes to its elements show through this object.
     */
    public TestResult[] getTestResults() {
        return testResults;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written with its own writeToParcel, using the CREATOR types that the
        // constructor reads back with createTypedArray.
        dest.writeTypedArray(testResults, flags);
        dest.writeTypedArray(nextLabEntries, flags);
        dest.writeString(nextLabLink);
        dest.writeString(resultVisibility);
    }

    public static final Creator<TestResultList> CREATOR = new Creator<TestResultList>() {
        @Override
        public TestResultList createFromParcel(Parcel in) {
            return new TestResultList(in);
        }

        @Override
        public TestResultList[] newArray(int size) {
            return new TestResultList[size];
        }
    };
}
