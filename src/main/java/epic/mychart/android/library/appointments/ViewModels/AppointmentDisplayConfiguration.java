/*
 * Chooses how an appointment's detail screen is laid out by mapping each appointment to one of six
 * display configurations, each returning an ordered list of detail sections and an ordered list of
 * Get Ready items. The static selector tests the appointment's flags in a fixed priority order and
 * returns the first matching constant, with REGULAR as the fallback. Callers then ask the chosen
 * constant for its two lists. Each list comes back freshly built on every call, in the order its
 * elements are added.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides configuration information related to the display of appointment data.
 */
public enum AppointmentDisplayConfiguration
{
    // region Enum Definition

    /**
     * Default configuration, for a standard appointment.
     */
    REGULAR
            {
                // REGULAR returns the longest section list at thirteen entries. It is the only
                // configuration that includes VISIT_MODE, ECHECKIN_BANNER, USER_INITIATED_ARRIVAL,
                // WAIT_LIST_OFFER and VIDEO_VISIT_QUEUE_TIME.
                @Override
                public List<FutureDetailsSectionType> getOrderedFutureAppointmentDetailSections()
                {
                    // Double-brace initialization creates an anonymous ArrayList subclass whose
                    // instance initializer runs the add calls. Every call therefore returns a new
                    // mutable list in exactly the order written, and a caller changing it affects
                    // no other caller.
                    return new ArrayList<FutureDetailsSectionType>()
                    {{
                        // CANCELLED_INDICATOR sits above HEADER here and in COMPOSITE, while
                        // EVISIT places it after GET_READY.
                        add(FutureDetailsSectionType.CANCELLED_INDICATOR);
                        add(FutureDetailsSectionType.HEADER);
                        add(FutureDetailsSectionType.VISIT_MODE);
                        add(FutureDetailsSectionType.JUST_SCHEDULED_BANNER);
                        add(FutureDetailsSectionType.ECHECKIN_BANNER);
                        add(FutureDetailsSectionType.USER_INITIATED_ARRIVAL);
                        add(FutureDetailsSectionType.WAIT_LIST_OFFER);
                        add(FutureDetailsSectionType.BARCODE);
                        add(FutureDetailsSectionType.VIDEO_VISIT_QUEUE_TIME);
                        add(FutureDetailsSectionType.TIME_AND_WAIT_LIST);
                        add(FutureDetailsSectionType.PROVIDER_DEPARTMENT);
                        add(FutureDetailsSectionType.CASES);
                        add(FutureDetailsSectionType.GET_READY);
                    }};
                }

                // These are the nine Get Ready items for a standard appointment. HARDWARE_TEST
                // appears in no other configuration.
                @Override
                public List<GetReadyItemType> getOrderedGetReadyItems()
                {
                    return new ArrayList<GetReadyItemType>()
                    {{
                        add(GetReadyItemType.ECHECKIN);
                        add(GetReadyItemType.HARDWARE_TEST);
                        add(GetReadyItemType.CONFIRMATION);
                        add(GetReadyItemType.COPAY);
                        add(GetReadyItemType.QUESTIONNAIRES);
                        add(GetReadyItemType.CUSTOM_FEATURES);
                        add(GetReadyItemType.VISIT_GUIDE);
                        add(GetReadyItemType.HELLO_PATIENT);
                        add(GetReadyItemType.PATIENT_INSTRUCTIONS);
                    }};
                }
            },

    /**
     * Configuration used for inpatient (admission) appointments.
     */
    INPATIENT
            {
                // INPATIENT is the only configuration that adds the INPATIENT section, placed
                // between BARCODE and PROVIDER_DEPARTMENT. It has no CANCELLED_INDICATOR or
                // TIME_AND_WAIT_LIST.
                @Override
                public List<FutureDetailsSectionType> getOrderedFutureAppointmentDetailSections()
                {
                    return new ArrayList<FutureDetailsSectionType>()
                    {{
                        add(FutureDetailsSectionType.HEADER);
                        add(FutureDetailsSectionType.JUST_SCHEDULED_BANNER);
                        add(FutureDetailsSectionType.BARCODE);
                        add(FutureDetailsSectionType.INPATIENT);
                        add(FutureDetailsSectionType.PROVIDER_DEPARTMENT);
                        add(FutureDetailsSectionType.CASES);
                        add(FutureDetailsSectionType.GET_READY);
                    }};
                }

                // This matches REGULAR's Get Ready list minus HARDWARE_TEST and HELLO_PATIENT,
                // keeping the remaining items in the same relative order.
                @Override
                public List<GetReadyItemType> getOrderedGetReadyItems()
                {
                    return new ArrayList<GetReadyItemType>()
                    {{
                        add(GetReadyItemType.ECHECKIN);
                        add(GetReadyItemType.CONFIRMATION);
                        add(GetReadyItemType.COPAY);
                        add(GetReadyItemType.QUESTIONNAIRES);
                        add(GetReadyItemType.CUSTOM_FEATURES);
                        add(GetReadyItemType.VISIT_GUIDE);
                        add(GetReadyItemType.PATIENT_INSTRUCTIONS);
                    }};
                }
            },

    /**
     * Configuration used for composite appointments.
     */
    COMPOSITE
            {
                // COMPONENT_APPOINTMENTS appears only here, in the slot before GET_READY where
                // REGULAR and INPATIENT place CASES.
                @Override
                public List<FutureDetailsSectionType> getOrderedFutureAppointmentDetailSections()
                {
                    return new ArrayList<FutureDetailsSectionType>()
                    {{
                        add(FutureDetailsSectionType.CANCELLED_INDICATOR);
                        add(FutureDetailsSectionType.HEADER);
                        add(FutureDetailsSectionType.JUST_SCHEDULED_BANNER);
                        add(FutureDetailsSectionType.BARCODE);
                        add(FutureDetailsSectionType.TIME_AND_WAIT_LIST);
                        add(FutureDetailsSectionType.PROVIDER_DEPARTMENT);
                        add(FutureDetailsSectionType.COMPONENT_APPOINTMENTS);
                        add(FutureDetailsSectionType.GET_READY);
                    }};
                }

                // The list ends with COMPOSITE_INSTRUCTIONS where REGULAR ends with
                // PATIENT_INSTRUCTIONS, and it omits HARDWARE_TEST.
                @Override
                public List<GetReadyItemType> getOrderedGetReadyItems()
                {
                    return new ArrayList<GetReadyItemType>()
                    {{
                        add(GetReadyItemType.ECHECKIN);
                        add(GetReadyItemType.CONFIRMATION);
                        add(GetReadyItemType.COPAY);
                        add(GetReadyItemType.QUESTIONNAIRES);
                        add(GetReadyItemType.CUSTOM_FEATURES);
                        add(GetReadyItemType.VISIT_GUIDE);
                        add(GetReadyItemType.HELLO_PATIENT);
                        add(GetReadyItemType.COMPOSITE_INSTRUCTIONS);
                    }};
                }
            },

    /**
     * Configuration used for standard emergency appointments.
     */
    EMERGENCY
            {
                // There is no GET_READY entry, so this configuration's Get Ready items are never
                // reached through this section list.
                @Override
                public List<FutureDetailsSectionType> getOrderedFutureAppointmentDetailSections()
                {
                    return new ArrayList<FutureDetailsSectionType>()
                    {{
                        add(FutureDetailsSectionType.HEADER);
                        add(FutureDetailsSectionType.JUST_SCHEDULED_BANNER);
                        add(FutureDetailsSectionType.BARCODE);
                        add(FutureDetailsSectionType.TIME_AND_WAIT_LIST);
                        add(FutureDetailsSectionType.PROVIDER_DEPARTMENT);
                    }};
                }

                @Override
                public List<GetReadyItemType> getOrderedGetReadyItems()
                {
                    // This returns an empty list rather than null, so a caller iterating over it
                    // simply gets zero items.
                    return new ArrayList<>();
                }
            },

    /**
     * Configuration used for appointments for emergencies that are "in progress".
     */
    INPROGRESSEMERGENCY
            {
                // GET_READY precedes PROVIDER_DEPARTMENT here, as in EVISIT. In REGULAR, INPATIENT
                // and COMPOSITE it comes last.
                @Override
                public List<FutureDetailsSectionType> getOrderedFutureAppointmentDetailSections()
                {
                    return new ArrayList<FutureDetailsSectionType>()
                    {{
                        add(FutureDetailsSectionType.HEADER);
                        add(FutureDetailsSectionType.BARCODE);
                        add(FutureDetailsSectionType.GET_READY);
                        add(FutureDetailsSectionType.PROVIDER_DEPARTMENT);
                    }};
                }

                // QUESTIONNAIRES precedes COPAY here, which reverses the order used by REGULAR,
                // INPATIENT and COMPOSITE.
                @Override
                public List<GetReadyItemType> getOrderedGetReadyItems()
                {
                    return new ArrayList<GetReadyItemType>()
                    {{
                        add(GetReadyItemType.ECHECKIN);
                        add(GetReadyItemType.QUESTIONNAIRES);
                        add(GetReadyItemType.COPAY);
                        add(GetReadyItemType.VISIT_GUIDE);
                    }};
                }
            },

    /**
     * Configuration used for appointments for e-visits.
     */
    EVISIT
            {
                // GET_READY comes immediately after HEADER, and CANCELLED_INDICATOR follows it
                // rather than leading the list.
                @Override
                public List<FutureDetailsSectionType> getOrderedFutureAppointmentDetailSections()
                {
                    return new ArrayList<FutureDetailsSectionType>()
                    {{
                        add(FutureDetailsSectionType.HEADER);
                        add(FutureDetailsSectionType.GET_READY);
                        add(FutureDetailsSectionType.CANCELLED_INDICATOR);
                        add(FutureDetailsSectionType.TIME_AND_WAIT_LIST);
                        add(FutureDetailsSectionType.PROVIDER_DEPARTMENT);
                    }};
                }

                // Only four items are listed, with no CONFIRMATION, QUESTIONNAIRES or VISIT_GUIDE.
                @Override
                public List<GetReadyItemType> getOrderedGetReadyItems()
                {
                    return new ArrayList<GetReadyItemType>()
                    {{
                        add(GetReadyItemType.ECHECKIN);
                        add(GetReadyItemType.COPAY);
                        add(GetReadyItemType.CUSTOM_FEATURES);
                        add(GetReadyItemType.PATIENT_INSTRUCTIONS);
                    }};
                }
            };

    //endregion

    //region Getters

    /**
     * For a given {@link Appointment}, return the corresponding {@link AppointmentDisplayConfiguration}.
     * @param appointment The {@link Appointment} in question.
     * @return The appropriate {@link AppointmentDisplayConfiguration}.
     */
    public static AppointmentDisplayConfiguration displayConfigurationForAppointment(Appointment appointment)
    {
        // The checks run in priority order and the first true one decides. For example, an
        // appointment that has component appointments and is also an upcoming ED visit gets
        // COMPOSITE. A null appointment throws NullPointerException here.
        if(appointment.hasComponentAppointments())
        {
            return COMPOSITE;
        }
        else if(appointment.isUpcomingED())
        {
            // In-progress status is only consulted inside the upcoming-ED branch. An in-progress
            // appointment that is not an upcoming ED visit falls through to the admission and
            // e-visit checks.
            if(appointment.isInProgress())
            {
                return INPROGRESSEMERGENCY;
            }
            else
            {
                return EMERGENCY;
            }
        }
        else if(appointment.isAdmissionVisit())
        {
            // This is reached only when the composite and ED checks fail, so an admission that is
            // also an upcoming ED visit gets EMERGENCY or INPROGRESSEMERGENCY instead.
            return INPATIENT;
        }
        else if(appointment.isEVisit())
        {
            // An appointment flagged as both an admission and an e-visit gets INPATIENT, because
            // the admission check runs first.
            return EVISIT;
        }
        else
        {
            // Any appointment matching none of the four flags uses REGULAR's full layout.
            return REGULAR;
        }
    }

    /**
     * Gets the ordered list of config keys that correspond to sections of the standard appointment details.
     * @return The ordered list of config keys for the standard appointment details.
     */
    public abstract List<FutureDetailsSectionType> getOrderedFutureAppointmentDetailSections();

    /**
     * Gets the ordered list of config keys that correspond to the Get Ready section of the standard appointment details.
     * @return The ordered list of config keys for the Get Ready section.
     */
    public abstract List<GetReadyItemType> getOrderedGetReadyItems();

    //endregion
}
