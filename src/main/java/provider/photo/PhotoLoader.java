/*
 * Loads photos for provider and other requests, either from the static PhotoCache or through
 * asynchronous network tasks whose callbacks report back through a PhotoCallback. Each load method
 * first checks the request with isRequestValid and reports invalid requests through onFailure
 * right away. Cached and provider loads return a cache hit before any network work. Misses go
 * either to fetchPhotoSized, which uses ImageCallback, or to downloadProviderBlob, which uses
 * ProviderBlobCallback. The shared missingProviders set links the two phases: ImageCallback
 * records failed provider ids there, and validation rejects those ids afterwards.
 */
package provider.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.images.ProviderBlobImageResponse;
import epic.mychart.android.library.utilities.AsyncCallback;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Utility class to both cache and fetch photos for different types of content.
 */
public class PhotoLoader {

    /**
     * Provider ids whose image fetch failed or returned no bitmap. Nothing in this class removes
     * entries, so a recorded id keeps failing validation for non-external requests. Blob downloads
     * for external providers never add to it.
     */
    public static final Set<String> missingProviders = new HashSet<>();
    /**
     * Only provider photos fetched by URL use this size; fetchPhoto passes a 0 by 0 size instead.
     */
    public static final Size defaultSize = new Size(400, 400);

    /**
     * Never looks at PhotoCache, even when the request is a CachedPhotoRequest.
     */
    public static void loadPhoto(@NonNull Context context, @NonNull PhotoRequest photoRequest, @Nullable PhotoCallback callback) {
        if (!isRequestValid(photoRequest)) {
            if (callback != null) {
                callback.onFailure(photoRequest);
            }
            return;
        }

        // cacheResult must stay false here because ImageCallback casts the request to
        // CachedPhotoRequest only when caching, and a plain PhotoRequest would fail that cast.
        fetchPhoto(context, photoRequest, callback, false);
    }

    public static void loadCachedPhoto(@NonNull Context context, @NonNull CachedPhotoRequest photoRequest, @Nullable PhotoCallback callback) {
        if (!isRequestValid(photoRequest)) {
            if (callback != null) {
                callback.onFailure(photoRequest);
            }
            return;
        }

        // if we already have this photo cached, then we can simply call the callback and stop loading
        if (PhotoCache.containsPhoto(photoRequest.getCacheKey())) {
            BitmapDrawable photo = PhotoCache.getPhoto(photoRequest.getCacheKey());
            if (callback != null) {
                callback.onSuccess(photo, photoRequest);
            }
            return;
        }

        // On success, ImageCallback stores the drawable under this request's cache key, so a later
        // call with the same key returns from the cache.
        fetchPhoto(context, photoRequest, callback, true);
    }

    /**
     * A request needs a non-empty cache key and a non-empty provider id that is not in
     * missingProviders. For example, key "k" with provider "p" is valid until a fetch for "p"
     * fails.
     */
    public static boolean isCachedRequestValid(CachedPhotoRequest cachedPhotoRequest) {
        if (TextFormatter.isNullOrEmpty(cachedPhotoRequest.getCacheKey())) {
            return false;
        }

        return !TextFormatter.isNullOrEmpty(cachedPhotoRequest.getProviderId())
               && !missingProviders.contains(cachedPhotoRequest.getProviderId());
    }

    public static boolean isValidRequest(PhotoRequest request) {
        return !TextFormatter.isNullOrEmpty(request.getProviderId()) && !missingProviders.contains(request.getProviderId());
    }

    public static void loadProviderPhoto(@NonNull Context context, @NonNull ProviderPhotoRequest providerPhotoRequest, @Nullable PhotoCallback callback) {
        if (!isRequestValid(providerPhotoRequest)) {
            if (callback != null) {
                callback.onFailure(providerPhotoRequest);
            }
            return;
        }

        // if we already have this photo cached, then we can simply call the callback and stop loading
        if (PhotoCache.containsPhoto(providerPhotoRequest.getCacheKey())) {
            BitmapDrawable photo = PhotoCache.getPhoto(providerPhotoRequest.getCacheKey());
            if (callback != null) {
                callback.onSuccess(photo, providerPhotoRequest);
            }
            return;
        }

        boolean isProviderBlobSupported = Session.hasFeature2016(AuthenticateResponse.Available2016Features.PROVIDER_PHOTOS);
        // Both conditions are needed for the blob path. An external provider without the feature
        // falls back to a URL fetch by getProviderId at 400 by 400.
        if (providerPhotoRequest.isExternal() && isProviderBlobSupported) {
            // external providers get their photo as a blob from the server
            downloadProviderBlob(context, providerPhotoRequest, callback);
        } else {
            // otherwise fetch the photo from its url
            fetchPhotoSized(context, providerPhotoRequest, callback, true, defaultSize);
        }
    }

    /**
     * For external providers only the SerId is checked, and missingProviders is skipped, which
     * matches blob failures never being recorded there. Internal providers follow the same rule as
     * isCachedRequestValid.
     */
    public static boolean isProviderRequestValid(ProviderPhotoRequest providerPhotoRequest) {
        if (TextFormatter.isNullOrEmpty(providerPhotoRequest.getCacheKey())) {
            return false;
        }

        boolean isCachedRequestValid;
        if (providerPhotoRequest.isExternal()) {
            isCachedRequestValid = !TextFormatter.isNullOrEmpty(providerPhotoRequest.getSerId());
        } else {
            isCachedRequestValid =  !TextFormatter.isNullOrEmpty(providerPhotoRequest.getProviderId())
                                   && !missingProviders.contains(providerPhotoRequest.getProviderId());
        }
        return isCachedRequestValid;
    }

    /**
     * ProviderPhotoRequest extends CachedPhotoRequest, so it must be tested first. Otherwise
     * provider requests would get the cached rule and lose the SerId check for external providers.
     */
    public static boolean isRequestValid(@Nullable PhotoRequest request) {
        if (request == null) {
            return false;
        } else if (request instanceof ProviderPhotoRequest) {
            return isProviderRequestValid((ProviderPhotoRequest)request);
        } else if (request instanceof CachedPhotoRequest) {
            return isCachedRequestValid((CachedPhotoRequest)request);
        }

        return isValidRequest(request);
    }

    public static void downloadProviderBlob(Context context,
                                            ProviderPhotoRequest providerPhotoRequest,
                                            @Nullable PhotoCallback callback) {

        // The request's getSerId and getOrgInfo become the request body, and ProviderBlobCallback
        // handles the reply.
        CustomAsyncTask<String> task = new CustomAsyncTask<>(
                new ProviderBlobCallback(context, providerPhotoRequest, callback));
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2016_Service);
        ProviderPhotoBlobRequest request = new ProviderPhotoBlobRequest(
                providerPhotoRequest.getSerId(), providerPhotoRequest.getOrgInfo());
        // On an IOException inside this block the failure is reported at once, and no callback
        // from the task is set up to follow.
        try {
            task.postWithFlag("Shared/GetProviderBlobPhoto", request.buildRequestXml(),
                    Session.getLocalUserIndex(), true);
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure(providerPhotoRequest);
            }
        }
    }

    /**
     * Passes a 0 by 0 size instead of defaultSize, which is used only for provider loads.
     */
    public static void fetchPhoto(@NonNull Context context, @NonNull PhotoRequest photoRequest, @Nullable PhotoCallback callback, boolean cacheResult) {
        fetchPhotoSized(context, photoRequest, callback, cacheResult, new Size(0, 0));
    }

    public static void fetchPhotoSized(@NonNull Context context,
                                       @NonNull PhotoRequest photoRequest,
                                       @Nullable final PhotoCallback callback,
                                       boolean cacheResult,
                                       @NonNull Size imageSize) {

        CustomAsyncTask<Bitmap> asyncTask = new CustomAsyncTask<>(
                new ImageCallback(context, photoRequest, callback, cacheResult));
        // The provider id is passed as the source of the image, matching PhotoRequest's
        // description of it as the network query.
        asyncTask.getImageFromUrl(photoRequest.getProviderId(), imageSize.getWidth(), imageSize.getHeight(), true);
    }

    public static Set getMissingProviders() {
        return missingProviders;
    }

    /**
     * Adapts the Bitmap result of the image task to a PhotoCallback, adding caching and
     * missing-provider tracking.
     */
    public static class ImageCallback implements AsyncCallback<Bitmap> {
        public Context context;
        public PhotoCallback callback;
        public PhotoRequest photoRequest;
        public boolean cacheResult;

        public ImageCallback(@Nullable Context context,
                             @Nullable PhotoRequest photoRequest,
                             @Nullable PhotoCallback callback,
                             boolean cacheResult) {
            this.context = context;
            this.callback = callback;
            this.photoRequest = photoRequest;
            this.cacheResult = cacheResult;
        }

        /**
         * Records the provider id so that later validation rejects it. This also runs when
         * onSuccess receives a null bitmap.
         */
        @Override
        public void onError(NetworkCallResult result) {
            // know we tried fetching the photo already and it was a miss
            getMissingProviders().add(photoRequest.getProviderId());

            if (callback != null) {
                callback.onFailure(photoRequest);
            }
        }

        @Override
        public void onSuccess(@Nullable Bitmap bitmap) {
            // A null bitmap counts as a failed fetch, so the provider is also marked missing.
            if (bitmap == null) {
                onError(null);
                return;
            }

            BitmapDrawable photo = new BitmapDrawable(context.getResources(), bitmap);
            // cacheResult is true only when the caller passed a CachedPhotoRequest or
            // ProviderPhotoRequest, so this cast holds for every call made from this class.
            if (cacheResult) {
                PhotoCache.putPhoto(((CachedPhotoRequest)photoRequest).getCacheKey(), photo);
            }

            if (callback != null) {
                callback.onSuccess(photo, photoRequest);
            }
        }
    }

    /**
     * Turns the XML reply of the blob request into a drawable, caches it and reports it. Unlike
     * ImageCallback, its failures leave missingProviders unchanged.
     */
    public static class ProviderBlobCallback implements AsyncCallback<String> {
        public Context context;
        public ProviderPhotoRequest request;
        public PhotoCallback callback;

        public ProviderBlobCallback(Context context,
                                    ProviderPhotoRequest request,
                                    PhotoCallback callback) {
            this.context = context;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onError(NetworkCallResult result) {
            if (callback != null) {
                callback.onFailure(request);
            }
        }

        @Override
        public void onSuccess(String result) {
            // A null reply, like a parse failure below, goes through onError, which only notifies
            // the caller.
            if (result == null) {
                onError(null);
                return;
            }

            ProviderBlobImageResponse response = new ProviderBlobImageResponse();
            try {
                response.readXml(XmlUtils.createParser(result), "GetProviderPhotoBlobResponse");
            } catch (XmlPullParserException | IOException e) {
                onError(null);
                return;
            }

            BitmapDrawable photo = response.getPhotoDrawable(context);
            // Caches whenever parsing succeeds. putPhoto skips blank keys, but validation has
            // already required a non-empty key.
            PhotoCache.putPhoto(request.getCacheKey(), photo);

            if (callback != null) {
                callback.onSuccess(photo, request);
            }
        }
    }
}
