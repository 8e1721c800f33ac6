package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A {@link android.os.Parcelable} class that deserializes flowsheet row group data from XML.
 */
public class FlowsheetRowGroup implements IParcelable {

    /**
     * Final list that readXml and the parcel constructor fill in place.
     */
    public final List<String> rowIds = new ArrayList<>();
    public String id;
    public String name;

    /**
     * Basic constructor
     */
    public FlowsheetRowGroup() {}

    /**
     * Gets the ID of this row group
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the ID of this row group
     * @param value The new value for the ID
     */
    public void setId(String value) {
        id = value;
    }

    /**
     * Gets the name of this row group
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this row group
     * @param value The new value for the name
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * Gets the row IDs of this row group
     */
    public List<String> getRowIds() {
        // Returns the live list, not a copy. Changes made by callers change this group.
        return rowIds;
    }

    /**
     * Retrieves the index to the specified row ID, or -1 if the row ID isn't found.
     * @param id The row ID to search for
     */
    public int indexOfRowId(String id) {
        // Compares with equals. When an ID repeats, the first position is returned.
        return rowIds.indexOf(id);
    }

    @Override
    public void readXml(XmlPullParser parser, String localNameEndTag) throws XmlPullParserException, IOException {
        int eventType;
        // A do-while, so the parser advances before the first end-of-element check. Reading stops
        // at the closing tag named by localNameEndTag.
        do {
            eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lowercased so matching ignores case. Unknown tags are skipped.
                String localName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
                switch (localName) {
                    case "id":
                        setId(parser.nextText());
                        break;
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "rowids":
                        XmlUtils.readStrings(parser, eventType, getRowIds(), "RowIDs");
                        break;
                }
            }
        } while (XmlUtils.isInsideElement(parser, eventType, localNameEndTag));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, name, rowIds. The Parcel constructor must read in the same order.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeStringList(rowIds);
    }

    /**
     * Creates a row group from a parcel. Usually used when implementing {@link #CREATOR}.
     * @param in The parcel containing the row group data
     */
    public FlowsheetRowGroup(Parcel in) {
        id = in.readString();
        name = in.readString();
        in.readStringList(rowIds);
    }

    /**
     * Removes a row ID at the specified index.
     * @param index The index of the row ID to remove
     */
    public void removeRowIdAt(int index) {
        // Indexes at or beyond the size are ignored. A negative index still reaches
        // ArrayList.remove and throws.
        if (index >= rowIds.size()) {
            return;
        }
        // The int overload removes by position, not by value.
        rowIds.remove(index);
    }

    /**
     * An interface to parcel/unparcel {@link FlowsheetRowGroup}s
     */
    public static final Parcelable.Creator<FlowsheetRowGroup> CREATOR = new Parcelable.Creator<FlowsheetRowGroup>() {
        @Override
        public FlowsheetRowGroup createFromParcel(Parcel source) {
            return new FlowsheetRowGroup(source);
        }

        @Override
        public FlowsheetRowGroup[] newArray(int size) {
            return new FlowsheetRowGroup[size];
        }
    };

    /**
     * Returns true if the ID of this row group is "-1", which marks a placeholder
     */
    public boolean isPlaceholder() { return getId().equals("-1"); }
}
