package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * A PaymentResponse holds details of a payment.
 * </p>
 *
 */
public class PaymentResponse implements IParcelable {
    
    /**
     * Kept as the server's text. Callers format it for display.
     */
    public String amount;
    public String authorizationCode;
    public String transactionId;
    public String resultMessage;
    public PaymentResponse.ResultStatus resultStatus;
    /**
     * 0 when StoreCardResponse is absent or its resultcode is not numeric.
     */
    public int storeCardResultCode;

    public PaymentResponse() {
        
    }

    /** 
     * <p>Sets data for this instance of the <b>PaymentResponse</b> class from an XML source.
     * 
     * @param parser     An instance of <b>XmlPullParser</b> used to parse through the XML data.
     * @param enclosingTag     The tag name of the node that has been entered to parse data.
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public void readXml(XmlPullParser parser, String enclosingTag) throws XmlPullParserException, IOException {
        // Reads child elements until the enclosing tag closes. Tag names are lowercased with
        // Locale.US. Unknown tags are skipped.
        int event = parser.next();

        while (XmlUtils.isInsideElement(parser, event, enclosingTag)) {

            if (event == XmlPullParser.START_TAG) {
                String parserName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                switch (parserName) {
                    case "authorizationcode":
                        this.setAuthorizationCode(parser.nextText());
                        break;
                    case "transactionid":
                        this.setTransactionId(parser.nextText());
                        break;
                    case "amount":
                        this.setAmount(parser.nextText());
                        break;
                    case "resultmessage":
                        this.setResultMessage(parser.nextText());
                        break;
                    case "resultcode":
                        this.setResultStatus(PaymentResponse.ResultStatus.getEnum(parser.nextText()));
                        break;
                    // The nested element is consumed by its own loop, so its inner resultcode
                    // never overwrites this response's resultStatus.
                    case "storecardresponse":
                        parseStoreCardResponse(parser, "StoreCardResponse");
                        break;
                }

            }
            event = parser.next();
        }
    }

    /**
     * Reads only resultcode inside StoreCardResponse and ignores other children.
     */
    public final void parseStoreCardResponse(XmlPullParser parser, String enclosingTag) throws XmlPullParserException, IOException {
        int event = parser.next();

        while (XmlUtils.isInsideElement(parser, event, enclosingTag)) {
            if (event == XmlPullParser.START_TAG) {
                String parserName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);

                if (parserName.equals("resultcode")) {
                    try {
                        this.setStoreCardResultCode(Integer.parseInt(parser.nextText()));
                    } catch (NumberFormatException e) {
                        // A non-numeric code is stored as 0, the same as an absent one.
                        this.setStoreCardResultCode(0);
                    }
                }
            }

            event = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the reads in the Parcel constructor.
        out.writeString(this.amount);
        out.writeString(this.authorizationCode);
        out.writeString(this.transactionId);
        out.writeString(this.resultMessage);
        // Requires resultStatus to be set. It is written as its numeric value, not its ordinal, so
        // the enum's order may change freely.
        out.writeInt(this.resultStatus.getValue());
        out.writeInt(this.storeCardResultCode);
    }

    /**
     * Creator - Used When Un-Parcelling Our Parcel
     */
    public static final Parcelable.Creator<PaymentResponse> CREATOR = new Parcelable.Creator<PaymentResponse>() {

        @Override
        public PaymentResponse createFromParcel(Parcel in) {
            return new PaymentResponse(in);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            return new PaymentResponse[size];
        }
    };

    public PaymentResponse(Parcel in) {
        this.amount = in.readString();
        this.authorizationCode = in.readString();
        this.transactionId = in.readString();
        this.resultMessage = in.readString();
        // An unknown value comes back as Undefined.
        this.resultStatus = ResultStatus.getEnum(in.readInt());
        this.storeCardResultCode = in.readInt();
    }

    /**
     * Returns an authorization code that identifies this payment.
     *
     * @return An authorization code that identifies this payment.
     */
    public String getAuthorizationCode() {
        return authorizationCode;
    }

    /**
     * Sets an authorization code that identifies this payment.
     *
     * @param authCode An authorization code that identifies this payment.
     */
    public void setAuthorizationCode(String authCode) {
        authorizationCode = authCode;
    }

    /**
     * Returns the payment amount.
     *
     * @return The payment amount.
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Sets the payment amount.
     *
     * @param amount The payment amount.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Returns the {@link ResultStatus} as specified in {@link PaymentResponse}.
     *
     * @return The {@link ResultStatus} as specified in {@link PaymentResponse}.
     */
    public ResultStatus getResultStatus() {
        return resultStatus;
    }

    /**
     * Sets the {@link ResultStatus} as specified in {@link PaymentResponse}.
     *
     * @param status The {@link ResultStatus} as specified in {@link PaymentResponse}.
     */
    public void setResultStatus(ResultStatus status) {
        resultStatus = status;
    }

    /**
     * Sets a result message as specified in {@link PaymentResponse}
     *
     * @param message A result message string.
     */
    public void setResultMessage(String message) {
        resultMessage = message;
    }

    /**
     * Sets the payment's transaction ID as specified in {@link PaymentResponse}.
     *
     * @param id The payment's transaction ID.
     */
    public void setTransactionId(String id) {
        transactionId = id;
    }

    /**
     * Sets the result code of the store card response
     *
     * @param code An int value result code of the store card response
     */
    public void setStoreCardResultCode(int code) {
        storeCardResultCode = code;
    }

    /**
     * Result status codes for payment operations and their associated values
     */
    public enum ResultStatus {
        Undefined(0),
        Success(1),
        Declined(2),
        SuccessButFailedToPostToCache(101),
        SuccessButFailedToSaveCreditCard(102);

        private int value;

        ResultStatus(int v) {
            this.value = v;
        }

        /**
         * Null, blank or non-numeric text yields Undefined, e.g. "101" gives
         * SuccessButFailedToPostToCache and "abc" gives Undefined.
         */
        public static ResultStatus getEnum(String v) {
            try {
                return getEnum(Integer.valueOf(v).intValue());
            } catch (NumberFormatException e) {
                return ResultStatus.Undefined;
            }
        }

        /**
         * Any unmatched value maps to Undefined, so an unknown code cannot be told apart from 0.
         */
        public static ResultStatus getEnum(int v) {
            for (ResultStatus e : ResultStatus.values()) {
                if (e.getValue() == v) {
                    return e;
                }
            }

            return ResultStatus.Undefined;
        }

        public int getValue() {
            return value;
        }
    }
}
