/*
 * Exposes the SharedPreferencesStash that getSharedPrefsStash reads through EntryPointAccessors.
 */
package app.data

import com.prinelio.client.data.repository.SharedPreferencesStash

interface SharedPrefsProvider {
    val sharedPrefsStash: SharedPreferencesStash
}
