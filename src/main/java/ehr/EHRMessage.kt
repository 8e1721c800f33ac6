package ehr

/**
 * An EHR push, as the EHR interface parses it for the app's notification.
 */
interface EHRMessage {
    val id: String?
    val title: String?
    val body: String?
    val imageUrl: String?
}
