/*
 * Pairs an encounter with an onboarding message. Gson fills it from JSON, and it is passed between
 * components as a Parcelable. Its only declared constructor is the private Parcel one.
 * getContextType falls back to NowContext.None when there is no encounter.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NowOnboarding implements Parcelable {

    public static final Creator<NowOnboarding> CREATOR = new Creator<NowOnboarding>() {
        @Override
        public NowOnboarding createFromParcel(Parcel in) {
            return new NowOnboarding(in);
        }

        @Override
        public NowOnboarding[] newArray(int size) {
            return new NowOnboarding[size];
        }
    };
    @SerializedName("Encounter")
    private NowEncounter encounter;
    @SerializedName("OnboardingMessage")
    private String onboardingMessage;

    private NowOnboarding(Parcel in) {
        // writeParcelable records the encounter's class, so reading needs NowEncounter's class
        // loader. A null encounter comes back as null.
        encounter = in.readParcelable(NowEncounter.class.getClassLoader());
        onboardingMessage = in.readString();
    }

    public NowEncounter getEncounter() {
        return encounter;
    }

    /**
     * The None fallback covers only a missing encounter. An encounter without a context type still
     * returns null.
     */
    public NowContext getContextType() {
        return encounter != null ? encounter.getContextType() : NowContext.None;
    }

    public String getOnboardingMessage() {
        return onboardingMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(encounter, flags);
        dest.writeString(onboardingMessage);
    }
}
