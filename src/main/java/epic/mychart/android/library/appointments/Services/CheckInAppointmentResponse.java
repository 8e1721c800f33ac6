/*
 * Reads a check-in reply into three values: where the patient should go next, the instruction text
 * for that step, and whether to prompt for eCheck-in. It also moves those three values across a
 * Parcel. Both readXml and the Parcel constructor map numbers to ArrivalStatus through getEnum, so
 * an unknown number ends up as FRONT_DESK on either path. The Parcel constructor reads the int
 * status, the string and a one-element boolean array in the same order that writeToParcel writes
 * them.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CheckInAppointmentResponse implements IParcelable
{
    /**
     * The int values are the codes read from the XML and written to the Parcel; ERROR is -1.
     */
    public enum ArrivalStatus
    {
        ERROR(-1),
        FRONT_DESK(0),
        SIT_DOWN(1),
        OTHER(2);

        private final int value;

        ArrivalStatus(int value)
        {
            this.value = value;
        }

        /**
         * Linear search over the constants. Any number without a match, such as 5, maps to
         * FRONT_DESK rather than null, so this lookup never leaves arrivalStatus null.
         */
        public static ArrivalStatus getEnum(int value)
        {
            for (ArrivalStatus val : values())
            {
                if (val.getValue() == value)
                    return val;
            }
            return FRONT_DESK;
        }

        public int getValue()
        {
            return this.value;
        }
    }

    public String patientNextStepInstructions;

    public String getPatientNextStepInstructions()
    {
        return patientNextStepInstructions;
    }

    public ArrivalStatus arrivalStatus;

    public ArrivalStatus getArrivalStatus()
    {
        return arrivalStatus;
    }

    public boolean promptForECheckIn;

    public boolean getPromptForECheckIn()
    {
        return promptForECheckIn;
    }

    /**
     * Starts at FRONT_DESK and false, so a reply that lacks those elements still yields a usable
     * status and flag.
     */
    public CheckInAppointmentResponse()
    {
        arrivalStatus = ArrivalStatus.FRONT_DESK;
        promptForECheckIn = false;
    }

    @Override
    public void readXml(XmlPullParser parser, String namespace) throws XmlPullParserException, IOException
    {
        int eventType = parser.next();
        while (XmlUtils.isInsideElement(parser, eventType, namespace))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                // Matching on the lowercased name ignores letter case; elements not listed fall
                // through and the loop moves on.
                switch (TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser)))
                {
                    case "patientnextstep":
                        try
                        {
                            // For example, "1" gives SIT_DOWN, "-1" gives ERROR and "7" gives
                            // FRONT_DESK through getEnum.
                            this.arrivalStatus = CheckInAppointmentResponse.ArrivalStatus.getEnum(Integer.parseInt(parser.nextText()));
                        }
                        catch (Exception ex)
                        {
                            // unreadable values fall back to the front desk
                            this.arrivalStatus = CheckInAppointmentResponse.ArrivalStatus.FRONT_DESK;
                        }
                        break;
                    case "patientnextstepinstructions":
                        this.patientNextStepInstructions = parser.nextText();
                        break;
                    case "promptforecheckin":
                        // Only the text "true", in any case, sets the flag; any other text clears
                        // it.
                        this.promptForECheckIn = parser.nextText().equalsIgnoreCase("true");
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    public CheckInAppointmentResponse(Parcel in) {
        arrivalStatus = ArrivalStatus.getEnum(in.readInt());
        patientNextStepInstructions = in.readString();
        boolean[] data = new boolean[1];
        in.readBooleanArray(data);
        promptForECheckIn = data[0];
    }

    public static final Parcelable.Creator<CheckInAppointmentResponse> CREATOR = new Parcelable.Creator<CheckInAppointmentResponse>() {
        @Override
        public CheckInAppointmentResponse createFromParcel(Parcel in) {
            return new CheckInAppointmentResponse(in);
        }

        @Override
        public CheckInAppointmentResponse[] newArray(int size) {
            return new CheckInAppointmentResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the status as its int code; the Parcel constructor turns it back into the
        // constant with getEnum.
        dest.writeInt(arrivalStatus.getValue());
        dest.writeString(patientNextStepInstructions);
        dest.writeBooleanArray(new boolean[] {promptForECheckIn});
    }
}
