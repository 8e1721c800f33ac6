package com.prinelio.client.data.repository

/** The preference stash under the name some screens and workers use. */
typealias AppPreferenceStore = SharedPreferencesStash
