/*
 * Carries a push provider name and the token that provider issued.
 */
package com.prinelio.client.data.model.api.push

class PushRegistrationRequest(
    val provider: String,
    val providerToken: String
)
