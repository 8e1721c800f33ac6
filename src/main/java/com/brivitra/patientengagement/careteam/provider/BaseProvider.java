package com.brivitra.patientengagement.careteam.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;

import com.google.gson.annotations.SerializedName;

/**
 * Base model class for holding bare bone Provider (aka Doctor) information. This model class can be subclassed and
 * extended to include more information.
 */
public abstract class BaseProvider implements IProviderImageDataSource, Parcelable {

    @SerializedName("Name")
    private String name;
    @SerializedName("orgInfo")
    private ProviderOrganization[] organizations;
    @SerializedName("ObjectID")
    private String providerId;

    //Default image fields.  If leaving these as final;  then they must be initialized in all defined constructors.
    @SerializedName("HasPhotoOnBlob")
    private final boolean hasPhotoOnBlob;
    @SerializedName("PhotoURL")
    private final String photoUrl;

    /**
     * The no-arg constructor leaves name, id and organizations null; the getters turn these into
     * empty values.
     */
    public BaseProvider() {
        this.hasPhotoOnBlob = false;
        this.photoUrl = null;
    }

    /**
     * Copies field references, so the copy shares the organizations array with the source.
     */
    public BaseProvider(BaseProvider baseProvider) {
        this.organizations = baseProvider.organizations;
        this.providerId = baseProvider.providerId;
        this.name = baseProvider.name;
        this.hasPhotoOnBlob = baseProvider.hasPhotoOnBlob;
        this.photoUrl = baseProvider.photoUrl;
    }

    /**
     * Only the first organization is used. A null or empty array, or a null first entry, yields a
     * new empty ProviderOrganization rather than null.
     */
    @Override
    public ProviderOrganization getOrganization() {
        if (organizations != null) {
            if (organizations.length > 0 && organizations[0] != null) {
                return organizations[0];
            }
        }

        return new ProviderOrganization();
    }

    /**
     * Sets the provider id in the model.
     *
     * @param providerId id of the provider
     */
    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    /**
     * Sets the organizations in the model.
     *
     * @param organizations list of organizations of the provider
     */
    public void setOrganizations(ProviderOrganization[] organizations) {
        this.organizations = organizations;
    }

    /**
     * Returns organizations of the provider.
     *
     * @return list of organizations of the provider
     */
    public ProviderOrganization[] getOrganizations() {
        return organizations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Never returns null; a missing photo URL becomes an empty string.
     */
    @Override
    public String getImageURL() {
        if (photoUrl != null) {
            return photoUrl;
        } else {
            return "";
        }
    }

    /**
     * Returns the name of the provider.
     *
     * @return the name of the provider, can be empty string.
     */
    public String getName() {
        if (name != null) {
            return name;
        } else {
            return "";
        }
    }

    /**
     * Returns the trimmed id of the provider.
     *
     * @return the id of the provider.
     */
    @Override
    public String getProviderID() {
        if (providerId != null) {
            return providerId.trim();
        } else {
            return "";
        }
    }

    @Override
    public boolean hasImageOnBlob() {
        return hasPhotoOnBlob;
    }

    /**
     * The field order written here must match the Parcel constructor exactly, and subclasses
     * append their fields after these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(organizations, flags);
        dest.writeString(providerId);
        dest.writeString(name);
        dest.writeByte((byte) (hasPhotoOnBlob ? 1 : 0));
        dest.writeString(photoUrl);
    }

    /**
     * Reads in the same order writeToParcel writes; reordering either side corrupts every subclass
     * parcel.
     */
    public BaseProvider(Parcel in) {
        organizations = in.createTypedArray(ProviderOrganization.CREATOR);
        providerId = in.readString();
        name = in.readString();
        hasPhotoOnBlob = in.readByte() != 0;
        photoUrl = in.readString();
    }

}
