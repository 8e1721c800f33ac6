package com.prinelio.client.data.repository

/** The environment stash under the name the data layer and push service use. */
typealias ManifestPreferences = EnvironmentDataStash
