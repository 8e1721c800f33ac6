/*
 * Keeps no data: readXml walks past the element's events and the Parcel methods write and read
 * nothing, so an instance carries nothing beyond its type.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The AccountDemographics element of the account details. The app shows none of it, so reading only
 * steps over the element.
 */
public class AccountDemographics implements IParcelable {

    public AccountDemographics() {
    }

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // The loop still runs through the element so the caller's parser continues after it; child
        // tags are not read.
        for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, endTag); event = parser.next()) {
            // nothing is kept
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing nothing matches the Parcel constructor reading nothing, so a parcel holding this
     * object stays aligned for the values after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public AccountDemographics(Parcel in) {
    }

    public static final Parcelable.Creator<AccountDemographics> CREATOR = new Parcelable.Creator<AccountDemographics>() {
        @Override
        public AccountDemographics createFromParcel(Parcel in) {
            return new AccountDemographics(in);
        }

        @Override
        public AccountDemographics[] newArray(int size) {
            return new AccountDemographics[size];
        }
    };
}
