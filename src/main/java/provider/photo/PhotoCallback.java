package provider.photo;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

/**
 * A callback for when we are done trying to load a photo.
 */
public interface PhotoCallback {
    /**
     * Called when loading succeeds.
     * @param photo the loaded photo
     * @param request the request that was made
     */
    void onSuccess(@NonNull BitmapDrawable photo, @NonNull PhotoRequest request);

    /**
     * Called when loading fails.
     * @param request the request that was made
     */
    void onFailure(@NonNull PhotoRequest request);
}
