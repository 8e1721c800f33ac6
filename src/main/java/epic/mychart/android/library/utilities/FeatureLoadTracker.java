package epic.mychart.android.library.utilities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import epic.mychart.android.library.springboard.CustomFeature;

import provider.photo.PhotoCallback;
import provider.photo.PhotoLoader;
import provider.photo.PhotoRequest;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A utility class to track the loading of a collection of custom features.
 *
 */
public class FeatureLoadTracker {
    /**
     * pendingCount is a plain int. Completion checks go through the synchronized onItemFinished.
     */
    public int pendingCount = 0;
    public AtomicInteger completedCount = new AtomicInteger(0);
    public LoadListener listener;

    /**
     * Listener that will be notified when all features have been loaded.
     */
    public interface LoadListener {
        void onAllLoaded();
        boolean isCancelled();
    }

    /**
     * Creates a new load tracker.
     */
    public FeatureLoadTracker(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Loads feature icons, notifying {@link epic.mychart.android.library.utilities.FeatureLoadTracker.LoadListener} when all are loaded (or 0 were passed in).
     */
    public void loadFeatures(Context context, ArrayList<CustomFeature> featureList) {
        // A null or empty list notifies the listener at once, before this method returns.
        if(featureList == null || featureList.size() == 0) {
            pendingCount = 0;
            listener.onAllLoaded();
        } else {
            // Set before any load starts, so a callback arriving during the loop compares against
            // the full count.
            pendingCount = featureList.size();
            for(CustomFeature feature : featureList) {
                PhotoLoader.loadPhoto(context, feature, callback);
            }
        }
    }

    public final synchronized void onItemFinished() {
        // After reset, pendingCount is 0, so callbacks arriving later are ignored.
        if(isFinished()) {
            return;
        }
        // While the listener reports cancelled, completions are not counted, so onAllLoaded is not
        // called for them.
        if(listener != null && !listener.isCancelled()) {
            int value = completedCount.incrementAndGet();
            // With 3 features, the third finished callback triggers the listener.
            if(value >= pendingCount) {
                // Reset happens before notifying, so the tracker is already finished if the
                // listener starts another load or a stray callback arrives.
                reset();
                listener.onAllLoaded();
            }
        }
    }

    public final void reset() {
        pendingCount = 0;
        completedCount.set(0);
    }

    public PhotoCallback callback = new PhotoCallback() {
        @Override
        public void onSuccess(BitmapDrawable bitmap, PhotoRequest request) {
            if(request instanceof CustomFeature) {
                CustomFeature feature = (CustomFeature) request;
                feature.setIcon(bitmap.getBitmap());
                // Only standard features store their icon on the base feature type.
                if(feature.getFeatureType() == CustomFeature.WPFeatureType.STANDARD) {
                    // Add web icon to the base feature type's cache.
                    feature.getBaseFeatureType().putWebIcon(bitmap.getBitmap());
                }
            }
            // Success and failure both count as finished, so one failed icon does not block
            // onAllLoaded.
            FeatureLoadTracker.this.onItemFinished();
        }

        @Override
        public void onFailure(PhotoRequest request) {
            // Nothing loaded for this feature -- no harm, no foul
            FeatureLoadTracker.this.onItemFinished();
        }
    };

    public boolean isFinished() {
        // Finished for 0 queued up items, OR if we actually finished everything.
        return pendingCount == 0 || completedCount.get() >= pendingCount;
    }
}
