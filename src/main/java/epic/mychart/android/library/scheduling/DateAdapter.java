/*
 * Supplies the horizontal strip of day cells for the scheduling screen. Each SlotDate in the dates
 * list becomes a cell showing its day of month and weekday, a circle whose drawable depends on
 * status, weekend and selection, and a progress view while the day is loading. The list is the
 * caller's own instance, so the activity changes it and then calls notifyDataSetChanged to redraw.
 * setSelectedPosition marks which cell gets the selected circle and the branded tint.
 * getMonthPosition maps a 0-based month to the index of that month's first day, and it caches
 * firstMonth on its first call.
 */
package epic.mychart.android.library.scheduling;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * -1 means no cell is drawn as selected; onBindViewHolder compares it with each bound
     * position.
     */
    public int selectedPosition = -1;
    /**
     * Month (0-based) of the first date, -1 until initFirstMonth sets it on the first
     * getMonthPosition call with a non-empty list; it is not recomputed afterwards.
     */
    public int firstMonth = -1;
    public List<SlotDate> dates;
    public Context context;

    /**
     * Holds the views of one inflated cell, looked up once when the view is created so binding
     * does no lookups.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder {

        public View progressView;
        public View indicatorView;
        public TextView dateView;
        public TextView dayOfWeekView;
        public FrameLayout container;

        public DateViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.wp_slotdatehorizontal_container);
            progressView = view.findViewById(R.id.wp_slotdatehorizontal_progressView);
            dayOfWeekView = view.findViewById(R.id.wp_slotdatehorizonta_dayofweek);
            dateView = view.findViewById(R.id.wp_slotdate_horizontal_dateinmonth);
            indicatorView = view.findViewById(R.id.wp_slotdate_horizontal_indicator);
        }
    }

    public DateAdapter(Context context, List<SlotDate> dates) {
        this.context = context;
        this.dates = dates;
    }

    /**
     * Returns the position of the first day of the given month in dates. Months before the
     * month of the first date are taken to be in the following year.
     * @param month Calendar month (0-based) to scroll to
     * @return Position of the first day of the month in dates
     */
    public int getMonthPosition( int month) {
        // An empty list yields 0 before dates.get(0) can be reached.
        if ( dates.isEmpty() ){
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dates.get(0).getDate());

        // Later calls reuse the cached month even if the contents of dates have changed since.
        if (firstMonth < 0) {
            initFirstMonth(calendar);
        }

        return computeMonthPosition(month,calendar);
    }

    public final int computeMonthPosition( int month, Calendar calendar ) {
        if ( dates.isEmpty() )
            return 0;


        // Months from firstMonth onward are placed in the first date's year, earlier ones in the
        // next year: with the first date in November (10), month 11 gives December of that year
        // and month 1 gives February of the following year. calendar.set keeps the first date's
        // time of day, so the comparison below is made at the same time of day.
        if (firstMonth <= month) {
            calendar.set( calendar.get(Calendar.YEAR), month, 1);

        } else {
            calendar.set( calendar.get(Calendar.YEAR)+1, month, 1);

        }

        Calendar initialCalendar = Calendar.getInstance();
        initialCalendar.setTime(dates.get(0).getDate());

        int position = 0;

        // Asking for the first date's own month lands on day 1, which is before a first date later
        // in that month, so the result is 0.
        if( calendar.compareTo(initialCalendar)  < 0 ) {
            //If Desired month is before the month of the first date in the list of dates,
            //scroll all the way back to the beginning of the dates
            position = 0;
        } else {
            // The DateUtil day count less one is used as an index into dates, which relies on
            // dates holding one entry per consecutive day from the first date, as
            // SlotsViewActivity builds it.
            position = DateUtil.countDaysBetween(calendar.getTime(),
                    initialCalendar.getTime(), Integer.MAX_VALUE) -1;
        }
        return position;
    }



    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wp_sch_slot_date_horizontal, parent, false);
        return new DateViewHolder(v);
    }

    // Shows the progress view while the date is loading, the indicator otherwise
    public void bindStatus(DateViewHolder holder, SlotDate ptDate) {

        // Only Loading shows the spinner; every other status, Unknown included, shows the
        // indicator circle.
        switch (ptDate.getStatus()) {
            case Loading:
                holder.indicatorView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
            break;

            default:
                holder.indicatorView.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
        }
    }

    public final void initFirstMonth(Calendar calendar){
        // Also overwrites the caller's calendar with the first date; getMonthPosition has already
        // set the same time on it.
        calendar.setTime(dates.get(0).getDate());
        firstMonth = calendar.get(Calendar.MONTH);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {

        DateViewHolder dateViewHolder = (DateViewHolder) holder;
        Date date = dates.get(position).getDate();

        dateViewHolder.dateView.setText(DateUtil.formatWithPattern(date, "d"));
        dateViewHolder.dayOfWeekView.setText(DateUtil.formatWithPattern(date, "E"));

        bindStatus((DateViewHolder) holder, dates.get(position));

        // The accessibility label uses the relative-day format in the device time zone, and the
        // wp_no_time_label string wraps it for Unavailable dates.
        String contentDescriptionLabel = DateUtil.formatDateInZone(context, date, DateUtil.DateFormatType.DAY_WITH_RELATIVE_DATE, TimeZone.getDefault());

        if (dates.get(position).getStatus() == SlotDate.SlotStatus.Unavailable) {
            contentDescriptionLabel = context.getResources().getString(R.string.wp_no_time_label, contentDescriptionLabel);
        }
        dateViewHolder.container.setContentDescription(contentDescriptionLabel);

        // colorResId is for the day of week text, dateColorResId for the date text.  drawableResId is for the circle.
        int colorResId;
        int dateColorResId;
        int drawableResId;

        // Unavailable dates use empty circles. A selected one gets the selected-empty circle with
        // a tint-colored stroke, and its date text keeps the unselected color.
        if (dates.get(position).getStatus() == SlotDate.SlotStatus.Unavailable) {
            if (DateUtil.isWeekend(date)) {
                drawableResId = R.drawable.wp_slot_circle_empty_wknd;
                colorResId = R.color.wp_schedule_weekend_date;
            } else {
                drawableResId = R.drawable.wp_slot_circle_empty;
                colorResId = R.color.wp_schedule_unselected_date;
            }
            dateColorResId = colorResId;
            if( position == selectedPosition){
                drawableResId = R.drawable.wp_slot_circle_selected_empty;
                dateViewHolder.dateView.setBackgroundResource(drawableResId);

                IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
                if(theme != null){
                    int brandedColor = theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR);
                    // The cast requires the selected drawables to inflate as GradientDrawable
                    // shapes.
                    GradientDrawable drawable = (GradientDrawable) dateViewHolder.dateView.getBackground();
                    drawable.setStroke(2, brandedColor);
                }
            }
        } else {
            if (DateUtil.isWeekend(date)) {
                drawableResId = R.drawable.wp_slot_circle_available_wknd;
                colorResId = R.color.wp_schedule_weekend_date;
            } else {
                drawableResId = R.drawable.wp_slot_circle_available;
                colorResId = R.color.wp_schedule_unselected_date;
            }
            // Unknown days get no circle unless they are selected, since drawableResId 0 clears
            // the indicator background below.
            if (dates.get(position).getStatus() == SlotDate.SlotStatus.Unknown) {
                drawableResId = 0;
            }
            dateColorResId = colorResId;
            // A selected available day gets the filled selected circle in the organization's tint
            // color and the selected text color.
            if (position == selectedPosition) {
                drawableResId = R.drawable.wp_slot_circle_selected;
                dateColorResId = R.color.wp_schedule_selected_date;
                dateViewHolder.dateView.setBackgroundResource(drawableResId);

                IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
                if(theme != null){
                    int brandedColor = theme.getBrandedColor(context, IPETheme.BrandedColor.TINT_COLOR);
                    GradientDrawable drawable = (GradientDrawable) dateViewHolder.dateView.getBackground();
                    drawable.setColor(brandedColor);
                }
            }
        }


        dateViewHolder.dayOfWeekView.setTextColor(androidx.core.content.ContextCompat.getColor(context, colorResId));
        dateViewHolder.dateView.setTextColor(androidx.core.content.ContextCompat.getColor(context, dateColorResId));
        // Only the selected cell has a background behind its date text; a recycled view that was
        // drawn as selected loses it here.
        dateViewHolder.dateView.setBackgroundResource(selectedPosition == position ? drawableResId : 0);
        // The indicator follows drawableResId in every branch, so the selected cell's indicator
        // also shows the selected circle.
        dateViewHolder.indicatorView.setBackgroundResource(drawableResId);


    }

    /**
     * Only stores the value; the caller must call notifyDataSetChanged for the change to be drawn,
     * as selectDate does.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    public SlotDate getDate(int position) {
        return dates.get(position);
    }



}
