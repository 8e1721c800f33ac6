package provider.photo;

/**
 * Interfaces used for the PhotoLoader utilities. Look up the implementations of these interfaces
 * to better understand what's needed to both cache and fetch a photo
 */
public interface CachedPhotoRequest extends PhotoRequest {
    /**
     * Gets a unique key used for caching photos.
     * @return the unique key
     */
    String getCacheKey();
}
