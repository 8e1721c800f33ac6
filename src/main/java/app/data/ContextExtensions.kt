/*
 * Looks up Hilt entry points from the application context and reads one dependency off each, so
 * any Context can reach the action handler, color manager or shared-preferences stash.
 */
package app.data

import action.DeepLinkRouter
import android.content.Context
import com.prinelio.client.data.repository.SharedPreferencesStash
import dagger.hilt.android.EntryPointAccessors
import app.theme2.ThemeColorApplier
import kotlin.reflect.KClass

/**
 * Always resolves against applicationContext, so an activity or service gets the application-level
 * instance.
 */
fun <T : Any, E : KClass<T>> Context.resolveEntryPoint(epClass: E): T {
    return EntryPointAccessors.fromApplication(this.applicationContext, epClass.java)
}

fun Context.getActionHandler(): DeepLinkRouter {
    return this.resolveEntryPoint(ActionHandlerProvider::class).actionHandler
}

fun Context.getColorManager(): ThemeColorApplier {
    return this.resolveEntryPoint(ColorManagerProvider::class).colorManager
}

fun Context.getSharedPrefsStash(): SharedPreferencesStash {
    return this.resolveEntryPoint(SharedPrefsProvider::class).sharedPrefsStash
}
