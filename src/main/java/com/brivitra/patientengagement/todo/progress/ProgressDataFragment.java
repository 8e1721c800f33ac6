package com.brivitra.patientengagement.todo.progress;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.component.ToDoService;
import com.brivitra.patientengagement.todo.models.ToDoTask;
import com.brivitra.patientengagement.todo.models.responses.ProgressListResponse;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Retained fragment that loads the task progress of each time range and reports it to its parent
 * fragment, which must be a ProgressListener and a CountsSource.
 */
public class ProgressDataFragment extends Fragment {

    /**
     * Implemented by the parent; both methods run from the service callbacks after this fragment
     * has stored the result, so the parent can read it back at once.
     */
    public interface ProgressListener {
        void onLoadSucceeded(boolean wasConnected, ProgressFragment.TimeRange timeRange);

        /**
         * cache is true when a summary for the range is still held despite the failure, so the
         * parent can keep showing it.
         */
        void onLoadFailed(boolean cache, ProgressFragment.TimeRange timeRange);
    }

    /**
     * Gives the current to-do list's task counts by category.
     */
    public interface CountsSource {
        Hashtable<ToDoTask.TaskCategory, Integer> getCategoryCounts();
    }

    /**
     * Loaded progress per range; a range stays here until setPendingRefresh(false) clears them
     * all, and load() skips every range found here.
     */
    private final Map<ProgressFragment.TimeRange, ProgressListResponse> summaries = new EnumMap<>(ProgressFragment.TimeRange.class);
    /**
     * Last error message per range, an empty string when the exception had none; removed when a
     * new request for the range starts, on success, or when consumed.
     */
    private final Map<ProgressFragment.TimeRange, String> errors = new EnumMap<>(ProgressFragment.TimeRange.class);
    /**
     * Ranges whose current request has finished, with success or failure; together with summaries
     * it tells finishLoad() which requests are still out.
     */
    private final Set<ProgressFragment.TimeRange> answered = EnumSet.noneOf(ProgressFragment.TimeRange.class);
    private ProgressListener listener;
    private CountsSource countsSource;
    /**
     * True while a load is under way; a new load waits for it unless the refresh is cleared.
     */
    private boolean pendingRefresh = false;

    public static ProgressDataFragment newInstance(PatientContext patientContext) {
        ProgressDataFragment fragment = new ProgressDataFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null when the fragment was created without the newInstance arguments, which makes load()
     * return at once.
     */
    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return getArguments().getParcelable("ToDo_PatientContext");
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // The parent is checked for each role separately; a parent lacking one leaves that field
        // null, which turns off the callbacks or makes every count 0.
        if (parent instanceof ProgressListener) {
            listener = (ProgressListener) parent;
        }
        if (parent instanceof CountsSource) {
            countsSource = (CountsSource) parent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the maps and the in-flight callbacks across activity
        // recreation, and onCreate, with this first load, does not run again then.
        setRetainInstance(true);
        load();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Service callbacks may still arrive after detach; with the listener null they store the
        // result without calling out.
        listener = null;
        countsSource = null;
    }

    /**
     * Clearing the pending refresh drops the loaded progress, so the next load fetches it again.
     */
    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
        if (!pendingRefresh) {
            summaries.clear();
        }
    }

    /**
     * Loads the progress of every time range not loaded yet.
     */
    public void load() {
        final PatientContext patientContext = getPatientContext();
        // A call while requests are still out returns here, so overlapping calls do not repeat
        // requests.
        if (pendingRefresh || patientContext == null || patientContext.getPatient() == null) {
            return;
        }
        pendingRefresh = true;
        for (final ProgressFragment.TimeRange range : ProgressFragment.TimeRange.values()) {
            if (summaries.containsKey(range)) {
                continue;
            }
            // Clearing the range's earlier error and answer marks its request as outstanding for
            // finishLoad() until a callback comes.
            errors.remove(range);
            answered.remove(range);
            ToDoService.getInstance().getTaskProgress(patientContext, range.getDays())
                    .setCompleteListener(new OnWebServiceCompleteListener<ProgressListResponse>() {
                        @Override
                        public void onWebServiceComplete(ProgressListResponse response) {
                            summaries.put(range, response);
                            answered.add(range);
                            errors.remove(range);
                            finishLoad();
                            if (listener != null) {
                                listener.onLoadSucceeded(true, range);
                            }
                        }
                    })
                    .setErrorListener(new OnWebServiceErrorListener() {
                        @Override
                        public void onWebServiceError(WebServiceFailedException ex) {
                            // A null message is stored as an empty string, which the progress tab
                            // treats as blank and replaces with its generic server error.
                            errors.put(range, ex.getMessage() != null ? ex.getMessage() : "");
                            answered.add(range);
                            finishLoad();
                            if (listener != null) {
                                listener.onLoadFailed(summaries.containsKey(range), range);
                            }
                        }
                    })
                    .run();
        }
        // Covers the case where every range was already loaded and no request started; without it
        // pendingRefresh would stay true and block every later load.
        finishLoad();
    }

    /**
     * Example: with week and month loaded and the three-month request failed, all three ranges
     * pass and pendingRefresh clears; while that request is still out, it stays set.
     */
    private void finishLoad() {
        boolean allAnswered = true;
        for (ProgressFragment.TimeRange range : ProgressFragment.TimeRange.values()) {
            if (!summaries.containsKey(range) && !answered.contains(range)) {
                allAnswered = false;
            }
        }
        if (allAnswered) {
            pendingRefresh = false;
        }
    }

    public ProgressListResponse getSummary(ProgressFragment.TimeRange timeRange) {
        return summaries.get(timeRange);
    }

    public boolean isLoaded() {
        // True only when every range has a summary; a range whose request failed keeps this false.
        return summaries.size() == ProgressFragment.TimeRange.values().length;
    }

    /**
     * The number of the current list's tasks in the category; 0 without a list.
     */
    public int getCount(ToDoTask.TaskCategory category) {
        if (countsSource == null) {
            return 0;
        }
        Integer count = countsSource.getCategoryCounts().get(category);
        return count != null ? count : 0;
    }

    /**
     * The error of the range's last load, once; null when there was none.
     */
    public String consumeError(ProgressFragment.TimeRange timeRange) {
        return errors.remove(timeRange);
    }
}
