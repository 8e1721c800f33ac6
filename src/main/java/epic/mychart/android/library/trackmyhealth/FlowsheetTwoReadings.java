package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.Date;
import java.util.Locale;

/**
 * A {@link FlowsheetReading} that also holds a second, related reading, such as the two values
 * of a blood pressure reading.
 * The primary reading value is accessible from the same properties that {@link FlowsheetReading} exposes.
 * The second value is contained in another {@link FlowsheetReading} instance. (Delegation)
 */
class FlowsheetTwoReadings extends FlowsheetReading {

    /**
     * The getters below read from second. The inherited getters, such as getNumericValue and
     * getTextValue, still read the first value.
     */
    public final FlowsheetReading second;

    /**
     * Basic constructor
     */
    public FlowsheetTwoReadings() {
        // With the default constructor, second starts as an empty reading.
        second = new FlowsheetReading();
    }

    /**
     * Creates an instance from copies of two readings
     * @param firstValue The first FlowsheetReading object
     * @param secondValue The second FlowsheetReading object
     */
    public FlowsheetTwoReadings(@NonNull FlowsheetReading firstValue, @NonNull FlowsheetReading secondValue) {
        super(firstValue);
        // Both values are copied through the FlowsheetReading copy constructor, not shared.
        second = new FlowsheetReading(secondValue);
    }

    /**
     * The secondary reading value's Date
     */
    public Date getSecondDate() {
        return second.getDate();
    }

    /**
     * The secondary reading's numeric value
     */
    public double getValue() {
        return second.getNumericValue();
    }

    /**
     * Specifies what type of value the second reading contains
     * @see FlowsheetRowValueType
     */
    public FlowsheetRowValueType getValueType() {
        return second.getType();
    }

    /**
     * The secondary reading's string value
     */
    public String getStringValue() {
        return second.getTextValue();
    }

    /**
     * Indicates whether the secondary reading is considered abnormal
     */
    public boolean isAbnormal() {
        return second.isAbnormalValue();
    }

    /**
     * Indicates whether the secondary reading is highlighted
     */
    public boolean isHighlighted() {
        return second.isHighlightedValue();
    }

    /**
     * Gets the {@link CustomListOption} of the secondary reading
     */
    public CustomListOption getListOption() {
        return second.getCustomListOption();
    }

    /**
     * Gets the label associated with {@link #getListOption()}
     */
    public String getListOptionLabel() {
        return getListOption().getDisplayName();
    }

    /**
     * Gets the code associated with {@link #getListOption()}
     */
    public String getListOptionCode() {
        return getListOption().getValue();
    }

    @Override
    public String getAccessibilityText(Context context, int flags) {
        // Always uses the blood pressure phrasing. The first value comes from getFormattedValue,
        // the second from formatValue, both without units; the flags argument is not used.
        return context.getString(R.string.wp_trackmyhealth_accessibility_blood_pressure_reading, getFormattedValue(true, 0), formatValue(true, 0));
    }

    /**
     * The secondary reading value's value as formatted text
     */
    public String formatValue(boolean excludeUnits, int flags) {
        switch (getValueType()) {
            case NUMERIC:
                // Numbers are formatted with the current app locale as the default
                Locale origLocale = Locale.getDefault();
                Locale.setDefault(LocaleUtil.getCurrentLocale());
                // When units are excluded, the compact number format is used; otherwise the full
                // format.
                String value = excludeUnits ? ViewUtils.formatCompactNumber(getValue(), flags) : ViewUtils.formatNumber(getValue(), flags);
                Locale.setDefault(origLocale);
                return value;
            case STRING:
                return getStringValue();
            default:
                // Every type other than numeric and string uses the list option: its code when
                // units are excluded, its label otherwise.
                return excludeUnits ? getListOptionCode() : getListOptionLabel();

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the inherited fields first, then second. The Parcel constructor reads in the same
        // order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(second, flags);
    }

    public FlowsheetTwoReadings(Parcel in) {
        // super(in) must consume exactly what super.writeToParcel wrote before second is read.
        super(in);
        second = in.readParcelable(FlowsheetReading.class.getClassLoader());
    }

    /**
     * A {@link Parcelable} interface to unparcel {@link FlowsheetTwoReadings}
     */
    public static final Parcelable.Creator<FlowsheetTwoReadings> CREATOR = new Parcelable.Creator<FlowsheetTwoReadings>() {
        @Override
        public FlowsheetTwoReadings createFromParcel(Parcel source) {
            return new FlowsheetTwoReadings(source);
        }

        @Override
        public FlowsheetTwoReadings[] newArray(int size) {
            return new FlowsheetTwoReadings[size];
        }
    };
}
