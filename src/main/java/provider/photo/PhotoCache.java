package provider.photo;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;

/**
 * Simple utility class for caching BitmapDrawables, which are typically provider photos
 */
public class PhotoCache {

    // Local static LruCache to store photos in
    public static final int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
    // Use 1/8th of the available memory for this memory cache.
    public static final int cacheSize = maxKb / 8;
    /**
     * Static, so cached photos are shared by every caller for the life of the process.
     */
    public static LruCache<String, BitmapDrawable> cache = new LruCache<>(cacheSize);

    /**
     * Example: orgPrefix("12") gives "ORG|12|".
     */
    public static String orgPrefix(String orgId) {
        return "ORG" + "|" + orgId + "|";
    }

    /**
     * Example: buildProviderPrefix("12") gives "ORG|12|PROVIDER|".
     */
    public static String buildProviderPrefix(String orgId) {
        return orgPrefix(orgId) + "PROVIDER|";
    }

    /**
     * Gets a unique key that can be used in a hashmap for this provider's photo
     */
    @Nullable
    public static String buildProviderKey(String serId, OrganizationInfo orgInfo) {
        //  if null serid, then we shouldn't cache the result
        if (TextFormatter.isNullOrEmpty(serId)) {
            return null;
        }

        // With no server session there is no org to scope the key, so the photo is not cached.
        if (Session.getServer() == null) {
            return null;
        }

        String currentOrgId = Session.getServer().getOrgId();

        // The external org's id is used only if the current org id is non-empty. Example: SerID
        // "55" in org "A" gives "ORG|A|PROVIDER|55".
        boolean isExternal = orgInfo != null && orgInfo.isExternal() && !TextFormatter.isNullOrEmpty(currentOrgId);
        String orgId = isExternal ? orgInfo.getOrganizationId() : currentOrgId;
        return buildProviderPrefix(orgId) + serId;
    }

    /**
     * Gets a unique key that can be used in a hashmap for this org's photo
     */
    @Nullable
    public static String buildOrgKey(String orgId) {
        if (TextFormatter.isNullOrEmpty(orgId)) {
            return null;
        }

        // With no session the key is the bare org id, without a prefix.
        if (Session.getServer() == null) {
            return orgId;
        }

        return orgPrefix(Session.getServer().getOrgId()) + orgId;
    }

    /**
     * Gets the provider photo associated with this key
     */
    public static BitmapDrawable getPhoto(String cacheKey) {
        return cache.get(cacheKey);
    }

    /**
     * Puts the provider photo in the map using the cache key.
     */
    public static void putPhoto(String cacheKey, BitmapDrawable photo) {
        // Blank or null keys are skipped, so uncacheable requests never reach LruCache, which
        // rejects null keys.
        if (!StringUtils.isNullOrWhiteSpace(cacheKey)) {
            cache.put(cacheKey, photo);
        }
    }

    /**
     * Callers check that the key is non-empty before calling this, because LruCache.get rejects
     * null keys.
     */
    public static boolean containsPhoto(String cacheKey) {
        return cache.get(cacheKey) != null;
    }
}
