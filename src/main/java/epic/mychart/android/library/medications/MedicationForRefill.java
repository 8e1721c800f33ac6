/*
 * Wraps a Medication for the refill list. It works out the common name and refill status text
 * once, through MedicationTextUtil, when constructed with a Context, and carries a selection flag
 * and a note. Parcel transport writes commonName, refillText, medication and note in that order,
 * and the Parcel constructor reads them back in the same order. The display name, pharmacy and
 * prescription number are not stored but delegated to the wrapped medication on each call.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class for a medication intended for refill.
 *
 */
public class MedicationForRefill implements Parcelable {

    public Medication medication;
    /**
     * Not written to the parcel, so an instance rebuilt by CREATOR starts with selected false.
     */
    public boolean selected;
    public String commonName;
    public String refillText;
    public String note;

    /**
     * Initialize the MedicationForRefill.
     */
    public MedicationForRefill(Medication medication, Context context) {
        this.medication = medication;
        setCommonName(MedicationTextUtil.getMedicationSubtext(medication, context));
        setRefillText(MedicationTextUtil.getRefillStatusText(medication, context));
        // The note starts as an empty string rather than null.
        setNote("");
    }

    public MedicationForRefill(Parcel in) {
        commonName = in.readString();
        refillText = in.readString();
        // Reads must follow the write order in writeToParcel exactly; swapping any two fields
        // would misassign the values.
        medication = in.readParcelable(MedicationForRefill.class.getClassLoader());
        note = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commonName);
        dest.writeString(refillText);
        dest.writeParcelable(medication, flags);
        dest.writeString(note);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getProductName(Context context) {
        return MedicationTextUtil.getMedicationDisplayName(medication, context);
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRefillText(String refillText) {
        this.refillText = refillText;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getNote() {
        return note;
    }

    public String getRefillText() {
        return refillText;
    }

    public Pharmacy getPharmacy() {
        return medication.getPharmacy();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getPrescriptionNumber() {
        return medication.getPrescriptionNumber();
    }


    public static final Creator<MedicationForRefill> CREATOR = new Creator<MedicationForRefill>() {
        @Override
        public MedicationForRefill createFromParcel(Parcel in) {
            return new MedicationForRefill(in);
        }

        @Override
        public MedicationForRefill[] newArray(int size) {
            return new MedicationForRefill[size];
        }
    };
}
