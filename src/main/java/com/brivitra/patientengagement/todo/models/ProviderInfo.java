/*
 * Describes a care provider read from JSON by Gson through the serialized key names and flattened
 * into an Android Parcel. Two text helpers pick a display value by scanning sources in a fixed
 * order and fall back to an empty string: getRoleText looks only at the provider roles, while
 * getSpecialtyText tries roles, then specialties, then departments. The code-side constructor
 * builds a provider with empty lists and blank strings around a single organization, so
 * getPrimaryOrgInfo returns that organization. writeToParcel and the Parcel constructor must keep
 * the same field order, because a Parcel is read back by position.
 */
package com.brivitra.patientengagement.todo.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.Category;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ProviderInfo implements Parcelable {
    @SerializedName(value = "IsPCP")
    private  boolean pcp;
    @SerializedName(value = "PcpType")
    private  String pcpType;
    @SerializedName(value = "CanRequestAppointment")
    private  boolean canRequestAppointment;
    @SerializedName(value = "ObjectID")
    private String objectId;
    @SerializedName(value = "ProviderRoles")
    private  List<CareTeamMember> providerRoles;

    private String providerNote;

    private List<CareTeamMember> getProviderRoles() {
        return providerRoles;
    }
    /**
     * Final, so both constructors must assign it; getPrimaryOrgInfo treats index 0 as the primary
     * organization.
     */
    @SerializedName(value = "orgInfo")
    private final List<TaskOrganization> orgInfos;
    @SerializedName(value = "Name")
    private  String name;
    @SerializedName(value = "PhotoURL")
    private  String photoUrl;

    public String getOocEndDate() {
        return oocEndDate;
    }

    @SerializedName(value = "OOCEndDate")
    private  String oocEndDate;
    @SerializedName(value = "HasPhotoOnBlob")
    private  boolean hasPhotoOnBlob;
    @SerializedName(value = "CanMessage")
    private  boolean canMessage;
    @SerializedName(value = "CanDirectSchedule")
    private boolean canDirectSchedule;
    private boolean isDefault;

    /**
     * Creates the lists up front so the getters and text helpers see empty lists rather than null,
     * and stores the given organization as the only, and so primary, entry.
     */
    public ProviderInfo(String objectId, PEOrganizationInfo org, boolean isDefault) {
        orgInfos = new ArrayList<>();
        providerRoles = new ArrayList<>();
        specialties = new ArrayList<>(1);
        departments = new ArrayList<>();
        this.objectId = objectId;
        pcpType = "";
        name = "";
        photoUrl = "";
        oocEndDate = "";
        this.isDefault = isDefault;
        orgInfos.add(new TaskOrganization(org));
    }

    private List<SpecialtyInfo> getDepartments() {
        return departments;
    }

    @SerializedName(value = "Departments")
    private List<SpecialtyInfo> departments;

    private ArrayList<Specialty> getSpecialties() {
        return specialties;
    }

    @SerializedName("Specialties")
    private ArrayList<Specialty> specialties;

    /**
     * Walks the roles in list order and returns the first usable label. For each member, a
     * non-blank relationship title wins, then the app's own PCP string when the PCP type id is
     * "1", then a non-blank PCP type title; otherwise the next member is tried. For example, a
     * first member with no relationship and PCP type id "1" yields the localized PCP string, even
     * if a later member has a relationship title. With no roles, or none that match, the result is
     * an empty string.
     */
    public CharSequence getRoleText(Context context) {
        List<CareTeamMember> ptProviderRoles = getProviderRoles();
        // Local PcpType object; inside this method it hides the String field of the same name.
        PcpType pcpType;
        if (ptProviderRoles != null && ptProviderRoles.size() > 0) {
            for (CareTeamMember O : ptProviderRoles) {
                if (O.getRelationship() != null && !StringUtils.isNullOrWhiteSpace(O.getRelationship().getTitle()))
                    return O.getRelationship().getTitle();
                if ((pcpType = O.getPcpType()) != null) {
                    if ("1".equals(pcpType.getId())) {
                        return context.getString(R.string.wp_todo_change_provider_pcp);
                    } else if (!StringUtils.isNullOrWhiteSpace(pcpType.getTitle()))
                        return pcpType.getTitle();
                }
            }
        }
        return "";
    }

    public boolean isCanMessage() {
        return canMessage;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getProviderNote(){
        return  providerNote;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public List<TaskOrganization> getOrgInfos() {
        return orgInfos;
    }

    /**
     * Null when the organization list is empty.
     */
    public TaskOrganization getPrimaryOrgInfo() {
        return getOrgInfos().size() > 0 ? getOrgInfos().get(0) : null;
    }

    public String getPcpType() { return  pcpType;}

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Returns the first non-blank specialty name from three sources in order: a role's specialty,
     * then the specialties list, then a department's specialty. Null or empty lists are skipped,
     * and an empty string comes back when nothing matches.
     */
    public CharSequence getSpecialtyText() {
        List<CareTeamMember> ptProviderRoles = getProviderRoles();
        Specialty ptSpecialty;
        if (ptProviderRoles != null && ptProviderRoles.size() > 0) {
            for (CareTeamMember O : ptProviderRoles) {
                if ((ptSpecialty = O.getSpecialty()) != null && !StringUtils.isNullOrWhiteSpace(ptSpecialty.getName())) {
                    return ptSpecialty.getName();
                }
            }
        }
        List<Specialty> elSpecialties = getSpecialties();
        if (elSpecialties != null && elSpecialties.size() > 0) {
            for (Specialty O : elSpecialties) {
                if (O != null && !StringUtils.isNullOrWhiteSpace(O.getName())) {
                    return O.getName();
                }
            }
        }
        List<SpecialtyInfo> elDepartments = getDepartments();
        if (elDepartments != null && elDepartments.size() > 0) {
            for (SpecialtyInfo O : elDepartments) {
                if ((ptSpecialty = O.getSpecialty()) != null && !StringUtils.isNullOrWhiteSpace(ptSpecialty.getName())) {
                    return ptSpecialty.getName();
                }
            }
        }
        return "";
    }

    public boolean hasPhotoOnBlob() {
        return hasPhotoOnBlob;
    }

    public boolean isPrimaryOrgBookable() {
        return getPrimaryOrgInfo() != null ? getPrimaryOrgInfo().isExternal() : false;
    }

    public boolean isPcp() {
        return pcp;
    }

    /**
     * Writes the four flags as one boolean array, then the strings and lists, then the last two
     * flags as ints. The Parcel constructor reads in exactly this order, so a field added here
     * must go in at the same position there.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBooleanArray(new boolean[]{canDirectSchedule, canRequestAppointment, canMessage, isDefault});
        out.writeString(name);
        out.writeList(providerRoles);
        out.writeList(orgInfos);
        out.writeList(specialties);
        out.writeList(departments);
        out.writeString(objectId);
        out.writeString(pcpType);
        out.writeString(photoUrl);
        out.writeInt(pcp ? 1 : 0);
        out.writeInt(hasPhotoOnBlob ? 1 : 0);
    }

    public static final Parcelable.Creator<ProviderInfo> CREATOR = new Parcelable.Creator<ProviderInfo>() {
        @Override
        public ProviderInfo createFromParcel(Parcel in) {
            return new ProviderInfo(in);
        }

        @Override
        public ProviderInfo[] newArray(int size) {
            return new ProviderInfo[size];
        }
    };

    /**
     * The lists are created before readList because readList appends into the list it is given.
     */
    public ProviderInfo(Parcel in) {
        providerRoles = new ArrayList<>();
        orgInfos = new ArrayList<>();
        specialties = new ArrayList<>(1);
        departments = new ArrayList<>();
        // Its size and flag order must match the four-element array written by writeToParcel.
        boolean[] booleans = new boolean[4];
        in.readBooleanArray(booleans);
        canDirectSchedule = booleans[0];
        canRequestAppointment = booleans[1];
        canMessage = booleans[2];
        isDefault = booleans[3];
        name = in.readString();
        in.readList(providerRoles, CareTeamMember.class.getClassLoader());
        in.readList(orgInfos, TaskOrganization.class.getClassLoader());
        in.readList(specialties, Category.class.getClassLoader());
        in.readList(departments, SpecialtyInfo.class.getClassLoader());
        objectId = in.readString();
        pcpType = in.readString();
        photoUrl = in.readString();
        // Flags written as 1 or 0 are restored by testing for nonzero.
        pcp = in.readInt() != 0;
        hasPhotoOnBlob = in.readInt() != 0;
    }
}
