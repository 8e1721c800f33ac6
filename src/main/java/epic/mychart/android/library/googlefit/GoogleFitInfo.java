package epic.mychart.android.library.googlefit;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.trackmyhealth.FlowsheetDataType;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Google Fit settings parsed from server XML and passed between components as a Parcelable.
 */
public class GoogleFitInfo implements IParcelable {

    //region Members
    public final List<AllowedRowInformation> allowedRows = new ArrayList<>();
    public final List<LinkedDevice> linkedDevices = new ArrayList<>();
    public LinkInformation linkInformation = new LinkInformation();
    /**
     * Null when there are no indexes. A parcel round trip also turns an empty array into null.
     */
    public int[] rowIndexes = null;
    /** This represents the maximum number of days of data that will be synchronized */
    public int maxSyncDays;
    public boolean allowExternalLinking;
    //endregion

    public GoogleFitInfo() {}

    @Override
    public void readXml(XmlPullParser parser, String startingElement) throws XmlPullParserException, IOException {
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser))) {
                    case "allowedrows":
                        // Goes through setAllowedRows so the blood pressure pairing rule also
                        // applies when parsing.
                        setAllowedRows(XmlUtils.parseList(parser, "RowInformation", "AllowedRows", AllowedRowInformation.class).getObjectList());
                        break;
                    case "allowexternalaccountlinking":
                        allowExternalLinking = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "devices":
                        setLinkedDevices(XmlUtils.parseList(parser, "Device", "Devices", LinkedDevice.class).getObjectList());
                        break;
                    case "linkinformation":
                        // Parsed in place into the existing object.
                        linkInformation.readXml(parser, "LinkInformation");
                        break;
                    case "maxsyncdays":
                        try {
                            // A non-numeric value falls back to 90. A missing element leaves 0,
                            // which getMaxSyncDays also reports as 90.
                            setMaxSyncDays(Integer.parseInt(parser.nextText()));
                        } catch (NumberFormatException e) {
                            setMaxSyncDays(90);
                        }
                        break;
                }
            }

            if (!XmlUtils.isInsideElement(parser, event, startingElement)) {
                break;
            }
        }
    }

    /**
     * Take all the allowed types to write to Google Fit and add them to our local list. These will be the rows used for Google Fit.
     * The systolic and diastolic rows are only kept if both of them are present; all other rows are always kept.
     * @param allowedRows The list of rows that are allowed to be written to Google Fit
     */
    public final void setAllowedRows(List<AllowedRowInformation> allowedRows) {
        // Replaces the list rather than appending. Example: [A, SYSTOLIC, B] gives [A, B];
        // [SYSTOLIC, A, DIASTOLIC] gives [A, SYSTOLIC, DIASTOLIC]. Passing getAllowedRows() itself
        // empties it, because the clear runs first.
        this.allowedRows.clear();
        AllowedRowInformation systolic = null;
        AllowedRowInformation diastolic = null;
        for (AllowedRowInformation allowedRow : allowedRows) {
            // Extract the Systolic and Diastolic row from the allowed rows
            if (allowedRow.getDataType() == FlowsheetDataType.SYSTOLIC) {
                // With several systolic or diastolic rows, the last one of each wins and the
                // others are dropped. Other rows keep duplicates.
                systolic = allowedRow;
            } else if (allowedRow.getDataType() == FlowsheetDataType.DIASTOLIC) {
                diastolic = allowedRow;
            } else {
                this.allowedRows.add(allowedRow);
            }
        }

        // Only include the systolic and diastolic rows if both are present.
        if (systolic != null && diastolic != null) {
            this.allowedRows.add(systolic);
            this.allowedRows.add(diastolic);
        }
    }

    /**
     * Sets the list of row indexes
     * @param rowIndexes An array of row indexes
     */
    public void setRowIndexes(int[] rowIndexes) {
        // Stored by reference, so later changes to the caller's array show up here.
        this.rowIndexes = rowIndexes;
    }

    /**
     * Sets the list of linked devices
     * @param linkedDevices The list of linked devices
     */
    public void setLinkedDevices(List<LinkedDevice> linkedDevices) {
        // Refills the same final list, so a list from getLinkedDevices stays current. Passing that
        // list itself empties it, because the clear runs first.
        this.linkedDevices.clear();
        this.linkedDevices.addAll(linkedDevices);
    }

    /**
     * Sets the maximum number of days of data that will be synchronized with Google Fit.
     * @param maxSyncDays The max number of days to synchronize.
     */
    public final void setMaxSyncDays(int maxSyncDays) {
        // Not checked here. Zero or negative values are mapped to 90 by getMaxSyncDays.
        this.maxSyncDays = maxSyncDays;
    }

    //region Parcelling
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the read order in the Parcel constructor exactly. The flag goes
        // as a one-element array, read back into an array of length 1.
        out.writeBooleanArray(new boolean[] { allowExternalLinking });
        out.writeTypedList(allowedRows);
        out.writeTypedList(linkedDevices);
        out.writeParcelable(linkInformation, flags);
        out.writeInt(maxSyncDays);
        // The count is written before writeIntArray, so the reader can size the array to match
        // what readIntArray expects.
        if (rowIndexes != null && rowIndexes.length > 0) {
            out.writeInt(rowIndexes.length);
            out.writeIntArray(rowIndexes);
        } else {
            // Null and empty both write 0 and both read back as null.
            out.writeInt(0);
        }
    }

    /**
     * Creator used to create an instance of {@link GoogleFitInfo} from {@link Parcel}.
     */
    public static final Parcelable.Creator<GoogleFitInfo> CREATOR = new Parcelable.Creator<GoogleFitInfo>() {
        @Override
        public GoogleFitInfo createFromParcel(Parcel in) {
            return new GoogleFitInfo(in);
        }

        @Override
        public GoogleFitInfo[] newArray(int size) {
            return new GoogleFitInfo[size];
        }
    };

    public GoogleFitInfo(Parcel parcel) {
        boolean[] allowLinks = new boolean[1];
        parcel.readBooleanArray(allowLinks);
        allowExternalLinking = allowLinks[0];
        // Fills the empty final lists built by the field initializers, which run before this
        // constructor body.
        parcel.readTypedList(allowedRows, AllowedRowInformation.CREATOR);
        parcel.readTypedList(linkedDevices, LinkedDevice.CREATOR);
        // Needs the LinkInformation class loader to recreate that object.
        linkInformation = parcel.readParcelable(LinkInformation.class.getClassLoader());
        maxSyncDays = parcel.readInt();

        int rowIndexesLength = parcel.readInt();
        if (rowIndexesLength > 0) {
            rowIndexes = new int[rowIndexesLength];
            parcel.readIntArray(rowIndexes);
        }
    }
    //endregion

    //region Getters

    /**
     * Returns whether external device linking is allowed
     * @return Whether external device linking is allowed
     */
    public boolean isAllowExternalLinking() {
        return allowExternalLinking;
    }

    /**
     * Returns the list of allowed rows associated with this health connection
     * @return The list of allowed rows with their data types
     */
    public List<AllowedRowInformation> getAllowedRows() {
        // Returns the live list, so changes made by callers change this object.
        return allowedRows;
    }

    /**
     * Returns the linked device information
     * @return Linked Device information
     */
    public List<LinkedDevice> getLinkedDevices() {
        return linkedDevices;
    }

    /**
     * Returns the information about how to manage links from within the mychart settings area
     * @return link information for managing current links
     */
    public LinkInformation getLinkInformation() { return linkInformation; }

    /**
     * @return Returns the rowIndexes value.
     */
    public int[] getRowIndexes() {
        return rowIndexes;
    }

    /**
     * Gets the maximum number of days that will be synchronized with Google Fit
     * @return The max number of days that synchronization will go back
     */
    public int getMaxSyncDays() {
        // Example: 0 or -5 gives 90, and 30 gives 30.
        return maxSyncDays > 0 ? maxSyncDays : 90;
    }
    //endregion

    /**
     * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation.
     * Maps to the describeContents() method of Parcelable
     * @return a bitmask that contains the flag of the Parcelable currently used in Android
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
