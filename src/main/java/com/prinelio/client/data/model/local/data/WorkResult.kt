/*
 * Outcome of a unit of work: done, failed, or to be retried.
 */
package com.prinelio.client.data.model.local.data

enum class WorkResult {
    SUCCESS,
    FAILURE,
    RETRY,
}
