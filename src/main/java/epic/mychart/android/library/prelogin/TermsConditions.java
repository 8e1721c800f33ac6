/*
 * Holds one block of terms text, filled either from the text of an XML element or from a Parcel,
 * and written back to a Parcel as a single string.
 */
package epic.mychart.android.library.prelogin;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TermsConditions implements IParcelable {

    public String termsText;

    public TermsConditions() { }

    @Override
    public void readXml(XmlPullParser parser,
                        String tagName) throws XmlPullParserException, IOException {
        // This advances from the start tag to the next event so that getText returns the element's
        // text content, which is stored with carriage returns removed.
        parser.next();
        setTermsText(TextFormatter.stripCarriageReturns(parser.getText()));
    }

    /**
     * This reads the one string that writeToParcel writes, so the two must stay in the same order.
     */
    public TermsConditions(Parcel in) {
        termsText = in.readString();
    }

    public String getTermsText() {
        return termsText;
    }

    public void setTermsText(String termsText) {
        this.termsText = termsText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // This returns the raw text, which is null until readXml, the setter or a Parcel fills it.
        return getTermsText();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(termsText);
    }

    /**
     * Parcelable requires this creator, which rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<TermsConditions> CREATOR = new Parcelable.Creator<TermsConditions>() {
        @Override
        public TermsConditions createFromParcel(Parcel in) {
            return new TermsConditions(in);
        }

        @Override
        public TermsConditions[] newArray(int size) {
            return new TermsConditions[size];
        }
    };
}
