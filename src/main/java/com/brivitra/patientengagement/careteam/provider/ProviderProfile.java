package com.brivitra.patientengagement.careteam.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Data model class that hold details of a given provider, such as its bio and the provider's current visit details.
 */
public class ProviderProfile extends CareTeamProvider {

    /**
     * These are the same three fields as in ProviderBio, but here they follow the CareTeamProvider
     * fields in the parcel, so the two parcel layouts are not interchangeable.
     */
    @SerializedName("AboutMeStatement")
    private final String aboutMeStatement;
    @SerializedName("RoleDescription")
    private final String roleDescription;
    @SerializedName("AboutMeQuestions")
    private final ProviderBio.BioQuestion[] aboutMeQuestions;

    /**
     * Reads the CareTeamProvider fields via super, then these three in writeToParcel order;
     * changing either order breaks unparcelling.
     */
    private ProviderProfile(Parcel in) {
        super(in);
        this.aboutMeStatement = in.readString();
        this.roleDescription = in.readString();
        this.aboutMeQuestions = in.createTypedArray(ProviderBio.BioQuestion.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the list of questions created by this provider to display on their bio.
     *
     * @return the list of questions created by this provider to display on their bio.
     */
    public ProviderBio.BioQuestion[] getAboutMeQuestions() {
        // Returns the stored array itself, which may be null; ProviderBio's constructor shares it.
        return aboutMeQuestions;
    }

    /**
     * Returns the text that this provider has for their 'About Me' section.
     *
     * @return the string that this provider wants to display in their bio, may be null.
     */
    public String getAboutMeStatement() {
        return aboutMeStatement;
    }

    /**
     * Returns the text that this provider has for their 'Role' section.
     *
     * @return the string that this provider wants to display in their bio for their role, may be null.
     */
    public String getRoleDescription() {
        return roleDescription;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.aboutMeStatement);
        dest.writeString(this.roleDescription);
        dest.writeTypedArray(this.aboutMeQuestions, flags);
    }

    public static final Parcelable.Creator<ProviderProfile> CREATOR = new Parcelable.Creator<ProviderProfile>() {
        @Override
        public ProviderProfile createFromParcel(Parcel in) {
            return new ProviderProfile(in);
        }

        @Override
        public ProviderProfile[] newArray(int size) {
            return new ProviderProfile[size];
        }
    };
}
