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
 * <p>
 * A PaymentPlan represents a plan of payment that is established for a bill.
 *
 */
public class PaymentPlan implements IParcelable {
	/**
	 * BigDecimal and Date fields stay null when absent or unparsable. duration stays 0.
	 */
	public BigDecimal amountDue;
	public BigDecimal totalDue;
	public boolean overdue;
	public Date nextPaymentDueDate;
	public int duration;
	public BigDecimal overdueAmount;
	/**
	 * Static with one permit, so calls to parseServerDate from every instance and thread run one
	 * at a time.
	 */
	public static Semaphore dueDateLock = new Semaphore(1);
	
	public PaymentPlan() {
		
	}
	
	/**
	 * <p>
	 * Sets data for this instance of the <b>PaymentPlan</b> class from an XML source.
	 *
	 * @param parser       An instance of <b>XmlPullParser</b> used to parse through the XML data.
	 * @param enclosingTag The tag name of the node that has been entered to parse data.
	 * @throws XmlPullParserException
     * @throws IOException
	 */
	@Override
	public void readXml(XmlPullParser parser, String enclosingTag) throws XmlPullParserException, IOException {
		// Reads child elements until the enclosing tag closes. Tag names are lowercased with
		// Locale.US so matching does not depend on the device locale. Unknown tags are skipped,
		// and a malformed number leaves its field unchanged.
		int event = parser.next();

		while (XmlUtils.isInsideElement(parser, event, enclosingTag)) {

			if (event == XmlPullParser.START_TAG) {

				String parserName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
				if(parserName.equals("amountdue")) {
					try {
						this.setAmountDue(new BigDecimal(parser.nextText()));						
					}
					catch (NumberFormatException e) {
						// we'll just ignore this
					}
				}
				else if(parserName.equals("totaldue")) {
					try {
						this.setTotalDue(new BigDecimal(parser.nextText()));						
					}
					catch (NumberFormatException e) {
						// we'll just ignore this
					}
				}
				else if(parserName.equals("overdueamount")) {
					try {
						this.setOverdueAmount(new BigDecimal(parser.nextText()));						
					}
					catch(NumberFormatException e) {
						// we'll just ignore this
					}
				}
				else if(parserName.equals("nextpaymentduedate")) {
					dueDateLock.acquireUninterruptibly();
					try {
						this.setNextPaymentDueDate(DateUtil.parseServerDate(parser.nextText()));
					}
					finally {
						dueDateLock.release();
					}
				}
				else if(parserName.equals("duration")) {
					try {
						this.setDuration(Integer.parseInt(parser.nextText()));						
					}
					catch(NumberFormatException e) {
						// we'll just ignore this.
					}
				}
				else if (parserName.equals("isoverdue")) {
					// Only "true", in any case, yields true. Anything else, including empty text,
					// yields false.
					this.setOverdue(Boolean.valueOf(parser.nextText()));
				}
			}
			event = parser.next();
		}
	}

	/** 
	 * <p>
	 * Tells whether this PaymentPlan has an amount due.
	 * 
	 * @return whether this payment plan has an amount due. 
	 */
	public boolean hasAmountDue() {
		// A null amount counts as nothing due. So do zero and negative amounts.
		if (this.getAmountDue() == null) {
			return false;
		}
		else {
			return this.getAmountDue().compareTo(BigDecimal.ZERO) > 0;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Slot 0 holds the overdue flag. Slots 1 to 4 are null markers for the due date,
		// amountDue, totalDue and overdueAmount. The values follow only when non-null, in that
		// same order, and the Parcel constructor must read them identically.
		out.writeBooleanArray(new boolean[] {this.isOverdue(), this.nextPaymentDueDate == null, 
				this.amountDue == null, this.totalDue == null, this.overdueAmount == null});
        
        if (this.getNextPaymentDueDate() != null) {
            // Written as epoch milliseconds.
            out.writeLong(this.getNextPaymentDueDate().getTime());
        }
        
        if (this.amountDue != null) {
            // Written as a string so the scale survives, e.g. "12.50" reads back as 12.50, not
            // 12.5.
            out.writeString(this.amountDue.toString());
        }
        
        if (this.totalDue != null) {
            out.writeString(this.totalDue.toString());
        }
        
        if (this.overdueAmount != null) {
            out.writeString(this.overdueAmount.toString());
        }
        
        // duration is always written, last.
        out.writeInt(this.duration);
	}
	
	public static final Parcelable.Creator<PaymentPlan> CREATOR = new Parcelable.Creator<PaymentPlan>() {
        @Override
        public PaymentPlan createFromParcel(Parcel in) {
            return new PaymentPlan(in);
        }

        @Override
        public PaymentPlan[] newArray(int size) {
            return new PaymentPlan[size];
        }
    };
	
    public PaymentPlan(Parcel in) {
    	// The length must equal the five flags written by writeToParcel.
    	boolean[] nulls = new boolean[5];
    	
        in.readBooleanArray(nulls);
        this.setOverdue(nulls[0]);
        
        if (nulls[1]) {
        	this.nextPaymentDueDate = null;
        }
        else {
        	this.nextPaymentDueDate = new Date(in.readLong());        	
        }
        
        if (nulls[2]) {
        	this.setAmountDue(null);
        }
        else {
        	this.setAmountDue(new BigDecimal(in.readString()));
        }
        
        if (nulls[3]) {
        	this.setTotalDue(null);
        }
        else {
        	this.setTotalDue(new BigDecimal(in.readString()));
        }
        
        if (nulls[4]) {
        	this.setOverdueAmount(null);
        }
        else {
        	this.setOverdueAmount(new BigDecimal(in.readString()));
        }
        
        this.setDuration(in.readInt());
    }

	/**
	 * <p>
	 * Returns whether this payment plan is overdue.
	 *
	 * @return <b>true</b>, if this payment plan is overdue; otherwise, <b>false</b>.
	 */
	public boolean isOverdue() {
		return overdue;
	}

	/**
	 * <p>
	 * Sets whether this payment plan is overdue.
	 *
	 * @param isOverdue Pass <b>true</b> if this payment plan is overdue; otherwise, <b>false</b>.
	 */
	public void setOverdue(boolean isOverdue) {
		this.overdue = isOverdue;
	}
	
	/**
	 * Returns the next payment due date on this bill.
	 * @return the next payment due date on this bill.
	 */
	public Date getNextPaymentDueDate() {
		return nextPaymentDueDate;
	}
	/**
	 * Sets the next payment due date on this bill.
	 * @param nextPaymentDueDate the next payment due date 
     *                           on this bill.
	 */
	public void setNextPaymentDueDate(Date nextPaymentDueDate) {
		this.nextPaymentDueDate = nextPaymentDueDate;
	}
	/**
	 * Returns the amount due for this bill's payment plan.
	 * @return the amount due for this bill's payment plan.
	 */
	public BigDecimal getAmountDue() {
		return amountDue;
	}
	/**
	 * Sets the amount due for this bill's payment plan.
	 * @param amount the amount due for this bill's payment plan.
	 */
	public void setAmountDue(BigDecimal amount) {
		this.amountDue = amount;
	}
	/**
	 * Sets the total amount due for this bill's payment plan.
	 * @param totalDue the total amount due for this bill's payment 
     *                 plan.
	 */
	public void setTotalDue(BigDecimal totalDue) {
		this.totalDue = totalDue;
	}
	/**
	 * Sets the overdue amount incurred by this bill in the plan.
	 * @param v the overdue amount incurred by this bill in the 
     *          plan.
	 */
	public void setOverdueAmount(BigDecimal v) {
		this.overdueAmount = v;
	}

	/**
	 * Sets the duration of this payment plan.
	 * @param duration the duration of this payment plan.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
}
