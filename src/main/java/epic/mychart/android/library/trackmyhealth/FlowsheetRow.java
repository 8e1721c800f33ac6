/*
 * Holds the settings of one flowsheet row and fills them in three ways: from the row's XML element
 * through readXml, from another row through the copy constructor, or from a Parcel written by
 * writeToParcel. Fields start with defaults that readXml overwrites only for elements present, so
 * a missing element leaves its default. Getters add fallbacks (label, then display name, then
 * name) and tests on the value type and on the FlowsheetDataType the row code maps to.
 * writeToParcel and the Parcel constructor must list the fields in the same order.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.graphics.GraphView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One row of a flowsheet (for example "Weight" or "Systolic"), read from the FlowsheetRow element of
 * the Flowsheets responses. Readings of the row are held apart, in {@link FlowsheetRowWithReadings}.
 */
public class FlowsheetRow implements IParcelable {

    /**
     * String fields start empty rather than null; getDisplayName and getLabel treat null, empty
     * and whitespace-only values alike as missing.
     */
    public String id = "";
    public String name = "";
    public String displayName = "";
    public String abbreviation = "";
    public String units = "";
    public String instructions = "";
    public String label = "";
    public String groupName = "";
    public String secondRowName = "";
    public String dayWeekMonthYearText = "";
    /**
     * NUMERIC is both the default and what parseValueType returns for any text it does not
     * recognise.
     */
    public FlowsheetRowValueType valueType = FlowsheetRowValueType.NUMERIC;
    /**
     * The code of the row's {@link FlowsheetDataType} (for example 32012 for blood glucose).
     */
    public int rowType = -1;
    /**
     * Zero by default and when DecimalPlaces is missing or unparsable, which makes allowsDecimals
     * false.
     */
    public int decimalPlaces;
    public int sortOrder;
    /**
     * No XML element sets this; it only comes from setPosition, the copy constructor or a parcel.
     */
    public int position;
    public GraphView.GraphType graphType = GraphView.GraphType.LINE;
    public boolean readOnly;
    public boolean hidden;
    public boolean required;
    /**
     * These two default to true, so a row whose XML lacks IsActive or SupportsPeriodSelection
     * counts as active and offers period selection.
     */
    public boolean active = true;
    public boolean periodSelection = true;
    public boolean showLimits;
    public boolean stepped;
    /**
     * Each has* flag is set when its element's text is not blank, separately from whether the
     * number parses; for example MinValue "abc" gives hasMinValue true and minValue 0.
     */
    public boolean hasMinValue;
    public double minValue;
    public boolean hasMaxValue;
    public double maxValue;
    public boolean hasAlertMin;
    public double alertMin;
    public boolean hasAlertMax;
    public double alertMax;
    /**
     * Read from its own element; it is not worked out from the min, max or alert bounds.
     */
    public boolean hasNormalRange;
    public boolean hasGoal;
    public double goalValue;
    /**
     * Has no presence flag, so a missing or unparsable ReferenceValue reads as 0.
     */
    public double referenceValue;
    /**
     * Final, so setCustomListOptions and readXml change its contents in place and a reference
     * obtained from getCustomListOptions sees those changes.
     */
    public final List<CustomListOption> customListOptions = new ArrayList<>();

    /**
     * Leaves every field at its default, ready for readXml to fill.
     */
    public FlowsheetRow() {
    }

    /**
     * Copies another row. The custom list options are shared, not copied.
     */
    public FlowsheetRow(@NonNull FlowsheetRow other) {
        id = other.id;
        name = other.name;
        displayName = other.displayName;
        abbreviation = other.abbreviation;
        units = other.units;
        instructions = other.instructions;
        label = other.label;
        groupName = other.groupName;
        secondRowName = other.secondRowName;
        dayWeekMonthYearText = other.dayWeekMonthYearText;
        valueType = other.valueType;
        rowType = other.rowType;
        decimalPlaces = other.decimalPlaces;
        sortOrder = other.sortOrder;
        position = other.position;
        graphType = other.graphType;
        readOnly = other.readOnly;
        hidden = other.hidden;
        required = other.required;
        active = other.active;
        periodSelection = other.periodSelection;
        showLimits = other.showLimits;
        stepped = other.stepped;
        hasMinValue = other.hasMinValue;
        minValue = other.minValue;
        hasMaxValue = other.hasMaxValue;
        maxValue = other.maxValue;
        hasAlertMin = other.hasAlertMin;
        alertMin = other.alertMin;
        hasAlertMax = other.hasAlertMax;
        alertMax = other.alertMax;
        hasNormalRange = other.hasNormalRange;
        hasGoal = other.hasGoal;
        goalValue = other.goalValue;
        referenceValue = other.referenceValue;
        // Adding to this row's own list means that later adding or removing options on either row
        // leaves the other unchanged.
        customListOptions.addAll(other.customListOptions);
    }

    //region Properties

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A fake metadata row is looked up under its metadata key, so the key is its id.
     */
    public void setMetadataKey(String key) {
        this.id = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The patient-friendly name, or the name when there is none.
     */
    public String getDisplayName() {
        // For example displayName " " with name "Weight" returns "Weight".
        return StringUtils.isNullOrWhiteSpace(displayName) ? name : displayName;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getInstructions() {
        return instructions;
    }

    /**
     * The graph label of the row, or its display name when none was set.
     */
    public String getLabel() {
        // The fallback goes label, then display name, then name, so a row with only a name gets
        // its name as the label.
        return StringUtils.isNullOrWhiteSpace(label) ? getDisplayName() : label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setSecondRowName(String secondRowName) {
        this.secondRowName = secondRowName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The place of the row on the screen; graphs pick the series colour by it.
     */
    public int getPosition() {
        return position;
    }

    public String getDayWeekMonthYearText() {
        return dayWeekMonthYearText;
    }

    public FlowsheetRowValueType getValueType() {
        return valueType;
    }

    public void setValueType(FlowsheetRowValueType valueType) {
        this.valueType = valueType;
    }

    public boolean isNumeric() {
        return valueType == FlowsheetRowValueType.NUMERIC;
    }

    public boolean isStringRow() {
        return valueType == FlowsheetRowValueType.STRING;
    }

    public boolean isCustomListRow() {
        return valueType == FlowsheetRowValueType.CUSTOM_LIST;
    }

    /**
     * The {@link FlowsheetDataType} code of the row.
     */
    public int getRowType() {
        return rowType;
    }

    public boolean isSystolicRow() {
        // These four tests go through FlowsheetDataType.toDataType, so they depend on how that
        // mapping treats the row code, including the default -1.
        return FlowsheetDataType.toDataType(rowType) == FlowsheetDataType.SYSTOLIC;
    }

    public boolean isDiastolicRow() {
        return FlowsheetDataType.toDataType(rowType) == FlowsheetDataType.DIASTOLIC;
    }

    public boolean isBasalRow() {
        return FlowsheetDataType.toDataType(rowType) == FlowsheetDataType.INSULIN_DELIVERY_BASAL;
    }

    public boolean isBolusRow() {
        return FlowsheetDataType.toDataType(rowType) == FlowsheetDataType.INSULIN_DELIVERY_BOLUS;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public boolean allowsDecimals() {
        // For example 1 allows decimals, while 0 or a negative value does not.
        return decimalPlaces > 0;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public GraphView.GraphType getGraphType() {
        return graphType;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isEditable() {
        // Always the inverse of isReadOnly.
        return !readOnly;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Whether the row has a graph with a day/week/month/year picker.
     */
    public boolean supportsPeriodSelection() {
        return periodSelection;
    }

    public boolean isShowLimits() {
        return showLimits;
    }

    public boolean isStepped() {
        return stepped;
    }

    public boolean hasMinValue() {
        return hasMinValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public boolean hasMaxValue() {
        return hasMaxValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public boolean hasAlertMin() {
        return hasAlertMin;
    }

    public double getAlertMin() {
        return alertMin;
    }

    public boolean hasAlertMax() {
        return hasAlertMax;
    }

    public double getAlertMax() {
        return alertMax;
    }

    public boolean hasNormalRange() {
        return hasNormalRange;
    }

    public boolean hasGoal() {
        return hasGoal;
    }

    /**
     * The goal value of the row.
     */
    public double getGoalValue() {
        return goalValue;
    }

    public double getReferenceValue() {
        return referenceValue;
    }

    public List<CustomListOption> getCustomListOptions() {
        return customListOptions;
    }

    public void setCustomListOptions(List<CustomListOption> options) {
        // Copies the elements into the row's own list instead of keeping the argument, so later
        // changes to the argument do not reach the row.
        customListOptions.clear();
        customListOptions.addAll(options);
    }

    //endregion

    //region Xml Parsing

    private static double parseDouble(String text) {
        // Trims the text and passes it through TextFormatter.normalizeDecimal before parsing. Null
        // text (which makes trim throw) or unparsable text yields 0, which is why the has* flags
        // are set separately.
        try {
            return Double.parseDouble(TextFormatter.normalizeDecimal(text.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static FlowsheetRowValueType parseValueType(String text) {
        // Accepts either the numeric code or the name, in any case and with surrounding spaces:
        // "2" or "string" gives STRING, "3" or "CustomList" gives CUSTOM_LIST, and anything else,
        // such as "1" or "", gives NUMERIC.
        switch (TextFormatter.toLowerSafe(text).trim()) {
            case "2":
            case "string":
                return FlowsheetRowValueType.STRING;
            case "3":
            case "customlist":
                return FlowsheetRowValueType.CUSTOM_LIST;
            default:
                return FlowsheetRowValueType.NUMERIC;
        }
    }

    private static GraphView.GraphType parseGraphType(String text) {
        // Unparsable text falls back to LINE's value and so returns LINE. A number that parses but
        // matches no GraphType value returns UNKNOWN.
        int value = TextFormatter.parseIntOrDefault(text, GraphView.GraphType.LINE.getValue());
        for (GraphView.GraphType type : GraphView.GraphType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return GraphView.GraphType.UNKNOWN;
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Visits events until XmlUtils.isInsideElement reports that the parser has left endTag.
        // Only start tags are acted on, matched by lowercased local name, so element names are
        // case-insensitive and unknown elements are skipped. nextText reads an element's text and
        // leaves the parser on that element's end tag.
        int eventType;
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                String text;
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                    case "id":
                        // Taken as written; unlike the name and unit fields it is not passed
                        // through convertXmlEntities.
                        id = xpp.nextText();
                        break;
                    case "name":
                        name = XmlUtils.convertXmlEntities(xpp.nextText(), true);
                        break;
                    case "displayname":
                        displayName = XmlUtils.convertXmlEntities(xpp.nextText(), true);
                        break;
                    case "abbreviation":
                        abbreviation = XmlUtils.convertXmlEntities(xpp.nextText(), true);
                        break;
                    case "units":
                        units = XmlUtils.convertXmlEntities(xpp.nextText(), true);
                        break;
                    case "instructions":
                        instructions = XmlUtils.convertXmlEntities(xpp.nextText(), true);
                        break;
                    case "valuetype":
                        valueType = parseValueType(xpp.nextText());
                        break;
                    case "datatype":
                        // The DataType element supplies rowType; missing or unparsable text gives
                        // -1.
                        rowType = TextFormatter.parseIntOrDefault(xpp.nextText(), -1);
                        break;
                    case "decimalplaces":
                        decimalPlaces = TextFormatter.parseIntOrDefault(xpp.nextText(), 0);
                        break;
                    case "sortorder":
                        sortOrder = TextFormatter.parseIntOrDefault(xpp.nextText(), 0);
                        break;
                    case "graphtype":
                        graphType = parseGraphType(xpp.nextText());
                        break;
                    case "isreadonly":
                        // Boolean.parseBoolean gives true only for "true" in any case, so "1",
                        // "yes" or empty text all give false.
                        readOnly = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "ishidden":
                        hidden = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "isrequired":
                        required = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "isactive":
                        active = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "supportsperiodselection":
                        periodSelection = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "showlimits":
                        showLimits = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "isstepped":
                        stepped = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "minvalue":
                        text = xpp.nextText();
                        // This pattern is the same for MaxValue, AlertMin, AlertMax and Goal: the
                        // flag comes from non-blank text and the value from parseDouble.
                        hasMinValue = !StringUtils.isNullOrWhiteSpace(text);
                        minValue = parseDouble(text);
                        break;
                    case "maxvalue":
                        text = xpp.nextText();
                        hasMaxValue = !StringUtils.isNullOrWhiteSpace(text);
                        maxValue = parseDouble(text);
                        break;
                    case "alertmin":
                        text = xpp.nextText();
                        hasAlertMin = !StringUtils.isNullOrWhiteSpace(text);
                        alertMin = parseDouble(text);
                        break;
                    case "alertmax":
                        text = xpp.nextText();
                        hasAlertMax = !StringUtils.isNullOrWhiteSpace(text);
                        alertMax = parseDouble(text);
                        break;
                    case "hasnormalrange":
                        hasNormalRange = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "goal":
                        text = xpp.nextText();
                        hasGoal = !StringUtils.isNullOrWhiteSpace(text);
                        goalValue = parseDouble(text);
                        break;
                    case "referencevalue":
                        referenceValue = parseDouble(xpp.nextText());
                        break;
                    case "customlistoptions":
                        // Replaces rather than adds to any options already held. parseList reads
                        // CustomListOption elements until the CustomListOptions end tag.
                        customListOptions.clear();
                        customListOptions.addAll(XmlUtils.parseList(xpp, "CustomListOption", "CustomListOptions", CustomListOption.class).getObjectList());
                        break;
                }
            }
        } while (XmlUtils.isInsideElement(xpp, eventType, endTag));
    }

    //endregion

    //region Parcelable

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(displayName);
        dest.writeString(abbreviation);
        dest.writeString(units);
        dest.writeString(instructions);
        dest.writeString(label);
        dest.writeString(groupName);
        dest.writeString(secondRowName);
        dest.writeString(dayWeekMonthYearText);
        // Enums travel as ordinals, so reordering the constants of FlowsheetRowValueType or
        // GraphView.GraphType changes what an existing parcel decodes to.
        dest.writeInt(valueType.ordinal());
        dest.writeInt(rowType);
        dest.writeInt(decimalPlaces);
        dest.writeInt(sortOrder);
        dest.writeInt(position);
        dest.writeInt(graphType.ordinal());
        // These 13 booleans and the 6 doubles below are packed in a fixed order that the Parcel
        // constructor unpacks by index. Adding a field means changing both sides and the array
        // sizes.
        dest.writeBooleanArray(new boolean[]{readOnly, hidden, required, active, periodSelection, showLimits,
                stepped, hasMinValue, hasMaxValue, hasAlertMin, hasAlertMax, hasNormalRange, hasGoal});
        dest.writeDoubleArray(new double[]{minValue, maxValue, alertMin, alertMax, goalValue, referenceValue});
        dest.writeTypedList(customListOptions);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch shifts every later
     * value.
     */
    public FlowsheetRow(Parcel in) {
        id = in.readString();
        name = in.readString();
        displayName = in.readString();
        abbreviation = in.readString();
        units = in.readString();
        instructions = in.readString();
        label = in.readString();
        groupName = in.readString();
        secondRowName = in.readString();
        dayWeekMonthYearText = in.readString();
        // Indexes values() by the written ordinal, so an ordinal from a different enum order would
        // throw or pick the wrong constant.
        valueType = FlowsheetRowValueType.values()[in.readInt()];
        rowType = in.readInt();
        decimalPlaces = in.readInt();
        sortOrder = in.readInt();
        position = in.readInt();
        graphType = GraphView.GraphType.values()[in.readInt()];
        // Must be 13 to match the written array, since Android's readBooleanArray requires the
        // lengths to agree.
        boolean[] flags = new boolean[13];
        in.readBooleanArray(flags);
        readOnly = flags[0];
        hidden = flags[1];
        required = flags[2];
        active = flags[3];
        periodSelection = flags[4];
        showLimits = flags[5];
        stepped = flags[6];
        hasMinValue = flags[7];
        hasMaxValue = flags[8];
        hasAlertMin = flags[9];
        hasAlertMax = flags[10];
        hasNormalRange = flags[11];
        hasGoal = flags[12];
        // Six slots, in the order min, max, alert min, alert max, goal, reference.
        double[] values = new double[6];
        in.readDoubleArray(values);
        minValue = values[0];
        maxValue = values[1];
        alertMin = values[2];
        alertMax = values[3];
        goalValue = values[4];
        referenceValue = values[5];
        // Fills the already-empty final list in place, using CustomListOption's creator for each
        // entry.
        in.readTypedList(customListOptions, CustomListOption.CREATOR);
    }

    /**
     * Lets Android rebuild rows from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<FlowsheetRow> CREATOR = new Parcelable.Creator<FlowsheetRow>() {
        @Override
        public FlowsheetRow createFromParcel(Parcel in) {
            return new FlowsheetRow(in);
        }

        @Override
        public FlowsheetRow[] newArray(int size) {
            return new FlowsheetRow[size];
        }
    };

    //endregion
}
