package epic.mychart.android.library.billing;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.ParcelableObjectList;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * An object containing detailed billing account information.
 *
 */
public class BillDetail extends AccountBalance implements IParcelable
{


	/**
	 * Creates a BillDetail from a {@link Parcel}
	 */
	public BillDetail(Parcel in)
	{

		//Read in the AccountDemographics
		accountDemographics = in.readParcelable(AccountDemographics.class.getClassLoader());

		//Read in a payment plan
		paymentPlan = in.readParcelable(PaymentPlan.class.getClassLoader());

		//Read in the statements bundle and rebuild the list.
		Bundle statements = in.readBundle();
		// Fields are read in exactly the order writeToParcel writes them: demographics, payment
		// plan, statements, recent payments, balance, payment amount. Change both methods
		// together.
		setStatements(new ParcelableObjectList<Statement>(statements));

		//Read in the recentpayments bundle and rebuild the list.
		Bundle recentPayments = in.readBundle();
		setRecentPayments(new ParcelableObjectList<RecentPayment>(recentPayments));

		//Overall balance (BigDecimal)
		boolean[] booleans = new boolean[1];
		// booleans[0] is true when the balance was null. In that case no balance string follows,
		// so none may be read.
		in.readBooleanArray(booleans);
		if (booleans[0])
		{
			//This snaps the balance back to null.
			setBalance(null);
		}
		else
		{
			// The string came from BigDecimal.toString(), which this constructor parses back to an
			// equal value, e.g. "12.50".
			setBalance(new BigDecimal(in.readString()));
		}

		//Payment Amount
		try
		{
			// A null amount is written as "", which throws NumberFormatException here, so
			// paymentAmount keeps its unset value.
			paymentAmount = new BigDecimal(in.readString());
		}
		catch (NumberFormatException e)
		{

		}
	}

	/**
	 * A standard blank constructor for creating a blank bill detail.
	 */
	public BillDetail(){}

	/**
	 * Required CREATOR for Parcelable.
	 */
	public static final Parcelable.Creator<BillDetail> CREATOR = new Parcelable.Creator<BillDetail>() {

		@Override
		public BillDetail createFromParcel(Parcel in) {
			return new BillDetail(in);
		}

		@Override
		public BillDetail[] newArray(int size) {
			return new BillDetail[size];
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

	/**
	 * Writes a BillDetail to a {@link Parcel}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		//AccountDemographics
		dest.writeParcelable(accountDemographics, flags);

		//Payment plan
		dest.writeParcelable(paymentPlan, flags);

		//Statements
		dest.writeBundle(statements.toBundle());

		//Recent payments
		dest.writeBundle(recentPayments.toBundle());

		//Overall balance (BigDecimal)
		dest.writeBooleanArray(new boolean[] {balance == null});

		// Only a non-null balance is followed by its string, matching the flag check in the Parcel
		// constructor.
		if(balance != null)
		{
			dest.writeString(balance.toString());
		}

		// An empty string stands for null. The reader turns it back by failing to parse it.
		dest.writeString(paymentAmount == null ? "" : paymentAmount.toString());
	}


	public AccountDemographics accountDemographics;
	public ParcelableObjectList<Statement> statements;
	public ParcelableObjectList<RecentPayment> recentPayments;
	public boolean recentStatementsEnabled;
	public boolean unviewableStatementsAvailable;

	@Override
	public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException
	{
		// Reads child elements until endTag closes. Tag names are compared lower-cased with
		// Locale.US, so case in the XML does not matter, and unknown tags are skipped.
		int eventType = parser.next();
		while (XmlUtils.isInsideElement(parser, eventType, endTag))
		{
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
					switch (XmlUtils.getLocalName(parser).toLowerCase(Locale.US))
					{
						case "paymentplan":
							PaymentPlan plan = new PaymentPlan();
							// The nested reader is given its own end tag, so this loop carries on
							// after the PaymentPlan element.
							plan.readXml(parser, "PaymentPlan");
							setPaymentPlan(plan);
							break;
						case "amountdue":
							try
							{
								// Unparseable text leaves the previous amount in place instead of
								// failing the whole read.
								setPaymentAmount(new BigDecimal(parser.nextText()));
							}
							catch (NumberFormatException e)
							{

							}
							break;
						case "accountdemographics":
							AccountDemographics demographics = new AccountDemographics();
							demographics.readXml(parser, "AccountDemographics");
							setAccountDemographics(demographics);
							break;
						case "recentpayments":
							setRecentPayments(XmlUtils.parseParcelableList(parser, "RecentPayment", "RecentPayments", RecentPayment.class));
							break;
						case "recentstatementsenabled":
							// parseBoolean yields true only for "true" in any case. Anything else,
							// including empty text, gives false.
							setRecentStatementsEnabled(Boolean.parseBoolean(parser.nextText()));
							break;
						case "statements":
							setStatements(XmlUtils.parseParcelableList(parser, "Statement", "Statements", Statement.class));
							break;
						case "unviewablestatementsavailable":
							setUnviewableStatementsAvailable(Boolean.parseBoolean(parser.nextText()));
							break;
						case "outstandingbalance":
							try
							{
								// As with amountdue, text that is not a number keeps the earlier
								// balance.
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

	public boolean getRecentStatementsEnabled()
	{
		return recentStatementsEnabled;
	}

	public boolean getUnviewableStatementsAvailable()
	{
		return unviewableStatementsAvailable;
	}

	/**
	 * Get the statements user can view.
	 * @return statements.
	 */
	public ParcelableObjectList<Statement> getStatements()
	{
		return statements;
	}

	public void setStatements(ParcelableObjectList<Statement> statements)
	{
		this.statements = statements;
	}

	public ParcelableObjectList<RecentPayment> getRecentPayments()
	{
		return recentPayments;
	}

	/**
	 * Sets the list of recent payments to the specified list of payments.
	 */
	public final void setRecentPayments(ParcelableObjectList<RecentPayment> recentPayments)
	{
		this.recentPayments = recentPayments;
	}

	/**
	 * Sets the demographics of this bill to the given demographics.
	 * @param demographics the demographics.
	 */
	public final void setAccountDemographics(AccountDemographics demographics)
	{
		this.accountDemographics = demographics;
	}

	public final void setRecentStatementsEnabled(boolean value)
	{
		this.recentStatementsEnabled = value;
	}

	public final void setUnviewableStatementsAvailable(boolean value)
	{
		this.unviewableStatementsAvailable = value;
	}


}
