/*
 * Holds one reading of a flowsheet row. readXml sets the value kind and value from whichever
 * NumericValue, StringValue or CustomListValue element appears, along with dates, flags and strict
 * metadata. The copy constructor and the Parcelable methods duplicate this same state. The type
 * field decides which value field counts: isEmpty and getFormattedValue switch on it and treat
 * every type other than NUMERIC and STRING as a custom list. dataType is an integer code converted
 * to FlowsheetDataType on each query, and the blood pressure, insulin and metadata methods depend
 * on it.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.graphics.GraphLegend;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One reading of a flowsheet row, read from the FlowsheetReading element of the
 * Flowsheets/GetReadings response or built on the device (Google Fit, fake metadata rows).
 */
public class FlowsheetReading implements IParcelable {

    /**
     * Strict metadata keys: the meal time of a glucose reading and the test type of a VO2 max reading.
     */
    private static final String METADATA_KEY_MEAL_TIME = "2";
    /**
     * Looked up in metadata by getMetadata(Context). Only blood glucose readings use the meal time
     * key, and only VO2 max readings use this one.
     */
    private static final String METADATA_KEY_VO2_MAX_TEST_TYPE = "5";

    public String rowId = "";
    /**
     * Starts as NUMERIC. readXml switches it to the kind of the last non-empty value element it
     * reads.
     */
    public FlowsheetRowValueType type = FlowsheetRowValueType.NUMERIC;
    /**
     * Stays false until setValue runs or a NumericValue parses, so a numericValue of 0 alone does
     * not mean a value was given.
     */
    public boolean hasNumericValue;
    public double numericValue;
    public String textValue = "";
    public CustomListOption customListOption;
    public Date date;
    public Date originalInstant;
    public int line;
    public boolean abnormal;
    public boolean highlighted;
    public boolean editable = true;
    /**
     * -1 when the server sends no DataType or one that does not parse.
     */
    public int dataType = -1;
    /**
     * True for the readings made on the device from a parent reading's metadata.
     */
    public boolean metadataReading;
    public FlowsheetReadingExternalSource externalSource;
    /**
     * The id of the external data source a reading came from, when it is known.
     */
    public String sourceId;
    /**
     * Final; filled by putAll while parsing, copied entry by entry by the copy constructor, and
     * read back pair by pair from a Parcel.
     */
    public final Map<String, String> metadata = new HashMap<>();

    public FlowsheetReading() {
    }

    /**
     * Dates, customListOption and externalSource are shared with other. Only the metadata map gets
     * its own entries, so changing the copy's map leaves the original's map unchanged.
     */
    public FlowsheetReading(@NonNull FlowsheetReading other) {
        rowId = other.rowId;
        type = other.type;
        hasNumericValue = other.hasNumericValue;
        numericValue = other.numericValue;
        textValue = other.textValue;
        customListOption = other.customListOption;
        date = other.date;
        originalInstant = other.originalInstant;
        line = other.line;
        abnormal = other.abnormal;
        highlighted = other.highlighted;
        editable = other.editable;
        dataType = other.dataType;
        metadataReading = other.metadataReading;
        externalSource = other.externalSource;
        sourceId = other.sourceId;
        metadata.putAll(other.metadata);
    }

    //region Properties

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    /**
     * The instant the reading was taken.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The instant the reading had on the server before it was edited; the same as getDate for new readings.
     */
    public Date getOriginalInstant() {
        // Falls back to date when no original instant was set, so callers always get an instant
        // when date is set.
        return originalInstant == null ? date : originalInstant;
    }

    public void setOriginalInstant(Date originalInstant) {
        this.originalInstant = originalInstant;
    }

    public int getLine() {
        return line;
    }

    public FlowsheetRowValueType getType() {
        return type;
    }

    public void setValueType(FlowsheetRowValueType type) {
        this.type = type;
    }

    public boolean hasNumericValue() {
        return hasNumericValue;
    }

    public double getNumericValue() {
        return numericValue;
    }

    /**
     * Also sets the flag, so a value of 0 still makes the reading non-empty.
     */
    public void setValue(double value) {
        numericValue = value;
        hasNumericValue = true;
    }

    public String getTextValue() {
        return textValue;
    }

    public CustomListOption getCustomListOption() {
        return customListOption;
    }

    public void setCustomListOption(CustomListOption option) {
        customListOption = option;
    }

    public boolean isCustomListValue() {
        return type == FlowsheetRowValueType.CUSTOM_LIST;
    }

    /**
     * True when the value lies outside the row's normal range, as the server marks it.
     */
    public boolean isAbnormalValue() {
        return abnormal;
    }

    /**
     * True when the value is to be drawn in the highlight colour on graphs.
     */
    public boolean isHighlightedValue() {
        return highlighted;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * The {@link FlowsheetDataType} code of the reading's row.
     */
    public int getRowDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isSystolic() {
        // Converts the stored code on each call, so changing dataType changes the answer here and
        // in the three checks below.
        return FlowsheetDataType.toDataType(dataType) == FlowsheetDataType.SYSTOLIC;
    }

    public boolean isDiastolic() {
        return FlowsheetDataType.toDataType(dataType) == FlowsheetDataType.DIASTOLIC;
    }

    /**
     * Insulin pump (basal) delivery: the first row of a combined insulin row.
     */
    public boolean isForFirstRow() {
        return FlowsheetDataType.toDataType(dataType) == FlowsheetDataType.INSULIN_DELIVERY_BASAL;
    }

    /**
     * Insulin pen (bolus) delivery: the second row of a combined insulin row.
     */
    public boolean isForSecondRow() {
        return FlowsheetDataType.toDataType(dataType) == FlowsheetDataType.INSULIN_DELIVERY_BOLUS;
    }

    /**
     * The strict metadata of the reading (key to value).
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void setMetadata(boolean metadataReading) {
        this.metadataReading = metadataReading;
    }

    /**
     * The metadata of the reading as text: the meal time of a glucose reading or the test type of a
     * VO2 max reading; empty otherwise.
     */
    public String getMetadata(Context context) {
        // For a glucose reading with a meal time entry, the option built for BLOOD_GLUCOSE
        // supplies the text. A VO2 max reading with no test type entry, or a reading of any other
        // data type, leaves option null and gives "".
        FlowsheetDataType type = FlowsheetDataType.toDataType(dataType);
        CustomListOption option = null;
        if (type == FlowsheetDataType.BLOOD_GLUCOSE && metadata.containsKey(METADATA_KEY_MEAL_TIME)) {
            option = FlowsheetFakeMetadataRow.createOption(context, metadata.get(METADATA_KEY_MEAL_TIME), GraphLegend.MetadataType.BLOOD_GLUCOSE);
        } else if (type == FlowsheetDataType.VO2_MAX && metadata.containsKey(METADATA_KEY_VO2_MAX_TEST_TYPE)) {
            option = FlowsheetFakeMetadataRow.createOption(context, metadata.get(METADATA_KEY_VO2_MAX_TEST_TYPE), GraphLegend.MetadataType.VO2_MAX);
        }
        return option == null ? "" : option.getDisplayName();
    }

    public void setExternalSource(FlowsheetReadingExternalSource externalSource) {
        this.externalSource = externalSource;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * True when the reading holds no value.
     */
    public boolean isEmpty() {
        // The default branch covers CUSTOM_LIST and any other value type, which count as empty
        // only when no option is set.
        switch (type) {
            case NUMERIC:
                // Relies on the flag rather than on numericValue, so a reading of 0 is not empty.
                return !hasNumericValue;
            case STRING:
                return TextFormatter.isNullOrEmpty(textValue);
            default:
                return customListOption == null;
        }
    }

    /**
     * The value as text. Numbers use the app locale, compact when units are left out.
     * Custom list values give the option's code when units are left out, its name otherwise.
     */
    public String getFormattedValue(boolean excludeUnits, int flags) {
        switch (getType()) {
            case NUMERIC:
                // Sets the JVM default locale to the app locale while the number is formatted,
                // then puts the previous default back. Formatting helpers that read the default
                // locale then use the app's locale.
                Locale origLocale = Locale.getDefault();
                Locale.setDefault(LocaleUtil.getCurrentLocale());
                String value = excludeUnits ? ViewUtils.formatCompactNumber(getNumericValue(), flags) : ViewUtils.formatNumber(getNumericValue(), flags);
                Locale.setDefault(origLocale);
                return value;
            case STRING:
                return getTextValue();
            default:
                CustomListOption option = getCustomListOption();
                if (option == null) {
                    return "";
                }
                // Without units the option's value is returned; with units its display name.
                return excludeUnits ? option.getValue() : option.getDisplayName();
        }
    }

    /**
     * The text read out for the reading.
     */
    public String getAccessibilityText(Context context, int flags) {
        // Always uses the full form with units.
        return getFormattedValue(false, flags);
    }

    //endregion

    //region Xml Parsing

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        int eventType;
        do {
            // Same loop as Flowsheet.readXml: read an event, act on known start tags, and stop
            // once the parser leaves endTag.
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                String text;
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                    case "rowid":
                        rowId = xpp.nextText();
                        break;
                    case "datatype":
                        // Text that is not an integer gives -1, the same as a missing element.
                        dataType = TextFormatter.parseIntOrDefault(xpp.nextText(), -1);
                        break;
                    case "numericvalue":
                        text = xpp.nextText();
                        // An empty NumericValue element changes neither type nor value, so it does
                        // not override a StringValue read earlier.
                        if (!TextFormatter.isNullOrEmpty(text)) {
                            type = FlowsheetRowValueType.NUMERIC;
                            try {
                                // The text is trimmed and passed through normalizeDecimal before
                                // parsing. If parsing still fails, type stays NUMERIC but the flag
                                // is cleared, so isEmpty returns true; "abc", for example, gives
                                // an empty numeric reading.
                                setValue(Double.parseDouble(TextFormatter.normalizeDecimal(text.trim())));
                            } catch (NumberFormatException e) {
                                hasNumericValue = false;
                            }
                        }
                        break;
                    case "stringvalue":
                        text = xpp.nextText();
                        if (!TextFormatter.isNullOrEmpty(text)) {
                            type = FlowsheetRowValueType.STRING;
                            textValue = XmlUtils.convertXmlEntities(text, true);
                        }
                        break;
                    case "customlistvalue":
                        // The type is set before the option is read, so a custom list reading
                        // counts as custom even if the option's XML turns out to be empty.
                        type = FlowsheetRowValueType.CUSTOM_LIST;
                        customListOption = new CustomListOption();
                        customListOption.readXml(xpp, "CustomListValue");
                        break;
                    case "instanttaken":
                        date = DateUtil.parseServerDate(xpp.nextText());
                        break;
                    case "originalinstanttaken":
                        originalInstant = DateUtil.parseServerDate(xpp.nextText());
                        break;
                    case "line":
                        // Missing or non-integer text gives 0.
                        line = TextFormatter.parseIntOrDefault(xpp.nextText(), 0);
                        break;
                    case "isabnormal":
                        abnormal = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "ishighlighted":
                        highlighted = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "iseditable":
                        editable = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "strictmetadata":
                        // Adds to any entries already present; a key seen again takes the newer
                        // value.
                        metadata.putAll(XmlUtils.readKeyValuePairs(xpp, "StrictMetadata"));
                        break;
                }
            }
        } while (XmlUtils.isInsideElement(xpp, eventType, endTag));
    }

    //endregion

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rowId);
        // Written by ordinal, so reordering the FlowsheetRowValueType constants would make older
        // parcels read back as a different type.
        dest.writeInt(type.ordinal());
        // Written even when hasNumericValue is false; the flag travels in the boolean array below.
        dest.writeDouble(numericValue);
        dest.writeString(textValue);
        dest.writeParcelable(customListOption, flags);
        dest.writeLong(date == null ? Long.MIN_VALUE : date.getTime());
        dest.writeLong(originalInstant == null ? Long.MIN_VALUE : originalInstant.getTime());
        dest.writeInt(line);
        dest.writeInt(dataType);
        // -1 marks a null source, and the constructor maps any negative value back to null.
        dest.writeInt(externalSource == null ? -1 : externalSource.ordinal());
        dest.writeString(sourceId);
        // Five flags in a fixed order that the constructor reads back by index.
        dest.writeBooleanArray(new boolean[]{hasNumericValue, abnormal, highlighted, editable, metadataReading});
        // The entry count goes first so the reader knows how many key and value pairs follow.
        dest.writeInt(metadata.size());
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    /**
     * Reads each field in the same order writeToParcel wrote it; both sides must change together.
     */
    public FlowsheetReading(Parcel in) {
        rowId = in.readString();
        type = FlowsheetRowValueType.values()[in.readInt()];
        numericValue = in.readDouble();
        textValue = in.readString();
        // The CustomListOption class loader lets the parcel create that type when reading it back.
        customListOption = in.readParcelable(CustomListOption.class.getClassLoader());
        long time = in.readLong();
        date = time == Long.MIN_VALUE ? null : new Date(time);
        time = in.readLong();
        originalInstant = time == Long.MIN_VALUE ? null : new Date(time);
        line = in.readInt();
        dataType = in.readInt();
        int source = in.readInt();
        externalSource = source < 0 ? null : FlowsheetReadingExternalSource.values()[source];
        sourceId = in.readString();
        // The length must match the five flags written.
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        hasNumericValue = flags[0];
        abnormal = flags[1];
        highlighted = flags[2];
        editable = flags[3];
        metadataReading = flags[4];
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments from left to right, so the key is read before its value,
            // matching the write order.
            metadata.put(in.readString(), in.readString());
        }
    }

    /**
     * Android uses this to rebuild a reading from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<FlowsheetReading> CREATOR = new Parcelable.Creator<FlowsheetReading>() {
        @Override
        public FlowsheetReading createFromParcel(Parcel in) {
            return new FlowsheetReading(in);
        }

        @Override
        public FlowsheetReading[] newArray(int size) {
            return new FlowsheetReading[size];
        }
    };

    //endregion
}
