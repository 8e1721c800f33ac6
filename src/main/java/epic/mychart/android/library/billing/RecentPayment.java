/*
 * Models one recent billing payment that can be filled from a server XML element or from a Parcel,
 * and written back to a Parcel so lists of payments can travel in Intent extras. readXml walks the
 * child tags of the wrapper element and routes each known tag to a setter. writeToParcel and the
 * Parcel constructor must keep the same field order. A pair of null flags lets the optional date
 * and amount be written only when present. A static semaphore shared by every instance serializes
 * server-date parsing.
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
 * Holds information about a Recent Payment
 */
public class RecentPayment implements IParcelable {

    /**
     * Each of these may stay null, because readXml sets only the tags it finds and the Parcel
     * constructor restores null where the flags say so.
     */
    public Date date;
    public BigDecimal amount;
    public String source;
    public String description;
    public String reference;

    @Override
    public void readXml(XmlPullParser xpp, String tagWrapper) throws XmlPullParserException, IOException {
        // Advances past the wrapper start tag. The loop then runs while isInsideElement returns
        // true, and tags with other names are passed over.
        int eventType = xpp.next();
        while (XmlUtils.isInsideElement(xpp, eventType, tagWrapper))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                // Tag names are lower-cased with a fixed US locale so matching does not depend on
                // the device language.
                switch (XmlUtils.getLocalName(xpp).toLowerCase(Locale.US))
                {
                    case "amount":
                        // Text that BigDecimal cannot parse is dropped, so amount keeps its
                        // current value, which is null on a fresh object.
                        try {
                            setAmount(new BigDecimal(xpp.nextText()));
                        }
                        catch(NumberFormatException e){ }
                        break;
                    case "date":
                        // Holding the single permit means only one thread at a time parses a date
                        // through this class. The finally block returns the permit even if
                        // nextText or parsing throws.
                        dateLock.acquireUninterruptibly();
                        try {
                            setDate(DateUtil.parseServerDate(xpp.nextText()));
                        } finally {
                            dateLock.release();
                        }
                        break;
                    case "source":
                        setSource(xpp.nextText());
                        break;
                    case "description":
                        setDescription(xpp.nextText());
                        break;
                    case "reference":
                        setReference(xpp.nextText());
                        break;
                }
            }
            eventType = xpp.next();
        }
    }

    /**
     * One permit shared by every RecentPayment instance. Statement keeps a separate lock of its
     * own.
     */
    public static Semaphore dateLock = new Semaphore(1);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getSource());
        out.writeString(getDescription());
        out.writeString(getReference());
        // Each flag is true when its value is missing. For example, a payment with no date and
        // amount 12.50 writes {true, false}, then no long, then the string 12.50.
        out.writeBooleanArray(new boolean[]{ this.date == null, this.amount == null });

        if (getDate() != null)
        {
            out.writeLong(getDate().getTime());
        }
        if (getAmount() != null)
        {
            out.writeString(getAmount().toString());
        }
    }

    public static final Parcelable.Creator<RecentPayment> CREATOR = new Parcelable.Creator<RecentPayment>() {
        public RecentPayment createFromParcel(Parcel in) {
            return new RecentPayment(in);
        }

        public RecentPayment[] newArray(int size) {
            return new RecentPayment[size];
        }
    };

    public RecentPayment(Parcel in)
    {
        setSource(in.readString());
        setDescription(in.readString());
        setReference(in.readString());

        // Must be sized 2 to match the array written in writeToParcel. Every read here must follow
        // the write order, or later fields pick up the wrong values.
        boolean [] populatedOrNull = new boolean[2];
        in.readBooleanArray(populatedOrNull);
        if(populatedOrNull[0])
        {
            this.date = null;
        }
        else
        {
            this.date = new Date(in.readLong());
        }
        if(populatedOrNull[1])
        {
            this.amount = null;
        }
        else
        {
            // Rebuilt from the toString form, which keeps the scale, so 12.50 comes back as 12.50.
            setAmount(new BigDecimal(in.readString()));
        }
    }

    public RecentPayment()
    {
        super();
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
