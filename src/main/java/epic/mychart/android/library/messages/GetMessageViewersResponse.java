/*
 * Server response describing who can view a message: the list of viewers, a viewer display
 * setting, a confidentiality setting, and the account ids of the current user and the patient. The
 * two account ids start from the Session when the object is created and are replaced if the XML
 * carries UserWPR or PatientWPR elements. getSortedViewers orders the viewers with the current
 * user first, then the patient, then everyone else in their original order. The object is carried
 * between components as a Parcelable, with writeToParcel and the Parcel constructor using the same
 * field order.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetMessageViewersResponse implements IParcelable{

    public static final Parcelable.Creator<GetMessageViewersResponse> CREATOR = new Parcelable.Creator<GetMessageViewersResponse>() {
        public GetMessageViewersResponse createFromParcel(Parcel source) {
            return new GetMessageViewersResponse(source);
        }

        public GetMessageViewersResponse[] newArray(int size) {
            return new GetMessageViewersResponse[size];
        }
    };
    /**
     * Starts empty so the Parcel constructor can read viewers straight into it.
     */
    public ArrayList<MessageViewer> viewers = new ArrayList<>(0);
    public MessageViewerSetting viewerSetting;
    public ConfidentialitySetting confidentialitySetting;
    /**
     * Field initializers run before every constructor body, so the Parcel constructor overwrites
     * these Session values with the parceled ones.
     */
    public String userWpr = Session.getAccountId();
    /**
     * Null when the Session has no current patient access.
     */
    public String patientWpr = Session.getCurrentPatientAccess() == null ? null : Session.getCurrentPatientAccess().getAccountId();

    public GetMessageViewersResponse(){}

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        String tagName;
        while(XmlUtils.isInsideElement(parser, eventType, endTag)){
            if(eventType == XmlPullParser.START_TAG){
                tagName = XmlUtils.getLocalName(parser);
                if(tagName.equalsIgnoreCase("viewers")){
                    viewers.clear();
                    // Replaces any earlier viewers with the parsed list rather than appending to
                    // it.
                    viewers.addAll(XmlUtils.parseList(parser, "MessageViewer", "Viewers", MessageViewer.class).getObjectList());
                } else if(tagName.equalsIgnoreCase("ViewerSetting")){
                    // A number with no matching setting maps to NO_VIEWERS, while non-numeric text
                    // throws NumberFormatException out of readXml.
                    viewerSetting = MessageViewerSetting.toMessageViewerSetting(Integer.valueOf(parser.nextText()));
                } else if(tagName.equalsIgnoreCase("ConfidentialitySetting")){
                    // A number with no matching setting maps to NO.
                    confidentialitySetting = ConfidentialitySetting.toConfidentialitySetting(Integer.valueOf(parser.nextText()));
                } else if(tagName.equalsIgnoreCase("UserWPR")) {
                    userWpr = parser.nextText();
                } else if(tagName.equalsIgnoreCase("PatientWPR")) {
                    patientWpr = parser.nextText();
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Sorts the given message viewers.  Viewers are ranked from highest to lowest as follows:
     * <ol>
     *   <li>Current user</li>
     *   <li>Patient</li>
     *   <li>The rest, in order of appearance</li>
     * </ol>
     *
     * @param viewers The list of viewers to sort
     * @return A sorted list of the given viewers
     */
    public static ArrayList<MessageViewer> sortViewers(ArrayList<MessageViewer> viewers, final String userId, final String patientId) {
        // Sorts a copy, so the caller's list keeps its order.
        ArrayList<MessageViewer> sortedArray = new ArrayList<>(viewers);
        Collections.sort(sortedArray, new Comparator<MessageViewer>() {
            @Override
            public int compare(MessageViewer lhs, MessageViewer rhs) {
                // Subtracting lhs from rhs sorts by descending rank, and Collections.sort is
                // stable, so equal ranks keep their order; ranks [0, 2, 1] come out as [2, 1, 0].
                int difference = getViewerRank(rhs, userId, patientId) - getViewerRank(lhs, userId, patientId);
                return difference;
            }
        });
        return sortedArray;
    }

    /**
     * Returns the rank of the given {@code MessageViewer}.  A higher rank means the viewer appears earlier in the list.  The ranking
     * system is as follows:
     * <ul>
     * <li>2 - Viewer is the current user</li>
     * <li>1 - Viewer is the patient</li>
     * <li>0 - All other viewers</li>
     * </ul>
     * @param viewer The viewer to rank
     * @return A ranking for the given viewer
     */
    public static int getViewerRank(MessageViewer viewer, String userId, String patientId) {
        return computeViewerScore(viewer, userId, patientId);
    }

    /**
     * The user check runs first, so a viewer whose id matches both the user and the patient scores
     * 2.
     */
    public static int computeViewerScore(MessageViewer viewer, String userId, String patientId) {
        // Current User present
        if (TextFormatter.equalsIgnoreCaseSafe(viewer.getObjectId(), userId)) {
            return 2;
        }

        // Patient present
        else if (TextFormatter.equalsIgnoreCaseSafe(viewer.getObjectId(), patientId)) {
            return 1;
        }
        return 0;
    }

    public MessageViewerSetting getViewerSetting() {
        return viewerSetting;
    }

    public ConfidentialitySetting getConfidentialitySetting() {
        return confidentialitySetting;
    }

    public ArrayList<MessageViewer> getSortedViewers() {
        return sortViewers(viewers, userWpr, patientWpr);
    }

    public String getUserWpr() {
        return userWpr;
    }

    public String getPatientWpr() {
        return patientWpr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Viewers, both settings, then both ids; the Parcel constructor reads in this order.
        dest.writeTypedList(viewers);
        // Settings travel as their integer codes and are mapped back by the matching to* methods.
        dest.writeInt(viewerSetting.getType());
        dest.writeInt(confidentialitySetting.getType());
        dest.writeString(userWpr);
        dest.writeString(patientWpr);
    }

    public GetMessageViewersResponse(Parcel source) {
        // Reads into the list created by the field initializer.
        source.readTypedList(viewers, MessageViewer.CREATOR);
        viewerSetting = MessageViewerSetting.toMessageViewerSetting(source.readInt());
        confidentialitySetting = ConfidentialitySetting.toConfidentialitySetting(source.readInt());
        userWpr = source.readString();
        patientWpr = source.readString();
    }

    /**
     * toConfidentialitySetting maps any unmatched code to NO rather than UNSPECIFIED, so 7 gives
     * NO while -1 gives UNSPECIFIED.
     */
    public static enum ConfidentialitySetting {
        UNSPECIFIED(-1), NO(0), YES(1);

        private final int type;

        ConfidentialitySetting(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static ConfidentialitySetting toConfidentialitySetting(int type) {
            for (ConfidentialitySetting confidentialitySetting : ConfidentialitySetting.values()) {
                if (confidentialitySetting.getType() == type)
                    return confidentialitySetting;
            }
            
            return NO;
        }
    }

    public static enum MessageViewerSetting {
        UNSPECIFIED(-1), NO_VIEWERS(0), ALL_VIEWERS(1);

        private final int type;

        private MessageViewerSetting(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * An unmatched code falls back to NO_VIEWERS; -1 still maps to UNSPECIFIED.
         */
        public static MessageViewerSetting toMessageViewerSetting(int type) {
            for (MessageViewerSetting messageViewerSetting : MessageViewerSetting.values()) {
                if (messageViewerSetting.getType() == type)
                    return messageViewerSetting;
            }

            return NO_VIEWERS;
        }
    }

    public enum MessageViewerDisplayMode {
        HIDE, SPECIFIC_NAMES, GENERIC
    }
}
