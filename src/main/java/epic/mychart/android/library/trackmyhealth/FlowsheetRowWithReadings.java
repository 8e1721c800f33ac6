/*
 * Pairs a FlowsheetRow with a mutable list of its readings and passes most row properties straight
 * through to that row, so callers can treat the pair as the row. The copy constructors and copy()
 * make a new FlowsheetRow with its copy constructor and a new list. Adding or removing readings on
 * a copy therefore leaves the original list unchanged, although the reading objects themselves are
 * shared. Parceling writes the row and then the readings list, and the Parcel constructor reads
 * them back in that order. readXml does nothing, so instances come from code or parcels.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.graphics.GraphView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class to hold a {@link FlowsheetRow} and a {@link List} of {@link FlowsheetReading}s
 * that are associated with that row.
 */
public class FlowsheetRowWithReadings implements IParcelable {

    public final FlowsheetRow row;
    /**
     * The list reference never changes; setReadings and clearReadings change its contents, so a
     * list obtained from getReadings stays live.
     */
    public final List<FlowsheetReading> readings;

    /**
     * Basic constructor
     */
    public FlowsheetRowWithReadings() {
        row = new FlowsheetRow();
        readings = new ArrayList<>();
    }

    public FlowsheetRowWithReadings(@NonNull FlowsheetRow row) {
        // The given row is copied, so later setters on this object never change the caller's row.
        this.row = new FlowsheetRow(row);
        this.readings = new ArrayList<>();
    }

    public FlowsheetRowWithReadings(@NonNull FlowsheetRowWithReadings other) {
        row = new FlowsheetRow(other.getRow());
        // Shallow copy: a new list holding the same FlowsheetReading objects.
        readings = new ArrayList<>(other.getReadings());
    }

    /**
     * Gets the row
     */
    public FlowsheetRow getRow() {
        return row;
    }

    /**
     * Gets the readings
     */
    public List<FlowsheetReading> getReadings() {
        return readings;
    }

    /**
     * Sets the readings
     * @param readings The new value for the readings 
     */
    public void setReadings(List<FlowsheetReading> readings) {
        // The target list is cleared before the argument is added, so the argument must be a
        // different list. Passing the list from getReadings would leave it empty.
        this.readings.clear();
        this.readings.addAll(readings);
    }

    /**
     * Clears the readings
     */
    public void clearReadings() {
        getReadings().clear();
    }

    /**
     * Adds a reading to the readings
     * @param reading The reading to add to the collection
     */
    public void addReading(FlowsheetReading reading) {
        getReadings().add(reading);
    }

    /**
     * Creates a copy of this instance
     */
    public FlowsheetRowWithReadings copy() {
        // The copy constructor already gives the copy its own row and list; the steps below refill
        // that list from a fresh list of the same readings.
        FlowsheetRowWithReadings copy = new FlowsheetRowWithReadings(this);
        List<FlowsheetReading> readings = new ArrayList<>(getReadings().size());
        readings.addAll(getReadings());
        copy.setReadings(readings);
        return copy;
    }

    @Override
    public void readXml(XmlPullParser parser, String localNameEndTag) throws XmlPullParserException, IOException {
        // Not used
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, row then list, must match the Parcel constructor below.
        dest.writeParcelable(row, flags);
        dest.writeList(readings);
    }

    public FlowsheetRowWithReadings(Parcel in) {
        // Class loaders are passed so the row and reading objects can be recreated from the
        // parcel.
        row = in.readParcelable(FlowsheetRow.class.getClassLoader());
        readings = new ArrayList<>();
        in.readList(readings, FlowsheetReading.class.getClassLoader());
    }

    /**
     * An interface to parcel/unparcel {@link FlowsheetRowWithReadings}s
     */
    public static final Parcelable.Creator<FlowsheetRowWithReadings> CREATOR = new Parcelable.Creator<FlowsheetRowWithReadings>() {
        @Override
        public FlowsheetRowWithReadings createFromParcel(Parcel in) {
            return new FlowsheetRowWithReadings(in);
        }

        @Override
        public FlowsheetRowWithReadings[] newArray(int size) {
            return new FlowsheetRowWithReadings[size];
        }
    };

    public boolean hasReadings() {
        // Counts only this row's readings; FlowsheetTwoRowsWithReadings widens this to include its
        // second list.
        return readings.size() > 0;
    }

    /**
     * From here down, the getters and setters forward to row, the row copy owned by this object.
     */
    public String getDayWeekMonthYearText() { return row.getDayWeekMonthYearText(); }

    public String getName() { return row.getName(); }

    public String getId(){ return row.getId(); }

    public String getAbbreviation(){ return row.getAbbreviation(); }

    public String getDisplayName(){ return row.getDisplayName(); }

    public String getUnits(){ return row.getUnits(); }

    public boolean isNumeric() {return row.isNumeric(); }

    public boolean isReadOnly() {return row.isReadOnly(); }

    public boolean isHidden() {return row.isHidden(); }

    public boolean isRequired() {return row.isRequired(); }

    public boolean isEditable() {return row.isEditable(); }

    public boolean hasGoal() {return row.hasGoal(); }

    public boolean supportsPeriodSelection() {return row.supportsPeriodSelection(); }

    public boolean hasNormalRange() {return row.hasNormalRange(); }

    public boolean allowsDecimals() {return row.allowsDecimals(); }

    public double getReferenceValue(){ return row.getReferenceValue(); }

    public boolean isActive() {return row.isActive(); }

    public double getGoalValue() { return row.getGoalValue(); }

    /**
     * Counts the primary readings list only, the same list that hasReadings checks.
     */
    public int getReadingCount(){ return getReadings().size(); }

    public int getSortOrder(){ return row.getSortOrder(); }

    public int getDecimalPlaces(){ return row.getDecimalPlaces(); }

    public GraphView.GraphType getGraphType(){ return row.getGraphType(); }

    /**
     * Changes the owned row copy, not any row that was passed to a constructor.
     */
    public void setPosition(int position){ row.setPosition(position); }

    public int getPosition(){ return row.getPosition(); }

    public void setGroupName(String groupName){ row.setGroupName(groupName); }

    public void setSecondRowName(String secondRowName){ row.setSecondRowName(secondRowName); }

    public void setLabel(String label){ row.setLabel(label); }

    /**
     * The id under which the row is kept; placeholder rows override it.
     */
    public String getRowId(){ return row.getId(); }

    public String getLabel(){ return row.getLabel(); }

    public String getInstructions(){ return row.getInstructions(); }

    public int getRowType(){ return row.getRowType(); }

    public boolean isCustomListRow() {return row.isCustomListRow(); }

    public boolean isSystolic() {return row.isSystolicRow(); }

    public boolean isDiastolic() {return row.isDiastolicRow(); }

    public boolean isBasalRow() {return row.isBasalRow(); }

    public boolean isBolusRow() {return row.isBolusRow(); }

    public boolean hasMinValue() {return row.hasMinValue(); }

    public double getMinValue(){ return row.getMinValue(); }

    public boolean hasMaxValue() {return row.hasMaxValue(); }

    public double getMaxValue(){ return row.getMaxValue(); }

    public boolean isShowLimits() {return row.isShowLimits(); }

    public boolean isStepped() {return row.isStepped(); }

    /**
     * Changes the row's ID, which getId and getRowId both return here.
     */
    public void setRowId(String rowId){ row.setId(rowId); }

    public void setName(String name){ row.setName(name); }

    public void setUnits(String units){ row.setUnits(units); }

    public void setDecimalPlaces(int decimalPlaces){ row.setDecimalPlaces(decimalPlaces); }
}
