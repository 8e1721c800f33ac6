/*
 * Holds the result of a refill request: a status string, the onShadow flag, two lists of
 * medications and an optional payment response. readXml fills it from a pull parser positioned on
 * the response element, and the Parcel constructor and writeToParcel carry it between components.
 * After either readXml or the Parcel constructor both medication lists are non-null, while
 * paymentResponse can stay null when the XML or parcel holds none.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.billing.PaymentResponse;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class for a MedicationRefillResponse specifying which medications were processed.
 *
 */
public class MedicationRefillResponse implements IParcelable {
    public String status;
    public boolean onShadow;
    public ArrayList<Medication> rarMedications;

    public PaymentResponse paymentResponse;

    public ArrayList<Medication> refilledMedications;

    public MedicationRefillResponse() { /* do nothing */ }

    /** Converts the contents of an XmlPullParser current node into MedicationRefillResponse object */
    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // The first next() moves past the current start tag; the loop then runs until the matching
        // endTag closes.
        int evtType = xpp.next();

        String tagName;
        while (XmlUtils.isInsideElement(xpp, evtType, endTag)) {
            if(evtType == XmlPullParser.START_TAG){
                // Tag names are compared in lowercase, using Locale.US so case conversion does not
                // depend on the device locale; "Status" and "STATUS" both match.
                tagName = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                if (tagName.equals("status")) {
                    this.setStatus(xpp.nextText());
                } else if (tagName.equals("onshadow")) {
                    // Boolean.parseBoolean returns true only for "true" in any letter case; empty
                    // or other text gives false.
                    this.setOnShadow(Boolean.parseBoolean(xpp.nextText()));
                } else if (tagName.equals("refilledmedications")) {
                    // Each item is read from a RefillMedication element, and the list ends at the
                    // closing RefilledMedications tag.
                    this.refilledMedications = XmlUtils.parseList(xpp, "RefillMedication", "RefilledMedications", Medication.class).getObjectList();
                } else if (tagName.equals("rarmedications")) {
                    this.rarMedications = XmlUtils.parseList(xpp, "RefillMedication", "RARMedications", Medication.class).getObjectList();
                } else if (tagName.equals("paymentresponse")) {
                    PaymentResponse paymentResponse = new PaymentResponse();
                    paymentResponse.readXml(xpp, "PaymentResponse");
                    // A payment response without a result status is given Undefined, so callers of
                    // getResultStatus see a value rather than null.
                    if (paymentResponse.getResultStatus() == null) {
                        paymentResponse.setResultStatus(PaymentResponse.ResultStatus.Undefined);
                    } 
                    this.setPaymentResponse(paymentResponse);
                }
            }

            // Unrecognized elements are not skipped as a whole; their nested start tags are also
            // checked against the names above.
            evtType = xpp.next();
        }

        // A response that leaves out either list element still yields an empty list, never null.
        if (this.refilledMedications == null) {
            this.refilledMedications = new ArrayList<>();
        }

        if (this.rarMedications == null) {
            this.rarMedications = new ArrayList<>();
        }
    }

    public static final Parcelable.Creator<MedicationRefillResponse> CREATOR = new Parcelable.Creator<MedicationRefillResponse>()
    {
        @Override
        public MedicationRefillResponse createFromParcel(Parcel source) {
            return new MedicationRefillResponse(source);
        }

        @Override
        public MedicationRefillResponse[] newArray(int size) {
            return new MedicationRefillResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        // The flag goes out as a one-element array, and the Parcel constructor reads it into a
        // one-element array; the lengths must match.
        dest.writeBooleanArray(new boolean[]{this.onShadow});
        // The order status, onShadow, paymentResponse, rarMedications, refilledMedications must
        // match the reads in the Parcel constructor.
        dest.writeParcelable(this.getPaymentResponse(), flags);
        dest.writeList(this.rarMedications);
        dest.writeList(this.refilledMedications);
    }

    public MedicationRefillResponse(Parcel source) {
        this.status = source.readString();
        boolean[] array = new boolean[1];
        source.readBooleanArray(array);
        this.setOnShadow(array[0]);
        // Yields null when a null payment response was written.
        this.paymentResponse = source.readParcelable(PaymentResponse.class.getClassLoader());
        // readList adds into an existing list, so each list is created just before it is filled.
        this.rarMedications = new ArrayList<>();
        source.readList(this.rarMedications, Medication.class.getClassLoader());
        this.refilledMedications = new ArrayList<>();
        source.readList(this.refilledMedications, Medication.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOnShadow(boolean onShadow) {
        this.onShadow = onShadow;
    }

    public ArrayList<Medication> getRefilledMedications() {
        return this.refilledMedications;
    }

    public String getStatus() {
        return this.status;
    }

    public PaymentResponse getPaymentResponse() {
        return this.paymentResponse;
    }

    public void setPaymentResponse(PaymentResponse paymentResponse) {
        this.paymentResponse = paymentResponse;
    }

    public ArrayList<Medication> getRarMedications() {
        return this.rarMedications;
    }

}
