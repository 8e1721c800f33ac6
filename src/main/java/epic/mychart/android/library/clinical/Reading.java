/*
 * Models one recorded reading under a goal: its display value, numeric text, title, date and
 * compliance class. readXml fills it from the child elements of a wrapper tag. writeToParcel and
 * the Parcel constructor copy the same fields in the same order, turning the date into a long and
 * the enum into its name.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Reading implements IParcelable
{

	///
	/// Properties
	///
	public ComplianceClassEnum _complianceClass;
	/**
	 * Null when the XML has no DateISO element.
	 */
	public Date _date;
	//A string representation of the underlying number.
	public String _numericValue;
	//A human-friendly string representation.
	public String _value;
	public String _valueTitle;

	///
	/// Enums
	///
	public enum ComplianceClassEnum
	{
		COMPLIANT,
		NONCOMPLIANT,
		UNKNOWN;

		/**
		 * Matching ignores case, so "Compliant" gives COMPLIANT. Null, or any other text such as
		 * "pending", gives UNKNOWN.
		 */
		public static ComplianceClassEnum getEnum(String value)
		{
			if(value == null)
			{
				return ComplianceClassEnum.UNKNOWN;
			}

			String str = TextFormatter.toLowerSafe(value);
			switch(str)
			{
				case "compliant":
					return ComplianceClassEnum.COMPLIANT;
				case "noncompliant":
					return ComplianceClassEnum.NONCOMPLIANT;
				default:
					return ComplianceClassEnum.UNKNOWN;
			}
		}
	}

	///
	/// Getters
	///
	public ComplianceClassEnum getComplianceClass()
	{
		return _complianceClass;
	}

	public Date getDate()
	{
		return _date;
	}

	public String getValue()
	{
		return _value;
	}

	public String getValueTitle()
	{
		return _valueTitle;
	}

	///
	/// IParcelable Interface
	///
	public static final Parcelable.Creator<Reading> CREATOR = new Parcelable.Creator<Reading>()
	{
		public Reading createFromParcel(Parcel p)
		{
			return new Reading(p);
		}

		public Reading[] newArray(int size)
		{
			return new Reading[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void readXml(XmlPullParser parser, String wrapperTag) throws XmlPullParserException, IOException
	{
		// Stops when the wrapper element closes and matches tag names case-insensitively. Fields
		// whose elements are absent stay null.
		for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, wrapperTag); event = parser.next())
		{
			switch (event)
			{
				case XmlPullParser.START_TAG:
					String tagName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));

					switch (tagName)
					{
						case "value":
							_value = parser.nextText();
							break;
						case "numericvalue":
							_numericValue = parser.nextText();
							break;
						case "valuetitle":
							_valueTitle = parser.nextText();
							break;
						case "dateiso":
							// The text is parsed with the server date format, so a reading's date
							// depends on DateUtil accepting that format.
							_date = DateUtil.parseDate(parser.nextText(), DateUtil.DateFormatType.SERVER_DATE);
							break;
						case "complianceclass":
							_complianceClass = ComplianceClassEnum.getEnum(parser.nextText());
							break;
					}
			}
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(_value);
		out.writeString(_numericValue);
		out.writeString(_valueTitle);
		// A null date is stored as -1, and the constructor recreates a Date only when the stored
		// time is zero or more.
		out.writeLong(_date == null ? -1 : _date.getTime());
		// A null class is written as UNKNOWN's name, so valueOf in the constructor always receives
		// a valid constant name.
		out.writeString(_complianceClass == null ? ComplianceClassEnum.UNKNOWN.toString() : _complianceClass.toString());
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	public Reading(Parcel p)
	{
		_value = p.readString();
		_numericValue = p.readString();
		_valueTitle = p.readString();
		long time = p.readLong();
		if (time >= 0)
		{
			_date = new Date(time);
		}
		_complianceClass = Reading.ComplianceClassEnum.valueOf(p.readString());
	}

	public Reading()
	{
		//No-arg constructor used for readXml parsing.
	}
}
