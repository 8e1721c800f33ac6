package com.prinelio.client.data.repository

import analytics.AnalyticsManager
import analytics.DateUtils2
import analytics.ImageUrls
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.local.parking.ParkingSpot
import com.prinelio.client.data.model.local.parking.SavedParking
import logging.Logger
import java.util.concurrent.TimeUnit

/**
 * Stores the user's saved parking session in the shared preferences
 * @property preferences SharedPreferences
 * @property context Context
 */
class ParkingRepository(
    private val preferences: SharedPreferences,
    private val context: Context,
    private val locationRepository: LocationRepository,
) {

    companion object {
        const val MAX_RECENT = 8
    }

    /**
     * REMOVE THE PARKING
     *
     * Clear the parking session and log how long it has lasted
     */
    fun clearParking() {
        // log the parked duration
        val saved = getSavedParking()
        // The event is logged only when a session exists. The duration is in milliseconds, so two
        // hours parked logs 7200000.
        if(saved != null) {
            AnalyticsManager.logEvent(
                "ResetParkingSpot", mapOf(
                    "parkedDuration" to System.currentTimeMillis() - saved.timestamp,
                )
            )
        }
        // clean the preference item
        preferences.edit {
            // This key must match the one read in getSavedParking and written in saveParking.
            remove("parkingLocation")
        }
        // clean up the local file
        ImageUrls.getParkingFile(context)?.delete()
    }

    /**
     * GET the saved parking session item
     */
    fun getSavedParking(): SavedParking? {
        // With nothing stored, the default of null means no session is returned.
        val value = preferences.getString("parkingLocation", null)?.let {
            try {
                jacksonObjectMapper().readValue(it, SavedParkingTypeReference())
            }catch (ex:Exception){
                Logger.d(ex)
                preferences.edit() {
                    remove("parkingLocation")
                }
                null
            }
        }
        return value
    }


    /**
     * Clear the parking session if the the duration has expired
     */
    fun clearIfExpired(){
        getSavedParking()?.let {
            // The limit is 72 * 60 minutes, which is 72 hours. A session is never cleared here
            // while the user is on a mapped site, even past that limit.
            if(!locationRepository.isOnMappedSite() && DateUtils2.DateFormats.hasElapsed(
                    timestamp = it.timestamp,
                    duration = 72 * 60L,
                    durationFormat = TimeUnit.MINUTES
                )){
                clearParking()
            }
        }
    }


    /**
     * Save the parking spot to the local preferences
     * @param poi MapLocation The location the vehicle is parked at
     * @param spot ParkingSpot The marker object if the user clicked on the location to get the spot node
     * @return SavedParking The parking session that was saved locally
     */
    fun saveParking(poi:MapLocation, spot:ParkingSpot?): SavedParking {
        // save a new reference item
        val savedParking = SavedParking(
            poiLocation = poi,
            spot = spot
        )
        // The session is stored as JSON under the same key, overwriting any earlier one. The
        // parking file is not touched here.
        val value = jacksonObjectMapper().writeValueAsString(savedParking)
        preferences.edit {
            putString("parkingLocation", value)
        }
        return savedParking
    }

    /**
     * This subclass gives Jackson the full SavedParking type for readValue.
     */
    class SavedParkingTypeReference: TypeReference<SavedParking>()
}
