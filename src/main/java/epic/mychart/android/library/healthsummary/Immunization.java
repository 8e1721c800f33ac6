/*
 * Models one immunization, with its name, ID and dates, filled either from XML by readXml or from
 * an Android Parcel. The Parcel constructor must read fields in the order writeToParcel writes
 * them: name, ID, date count, then the dates as milliseconds. getInlineEducationSource exposes the
 * name and ID to the inline education provider under the IMMUNIZATIONS type.
 */
package epic.mychart.android.library.healthsummary;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A single immunization.
 *
 */

public class Immunization extends HealthSummaryItem implements IParcelable {
    public String name; // The name of the immunization
    public String immunizationId; // The ID of the immunization
    public List<Date> dates;

    public Immunization () {
        // Starting with an empty list lets getDates and writeToParcel work on an item that never
        // saw a dates element.
        dates = new ArrayList<>(0);
    }

    @Override
    public void readXml(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlUtils.isInsideElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                String tag = XmlUtils.getLocalName(parser);

                // Tags are matched in lowercase, so Name, NAME and name all reach the same case.
                // Tags that match no case are skipped.
                switch (StringUtils.usLowerCase(tag)) {
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "immid":
                        setImmunizationId(parser.nextText());
                        break;
                    case "dates":
                        // Collects the text of each dateTime child up to the Dates end tag, parses
                        // it with DateUtil.parseServerDate, then replaces the whole list at once.
                        List<Date> dates = new ArrayList<>();
                        while (XmlUtils.isInsideElement(parser, event, "Dates")) {
                            if (event == XmlPullParser.START_TAG && XmlUtils.getLocalName(parser).equalsIgnoreCase("dateTime")) {
                                String text = parser.nextText();
                                dates.add(DateUtil.parseServerDate(text));
                            }
                            event = parser.next();
                        }
                        setDates(dates);
                        break;
                }
            }

            // Advances past the handled element or any other event; the loop ends once
            // isInsideElement returns false for endTag.
            event = parser.next();
        }
    }

    /* getters */

    public String getName() { return name; }

    /**
     * @return the dates of the immunization
     */
    public List<Date> getDates() {
        return dates;
    }

    /**
     * @return the ID of the immunization
     */
    public String getImmunizationId() {
        return immunizationId;
    }

    /* setters */

    public void setName(String name) { this.name = name; }

    /**
     * Sets the dates of the immunization
     */
    public void setDates(List<Date> dates) {
        this.dates = dates;
    }

    /**
     * Sets the ID of the immunization
     */
    public void setImmunizationId(String mImmunizationId) {
        this.immunizationId = mImmunizationId;
    }

    /* Parcelable objects */

    /**
     * Reads a Immunization from an android parcel
     *
     * @param source The parcel to read from
     */
    public Immunization(Parcel source) {
        name = source.readString();
        immunizationId = source.readString();
        // The count written ahead of the array lets this allocate exactly the length that
        // readLongArray needs for the stored array.
        int numDates = source.readInt();
        long[] dateValues = new long[numDates];
        source.readLongArray(dateValues);

        dates = new ArrayList<>(numDates);
        for (long dateValue : dateValues) {
            dates.add(new Date(dateValue));
        }
    }

    /**
     * Writes an immunization to a parcel
     *
     * @param dest  The parcel to write to
     * @param flags Any additional flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // A null ID is written as an empty string, so after a round trip through a Parcel,
        // getImmunizationId returns an empty string, not null.
        dest.writeString(immunizationId == null ? "" : immunizationId);
        dest.writeInt(dates.size());
        // Dates are flattened to milliseconds from Date.getTime; for two dates the parcel holds
        // the count 2 followed by a two-element long array.
        long[] dateValues = new long[dates.size()];
        Iterator<Date> iterator = dates.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            dateValues[i++] = iterator.next().getTime();
        }
        dest.writeLongArray(dateValues);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Immunization> CREATOR = new Parcelable.Creator<Immunization>() {
        @Override
        public Immunization createFromParcel(Parcel source) {return new Immunization(source);}

        @Override
        public Immunization[] newArray(int size) {return new Immunization[size];}
    };

    public IInlineEducationSource getInlineEducationSource(){
        return new IInlineEducationSource() {
            @Override
            public boolean hasEducationSource() {
                // There is no education source when both the name and the ID are null or
                // whitespace. Otherwise the provider decides whether IMMUNIZATIONS education is
                // available.
                if (StringUtils.isNullOrWhiteSpace(Immunization.this.getName())
                        && StringUtils.isNullOrWhiteSpace(Immunization.this.getImmunizationId())) {
                    return false;
                }

                return InlineEducationContextProvider.getInlineEducationContextProviderInstance()
                        .isContextAvailable(getInlineEducationContext());
            }

            @Override
            public InlineEducationContextProvider.InlineEducationType getInlineEducationContext() {
                return InlineEducationContextProvider.InlineEducationType.IMMUNIZATIONS;
            }

            @Override
            public String getInlineEducationContextID() {
                // A null ID is reported as an empty string instead of null.
                return Immunization.this.getImmunizationId()!=null ? Immunization.this.getImmunizationId() : "";
            }

            @Override
            public String getInlineEducationSearchTerm() {
                // The name is the search term only when the ID is null or blank. For a blank ID
                // and the name Flu the term is Flu; for any non-blank ID it is empty.
                return StringUtils.isNullOrWhiteSpace(Immunization.this.getImmunizationId()) ? Immunization.this.getName() : "";
            }
        };
    }
}
