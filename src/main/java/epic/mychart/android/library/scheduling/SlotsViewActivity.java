/*
 * Shows the slots open on one selected day within a date range, using a horizontal day strip above
 * a slot list. onCreate reads the range, reason, provider ids and origin from the intent.
 * setupScreen builds the strip from dayCount days starting at startDate and shares the dates list
 * with DateAdapter. selectDate resets the load counters and calls loadSlotsForDate; that method
 * asks dateLoader to fetch unknown days and gets the answer through LoadCallback into showData,
 * which fills the slot list from the first day loaded and then prefetches later days. The month
 * buttons and scrolling move the strip a month at a time and update the header, and tapping a slot
 * opens SlotReviewActivity.
 */
package epic.mychart.android.library.scheduling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.RecyclerTouchListener;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import app.scheduling.SlotListAdapter;

import app.callbacks.ViewListener;
import app.callbacks.ResultCallback;

/**
 * SlotsView lists available slots for a given range of dates.
 */
public class SlotsViewActivity extends TitledMyChartActivity {



    public RecyclerView dateRecyclerView;
    public View slotListView;
    public LinearLayoutManager layoutManager;
    public DateAdapter dateAdapter;
    public SlotListAdapter slotAdapter;
    public View emptyView;
    public View loadingView;
    public ImageView previousMonthButton;
    public ImageView nextMonthButton;

    /**
     * Holds the SlotDate currently being requested or shown; showData reads it back from here
     * rather than taking the callback's result.
     */
    public SlotRequest dateLoader;

    public Date startDate;
    public HashMap<String, ArrayList<String>> providerIds;

    public ScheduleStartActivity.Origin origin;

    public long reasonIndex;
    /**
     * Number of day cells setupDateList builds, counted from startDate.
     */
    public long dayCount;

    /**
     * Set when the intent's range counts as more than 180 days; only then can the end-of-strip
     * snackbar appear.
     */
    public boolean isLongRange;
    /**
     * True from onCreate until a usable day is shown. While it is true, showData moves the
     * selection forward past Unavailable days and selectDate keeps the selected slot.
     */
    public boolean isInitialLoad = false;

    /**
     * Days loaded since the last selectDate, and how many of them had slots; showData stops
     * prefetching at 21 loaded or 7 non-empty.
     */
    public int loadedCount = 0;
    public int nonEmptyCount = 0;
    /**
     * Strip position restored by restoreState; -1 means there is nothing to apply.
     */
    public int pendingScrollPosition = -1;
    /**
     * The snackbar check requires this flag to be true; month buttons and taps set it false while
     * they run.
     */
    public boolean isChangingMonth = true;
    public int selectedDatePosition = 0;

    /**
     * The same list instance that DateAdapter reads, and the object getRetainedState returns.
     */
    public final ArrayList<SlotDate> dates = new ArrayList();
    public final ArrayList<Slot> slots = new ArrayList();

    public static final String POSITION_KEY = null;

    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public boolean restoreCustomState(Object object) {
        // object is the list returned by getRetainedState. A null or empty one leaves dates as it
        // was, and the method reports false whenever dates ends up empty.
        if (object != null) {
            Collection<SlotDate> dates = (Collection<SlotDate>) object;
            if (!dates.isEmpty()) {
                this.dates.clear();
                this.dates.addAll(dates);
                // Points the loader at the restored selected day, which needs selectedDatePosition
                // to be in range of the restored list.
                dateLoader.setSlotDate(this.dates.get(this.selectedDatePosition));
            }
        }
        return !this.dates.isEmpty();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_sch_slots_view;
    }

    @Override
    public void setupScreen() {

        setTitle(R.string.wp_slotsview_title);

        loadingView = findViewById(R.id.SlotsView_Loading);
        loadingView.setVisibility(View.VISIBLE);
        slotListView = findViewById(R.id.SlotsView_SlotList);
        emptyView = findViewById(R.id.SlotsView_Empty);
        previousMonthButton = findViewById(R.id.SlotsView_PreviousMonth);
        UiUtil.colorifyDrawable(this, previousMonthButton.getDrawable());
        nextMonthButton = findViewById(R.id.SlotsView_NextMonth);
        UiUtil.colorifyDrawable(this, nextMonthButton.getDrawable());

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            View container = findViewById(R.id.SlotsView_Container);
            container.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        setupDateList();
        setupSlotList();

    }

    public final void setupDateList() {

        // Retained dates are reused; otherwise one SlotDate is made per day from startDate.
        if (this.dates.isEmpty()) {
            for (int i = 0; i < dayCount; i++) {
                SlotDate date = new SlotDate(DateUtil.addDays(this.startDate, i));
                this.dates.add(date);
            }
        }

        final Snackbar snackbar = Snackbar.make(slotListView, R.string.wp_more_scheduling_dates, Snackbar.LENGTH_SHORT);

        dateRecyclerView = findViewById(R.id.SlotsView_dateRecycle);
        dateRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dateRecyclerView.setLayoutManager(layoutManager);
        this.dateAdapter = new DateAdapter(this, dates);
        dateRecyclerView.setAdapter(this.dateAdapter);

        dateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The snackbar shows only for long ranges, once scrolling stops with the strip
                // unable to move further right, meaning the last built day is in view.
                if (isLongRange && isChangingMonth &&
                        newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !dateRecyclerView.canScrollHorizontally(1 )){
                    snackbar.show();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Updates the month header text when the date list is scrolled
                refreshMonthHeader(SlotsViewActivity.this, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());

            }
        });

        dateRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this,
                dateRecyclerView, new ViewListener() {
            @Override
            public void onViewAttached(View view, int position) {
                // A tap ends the initial load, so Unavailable days are no longer skipped and a
                // changed selection clears the selected slot.
                isInitialLoad = false;

                isChangingMonth = false;
                selectDate(position, false);
                isChangingMonth = true;
            }
            @Override
            public void onViewUpdated(View view, int position) {

            }

            @Override
            public void onViewDetached(View view, int position) {

            }
        }));

        // Applies the position restored by restoreState once, after the layout manager is
        // attached.
        if (this.pendingScrollPosition >= 0 )
        {
            // Cleared before scrolling so a later setupDateList call does not apply it a second
            // time.
            int position = this.pendingScrollPosition;
            this.pendingScrollPosition = -1;
            this.layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Updates the month header and the month navigation buttons for the visible dates.
     * @param firstVisiblePosition Position of the first visible date
     * @param lastVisiblePosition Position of the last visible date
     */
    public final void updateMonthHeader(int firstVisiblePosition, int lastVisiblePosition) {
        Calendar calendar = Calendar.getInstance();

        // The first and last days of the whole list, not the visible ones, decide the buttons;
        // dates must be non-empty here.
        calendar.setTime(this.dates.get(0).getDate());
        int firstVisibleMonth = calendar.get(Calendar.MONTH);
        int firstVisibleYear = calendar.get(Calendar.YEAR);

        calendar.setTime(this.dates.get(this.dates.size()-1).getDate());
        int lastVisibleMonth = calendar.get(Calendar.MONTH);

        calendar.setTime(this.dates.get(firstVisiblePosition).getDate());
        int visibleMonth = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        TextView monthView = findViewById(R.id.SlotsView_MonthText);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null){
            monthView.setTextColor(theme.getBrandedColor(this,IPETheme.BrandedColor.TINT_COLOR));
        }

        // Previous is hidden when the first visible day falls in the month and year of the list's
        // first day.
        if(visibleMonth == firstVisibleMonth && year == firstVisibleYear) {
            previousMonthButton.setVisibility(View.INVISIBLE);
            previousMonthButton.setEnabled(false);
        } else {
            previousMonthButton.setVisibility(View.VISIBLE);
            previousMonthButton.setEnabled(true);
        }

        // Next is hidden when the first visible day is in the last day's month (compared by month
        // only) or when the final day is visible.
        if(visibleMonth == lastVisibleMonth || lastVisiblePosition == this.dates.size() -1){
            nextMonthButton.setVisibility(View.INVISIBLE);
            nextMonthButton.setEnabled(false);
        } else {
            nextMonthButton.setVisibility(View.VISIBLE);
            nextMonthButton.setEnabled(true);
        }

        String month = DateUtil.formatWithPattern(calendar.getTime(), "MMMM");

        // findLastVisibleItemPosition returns -1 when nothing is laid out, and then only the
        // single month name is shown.
        if (lastVisiblePosition < 0) {
            monthView.setText(month);
            return;
        }

        calendar.setTime(this.dates.get(lastVisiblePosition).getDate());
        // Example: a first visible day in March and a last visible day in April give
        // "March/April", and the previous button is shown again unless position 0 is the first
        // visible.
        if (visibleMonth != calendar.get(Calendar.MONTH)) {
            // Changed month... update the text
            month += "/" + DateUtil.formatWithPattern(calendar.getTime(), "MMMM");

            if (firstVisiblePosition > 0) {
                previousMonthButton.setVisibility(View.VISIBLE);
                previousMonthButton.setEnabled(true);
            }

        }
        monthView.setText(month);
    }

    public final void setupSlotList() {
        slotAdapter = new SlotListAdapter(this, slots);
        ListView listView = (ListView) slotListView;
        listView.setAdapter(slotAdapter);
        // The list stays hidden until showData or an out-of-range selection makes it visible; once
        // visible with no slots, the ListView shows emptyView in its place.
        listView.setVisibility(View.GONE);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                slotAdapter.setSelectedPosition(position);
                Slot slot = slotAdapter.getItem(position);
                Intent intent = SlotReviewActivity.newIntent(SlotsViewActivity.this, slot, reasonIndex, providerIds, origin);
                // FLAG_ACTIVITY_FORWARD_RESULT passes any result the review screen sets back to
                // the activity that started this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
            }
        });
        slotListView.setNestedScrollingEnabled(true);
        slotListView.startNestedScroll(View.SCROLL_AXIS_NONE);
    }

    /**
     * The extra keys here must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, HashMap<String, ArrayList<String>> providerIds,
                                      Date startDate, Date endDate, long reasonIndex, Provider provider, ScheduleStartActivity.Origin origin) {

        Intent intent = new Intent(context, SlotsViewActivity.class);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_provider_ids", providerIds);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_start_date", startDate);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_end_date", endDate);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_reason_index", reasonIndex);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_provider", provider);
        intent.putExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.EXTRA_ORIGIN", origin);
        return intent;
    }

    @Override
    public void onCreate(Bundle icicle) {
        Intent intent = getIntent();
        this.providerIds = (HashMap<String, ArrayList<String>>) intent.getSerializableExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_provider_ids");
        this.startDate = (Date) intent.getSerializableExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_start_date");
        Date endDate = (Date) intent.getSerializableExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_end_date");
        this.reasonIndex = intent.getLongExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_reason_index", -1);
        Provider provider = (Provider) intent.getParcelableExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.intent_extra_provider");
        this.origin = (ScheduleStartActivity.Origin) intent.getSerializableExtra("epic.mychart.android.library.scheduling.SlotsViewActivity.EXTRA_ORIGIN");

        // Fields are set before super.onCreate so they are ready for any override the base class
        // calls from there.
        dateLoader = new SlotRequest(reasonIndex, null, false, providerIds);
        // dayCount passes 180 as the last argument and the check below passes Integer.MAX_VALUE; a
        // count over 180 sets isLongRange.
        this.dayCount = DateUtil.countDaysBetween(startDate, endDate, 180);
        if (DateUtil.countDaysBetween(startDate, endDate, Integer.MAX_VALUE) > 180) {
            this.isLongRange = true;
        }
        this.isInitialLoad = true;
        super.onCreate(icicle);


    }

    @Override
    public void onResume() {
        super.onResume();

        // A first position of -1 is clamped to 0; the last position may stay -1, which
        // updateMonthHeader handles.
        int firstCompletelyVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition()<0? 0 : this.layoutManager.findFirstVisibleItemPosition();

        updateMonthHeader(firstCompletelyVisibleItemPosition, layoutManager.findLastVisibleItemPosition());

    }

    @Override
    public void showData() {
        SlotDate date = this.dateLoader.getSlotDate();
        // Only the first day loaded after a selection fills the slot list; later calls are
        // prefetches that only refresh their day in the strip.
        if (this.loadedCount == 0) {
            this.slots.clear();
            this.slots.addAll(date.getSlots());
            this.slotAdapter.notifyDataSetChanged();
        }

        this.loadedCount++;
        if (!date.getSlots().isEmpty()) {
            // During the initial load, the strip scrolls to the selected day when the first day
            // with slots arrives.
            if (this.isInitialLoad && this.nonEmptyCount == 0) {


                dateRecyclerView.smoothScrollToPosition(this.selectedDatePosition);
            }
            this.nonEmptyCount++;
        }

        // During the initial load an Unavailable day moves the selection to the next day, which
        // resets the counters. For example, if days 0 and 1 are Unavailable, the selection ends on
        // day 2 or on the first later day that is not.
        if (date.getStatus() == SlotDate.SlotStatus.Unavailable && this.isInitialLoad) {
            this.selectDate(this.selectedDatePosition + 1, false);
        }
        else {
            this.isInitialLoad = false;
            this.slotListView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
            // Prefetch continues at selectedDatePosition + loadedCount: selecting day 5 shows it,
            // then loads 6, 7 and so on until 7 days have slots, 21 have loaded, or the list ends.
            if (this.nonEmptyCount < 7 && this.loadedCount < 21) {
                this.loadSlotsForDate(this.selectedDatePosition + this.loadedCount, null);
            }
        }
        this.dateAdapter.notifyDataSetChanged();

    }

    /**
     * The argument is ignored; showData reads the date from dateLoader.
     */
    public void onDateLoaded(SlotDate date) {
        showData();
    }

    // Scrolls the date list back to the previous month
    public void previousMonth(View v){

        isChangingMonth = false;

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(dates.get(0).getDate());
        int firstVisibleMonth = calendar.get(Calendar.MONTH);
        int firstVisibleYear = calendar.get(Calendar.YEAR);

        // previousMonth uses partly visible positions, while nextMonth uses completely visible
        // ones.
        int firstCompletelyVisibleItemPosition = (layoutManager.findFirstVisibleItemPosition()>= 0)?
                layoutManager.findFirstVisibleItemPosition()
                :0;

        calendar.setTime(dates.get(firstCompletelyVisibleItemPosition).getDate());
        int visibleMonth = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        int lastCompletelyVisibleItemPosition = (layoutManager.findLastVisibleItemPosition() >= 0)?
                layoutManager.findLastVisibleItemPosition()
                :0;

        calendar.setTime(dates.get(lastCompletelyVisibleItemPosition).getDate());
        int lastVisibleMonth = calendar.get(Calendar.MONTH);

        // Nothing happens while the first visible day is in the list's first month. With 0-based
        // months, visible days all in May (4) scroll to April (3), and visible days running from
        // April into May scroll to the start of April.
        if(visibleMonth != firstVisibleMonth || year != firstVisibleYear) {
            //If the first and last visible dates are in the same month, scroll one month back.
            //Otherwise scroll to the start of the month of the first visible date.

                if (visibleMonth == lastVisibleMonth) {
                    scrollToMonth(visibleMonth-1);

                } else {
                    scrollToMonth(visibleMonth);
                }

        }
        isChangingMonth = true;
    }

    // Scrolls the date list forward to the next month
    public void nextMonth(View v){
        isChangingMonth = false;

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(dates.get(dates.size()-1).getDate());
        int lastVisibleMonth = calendar.get(Calendar.MONTH);

        // Falls back to the first position in dates when no item is completely visible.
        int firstCompletelyVisibleItemPosition = (layoutManager.findFirstCompletelyVisibleItemPosition()>= 0)?
                layoutManager.findFirstCompletelyVisibleItemPosition()
                :0;

        calendar.setTime(dates.get(firstCompletelyVisibleItemPosition).getDate());
        int visibleMonth = calendar.get(Calendar.MONTH);

        // Moves only when the first completely visible day is not in the last day's month and the
        // final day is not completely visible; for example March (2) scrolls to April (3).
        if(visibleMonth != lastVisibleMonth && layoutManager.findLastCompletelyVisibleItemPosition() != dates.size()-1) {
            scrollToMonth(visibleMonth+1);

        }
        isChangingMonth = true;
    }

    /**  Takes in a month to scroll to, scrolls until that month is the leftmost date
     *   visible and selects its first date.
     * @param month  The month to scroll to
     */

    public final void scrollToMonth(Integer month){

        // getMonthPosition treats months before the list's first month as belonging to the next
        // year.
        int nextVisibleMonthDatePosition = this.dateAdapter.getMonthPosition(month);
        int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();

        // Snaps the first completely visible day to the left edge so the pixel distance below
        // comes out exact.
        layoutManager.scrollToPositionWithOffset(firstVisiblePosition,0);
        if(firstVisiblePosition <= nextVisibleMonthDatePosition) {
            // The distance assumes equal-width cells: first completely visible 3, target 31 and a
            // 100 px cell give 2800 px.
            int boxSize = dateRecyclerView.getChildAt(0).getWidth();
            int distancePixels = (nextVisibleMonthDatePosition - firstVisiblePosition)*boxSize;
            dateRecyclerView.smoothScrollBy( distancePixels, 0);
            // Selecting the target also loads its slots, without waiting for the scroll to finish.
            selectDate(nextVisibleMonthDatePosition,false);

        } else {
            dateRecyclerView.smoothScrollToPosition(nextVisibleMonthDatePosition);
            selectDate(nextVisibleMonthDatePosition,false);
        }

    }

    @Override
    public void saveState(Bundle state) {
        // Save the currently selected date.
        state.putInt("bundle.selected_date", this.selectedDatePosition);
        // The first visible position is also saved so restoreState can put it in
        // pendingScrollPosition.
        state.putInt(POSITION_KEY, layoutManager.findFirstVisibleItemPosition());
    }

    @Override
    public void restoreState(Bundle state) {
        // Restore the currently selected date.
        this.selectedDatePosition = state.getInt("bundle.selected_date");
        // setupDateList applies this once the layout manager exists.
        this.pendingScrollPosition = state.getInt(POSITION_KEY);
    }

    public final void loadSlotsForDate(int datePosition, SlotDate date) {
        // Past either end of the list the prefetch chain stops and the slot list is shown. With 10
        // days and day 8 selected, loads run for 8 and 9, and position 10 returns here.
        if (datePosition >= this.dateAdapter.getItemCount() || datePosition < 0) {
            this.slotListView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
            return;
        }

        if (date == null) {
            date = this.dateAdapter.getDate(datePosition);
        }

        // Set even when no request is made, because showData reads the date back from
        // dateLoader.
        this.dateLoader.setSlotDate(date);
        // Unknown days are marked Loading and requested. Days that are already loaded go straight
        // to showData, which may continue the chain synchronously, and a day already Loading
        // triggers nothing.
        if (date.getStatus() == SlotDate.SlotStatus.Unknown) {
            date.setStatus(SlotDate.SlotStatus.Loading);
            this.dateLoader.loadSlots(this, new LoadCallback());
        }
        else if (date.getStatus() != SlotDate.SlotStatus.Loading) {
            this.showData();
        }

    }

    /**
     * Selects the given date.
     *
     * @param newPosition The dates position
     * @param force       If true, forces the date to be selected even if the position hasn't changed.
     */
    public final void selectDate(int newPosition, boolean force) {
        if (newPosition >= this.dateAdapter.getItemCount() || newPosition < 0) {
            this.slotListView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
            return;
        }

        SlotDate date = this.dateAdapter.getDate(newPosition);
        // With force false and the same position nothing reloads; fetchData passes true to reload
        // the current day.
        boolean changedDate = this.selectedDatePosition != newPosition;
        if (!changedDate && !force) {
            // If the date didn't actually change, then don't bother reloading it.
            return;
        }
        else if (!force && !this.isInitialLoad) {
            // If the date changed, clear the selected slot.
            this.slotAdapter.setSelectedPosition(-1);
        }

        // Resetting the counters makes showData treat the next loaded day as the one to display.
        this.loadedCount = 0;
        this.nonEmptyCount = 0;

        this.selectedDatePosition = newPosition;
        // Cancels any request for the previous day before the loader is pointed at the new one.
        this.dateLoader.cancel();

        // Set the selected position in the dateAdapter since it draws the selected date differently.
        this.dateAdapter.setSelectedPosition(newPosition);

        // The empty-list text names the selected day, so it is right if that day has no slots.
        if (dates.get(newPosition) != null) {
            TextView emptyText = (TextView) this.emptyView;
            emptyText.setText(this.getString(R.string.wp_slotsview_empty_with_date, DateUtil.formatDateOfType(this, dates.get(newPosition).getDate(), DateUtil.DateFormatType.DATE)));
        }

        // showData or the out-of-range branch shows the list again.
        this.slotListView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);

        // Load slots for the selected date.
        this.loadSlotsForDate(newPosition, date);

        // Redraws the strip with the new selection and with the Loading status that
        // loadSlotsForDate may have set.
        this.dateAdapter.notifyDataSetChanged();

    }
    @Override
    public void fetchData() {
        // Forced so the current day reloads even though its position has not changed.
        selectDate(selectedDatePosition, true);
    }
    @Override
    public Object getRetainedState() {
        // restoreCustomState receives this same list back.
        return this.dates;
    }

    /**
     * These static accessors let code holding an activity reference reach its fields and methods;
     * the setters return the value they assign.
     */
    public static RecyclerView getDateRecyclerView(SlotsViewActivity slotsViewActivity)
    {
        return slotsViewActivity.dateRecyclerView;
    }

    public static ScheduleStartActivity.Origin getOrigin(SlotsViewActivity slotsViewActivity) {return slotsViewActivity.origin;}

    public static boolean isChangingMonthOf(SlotsViewActivity slotsViewActivity) { return slotsViewActivity.isChangingMonth; }

    public static boolean isLongRangeOf(SlotsViewActivity slotsViewActivity) { return slotsViewActivity.isLongRange; }

    public static HashMap getProviderIds(SlotsViewActivity slotsViewActivity) {return slotsViewActivity.providerIds;}
    public static long getReasonIndex(SlotsViewActivity slotsViewActivity)
    {
        return slotsViewActivity.reasonIndex;
    }
    public static void refreshMonthHeader(SlotsViewActivity slotsViewActivity, int firstVisiblePosition, int lastVisiblePosition)
    {
        slotsViewActivity.updateMonthHeader(firstVisiblePosition, lastVisiblePosition);
    }
    public static LinearLayoutManager getLayoutManagerOf(SlotsViewActivity slotsViewActivity) {return slotsViewActivity.layoutManager;}
    public static boolean setInitialLoad (SlotsViewActivity slotsViewActivity, boolean value) {return slotsViewActivity.isInitialLoad = value;}
    public static SlotListAdapter getSlotAdapter(SlotsViewActivity slotsViewActivity) {return slotsViewActivity.slotAdapter;}
    public static boolean setChangingMonth (SlotsViewActivity slotsViewActivity, boolean value) {return slotsViewActivity.isChangingMonth = value;}
    public static void selectDateFor (SlotsViewActivity slotsViewActivity, int position, boolean force)
    {
        slotsViewActivity.selectDate(position, force);
    }

    /**
     * Class for callback after slots load
     */
    public class LoadCallback implements ResultCallback {
        /**
         * The result is cast to SlotDate, but onDateLoaded does not use it.
         */
        @Override
        public void onResult(Object result) {
            // Passes the loaded date on
            onDateLoaded((SlotDate) result);
        }
    }


}
