/*
 * Provider functions for app-wide services: coroutine dispatchers, an EHRManager, the default
 * EventBus, default shared preferences and an application coroutine scope. provideDispatchers and
 * provideEhrManager build a new object on each call. The scope uses a SupervisorJob, so one
 * failing child coroutine does not cancel its siblings or the scope.
 */
package modules

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.data.CoroutineDispatchers
import app.data.DispatcherProvider
import com.prinelio.client.ehr.EHRManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.greenrobot.eventbus.EventBus

object ServiceModule {

    fun provideDispatchers(): DispatcherProvider = CoroutineDispatchers()

    fun provideEhrManager(): EHRManager = EHRManager()

    fun provideDefaultInstance(): EventBus = EventBus.getDefault()

    fun provideSharedPreferences(
        context: Context
    ): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Each call creates a separate scope whose work runs on the default dispatcher.
     */
    fun provideAppScope(dispatchers: DispatcherProvider): CoroutineScope = CoroutineScope(
        SupervisorJob() + dispatchers.defaultDispatcher
    )

}
