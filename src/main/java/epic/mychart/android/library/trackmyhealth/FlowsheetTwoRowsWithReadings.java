package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A {@link FlowsheetRowWithReadings} that also holds a second {@link FlowsheetRow} and its readings.
 * The primary row is accessible from the same properties that FlowsheetRowWithReadings exposes.
 * The second row is contained in another FlowsheetRow instance. (Delegation)
 */

class FlowsheetTwoRowsWithReadings extends FlowsheetRowWithReadings {
    /**
     * The second row and its readings run parallel to the inherited row and readings, and both are
     * never null.
     */
    @NonNull
    public final FlowsheetRow row2;
    @NonNull
    public final List<FlowsheetReading> readings2;

    /***
     * Basic constructor
     */
    public FlowsheetTwoRowsWithReadings() {
        super();
        row2 = new FlowsheetRow();
        readings2 = new ArrayList();
    }

    /***
     * Constructor using two {@link FlowsheetRowWithReadings} objects
     * @param firstRowWithReadings first {@link FlowsheetRowWithReadings}
     * @param secondRowWithReadings second {@link FlowsheetRowWithReadings}
     */
    public FlowsheetTwoRowsWithReadings(@NonNull FlowsheetRowWithReadings firstRowWithReadings, @NonNull FlowsheetRowWithReadings secondRowWithReadings, String groupName, String rowName2) {
        // The group name and second row name are set on this object's copy of the first row, not
        // on the argument's row.
        super(firstRowWithReadings);
        row2 = new FlowsheetRow(secondRowWithReadings.getRow());
        // A new list holding the same reading objects as the second argument.
        readings2 = new ArrayList<>(secondRowWithReadings.getReadings());
        setGroupName(groupName);
        setSecondRowName(rowName2);

    }

    /***
     * Constructor using one {@link FlowsheetTwoRowsWithReadings} object
     */
    public FlowsheetTwoRowsWithReadings(@NonNull FlowsheetTwoRowsWithReadings other) {
        super(other);
        row2 = new FlowsheetRow(other.getSecondRow());
        readings2 = new ArrayList<>(other.getSecondReadings());

    }

    /**
     * Returns the second {@link FlowsheetRow}
     */
    public FlowsheetRow getSecondRow() {
        return row2;
    }


    /**
     * Returns the second {@link List} of {@link FlowsheetReading}s
     */
    public List<FlowsheetReading> getSecondReadings() {
        return readings2;
    }

    @Override
    public boolean hasReadings() {
        // True when either row has at least one reading.
        return super.hasReadings() || readings2.size() > 0;
    }

    @Override
    public void readXml(XmlPullParser parser, String localNameEndTag) throws XmlPullParserException, IOException {
        // Does nothing; instances are built from other rows or from a parcel.
        return;
    }

    /**
     * Returns the number of {@link FlowsheetReading} instances in {@link #getSecondReadings()}
     */
    public int getSecondReadingCount() { return getSecondReadings().size(); }

    public String getSecondRowId() { return row2.getId(); }

    public String getSecondRowAbbreviation(){ return row2.getAbbreviation(); }

    public String getSecondRowDisplayName() { return row2.getDisplayName(); }

    public String getSecondRowUnits(){ return row2.getUnits(); }

    public boolean isSecondRowNumeric() {return row2.isNumeric(); }

    public boolean secondRowHasGoal() {return row2.hasGoal(); }

    public boolean secondRowSupportsPeriodSelection() {return row2.supportsPeriodSelection(); }

    public boolean secondRowHasNormalRange() {return row2.hasNormalRange(); }

    public boolean secondRowAllowsDecimals() {return row2.allowsDecimals(); }

    public boolean isSecondRowActive() {return row2.isActive(); }

    public double getSecondRowReferenceValue(){ return row2.getReferenceValue(); }

    public double getSecondRowGoalValue(){ return row2.getGoalValue(); }

    public int getSecondRowDecimalPlaces(){ return row2.getDecimalPlaces(); }

    /**
     * Clears the second readings
     */
    public void clearSecondReadings() {
        getSecondReadings().clear();
    }

    /**
     * Adds the secondReading to the secondReadings
     * @param secondReading The secondReading to add to the collection
     */
    public void addSecondReading(FlowsheetReading secondReading){
        getSecondReadings().add(secondReading);
    }

    /**
     * Sets the second readings
     * @param secondReadings The new value for the second readings
     */
    public final void setSecondReadings(List<FlowsheetReading> secondReadings) {
        // Clears before adding, so passing getSecondReadings() itself leaves the list empty.
        readings2.clear();
        readings2.addAll(secondReadings);
    }

    /**
     * Creates a copy of this instance
     */
    @Override
    public FlowsheetTwoRowsWithReadings copy() {
        // The copy constructor already made new lists. These calls replace them again with new
        // lists of the same reading objects.
        FlowsheetTwoRowsWithReadings copy = new FlowsheetTwoRowsWithReadings(this);
        copy.setReadings(new ArrayList<>(getReadings()));
        copy.setSecondReadings(new ArrayList<>(getSecondReadings()));
        return copy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the inherited row and readings, then row2, then readings2. The Parcel
        // constructor reads them back in this order after super(in).
        super.writeToParcel(dest, flags);
        dest.writeParcelable(row2, flags);
        dest.writeList(readings2);
    }

    public FlowsheetTwoRowsWithReadings(Parcel in) {
        super(in);
        row2 = in.readParcelable(FlowsheetRow.class.getClassLoader());
        readings2 = new ArrayList<>();
        // Needs the FlowsheetReading class loader so list elements are restored as their written
        // classes.
        in.readList(readings2, FlowsheetReading.class.getClassLoader());
    }

    /**
     * A {@link Parcelable} interface to unparcel {@link FlowsheetTwoRowsWithReadings}
     */
    public static final Parcelable.Creator<FlowsheetTwoRowsWithReadings> CREATOR = new Parcelable.Creator<FlowsheetTwoRowsWithReadings>() {
        @Override
        public FlowsheetTwoRowsWithReadings createFromParcel(Parcel source) {
            return new FlowsheetTwoRowsWithReadings(source);
        }

        @Override
        public FlowsheetTwoRowsWithReadings[] newArray(int size) {
            return new FlowsheetTwoRowsWithReadings[size];
        }
    };

    public String getSecondLabel(){ return row2.getLabel(); }

    public String getSecondRowInstructions(){ return row2.getInstructions(); }

    public boolean hasSecondMinValue() {return row2.hasMinValue(); }

    public double getSecondMinValue(){ return row2.getMinValue(); }

    public boolean hasSecondMaxValue() {return row2.hasMaxValue(); }

    public double getSecondMaxValue(){ return row2.getMaxValue(); }

    public boolean isSecondStepped() {return row2.isStepped(); }

    public boolean isSecondSystolic() {return row2.isSystolicRow(); }

    public boolean isSecondDiastolic() {return row2.isDiastolicRow(); }
}
