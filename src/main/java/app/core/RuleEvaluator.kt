package app.core

import analytics.FeatureModuleManager
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.prinelio.client.data.model.jsonlogic.AppData
import com.prinelio.client.data.model.jsonlogic.AppVersionData
import com.prinelio.client.data.model.jsonlogic.LocationData
import com.prinelio.client.data.model.jsonlogic.LoggedInData
import com.prinelio.client.data.repository.LocationRepository
import com.prinelio.client.ehr.EHRManager
import logging.Logger
import rules.JsonLogic

/**
 * Evaluates rules on JSON Logic according to conditions.
 */
class RuleEvaluator(
    val dynamicFeatureManager: FeatureModuleManager,
    val ehrManager: EHRManager,
    val locationRepository: LocationRepository,
) {
    /**
     * The instance of the [JsonLogic] that will evaluate the rules.
     */
    private val jsonLogic = JsonLogic()

    /**
     * The version of the app.
     */
    private val appVersion: AppVersionData = try {
        "5.1.0".split(".").map { it.toInt() }.let {
            // "5.1.0" splits into 5, 1, 0. Fewer than three parts or a non-numeric part throws and
            // falls back to 0.0.0.
            AppVersionData(it[0], it[1], it[2], 17665)
        }
    } catch (e: Exception) {
        Logger.logException(e)
        AppVersionData(0, 0, 0, 17665)
    }

    /**
     * Returns a JSON String that represents the current state of the app.
     *
     * @return [String] or null in case of error.
     */
    fun toJson(): String? {
        // Any failure gives null instead of throwing, and evaluate passes that null on as the rule
        // data.
        return try {
            val mapper = jacksonObjectMapper()

            val appVersion = appVersion
            val selectedLocation = locationRepository.currentLocationValue
            val locationData = LocationData(
                selectedLocation.siteId,
                selectedLocation.coreLatitude,
                selectedLocation.coreLongitude
            )
            // The feature readiness check and the EHR person check are each wrapped as
            // LoggedInData.
            val modulesLoaded = LoggedInData(dynamicFeatureManager.isFeatureReady())
            val loggedInEhr = LoggedInData(ehrManager.hasCurrentPerson)

            mapper
                .writeValueAsString(
                    AppData(appVersion, locationData, modulesLoaded, loggedInEhr)
                )
        } catch (e: Exception) {
            Logger.logException(e)
            null
        }
    }

    /**
     * Evaluates the rule for the current state of the app.
     *
     * @return true if the rule is matched, false otherwise.
     */
    fun evaluate(rule: String): Boolean {
        val rtn = jsonLogic.evaluateRule(rule, toJson(), true)
        // Only the exact string "true" matches. Null or any other result counts as not matched.
        return rtn == "true"
    }
}
