/*
 * Holds one organization's medication list together with two flags: whether the list may be
 * filtered and whether the patient is admitted for a refill. An instance is filled either by
 * readXml from a server response or by the Parcel constructor, and writeToParcel and that
 * constructor must handle fields in the same order. The medications list is final and owned by the
 * object; setters copy into it instead of replacing it.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommunityMedication implements IParcelable
{
    public boolean possiblyFiltered;
    /**
     * Never null and never replaced, so getMedications hands out the live list that setMedications
     * refills.
     */
    public final List<Medication> medications = new ArrayList<>();
    public OrganizationInfo organizationInfo;

    // Whether or not the patient who owns the medications is currently admitted.
    public boolean admittedForMedRefill;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void readXml(final XmlPullParser xpp, final String rootTagName) throws XmlPullParserException, IOException
    {
        // The loop advances one parser event at a time until isInsideElement reports that the root
        // element has ended; tags that match no case are stepped over.
        int eventType = xpp.next();
        while(XmlUtils.isInsideElement(xpp, eventType, rootTagName))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                // Tag names are lowercased before matching, so "PossiblyFiltered" and
                // "possiblyfiltered" are both accepted.
                String elementName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(xpp));
                switch(elementName)
                {
                    case "possiblyfiltered":
                        // Boolean.parseBoolean yields true only for "true" in any case, so empty
                        // or unexpected text reads as false.
                        setPossiblyFiltered(Boolean.parseBoolean(xpp.nextText()));
                        break;
                    case "medications":
                        // Each Medication child is parsed into the list, which setMedications then
                        // copies into the owned list.
                        setMedications(XmlUtils.parseList(
                                xpp, "Medication", "Medications", Medication.class).getObjectList());
                        break;
                    case "orginfo":
                        OrganizationInfo organizationInfo = new OrganizationInfo();
                        organizationInfo.readXml(xpp, "orgInfo");
                        setOrganizationInfo(organizationInfo);
                        break;
                    case "isadmittedformedrefill":
                        setAdmittedForMedRefill(Boolean.parseBoolean(xpp.nextText()));
                        break;
                }
            }

            eventType = xpp.next();
        }
    }

    public List<Medication> getMedications()
    {
        return medications;
    }

    public void setOrganizationInfo(OrganizationInfo organizationInfo)
    {
        this.organizationInfo = organizationInfo;
    }

    /**
     * Clears and copies rather than assigning, so later changes to the caller's list do not reach
     * this object; the argument must not be null.
     */
    public void setMedications(List<Medication> medications)
    {
        this.medications.clear();
        this.medications.addAll(medications);
    }

    public boolean isPossiblyFiltered()
    {
        return possiblyFiltered;
    }

    public OrganizationInfo getOrganizationInfo()
    {
        return organizationInfo;
    }


    public void setPossiblyFiltered(boolean possiblyFiltered)
    {
        this.possiblyFiltered = possiblyFiltered;
    }

    public boolean isAdmittedForMedRefill()
    {
        return admittedForMedRefill;
    }

    public void setAdmittedForMedRefill(boolean isAdmittedForMedRefill)
    {
        admittedForMedRefill = isAdmittedForMedRefill;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // The two flags travel as one two-element array, possiblyFiltered first, which the Parcel
        // constructor unpacks by position.
        boolean[] boolVals = {possiblyFiltered, admittedForMedRefill};
        parcel.writeBooleanArray(boolVals);
        parcel.writeTypedList(medications);
        parcel.writeParcelable(organizationInfo, flags);
    }

    public static final Parcelable.Creator<CommunityMedication> CREATOR = new Parcelable.Creator<CommunityMedication>()
    {
        @Override
        public CommunityMedication createFromParcel(Parcel in)
        {
            return new CommunityMedication(in);
        }

        @Override
        public CommunityMedication[] newArray(final int size)
        {
            return new CommunityMedication[size];
        }
    };

    public CommunityMedication(Parcel in)
    {
        boolean[] boolVals = new boolean[2];
        // The fields are read in the order writeToParcel wrote them: the flag array, the
        // medication list, then the organization info.
        in.readBooleanArray(boolVals);
        possiblyFiltered = boolVals[0];
        admittedForMedRefill = boolVals[1];
        in.readTypedList(medications, Medication.CREATOR);
        organizationInfo = in.readParcelable(OrganizationInfo.class.getClassLoader());
    }

    public CommunityMedication()
    {

    }


    /**
     * admittedForMedRefill is left at its default of false by this constructor.
     */
    public CommunityMedication(List<Medication> medications, boolean possiblyFiltered, OrganizationInfo organizationInfo)
    {
        this.medications.clear();
        this.medications.addAll(medications);
        this.possiblyFiltered = possiblyFiltered;
        this.organizationInfo = organizationInfo;
    }
}
