/*
 * Loads the custom feature list once from the server, keeps it when the host is recreated, and
 * hands it to the host activity. onCreate sends the fetch through CustomFeatureRequests, and the
 * visible features from the reply go to a FeatureLoadTracker. Delivery happens when the tracker
 * calls onAllLoaded or already reports finished. It goes to the attached FeatureLoadingListener,
 * or is marked pending and replayed in onStart when no listener is attached. The features list and
 * didLoadCustomFeatures are saved to and read back from the instance-state Bundle under matching
 * keys.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.utilities.FeatureLoadTracker;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomFeatureLoadingFragment extends MyChartFragment implements CustomFeatureRequests.CustomFeaturesCallback, FeatureLoadTracker.LoadListener {

    public interface FeatureLoadingListener {
        void onFeaturesUpdated(List<? extends PatientSpringboardEntry> loadedFeatures);
    }

    /**
     * The host activity, set in onAttach and cleared in onDetach; while it is null, deliveries are
     * deferred.
     */
    public FeatureLoadingListener listener;

    /**
     * Receives this fragment as its LoadListener, which is how onAllLoaded and isCancelled are
     * reached.
     */
    public FeatureLoadTracker featureDisplayHelper = new FeatureLoadTracker(this);
    public ArrayList<CustomFeature> features = new ArrayList<>(0);
    public boolean didLoadCustomFeatures = false;
    public boolean requestSent = false;
    /**
     * Set when a delivery found no listener; onStart clears it and delivers the list then.
     */
    private boolean pendingDelivery = false;

    public CustomFeatureLoadingFragment() {
        super();
    }
    
    public static CustomFeatureLoadingFragment newInstance() {
        CustomFeatureLoadingFragment fragment = new CustomFeatureLoadingFragment();

        // Retaining keeps this instance and its fields, including requestSent, across
        // configuration changes of the host.
        fragment.setRetainInstance(true);

        return fragment;
    }

    public final void populateFeatures(ArrayList<CustomFeature> features) {
        featureDisplayHelper.loadFeatures(getContext(), features);
    }

    @Override
    public void onCustomFeaturesLoaded(ObjectList<CustomFeature> loadedFeatures) {
        // A null list comes from onCreate when the data was already loaded; it skips the refill
        // and only checks whether the tracker is finished.
        if (loadedFeatures != null) {
            this.features.clear();
            this.features.addAll(CustomFeature.filterVisible(loadedFeatures.getObjectList()));
            populateFeatures(features);
        }

        deliverFeaturesIfReady();

    }

    /**
     * Delivers only once the tracker reports finished; otherwise delivery waits for onAllLoaded.
     */
    public final void deliverFeaturesIfReady() {
        if (featureDisplayHelper.isFinished()) {
            didLoadCustomFeatures = true;
            deliverFeatures();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement FeatureLoadingListener; any other host makes attaching fail with
        // ClassCastException.
        if (context instanceof FeatureLoadingListener) {
            listener = (FeatureLoadingListener)context;
        } else {
            throw new ClassCastException(context.toString() + " must implement " + FeatureLoadingListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a ready session nothing is restored or requested.
        if (ViewUtils.isReady()) {
            restoreState(savedInstanceState);

            // Load the custom features from an async task if we have not sent off the request yet, and if we need it.
            if (!requestSent && !didLoadCustomFeatures) {
                CustomFeatureRequests.fetchCustomFeatures(this);
                // Marked right after sending, so a later onCreate on this instance does not fetch
                // again.
                requestSent = true;
            } else if (didLoadCustomFeatures) {
                // The data has been loaded, and we just need to pass it along the features.
                onCustomFeaturesLoaded(null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (pendingDelivery && listener != null) {
            pendingDelivery = false;
            listener.onFeaturesUpdated(features);
        }
    }

    private void deliverFeatures() {
        if (listener != null) {
            listener.onFeaturesUpdated(features);
        } else {
            pendingDelivery = true;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in restoreState.
        outState.putParcelableArrayList(".springboard.WPFeatureLoadingFragment#_features", features);
        outState.putBoolean(".springboard.WPFeatureLoadingFragment#_didLoadCustomFeatures", didLoadCustomFeatures);

    }

    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            return;
        }

        // The saved list replaces whatever this instance held.
        features.clear();

        ArrayList<CustomFeature> localFeatures = savedInstanceState.getParcelableArrayList(".springboard.WPFeatureLoadingFragment#_features");
        features.addAll(localFeatures);

        didLoadCustomFeatures = savedInstanceState.getBoolean(".springboard.WPFeatureLoadingFragment#_didLoadCustomFeatures");
    }

    @Override
    public void onCustomFeaturesFailed(NetworkCallResult result) {
        // Display a Toast indicating the failure.
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.wp_main_customfeatureserror, Toast.LENGTH_LONG).show();
        }

        // Delivers the current list even on failure, so the host still gets an update, possibly
        // with an empty list.
        deliverFeatures();
    }

    @Override
    public boolean isCancelled() {
        // Loading counts as cancelled once the host activity is finishing. While detached it goes on,
        // and the features are delivered once the fragment is attached again.
        return getActivity() != null && getActivity().isFinishing();
    }

    @Override
    public void onAllLoaded() {
        // Marks the data loaded, so a fragment restored from saved state passes its stored list
        // along instead of fetching again.
        didLoadCustomFeatures = true;
        deliverFeatures();
    }

    ///
    /// Getters and setters.
    ///

    public void setDidLoadCustomFeatures(boolean didLoad) {
        didLoadCustomFeatures = didLoad;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up here.
     */
    public ArrayList<? extends PatientSpringboardEntry> getFeatures() {
        return features;
    }

    public boolean isDidLoadCustomFeatures() {
        return didLoadCustomFeatures;
    }

}
