/*
 * Declares the storage operations for physician directory data: saving, clearing and reading
 * physicians, their actions, media, practice locations, specialties and languages. Implementations
 * supply the abstract methods, and the two default methods build on them. clearAllData empties
 * every table, and insertPhysicianData turns one CMPhysicianData payload into row lists. It saves
 * the physician rows first, then locations, actions and media, then specialties and languages.
 */
package app.data.place

import com.prinelio.client.data.model.cm.physician.CMPhysicianData
import com.prinelio.client.data.model.db.physician.FullPhysicianDetail
import com.prinelio.client.data.model.db.physician.Physician
import com.prinelio.client.data.model.db.physician.PhysicianAction
import com.prinelio.client.data.model.db.physician.PhysicianActionType
import com.prinelio.client.data.model.db.physician.PhysicianLanguage
import com.prinelio.client.data.model.db.physician.PhysicianMedia
import com.prinelio.client.data.model.db.physician.PhysicianSpecialty
import com.prinelio.client.data.model.db.physician.PhysicianWithLocations
import com.prinelio.client.data.model.db.physician.PracticeLocation

interface PhysicianDao {
    /**
     * Runs the six clears in sequence; if one throws, the clears after it do not run and earlier
     * tables stay emptied.
     */
    suspend fun clearAllData() {
        clearPhysicians()
        clearActions()
        clearMedia()
        clearSpecialties()
        clearLanguages()
        clearLocations()
    }

    suspend fun savePhysicians(physicians: List<Physician>)

    suspend fun saveActions(actions: List<PhysicianAction>)

    suspend fun saveMedia(media: List<PhysicianMedia>)

    suspend fun saveLocations(practices: List<PracticeLocation>)

    suspend fun saveLanguages(languages: List<PhysicianLanguage>)

    suspend fun saveSpecialties(specialties: List<PhysicianSpecialty>)

    suspend fun clearMedia()

    suspend fun clearActions()

    suspend fun clearLocations()

    suspend fun clearPhysicians()

    suspend fun clearLanguages()

    suspend fun clearSpecialties()

    suspend fun countPhysicians(): Int

    // Unified data insertion; the first media item of each physician is not stored
    suspend fun insertPhysicianData(physicianData: CMPhysicianData) {
        // Builds one Physician row per incoming physician through the cmPhysician constructor.
        val physiciansList = mutableListOf<Physician>()
        physicianData.physicians.forEach { physiciansList.add(Physician(cmPhysician = it)) }

        val locationsList = mutableListOf<PracticeLocation>()
        val actionsList = mutableListOf<PhysicianAction>()
        val mediaList = mutableListOf<PhysicianMedia>()
        // Every child row carries physician.id as its first argument so it can be tied back to its
        // physician.
        physicianData.physicians.forEach { physician ->
            physician.actionsInListView.forEach {
                // List-view actions and full actions go to the same action rows, told apart only
                // by their PhysicianActionType.
                actionsList.add(
                    PhysicianAction(
                        physician.id,
                        it,
                        PhysicianActionType.ACTION_IN_LIST,
                    ),
                )
            }
            physician.actions.forEach {
                actionsList.add(
                    PhysicianAction(
                        physician.id,
                        it,
                        PhysicianActionType.ACTION,
                    ),
                )
            }
            // Badges are stored as action rows too, tagged BADGE.
            physician.badges.forEach { actionsList.add(PhysicianAction(physician.id, it, PhysicianActionType.BADGE)) }
            physician.locations.forEach { locationsList.add(PracticeLocation(physician.id, it)) }
            // For media [a, b, c] only b and c are saved; with zero or one item nothing is saved
            // for that physician.
            physician.media.drop(1).forEach { mediaList.add(PhysicianMedia(physician.id, it)) }
        }
        savePhysicians(physiciansList)
        saveLocations(locationsList)
        saveActions(actionsList)
        saveMedia(mediaList)

        // Specialties and languages come from the payload's top-level lists, not from each
        // physician.
        val specialtiesList = physicianData.specialties.map { PhysicianSpecialty(it) }
        saveSpecialties(specialtiesList)

        val languagesList =
            physicianData.languages.map { PhysicianLanguage(code = it.code, label = it.label) }
        saveLanguages(languagesList)
    }

    suspend fun getPhysicianWithLocations(id: Int): PhysicianWithLocations?

    suspend fun getPhysicianById(id: Int): Physician?

    suspend fun getLocation(id: Int): PracticeLocation?

    suspend fun getProfileDataForPhysician(id: Int): FullPhysicianDetail?

    suspend fun fetchPhysiciansWithLocations(ids: List<Int>): Array<PhysicianWithLocations>

    /**
     * Takes a physician id and returns that physician's practice locations as an array.
     */
    suspend fun fetchPhysicianLocations(physicianId: Int): Array<PracticeLocation>

    suspend fun fetchSpecialties(): Array<PhysicianSpecialty>

    suspend fun fetchLanguages(): Array<PhysicianLanguage>
}
