package analytics

/** The analytics facade under the name some screens import it by. */
val EventTracker get() = AnalyticsManager
