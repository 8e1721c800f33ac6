package epic.mychart.android.library.accountsettings;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the contents of a GetPatientPreferences response.
 */
public class GetPatientPreferencesResponse implements IParcelable
{
	/**
	 * Both fields stay null until a matching tag is read.
	 */
	public String emailAddress;
	public String phoneNumber;

	/**
	 * @return the patient's e-mail address
	 */
	public String getEmailAddress()
	{
		return emailAddress;
	}

	/**
	 * @return the patient's phone number
	 */
	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	/**
	 * Populates the patient preferences from Xml.
	 *
	 * @param parser Instance of {@link XmlPullParser} to parse the object from Xml data.
	 * @param namespace Namespace used in the Xml, which is necessary for certain cases when reading from Xml.
	 */
	@Override
	public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException
	{
		int eventType = parser.next();

		while (XmlUtils.isInsideElement(parser, eventType, namespace))
		{
			if (eventType == XmlPullParser.START_TAG)
			{
				// Tag names are compared lower-cased, so "EmailAddress" matches too.
				String name = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
				if (name.equals("emailaddress"))
				{
					// Text is stored as read, with no trimming, and may be empty.
					emailAddress = parser.nextText();
				}
				else if (name.equals("phonenumber"))
				{
					phoneNumber = parser.nextText();
				}
			}

			// Moves past the end tag that nextText leaves the parser on.
			eventType = parser.next();
		}
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * Write the contents of this object into the Parcel object destination.
	 *
	 * @param dest The Parcel to be written to.
	 * @param flags The flags dictating the contents.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		// Order must match the Parcel constructor: email first, then phone.
		dest.writeString(emailAddress);
		dest.writeString(phoneNumber);
	}

	/**
	 * This value is needed as part of the IParcelable interface.
	 */
	public static final Parcelable.Creator<GetPatientPreferencesResponse> CREATOR = new Parcelable.Creator<GetPatientPreferencesResponse>()
	{
		public GetPatientPreferencesResponse createFromParcel(Parcel in)
		{
			return new GetPatientPreferencesResponse(in);
		}

		public GetPatientPreferencesResponse[] newArray(int size)
		{
			return new GetPatientPreferencesResponse[size];
		}
	};

	public GetPatientPreferencesResponse()
	{

	}

	/**
	 * Parcel constructor.
	 */
	public GetPatientPreferencesResponse(Parcel parcel)
	{
		emailAddress = parcel.readString();
		phoneNumber = parcel.readString();
	}
}
