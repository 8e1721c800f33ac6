/*
 * Three states of a load: in progress, finished, or failed.
 */
package com.prinelio.client.data.model.local.data

enum class LoadingState {
    LOADING,
    LOADED,
    ERROR,
}
