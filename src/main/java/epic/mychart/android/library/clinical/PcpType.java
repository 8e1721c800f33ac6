/*
 * Holds a provider's primary-care type as three strings, filled from XML and copied into and out
 * of a Parcel in one fixed field order. RoleInfo reads it from its PCPType element.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PcpType implements IParcelable
{
	///
	/// Properties
	///
	public String _pcpGeneral = "";
	public String _name = "";
	public String _value = "";

	///
	/// Getters
	///
	public String getName()
	{
		return _name;
	}

	public String getValue()
	{
		return _value;
	}

	///
	/// IParcelable Interface
	///
	public static final Parcelable.Creator<PcpType> CREATOR = new Parcelable.Creator<PcpType>()
	{
		public PcpType createFromParcel(Parcel p)
		{
			return new PcpType(p);
		}

		public PcpType[] newArray(int size)
		{
			return new PcpType[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void readXml(XmlPullParser parser, String wrapperTag) throws XmlPullParserException, IOException
	{
		// Reads until the wrapper element closes, matching tag names without regard to case. Any
		// field whose element is missing keeps its empty-string default.
		for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, wrapperTag); event = parser.next())
		{
			switch (event)
			{
				case XmlPullParser.START_TAG:
					String tagName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
					if (tagName.equals("pcpgeneral"))
					{
						_pcpGeneral = parser.nextText();
					}
					else if (tagName.equals("name"))
					{
						_name = parser.nextText();
					}
					else if(tagName.equals("value"))
					{
						_value = parser.nextText();
					}
			}
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the read order in PcpType(Parcel).
		out.writeString(_pcpGeneral);
		out.writeString(_name);
		out.writeString(_value);
	}

	public PcpType(Parcel p)
	{
		_pcpGeneral = p.readString();
		_name = p.readString();
		_value = p.readString();
	}

	public PcpType()
	{
		//No-arg constructor used for readXml parsing.
	}
}
