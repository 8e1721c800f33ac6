/*
 * Describes one provider in an event's details and supplies the data an image source needs: the
 * ID, the photo URL, whether the photo is on blob storage, and the provider's organization. Only
 * the first organization in the deserialized list is exposed. When none is usable, a default
 * OrganizationInfo holding empty strings, false and zero is returned instead.
 */
package com.brivitra.patientengagement.happeningsoon.model;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;

import java.util.ArrayList;
import java.util.Date;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a provider scheduled in event details
 */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class ProviderInfo implements IProviderImageDataSource {
    @SerializedName("Name")
    private String name;
    @SerializedName("ProviderID")
    private String providerId;
    @SerializedName("orgInfo")
    private ArrayList<OrganizationInfo> organizations;
    @SerializedName("PhotoURL")
    private String photoUrl;
    @SerializedName("HasPhotoOnBlob")
    private Boolean photoOnBlob;

    public String getName() {
        return name;
    }

    @Override
    public OrganizationInfo getOrganization() {
        // Only the first organization is used. A null list, an empty list or a null first entry
        // gives a new OrganizationInfo holding its defaults.
        if (organizations != null && organizations.size() > 0 && organizations.get(0) != null) {
            return organizations.get(0);
        }
        return new OrganizationInfo();
    }

    @Override
    public String getProviderID() {
        // Trims surrounding whitespace, so IDs that differ only in spacing compare equal, as in
        // the duplicate check of EventDetails.getUniqueProviders.
        return providerId.trim();
    }

    @Override
    public String getImageURL() {
        return photoUrl;
    }

    @Override
    public boolean hasImageOnBlob() {
        return photoOnBlob;
    }

    @Override
    public boolean isProviderIdEncrypted() {
        return false;
    }

    // Organization fields carry initializers, so an instance built through the private constructor
    // in getOrganization holds empty strings, false and zero. getLastRefreshDate and
    // getOrganizationLinkType return fixed values rather than deserialized data.
    @SuppressWarnings("SpellCheckingInspection")
    public class OrganizationInfo implements IOrganizationInfo {
        @SerializedName("OrganizationID")
        private String organizationId = "";
        @SerializedName("IsExternal")
        private Boolean external = false;
        @SerializedName("OrganizationName")
        private String organizationName = "";
        @SerializedName("LogoUrl")
        private String logoUrl = "";
        @SerializedName("LinkStatus")
        private int linkStatus = 0;

        private OrganizationInfo() {}

        @Override
        public Date getLastRefreshDate() {
            return null;
        }

        @Override
        public int getLinkStatus() {
            return linkStatus;
        }

        @Override
        public int getOrganizationLinkType() {
            return 0;
        }

        @Override
        public String getLogoUrl() {
            return logoUrl;
        }

        @Override
        public String getOrganizationID() {
            return organizationId;
        }

        @Override
        public boolean isExternal() {
            return external;
        }

        @Override
        public String getOrganizationName() {
            return organizationName;
        }
    }
}
