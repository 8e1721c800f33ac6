package epic.mychart.android.library.trackmyhealth;

import android.content.Context;

import epic.mychart.android.library.utilities.DateUtil;

import java.util.Date;

/**
 * A header placed in a row's reading list before the readings of each month.
 */
public class FlowsheetReadingSectionHeader extends FlowsheetReading {

    public FlowsheetReadingSectionHeader(Date date) {
        setDate(date);
    }

    /**
     * The month and year of the section, for example "January 2017".
     */
    public String getHeaderText(Context context) {
        return DateUtil.formatDateOfType(context, getDate(), DateUtil.DateFormatType.MONTH_YEAR);
    }
}
