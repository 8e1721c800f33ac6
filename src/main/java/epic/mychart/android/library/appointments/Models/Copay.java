/*
 * Holds what a patient may owe for an appointment: four flags (ask the patient, authorized,
 * payment enabled, paid) and four decimal amounts (amount, amount paid, prepay amount, raw
 * discounted amount). readXml fills them from lowercased element names and leaves an amount
 * unchanged when its text is not a number. writeToParcel and the Parcel constructor exchange a
 * five-entry boolean array, then an optional amount string, then three nullable strings, and both
 * must keep that layout in step.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @suppress
 * Contains information for how much the patient will be charged for the appointment (if any).
 */
public class Copay implements IParcelable {
    public boolean askPatient;
    public BigDecimal amount;
    public boolean authorized;
    public boolean isPaid;
    public boolean enablePayment;
    public BigDecimal amountPaid;
    public BigDecimal prepayAmount;
    public BigDecimal amountDiscountedRaw;

    /**
     * These are already Java's defaults, as is isPaid; all amounts stay null until set.
     */
    public Copay() {
        askPatient = false;
        authorized = false;
        enablePayment = false;
    };

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        for (int evtType = xpp.next(); XmlUtils.isInsideElement(xpp, evtType, endTag); evtType = xpp.next()) {
            switch (evtType) {
                case XmlPullParser.START_TAG:
                    // Lowercasing with Locale.US makes matching case-insensitive regardless of
                    // device locale, so "AmountPaid" matches "amountpaid".
                    String tag = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                    if (tag.equals("amount")) {
                        try {
                            // "12.50" becomes 12.50 with its scale kept. Empty or non-numeric text
                            // throws NumberFormatException, which is caught, so amount keeps its
                            // previous value (null on a new object). nextText has already consumed
                            // the element, so parsing continues with the next one.
                            this.setAmount(new BigDecimal(xpp.nextText()));
                        } catch (NumberFormatException nfe) { }
                    } else if (tag.equals("askpatient")) {
                        // Boolean.valueOf gives true only for "true" in any letter case.
                        this.setAskPatient(Boolean.valueOf(xpp.nextText()));
                    } else if (tag.equals("enablepayment")) {
                        this.setEnablePayment(Boolean.valueOf(xpp.nextText()));
                    } else if (tag.equals("authorized")) {
                        this.setAuthorized(Boolean.valueOf(xpp.nextText()));
                    } else if (tag.equals("ispaid")) {
                        this.setPaid(Boolean.valueOf(xpp.nextText()));
                    } else if (tag.equals("amountpaid")) {
                        try {
                            this.setAmountPaid(new BigDecimal(xpp.nextText()));
                        } catch (NumberFormatException nex) { }
                    } else if (tag.equals("prepayamount")) {
                        try {
                            this.setPrepayAmount(new BigDecimal(xpp.nextText()));
                        } catch (NumberFormatException nex) { }
                    } else if (tag.equals("amountdiscountedraw")) {
                        try {
                            this.setAmountDiscountedRaw(new BigDecimal(xpp.nextText()));
                        } catch (NumberFormatException nex) { }
                    }
                    break;
            }
        }
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public boolean isAskPatient() {
        return askPatient;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public boolean isEnablePayment() {
        return enablePayment;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public BigDecimal getAmountPaid() {
        return amountPaid;
    }

    public BigDecimal getPrepayAmount() {
        return prepayAmount;
    }

    public BigDecimal getAmountDiscountedRaw() {
        return amountDiscountedRaw;
    }

    public void setAmountDiscountedRaw(BigDecimal amountDiscountedRaw) {
        this.amountDiscountedRaw = amountDiscountedRaw;
    }

    ///Setters
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setAskPatient(boolean askPatient) {
        this.askPatient = askPatient;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public void setEnablePayment(boolean enablePayment) {
        this.enablePayment = enablePayment;
    }

    /**
     * Takes a Boolean object and unboxes it, so the argument must not be null.
     */
    public void setPaid(Boolean paid) {
        isPaid = paid;
    }

    public void setAmountPaid(BigDecimal amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setPrepayAmount(BigDecimal prepayAmount) {
        this.prepayAmount = prepayAmount;
    }


    /////// Parcelable Implementation ///////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four flags and all amounts go through the parcel. The fourth array entry marks a
        // null amount; the other amounts are written as nullable strings.
        dest.writeBooleanArray(
                new boolean[]{askPatient, enablePayment, authorized, amount == null, isPaid});
        // For an amount of 25.00 the array holds false at index 3 and "25.00" follows. For a null
        // amount the entry is true and no string is written, so the next string in the parcel is
        // amountPaid.
        if (amount != null) {
            dest.writeString(amount.toString());
        }
        // A null amount is written as a null string, which readDecimal turns back into null.
        dest.writeString(amountPaid == null ? null : amountPaid.toString());
        dest.writeString(prepayAmount == null ? null : prepayAmount.toString());
        dest.writeString(amountDiscountedRaw == null ? null : amountDiscountedRaw.toString());
    }

    /**
     * BigDecimal.toString output parses back to an equal value, so amounts keep their scale
     * through the parcel.
     */
    private static BigDecimal readDecimal(Parcel in) {
        String value = in.readString();
        return value == null ? null : new BigDecimal(value);
    }

    public Copay(Parcel in) {
        // The array length must match the five entries written. The amount string is read only
        // when the writer wrote one.
        boolean[] bools = new boolean[5];
        in.readBooleanArray(bools);
        this.setAskPatient(bools[0]);
        this.setEnablePayment(bools[1]);
        this.setAuthorized(bools[2]);
        if (bools[3]) {
            this.setAmount(null);
        } else {
            // Runs only when index 3 is false, which means writeToParcel wrote an amount string
            // just after the array.
            this.setAmount(new BigDecimal(in.readString()));
        }
        // Index 4 is isPaid, the last entry the writer put in the array.
        this.setPaid(bools[4]);
        this.setAmountPaid(readDecimal(in));
        this.setPrepayAmount(readDecimal(in));
        this.setAmountDiscountedRaw(readDecimal(in));
    }

    public static final Parcelable.Creator<Copay> CREATOR = new Parcelable.Creator<Copay>() {
        @Override
        public Copay createFromParcel(Parcel source) {
            return new Copay(source);
        }

        @Override
        public Copay[] newArray(int size) {
            return new Copay[size];
        }
    };
}
