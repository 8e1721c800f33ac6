/*
 * Enumerates EHR feature areas, each carrying a lowercase string key with the words run together,
 * such as "healthmaint" for HEALTH_MAINT.
 */
package com.brirotro.ehrinterface

/**
 * Every constant has its own distinct key.
 */
enum class EHRFeature(val key: String) {
    LABS("labs"),
    APPOINTMENTS("appointments"),
    HEALTH_MAINT("healthmaint"),
    MEDS_LIST("medslist"),
    TODO("todo"),
    QUESTIONNAIRES("questionnaires"),
    LETTERS("letters"),
    TELEHEALTH("telehealth"),
    MESSAGES("messages"),
    PATIENT_ESTIMATES("patientestimates"),
    DOCUMENTS("documents"),
    PERSONAL_INFORMATION("personalinformation"),
    ACCOUNT_SETTINGS("accountsettings"),
    OTHER("other")
}
