/*
 * Holds one payment card and converts it between the server's XML and an Android Parcel. readXml
 * fills fields from the card element's children, matching names without regard to case, and leaves
 * a field at its default when its element is absent. toXml and writeXml emit the same element
 * sequence (CardID, Name, CardType, LastFourDigits, ExpirationMonth, ExpirationYear) and include
 * neither the security code nor the store flag, which travel only in the Parcel. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A payment card: a card stored on the patient's account (with its ID) or one entered for this
 * payment (ID -1).
 */
public class CreditCard implements IParcelable {

    /**
     * readXml passes -1 as the fallback when parsing CardID, so CardID text that is not a number
     * also marks the card as entered for this payment.
     */
    public int cardId = -1;
    /**
     * The empty-string defaults keep getExpirationDate and the XML writers from using null before
     * readXml or a setter runs.
     */
    public String name = "";
    /**
     * Null until readXml meets a CardType element or setCardType is called; both XML writers leave
     * out the whole CardType element while it is null.
     */
    public Category cardType;
    public String lastFourDigits = "";
    public String expirationMonth = "";
    public String expirationYear = "";
    /**
     * Kept only in memory and in the Parcel; neither XML writer includes it.
     */
    public String securityCode = "";
    /**
     * Not read from or written to XML; it is carried through the Parcel as an int 1 or 0.
     */
    public boolean storeCard;

    public CreditCard() {
    }

    /**
     * The ID of a stored card, -1 for a card entered for this payment.
     */
    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    /**
     * The card holder's name as shown on the card.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The card brand.
     */
    public Category getCardType() {
        return cardType;
    }

    public void setCardType(Category cardType) {
        this.cardType = cardType;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public String getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public String getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    /**
     * The expiration as month/year, for example "07/27".
     */
    public String getExpirationDate() {
        // Joins the stored text as is, with no padding: month "7" and year "2027" give "7/2027".
        return expirationMonth + "/" + expirationYear;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    /**
     * Whether the patient asked to keep the card on the account after this payment.
     */
    public boolean shouldStoreCard() {
        return storeCard;
    }

    /**
     * The CreditCard element of a payment request.
     */
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        sb.append(XmlUtils.openTag("CreditCard"));
        // The ID is written as decimal text, so a card entered for this payment sends -1.
        sb.append(XmlUtils.buildSimpleElement("CardID", Integer.toString(cardId)));
        sb.append(XmlUtils.buildSimpleElement("Name", name));
        if (cardType != null) {
            cardType.appendXml("CardType", "Value", sb, true);
        }
        sb.append(XmlUtils.buildSimpleElement("LastFourDigits", lastFourDigits));
        sb.append(XmlUtils.buildSimpleElement("ExpirationMonth", expirationMonth));
        sb.append(XmlUtils.buildSimpleElement("ExpirationYear", expirationYear));
        sb.append(XmlUtils.closeTag("CreditCard"));
        return sb.toString();
    }

    /**
     * Writes the CreditCard element of a payment request.
     */
    public void writeXml(XmlWriter writer) throws IOException {
        // Same element sequence as toXml, but here the CardType children are written directly,
        // Value first and then Name.
        writer.startDefaultNamespaceTag("CreditCard");
        writer.writeDefaultElementSimple("CardID", Integer.toString(cardId));
        writer.writeDefaultElementSimple("Name", name);
        if (cardType != null) {
            writer.startDefaultNamespaceTag("CardType");
            writer.writeDefaultElementSimple("Value", cardType.getValue());
            writer.writeDefaultElementSimple("Name", cardType.getName());
            writer.endDefaultNamespaceTag("CardType");
        }
        writer.writeDefaultElementSimple("LastFourDigits", lastFourDigits);
        writer.writeDefaultElementSimple("ExpirationMonth", expirationMonth);
        writer.writeDefaultElementSimple("ExpirationYear", expirationYear);
        writer.endDefaultNamespaceTag("CreditCard");
    }

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // The loop advances one event at a time until isInsideElement reports the end tag, so it
        // consumes the whole card element; a matched child's text is consumed by nextText before
        // the next event is read.
        for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, endTag); event = parser.next()) {
            // Only start tags select a field; text, end tags and whitespace between elements are
            // passed over.
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            // Lower-casing the local name makes matching case-insensitive, and names with no case
            // here are ignored.
            switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser))) {
                case "cardid":
                    cardId = TextFormatter.parseIntOrDefault(parser.nextText(), -1);
                    break;
                case "name":
                    name = XmlUtils.convertXmlEntities(parser.nextText(), true);
                    break;
                case "cardtype":
                    // A fresh Category is created for each CardType element and is given CardType
                    // as its end tag, so it reads that element's children before the outer loop
                    // continues.
                    cardType = new Category();
                    cardType.readXml(parser, "CardType");
                    break;
                case "lastfourdigits":
                    lastFourDigits = parser.nextText();
                    break;
                case "expirationmonth":
                    expirationMonth = parser.nextText();
                    break;
                case "expirationyear":
                    expirationYear = parser.nextText();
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
        // The order of these writes is the contract with the Parcel constructor; a new field has
        // to be added at the same position in both.
        dest.writeInt(cardId);
        dest.writeString(name);
        // A null cardType is written as a null Parcelable and reads back as null.
        dest.writeParcelable(cardType, flags);
        dest.writeString(lastFourDigits);
        dest.writeString(expirationMonth);
        dest.writeString(expirationYear);
        dest.writeString(securityCode);
        // The constructor reads any value other than 1 as false.
        dest.writeInt(storeCard ? 1 : 0);
    }

    public CreditCard(Parcel in) {
        cardId = in.readInt();
        name = in.readString();
        // Category's class loader is passed so the Parcel can find the Category class when it
        // rebuilds the card type.
        cardType = in.readParcelable(Category.class.getClassLoader());
        lastFourDigits = in.readString();
        expirationMonth = in.readString();
        expirationYear = in.readString();
        securityCode = in.readString();
        storeCard = in.readInt() == 1;
    }

    /**
     * Android uses this to rebuild cards from a Parcel, and CreditCardsAndSettings passes it to
     * readTypedList for its card list.
     */
    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
