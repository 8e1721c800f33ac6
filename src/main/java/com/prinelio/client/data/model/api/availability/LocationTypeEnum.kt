package com.prinelio.client.data.model.api.availability

/**
 * Kinds of bookable care locations; ALL stands for every kind (a list filter). The title is the word
 * the screens put before "Care" (QuickCare is written without a space).
 */
enum class LocationTypeEnum(val title: String) {
    ALL("All"),
    PRIMARY("Primary"),
    QUICKCARE("Quick"),
    URGENT("Urgent"),
    ER("Emergency")
}
