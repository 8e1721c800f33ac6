/*
 * Holds a statement document's bytes parsed from a web-service XML response and carries them
 * between components as a Parcelable. readXml walks the elements up to endTag and decodes the
 * Base64 text of a StatementBlob element, matched ignoring case, into statementBlob; other
 * elements are skipped. writeToParcel and the Parcel constructor write and read that single byte
 * array, so both must change together if fields are added.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
* Class representing the xml for a billing statement response
 */
public class BillingStatementResponse implements IParcelable {
    public byte[] statementBlob;

    public BillingStatementResponse() { }

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, endTag)) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = XmlUtils.getLocalName(parser);
                    if (tagName.equalsIgnoreCase("StatementBlob")) {
                        // nextText leaves the parser on the element's end tag, so the next call
                        // moves past it; if several StatementBlob elements appear, the last one
                        // wins.
                        setStatementBlob(ViewUtils.decodeBase64(parser.nextText()));
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }

    public void setStatementBlob(byte[] statementBlob) {
        this.statementBlob = statementBlob;
    }

    public byte[] getStatementBlob() {
        return statementBlob;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel writes a null array as a marker, and createByteArray reads it back as null.
        dest.writeByteArray(statementBlob);
    }

    public static final Parcelable.Creator<BillingStatementResponse> CREATOR = new Parcelable.Creator<BillingStatementResponse>() {
        @Override
        public BillingStatementResponse createFromParcel(Parcel in) {
            return new BillingStatementResponse(in);
        }
        @Override
        public BillingStatementResponse[] newArray(int size) {
            return new BillingStatementResponse[size];
        }
    };

    public BillingStatementResponse(Parcel in) {
        statementBlob = in.createByteArray();
    }
}
