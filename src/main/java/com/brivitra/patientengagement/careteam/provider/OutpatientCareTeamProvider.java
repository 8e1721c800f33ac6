/*
 * Models an outpatient care-team provider that Gson reads from JSON and that is passed between
 * Android components as a Parcelable, answering care-team list, appointment and messaging queries.
 * Three maps tie organizations to the provider ID used with each of them for messaging, direct
 * scheduling and appointment requests. Each capability is on when its map is non-empty or its
 * boolean flag is set, and lookups prefer the map's first entry over the base organization and ID.
 * toSchedulingProvider and toMessageProvider return shallow copies rewritten to that organization
 * and ID. getSortOptions must run before its comparators compare, because they read the collator
 * it creates.
 */
package com.brivitra.patientengagement.careteam.provider;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.visibility.VisibilityStatus;
import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.component.IMessagingComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Care-team member that also serves as the provider for appointment and messaging components;
 * identity, name, image and base organizations come from BaseProvider, whose parcel data is
 * written and read before this class's fields.
 */
public class OutpatientCareTeamProvider extends BaseProvider implements CareTeamMember, IAppointmentComponentAPI.IAppointmentProvider, IMessagingComponentAPI.IMessageProvider {

    /**
     * Roles are checked in array order by getRolesText, getPcpType and isPcp, while getSpecialty
     * looks only at the first element.
     */
    @SerializedName("ProviderRoles")
    private final ProviderRole[] providerRoles;

    /**
     * Second source for getSpecialty, which reads only the first element and only when the first
     * role gives no specialty name.
     */
    @SerializedName("Specialties")
    private final Specialty[] specialties;

    /**
     * Uses the nested ProviderOrganization type, unlike the three maps below; getSpecialty falls
     * back to the first department's specialty.
     */
    @SerializedName("Departments")
    private final ProviderOrganization[] departments;

    /**
     * Turns messaging on even when messageOrgsWithProvIds is empty, in which case
     * getMessageOrganization and getMessageProviderId fall back to the base organization and ID.
     */
    @SerializedName("CanMessage")
    private final boolean canMessage;

    /**
     * Turns appointment requests on even with an empty requestAppointmentOrgsWithProvIds, with the
     * same fallback to the base organization and ID.
     */
    @SerializedName("CanRequestAppointment")
    private final boolean canRequestAppointment;

    @SerializedName("IsNewSchedulingEnabled")
    private final boolean isNewSchedulingEnabled;

    /**
     * Turns direct scheduling on even with an empty directScheduleOrgsWithProvIds;
     * canDirectSchedule() reports this flag alone, while hasDirectScheduleOrgs also counts the
     * map.
     */
    @SerializedName("CanDirectSchedule")
    private final boolean canDirectSchedule;

    @SerializedName("CanHideProvider")
    private final boolean canHideProvider;

    /**
     * Not final because setCareTeamStatus replaces it; a null value counts as not hidden and is
     * parceled as NoStatus.
     */
    @SerializedName("ProviderCareTeamStatus")
    private VisibilityStatus careTeamStatus;

    @SerializedName("HasAccessToCommCenter")
    private boolean hasCommCenterAccess;

    /**
     * Transient, so Gson skips it and writeToParcel does not store it; it stays null until
     * getSortOptions assigns it, and each call replaces it.
     */
    private transient Collator sortCollator;

    /**
     * Keys are the package-level ProviderOrganization type, not the nested one;
     * GsonUtil.ListToMapAdapter fills the map from a JSON list, and each value is the provider ID
     * to use with that organization.
     */
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("MessageOrgsWithProvIDs")
    private Map<com.brivitra.patientengagement.careteam.provider.ProviderOrganization, String> messageOrgsWithProvIds = new HashMap<>();

    /**
     * Organization-to-provider-ID pairs for direct scheduling, read by
     * getDirectScheduleOrganization and getDirectScheduleProviderId.
     */
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("DirectScheduleOrgsWithProvIDs")
    private Map<com.brivitra.patientengagement.careteam.provider.ProviderOrganization, String> directScheduleOrgsWithProvIds = new HashMap<>();

    /**
     * Organization-to-provider-ID pairs for appointment requests, read by
     * getRequestAppointmentOrganization and getRequestAppointmentProviderId.
     */
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("RequestAppointmentOrgsWithProvIDs")
    private Map<com.brivitra.patientengagement.careteam.provider.ProviderOrganization, String> requestAppointmentOrgsWithProvIds = new HashMap<>();

    /**
     * The anonymous comparators read the collator through this accessor when they compare, so they
     * always use whichever collator the latest getSortOptions call stored.
     */
    private static Collator getSortCollator(OutpatientCareTeamProvider liveCareTeamProvider) {
        return liveCareTeamProvider.sortCollator;
    }

    /**
     * Returns four sort options: relevance, name, role and specialty. Their comparators close over
     * ctx and this instance.
     */
    @Override
    public ArrayList<CareTeamList.SortOption> getSortOptions(final Context ctx) {
        ArrayList<CareTeamList.SortOption> sortOptions = new ArrayList<>();

        // The collator follows the app's language locale. Canonical decomposition makes
        // precomposed and combining-accent spellings compare equal. SECONDARY strength ignores
        // case but not accents, so "émile" and "Émile" tie while "Emile" sorts apart from both.
        sortCollator = Collator.getInstance(LocaleUtil.getLanguageLocale());
        sortCollator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        sortCollator.setStrength(Collator.SECONDARY);
        // Always returns 0, so a stable sort such as Collections.sort keeps the members in the
        // order they arrived.
        sortOptions.add(new CareTeamList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_relevance_item, ctx.getResources().getString(R.string.wp_care_team_sorting_relevance_option), new Comparator<CareTeamMember>(){
            @Override
            public int compare(CareTeamMember lhs, CareTeamMember rhs) { return 0; }
        }));

        sortOptions.add(new CareTeamList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_name_item, ctx.getResources().getString(R.string.wp_care_team_sorting_name_option), new Comparator<CareTeamMember>(){
            @Override
            public int compare(CareTeamMember lhs, CareTeamMember rhs) { return getSortCollator(OutpatientCareTeamProvider.this).compare(lhs.getName(), rhs.getName()); }
        }));

        sortOptions.add(new CareTeamList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_role_item, ctx.getResources().getString(R.string.wp_care_team_sorting_role_option), new Comparator<CareTeamMember>(){
            @Override
            public int compare(CareTeamMember lhs, CareTeamMember rhs) {
                // Role text comes from each member's own getRolesText, so other CareTeamMember
                // types are ranked by their own rules.
                String lhsRole = lhs.getRolesText(ctx);
                String rhsRole = rhs.getRolesText(ctx);

                //Ensure empty roles are always last when sorting by roles
                if(!StringUtils.isNullOrWhiteSpace(lhsRole) && StringUtils.isNullOrWhiteSpace(rhsRole)) {
                    return -1;
                }

                if(StringUtils.isNullOrWhiteSpace(lhsRole) && !StringUtils.isNullOrWhiteSpace(rhsRole)) {
                    return 1;
                }

                // Reached when both roles are non-blank or both are blank; two equal role texts
                // give 0 and fall through to the name.
                final int roleCompare = getSortCollator(OutpatientCareTeamProvider.this).compare(lhsRole, rhsRole);
                if(roleCompare != 0) {
                    return roleCompare;
                }

                //Still need to sort by something if the roles match. Might as well show them alphabetically.
                return getSortCollator(OutpatientCareTeamProvider.this).compare(lhs.getName(), rhs.getName());
            }
        }));

        sortOptions.add(new CareTeamList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_specialty_item, ctx.getResources().getString(R.string.wp_care_team_sorting_specialty_option), new Comparator<CareTeamMember>(){
            @Override
            public int compare(CareTeamMember lhs, CareTeamMember rhs) {
                // Specialty only takes part when both members are outpatient providers; any other
                // pairing, or two specialties that compare equal, is ordered by name.
                if (lhs instanceof OutpatientCareTeamProvider && rhs instanceof OutpatientCareTeamProvider) {
                    String currentSpecialty = ((OutpatientCareTeamProvider)lhs).getSpecialty();
                    String compareSpecialty = ((OutpatientCareTeamProvider)rhs).getSpecialty();

                    //Ensure empty specialities are always last when sorting by specialty
                    if(!StringUtils.isNullOrWhiteSpace(currentSpecialty) && StringUtils.isNullOrWhiteSpace(compareSpecialty)) {
                        return -1;
                    }

                    if(StringUtils.isNullOrWhiteSpace(currentSpecialty) && !StringUtils.isNullOrWhiteSpace(compareSpecialty)) {
                        return 1;
                    }

                    final int specialtyCompare = getSortCollator(OutpatientCareTeamProvider.this).compare(currentSpecialty, compareSpecialty);
                    if(specialtyCompare != 0) {
                        return specialtyCompare;
                    }
                }

                //Still need to sort by something if the specialties match. Might as well show them alphabetically.
                return getSortCollator(OutpatientCareTeamProvider.this).compare(lhs.getName(), rhs.getName());
            }
        }));

        return sortOptions;
    }

    public void setCareTeamStatus(VisibilityStatus careTeamStatus) {
        this.careTeamStatus = careTeamStatus;
    }

    /**
     * Walks the roles in order, and the first role that matches any branch decides the text; a
     * role matching none is skipped. Within one role, PCP value "1" wins over its relationship
     * name, which wins over its PCP type name. For example, roles [{no data}, {Relationship
     * "Cardiology"}] yield "Cardiology".
     */
    @Override
    public String getRolesText(Context context) {
        if (providerRoles != null) {
            for (ProviderRole p : providerRoles) {
                if (p.getPcpType2(p) != null && p.getPcpType2(p).value != null && p.getPcpType2(p).value.equals("1")) {
                    return context.getResources().getString(R.string.wp_care_team_roles_pcp);
                }
                else if (p.getRelationship(p) != null && !StringUtils.isNullOrWhiteSpace(p.getRelationship(p).name)) {
                    return p.getRelationship(p).name;
                }
                else if (p.getPcpType2(p) != null && !StringUtils.isNullOrWhiteSpace(p.getPcpType2(p).name)) {
                    return p.getPcpType2(p).name;
                }
            }
        }
        // Reached when roles are null, empty or none carry usable text; the role comparator relies
        // on this blank value to sort such members last.
        return "";
    }

    /**
     * True when the map has at least one entry or the flag is set; for example, an empty map with
     * canDirectSchedule true still returns true.
     */
    public boolean hasDirectScheduleOrgs() {
        return (directScheduleOrgsWithProvIds != null && directScheduleOrgsWithProvIds.size() > 0) || canDirectSchedule;
    }

    @Override
    public boolean canDirectSchedule() {
        return canDirectSchedule;
    }

    public boolean hasMessageOrgs() {
        return (messageOrgsWithProvIds != null && messageOrgsWithProvIds.size() > 0) || canMessage;
    }

    public boolean hasRequestAppointmentOrgs() {
        return (requestAppointmentOrgsWithProvIds != null && requestAppointmentOrgsWithProvIds.size() > 0) || canRequestAppointment;
    }

    public boolean canHideProvider(){
        return canHideProvider;
    }

    /**
     * Returns an empty organization when direct scheduling is off, so callers get a non-null value
     * in that case.
     */
    public com.brivitra.patientengagement.careteam.provider.ProviderOrganization getDirectScheduleOrganization() {
        if(!hasDirectScheduleOrgs()) {
            return new com.brivitra.patientengagement.careteam.provider.ProviderOrganization();
        }
        if (directScheduleOrgsWithProvIds != null && directScheduleOrgsWithProvIds.size() > 0) {
            // Takes the first entry the map's iterator yields; with more than one entry, which
            // organization that is depends on the map's iteration order.
            return directScheduleOrgsWithProvIds.entrySet().iterator().next().getKey();
        }
        // Reached only when the flag alone enabled direct scheduling.
        return getOrganization();
    }

    @Override
    public String getId() {
        return getProviderID();
    }

    @Override
    public Date getOutOfContactEndDate() {
        // This provider type never reports an out-of-contact end date.
        return null;
    }

    @Override
    public PEOrganizationInfo getPEOrganization() {
        com.brivitra.patientengagement.careteam.provider.ProviderOrganization organization;
        // Picks the organization by priority: direct scheduling first, then appointment requests,
        // then the base organization.
        if (hasDirectScheduleOrgs()) {
            organization = getDirectScheduleOrganization();

        } else if (hasRequestAppointmentOrgs()) {
            organization = getRequestAppointmentOrganization();

        } else {
            organization = getOrganization();
        }

        // If the chosen organization is null, an empty organization supplies the
        // PEOrganizationInfo fields instead of a null dereference.
        if (organization == null) {
            organization = new com.brivitra.patientengagement.careteam.provider.ProviderOrganization();
        }

        return new PEOrganizationInfo(organization.getOrganizationID(), organization.getOrganizationName(),
                organization.getLogoUrl(), organization.getLinkStatus(), organization.isExternal());
    }


    @Override
    public PEOrganizationInfo getPEOrganizationForMessage() {
        com.brivitra.patientengagement.careteam.provider.ProviderOrganization organization;
        // Messaging uses only its own map or flag, falling back to the base organization.
        if (hasMessageOrgs()) {
            organization = getMessageOrganization();

        } else {
            organization = getOrganization();
        }

        if (organization == null) {
            organization = new com.brivitra.patientengagement.careteam.provider.ProviderOrganization();
        }

        return new PEOrganizationInfo(organization.getOrganizationID(), organization.getOrganizationName(),
                organization.getLogoUrl(), organization.getLinkStatus(), organization.isExternal());
    }



    /**
     * Returns the value of the first role whose PCP type has a non-null value, even a blank one,
     * and "" when there are no roles or none match.
     */
    @Override
    public String getPcpType() {
        if (providerRoles == null) {
            return "";
        }

        for (ProviderRole p : providerRoles) {
            if (p.getPcpType2(p) != null && p.getPcpType2(p).value != null) {
                return p.getPcpType2(p).value;
            }
        }

        return "";
    }

    @Override
    public String getPhotoUrl() {
        return getImageURL();
    }

    /**
     * Tries three sources in order and checks only index 0 of each: the first role's specialty
     * name, the first specialty's name, and then the first department's specialty name. A blank
     * name at one step moves on to the next, and "" means all three failed.
     */
    public String getSpecialty() {
        if (providerRoles != null && providerRoles.length > 0 && ProviderRole.getSpecialty(providerRoles[0]) != null && !StringUtils.isNullOrWhiteSpace(ProviderRole.getSpecialty(providerRoles[0]).name)) {
            return ProviderRole.getSpecialty(providerRoles[0]).name;
        } else if (specialties != null && specialties.length > 0 && !StringUtils.isNullOrWhiteSpace(specialties[0].name)) {
            return specialties[0].name;
        } else if (departments != null && departments.length > 0 && ProviderOrganization.getSpecialty(departments[0]) != null && !StringUtils.isNullOrWhiteSpace(ProviderOrganization.getSpecialty(departments[0]).name)) {
            return ProviderOrganization.getSpecialty(departments[0]).name;
        }
        return "";
    }

    /**
     * Reports the parceled flag from the HasAccessToCommCenter JSON field.
     */
    public boolean hasCommCenterAccess() {
        return hasCommCenterAccess;
    }

    /**
     * Same pattern as getDirectScheduleOrganization, applied to the messaging map and flag.
     */
    public com.brivitra.patientengagement.careteam.provider.ProviderOrganization getMessageOrganization() {
        if(!hasMessageOrgs()) {
            return new com.brivitra.patientengagement.careteam.provider.ProviderOrganization();
        }
        if (messageOrgsWithProvIds != null && messageOrgsWithProvIds.size() > 0) {
            return messageOrgsWithProvIds.entrySet().iterator().next().getKey();
        }
        return getOrganization();
    }

    /**
     * Same pattern, applied to the appointment-request map and flag.
     */
    public com.brivitra.patientengagement.careteam.provider.ProviderOrganization getRequestAppointmentOrganization() {
        if(!hasRequestAppointmentOrgs()) {
            return new com.brivitra.patientengagement.careteam.provider.ProviderOrganization();
        }
        if (requestAppointmentOrgsWithProvIds != null && requestAppointmentOrgsWithProvIds.size() > 0) {
            return requestAppointmentOrgsWithProvIds.entrySet().iterator().next().getKey();
        }
        return getOrganization();
    }

    @Override
    public boolean isIdEncrypted() {
        return false;
    }

    /**
     * Uses the same test as the first branch of getRolesText: true as soon as any role has PCP
     * value "1".
     */
    @Override
    public boolean isPcp() {
        if (providerRoles == null) {
            return false;
        }

        for (ProviderRole p : providerRoles) {
            if(p.getPcpType2(p) != null && p.getPcpType2(p).value != null && p.getPcpType2(p).value.equals("1")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isProviderIdEncrypted() {
        return false;
    }

    /**
     * Returns null when direct scheduling is off, the first entry's provider ID when the map has
     * entries, and otherwise this provider's own ID.
     */
    public String getDirectScheduleProviderId() {
        if(!hasDirectScheduleOrgs()) {
            return null;
        }
        if (directScheduleOrgsWithProvIds != null && directScheduleOrgsWithProvIds.size() > 0) {
            return directScheduleOrgsWithProvIds.entrySet().iterator().next().getValue();
        }
        return getId();
    }

    /**
     * Returns null when messaging is off; otherwise the first map entry's ID, or this provider's
     * own ID when only the flag is set.
     */
    public String getMessageProviderId() {
        if(!hasMessageOrgs()) {
            return null;
        }
        if (messageOrgsWithProvIds != null && messageOrgsWithProvIds.size() > 0) {
            return messageOrgsWithProvIds.entrySet().iterator().next().getValue();
        }
        return getId();
    }

    /**
     * Returns null when appointment requests are off; otherwise the first map entry's ID, or this
     * provider's own ID.
     */
    public String getRequestAppointmentProviderId() {
        if(!hasRequestAppointmentOrgs()) {
            return null;
        }
        if (requestAppointmentOrgsWithProvIds != null && requestAppointmentOrgsWithProvIds.size() > 0) {
            return requestAppointmentOrgsWithProvIds.entrySet().iterator().next().getValue();
        }
        return getId();
    }

    public VisibilityStatus getCareTeamStatus(){
        return careTeamStatus;
    }

    /**
     * OutpatientCareTeamProvider class built from parcel.
     * @param in The parcel containing the CareTeamProvider data.
     */
    private OutpatientCareTeamProvider(Parcel in) {
        // The read order must match writeToParcel exactly, base fields first, or every later field
        // would be read from the wrong position.
        super(in);
        providerRoles = in.createTypedArray(ProviderRole.CREATOR);
        specialties = in.createTypedArray(Specialty.CREATOR);
        departments = in.createTypedArray(ProviderOrganization.CREATOR);
        // Booleans travel as one byte each, and any nonzero byte reads as true.
        canMessage = (in.readByte() != 0);
        canRequestAppointment = (in.readByte() != 0);
        isNewSchedulingEnabled = (in.readByte() != 0);
        canDirectSchedule = (in.readByte() != 0);
        canHideProvider = (in.readByte() != 0);
        // Status is stored as its byte value, and writeToParcel writes a null status as NoStatus's
        // value.
        careTeamStatus = VisibilityStatus.fromValue(in.readByte());
        hasCommCenterAccess = (in.readByte() != 0);
        // readMap fills the HashMaps created by the field initializers, which run after super(in)
        // and before these lines.
        in.readMap(messageOrgsWithProvIds, com.brivitra.patientengagement.careteam.provider.ProviderOrganization.class.getClassLoader());
        in.readMap(directScheduleOrgsWithProvIds, com.brivitra.patientengagement.careteam.provider.ProviderOrganization.class.getClassLoader());
        in.readMap(requestAppointmentOrgsWithProvIds, com.brivitra.patientengagement.careteam.provider.ProviderOrganization.class.getClassLoader());
    }

    /**
     * Uses the base organization only, ignoring the messaging and scheduling maps.
     */
    public boolean isExternalOrganization() {
        return getOrganization().isExternal();
    }

    /**
     * Only the Hidden status counts, so a null or any other status returns false.
     */
    public boolean isHidden() {
        return careTeamStatus == VisibilityStatus.Hidden;
    }

    /**
     * Shallow copy: the arrays and maps are shared with the original, so changing a map's contents
     * through the copy also changes the original.
     */
    private OutpatientCareTeamProvider(OutpatientCareTeamProvider other) {
        super(other);
        providerRoles = other.providerRoles;
        specialties = other.specialties;
        departments = other.departments;
        canMessage = other.canMessage;
        canRequestAppointment = other.canRequestAppointment;
        isNewSchedulingEnabled = other.isNewSchedulingEnabled;
        canDirectSchedule = other.canDirectSchedule;
        canHideProvider = other.canHideProvider;
        careTeamStatus = other.careTeamStatus;
        hasCommCenterAccess = other.hasCommCenterAccess;
        messageOrgsWithProvIds = other.messageOrgsWithProvIds;
        directScheduleOrgsWithProvIds = other.directScheduleOrgsWithProvIds;
        requestAppointmentOrgsWithProvIds = other.requestAppointmentOrgsWithProvIds;
    }

    /**
     * Returns a copy whose provider ID and single organization point at the scheduling target.
     * Direct scheduling takes precedence over appointment requests; with neither, the copy keeps
     * the original ID and organizations.
     */
    public OutpatientCareTeamProvider toSchedulingProvider() {
        OutpatientCareTeamProvider schedulingCareTeamProvider = new OutpatientCareTeamProvider(this);
        if(schedulingCareTeamProvider.hasDirectScheduleOrgs()) {
            // Both values are computed from the copy before its organizations are replaced, so a
            // flag-only fallback still reads the original base organization.
            schedulingCareTeamProvider.setProviderId(schedulingCareTeamProvider.getDirectScheduleProviderId());
            schedulingCareTeamProvider.setOrganizations(new com.brivitra.patientengagement.careteam.provider.ProviderOrganization[] {schedulingCareTeamProvider.getDirectScheduleOrganization()});
        }
        else if(schedulingCareTeamProvider.hasRequestAppointmentOrgs()) {
            schedulingCareTeamProvider.setProviderId(schedulingCareTeamProvider.getRequestAppointmentProviderId());
            schedulingCareTeamProvider.setOrganizations(new com.brivitra.patientengagement.careteam.provider.ProviderOrganization[] {schedulingCareTeamProvider.getRequestAppointmentOrganization()});
        }
        return schedulingCareTeamProvider;
    }

    /**
     * Unlike toSchedulingProvider, it always rewrites the copy: with no messaging orgs, the
     * provider ID becomes null and the organization becomes an empty one.
     */
    public OutpatientCareTeamProvider toMessageProvider() {
        OutpatientCareTeamProvider messageCareTeamProvider = new OutpatientCareTeamProvider(this);
        messageCareTeamProvider.setProviderId(messageCareTeamProvider.getMessageProviderId());
        messageCareTeamProvider.setOrganizations(new com.brivitra.patientengagement.careteam.provider.ProviderOrganization[] {messageCareTeamProvider.getMessageOrganization()});
        return messageCareTeamProvider;
    }

    public boolean isNewSchedulingEnabledFlag(){
        return isNewSchedulingEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then this class's fields in the order the parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(providerRoles, flags);
        dest.writeTypedArray(specialties, flags);
        dest.writeTypedArray(departments, flags);
        dest.writeByte((byte) (canMessage ? 1 : 0));
        dest.writeByte((byte) (canRequestAppointment ? 1 : 0));
        dest.writeByte((byte) (isNewSchedulingEnabled ? 1 : 0));
        dest.writeByte((byte) (canDirectSchedule ? 1 : 0));
        dest.writeByte((byte) (canHideProvider ? 1 : 0));
        // A null status is written as NoStatus, so the reader always gets a defined byte.
        dest.writeByte((byte) (careTeamStatus == null ? VisibilityStatus.NoStatus : careTeamStatus).getValue());
        dest.writeByte((byte) (hasCommCenterAccess ? 1 : 0));
        // writeMap writes each key and value with the parcel's generic value encoding, which the
        // constructor's readMap calls decode with ProviderOrganization's class loader.
        dest.writeMap(messageOrgsWithProvIds);
        dest.writeMap(directScheduleOrgsWithProvIds);
        dest.writeMap(requestAppointmentOrgsWithProvIds);
    }

    /**
     * Android's parcel machinery looks up this static field to rebuild instances through the
     * private parcel constructor.
     */
    public static final Parcelable.Creator<OutpatientCareTeamProvider> CREATOR = new Parcelable.Creator<OutpatientCareTeamProvider>() {
        public OutpatientCareTeamProvider createFromParcel(Parcel in) {
            return new OutpatientCareTeamProvider(in);
        }

        public OutpatientCareTeamProvider[] newArray(int size) {
            return new OutpatientCareTeamProvider[size];
        }
    };

    /**
     * Department entry holding an ID, a name and a specialty; it is separate from the
     * package-level ProviderOrganization used as a key in the maps.
     */
    public static class ProviderOrganization implements Parcelable {

        @SerializedName("ID")
        private final String id;

        @SerializedName("Name")
        private final String name;

        @SerializedName("Specialty")
        private final Specialty specialty;

        /**
         * Static accessor for the specialty, which getSpecialty uses through the department
         * array's first element.
         */
        public static Specialty getSpecialty(ProviderOrganization o) {
            return o.specialty;
        }

        /**
         * Provider Organization class built from parcel.
         * @param in The parcel containing the CareTeamProvider data.
         */
        private ProviderOrganization(Parcel in) {
            // Reads the ID, the name and then the specialty, the same order writeToParcel uses.
            id = in.readString();
            name = in.readString();
            specialty = in.readParcelable(ProviderOrganization.class.getClassLoader());
        }



        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeParcelable(specialty, flags);
        }

        public static final Parcelable.Creator<ProviderOrganization> CREATOR = new Parcelable.Creator<ProviderOrganization>() {
            public ProviderOrganization createFromParcel(Parcel in) {
                return new ProviderOrganization(in);
            }

            public ProviderOrganization[] newArray(int size) {
                return new ProviderOrganization[size];
            }
        };
    }

    /**
     * One role entry holding a relationship, a PCP type and a specialty, each possibly null.
     */
    public static class ProviderRole implements Parcelable {

        @SerializedName("Relationship")
        private final Relationship relationshipType;

        @SerializedName("PCPType")
        private final PcpType pcpType;

        @SerializedName("Specialty")
        private final Specialty specialty;

        public static Specialty getSpecialty(ProviderRole p) {
            return p.specialty;
        }

        /**
         * Static, so it reads the argument's field; getRolesText, getPcpType and isPcp call it
         * through an instance but pass that same instance.
         */
        public static PcpType getPcpType2(ProviderRole p) {
            return p.pcpType;
        }

        public static Relationship getRelationship(ProviderRole p) {
            return p.relationshipType;
        }

        /**
         * ProviderRole class built from parcel.
         * @param in The parcel containing the CareTeamProvider data.
         */
        private ProviderRole(Parcel in) {
            // Each nested object is read in the order writeToParcel writes it, with a class loader
            // that can resolve its type.
            relationshipType = in.readParcelable(Relationship.class.getClassLoader());
            pcpType = in.readParcelable(PcpType.class.getClassLoader());
            specialty = in.readParcelable(Specialty.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(relationshipType, flags);
            dest.writeParcelable(pcpType, flags);
            dest.writeParcelable(specialty, flags);
        }

        public static final Parcelable.Creator<ProviderRole> CREATOR = new Parcelable.Creator<ProviderRole>() {
            public ProviderRole createFromParcel(Parcel in) {
                return new ProviderRole(in);
            }

            public ProviderRole[] newArray(int size) {
                return new ProviderRole[size];
            }
        };
    }

    /**
     * Code item holding a value and a display name; the value drives checks such as PCP type "1",
     * while the name is shown as text.
     */
    public static abstract class BaseCodeItem implements Parcelable {
        @SerializedName("Value")
        public final String value;

        @SerializedName("Name")
        public final String name;

        /**
         * BaseCodeItem class built from parcel.
         * @param in The parcel containing the CareTeamProvider data.
         */
        private BaseCodeItem(Parcel in) {
            // Value first, then name, matching writeToParcel; the private constructor is reachable
            // by the nested subclasses because they share the enclosing class.
            value = in.readString();
            name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeString(name);
        }
    }

    /**
     * Specialty code item, parceled through the shared BaseCodeItem logic.
     */
    public static class Specialty extends BaseCodeItem {

        /**
         * Specialty class built from parcel.
         * @param in The parcel containing the CareTeamProvider data.
         */
        private Specialty(Parcel in) {
            super(in);
        }

        /**
         * Each concrete subclass needs its own CREATOR, because readParcelable and
         * createTypedArray rebuild objects through it.
         */
        public static final Parcelable.Creator<Specialty> CREATOR = new Parcelable.Creator<Specialty>() {
            public Specialty createFromParcel(Parcel in) {
                return new Specialty(in);
            }

            public Specialty[] newArray(int size) {
                return new Specialty[size];
            }
        };
    }

    /**
     * Relationship code item, whose name getRolesText may return as the role text.
     */
    public static class Relationship extends BaseCodeItem {

        /**
         * Relationship class built from parcel.
         * @param in The parcel containing the CareTeamProvider data.
         */
        private Relationship(Parcel in) {
            super(in);
        }

        public static final Parcelable.Creator<Relationship> CREATOR = new Parcelable.Creator<Relationship>() {
            public Relationship createFromParcel(Parcel in) {
                return new Relationship(in);
            }

            public Relationship[] newArray(int size) {
                return new Relationship[size];
            }
        };

    }

    /**
     * PCP type code item; a value of "1" marks a primary care provider in isPcp and getRolesText.
     */
    public static class PcpType extends BaseCodeItem {

        /**
         * PcpType class built from parcel.
         * @param in The parcel containing the CareTeamProvider data.
         */
        private PcpType(Parcel in) {
            super(in);
        }

        public static final Parcelable.Creator<PcpType> CREATOR = new Parcelable.Creator<PcpType>() {
            public PcpType createFromParcel(Parcel in) {
                return new PcpType(in);
            }

            public PcpType[] newArray(int size) {
                return new PcpType[size];
            }
        };
    }
}
