/*
 * Models one billing statement: its balance, bill number, date, viewed flag and the id and type of
 * the account it belongs to. It is filled from a server XML element by readXml, or rebuilt from a
 * Parcel by a constructor that mirrors writeToParcel field by field. This lets statements pass
 * between activities in Intent extras. Date parsing goes through a static semaphore that every
 * Statement shares, and hasPositiveBalance reduces the balance to a yes or no.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a Statement shown in the Statement List view.
 */
public class Statement implements IParcelable {

    /**
     * viewed defaults to false. The object fields stay null until a tag or the Parcel sets them.
     */
    public boolean viewed;
    public Date date;
    public BigDecimal balance;
    public String imagePath;
    public String serviceAreaName;
    public String billNumber;
    public BillSummary.BillingAccountType accountType;
    public String accountId;

    @Override
    public void readXml(XmlPullParser xpp, String tagWrapper) throws XmlPullParserException, IOException {
        // Advances past the wrapper start tag, then handles child start tags until isInsideElement
        // returns false. Unknown tags are ignored.
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, tagWrapper)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Lower-casing with Locale.US keeps tag matching the same on every device
                // language.
                switch (XmlUtils.getLocalName(xpp).toLowerCase(Locale.US)) {
                    case "balance":
                        try {
                            // An unparsable balance is left unchanged, which is null on a fresh
                            // object, and hasPositiveBalance then returns false.
                            setBalance(new BigDecimal(xpp.nextText()));
                        }
                        catch (NumberFormatException e) { }
                        break;
                    case "billnumber":
                        setBillNumber(xpp.nextText());
                        break;
                    case "imagepath":
                        setImagePath(xpp.nextText());
                        break;
                    case "serviceareaname":
                        setServiceAreaName(xpp.nextText());
                        break;
                    case "date":
                        // This semaphore belongs to Statement alone. It serializes date parsing
                        // among statements but not against the lock in RecentPayment.
                        dateLock.acquireUninterruptibly();
                        try {
                            setStatementDate(DateUtil.parseServerDate(xpp.nextText()));
                        }
                        finally {
                            dateLock.release();
                        }
                        break;
                    case "isviewed":
                        // Boolean.valueOf yields true only for "true" in any letter case. Other
                        // text, such as "1" or "yes", marks the statement unread.
                        setViewed(Boolean.valueOf(xpp.nextText()));
                        break;
                    case "accounttype":
                        // The raw text is mapped by getEnum. The Parcel constructor feeds the same
                        // method a stringified integer instead.
                        setAccountType(BillSummary.BillingAccountType.getEnum(xpp.nextText()));
                        break;
                    case "accountid":
                        setAccountId(xpp.nextText());
                        break;
                }
            }
            eventType = xpp.next();
        }
    }

    /**
     * One permit, shared by every Statement instance.
     */
    public static Semaphore dateLock = new Semaphore(1);

    /**
     * Gets whether the statement balance is greater than zero.
     * @return {@code true} if the statement balance is greater than zero.
     */
    public boolean hasPositiveBalance() {
        // A null balance counts as not positive.
        BigDecimal balance = getBalance();
        if (balance == null) {
            return false;
        }
        // compareTo ignores scale, so 0.00 gives false and 0.01 gives true. Negative balances also
        // give false.
        return getBalance().compareTo(BigDecimal.ZERO) > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The first slot carries viewed itself, and the other two are true when date or balance is
        // missing. Only present values follow. For example, a viewed, dated statement with no
        // balance writes {true, false, true}, then the date's milliseconds, and no balance string.
        out.writeBooleanArray(new boolean[] { viewed, date == null, balance == null });
        if (date != null)
            out.writeLong(date.getTime());
        if (balance != null)
            out.writeString(balance.toString());
        out.writeString(billNumber);
        out.writeString(imagePath);
        out.writeString(serviceAreaName);
        // A missing account type is written as -1 so the reader always finds an int in this
        // position.
        if (accountType != null) {
            out.writeInt(accountType.getValue());
        }
        else {
            out.writeInt(-1);
        }
        out.writeString(accountId);
    }

    public static final Parcelable.Creator<Statement> CREATOR = new Parcelable.Creator<Statement>() {
        public Statement createFromParcel(Parcel in) {
            return new Statement(in);
        }

        public Statement[] newArray(int size) {
            return new Statement[size];
        }
    };

    /**
     * Creates a Billing Statement from a {@link Parcel}
     * @param in The input {@link Parcel}
     */
    public Statement(Parcel in)
    {
        // Sized 3 to match writeToParcel. Every read below must keep the write order.
        boolean[] fromParcel = new boolean[3];
        in.readBooleanArray(fromParcel);
        this.setViewed(fromParcel[0]);
        if (fromParcel[1])
        {
            this.date = null;
        }
        else
        {
            // Rebuilt from epoch milliseconds, so the exact instant survives the round trip.
            this.setStatementDate(new Date(in.readLong()));
        }
        if (fromParcel[2])
        {
            this.setBalance(null);
        }
        else
        {
            this.setBalance(new BigDecimal(in.readString()));
        }
        this.setBillNumber(in.readString());
        this.setImagePath(in.readString());
        this.setServiceAreaName(in.readString());
        // The stored int, or -1 when the type was null, is turned into its decimal string and
        // resolved through getEnum.
        this.setAccountType(BillSummary.BillingAccountType.getEnum(Integer.toString(in.readInt())));
        this.setAccountId(in.readString());
    }

    /**
     * Creates a billing statement object.
     */
    public Statement()
    {
        super();
    }

    public Date getStatementDate() {
        return date;
    }

    public final void setStatementDate(Date date) {
        this.date = date;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public final void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public final void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public final void setServiceAreaName(String serviceAreaName) {
        this.serviceAreaName = serviceAreaName;
    }

    public BillSummary.BillingAccountType getAccountType() {
        return accountType;
    }

    public final void setAccountType(BillSummary.BillingAccountType accountType) {
        this.accountType = accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public final void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
