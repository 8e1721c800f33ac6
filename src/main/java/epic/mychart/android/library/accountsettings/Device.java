/*
 * Models one linked device record. It fills itself from a server XML element, moves between
 * components as a Parcel, and stores per-device, per-account settings in PreferenceStore under
 * composite keys. Two devices are equal when their ids match ignoring case, and hashCode follows
 * the same rule, so a set or map holds one entry per id. readXml and the parcel constructor both
 * turn raw integers into Status and PnStatus through their lookup methods, which fall back
 * differently on unknown codes. The field order in writeToParcel must match the read order in the
 * parcel constructor.
 */
package epic.mychart.android.library.accountsettings;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.DeviceStore;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contains device information.
 */

public class Device implements IParcelable
{
	/**
	 * Device status enumeration
	 */
	public enum Status
	{
		/**
		 * These int codes are both what the server sends and what the parcel stores, and toStatus
		 * maps them back, so each code must stay unique.
		 */
		UNKNOWN(-1),
		ACTIVE(0),
		PASSWORD_CHANGE(1),
		MULTIPLE_LINKS(2),
		DEVICE_LOGIN_FAIL(3),
		SECONDARY_VALIDATION_ONLY(4);

		private final int status;

		Status(int status)
		{
			this.status = status;
		}

		/**
		 * @return an integer describing the status of the device
		 */
		public int getStatus()
		{
			return status;
		}

		/**
		 * A convenience method to get the correct status from an int
		 *
		 * @param i the int value of the status
		 * @return The correct Status equivalent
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

			// Any code with no match, such as 7, gives UNKNOWN; readXml passes -1 for an empty
			// tag, which matches UNKNOWN directly.
			return UNKNOWN;
		}
	}

	/**
	 * PNStatus enumeration
	 */
	public enum PnStatus
	{
		UNKNOWN(-1),
		OFF(0),
		ON(1);

		private final int pnStatus;

		/**
		 * Constructor for PNStatus enum.
		 *
		 * @param pnStatus The status represents PN status.
		 */
		PnStatus(final int pnStatus)
		{
			this.pnStatus = pnStatus;
		}

		/**
		 * @return pnStatus an integer describing the status of the response.
		 */
		public int getPnStatus()
		{
			return this.pnStatus;
		}

		/**
		 * Convenience method for getting the right status from an integer.
		 *
		 * @param i The integer value of the PN status.
		 */
		public static PnStatus toPnStatus(int i)
		{
			for (PnStatus pnStatus : PnStatus.values())
			{
				if (pnStatus.getPnStatus() == i)
				{
					return pnStatus;
				}
			}

			// Unlike Status, an unmatched code falls back to OFF, not UNKNOWN; only an explicit -1
			// yields UNKNOWN, as with getSavedPnStatus's -1 default.
			return OFF;
		}
	}

	public String appId;
	public String id;
	public Date lastLoginInstant;
	public Date linkedInstant;
	public String model;
	public String name;
	public Status status;
	public String osVersion;
	/**
	 * Starts as OFF, so a device whose XML has no pnstatus tag, or an empty one, still has a
	 * non-null value to write to a parcel.
	 */
	public PnStatus pnStatus = PnStatus.OFF;
	public String pnToken;
	public String senderId;

	@Override
	public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException
	{
		int eventType = parser.next();

		// Events are consumed until XmlUtils reports the parser has left the enclosing element;
		// child text is read with nextText, which leaves the parser on the closing tag before the
		// next call to next.
		while (XmlUtils.isInsideElement(parser, eventType, namespace))
		{
			// Only start tags are examined; text, end tags and tags not listed below are passed
			// over by the trailing next call.
			if (eventType == XmlPullParser.START_TAG)
			{
				// Tag names are lowercased, so matching ignores case; for example,
				// LastLoginInstantUTC matches lastlogininstantutc.
				String tagName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
				if (tagName.equals("app") || tagName.equals("appid"))
				{
					String value = parser.nextText().trim();

					// An empty value falls back to this app's id; "2" stands for the Android app id.
					if (value.isEmpty())
					{
						setAppId(MyChartManager.getAppId());
					}
					else if(value.equals("2"))
					{
						setAppId("EpicMyChart-Android");
					}
					else
					{
						setAppId(value);
					}
				}
				else if (tagName.equals("id"))
				{
					setId(parser.nextText().trim());
				}
				else if (tagName.equals("lastlogininstantutc"))
				{
					String value = parser.nextText().trim();
					// An empty date leaves the field null, which writeToParcel later stores as -1.
					setLastLoginInstant(TextFormatter.isNullOrEmpty(value) ? null : DateUtil.parseServerDate(value));
				}
				else if (tagName.equals("linkedinstantutc"))
				{
					String value = parser.nextText().trim();
					setLinkedInstant(TextFormatter.isNullOrEmpty(value) ? null : DateUtil.parseServerDate(value));
				}
				else if (tagName.equals("model"))
				{
					setModel(parser.nextText().trim());
				}
				else if (tagName.equals("name"))
				{
					setName(parser.nextText().trim());
				}
				else if (tagName.equals("status"))
				{
					String status = parser.nextText().trim();

					// An empty status becomes -1 and so UNKNOWN; non-numeric text makes
					// Integer.valueOf throw NumberFormatException out of readXml.
					setStatus(Status.toStatus(TextFormatter.isNullOrEmpty(status) ? -1 : Integer.valueOf(status)));
				}
				else if (tagName.equals("osversion"))
				{
					osVersion = parser.nextText().trim();
				}
				else if (tagName.equals("pnstatus"))
				{
					String pnStatus = parser.nextText().trim();

					// An empty pnstatus tag keeps the current value, OFF by default, rather than
					// changing it.
					if (!pnStatus.isEmpty())
					{
						this.pnStatus = PnStatus.toPnStatus(Integer.valueOf(pnStatus));
					}
				}
				else if (tagName.equals("pntoken"))
				{
					pnToken = parser.nextText().trim();
				}
				else if (tagName.equals("senderid"))
				{
					senderId = parser.nextText().trim();
				}
			}
			eventType = parser.next();
		}

	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}

		if (!(o instanceof Device))
		{
			return false;
		}

		Device that = (Device) o;

		// Only the id decides equality: records with ids "A1" and "a1" are equal even if every
		// other field differs.
		return TextFormatter.equalsIgnoreCaseSafe(this.getId(), that.getId());
	}

	/**
	 * model takes the source's display name, so a source with an empty model and the name "Tablet"
	 * copies "Tablet" into model; appId and id are not copied, which keeps this record's identity.
	 */
	public void copyFrom(Device device)
	{
		this.lastLoginInstant = device.getLastLoginInstant();
		this.linkedInstant = device.getLinkedInstant();
		this.model = device.getDisplayName();
		this.name = device.getName();
		this.status = device.getStatus();
		this.osVersion = device.getOsVersion();
		this.pnStatus = device.getPnStatus();
		this.pnToken = device.getPnToken();
		this.senderId = device.getSenderId();
	}

	@Override
	public int hashCode()
	{
		int result = 17;
		// Hashes the id alone, ignoring case, to match equals; a null id is allowed.
		result = 31 * result + (getId() == null ? 0 : getId().toLowerCase(Locale.ROOT).hashCode());
		return result;
	}

	/**
	 * IParcelable override, used to write object's member fields to the Parcel
	 *
	 * @param dest output Parcel into which this class's member fields will be written
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes in the exact order the Parcel constructor reads; adding or moving a field here
		// needs the same change there.
		dest.writeString(this.appId);
		dest.writeString(this.id);
		dest.writeLong(dateToMillis(this.lastLoginInstant));
		dest.writeLong(dateToMillis(this.linkedInstant));
		dest.writeString(this.model);
		dest.writeString(this.name);
		// status must be non-null here; the no-argument constructor leaves it null until setStatus
		// or readXml sets it.
		dest.writeInt(this.status.getStatus());
		dest.writeString(this.osVersion);
		dest.writeInt(this.pnStatus.getPnStatus());
		dest.writeString(this.pnToken);
		dest.writeString(this.senderId);
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * Encodes a null date as -1 so it fits in a long; millisToDate reverses this.
	 */
	public final long dateToMillis(Date date)
	{
		return date == null ? -1 : date.getTime();
	}

	public final Date millisToDate(long millis)
	{
		return millis == -1 ? null : new Date(millis);
	}

	/**
	 * Get the device's proper display name to show the user
	 * @return the model, or the name when the model is empty
	 */
	public String getDisplayName()
	{
		// Example: model null with name "Work phone" returns "Work phone"; model "SM-X" returns
		// "SM-X"; if both are empty, the model value is returned, possibly null or empty.
		if (TextFormatter.isNullOrEmpty(model) && !TextFormatter.isNullOrEmpty(name))
		{
			return name;
		}
		else
		{
			return model;
		}
	}

	public static String pnStatusKey()
	{
		// Joins the stored device's id and app id, the org id, the account id and a fixed suffix
		// with '^', so each saved value is scoped to one device, org and account.
		return DeviceStore.getDevice().getId() + "^" + DeviceStore.getDevice().getAppId() + "^" + CustomStrings.getOrgId() + "^" + Session.getAccountId() + "^" + "pnstatus";
	}

	/**
	 * Uses the same prefix as pnStatusKey and differs only in the suffix, so the two settings
	 * never collide.
	 */
	public static String deviceSavedKey()
	{
		return DeviceStore.getDevice().getId() + "^" + DeviceStore.getDevice().getAppId() + "^" + CustomStrings.getOrgId() + "^" + Session.getAccountId() + "^" + "devicesaved";
	}

	public static void setDeviceSaved(boolean saved)
	{
		PreferenceStore.saveBoolean(deviceSavedKey(), saved);
	}

	public static void setSavedPnStatus(PnStatus pnStatus)
	{
		PreferenceStore.saveInt(pnStatusKey(), pnStatus.getPnStatus());
	}

	public static boolean isDeviceSaved()
	{
		return PreferenceStore.isBooleanSet(deviceSavedKey());
	}

	public static PnStatus getSavedPnStatus()
	{
		// Reads with -1 as the default, which toPnStatus maps to UNKNOWN rather than OFF.
		return PnStatus.toPnStatus(PreferenceStore.getInt(pnStatusKey(), PnStatus.UNKNOWN.getPnStatus()));
	}

	/**
	 * Constructor to create instance of Device class
	 */
	public Device()
	{
		pnStatus = PnStatus.OFF;
	}

	/**
	 * Constructor to create instance of Device class
	 *
	 * @param id id
	 * @param name name
	 * @param model model
	 */
	public Device(String id, String name, String model)
	{
		this.id = id;
		this.name = name;
		this.model = model;
		appId = MyChartManager.getAppId();
		// Both instants get the same Date object, so they start equal and share one mutable
		// instance.
		lastLoginInstant = Calendar.getInstance().getTime();
		linkedInstant = lastLoginInstant;
		status = Device.Status.ACTIVE;
		osVersion = Build.VERSION.RELEASE;
		pnStatus = PnStatus.OFF;
		pnToken = "";
		senderId = "";
	}

	/**
	 * Constructor to create instance of Device class, to be used with IParcelable
	 */
	public Device(Parcel in)
	{
		pnStatus = PnStatus.OFF;
		this.appId = in.readString();
		this.id = in.readString();
		this.lastLoginInstant = millisToDate(in.readLong());
		this.linkedInstant = millisToDate(in.readLong());
		this.model = in.readString();
		this.name = in.readString();
		// Codes are converted back through toStatus and toPnStatus, so an unrecognized code
		// becomes UNKNOWN or OFF respectively.
		this.status = Status.toStatus(in.readInt());
		this.osVersion = in.readString();
		this.pnStatus = PnStatus.toPnStatus(in.readInt());
		this.pnToken = in.readString();
		this.senderId = in.readString();
	}

	/**
	 * IParcelable implementation; creator objects
	 */
	public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>()
	{
		// Android uses this static CREATOR to rebuild a Device from a Parcel through the Parcel
		// constructor.
		public Device createFromParcel(Parcel in)
		{
			return new Device(in);
		}

		public Device[] newArray(int size)
		{
			return new Device[size];
		}
	};

	public final void setAppId(String appId)
	{
		this.appId = appId;
	}

	public String getAppId()
	{
		return appId;
	}

	public final void setId(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public final void setLastLoginInstant(Date lastLoginInstant)
	{
		this.lastLoginInstant = lastLoginInstant;
	}

	public Date getLastLoginInstant()
	{
		return lastLoginInstant;
	}

	public final void setLinkedInstant(Date linkedInstant)
	{
		this.linkedInstant = linkedInstant;
	}

	public Date getLinkedInstant()
	{
		return linkedInstant;
	}

	public final void setModel(String model)
	{
		this.model = model;
	}

	public String getModel()
	{
		return model;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public final void setStatus(Status status)
	{
		this.status = status;
	}

	public String getOsVersion()
	{
		return osVersion;
	}

	public void setPnStatus(PnStatus pnStatus)
	{
		this.pnStatus = pnStatus;
	}

	public PnStatus getPnStatus()
	{
		return pnStatus;
	}

	public void setPnToken(String pnToken)
	{
		this.pnToken = pnToken;
	}

	public String getPnToken()
	{
		return pnToken;
	}

	public void setSenderId(String senderId)
	{
		this.senderId = senderId;
	}

	public String getSenderId()
	{
		return senderId;
	}

	public Status getStatus()
	{
		return status;
	}
}
