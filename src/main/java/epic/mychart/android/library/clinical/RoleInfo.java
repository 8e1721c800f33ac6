/*
 * Groups a provider's role details: a relationship category, a primary-care type and a specialty
 * category. readXml gives each matching child element to a new object's own reader and then stores
 * that object. The SerializedName annotations set the JSON keys Gson uses for the same three
 * fields. The fields are parceled as nested Parcelables in a fixed order.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import com.google.gson.annotations.SerializedName;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RoleInfo implements IParcelable
{
	/**
	 * Gson reads and writes this field under the key "Relationship".
	 */
	@SerializedName("Relationship")
	private Category relationship;

	@SerializedName("PCPType")
	private PcpType pcpType;

	@SerializedName("Specialty")
	private Category specialty;

	///
	/// Getters
	///

	public PcpType getPcpType()
	{
		return pcpType;
	}

	public Category getRelationship()
	{
		return relationship;
	}

	public Category getSpecialty()
	{
		return specialty;
	}

	///
	/// IParcelable Interface
	///
	public static final Parcelable.Creator<RoleInfo> CREATOR = new Parcelable.Creator<RoleInfo>()
	{
		public RoleInfo createFromParcel(Parcel p)
		{
			return new RoleInfo(p);
		}

		public RoleInfo[] newArray(int size)
		{
			return new RoleInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void readXml(XmlPullParser parser, String wrapperTag) throws XmlPullParserException, IOException
	{
		// Loops until the wrapper element closes. Tag names are lowercased only for matching.
		for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, wrapperTag); event = parser.next())
		{
			switch (event)
			{
				case XmlPullParser.START_TAG:
					String tagName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));
					// Each branch passes the wrapper name to the nested reader, so that reader
					// stops at the end of its own element and leaves this loop positioned on the
					// next sibling.
					if (tagName.equals("relationship"))
					{
						Category category = new Category();
						category.readXml(parser, "Relationship");
						relationship = category;
					}
					else if (tagName.equals("pcptype"))
					{
						PcpType pcpType = new PcpType();
						pcpType.readXml(parser, "PCPType");
						this.pcpType = pcpType;
					}
					else if (tagName.equals("specialty"))
					{
						Category category = new Category();
						category.readXml(parser, "Specialty");
						specialty = category;
					}
			}
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the read order in RoleInfo(Parcel), and any null field goes
		// through as a null Parcelable.
		out.writeParcelable(relationship, flags);
		out.writeParcelable(pcpType, flags);
		out.writeParcelable(specialty, flags);
	}

	/**
	 * pcpType stays null when this constructor is used.
	 */
	public RoleInfo(Category relationship, Category specialty) {
		this.relationship = relationship;
		this.specialty = specialty;
	}

	public RoleInfo(Parcel p)
	{
		// Reads the three nested objects in the order writeToParcel wrote them.
		relationship = p.readParcelable(Category.class.getClassLoader());
		pcpType = p.readParcelable(Category.class.getClassLoader());
		specialty = p.readParcelable(Category.class.getClassLoader());
	}

	public RoleInfo()
	{
		//No-arg constructor used for readXml parsing.
	}
}
