/*
 * Collects the reply to an appointment offer: the appointment it concerns, the offer's status, the
 * outcome of the response, and whether a redirect is allowed. readXml fills the appointment in
 * place, parses the other fields, and maps non-numeric status text to fallback values.
 * writeToParcel and the Parcel constructor must keep the same order: appointment, a one-element
 * boolean array, offer status code, then response status code.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RespondToOfferResponse implements IParcelable
{
	/**
	 * Final and created by the default constructor, so readXml fills this one instance rather than
	 * replacing it.
	 */
	public final Appointment appointment;
	public Appointment getAppointment()
	{
		return appointment;
	}

	public Offer.OfferStatus offerStatus;
	public Offer.OfferStatus getOfferStatus()
	{
		return offerStatus;
	}

	public OfferResponseStatus status;
	public OfferResponseStatus getStatus()
	{
		return status;
	}

	public Boolean canRedirect;

	public RespondToOfferResponse()
	{
		appointment = new Appointment();
	}

	public static final Parcelable.Creator<RespondToOfferResponse> CREATOR = new Parcelable.Creator<RespondToOfferResponse>() {
		@Override
		public RespondToOfferResponse createFromParcel(Parcel in)
		{
			return new RespondToOfferResponse(in);
		}

		@Override
		public RespondToOfferResponse[] newArray(int size)
		{
			return new RespondToOfferResponse[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
        dest.writeParcelable(appointment, flags);
        // A null canRedirect is written as false, so after a round trip it comes back as false
        // rather than null.
        dest.writeBooleanArray(new boolean[] {Boolean.TRUE.equals(canRedirect)});
        dest.writeInt(offerStatus == null ? -1 : offerStatus.getValue());
        // -1 stands for a null status. On reading, valueOf turns -1 into Unknown, so a null status
        // comes back as Unknown.
        dest.writeInt(status != null ? status.getValue() : -1);
	}

	public RespondToOfferResponse(Parcel in)
	{
		// Appointment's class loader lets the Parcel rebuild the nested appointment object.
		appointment = in.readParcelable(Appointment.class.getClassLoader());
		boolean[] data = new boolean[1];
		in.readBooleanArray(data);
		canRedirect = data[0];
		offerStatus = Offer.OfferStatus.valueOf(in.readInt());
		status = OfferResponseStatus.valueOf(in.readInt());
	}

	public enum OfferResponseStatus {
		Unknown(-1),
		Failure(0),
		Success(1),
		Pending(2);

		private final int value;

		OfferResponseStatus(int value) {
			this.value = value;
		}

		/**
		 * Linear search; a code outside -1 to 2, such as 9, also yields Unknown.
		 */
		public static OfferResponseStatus valueOf(int value) {
			for (OfferResponseStatus val : values()) {
				if (val.getValue() == value) {
					return val;
				}
			}

			return Unknown;
		}

        public int getValue() {
			return this.value;
		}
	}

	@Override
	public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException
	{
		// Starts from the current event, so the start tag the parser is already on is checked
		// before the loop advances.
		int eventType = parser.getEventType();
		while (XmlUtils.isInsideElement(parser, eventType, namespace))
		{
			if (eventType == XmlPullParser.START_TAG)
			{
				// Lowercasing with Locale.US keeps name matching case-insensitive and independent
				// of the device locale.
				String localName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
				if (localName.equals("appointment"))
				{
					// Hands the parser to the appointment's own readXml, passing "Appointment" as
					// the namespace argument. The outer loop then resumes from wherever that call
					// leaves the parser.
					appointment.readXml(parser, "Appointment");
				}
				else if (localName.equals("canredirect"))
				{
					canRedirect = Boolean.valueOf(parser.nextText());
				}
				else if (localName.equals("offerstatus"))
				{
					try
					{
						offerStatus = Offer.OfferStatus.valueOf(Integer.parseInt(parser.nextText()));
					}
					catch (NumberFormatException ignored)
					{
						offerStatus = Offer.OfferStatus.Error;
					}
				}
				else if (localName.equals("status"))
				{
					try
					{
						// Codes with no match fall to Unknown through valueOf; non-numeric text
						// takes the catch path to the same value.
						status = OfferResponseStatus.valueOf(Integer.parseInt(parser.nextText()));
					}
					catch (NumberFormatException ignored)
					{
						status = OfferResponseStatus.Unknown;
					}
				}
			}

			eventType = parser.next();
		}
	}
}
