package epic.mychart.android.library.testresults;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//This class represents XML of type: TestComponent
public class TestComponent implements IParcelable {
    //region Data Members
    public String value, htmlValue, unit, low, high, refRange, flag, componentComments, htmlComments, name;
    /**
     * Missing numeric values are NaN. Test them with Double.isNaN, because NaN == NaN is false.
     */
    public double numericHigh, numericLow, numericValue;
    //endregion

    //region Constructor
    public TestComponent() {
        // Fields start as "" so getters such as getLow can call length() without a null check.
        // setLow, setHigh, setValue and similar setters keep this through nullToEmpty, but
        // setComponentComments and the HTML setters do not.
        value = "";
        htmlValue = "";
        unit = "";
        low = "";
        high = "";
        refRange = "";
        flag = "";
        componentComments = "";
        htmlComments = "";
        name = "";
        //The backing fields are primitive doubles, so "NaN" is used as a
        //  flag for a missing value.
        numericHigh = Double.NaN;
        numericLow = Double.NaN;
        numericValue = Double.NaN;
    }
    //endregion

    //region Getters/Setters
    //This combines all the values into one comprehensive string for the reference range
    public String getReferenceRange(Context context) {
        // Precedence is: both low and high, then the raw refRange, then low alone, then high
        // alone. Returns null, not "", when none of them has text.
        String reference = null;
        String highText = getHigh();
        String lowText = getLow();
        String unitText = getUnit();

        if (lowText.length() > 0 && highText.length() > 0) {
            reference = context.getString(R.string.wp_test_results_ref_range_two_values, lowText, highText, unitText);
        } else if (!TextFormatter.isNullOrEmpty(getRefRange())) {
            reference = getRefRange();
            // A range written as "low - high" is split into its two values.
            try {
                if (reference.contains(" - ")) {
                    // Runs of anything but digits, dots and a minus sign that starts a number act as
                    // separators, and leading separators are dropped, so "70 - 110 mg/dL" splits
                    // into "70" and "110" and "-5 - 10" into "-5" and "10" (trailing empty strings
                    // are dropped), and the
                    // unit text is rebuilt from getUnit(). A range with fewer than two numeric
                    // pieces throws on numbers[1]; the catch below then keeps the raw text.
                    String separators = "(?:[^0-9.-]|-(?![0-9.]))+";
                    String[] numbers = reference.replaceFirst("^" + separators, "").split(separators);
                    lowText = numbers[0];
                    highText = numbers[1];
                    reference = context.getString(R.string.wp_test_results_ref_range_two_values, lowText, highText, unitText);
                }
            } catch (Exception e) {
                // Malformed range; the raw text is kept.
            }

        } else if (lowText.length() > 0) {
            reference = context.getString(R.string.wp_test_results_ref_range_one_value, lowText, unitText);
        } else if (highText.length() > 0) {
            reference = context.getString(R.string.wp_test_results_ref_range_one_value, highText, unitText);
        }
        return reference;
    }

    /**
     * Unlike getReferenceRange, the raw refRange wins here over low and high. With low "3.5" and
     * high "5.0" and no refRange the result is "3.5-5.0". Returns "" rather than null when nothing
     * is set.
     */
    public String getReferenceRangeText() {
        String result;
        String refRange = getRefRange();
        if (refRange.length() == 0) {
            String highText = getHigh();
            String lowText = getLow();

            if (lowText.length() > 0 && highText.length() > 0) {
                result = lowText + "-" + highText;
            } else if (lowText.length() > 0) {
                result = lowText;
            } else if (highText.length() > 0) {
                result = highText;
            } else {
                result = "";
            }
        } else {
            result = refRange;
        }
        return result;
    }

    public String getComponentComments() {
        return TextFormatter.nullToEmpty(componentComments);
    }

    public TestComponentFlagType getFlagType() {
        // Switching on a null String throws NullPointerException; the constructor and setFlag keep
        // flag non-null. Matching is exact and case-sensitive, so "a", "" or any other code is
        // treated as Normal.
        switch (getFlag()) {
            case "A":
                return TestComponentFlagType.Abnormal;

            case "AA":
                return TestComponentFlagType.Panic;

            default:
                return TestComponentFlagType.Normal;
        }
    }

    public double getNumericLow() {
        return numericLow;
    }

    public void setLow(String low) {
        this.low = TextFormatter.nullToEmpty(low);
    }

    //Holds the low end piece of this test component
    public String getLow() {
        return low;
    }

    public double getNumericValue() {
        return numericValue;
    }

    public void setValue(String value) {
        this.value = TextFormatter.nullToEmpty(value);
    }

    public String getRefRange() {
        return refRange;
    }

    public void setComponentComments(String componentComments) {
        this.componentComments = componentComments;
    }

    //Holds the high end piece of this test component
    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = TextFormatter.nullToEmpty(high);
    }

    public void setNumericHigh(double high) {
        this.numericHigh = high;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = TextFormatter.nullToEmpty(flag);
    }

    //Return the name of the test component.
    public String getName() {
        return name;
    }

    //This method sets the name of the test component
    public void setName(String name) {
        this.name = TextFormatter.nullToEmpty(name);
    }

    public double getNumericHigh() {
        return numericHigh;
    }

    public void setNumericLow(double low) {
        this.numericLow = low;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setNumericValue(double value) {
        this.numericValue = value;
    }

    public void setUnit(String unit) {
        this.unit = TextFormatter.nullToEmpty(unit);
    }

    public String getHtmlValue() {
        return htmlValue;
    }

    public String getHtmlComments() {
        return htmlComments;
    }

    public final void setHtmlValue(String htmlValue) {
        this.htmlValue = htmlValue;
    }

    public final void setHtmlComments(String htmlComments) {
        this.htmlComments = htmlComments;
    }

    public void setRefRange(String refRange) {
        this.refRange = TextFormatter.nullToEmpty(refRange);
    }

    //endregion

    //region Logic
    public boolean isAbnormal() {
        // Panic counts as abnormal as well.
        return getFlagType() != TestComponentFlagType.Normal;
    }
    //endregion

    //region Parsing
    @Override
    public void readXml(XmlPullParser parser, String endingTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, endingTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);

                // Only ComponentComments and RefRange go through formatText; the other tags are
                // stored as read.
                if (tagName.equalsIgnoreCase("ComponentComments"))
                {
                    String comments = TextFormatter.stripCarriageReturns(parser.nextText());
                    setComponentComments(comments);
                } else if (tagName.equalsIgnoreCase("Flag"))    //"Specifies if a normal or abnormal result was returned."
                {
                    setFlag(parser.nextText());
                } else if (tagName.equalsIgnoreCase("High"))    //"The highest (normal) value received for the result."
                {
                    setHigh(parser.nextText());
                } else if (tagName.equalsIgnoreCase("Low"))     //"The lowest (normal) value received for the result."
                {
                    setLow(parser.nextText());
                } else if (tagName.equalsIgnoreCase("Name"))    //"The name of the test."
                {
                    String name = parser.nextText();
                    setName(name);
                } else if (tagName.equalsIgnoreCase("RefRange")) {
                    String refRange = TextFormatter.stripCarriageReturns(parser.nextText());
                    setRefRange(refRange);
                } else if (tagName.equalsIgnoreCase("Unit"))    //"The units of measure"
                {
                    String units = parser.nextText();
                    setUnit(units);
                } else if (tagName.equalsIgnoreCase("Value"))   //"The value or text result that was received for the test."
                {
                    setValue(parser.nextText());
                } else if (tagName.equalsIgnoreCase("NumericHigh")) {
                    try {
                        // Double.valueOf trims surrounding whitespace and accepts "NaN" and
                        // "Infinity". Empty or non-numeric text throws, so the field keeps NaN
                        // from the constructor.
                        double value = Double.valueOf(parser.nextText());
                        setNumericHigh(value);
                    } catch (NumberFormatException e) {
                        // Non-numeric values leave the field unchanged
                    }
                } else if (tagName.equalsIgnoreCase("NumericLow")) {
                    try {
                        double value = Double.valueOf(parser.nextText());
                        setNumericLow(value);
                    } catch (NumberFormatException e) {
                        // Non-numeric values leave the field unchanged
                    }
                } else if (tagName.equalsIgnoreCase("NumericValue")) {
                    try {
                        double value = Double.valueOf(parser.nextText());
                        setNumericValue(value);
                    } catch (NumberFormatException e) {
                        // Non-numeric values leave the field unchanged
                    }
                } else if (tagName.equalsIgnoreCase("HtmlValue")) {
                    setHtmlValue(parser.nextText());
                } else if (tagName.equalsIgnoreCase("HtmlComments")) {
                    setHtmlComments(parser.nextText());
                }

            }
            eventType = parser.next();
        }
    }
    //endregion

    //region Parcelable Implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Writes must stay in the same order and count as the reads in TestComponent(Parcel).
        // refRange is written twice here and read twice there, so both sides have to change
        // together or every later field shifts.
        out.writeString(value);
        out.writeString(htmlValue);
        out.writeString(unit);
        out.writeString(low);
        out.writeString(high);
        out.writeString(refRange);
        out.writeString(flag);
        out.writeString(componentComments);
        out.writeString(htmlComments);
        out.writeString(name);
        out.writeString(refRange);
        // NaN is written as a double and read back as NaN, so a missing value stays missing after
        // unparcelling.
        out.writeDouble(numericHigh);
        out.writeDouble(numericLow);
        out.writeDouble(numericValue);
    }

    public static final Parcelable.Creator<TestComponent> CREATOR = new Parcelable.Creator<TestComponent>() {
        @Override
        public TestComponent createFromParcel(Parcel source) {
            return new TestComponent(source);
        }

        @Override
        public TestComponent[] newArray(int i) {
            return new TestComponent[i];
        }
    };

    public TestComponent(Parcel in) {
        value = in.readString();
        htmlValue = in.readString();
        unit = in.readString();
        low = in.readString();
        high = in.readString();
        refRange = in.readString();
        flag = in.readString();
        componentComments = in.readString();
        htmlComments = in.readString();
        name = in.readString();
        refRange = in.readString();
        numericHigh = in.readDouble();
        numericLow = in.readDouble();
        numericValue = in.readDouble();
    }
    //endregion
}
