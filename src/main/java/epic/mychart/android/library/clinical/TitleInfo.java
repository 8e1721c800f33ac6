/*
 * Holds the pieces of a goal's structured title: a comparison pattern code, the subject item and
 * two target values. Goal.getDisplayText uses these to build its localized sentence. readXml fills
 * them from child elements, and the Parcel methods copy all four strings in order.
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

public class TitleInfo implements IParcelable
{

	///
	/// Properties
	///
	public String _pattern;
	public String _item;
	/**
	 * target1 is the lower or single comparison value, and target2 is the upper value used by the
	 * "lt", "lte" and range patterns.
	 */
	public String _target1;
	public String _target2;

	///
	/// Getters
	///
	public String getItem()
	{
		return _item;
	}

	public String getPattern()
	{
		return _pattern;
	}

	public String getTarget1()
	{
		return _target1;
	}

	public String getTarget2()
	{
		return _target2;
	}

	///
	/// IParcelable Interface
	///
	public static final Parcelable.Creator<TitleInfo> CREATOR = new Parcelable.Creator<TitleInfo>()
	{
		public TitleInfo createFromParcel(Parcel p)
		{
			return new TitleInfo(p);
		}

		public TitleInfo[] newArray(int size)
		{
			return new TitleInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void readXml(XmlPullParser parser, String wrapperTag) throws XmlPullParserException, IOException
	{
		// Reads until the wrapper element closes, ignoring case and unknown tags. Any missing
		// element leaves its field null.
		for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, wrapperTag); event = parser.next())
		{
			switch (event)
			{
				case XmlPullParser.START_TAG:
					String tagName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));

					switch (tagName)
					{
						case "pattern":
							_pattern = parser.nextText();
							break;
						case "item":
							_item = parser.nextText();
							break;
						case "target1":
							_target1 = parser.nextText();
							break;
						case "target2":
							_target2 = parser.nextText();
							break;
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match TitleInfo(Parcel). Null strings come back as null.
		out.writeString(_pattern);
		out.writeString(_item);
		out.writeString(_target1);
		out.writeString(_target2);
	}

	public TitleInfo(Parcel p)
	{
		_pattern = p.readString();
		_item = p.readString();
		_target1 = p.readString();
		_target2 = p.readString();
	}

	public TitleInfo()
	{
		//No-arg constructor used for readXml parsing.
	}
}
