/*
 * Registers this device's Firebase messaging token with the backend once, by handing the token to
 * a WorkManager job. registerPushIfNeeded checks the "pushRegistrationHasRun" flag in
 * SharedPreferences and asks Firebase for the token. A successful token reaches
 * enqueueRegistrationWork, which sets the flag and queues the job with the token as input.
 * registerToken posts to the path that registerPushPath saved under "pushRegistrationPath", so it
 * returns false until registerPushPath has run.
 */
package com.prinelio.client.data.repository

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import api.DataApi
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.prinelio.client.data.model.api.push.PushRegistrationRequest
import com.prinelio.client.data.model.db.environment.Environment
import com.prinelio.client.data.worker.PushRegistrationWorker
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.withContext
import timber.log.Timber

class ConfigPushRegistrar(
    private val apiService: DataApi,
    private val configRepository: ConfigRepository,
    private val context: Context,
    private val environmentDataStash: EnvironmentDataStash,
    private val sharedPreferences: SharedPreferences
) {
    companion object

    /**
     * The flag is written when the work is queued, not when registration succeeds, so after the
     * first token is queued later calls return without fetching a token.
     */
    fun registerPushIfNeeded() {
        val hasRegistratedForPush = sharedPreferences.getBoolean("pushRegistrationHasRun", false)
        if (!hasRegistratedForPush) {
            val messaging = FirebaseMessaging.getInstance()

            messaging.token.addOnCompleteListener(this::onTokenTaskComplete)
        }
    }

    /**
     * A failed or cancelled token task returns early without setting the flag, so a later
     * registerPushIfNeeded asks for the token again.
     */
    fun onTokenTaskComplete(task: Task<String>) {
        val token = if (task.isSuccessful()) {
            task.result
        } else {
            return
        }
        enqueueRegistrationWork(token)
    }

    suspend fun registerPushPath() {
        val configKey = configRepository.getConfigKey()
        // A blank or whitespace-only key falls back to "/m/registration", so a data URL X is
        // stored as X/m/registration.
        val path = if (configKey.isNotBlank()) configKey else "/m/registration"

        sharedPreferences.edit(
            action = { putString("pushRegistrationPath", environmentDataStash.getDataUrl() + path) })
    }

    fun enqueueRegistrationWork(token: String) {
        sharedPreferences.edit(
            action = {
                putBoolean("pushRegistrationHasRun", true)
            })
        // REPLACE under "push_registration" means a newer token cancels any pending job with an
        // older one; the job waits for a connected network and backs off exponentially from 10
        // seconds between retries.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "push_registration",
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequestBuilder<PushRegistrationWorker>()
                .setInputData(
                    workDataOf(
                        "token" to token
                    )
                ).setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                ).setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000, TimeUnit.MILLISECONDS)
                .build()
        )
    }

    suspend fun registerToken(token: String): Boolean {
        return withContext(Dispatchers.IO) {
            val logger = Timber.Forest
            logger.d("Registering push token")

            // Null until registerPushPath has stored a path, and in that case the API is not
            // called.
            val path = sharedPreferences.getString("pushRegistrationPath", null)

            if (path == null) {
                logger.d("Push registration URL not set yet")
                return@withContext false
            }
            val requestBody = PushRegistrationRequest("gcm", token)

            // A non-successful response and any thrown exception both end in false; exceptions are
            // logged, not rethrown.
            try {
                val executedCall = apiService.registerPush(path, requestBody).execute()
                logger.d("Push registration completed with code: ${executedCall.code()}")
                if (executedCall.isSuccessful()) {
                    return@withContext true
                }
            } catch (e: Exception) {
                logger.e(e)
            }
            return@withContext false
        }
    }

    suspend fun unregisterPush(environment: Environment) {
        withContext(Dispatchers.IO) {
            // Uses the given environment's data URL instead of the stored registration path; the
            // response is ignored and exceptions reach the caller.
            val path = "${environment.dataUrl}/m/unregister"
            apiService.unregisterPush(path).execute()

        }
    }
}
