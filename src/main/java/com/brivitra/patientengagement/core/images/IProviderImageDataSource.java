/*
 * Adds to an image source the provider's ID and organization, and whether the image is stored on a
 * blob.
 */
package com.brivitra.patientengagement.core.images;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;

/**
 * The photo of a provider.
 */
public interface IProviderImageDataSource extends IImageDataSource {
    String getProviderID();

    IOrganizationInfo getOrganization();

    boolean hasImageOnBlob();

    /**
     * Defaults to false; implementations override it.
     */
    default boolean isProviderIdEncrypted() {
        return false;
    }
}
