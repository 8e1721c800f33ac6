/*
 * Feeds a RecyclerView from one flat list that holds optional header and footer strings, test
 * results and a loading marker, and picks each row's layout from the entry's type and position.
 * updateItems rebuilds that list and refreshes the view. onBindViewHolder binds each row and, when
 * the last row is bound, asks the weakly held listener for more data. A clicked result row opens a
 * detail screen from the component provider, passing the patient and encounter contexts, the
 * current source filter, the source name and the refreshable flag.
 */
package com.brivitra.patientengagement.testresults.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ITestResultDetailComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.testresults.R;
import com.brivitra.patientengagement.testresults.viewholder.PostTextViewHolder;
import com.brivitra.patientengagement.testresults.viewholder.PreTextViewHolder;
import com.brivitra.patientengagement.testresults.viewholder.ResultViewHolder;
import com.brivitra.patientengagement.testresults.listener.TestResultsListener;
import com.brivitra.patientengagement.testresults.model.TestResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TestResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; the switches in onCreateViewHolder and
     * onBindViewHolder must handle the same four codes.
     */
    private static final int HEADER_VIEW_TYPE = 1;
    private static final int TEST_VIEW_TYPE = 2;
    private static final int LOADING_VIEW_TYPE = 3;
    private static final int FOOTER_VIEW_TYPE = 4;
    /**
     * Sentinel string added to items to mark the loading row; getItemViewType checks for it with
     * equals before treating a string as a header or footer.
     */
    private static final String LOADING_TRACKER = "LOADING_TRACKER";
    private final PatientContext patientContext;
    private final EncounterContext encounterContext;
    private String sourceFilter;
    private boolean refreshable;
    private String sourceName;
    /**
     * Mixes String entries (header, footer, loading marker) with TestResult entries; updateItems
     * replaces the whole list.
     */
    private List<Object> items = new ArrayList<>();
    private final boolean alwaysClickable;
    /**
     * Held weakly so the adapter does not keep the listener alive; once it is collected,
     * getListener returns null and load-more and row callbacks are skipped.
     */
    private WeakReference<TestResultsListener> listener;

    /**
     * The initial list has no header, footer or loading row. refreshable must not be null, because
     * updateItems unboxes it into a boolean field.
     */
    public TestResultsAdapter(@NonNull PatientContext patientContext, @NonNull EncounterContext encounterContext, @NonNull List<TestResult> testResults, String sourceFilter, boolean alwaysClickable, String sourceName, Boolean refreshable) {
        updateItems(null, null, testResults, false, sourceFilter, refreshable);
        this.patientContext = patientContext;
        this.encounterContext = encounterContext;
        this.alwaysClickable = alwaysClickable;
        this.sourceName = sourceName;
    }

    public final void setListener(TestResultsListener listener) {
        // A null argument is ignored, so any existing listener stays in place.
        if (listener != null) {
            this.listener = new WeakReference<>(listener);
        }
    }

    @Nullable
    private TestResultsListener getListener() {
        if (listener == null) {
            return null;
        }
        return listener.get();
    }

    public void updateItems(@Nullable String head, @Nullable String foot, @NonNull List<TestResult> testResults, boolean showLoading, String sourceFilter, Boolean refreshable) {
        // A fresh list is built on every call. With no test results nothing is added, not even the
        // header or footer, so no rows show. Example: head "A", three results, showLoading true
        // and foot "B" give six entries: header at 0, results at 1 to 3, loading at 4 and footer
        // at 5.
        items = new ArrayList<>();
        this.sourceFilter = sourceFilter;
        this.refreshable = refreshable;
        if (testResults.size() > 0) {
            if (!StringUtils.isNullOrWhiteSpace(head)) {
                items.add(head);
            }
            items.addAll(testResults);
            if (showLoading) {
                items.add(LOADING_TRACKER);
            }
            if (!StringUtils.isNullOrWhiteSpace(foot)) {
                items.add(foot);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // The header is only added ahead of at least one result, so any other non-marker string
        // sits at position 1 or later and is the footer.
        if (item instanceof String) {
            if (item.equals(LOADING_TRACKER)) {
                return LOADING_VIEW_TYPE;
            } else if (position == 0) {
                return HEADER_VIEW_TYPE;
            } else {
                return FOOTER_VIEW_TYPE;
            }
        }
        return TEST_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            return;
        }
        // Binding the last entry (position 5 of six in the example) tells the listener to load
        // more. This happens before the row is bound, and it happens even when the last row is the
        // loading marker or the footer.
        if (items.size() - 1 == position && getListener() != null) {
            getListener().onLoadMore();
        }
        Object item = items.get(position);
        switch (getItemViewType(position)) {
            case HEADER_VIEW_TYPE:
                ((PreTextViewHolder) holder).setPreText((String) item, getListener());
                break;
            case TEST_VIEW_TYPE:
                bindTestResult((ResultViewHolder) holder, position, (TestResult) item);
                break;
            case FOOTER_VIEW_TYPE:
                ((PostTextViewHolder) holder).setPostText((String) item);
                break;
            // The loading row only shows its inflated layout, so there is nothing to bind.
            case LOADING_VIEW_TYPE:
                //intentionally blank
                break;
            default:
                throw new IllegalStateException("Invalid view type");
        }
    }

    private void bindTestResult(ResultViewHolder holder, int position, final TestResult testResult) {
        holder.setTestResult(testResult, patientContext, position, getListener());
        if (isClickable(testResult)) {
            // A click marks the result read, then looks up the detail component; if the component
            // or its intent is null, the click does nothing more.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testResult.setRead(true);
                    ITestResultDetailComponentAPI componentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.TestResultDetail, ITestResultDetailComponentAPI.class);
                    if (componentAPI != null) {
                        Intent intent = componentAPI.getTestResultDetailIntent(patientContext, encounterContext, v.getContext(), testResult.getObjectId(), testResult.getName(), testResult.getOrganization(), sourceFilter, sourceName,refreshable);
                        if (intent != null) {
                            v.getContext().startActivity(intent);
                        }
                    }
                }
            });
            holder.itemView.setClickable(true);
        } else {
            // Holders are recycled between rows, so a row that is not clickable must drop any
            // click listener left over from an earlier result.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    /**
     * alwaysClickable overrides the per-result rule; otherwise only results whose organization is
     * present and external can be opened.
     */
    private boolean isClickable(TestResult testResult) {
        if (alwaysClickable) {
            return true;
        } else {
            return testResult.getOrganization() != null && testResult.getOrganization().isExternal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case HEADER_VIEW_TYPE:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wp_testresults_pretext_view, parent, false);
                holder = new PreTextViewHolder(headerView);
                break;
            case TEST_VIEW_TYPE:
                View resultView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wp_testresults_list_item, parent, false);
                holder = new ResultViewHolder(resultView);
                break;
            case FOOTER_VIEW_TYPE:
                View footerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wp_testresults_posttext_view, parent, false);
                holder = new PostTextViewHolder(footerView);
                break;
            case LOADING_VIEW_TYPE:
                View loadingView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wp_testresults_incremental_loading_indicator_view, parent, false);
                // RecyclerView.ViewHolder is abstract, so the loading row uses an empty anonymous
                // subclass.
                holder = new RecyclerView.ViewHolder(loadingView) {
                };
                break;
            default:
                throw new IllegalStateException("Invalid view type");
        }
        return holder;
    }

}
