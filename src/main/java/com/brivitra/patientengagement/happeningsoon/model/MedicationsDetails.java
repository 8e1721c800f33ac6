/*
 * Holds the medication section of an event's details, read from JSON by Gson: single medication
 * entries, groups of medications joined by a link type, and the flags about confidential
 * medications and proxies. Each MedicationEntry turns its server fields into display pieces:
 * whether an action is required, a status line and icon, and a one-line dose description. Status
 * times prefer the ISO string fields and fall back to the plain Date fields when the string does
 * not parse. Entries also act as inline education sources keyed by the first part of their order
 * ID.
 */
package com.brivitra.patientengagement.happeningsoon.model;

import android.content.Context;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.timeline.TimeFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the medications for a happening soon event
 */
@SuppressWarnings("unused")
public class MedicationsDetails {

    @SerializedName("Medications")
    private ArrayList<MedicationEntry> medications;

    @SerializedName("LinkedMedications")
    private ArrayList<LinkedMedication> linkedMedications;

    @SerializedName("HighlightConfMeds")
    private boolean highlightConfMeds;

    @SerializedName("ProxiesWhoCantAccessConfMeds")
    private List<String> proxiesWhoCantAccessConfMeds;

    public class MedicationEntry implements IInlineEducationSource {

        @SerializedName("DoseUnit")
        private String doseUnit;

        @SerializedName("Route")
        private String route;

        @SerializedName("Dose")
        private String dose;

        @SerializedName("Frequency")
        private String frequency;

        @SerializedName("Name")    // Important: This needs to be the exact name of the corresponding
                           // field returned in the JSON. It is case-sensitive
        private String name;

        @SerializedName("ActionName")
        private String actionName;

        @SerializedName("ReasonNotGiven")
        private String reasonNotGiven;

        @SerializedName("AdminStatus")
        private AdminStatus adminStatus;

        @SerializedName("OrderID")
        private String orderId;

        @SerializedName("InstantDue")
        private Date instantDue;

        @SerializedName("InstantDueISO")
        private String instantDueIso;

        @SerializedName("InstantTaken")
        private Date instantTaken;

        @SerializedName("InstantTakenISO")
        private String instantTakenIso;

        @SerializedName("AdministeringProvider")
        private ProviderInfo administeringProvider;

        @SerializedName("OrderingProvider")
        private ProviderInfo orderingProvider;

        @SerializedName("IsHiddenFromProxies")
        private boolean isHiddenFromProxies;

        @SerializedName("HasEducationSource")
        private boolean hasEducationSource;

        @SerializedName("IsDiscontinued")
        private boolean isDiscontinued;

        /**
         * Returns false when adminStatus is null or DUE. An UNKNOWN status on a discontinued entry
         * returns true without checking times. Any other status, including UNKNOWN on an active
         * entry, returns true only when instantDue, instantTaken and actionName are all set. For
         * example, SKIPPED with both instants and an action name gives true, while SKIPPED with no
         * instantTaken gives false.
         */
        public Boolean isActionRequired() {

            if (adminStatus != null) {
                if (adminStatus == AdminStatus.UNKNOWN && isDiscontinued) {
                    return true;
                }
                if (adminStatus != AdminStatus.DUE) {
                    return instantDue != null && instantTaken != null && actionName != null;
                }
            }

            return false;
        }

        public String getStatusText(Context context) {
            String statusText = "";

            // A status line from the server data needs all four fields. Otherwise only a
            // discontinued entry gets text, and every other case returns the empty string.
            if (adminStatus != null && instantDue != null && instantTaken != null && actionName != null) {

                // Try to get ISO Date first
                Date ourDueData = DateUtil.getDateTimeWithTimeZoneFromServerDateFormat(instantDueIso);
                if (ourDueData == null) { // data not in valid format, take the old data
                    ourDueData = instantDue;
                }

                // Try to get ISO Date first
                Date ourDoneData = DateUtil.getDateTimeWithTimeZoneFromServerDateFormat(instantTakenIso);
                if (ourDoneData == null) { // data not in valid format, take the old data
                    ourDoneData = instantTaken;
                }

                // COMPLETED adds the day of administration only when it differs from the due day.
                // A dose due today and taken today shows just the action and time, while one due
                // yesterday and taken today also shows the described day.
                if (adminStatus == AdminStatus.COMPLETED) {

                    if (DateUtil.isSameDay(ourDueData, ourDoneData)) {
                        statusText = context.getString(R.string
                                .wp_happening_soon_medication_completed,
                                actionName, DateUtil.getDateString(ourDoneData,
                                        DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES));
                    } else {
                        statusText = context.getString(R.string
                                        .wp_happening_soon_medication_completed_with_day,
                                actionName, DateUtil.getDateString(ourDoneData,
                                        DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES),
                                TimeFormatter.describeDay(ourDoneData, context));
                    }
                } else {
                    // Other statuses show the action name alone unless a reason is given that
                    // differs from it; a reason equal to the action name is not repeated.
                    if (!StringUtils.isNullOrWhiteSpace(reasonNotGiven)) {
                        if (!StringUtils.isEqual(reasonNotGiven, actionName)) {
                            statusText = context.getString(R
                                    .string.wp_happening_soon_medication_not_given_with_reason,
                                    actionName, reasonNotGiven);
                        } else {
                            statusText = actionName;
                        }
                    } else {
                        statusText = actionName;
                    }
                }
            } else if (isDiscontinued) {
                statusText = context.getString(R.string.wp_happening_soon_medication_discontinued);
            }

            return statusText;
        }

        /**
         * Every non-null status maps to one of two icons: COMPLETED gets the complete icon, and
         * all others, discontinued or not, get the incomplete icon.
         */
        public int getStatusIconResource() {   // -1 when there is no status
            int iconResource = -1;
            // choose right image to use
            if (adminStatus != null) {

                switch (adminStatus) {

                    case COMPLETED:
                        iconResource = R.drawable.complete_task_or_med;
                        break;
                    case UNKNOWN:
                        if (isDiscontinued) {
                            iconResource = R.drawable.incomplete_task_or_med;
                            break;
                        }
                        // falls through
                    default:
                        iconResource = R.drawable.incomplete_task_or_med;
                        break;
                }
            }

            return iconResource;
        }

        public String getDoseDescription() {   // Take dose, dose unit, route and frequency and turn it into one description
            String doseString = "";

            // Make the dose description
            ArrayList<String> components = new ArrayList<>();

            // The unit is added only after a dose, so a unit without a dose is dropped. Dose "10",
            // unit "mg", route "oral" and frequency "daily" give "10 mg oral daily", and with no
            // dose the same entry gives "oral daily".
            if (!StringUtils.isNullOrWhiteSpace(dose)) {
                components.add(dose);
                if (!StringUtils.isNullOrWhiteSpace(doseUnit)) {
                    components.add(doseUnit);
                }
            }

            if (!StringUtils.isNullOrWhiteSpace(route)) {
                components.add(route);
            }

            if (!StringUtils.isNullOrWhiteSpace(frequency)) {
                components.add(frequency);
            }

            // Now join the components into doseString
            for (String component : components) {
                // Joins the parts with single spaces and no leading or trailing space; with no
                // components the result is the empty string.
                if (!doseString.isEmpty()) {
                    doseString += " ";
                }
                doseString += component;
            }

            return doseString;
        }

        public AdminStatus getAdminStatus() {
            return adminStatus;
        }

        public ProviderInfo getOrderingProvider() {
            return orderingProvider;
        }

        public ProviderInfo getAdministeringProvider() {
            return administeringProvider;
        }

        public String getName() {
                return name;
        }

        public boolean isHiddenFromProxies() {
            return isHiddenFromProxies;
        }

        /**
         * The order ID is split on the caret character, so "123^45" yields "123", and an ID
         * without a caret is returned whole.
         */
        @Override
        public String getInlineEducationContextID() {
            // Only the first part of the combined order key is used.
            return orderId.split("\\^")[0];
        }

        @Override
        public InlineEducationContextProvider.InlineEducationType getInlineEducationContext() {
            return InlineEducationContextProvider.InlineEducationType.MEDICATIONS;
        }

        @Override
        public String getInlineEducationSearchTerm() {
            return "";
        }

        /**
         * True when the shared education provider has the medications context available, or when
         * the server flagged this entry as having an education source.
         */
        @Override
        public boolean hasEducationSource() {
            return InlineEducationContextProvider.getInlineEducationContextProviderInstance()
                    .isContextAvailable(getInlineEducationContext()) || hasEducationSource;
        }
    }

    /**
     * A group of medications whose relation to each other is given by orderLinkType.
     */
    public class LinkedMedication {

        @SerializedName("OrderLinkType")
        private MedicationLinkType orderLinkType;

        @SerializedName("Medications")
        private ArrayList<MedicationEntry> medications;

        public ArrayList<MedicationEntry> getMedications() {
            return medications;
        }

        public MedicationLinkType getOrderLinkType() {
            return orderLinkType;
        }
    }

    public enum MedicationLinkType {
        @SerializedName("1")
        FOLLOWED_BY,
        @SerializedName("2")
        OR,
        @SerializedName("4")
        AND;

        /**
         * Gives the localized joining word for AND and OR. FOLLOWED_BY and a null context both
         * give the empty string.
         */
        public String getName(Context context) {
            if (context == null) {
                return "";
            }

            int stringResourceId;

            switch (this) {
                case AND:
                    stringResourceId = R.string.wp_happening_soon_medications_linked_and;
                    break;
                case OR:
                    stringResourceId = R.string.wp_happening_soon_medications_linked_or;
                    break;
                default:
                    return "";
            }

            return context.getString(stringResourceId);
        }
    }

    public enum AdminStatus {
        @SerializedName("0")
        UNKNOWN,
        @SerializedName("1")
        COMPLETED,
        @SerializedName("2")
        SKIPPED,
        @SerializedName("3")
        CANCELED,
        @SerializedName("4")
        DUE
    }

    /**
     * Returns the list as deserialized, which is null when the JSON omits Medications.
     */
    public ArrayList<MedicationEntry> getMedications() {
        return medications;
    }

    public ArrayList<LinkedMedication> getLinkedMedications() {
        return linkedMedications;
    }

    public List<String> getProxiesWhoCantAccessConfMeds() {
        return proxiesWhoCantAccessConfMeds;
    }

    public boolean isHighlightConfMeds() {
        return highlightConfMeds;
    }
}
