/*
 * Holds one tracked flowsheet. readXml fills its fields from server XML and replaces the contents
 * of the row and row group lists, and the Parcelable methods carry the same state between
 * components. attachContext and commitChanges work as a pair on the shared rows list.
 * attachContext inserts a fake metadata row after each blood glucose or VO2 max row, so the meal
 * time or test type can be edited in the add readings list, and commitChanges removes every fake
 * row again. rows and rowGroups are final and are only cleared and refilled, so a list reference
 * held elsewhere keeps showing the current rows.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.graphics.GraphLegend;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A flowsheet the patient tracks (for example "Blood pressure log"), read from the Flowsheet element
 * of the Flowsheets and FlowsheetInfo responses. It is identified by its episode ID.
 */
public class Flowsheet implements IParcelable {

    /**
     * Filled from the EpisodeID element, and empty until that element is parsed.
     */
    public String id = "";
    public String name = "";
    public String instructions = "";
    public Date startDate;
    public Date endDate;
    /**
     * Starts as true, so a flowsheet whose XML has no IsActive element counts as active.
     */
    public boolean active = true;
    public boolean canAddReadings;
    public boolean dateOnly;
    public boolean timeEditable;
    public boolean requiresDateSelection;
    public boolean showsGroupHeaders;
    /**
     * Filled in place by readXml and the Parcel constructor; attachContext and commitChanges also
     * insert and remove fake rows in this same list.
     */
    public final List<FlowsheetRow> rows = new ArrayList<>();
    public final List<FlowsheetRowGroup> rowGroups = new ArrayList<>();

    public Flowsheet() {
    }

    //region Properties

    /**
     * The episode ID of the flowsheet.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInstructions() {
        return instructions;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isActive() {
        return active;
    }

    public boolean canAddReadings() {
        return canAddReadings;
    }

    /**
     * Readings of the flowsheet carry a date but no time of day.
     */
    public boolean isDateOnly() {
        return dateOnly;
    }

    /**
     * Each row of the flowsheet takes its own time of day.
     */
    public boolean isTimeEditable() {
        return timeEditable;
    }

    /**
     * A date must be picked before readings are added.
     */
    public boolean requiresDateSelection() {
        return requiresDateSelection;
    }

    public boolean showsGroupHeaders() {
        return showsGroupHeaders;
    }

    public List<FlowsheetRow> getRows() {
        return rows;
    }

    public List<FlowsheetRowGroup> getRowGroups() {
        return rowGroups;
    }

    /**
     * Builds a new map on each call, so later changes to the map do not reach rows. If two rows
     * share an ID, put keeps the one later in list order. No rows gives an empty map.
     */
    public Map<String, FlowsheetRow> getRowsById() {
        Map<String, FlowsheetRow> rowsById = new HashMap<>();
        for (FlowsheetRow row : rows) {
            rowsById.put(row.getId(), row);
        }
        return rowsById;
    }

    /**
     * True when the flowsheet has both a systolic and a diastolic row.
     */
    public boolean hasBloodPressure() {
        // With |=, each flag stays true once any row matches, so the two halves may come from
        // different rows in any order. For example, rows [systolic, pulse, diastolic] give true,
        // and [systolic] alone gives false.
        boolean systolic = false;
        boolean diastolic = false;
        for (FlowsheetRow row : rows) {
            systolic |= row.isSystolicRow();
            diastolic |= row.isDiastolicRow();
        }
        return systolic && diastolic;
    }

    /**
     * True when the flowsheet has both an insulin pump (basal) and an insulin pen (bolus) row.
     */
    public boolean hasInsulin() {
        // Same scan as hasBloodPressure: both kinds must appear somewhere in rows, in any order.
        boolean basal = false;
        boolean bolus = false;
        for (FlowsheetRow row : rows) {
            basal |= row.isBasalRow();
            bolus |= row.isBolusRow();
        }
        return basal && bolus;
    }

    /**
     * Adds a fake metadata row after each blood glucose and VO2 max row (once), so that the meal time
     * or test type can be entered like any other row. The row names need the context.
     */
    public void attachContext(Context context) {
        // Holds every ID already present, including fake rows from an earlier call, so calling
        // attachContext twice adds no second copy.
        Map<String, FlowsheetRow> rowsById = getRowsById();
        // Walks backwards so that inserting at i + 1 puts the new row after the current one
        // without shifting rows not yet visited. For example, [A glucose, B weight]: at i = 1, B
        // gets nothing; at i = 0, a fake row goes in at 1, giving [A, fakeA, B], and the loop ends
        // without visiting fakeA.
        for (int i = rows.size() - 1; i >= 0; i--) {
            FlowsheetRow row = rows.get(i);
            // Fake rows left from an earlier call must not get metadata rows of their own.
            if (row instanceof FlowsheetFakeMetadataRow) {
                continue;
            }
            FlowsheetDataType dataType = FlowsheetDataType.toDataType(row.getRowType());
            FlowsheetFakeMetadataRow fakeRow = null;
            if (dataType == FlowsheetDataType.BLOOD_GLUCOSE) {
                fakeRow = new FlowsheetFakeMetadataRow(context, GraphLegend.MetadataType.BLOOD_GLUCOSE, row);
            } else if (dataType == FlowsheetDataType.VO2_MAX) {
                fakeRow = new FlowsheetFakeMetadataRow(context, GraphLegend.MetadataType.VO2_MAX, row);
            }
            // A fake row whose ID is already in the map is dropped, so each metadata row appears
            // once.
            if (fakeRow != null && !rowsById.containsKey(fakeRow.getId())) {
                rows.add(i + 1, fakeRow);
                // Records the new ID so that a later row producing the same fake ID adds no
                // duplicate.
                rowsById.put(fakeRow.getId(), fakeRow);
            }
        }
    }

    /**
     * Takes the fake metadata rows that attachContext added out again.
     */
    public void commitChanges() {
        // Removing through the iterator lets fake rows leave the list during the walk; calling
        // rows.remove inside a for-each over an ArrayList would throw
        // ConcurrentModificationException.
        Iterator<FlowsheetRow> iterator = rows.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof FlowsheetFakeMetadataRow) {
                iterator.remove();
            }
        }
    }

    //endregion

    //region Xml Parsing

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        int eventType;
        // Reads the next event before checking whether it is still inside endTag. Element names
        // are compared in lower case, so EpisodeID and episodeid both match, and elements not
        // listed below are passed over one event at a time.
        do {
            eventType = xpp.next();
            if (eventType == XmlPullParser.START_TAG) {
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                    case "episodeid":
                        id = xpp.nextText();
                        break;
                    case "name":
                        name = XmlUtils.convertXmlEntities(xpp.nextText(), true);
                        break;
                    case "instructions":
                        instructions = XmlUtils.convertXmlEntities(xpp.nextText(), true);
                        break;
                    case "startdate":
                        startDate = DateUtil.parseServerDate(xpp.nextText());
                        break;
                    case "enddate":
                        endDate = DateUtil.parseServerDate(xpp.nextText());
                        break;
                    case "isactive":
                        // Boolean.parseBoolean gives true only for "true" in any case. Any other
                        // text, including empty text, gives false.
                        active = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "canaddreadings":
                        canAddReadings = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "isdateonly":
                        dateOnly = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "istimeeditable":
                        timeEditable = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "requiresdateselection":
                        requiresDateSelection = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "showgroupheaders":
                        showsGroupHeaders = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "rows":
                        // Cleared first, so a repeated Rows element or a second parse replaces the
                        // rows instead of adding to them.
                        rows.clear();
                        rows.addAll(XmlUtils.parseList(xpp, "FlowsheetRow", "Rows", FlowsheetRow.class).getObjectList());
                        break;
                    case "rowgroups":
                        // Cleared for the same reason as rows, so groups are replaced, never
                        // appended.
                        rowGroups.clear();
                        rowGroups.addAll(XmlUtils.parseList(xpp, "FlowsheetRowGroup", "RowGroups", FlowsheetRowGroup.class).getObjectList());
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
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(instructions);
        // Long.MIN_VALUE marks a null date, and the Parcel constructor turns it back into null.
        dest.writeLong(startDate == null ? Long.MIN_VALUE : startDate.getTime());
        dest.writeLong(endDate == null ? Long.MIN_VALUE : endDate.getTime());
        // The six flags are packed in a fixed order that the Parcel constructor reads back by
        // index, so order and count must match there.
        dest.writeBooleanArray(new boolean[]{active, canAddReadings, dateOnly, timeEditable, requiresDateSelection, showsGroupHeaders});
        // Rows are written before row groups, in the same order the constructor reads them.
        dest.writeTypedList(rows);
        dest.writeTypedList(rowGroups);
    }

    /**
     * Reads each field in exactly the order writeToParcel wrote it. Changing one side without the
     * other shifts every later field.
     */
    public Flowsheet(Parcel in) {
        id = in.readString();
        name = in.readString();
        instructions = in.readString();
        long time = in.readLong();
        startDate = time == Long.MIN_VALUE ? null : new Date(time);
        time = in.readLong();
        endDate = time == Long.MIN_VALUE ? null : new Date(time);
        // The length must equal the six flags written; Android's readBooleanArray rejects a
        // mismatched length.
        boolean[] flags = new boolean[6];
        in.readBooleanArray(flags);
        active = flags[0];
        canAddReadings = flags[1];
        dateOnly = flags[2];
        timeEditable = flags[3];
        requiresDateSelection = flags[4];
        showsGroupHeaders = flags[5];
        // The final lists start empty here, so readTypedList fills them without clearing.
        in.readTypedList(rows, FlowsheetRow.CREATOR);
        in.readTypedList(rowGroups, FlowsheetRowGroup.CREATOR);
    }

    /**
     * Android uses this to rebuild a Flowsheet from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<Flowsheet> CREATOR = new Parcelable.Creator<Flowsheet>() {
        @Override
        public Flowsheet createFromParcel(Parcel in) {
            return new Flowsheet(in);
        }

        @Override
        public Flowsheet[] newArray(int size) {
            return new Flowsheet[size];
        }
    };

    //endregion
}
