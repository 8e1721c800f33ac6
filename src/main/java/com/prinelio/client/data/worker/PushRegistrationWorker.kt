/*
 * Registers a push token from WorkManager input data through ConfigPushRegistrar. A missing
 * "token" key ends the work as a failure with no retry. A false result from registerToken
 * schedules a retry.
 */
package com.prinelio.client.data.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.prinelio.client.data.repository.ConfigPushRegistrar
import kotlinx.coroutines.coroutineScope
import logging.Logger

class PushRegistrationWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val pushRepository: ConfigPushRegistrar
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result = coroutineScope {
        Logger.sink.debug("Starting push registration worker")

        val token = inputData.getString("token") ?: return@coroutineScope run {
            Logger.sink.debug("Null push token")
            Result.failure()
        }

        // Result.retry keeps the same input data, so the next attempt sends the same token again.
        return@coroutineScope if (pushRepository.registerToken(token)) {
            Logger.sink.debug("Push token registered")
            Result.success()
        } else {
            Logger.sink.debug("Push token failed to register. Will retry later.")
            Result.retry()
        }
    }

    companion object
}
