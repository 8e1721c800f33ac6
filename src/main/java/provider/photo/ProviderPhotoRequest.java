package provider.photo;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * External providers with blob support are fetched by SerID and org info. All other providers are
 * fetched by provider id.
 */
public interface ProviderPhotoRequest extends CachedPhotoRequest {
    /**
     * Returns the SerID of the provider, required for external providers.
     * @return the SerID of the provider
     */
    String getSerId();

    /**
     * Returns OrganizationInfo for the provider. This is only required for external providers - if
     * null, we assume that the provider is internal.
     * @return the OrganizationInfo for the provider
     */
    OrganizationInfo getOrgInfo();

    /**
     * Gets whether or not the provider is external.
     * @return true if the provider is external
     */
    boolean isExternal();
}
