package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.ParcelableObjectList;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Billing Account Summary. Contains a List of Bill Summaries
 */
public class BillingAccountsSummary implements IParcelable
{

	public PaperlessStatus paperlessStatus;

	public ParcelableObjectList<BillSummary> bills;
	public ParcelableObjectList<Statement> pastStatements;
	public boolean allowCancelPaperless;

	/**
	 * Required CREATOR for Parcelable. 
	 */
	public static final Parcelable.Creator<BillingAccountsSummary> CREATOR = new Parcelable.Creator<BillingAccountsSummary>() {

		@Override
		public BillingAccountsSummary createFromParcel(Parcel in) {
			return new BillingAccountsSummary(in);
		}

		@Override
		public BillingAccountsSummary[] newArray(int size) {
			return new BillingAccountsSummary[size];
		}
	};

	/**
	 * Required describeContents for parcelable.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Creates a BillingAccountsSummary from a parcel.
	 * @param in Parcellable object.
	 */
	public BillingAccountsSummary(Parcel in)
	{
		//Booleans.
		boolean[] booleans = new boolean[3];
		// Flags in write order: allowCancelPaperless, bills is null, pastStatements is null. A
		// list's bundle is present only when its null flag is false.
		in.readBooleanArray(booleans);

		setAllowCancelPaperless(booleans[0]);

		//Paperless Status.
		try
		{
			// A null status was written as "". If getEnum throws IllegalArgumentException, the
			// status stays null.
			paperlessStatus = PaperlessStatus.getEnum(in.readString());
		}
		catch(IllegalArgumentException e)
		{
			paperlessStatus = null;
		}

		//Bills
		if (!booleans[1])
		{
			// The class loader lets the bundle rebuild BillSummary entries. Bills must be read
			// before pastStatements to match the write order.
			setBills(new ParcelableObjectList<BillSummary>(in.readBundle(BillingAccountsSummary.class.getClassLoader())));
		}

		//pastStatements
		if (!booleans[2])
		{
			setPastStatements(new ParcelableObjectList<>(in.readBundle(BillingAccountsSummary.class.getClassLoader())));
		}

	}


	/**
	 * Required method to write to a parcelable.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		//Booleans
		dest.writeBooleanArray(new boolean[] {allowCancelPaperless, bills == null, pastStatements == null});

		//Paperless Status
		dest.writeString(paperlessStatus == null ? "" : paperlessStatus.name());

		//Bills
		if (bills != null)
		{
			// Written only when non-null. The matching flag tells the reader whether to expect
			// this bundle.
			dest.writeBundle(getBills().toBundle());
		}

		//pastStatements
		if (pastStatements != null)
		{
			// Must stay after the bills bundle, since the reader takes them in that order.
			dest.writeBundle(getPastStatements().toBundle());
		}
	}

	@Override
	public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException
	{
		int eventType = parser.next();
		// Reads child elements until endTag closes. Tag names match case-insensitively and unknown
		// ones are skipped. A list element absent from the XML leaves that list null, which
		// writeToParcel handles through its flags.
		while (XmlUtils.isInsideElement(parser, eventType, endTag))
		{
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
					switch (XmlUtils.getLocalName(parser).toLowerCase(Locale.US))
					{
						case "paperlessstatus":
							setPaperlessStatus(PaperlessStatus.getEnum(parser.nextText()));
							break;
						case "allowcancelpaperless":
							setAllowCancelPaperless(Boolean.parseBoolean(parser.nextText()));
							break;
						case "paststatements":
							setPastStatements(XmlUtils.parseParcelableList(parser, "Statement", "PastStatements", Statement.class));
							break;
						case "bills":
							setBills(XmlUtils.parseParcelableList(parser, "BillSummary", "Bills", BillSummary.class));
							break;
					}
					break;
			}
			eventType = parser.next();
		}
	}

	/**
	 * Default constructor.
	 */
	public BillingAccountsSummary(){}

	/**
	 * Get the paperless status
	 * @return the paperless status
	 */
	public PaperlessStatus getPaperlessStatus()
	{
		return paperlessStatus;
	}

	/**
	 * Get whether or not the user can cancel paperless billing statements
	 * @return can the user cancel paperless billing statements
	 */
	public boolean getAllowCancelPaperless()
	{
		return allowCancelPaperless;
	}
	
	/**
	 * Get the Bill Summaries
	 * @return the Bill Summaries
	 */
	public ParcelableObjectList<BillSummary> getBills()
	{
		return bills;
	}
	

	/**
	 * Sets the bill summaries.
	 * @param parcelableObjects the bill summaries.
	 */
	public void setBills(ParcelableObjectList<BillSummary> parcelableObjects) 
	{
		this.bills = parcelableObjects;
	}
	
	/**
	 * Set whether the user can cancel paperless statements
	 * @param value can user cancel paperless statements
	 */
	public void setAllowCancelPaperless(boolean value)
	{
		this.allowCancelPaperless = value;
	}

	/**
	 * Sets the Paperless Status
	 * @param value The Paperless Status
	 */
	public void setPaperlessStatus(PaperlessStatus value)
	{
		this.paperlessStatus = value;
	}

	/**
	 * Gets the list of past statements.
	 * @return the list of past statements.
	 */
	public ParcelableObjectList<Statement> getPastStatements()
	{
		return pastStatements;
	}

	/**
	 * Set the list of past statements.
	 * @param parcelableObjectList New list of Past Statements. 
	 */
	public void setPastStatements(ParcelableObjectList<Statement> parcelableObjectList)
	{
		this.pastStatements = parcelableObjectList;
	}
}
