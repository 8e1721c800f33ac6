package analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory

/**
 * The app's one dynamic feature, "EHRModule" (the patient portal). It may come as a split installed
 * by Play, or be built into the base APK; either way it is ready when its code can be loaded.
 */
class FeatureModuleManager(private val context: Context) {

    private val splitInstallManager by lazy { SplitInstallManagerFactory.create(context) }

    /** The feature's name, also the host of the deep links that open it. */
    fun getFeatureName(): String = FEATURE_NAME

    val installedFeatures: Set<String>
        get() = splitInstallManager.installedModules

    /** Makes the code of installed splits reachable from the app's context. */
    fun initFeature(context: Context) {
        SplitCompat.install(context)
    }

    fun isFeatureReady(): Boolean = FEATURE_NAME in installedFeatures || isBuiltIn()

    private fun isBuiltIn(): Boolean = try {
        Class.forName(FEATURE_ENTRY_CLASS, false, context.classLoader)
        true
    } catch (e: ClassNotFoundException) {
        false
    }

    /** The screen that opens the feature for [uri], or null while the feature is not ready. */
    fun deepLinkIntent(uri: Uri?): Intent? {
        if (uri == null || !isFeatureReady()) return null
        return Intent(Intent.ACTION_VIEW, uri).setClassName(context, FEATURE_ACTIVITY)
    }

    /** Whether the app may show its own prompts over [activity]: not over the feature's screens. */
    fun canHandleActivity(activity: Activity): Boolean =
        FEATURE_PACKAGES.none { activity.javaClass.name.startsWith(it) }

    /** Feature activities need the split's code and resources in their own context. */
    fun onActivityStarted(activity: Activity) {
        SplitCompat.installActivity(activity)
    }

    companion object {
        const val FEATURE_NAME = "EHRModule"
        private const val FEATURE_ENTRY_CLASS = "epic.mychart.android.library.api.shared.WPAPIActivity"
        private const val FEATURE_ACTIVITY = "com.prinelio.client.ehr.EHRLoginActivity"
        private val FEATURE_PACKAGES = listOf("epic.mychart.", "com.brivitra.")
    }
}
