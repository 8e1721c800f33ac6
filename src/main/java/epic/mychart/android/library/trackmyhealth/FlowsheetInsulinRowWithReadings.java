/*
 * Combines two reading rows into one insulin graph row. Every reading added is kept in this row's
 * own list and also routed to the first or second row by its flags. The row takes its decimal
 * places from the first row. It also maps the selected graph period to a time scale code that
 * callers read through getTimeScale. Clearing, copying and the readings check all cover the two
 * inner rows.
 */
package epic.mychart.android.library.trackmyhealth;

import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.graphics.GraphView;

public class FlowsheetInsulinRowWithReadings extends FlowsheetRowWithReadings
{

    public FlowsheetRowWithReadings firstRow;
    public FlowsheetRowWithReadings secondRow;
    /**
     * Starts with the same code that setDayWeekMonthYear gives DAY.
     */
    public String timeScale = "2";

    public FlowsheetInsulinRowWithReadings(FlowsheetRowWithReadings firstRow, FlowsheetRowWithReadings secondRow, String flowsheetID, String rowName)
    {
        this.firstRow = firstRow;
        this.secondRow = secondRow;

        setRowId("insulin");
        // The flowsheetID and rowName arguments go to name and units as given; copy passes
        // getDisplayName and getUnits back in the same positions.
        setName(flowsheetID);
        setUnits(rowName);

        // firstRow must be non-null here, since its decimal places are read during construction.
        setDecimalPlaces(this.firstRow.getDecimalPlaces());
    }

    @Override
    public FlowsheetInsulinRowWithReadings copy()
    {
        // Each inner row is copied through its own copy. The combined reading list comes from the
        // parent class's copy of this row, and the time scale is carried over.
        FlowsheetInsulinRowWithReadings newRow = new FlowsheetInsulinRowWithReadings(firstRow.copy(), secondRow.copy(), getDisplayName(), getUnits());
        newRow.setReadings(super.copy().getReadings());
        newRow.timeScale = timeScale;
        return newRow;
    }

    public void setDayWeekMonthYear(DayWeekMonthYear graphDwmy)
    {
        // WEEK and MONTH share "3". Any value not listed, null included, falls back to "2", the
        // same as DAY.
        if (graphDwmy == DayWeekMonthYear.DAY)
        {
            timeScale = "2";
        } else if (graphDwmy == DayWeekMonthYear.WEEK)
        {
            timeScale = "3";
        } else if (graphDwmy == DayWeekMonthYear.MONTH)
        {
            timeScale = "3";
        } else if (graphDwmy == DayWeekMonthYear.YEAR)
        {
            timeScale = "5";
        } else
        {
            timeScale = "2";
        }
    }

    @Override
    public void clearReadings()
    {
        // Clears all three lists together so the combined list and the inner rows stay consistent.
        super.clearReadings();
        firstRow.clearReadings();
        secondRow.clearReadings();
    }

    @Override
    public void addReading(FlowsheetReading reading)
    {
        super.addReading(reading);
        // The first-row flag is checked first, so a reading flagged for both rows goes only to the
        // first row. A reading flagged for neither stays only in the combined list.
        if (reading.isForFirstRow())
        {
            firstRow.addReading(reading);
        } else if (reading.isForSecondRow())
        {
            secondRow.addReading(reading);
        }
    }

    @Override
    public boolean hasReadings()
    {
        // Looks only at the inner rows, so readings held only in the combined list do not count.
        return firstRow.hasReadings() || secondRow.hasReadings();
    }

    @Override
    public boolean supportsPeriodSelection()
    {
        return true;
    }

    @Override
    public GraphView.GraphType getGraphType()
    {
        return GraphView.GraphType.INSULIN;
    }

    public String getTimeScale()
    {
        return timeScale;
    }

    public FlowsheetRowWithReadings getSecondRow()
    {
        return secondRow;
    }

    public FlowsheetRowWithReadings getFirstRow()
    {
        return firstRow;
    }
}
