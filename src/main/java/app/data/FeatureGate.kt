/*
 * Describes a named feature that reports whether it is active, whether an activity may enter it,
 * and what entering does.
 */
package app.data

import android.app.Activity
import com.prinelio.client.app.GZApplication

interface FeatureGate {
    fun isActive(): Boolean

    val name: String

    interface FeatureGateFactory {
        fun create(application: GZApplication): FeatureGate
    }

    fun onEnter(activity: Activity)

    fun canEnter(currentActivity: Activity): Boolean
}
