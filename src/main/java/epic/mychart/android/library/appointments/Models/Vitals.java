/*
 * Holds six vital-sign readings as plain strings, filled either from an XML element by readXml or
 * from a Parcel through CREATOR. getCount and hasData tell whether any reading is present.
 * writeToParcel and the Parcel constructor move the six values as one string array, so both must
 * keep the same order: blood pressure, pulse, temperature, respiration, height, weight.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @suppress
 * The vitals taken at a past visit, as text (the temperature in degrees Fahrenheit).
 */
public class Vitals implements IParcelable {

    /**
     * Each reading starts as an empty string, so a reading absent from the XML stays empty rather
     * than null and getCount does not count it.
     */
    public String bloodPressure = "";
    public String pulse = "";
    public String temperature = "";
    public String respiration = "";
    public String height = "";
    public String weight = "";

    public Vitals() {
    }

    public String getBloodPressure() {
        return bloodPressure;
    }

    public String getPulse() {
        return pulse;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getRespiration() {
        return respiration;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * The number of vitals that have a value.
     */
    public int getCount() {
        int count = 0;
        // Counts the fields that TextFormatter.isNullOrEmpty does not flag; with only pulse and
        // weight filled the count is 2, and hasData is then true.
        for (String value : new String[]{bloodPressure, pulse, temperature, respiration, height, weight}) {
            if (!TextFormatter.isNullOrEmpty(value)) {
                count++;
            }
        }
        return count;
    }

    public boolean hasData() {
        return getCount() > 0;
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Steps through events while XmlUtils.isInsideElement accepts them for endTag; names are
        // lowercased first, so BloodPressure and bloodpressure both match, and a tag given twice
        // keeps its last text.
        for (int event = xpp.next(); XmlUtils.isInsideElement(xpp, event, endTag); event = xpp.next()) {
            if (event == XmlPullParser.START_TAG) {
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp))) {
                    case "bloodpressure":
                        bloodPressure = xpp.nextText();
                        break;
                    case "pulse":
                        pulse = xpp.nextText();
                        break;
                    case "temperature":
                        temperature = xpp.nextText();
                        break;
                    case "respiration":
                        respiration = xpp.nextText();
                        break;
                    case "height":
                        height = xpp.nextText();
                        break;
                    case "weight":
                        weight = xpp.nextText();
                        break;
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{bloodPressure, pulse, temperature, respiration, height, weight});
    }

    public Vitals(Parcel in) {
        // Exactly six slots, the count writeToParcel writes; Parcel.readStringArray fills the
        // given array in place and throws when the lengths differ.
        String[] values = new String[6];
        in.readStringArray(values);
        bloodPressure = values[0];
        pulse = values[1];
        temperature = values[2];
        respiration = values[3];
        height = values[4];
        weight = values[5];
    }

    public static final Parcelable.Creator<Vitals> CREATOR = new Parcelable.Creator<Vitals>() {
        @Override
        public Vitals createFromParcel(Parcel in) {
            return new Vitals(in);
        }

        @Override
        public Vitals[] newArray(int size) {
            return new Vitals[size];
        }
    };
}
