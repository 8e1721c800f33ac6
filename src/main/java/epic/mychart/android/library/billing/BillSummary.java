/*
 * Holds one billing account's summary, filled either from an XML element by readXml or from a
 * Parcel produced by writeToParcel. The Parcel constructor must read values in exactly the order
 * writeToParcel writes them: a three-slot boolean array, the balance string only when the balance
 * is present, the account type name, four parcelables, then the payment amount string. readXml
 * walks child elements up to the end tag, matching names case-insensitively and skipping unknown
 * ones. getAcceptPayment checks BillingUtils before returning the stored flag.
 */
package epic.mychart.android.library.billing;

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
 * 
 * An object representing general billing account information.
 *
 */
public class BillSummary extends AccountBalance implements IParcelable
{
	public enum BillingAccountType
	{
		PB(0), HB(1), SBO(2);
		
		public int value;
		
		BillingAccountType(int value)
		{
			this.value = value;
		}
		
		/**
		 * Maps the numeric codes "0", "1" and "2" to PB, HB and SBO, and any other string to null;
		 * a null argument throws NullPointerException from the string switch.
		 */
		public static BillingAccountType getEnum(String value)
		{
			switch (value)
			{
				case "0":
					return PB;
				case "1":
					return HB;
				case "2":
					return SBO;
				default:
					return null;
			}
		}
		
		public int getValue()
		{
			return this.value;
		}
	}
	
	public BillingAccountType billingAccountType;

	public Account account;

	public RecentPayment recentPayment;

	public Statement recentStatement;
	public boolean acceptPayment;
	public boolean hasNewInfo;



	/**
	 * Creates a Bill Summary from a parcel
	 * @param in
	 */
	public BillSummary (Parcel in)
	{	
		// The array length must match the three slots written at the top of writeToParcel; slot 0
		// tells whether a balance string follows in the parcel.
		boolean[] booleans = new boolean[3];
		in.readBooleanArray(booleans);
		
		if (booleans[0])
		{
			//This snaps the balance back to null.
			setBalance(null);
		}
		else
		{
			setBalance(new BigDecimal(in.readString()));
		}
		
		setAcceptPayment(booleans[1]);
		setHasNewInfo(booleans[2]);
		
		try
		{
			// The parcel carries the enum name, not the numeric code, so "HB" reads back as HB;
			// the empty string written for a null type makes valueOf throw, and the catch restores
			// null.
			billingAccountType = BillingAccountType.valueOf(in.readString());
		}
		catch(IllegalArgumentException e)
		{
			billingAccountType = null;
		}
		
			
		this.account = in.readParcelable(Account.class.getClassLoader());
		this.recentPayment = in.readParcelable(RecentPayment.class.getClassLoader());
		this.paymentPlan = in.readParcelable(PaymentPlan.class.getClassLoader());
		this.recentStatement = in.readParcelable(Statement.class.getClassLoader());
		
		
		//Payment Amount
		try
		{
			// A null amount was written as the empty string, which BigDecimal rejects, so
			// paymentAmount keeps whatever value it already had.
			paymentAmount = new BigDecimal(in.readString());
		}
		catch(NumberFormatException e)
		{

		}

	}

	/**
	 * Blank (Default) Construtor
	 */
	public BillSummary() {}

	/**
	 * Required CREATOR for Parcelable.
	 */
	public static final Parcelable.Creator<BillSummary> CREATOR = new Parcelable.Creator<BillSummary>() {

		@Override
		public BillSummary createFromParcel(Parcel in) {
			return new BillSummary(in);
		}

		@Override
		public BillSummary[] newArray(int size) {
			return new BillSummary[size];
		}
	};

	/**
	 * Required method for Parcelable.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		
		// Any change to this write order, or to which values are written conditionally, must be
		// made in the Parcel constructor too, or every later read shifts onto the wrong value.
		dest.writeBooleanArray(new boolean[] {balance == null, acceptPayment, hasNewInfo});
		
		if(balance != null)
		{
			dest.writeString(balance.toString());
		}
		// Uses name(), matching the valueOf read in the constructor; getEnum would return null for
		// these names.
		dest.writeString(billingAccountType == null ? "" : billingAccountType.name());
		dest.writeParcelable(account, flags);
		dest.writeParcelable(recentPayment, flags);
		dest.writeParcelable(paymentPlan, flags);
		dest.writeParcelable(recentStatement, flags);
		dest.writeString(paymentAmount != null ? paymentAmount.toString() : "");	
	}


	@Override
	public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException 
	{
		int eventType = parser.next();
		while (XmlUtils.isInsideElement(parser, eventType, endTag))
		{
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
					switch (XmlUtils.getLocalName(parser).toLowerCase(Locale.US))
					{
						// Bill Summary specific fields.
						case "account":
							Account account = new Account();
							account.readXml(parser, "Account");
							setAccount(account);
							break;
						case "billingaccounttype":
							// XML supplies the numeric code, so getEnum is used here; an
							// unrecognized code stores null.
							setBillingAccountType(BillingAccountType.getEnum(parser.nextText()));
							break;
						case "recentpayment":
							RecentPayment recentPayment = new RecentPayment();
							recentPayment.readXml(parser, "RecentPayment");
							setRecentPayment(recentPayment);
							break;
						case "hasnewinfo":
							setHasNewInfo(Boolean.parseBoolean(parser.nextText()));
							break;
						case "acceptpayment":
							setAcceptPayment(Boolean.parseBoolean(parser.nextText()));
							break;
						case "recentstatement":
							Statement recentStatement = new Statement();
							// The child reader consumes everything up to its own end tag, so the
							// outer loop resumes after the element.
							recentStatement.readXml(parser, "RecentStatement");

							// Only update the bill if the statement has a date.
							if (recentStatement.getStatementDate() != null)
								setRecentStatement(recentStatement);
							break;
						case "paymentplan":
							PaymentPlan myPaymentPlan = new PaymentPlan();
							myPaymentPlan.readXml(parser, "PaymentPlan");

							// Only update the bill if the payment has a pay date.
							if (myPaymentPlan.getNextPaymentDueDate() != null)
								setPaymentPlan(myPaymentPlan);
							break;
						case "amountdue":
							// nextText moves the parser to the element's end tag; text that is not
							// a number leaves the earlier amount unchanged.
							try
							{
								setPaymentAmount(new BigDecimal(parser.nextText()));
							}
							catch (NumberFormatException e)
							{

							}
							break;
						case "outstandingbalance":
							try
							{
								// As with the amount, an unparsable balance keeps the earlier
								// value rather than clearing it.
								setBalance(new BigDecimal(parser.nextText()));
							}
							catch (NumberFormatException e)
							{

							}
							break;
					}
					break;
			}
			eventType = parser.next();
		}
	}

	public void setAccount(Account value)
	{
		this.account = value;
	}

	public void setBillingAccountType(BillingAccountType value)
	{
		this.billingAccountType = value;
	}

	public void setRecentPayment(RecentPayment value)
	{
		this.recentPayment = value;
	}

	public void setRecentStatement(Statement value)
	{
		this.recentStatement = value;
	}
	
	public void setAcceptPayment(boolean acceptPayment)
	{
		this.acceptPayment = acceptPayment;
	}
	
	public void setHasNewInfo(boolean hasNewInfo)
	{
		this.hasNewInfo = hasNewInfo;
	}

	public boolean getAcceptPayment()
	{
		// When payment is disabled globally, this returns false even if the account itself accepts
		// payment.
		if(BillingUtils.isPaymentDisabled())
		{
			return false;
		}
		
		return acceptPayment;
	}

	public Account getAccount()
	{
		return account;
	}
	
	public BillingAccountType getBillingAccountType()
	{
		return billingAccountType;
	}

	public Statement getRecentStatement()
	{
		return recentStatement;
	}
}
