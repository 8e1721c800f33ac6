/*
 * Models one health reminder. readXml fills its fields from the child elements of a server XML
 * element, writeToParcel and the Parcel constructor copy those fields across a Parcel, and
 * getStatus turns the raw status code into a Status value. compareTo sorts by priority; a missing
 * or zero PriorityKey becomes Integer.MAX_VALUE, so such items sort last. A pending update
 * attached through updateInfo overrides the server status with Pending.
 */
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

public class HealthAdvisory implements IParcelable, Comparable<HealthAdvisory> {

    public static final Parcelable.Creator<HealthAdvisory> CREATOR =
            new Parcelable.Creator<HealthAdvisory>() {
                @Override
                public HealthAdvisory createFromParcel(Parcel in) {
                    return new HealthAdvisory(in);
                }

                @Override
                public HealthAdvisory[] newArray(int size) {
                    return new HealthAdvisory[size];
                }
            };
    public Date lastDoneDate;
    public Date postponedDate;
    public Date dueDate;
    public String statusCode;
    public String name;
    public String statusText;
    public String topicId;
    public String dueDateOverride;
    public int priority;
    /**
     * Cached result of getStatus. It is neither parceled nor read from XML, so a rebuilt object
     * works it out again from statusCode.
     */
    public Status status;

    public HealthAdvisoryUpdateInfo updateInfo;

    public HealthAdvisory() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other misaligns every later field.
     */
    public HealthAdvisory(Parcel in) {
        topicId = in.readString();
        name = in.readString();
        lastDoneDate = readDate(in);
        postponedDate = readDate(in);
        dueDate = readDate(in);
        statusCode = in.readString();
        statusText = in.readString();
        dueDateOverride = in.readString();
        priority = in.readInt();
        updateInfo = in.readParcelable(HealthAdvisoryUpdateInfo.class.getClassLoader());
    }

    /**
     * -1 is the value writeToParcel writes for a null date, so a real date of exactly -1 ms would
     * read back as null.
     */
    public final Date readDate(Parcel in) {
        long dateMillis = in.readLong();
        return dateMillis != -1 ? new Date(dateMillis) : null;
    }

    @Override
    public int compareTo(HealthAdvisory o) {
        // Lower priority numbers sort first; for example, 2 against 5 gives -3.
        return priority - o.priority;
    }

    @Override
    public void readXml(XmlPullParser root, String tagName) throws XmlPullParserException, IOException {
        int event = root.next();
        String currentName = XmlUtils.getLocalName(root);
        // Loops until the END_TAG of tagName, which is matched without regard to case, while the
        // child names in the switch must match exactly. nextText consumes the text of each simple
        // element, and unrecognized elements are stepped through one event at a time.
        while (event != XmlPullParser.END_TAG || !currentName.equalsIgnoreCase(tagName)) {
            if (event == XmlPullParser.START_TAG) {
                switch (currentName) {
                    case "TopicId":
                        topicId = root.nextText();
                        break;
                    case "Name":
                        name = root.nextText();
                        break;
                    case "LastDoneDate":
                        lastDoneDate = DateUtil.parseDate(root.nextText(), DateUtil.DateFormatType.SERVER_DATE);
                        break;
                    case "PostponedDate":
                        postponedDate = DateUtil.parseDate(root.nextText(), DateUtil.DateFormatType.SERVER_DATE);
                        break;
                    case "DueDate":
                        dueDate = DateUtil.parseDate(root.nextText(), DateUtil.DateFormatType.SERVER_DATE);
                        break;
                    case "Status":
                        statusCode = root.nextText();
                        break;
                    case "StatusText":
                        statusText = root.nextText();
                        break;
                    case "DueDateOverride":
                        dueDateOverride = root.nextText();
                        break;
                    // An unparsable PriorityKey leaves priority unchanged, normally at 0, and the
                    // check after the loop then turns that into Integer.MAX_VALUE.
                    case "PriorityKey":
                        try {
                            priority = Integer.parseInt(root.nextText());
                        } catch (NumberFormatException ex) {
                            // no code
                        }
                        break;
                    case "UpdateInformation":
                        // The nested reader gets the same parser and the element name, and the
                        // outer loop carries on from wherever that reader stops.
                        HealthAdvisoryUpdateInfo updateInfo = new HealthAdvisoryUpdateInfo();
                        updateInfo.readXml(root, "UpdateInformation");
                        setUpdateInfo(updateInfo);
                        break;
                }
            }
            event = root.next();
            currentName = XmlUtils.getLocalName(root);
        }

        // Default to lowest priority (which is the highest value)
        if (priority == 0) {
            priority = Integer.MAX_VALUE;
        }
    }
 

    public String getDueDateOverride() {
        return dueDateOverride;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public Date getLastDoneDate() {
        return lastDoneDate;
    }

    public String getName() {
        return name;
    }

    public Date getPostponedDate() {
        return postponedDate;
    }

    public String getStatusText() {
        return statusText;
    }

    public Status getStatus() {
        // This check runs on every call and overwrites any cached status. A pending update
        // therefore wins even after an earlier call returned some other value.
        if (updateInfo != null && updateInfo.isUpdatePending()) {
            status = Status.Pending;
        }

        if (status == null) {
            // Runs only when nothing is cached, and any code not listed maps to Unknown. A null
            // statusCode throws NullPointerException from the string switch.
            switch (statusCode) {
                case "100_OVERDUE":
                    status = Status.Overdue;
                    break;
                case "200_DUE":
                    status = Status.Due;
                    break;
                case "300_DUESOON":
                    status = Status.DueSoon;
                    break;
                case "400_POSTPONED":
                    status = Status.Postponed;
                    break;
                case "500_NOTDUE":
                    status = Status.NotDue;
                    break;
                case "600_ADDRESSED":
                    status = Status.Addressed;
                    break;
                case "700_SATISFIED":
                    status = Status.Completed;
                    break;
                case "800_AGED_OUT":
                    status = Status.AgedOut;
                    break;
                case "900_EXCLUDED":
                    status = Status.Excluded;
                    break;
                default:
                    status = Status.Unknown;
                    break;
            }
        }

        return status;
    }

    public String getTopicId() {
        return topicId;
    }

    public boolean isActionable() {
        // Overdue, Due, DueSoon and Postponed count as actionable. Pending, including a status
        // forced by updateInfo, does not.
        if (getStatus() == Status.Overdue || getStatus() == Status.Due ||
                getStatus() == Status.DueSoon || getStatus() == Status.Postponed) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicId);
        dest.writeString(name);
        // Null dates are written as -1, so the long slot that readDate expects is always present.
        dest.writeLong(lastDoneDate == null ? -1 : lastDoneDate.getTime());
        dest.writeLong(postponedDate == null ? -1 : postponedDate.getTime());
        dest.writeLong(dueDate == null ? -1 : dueDate.getTime());
        dest.writeString(statusCode);
        dest.writeString(statusText);
        dest.writeString(dueDateOverride);
        dest.writeInt(priority);
        // updateInfo may be null; writeParcelable records that, and readParcelable in the
        // constructor returns null for it.
        dest.writeParcelable(updateInfo, flags);
    }

    public HealthAdvisoryUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(HealthAdvisoryUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public enum Status {
        Unknown,     // We don't recognize the status from the server
        Overdue,
        Due,
        DueSoon,
        Postponed,
        NotDue,
        Addressed,
        Completed,
        AgedOut,
        Excluded,
        Pending      // An update is pending
    }
}
