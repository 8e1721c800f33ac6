/*
 * Shows a month, day and year as three text views laid out in the locale's date order.
 * getDateOrder picks one of three layouts, and initViews inflates it and looks up the same three
 * view ids in each, then tints them with the organization's branded color. setViewModel fills the
 * three fields, and the two getters read the day and month text back.
 */
package epic.mychart.android.library.shared.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import uimodels.DateViewModel;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateView extends LinearLayout
{
    public TextView monthView;
    public TextView dayView;
    public TextView yearView;

    private int getDateOrder() {
        // Arabic locales always use day-month-year, whatever their date pattern says.
        if (LocaleUtil.isArabicLocale())
        { //Arabic
            return R.layout.wp_general_card_date_dmy;
        }
        else
        { //default
            int dateOrderId = R.layout.wp_general_card_date_mdy;
            // The order comes from the medium date pattern, and month-day-year is kept when the
            // format is not a SimpleDateFormat or its pattern is blank.
            DateFormat localeDateFormat = DateUtil.getDateFormat(DateUtil.DateFormatStringType.MEDIUM_DATE);

            if (localeDateFormat instanceof SimpleDateFormat)
            {
                String dateFormat = ((SimpleDateFormat)localeDateFormat).toPattern(); //gets the date format for the locale
                if (!StringUtils.isNullOrWhiteSpace(dateFormat))
                {
                    // Only the first letter counts, lowercased: "d MMM y" gives "d" and the
                    // day-month-year layout, "y MMM d" gives year-month-day, and "MMM d, y" gives
                    // "m", which matches no case and keeps month-day-year.
                    String firstLetter = dateFormat.substring(0, 1).toLowerCase();
                    switch (firstLetter) {
                        case "y":
                            dateOrderId = R.layout.wp_general_card_date_ymd;
                            break;
                        case "d":
                            dateOrderId = R.layout.wp_general_card_date_dmy;
                            break;
                    }
                }
            }

            return dateOrderId;
        }
    }

    public DateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
    }

    public DateView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public final void initViews()
    {
        // Inflating with this view as root attaches the chosen layout directly as a child.
        View view = inflate(getContext(), getDateOrder(), this);
        monthView = view.findViewById(R.id.wp_date_view_month);
        yearView = view.findViewById(R.id.wp_date_view_year);
        dayView = view.findViewById(R.id.wp_date_view_day);
        // The day view is forced visible in case the layout hides it.
        dayView.setVisibility(View.VISIBLE);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null)
        {
            int color = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR);
            monthView.setTextColor(color);
            dayView.setTextColor(color);
            yearView.setTextColor(color);
        }
    }

    public void setViewModel(DateViewModel dateViewModel) {
        // Only the month gets a content description, so screen readers can read a spoken form of
        // it instead of the displayed text.
        monthView.setText(dateViewModel.getMonth());
        monthView.setContentDescription(dateViewModel.getMonthContentDescription());
        dayView.setText(dateViewModel.getDay());
        yearView.setText(dateViewModel.getYear());
    }

    public String getDayText() {
        return dayView.getText().toString();
    }

    public String getMonthText() {
        return monthView.getText().toString();
    }
}
