package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.callbacks.XmlReader;

/**
 * Stores data that is received back from the server during an incremental load.
 */
public class IncrementalLoadingTracker implements XmlReader, IParcelable {
    /**
     * Null until an Organization element is read or a value is set.
     */
    public OrganizationInfo organization;
    public boolean done;
    public String nextItemId;
    public boolean secondaryDone;
    public String secondaryNextItemId;

    public IncrementalLoadingTracker() {}

    /**
     * Gets the next item ID so that we know where to "pick up" from - the item after the last item in its respective list
     * @return The ID following the last item that has been loaded
     */
    public String getNextItemId() {
        return nextItemId;
    }

    /**
     * Indicates whether the entire resource list has been loaded and no more need to be retrieved from the server
     * @return True if the list is complete; false otherwise
     */
    public boolean isDone() {
        return done;
    }

    /**
     * Sets the secondary next item ID.
     */
    public void setSecondaryNextItemId(String secondaryItemId) {
        this.secondaryNextItemId = secondaryItemId;
    }

    /**
     * Retrieves the secondary next item ID.
     */
    public String getSecondaryNextItemId() {
        return secondaryNextItemId;
    }

    /**
     * Sets whether or not the secondary list is done
     */
    public void setSecondaryDone(boolean secondaryDone) {
        this.secondaryDone = secondaryDone;
    }

    /**
     * Returns true if the secondary list is finished.
     */
    public boolean isSecondaryDone() {
        return secondaryDone;
    }

    public void setNextItemId(String nextItemId) {
        this.nextItemId = nextItemId;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setOrganization(OrganizationInfo organization) {
        this.organization = organization;
    }

    public OrganizationInfo getOrganization() {
        return organization;
    }

    //region XML
    /**
     * Parses an instance of this class from an Xml representation using the specified parser. The instance's element's
     * tag name is specified.
     * @param parser the {@link XmlPullParser}.
     * @param startTag the tag name.
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public void readXml(XmlPullParser parser, String startTag) throws XmlPullParserException, IOException {
        // Element names are compared ignoring case. A repeated Organization element replaces the
        // earlier one with a fresh instance.
        for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, startTag); event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String localNameString = XmlUtils.getLocalName(parser);

                if (localNameString.equalsIgnoreCase("Organization")) {
                    OrganizationInfo orgInfo = new OrganizationInfo();
                    orgInfo.readXml(parser, "Organization");
                    setOrganization(orgInfo);
                } else if (localNameString.equalsIgnoreCase("NextItemID")) {
                    setNextItemId(parser.nextText());
                } else if (localNameString.equalsIgnoreCase("Done")) {
                    // Boolean.valueOf is true only for "true" ignoring case. Other text, including
                    // empty, means not done.
                    setDone(Boolean.valueOf(parser.nextText()));
                } else if (localNameString.equalsIgnoreCase("SecondaryNextItemID")) {
                    setSecondaryNextItemId(parser.nextText());
                } else if (localNameString.equalsIgnoreCase("SecondaryDone")) {
                    setSecondaryDone(Boolean.valueOf(parser.nextText()));
                }
            }
        }
    }
    //endregion

    //region Class Creator
    /**
     * A parcelable Creator for creating an instance of this class
     * in the parcel.
     */
    public static final Creator<IncrementalLoadingTracker> CREATOR = new Creator<IncrementalLoadingTracker>() {
        @Override
        public IncrementalLoadingTracker createFromParcel(Parcel in) {
            return new IncrementalLoadingTracker(in);
        }

        @Override
        public IncrementalLoadingTracker[] newArray(int size) {
            return new IncrementalLoadingTracker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Converts the object into a writable Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts a null organization, and the reader then gets null back.
        dest.writeParcelable(organization, flags);
        dest.writeString(nextItemId);
        // The single flag goes as a one-element array. The reader allocates length 1, and the two
        // lengths must agree.
        dest.writeBooleanArray(new boolean[] {
            done
        });
        dest.writeString(secondaryNextItemId);
        dest.writeInt(secondaryDone ? 1 : 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public IncrementalLoadingTracker(Parcel in) {
        boolean extras[] = new boolean[1];

        organization = in.readParcelable(OrganizationInfo.class.getClassLoader());
        nextItemId = in.readString();
        in.readBooleanArray(extras);
        done = extras[0];
        secondaryNextItemId = in.readString();
        secondaryDone = in.readInt() != 0;
    }
    //endregion
}
