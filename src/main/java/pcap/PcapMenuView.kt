package pcap

/**
 * This is the display contract for the PCAP menu. PcapMenuDialog implements it and hands itself to
 * presenter.bindView, and all of its methods write into that dialog's views. Nullable strings may
 * arrive as null, and the dialog shows placeholder text for them. showMenuOptions receives the
 * four state flags unchanged, and the implementation decides which options they allow.
 */
interface PcapMenuView {

    /**
     * Sets the name of the current site associated with the PCAP.
     * @param siteName Name of the site.
     */
    fun setSiteName(siteName: String?)

    /**
     * Sets notes associated with the current PCAP.
     * @param notes Notes for the PCAP.
     */
    fun setNotes(notes: String?)

    /**
     * Updates the UI to display whether a PCAP is the default or downloaded.
     * @param isSiteDefault True if the default PCAP is used.
     */
    fun setPcapDefaultLabel(isSiteDefault: Boolean)

    /**
     * Updates the UI to reflect the playing state of a PCAP.
     * @param isPlaying True if a PCAP is playing.
     */
    fun setPlayingState(isPlaying: Boolean)

    /**
     * Displays core location information.
     * @param coreLatitude Core latitude.
     * @param coreLongitude Core longitude.
     * @param coreAccuracy Location accuracy.
     * @param region Relevant region.
     * @param site Relevant site.
     */
    fun showCoreLocationInfo(
            coreLatitude: Double,
            coreLongitude: Double,
            coreAccuracy: Float,
            region: String?,
            site: String?
    )

    /**
     * Displays indoor location details.
     * @param x X-coordinate.
     * @param y Y-coordinate.
     * @param buildingId ID of the building.
     * @param floorId ID of the floor.
     * @param accuracy Location accuracy.
     */
    fun showIndoorLocation(
            x: Float,
            y: Float,
            buildingId: Int,
            floorId: Int,
            accuracy: Float
    )

    /**
     * Displays information when another site's PCAP is playing.
     * @param notes Notes for the playing PCAP.
     * @param site Name of the site being used.
     */
    fun showPlayingOtherSite(notes: String?, site: String?)

    /**
     * Opens the debug screen for mapSiteId.
     * @param mapSiteId The site ID associated with the PCAP.
     */
    fun openDebugScreen(mapSiteId: Int)

    /**
     * Displays menu options based on the current PCAP states.
     * @param pcapPlaying True if a PCAP is playing.
     * @param defaultActive True if the default PCAP is active.
     * @param downloadActive True if the downloaded PCAP is active.
     * @param validDownloaded True if the downloaded PCAP is valid.
     */
    fun showMenuOptions(
            pcapPlaying: Boolean,
            defaultActive: Boolean,
            downloadActive: Boolean,
            validDownloaded: Boolean
    )
}
