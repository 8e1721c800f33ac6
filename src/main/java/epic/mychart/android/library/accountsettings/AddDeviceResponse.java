package epic.mychart.android.library.accountsettings;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the contents of an add device response.
 */
public class AddDeviceResponse implements IParcelable
{
	/**
	 * Enumeration that describes possible statuses for an add device response
	 */
	public enum Status
	{
		/**
		 * Codes are not contiguous, and toStatus matches on the code, never the ordinal, so
		 * existing codes must keep their values.
		 */
		UNKNOWN(0),
		AUTHENTICATION_SUCCEEDED(1),
		AUTHENTICATION_FAILED(2),
		PASSWORD_EXPIRED(3),
		ACCOUNT_DEACTIVATED(4),
		ACCOUNT_DOES_NOT_EXIST(5),
		ACCOUNT_EXPIRED(6),
		UNAUTHORIZED_WEBSITE(7),
		NON_HOME_ACCESS(8),
		RE_HOME_OR_MERGE_IN_PROGRESS(9),
		POINTER_MISMATCH(14),
		proxy_ONLY(15),
		MAX_ATTEMPTS_EXCEEDED(16),
		APP_VERSION_TOO_LOW(60),
		ADD_DEVICE_SUCCEEDED(300),
		ADD_DEVICE_FAILED(301),
		INVALID_INPUT(302),
		USER_MISMATCH(303);

		private final int status;

		/**
		 * Constructor for Status enum.
		 *
		 * @param status The status represents the add device response.
		 */
		Status(int status)
		{
			this.status = status;
		}

		/**
		 * Returns an integer describing the status of the response.
		 *
		 * @return Status an integer describing the status of the response.
		 */
		public int getStatus()
		{
			return status;
		}

		/**
		 * Convenience method for getting the right status from an integer.
		 *
		 * @param i The integer associated with the add device response.
		 */
		public static Status toStatus(int i)
		{
			for (Status status : Status.values())
			{
				if (status.getStatus() == i)
				{
					return status;
				}
			}

			// Any code that matches no constant, such as 10, maps to UNKNOWN instead of throwing.
			return UNKNOWN;
		}
	}

	public String authenticationToken;
	public Status status;

	/**
	 * @return the authentication token
	 */
	public String getAuthenticationToken()
	{
		return authenticationToken;
	}

	/**
	 * Set the authentication token
	 *
	 * @param val the authentication token. An empty string is acceptable here.
	 */
	public void setAuthenticationToken(String val)
	{
		authenticationToken = val;
	}

	/**
	 * @return The status of the add device request response.
	 */
	public Status getStatus()
	{
		return status;
	}

	/**
	 * Set the status of the add device response
	 */
	public void setStatus(Status val)
	{
		status = val;
	}

	/**
	 * Populates the add device response from Xml.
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

			// Lower-casing with Locale.US keeps the matching independent of the device locale, as
			// with the Turkish dotless i.
			String name = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
			if (name.equals("authenticationtoken"))
			{
				String value = parser.nextText();

				// A missing or empty token is stored as an empty string, so the field is never
				// null after reading.
				if (TextFormatter.isNullOrEmpty(value))
				{
					value = "";
				}

				setAuthenticationToken(value);
			}
			else if (name.equals("status"))
			{
				// Empty or non-numeric text makes parseInt throw NumberFormatException out of
				// readXml.
				int intValue = Integer.parseInt(parser.nextText());
				setStatus(Status.toStatus(intValue));
			}

			// Steps past the end tag that nextText left the parser on.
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
		dest.writeString(authenticationToken);
		// Requires a non-null status; the numeric code is written, which the Parcel constructor
		// maps back.
		dest.writeInt(status.getStatus());
	}

	/**
	 * This value is needed as part of the IParcelable interface.
	 */
	public static final Parcelable.Creator<AddDeviceResponse> CREATOR = new Parcelable.Creator<AddDeviceResponse>()
	{
		public AddDeviceResponse createFromParcel(Parcel in)
		{
			return new AddDeviceResponse(in);
		}

		public AddDeviceResponse[] newArray(int size)
		{
			return new AddDeviceResponse[size];
		}
	};

	public AddDeviceResponse()
	{

	}

	/**
	 * Parcel constructor.
	 */
	public AddDeviceResponse(Parcel parcel)
	{
		// Reads in the same order writeToParcel writes: the token, then the status code.
		authenticationToken = parcel.readString();
		status = Status.toStatus(parcel.readInt());
	}
}
