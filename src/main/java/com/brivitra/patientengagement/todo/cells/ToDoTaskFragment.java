package com.brivitra.patientengagement.todo.cells;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.GifView;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.helpers.TimeOfDayTheme;
import com.brivitra.patientengagement.todo.helpers.TodoHelper;
import com.brivitra.patientengagement.todo.models.ListEntry;
import com.brivitra.patientengagement.todo.models.TodoItem;
import com.brivitra.patientengagement.todo.shared.GrowableRecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ToDoTaskFragment extends Fragment implements TodoAdapter.ChangeListener, TodoAdapter.CellCallback {

    // tag used to differentiate how the callback from the global layout listener should handle the situation
    public enum ViewTag {
        /**
         * The layout listener compares the tag by identity with these constants, so the tag must
         * be set to the enum values themselves.
         */
        EMPTY(0),
        LOG_TASK(1);

        private final int value;

        ViewTag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /*
     * <editor-fold desc=Default Instance Creator and Bundle Args Handler>>
     */

    private static final String PATIENT_ARGUMENT_KEY = "ToDoFragment_PatientContext";

    /**
     * The patient context is kept in the arguments bundle so it is still there when the fragment
     * is recreated; getPatientContext returns null if the key is absent.
     */
    public static ToDoTaskFragment newInstance(PatientContext patientContext) {
        ToDoTaskFragment fragment = new ToDoTaskFragment();
        Bundle args = new Bundle();
        args.putParcelable(PATIENT_ARGUMENT_KEY, patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    // </editor-fold>

    /*
     * <editor-fold desc=Task updating logic>
     */

    private TodoAdapter todayAdapter;
    private TodoAdapter futureAdapter;
    private TodoAdapter overdueAdapter;

    private ToDoComponentHostFragment parentHost;
    // set once new data has been bound, so the visibility has to be updated again
    private boolean needsRefresh = false;

    // The fragments presented for the future and overdue task lists
    private FutureTasksFragment futureFragment;
    private OverdueTasksFragment overdueFragment;

    /*
     * <TodoAdapter.ChangeListener implementation - the primary source of data for todoFragment>
     */

    /**
     * Refreshes the today adapter and marks the visible tasks to be reported on the next layout.
     */
    @Override
    public void onChanged() {
        if (todayAdapter != null) {
            todayAdapter.refreshData();
        }

        // mark that the data list should be reported for visible items to update past tasks
        recyclerContainer.setTag(ViewTag.LOG_TASK);
    }

    // </editor-fold>

    /*
     * <editor-fold desc=Attaching and Detaching Logic>
     */

    private WeakReference<IComponentHost> componentHost;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof IComponentHost)) {
            throw new RuntimeException(context.toString() + " must implement IComponentHost");
        }

        // Held weakly so the fragment does not keep the host context alive; later uses check get()
        // for null.
        componentHost = new WeakReference<>((IComponentHost) context);

        todayAdapter = new TodoAdapter(
                componentHost.get(),
                this,
                getPatientContext(),
                false,
                false,
                false,
                false,
                true);
        // ensures that when data needs refreshed in todayAdapter, we get a callback here
        todayAdapter.setChangeListener(this);
        // registers this fragment for the adapter's cell callbacks
        todayAdapter.setCellCallback(this);
        futureAdapter = new TodoAdapter(
                componentHost.get(),
                this,
                getPatientContext(),
                true,
                true,
                false,
                true,
                false);
        // ensures that when data needs refreshed in futureAdapter, we get a callback here
        futureAdapter.setChangeListener(this);
        // registers this fragment for the adapter's cell callbacks
        futureAdapter.setCellCallback(this);

        overdueAdapter = new TodoAdapter(
                componentHost.get(),
                this,
                getPatientContext(),
                true,
                false,
                true,
                true,
                false);
        // ensures that when data needs refreshed in overdueAdapter, we get a callback here
        overdueAdapter.setChangeListener(this);
        // registers this fragment for the adapter's cell callbacks
        overdueAdapter.setCellCallback(this);

        Fragment parent = getParentFragment();
        if (!(parent instanceof ToDoComponentHostFragment)) {
            throw new IllegalArgumentException(parent.toString() + " must implement " + ToDoComponentHostFragment.class.getName());
        }

        parentHost = (ToDoComponentHostFragment) parent;

        System.runFinalization();
        System.gc();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // From here until the next attach, every method that reads an adapter without a null check
        // would throw; only hasTodayTasks and getTodayCount handle a missing adapter.
        todayAdapter = null;
        futureAdapter = null;
        overdueAdapter = null;
    }

    // </editor-fold>

    /*
     * <editor-fold desc=Displaying Data and Related ViewHolder Support>
     */

    private View loadingView;
    private View errorView;
    private Button reloadButton;
    private boolean viewCreated = false;
    private ConstraintLayout emptyView;

    // The root view and recycler view
    private View recyclerContainer;
    private GrowableRecyclerView recyclerView;

    // The header / footer animations and image frames from the constraint layout so we can hide / show them as needed
    private GifView headerBaseAnimation;
    private GifView headerFeatureAnimation;
    private ImageView footerImage;
    private GifView footerFeatureAnimation;

    // The container for the Future tasks, Overdue tasks so we can hide / show them as needed
    private View futureContainer;
    private View overdueContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wp_todo_task_fragment, parent, false);
        errorView = view.findViewById(R.id.wp_error_view);

        reloadButton = view.findViewById(R.id.wp_todo_reload_button);
        // onReloadClicked acts only when the clicked view has the reload button's id.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReloadClicked(view);
            }
        });

        view.setBackgroundColor(TimeOfDayTheme.getBackgroundColor(
                getContext(),
                TimeOfDayTheme.getCurrentTimeOfDay()));
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can change which rows are on screen, so the next layout pass
        // reports the visible tasks again.
        recyclerContainer.setTag(ViewTag.LOG_TASK);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = getContext();

        headerBaseAnimation = view.findViewById(R.id.headerBaseAnimation);
        headerBaseAnimation.preloadGifResources(new int[] { TimeOfDayTheme.getHeaderBaseAnimation(TimeOfDayTheme.getCurrentTimeOfDay()) });
        // Only the base header animation starts here; the feature animations are preloaded now and
        // played from setAnimationsVisible.
        headerBaseAnimation.playGifResource(TimeOfDayTheme.getHeaderBaseAnimation(TimeOfDayTheme.getCurrentTimeOfDay()), -1);

        headerFeatureAnimation = view.findViewById(R.id.headerFeatureAnimation);
        headerFeatureAnimation.preloadGifResources(new int[] { TimeOfDayTheme.getHeaderFeatureAnimation(TimeOfDayTheme.getCurrentTimeOfDay()) });
        footerFeatureAnimation = view.findViewById(R.id.footerFeatureAnimation);
        footerFeatureAnimation.preloadGifResources(new int[] { TimeOfDayTheme.getFooterAnimation(TimeOfDayTheme.getCurrentTimeOfDay()) });
        footerFeatureAnimation.alignBottom = true;
        footerImage = view.findViewById(R.id.footerImage);

        // only use the static footer image when the theme provides one
        if (context != null
                && TimeOfDayTheme.getFooterDrawable(TimeOfDayTheme.getCurrentTimeOfDay()) != 0) {
            footerImage.setImageDrawable(context.getDrawable(TimeOfDayTheme.getFooterDrawable(TimeOfDayTheme.getCurrentTimeOfDay())));
        }

        emptyView = view.findViewById(R.id.wp_todo_empty_view);

        // grab references to the TextViews present in the spec
        TextView emptyAllSetTextView = view.findViewById(R.id.wp_todo_empty_all_set_text_view);
        TextView emptyCreateTaskTextView = view.findViewById(R.id.wp_todo_empty_create_task_text_view);

        TextView emptyNoTasksTextView = view.findViewById(R.id.wp_todo_empty_no_tasks_text_view);

        // hide or show the create a task icon and text based on permission
        ImageView emptyWandIcon = view.findViewById(R.id.wp_todo_empty_wand_icon);

        // One theme color is shared by the empty-state texts and the wand icon tint so the empty
        // view matches the current time of day.
        int textColor = TimeOfDayTheme.getHeaderTextColor(getContext(), TimeOfDayTheme.getCurrentTimeOfDay());

        emptyAllSetTextView.setTextColor(textColor);
        emptyNoTasksTextView.setTextColor(textColor);
        if (TodoHelper.canUserCreatePatientTask(getPatientContext())) {
            if (context != null) {
                Drawable starWand = context.getDrawable(R.drawable.wp_icon_starwand);
                if (starWand != null) {
                    emptyWandIcon.setImageDrawable(TodoHelper.DrawableTinter.tintDrawable(
                            starWand,
                            textColor));
                }
            }
            emptyCreateTaskTextView.setTextColor(textColor);
        } else {
            emptyCreateTaskTextView.setVisibility(View.GONE);
            emptyWandIcon.setVisibility(View.GONE);
        }

        loadingView = view.findViewById(R.id.wp_todo_loadingView);
        recyclerContainer = view.findViewById(R.id.wp_todo_recycler_container);
        // Raises the list above its sibling views in the layout so it draws over them.
        recyclerContainer.bringToFront();

        futureContainer = view.findViewById(R.id.wp_future_container);
        overdueContainer = view.findViewById(R.id.wp_overdue_container);
        // Set up the RecyclerView
        recyclerView = view.findViewById(R.id.wp_todo_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(todayAdapter);

        //save past tasks each time scrolling stops
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch(newState) {
                    // Reports only once scrolling has stopped, so a fling reports the rows it
                    // settles on rather than every row passing by.
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        reportVisibleTasks(ToDoTaskFragment.this);
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        break;
                }
            }
        });

        // initially, tell recyclerContainer that it needs to report
        recyclerContainer.setTag(ViewTag.LOG_TASK);

        // check on layout if we need to report visible tasks - this will only actually report
        // if the ViewTag is currently set to LOG_TASK
        recyclerContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Fires on every layout pass but only acts once per LOG_TASK tag. The tag
                        // is cleared even when the container is hidden, so a pending report is
                        // dropped rather than kept until it becomes visible.
                        if (getRecyclerContainer(ToDoTaskFragment.this).getTag() == ViewTag.LOG_TASK) {
                            // report if the view is visible (otherwise don't)
                            if (getRecyclerContainer(ToDoTaskFragment.this).getVisibility() == View.VISIBLE) {
                                reportVisibleTasks(ToDoTaskFragment.this);
                            }
                            // re-tag the view to prevent more reports on changes
                            getRecyclerContainer(ToDoTaskFragment.this).setTag(ViewTag.EMPTY);
                        }
                    }
                }
        );

        needsRefresh = false;
        // Must be true before getTaskData: bindTaskData ignores any data that arrives while
        // viewCreated is false.
        viewCreated = true;

        // check if we need to refresh again
        refreshIfNeeded();
        parentHost.getTaskData();
    }

    /*
     * <Button and View Filtering from Tasks>
     */

    public void setTasksEnabled(boolean enabled) {
        // Applies to all three adapters so the open overdue and future lists stay consistent with
        // today's list.
        todayAdapter.setShowCompleted(enabled);
        futureAdapter.setShowCompleted(enabled);
        overdueAdapter.setShowCompleted(enabled);
        updateVisibility();
    }

    /**
     * Updates the visibility of the todo task views: shows the empty view when there are no
     * tasks for today, otherwise the task list.
     */
    private void updateVisibility() {
        // don't attempt visibility updates if the view is off stack
        if (parentHost.getFragmentManager() != null) {
            List<Fragment> currentStack = parentHost.getFragmentManager().getFragments();
            int currentIndex = currentStack.indexOf(parentHost);
            // The title is reset only when the parent host is the last fragment in its manager's
            // list, so a screen pushed on top keeps its own title.
            if (currentIndex == currentStack.size() - 1) {
                // set the title again if the parent is on top of the stack
                getActivity().setTitle(TodoHelper.getTodoTitle(getContext()));
            }

        }

        // Everything is hidden first, then exactly one of the empty view or the task list is
        // shown. This clears the error and loading states from earlier calls.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
        reloadButton.setEnabled(false);

        recyclerContainer.setVisibility(View.GONE);
        overdueContainer.setVisibility(View.GONE);
        futureContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        if (todayAdapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            todayAdapter.notifyDataSetChanged();
            futureAdapter.notifyDataSetChanged();
            overdueAdapter.notifyDataSetChanged();

            recyclerContainer.setVisibility(View.VISIBLE);
        }

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        // Tags the container so the layout pass caused by these visibility changes reports the
        // visible tasks.
        onChanged();
        parentHost.updateFragmentVisibility();
    }

    /**
     * Shows the loading view and hides the empty view or the task list
     */
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);

        // Only the view that is currently showing is hidden: the empty view when there are no
        // tasks, otherwise the list.
        if (todayAdapter.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the header and footer feature animations
     * @param toVisible whether the animations should be visible onscreen
     */
    public void setAnimationsVisible(boolean toVisible) {
        // Does nothing before onViewCreated or after onDestroyView, when the animation views are
        // missing or released.
        if (!viewCreated) {
            return;
        }

        // Playback restarts every time the animations are made visible; hiding only changes
        // visibility.
        if (toVisible) {
            footerFeatureAnimation.setVisibility(View.VISIBLE);
            footerFeatureAnimation.playGifResource(TimeOfDayTheme.getFooterAnimation(TimeOfDayTheme.getCurrentTimeOfDay()), -1);

            headerFeatureAnimation.setVisibility(View.VISIBLE);
            headerFeatureAnimation.playGifResource(TimeOfDayTheme.getHeaderFeatureAnimation(TimeOfDayTheme.getCurrentTimeOfDay()), -1);
        } else {
            footerFeatureAnimation.setVisibility(View.GONE);

            headerFeatureAnimation.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the reload button with the theme colors and enables it
     */
    private void applyReloadButtonStyle() {
        reloadButton.setVisibility(View.VISIBLE);
        reloadButton.setEnabled(true);
        reloadButton.setBackgroundColor(TimeOfDayTheme.getHeaderTextColor(
                getContext(),
                TimeOfDayTheme.getCurrentTimeOfDay()));
        reloadButton.setTextColor(TimeOfDayTheme.getBackgroundColor(
                getContext(),
                TimeOfDayTheme.getCurrentTimeOfDay()));
    }

    /**
     * Displays the generic error view
     */
    public void showErrorView() {
        // Every view is null-checked, so this can be called before the view exists or after it has
        // been destroyed. The host is told about the failure even then.
        if (componentHost != null && componentHost.get() != null) {
            componentHost.get().handleWebServiceTaskFailed(null);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }

        if (reloadButton != null) {
            applyReloadButtonStyle();
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (recyclerContainer != null) {
            recyclerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the reload button press
     * @param v the clicked view
     */
    public void onReloadClicked(View v) {
        if (v.getId() == R.id.wp_todo_reload_button) {
            // Disabled so repeated taps cannot start overlapping reloads. applyReloadButtonStyle
            // enables it again when another error is shown.
            reloadButton.setEnabled(false);
            parentHost.syncTaskData();

            parentHost.loadData();
            parentHost.refreshTaskData();
        }
    }

    /**
     * Determine if the today adapter has loaded its tasks
     *
     * @return false if there is no adapter
     */
    public boolean hasTodayTasks() {
        // Reports whether the adapter has loaded, not whether it holds any tasks.
        if (todayAdapter == null) {
            return false;
        }
        return todayAdapter.isLoaded();
    }

    /* End Of Button Filtering */

    /*
     * </editor-fold desc="Displaying Data and Related ViewHolder Support">
     */

    /*
     * <editor-fold desc="Common Utilities">
     */

    public static void reportVisibleTasks(ToDoTaskFragment fragment) {
        fragment.reportCurrentTasks();
    }

    public static View getRecyclerContainer(ToDoTaskFragment fragment) {
        return fragment.recyclerContainer;
    }

    private void reportCurrentTasks() {
        reportTasks(recyclerView);
    }

    private void reportTasks(RecyclerView recyclerView) {
        List<TodoItem> items = TodoHelper.getVisibleEntries(recyclerView);
        // An empty result is not sent, so the parent keeps the last non-empty list it received.
        if (items.size() > 0) {
            parentHost.setTaskList(items);
        }
    }

    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey(PATIENT_ARGUMENT_KEY)) {
            return getArguments().getParcelable(PATIENT_ARGUMENT_KEY);
        }
        return null;
    }

    /**
     * Updates the visibility if new data has been bound
     */
    private void refreshIfNeeded() {
        if (needsRefresh) {
            updateVisibility();
        }
    }

    /**
     * Binds the data into the adapters, updates the presented task fragments and refreshes the visibility
     *
     * @param entry the task data to display
     */
    public void bindTaskData(ListEntry entry) {
        // Data that arrives before the view exists is dropped; onViewCreated requests it again
        // through parentHost.getTaskData.
        if (entry == null || !viewCreated) {
            return;
        }

        needsRefresh = true;
        todayAdapter.setTaskList(entry);
        futureAdapter.setTaskList(entry);
        overdueAdapter.setTaskList(entry);

        // An added overdue fragment is only told to show content when the entry has overdue tasks.
        if (overdueFragment != null && overdueFragment.isAdded()  ) {
            if (entry.getOverdueCount() == 0) {
                getParentFragment().getFragmentManager().popBackStack();
            } else {
                overdueFragment.showContent();
            }
        }

        if (futureFragment != null && futureFragment.isAdded()) {
            if (entry.getFutureCount() == 0) {
                getParentFragment().getFragmentManager().popBackStack();
            } else {
                futureFragment.showContent();
            }
        }


        // The menu is only ever enabled here, never disabled, so it stays enabled after a later
        // future-only entry.
        if (!entry.isFutureOnly()) {
            todayAdapter.showAll();
            parentHost.setMenuEnabled(true);
        } else {
            todayAdapter.showFutureOnly();
        }

        updateVisibility();
    }

    /**
     * Member Methods
     */

    /**
     * Shows the future tasks when the given visibility is true
     * @param visibility
     */
    public void onFutureVisibilityChanged(Boolean visibility) {
        // A false value is ignored; hiding the future list is not handled here.
        if (visibility) {
            onFooterShown();
        }
    }

    /**
     * Tells the today adapter to scroll to the task with the given IDs
     * @param eventID the event ID of the task
     * @param eventOrderedID the event ordered ID of the task
     */
    public void updateTaskItem(String eventID, String eventOrderedID) {
        todayAdapter.scrollToTask(eventID, eventOrderedID);
    }

    @Override
    public void onHeaderShown() {
        // The parent's content stays inaccessible while the overdue list is open. A new fragment
        // is created on every call, but it shares overdueAdapter, so bound data carries over.
        parentHost.setContentAccessible(false);
        overdueFragment = OverdueTasksFragment.newInstance(getPatientContext());
        overdueFragment.setAdapter(overdueAdapter);

        getParentFragment().getFragmentManager().beginTransaction()
                .add(R.id.wp_component_frame, overdueFragment, "ToDo.tasks.ToDoFutureTaskFragment")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onFooterShown() {
        // Same as onHeaderShown, but for the future list with the shared futureAdapter.
        parentHost.setContentAccessible(false);
        futureFragment = FutureTasksFragment.newInstance(getPatientContext());
        futureFragment.setAdapter(futureAdapter);

        getParentFragment().getFragmentManager().beginTransaction()
                .add(R.id.wp_component_frame, futureFragment, "ToDo.tasks.ToDoFutureTaskFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows the loading view, hides the task list and resets the overdue and future tasks fragments
     */
    public void resetState() {
        needsRefresh = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (recyclerContainer != null) {
            recyclerContainer.setVisibility(View.GONE);
        }

        if (overdueFragment != null) {
            overdueFragment.resetState();
        }
        if (futureFragment != null) {
            futureFragment.resetState();
        }

        refreshIfNeeded();
    }

    /**
     * @return the task count of the overdue adapter
     */
    @Override
    public int getOffsetA() {
        return overdueAdapter.getTaskCount();
    }

    /**
     * @return the overdue count of the future adapter
     */
    @Override
    public int getOffsetB() {
        return futureAdapter.getOverdueCount();
    }

    /**
     * Get the completed task count of the today adapter
     * @return the count, or 0 if there is no adapter
     */
    public int getTodayCount() {
        if (todayAdapter != null) {
            return todayAdapter.getCompletedCount();
        } else {
            return 0;
        }
    }

    /**
     * Set the action buttons to be accessible or not
     * @param accessible
     */
    @Override
    public void setActionsEnabled(boolean accessible) {
        this.parentHost.setContentAccessible(accessible);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared first so bindTaskData and setAnimationsVisible ignore calls made after this
        // point.
        viewCreated = false;
        if (headerBaseAnimation != null) {
            headerBaseAnimation.release();
        }
        if (headerFeatureAnimation != null) {
            headerFeatureAnimation.release();
        }
        if (footerFeatureAnimation != null) {
            footerFeatureAnimation.release();
        }

        System.runFinalization();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();

        // set the activity title manually when entering the component
        this.setHasOptionsMenu(true);
        // The title is set on every resume because the activity title may have been changed by
        // another screen in the meantime.
        this.getActivity().setTitle(TodoHelper.getTodoTitle(getContext()));
    }
}
