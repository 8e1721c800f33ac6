/*
 * Holds one eCheck-In step: an id, a name, a filtered flag, a status string and an integer action,
 * read from XML and passed between components as a Parcelable. readXml matches element names
 * exactly, with letter case counted. writeToParcel and the Parcel constructor exchange the fields
 * in one fixed order, with the flag sent as a one-element array.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @suppress
 * Data class representing a step of eCheck-In.
 */
public class ECheckInStep implements IParcelable {

    public String stepId;

    public String stepName; // Name of the step.

    public boolean isFiltered; // Indicates if step status filtered .

    public String status; // Status of the step.

    /**
     * Stays 0 when no Action element is read.
     */
    public int action; // Action id associated with step.

    public ECheckInStep() {

    }

    public String getStepId() {
        return stepId;
    }

    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        for (int event = xpp.next(); XmlUtils.isInsideElement(xpp, event, endTag); event = xpp.next()) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String tag = XmlUtils.getLocalName(xpp);
                    // Matching is case-sensitive, so an element named "stepid" would be ignored.
                    if (tag.equals("StepId")) {
                        stepId = xpp.nextText();
                    } else if (tag.equals("StepName")) {
                        stepName = xpp.nextText();
                    } else if (tag.equals("IsFiltered")) {
                        // Boolean.valueOf gives true only for "true" in any letter case; other
                        // text gives false.
                        isFiltered = Boolean.valueOf(xpp.nextText());
                    } else if (tag.equals("Status")) {
                        status = xpp.nextText();
                    } else if (tag.equals("Action")) {
                        // "3" gives 3. Empty or non-numeric text throws NumberFormatException,
                        // which is not caught here and leaves readXml.
                        action = Integer.parseInt(xpp.nextText());
                    }
                    break;
            }
        }
    }

    // Parcelable interface methods

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order is stepId, stepName, the flag array, status, action, and the Parcel
        // constructor reads in this same order.
        dest.writeString(stepId);
        dest.writeString(stepName);
        dest.writeBooleanArray(new boolean[]{isFiltered});
        dest.writeString(status);
        dest.writeInt(action);
    }

    public ECheckInStep(Parcel in) {

        stepId = in.readString();
        stepName = in.readString();
        // The array must have length one to match the single flag writeToParcel wrote.
        boolean[] isFiltereds = new boolean[1];
        in.readBooleanArray(isFiltereds);
        isFiltered = isFiltereds[0];
        status = in.readString();
        action = in.readInt();

    }

    public static final Creator<ECheckInStep> CREATOR = new Creator<ECheckInStep>() {
        @Override
        public ECheckInStep createFromParcel(Parcel source) {
            return new ECheckInStep(source);
        }

        @Override
        public ECheckInStep[] newArray(int size) {
            return new ECheckInStep[size];
        }
    };
}
