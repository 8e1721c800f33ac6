/*
 * Parses the stored-cards response into a list of cards, a list of accepted brands and two flags,
 * and carries them through a Parcel. readXml appends each list's items from XmlUtils.parseList, so
 * reading into the same object twice adds to the lists instead of replacing them. Each flag keeps
 * its false default when its element is absent. The Parcel constructor reads in the order
 * writeToParcel writes, using the CREATOR of CreditCard and of Category for the two lists.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The body of billing/storedcards (StoredCardsAndSettingsResponse): the patient's stored cards and
 * the payment settings (CVV asked, cards may be saved, accepted brands).
 */
public class CreditCardsAndSettings implements IParcelable {

    /**
     * Both lists are final and are filled in place by readXml and the Parcel constructor, so the
     * list a caller gets from a getter is the same object that later reads change.
     */
    public final ArrayList<CreditCard> creditCards = new ArrayList<>();
    public final ArrayList<Category> allowedCardBrands = new ArrayList<>();
    public boolean cvvRequired;
    public boolean cardSavingAllowed;

    public CreditCardsAndSettings() {
    }

    public ArrayList<CreditCard> getCreditCards() {
        return creditCards;
    }

    public ArrayList<Category> getAllowedCardBrands() {
        return allowedCardBrands;
    }

    public boolean isCvvRequired() {
        return cvvRequired;
    }

    public boolean isCardSavingAllowed() {
        return cardSavingAllowed;
    }

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, endTag); event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser))) {
                case "creditcards":
                    creditCards.addAll(XmlUtils.parseList(parser, "CreditCard", "CreditCards", CreditCard.class).getObjectList());
                    break;
                case "allowedcardbrands":
                    allowedCardBrands.addAll(XmlUtils.parseList(parser, "Category", "AllowedCardBrands", Category.class).getObjectList());
                    break;
                case "iscvvrequired":
                    // Boolean.parseBoolean gives true only for "true" in any letter case; "1",
                    // empty text or a missing element leave the flag false.
                    cvvRequired = Boolean.parseBoolean(parser.nextText());
                    break;
                case "allowcardsaving":
                    cardSavingAllowed = Boolean.parseBoolean(parser.nextText());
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
        // The two typed lists go first and in this order, then each flag as 1 or 0; the Parcel
        // constructor reads the lists back into the existing final lists in the same order.
        dest.writeTypedList(creditCards);
        dest.writeTypedList(allowedCardBrands);
        dest.writeInt(cvvRequired ? 1 : 0);
        dest.writeInt(cardSavingAllowed ? 1 : 0);
    }

    public CreditCardsAndSettings(Parcel in) {
        in.readTypedList(creditCards, CreditCard.CREATOR);
        in.readTypedList(allowedCardBrands, Category.CREATOR);
        cvvRequired = in.readInt() == 1;
        cardSavingAllowed = in.readInt() == 1;
    }

    public static final Parcelable.Creator<CreditCardsAndSettings> CREATOR = new Parcelable.Creator<CreditCardsAndSettings>() {
        @Override
        public CreditCardsAndSettings createFromParcel(Parcel in) {
            return new CreditCardsAndSettings(in);
        }

        @Override
        public CreditCardsAndSettings[] newArray(int size) {
            return new CreditCardsAndSettings[size];
        }
    };
}
