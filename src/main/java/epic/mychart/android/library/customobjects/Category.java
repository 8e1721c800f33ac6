package epic.mychart.android.library.customobjects;

import android.os.Parcel;
import android.os.Parcelable;

import app.callbacks.Named;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A Category is a generic Object used to describe values contained in certain elements (Associated
 * with an ID and a Name).
 */
public class Category implements IParcelable, Named
{

    /**
     * Used to construct Category objects from Parcels.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>()
    {
        public Category createFromParcel(Parcel in)
        {
            return new Category(in);
        }

        public Category[] newArray(int size)
        {
            return new Category[size];
        }
    };

    // When the value is not a number, only the string value is kept
    public long    numericValue    = -1;
    public String  value           = "";
    public String  name            = "";
    public boolean hasNumericValue = false;

    /**
     * Creates an empty Category.
     */
    public Category()
    {
    }

    /**
     * Populates this instance based on the contents of the parcel.  These objects should be
     * serialized the same way, so the system will know what to do.
     *
     * @param in A representative Object used to restore the state of a Category that was previously written.
     */
    public Category(Parcel in)
    {
        // The read order must match writeToParcel: numeric value, value, name, then the flag. The
        // flag travels as a one-element boolean array, so the array here must have length 1 or
        // readBooleanArray rejects it.
        boolean hasNumericValues[] = new boolean[1];

        numericValue = in.readLong ();
        value = in.readString();
        name = in.readString();
        in.readBooleanArray(hasNumericValues);
        hasNumericValue = hasNumericValues[0];
    }

    /**
     * Reads the values of this Category from the XML sent by the server.
     *
     */
    @Override
    public void readXml (XmlPullParser xmlPullParser, String elementToCloseOnEnd) throws XmlPullParserException, IOException, NumberFormatException
    {
        // Advances past the current tag. The loop runs while XmlUtils.isInsideElement reports that
        // the parser is still inside elementToCloseOnEnd.
        int              eventType = xmlPullParser.next();

        while (XmlUtils.isInsideElement (xmlPullParser, eventType, elementToCloseOnEnd))
        {
            if( eventType == XmlPullParser.START_TAG )
            {
                String element = XmlUtils.getLocalName( xmlPullParser );

                // All four id-like elements feed the same value. If more than one appears, the
                // last one read wins. Elements not listed here are skipped by the next() call at
                // the end of the loop.
                if( element.equals( "Index" ) || element.equals( "Value" ) || element.equals( "ID" ) || element.equals( "ObjectID" ) )
                {
                    setValue (xmlPullParser.nextText ());
                }
                else if( element.equals( "Name" ) )
                {
                    setName (xmlPullParser.nextText ());
                }
            }

            eventType = xmlPullParser.next ();
        }
    }

    /**
     * Tries to parse the ID to a number
     *
     * @param value The ID value (Value or Index 1:1)
     */
    public void setValue (String value)
    {
        this.value = value;

        // Only a text that parses fully as a long sets the numeric fields. For example, "42" sets
        // 42, while "4a", " 42", null, or a value beyond the long range throw and are ignored. A
        // failed parse leaves numericValue and hasNumericValue as they were before the call.
        try
        {
            long idNumber = Long.parseLong (value);
            numericValue = idNumber;
            hasNumericValue = true;
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Appends the xml equivalent for this category object.
     *
     * @param outerElement Element object that this object is encapsulated in.
     * @param idElement    The subelement that represents the top of the id element.  Could be "ID", "Value", "Index", or "ObjectID".
     * @param sb           StringBuilder to append the data to.
     * @param full         If true, will create the name attribute.  If false, it will return an empty name attribute.
     */
    public void appendXml (String outerElement, String idElement, StringBuilder sb, boolean full)
    {
        // When full is false, the Name element is still written, but with an empty value.
        String name = full ? this.name : "";

        sb.append (XmlUtils.openTag (outerElement));
        sb.append (XmlUtils.buildSimpleElement (idElement, value));
        sb.append (XmlUtils.buildSimpleElement ("Name", name));
        sb.append (XmlUtils.closeTag (outerElement));
    }

    /**
     * Compares the two Category objects for equality. Currently, only compares their values.
     *
     * @param other The object to compare this Category object against.
     * @return true if they're equal; false, otherwise.
     */
    @Override
    public boolean equals (Object other)
    {
        if (other == null)
        {
            return false;
        }

        if (other == this)
        {
            return true;
        }

        boolean isEqual;
        // Equality looks only at value. Name and the numeric fields are ignored, which matches
        // hashCode.
        if (other instanceof Category)
        {
            Category compare = ((Category) other);
            isEqual = compare.getValue().equals (value);
        }
        else
        {
            isEqual = false;
        }

        return isEqual;
    }

    /**
     * Writes the state for the Category Object.  These objects are written with the format:<br/>
     * <br/>
     * &lt;numeric value&gt;<br/>
     * &lt;value&gt;<br/>
     * &lt;name&gt;<br/>
     * &lt;has numeric value&gt;
     *
     * @param dest  The parcel where this object is getting written to.
     * @param flags Not used; must explicitly override because of the parcelable interface.
     */
    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        // This order must match Category(Parcel). The boolean is wrapped in a one-element array.
        dest.writeLong (numericValue);
        dest.writeString (value);
        dest.writeString (name);
        dest.writeBooleanArray (new boolean[]{hasNumericValue});
    }

    /**
     * @return Not used; must explicitly override because of the Parcelable interface.
     */
    @Override public int describeContents ()
    {
        return 0;
    }

    /**
     * @return The long equivalent of the value, if its a number value; -1, otherwise.
     */
    public long getNumericValue ()
    {
        return numericValue;
    }

    /**
     * @return The literal ID value for this Category.
     */
    public String getValue ()
    {
        return value;
    }

    /**
     * Sets the Name for this Category object.
     *
     * @param name Human Readable name of the Category Object.
     */
    public void setName (String name)
    {
        this.name = name;
    }

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * @return The name of this Category object.
     */
    @Override
    public String toString ()
    {
        // Shows the name, not the value, wherever the object is rendered as text.
        return name;
    }

    /**
     * Generates a hashcode for this Category based on the value.
     * @return Returns an int hashcode for this object.
     */
    @Override
    public int hashCode()
    {
        // Built from value alone, so Categories that are equal always hash alike. The constant
        // offset does not affect that.
        return value.hashCode() + 155;
    }
}
