package com.brivitra.patientengagement.core.inlineeducation;

import com.brivitra.patientengagement.core.session.IPEPatient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This singleton class maintains a mapping of available Inline Education context as well as the user's availability to access the information
 */
public class InlineEducationContextProvider {

    /**
     * Enum that maintains an ini and the list of available contexts
     */
    public enum InlineEducationType {
        /**
         * The ini string is shared by several types, for example "LPL" and "ORD". Only the numeric
         * value is unique, and getEnum and setAvailableContexts look types up by it.
         */
        DIAGNOSES("LPL", 1),
        MEDICATIONS("ORD", 2),
        PROCEDURES("ORP", 3),
        LAB_RESULTS("ORD", 4),
        ALLERGIES("LPL", 5),
        IMMUNIZATIONS("LIM", 6),
        KEYWORD_DIAGNOSES("LPL", 7),
        KEYWORD_LAB_RESULTS("ORD", 8);

        private final String _ini;
        private int _value;

        InlineEducationType(String ini, int value){
            _ini = ini;
            _value = value;
        }

        /**
         * Returns null for an unknown value, so callers must check the result.
         */
        public static InlineEducationType getEnum(int value){
            for(InlineEducationType type: values()){
                if (type.getValue() == value){
                    return type;
                }
            }
            return null;
        }

        public String getINI() {
            return _ini;
        }

        public String getStringValue(){
            return String.valueOf(_value);
        }

        public int getValue() {
            return _value;
        }
    }

    // SECURITY POINTS
    public static final String LICENSE_ALLERGY_CONTENT = "ALLERGYCONTENT";
    public static final String LICENSE_CPT_DETAILS = "LABCPTDETAILS";
    public static final String LICENSE_ICD_DETAILS = "ICDDETAILS";
    public static final String LICENSE_IMMUNIZATION_CONTENT = "IMMUNIZATIONCONTENT";
    public static final String LICENSE_KEYWORD_SEARCH = "KEYWORDSEARCH";

    // Singleton Instance
    private static InlineEducationContextProvider sInlineEducationContextProviderInstance = null;
    // Contexts available
    private Map<String, InlineEducationType> _availableContexts =  new HashMap<>();

    private InlineEducationContextProvider() {
    }

    /**
     * Returns the singleton InlineEducationContextProvider instance
     * @return singleton instance
     */
    public static InlineEducationContextProvider getInlineEducationContextProviderInstance() {
        if (sInlineEducationContextProviderInstance == null) {
            sInlineEducationContextProviderInstance = new InlineEducationContextProvider();
        }
        return sInlineEducationContextProviderInstance;
    }

    /**
     * Retrieves whether a user is allowed to see inline education data from a specific area. Returns false if there is no patient.
     * @param context The InlineEducationType being checked for
     * @return True if the user can access. False otherwise.
     */
    public static boolean hasSecurityPointForContext(InlineEducationType context, IPEPatient patient) {
        // Without a patient, no type is granted.
        if (patient == null) {
            return false;
        }
        boolean hasSecurityPoint = false;
        // A null context makes the switch throw NullPointerException.
        switch (context) {
            case ALLERGIES:
                hasSecurityPoint = patient.hasSecurityPoint(LICENSE_ALLERGY_CONTENT);
                break;
            case DIAGNOSES:
                hasSecurityPoint = patient.hasSecurityPoint(LICENSE_ICD_DETAILS);
                break;
            case IMMUNIZATIONS:
                hasSecurityPoint = patient.hasSecurityPoint(LICENSE_IMMUNIZATION_CONTENT);
                break;
            case LAB_RESULTS:
                hasSecurityPoint = patient.hasSecurityPoint(LICENSE_CPT_DETAILS);
                break;
            case KEYWORD_DIAGNOSES:
                hasSecurityPoint = patient.hasSecurityPoint(LICENSE_KEYWORD_SEARCH);
                break;
            case KEYWORD_LAB_RESULTS:
                // Keyword lab results require both the keyword search point and the CPT details
                // point.
                hasSecurityPoint = patient.hasSecurityPoint(LICENSE_KEYWORD_SEARCH) && patient.hasSecurityPoint(LICENSE_CPT_DETAILS);
                break;
            // Procedures, medications and any type without its own case are always allowed.
            case PROCEDURES:
            case MEDICATIONS:
            default:
                hasSecurityPoint = true;
        }
        return hasSecurityPoint;
    }

    /**
     * Reset InlineEducation context state
     */
    public static void resetContextState(){
        // Drops the instance along with its available contexts. The next
        // getInlineEducationContextProviderInstance call builds an empty one, but callers still
        // holding the old reference keep its map.
        if (sInlineEducationContextProviderInstance != null){
            sInlineEducationContextProviderInstance = null;
        }
    }

    /**
     * Clears maintained available contexts and sets new ones
     * @param contexts list of string representations of the available contexts to set
     */
    public void setAvailableContexts (List<String> contexts){
        // The map is cleared first, so a null list leaves no contexts available.
        _availableContexts.clear();
        if (contexts == null) {
            return;
        }
        for (String context : contexts) {
            // Each entry must be a decimal integer string; a non-numeric or null entry throws and
            // stops the loop after the clear. Keys are stored as the raw strings, so "04" is
            // stored but never matches the "4" that isContextAvailable looks up.
            InlineEducationType type = InlineEducationType.getEnum(Integer.valueOf(context));
            if (type!=null) {
                _availableContexts.put(context,type);
            }
        }
    }

    /**
     * Returns whether backend supports the requested InlineEducationType
     * @return True if the requested context is supported. False otherwise.
     */
    public boolean isContextAvailable(InlineEducationType type){
        // The lookup key is the value as a decimal string; for example, LAB_RESULTS looks for "4".
        return _availableContexts.size() > 0 && _availableContexts.containsKey(type.getStringValue());
    }
}
