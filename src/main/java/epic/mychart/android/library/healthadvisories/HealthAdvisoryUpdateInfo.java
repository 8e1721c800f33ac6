package epic.mychart.android.library.healthadvisories;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Object storing information on whether an Advisory can be marked as complete and other relevant information.
 */
public class HealthAdvisoryUpdateInfo implements IParcelable {
    public boolean canMarkAsComplete;
    public Date earliestCompletionDate;
    public Date enteredDate;
    public boolean updatePending;

    //region IParcelable Interface
    //region describeContents
    @Override
    public int describeContents() {
        return 0;
    }
    //endregion describeContents

    //region writeToParcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //Write booleans
        boolean[] bools = {canMarkAsComplete, updatePending};
        // The order written here is both booleans, then earliestCompletionDate, then enteredDate.
        // The Parcel constructor must read in exactly this order.
        dest.writeBooleanArray(bools);


        //Write dates
        if (earliestCompletionDate == null) {
            // -1 stands for a null date. A date whose getTime() is exactly -1 would therefore read
            // back as null.
            dest.writeLong(-1);
        }
        else {
            dest.writeLong(earliestCompletionDate.getTime());
        }

        if (enteredDate == null) {
            dest.writeLong(-1);
        }
        else {
            dest.writeLong(enteredDate.getTime());
        }
    }
    //endregion writeToParcel

    //region CREATOR
    public static final Parcelable.Creator<HealthAdvisoryUpdateInfo> CREATOR = new Parcelable.Creator<HealthAdvisoryUpdateInfo>() {
        @Override
        public HealthAdvisoryUpdateInfo createFromParcel(Parcel in) {
            return new HealthAdvisoryUpdateInfo(in);
        }

        @Override
        public HealthAdvisoryUpdateInfo[] newArray(int size) {
            return new HealthAdvisoryUpdateInfo[size];
        }
    };
    //endregion CREATOR

    //region HealthAdvisoryUpdateInfo(Parcel in)
    /**
     * Creates a new instance of {@link HealthAdvisoryUpdateInfo} from the given {@link Parcel}.
     *
     * @param in a {@link Parcel} that contains Health Advisory Update Information.
     */
    public HealthAdvisoryUpdateInfo(final Parcel in) {
        // The array length must match the two booleans written in writeToParcel.
        boolean[] bools = new boolean[2];
        in.readBooleanArray(bools);
        canMarkAsComplete = bools[0];
        // Both dates are read before updatePending is assigned, but updatePending still comes from
        // the boolean array read first, so the stream order holds.
        earliestCompletionDate = readDate(in);
        enteredDate = readDate(in);
        updatePending = bools[1];
    }
    //endregion HealthAdvisoryUpdateInfo(Parcel in)
    //endregion IParcelable Interface

    public HealthAdvisoryUpdateInfo() {
    }

    /**
     * Returns whether or not a MyChart user has permission to manually mark the Health Advisory
     * as complete.
     * @return True if the advisory can be marked as complete
     */
    public boolean getCanMarkAsComplete() {
        return canMarkAsComplete;
    }

    /**
     * Returns the date a Health Advisory was entered.
     * @return the date a Health Advisory was entered
     */
    public Date getEnteredDate() {
        return enteredDate;
    }

    /**
     * Returns whether or not a Health Advisory is pending update
     * @return True if an advisory has update pending
     */
    public boolean isUpdatePending() {
        return updatePending;
    }
    
    /**
     * Returns a {@link Date date} object populated using the given parcel.
     *
     * @param in the parcel to extract the date from.
     *
     * @return the next date in the parcel, or null if none was written.
     */
    public final Date readDate(final Parcel in) {
        Date date;
        long val = in.readLong();
        // -1 is the null marker written by writeToParcel.
        if(val != -1) {
            date = new Date(val);
        } else {
            date = null;
        }
        return date;
    }

    //region IXmlSerializable Interface
    @Override
    public void readXml(XmlPullParser parser, String outerTag) throws XmlPullParserException, IOException {
        int type = parser.next();
        while (XmlUtils.isInsideElement(parser, type, outerTag)) {
            if (type == XmlPullParser.START_TAG) {
                switch (XmlUtils.getLocalName(parser)) {
                    case "CanMarkAsComplete":
                        // Any text other than "true", in any case, yields false.
                        canMarkAsComplete = Boolean.valueOf(parser.nextText());
                        break;
                    case "EarliestCompletionDateISO":
                        // Tag names are matched exactly, including case. Unknown tags are skipped,
                        // and missing tags leave the field at its current value.
                        earliestCompletionDate = DateUtil.parseDate(parser.nextText(), DateUtil.DateFormatType.SERVER_DATE);
                        break;
                    case "EnteredDateISO":
                        enteredDate = DateUtil.parseDate(parser.nextText(), DateUtil.DateFormatType.SERVER_DATE);
                        break;
                    case "IsUpdatePending":
                        updatePending = Boolean.valueOf(parser.nextText());
                        break;
                }
            }
            type = parser.next();
        }
    }
    //endregion IXmlSerializable Interface
}
