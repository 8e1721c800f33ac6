/*
 * Holds a visit type's ID, name and index as strings. It is filled from XML by readXml and copied
 * into and out of a Parcel in one fixed field order.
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

public class VisitType implements IParcelable
{
	///
	/// Properties
	///
	public String _visitId = "";
	public String _name = "";
	/**
	 * Kept as the raw text of the Index element, with no numeric parsing.
	 */
	public String _index = "";

	///
	/// IParcelable Interface
	///
	public static final Parcelable.Creator<VisitType> CREATOR = new Parcelable.Creator<VisitType>()
	{
		public VisitType createFromParcel(Parcel p)
		{
			return new VisitType(p);
		}

		public VisitType[] newArray(int size)
		{
			return new VisitType[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void readXml(XmlPullParser parser, String wrapperTag) throws XmlPullParserException, IOException
	{
		// Reads until the wrapper element closes, matching tag names case-insensitively. Fields
		// whose elements are absent keep their empty-string defaults.
		for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, wrapperTag); event = parser.next())
		{
			switch (event)
			{
				case XmlPullParser.START_TAG:
					String tagName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
					// The XML element is named "ID", but its text is stored in _visitId.
					if (tagName.equals("id"))
					{
						_visitId = parser.nextText();
					}
					else if (tagName.equals("name"))
					{
						_name = parser.nextText();
					}
					else if(tagName.equals("index"))
					{
						_index = parser.nextText();
					}
			}
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the read order in VisitType(Parcel).
		out.writeString(_visitId);
		out.writeString(_name);
		out.writeString(_index);
	}

	public VisitType(Parcel p)
	{
		_visitId = p.readString();
		_name = p.readString();
		_index = p.readString();
	}

	public VisitType()
	{
		//No-arg constructor used for readXml parsing.
	}
}
