/*
 * Holds one billing account's ID, name and service area name, read from an XML element by readXml
 * or rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel constructor must list the
 * three strings in the same order: ID, name, service area name.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A billing (guarantor) account: its ID, the guarantor's name and the service area that bills it.
 */
public class Account implements IParcelable {

    /**
     * Null until readXml or the Parcel constructor sets it; BillingUtils.getAccountNumber puts
     * this ID into the account number text.
     */
    public String accountId;
    public String name;
    public String serviceAreaName;

    public Account() {
    }

    public String getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // Loops while XmlUtils.isInsideElement accepts the event for endTag; only start tags are
        // matched, names are lowercased first, and unknown tags are stepped over.
        for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, endTag); event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser))) {
                case "id":
                    accountId = parser.nextText();
                    break;
                case "name":
                    // The name and the service area name pass through XmlUtils.convertXmlEntities
                    // with true, while the ID is kept exactly as nextText returns it.
                    name = XmlUtils.convertXmlEntities(parser.nextText(), true);
                    break;
                case "serviceareaname":
                    serviceAreaName = XmlUtils.convertXmlEntities(parser.nextText(), true);
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(name);
        dest.writeString(serviceAreaName);
    }

    public Account(Parcel in) {
        accountId = in.readString();
        name = in.readString();
        serviceAreaName = in.readString();
    }

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
