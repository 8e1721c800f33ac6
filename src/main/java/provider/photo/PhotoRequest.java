package provider.photo;

/**
 * The provider id is both what gets fetched and the entry recorded in missingProviders when a
 * fetch fails.
 */
public interface PhotoRequest {
    /**
     * Gets the information to query the photo from the network.
     * @return the network query for the photo
     */
    String getProviderId();
}
