package com.prinelio.client.data.model.api.pcap

import logging.Logger

class PcapNotes(
    val sourceSite: String,
    val sourceBuilding: String,
    val sourceFloor: String,
    val sourceX: String,
    val sourceY: String,
    val destinationSite: String,
    val destinationBuilding: String,
    val destinationFloor: String,
    val destinationMapKey: String,
    var userNotes: String
) {

    override fun toString(): String {
        return "(" +
                "${sourceSite}-${sourceBuilding}-${sourceFloor}-${sourceX}-${sourceY}_" +
                "${destinationSite}-${destinationBuilding}-${destinationFloor}-${destinationMapKey}" +
                ")\n${userNotes}"

    }

    companion object {
        fun parse(notes: String): PcapNotes {
            /*
            * The first line of the notes holds the source coordinates and the destination place key in the below format:
            * "(sourceSiteID-sourceBuildingID-sourceFloorID-sourceX-sourceY_DestinationSiteID-DestinationBuildingID-DestinationFloorID-DestinationMapKey)"
            * Example:
            * ***************************************
            * "(1234-134-14-23.3-34.2_11-2-3-siteMapKey)"
            * ***************************************
            * Note that all "-" and "_" shown above are required for the parsing of the notes
            *
            * All following lines hold free text user notes.
            * */

            val splitNotes = notes.lines()

            return try {
                val splitIndex = splitNotes[0].indexOf(PCAP_NOTES_START_DESTINATION_SEPARATOR)

                // Start Site parameters (0,1,2,3,4)
                val sourceFirstLine = splitNotes[0].substring(0, splitIndex).split(PCAP_NOTES_PARAMETER_SEPARATOR)
                // Remove brackets
                val sourceSite = sourceFirstLine[PCAP_NOTES_SOURCE_SITEID_POS].replace("(", "")
                val sourceBuilding = sourceFirstLine[PCAP_NOTES_SOURCE_BUILDINGID_POS]
                val sourceFloor = sourceFirstLine[PCAP_NOTES_SOURCE_FLOORID_POS]
                val sourceX = sourceFirstLine[PCAP_NOTES_SOURCE_X_POS]
                val sourceY = sourceFirstLine[PCAP_NOTES_SOURCE_Y_POS]
                // End Site parameters

                // Start Destination parameters (0,1,2,3)
                val destinationFirstLine = splitNotes[0].substring(splitIndex + 1).split(PCAP_NOTES_PARAMETER_SEPARATOR)
                val destinationSite = destinationFirstLine[PCAP_NOTES_DESTINATION_SITEID_POS]
                val destinationBuilding = destinationFirstLine[PCAP_NOTES_DESTINATION_BUILDINGID_POS]
                val destinationFloor = destinationFirstLine[PCAP_NOTES_DESTINATION_FLOORID_POS]

                // Remove bracket
                var destinationMapKey = destinationFirstLine[PCAP_NOTES_DESTINATION_MAP_KEY_POS]
                destinationMapKey = destinationMapKey.replace(")", "")
                // End Destination parameters

                // Combine remaining strings as one string in case there are more then one line.
                val userNotes = splitNotes.subList(1, splitNotes.size).joinToString("\n")

                PcapNotes(
                    sourceSite,
                    sourceBuilding,
                    sourceFloor,
                    sourceX,
                    sourceY,
                    destinationSite,
                    destinationBuilding,
                    destinationFloor,
                    destinationMapKey,
                    userNotes
                )
            } catch (e: IndexOutOfBoundsException) {
                Logger.sink.log("Error parsing Pcap Notes for Auto Navigation, invalid format. ")
                PcapNotes("", "", "", "", "", "", "", "", "", notes)
            }
        }

        private const val PCAP_NOTES_PARAMETER_SEPARATOR = '-'  // Parameter separator example: "10-20-30-40"
        private const val PCAP_NOTES_START_DESTINATION_SEPARATOR = '_'  // Delimiter between start site and end site

        private const val PCAP_NOTES_SOURCE_SITEID_POS = 0
        private const val PCAP_NOTES_SOURCE_BUILDINGID_POS = 1
        private const val PCAP_NOTES_SOURCE_FLOORID_POS = 2
        private const val PCAP_NOTES_SOURCE_X_POS = 3
        private const val PCAP_NOTES_SOURCE_Y_POS = 4

        private const val PCAP_NOTES_DESTINATION_SITEID_POS = 0
        private const val PCAP_NOTES_DESTINATION_BUILDINGID_POS = 1
        private const val PCAP_NOTES_DESTINATION_FLOORID_POS = 2
        private const val PCAP_NOTES_DESTINATION_MAP_KEY_POS = 3
    }
}
