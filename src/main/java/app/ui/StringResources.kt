/*
 * Looks up strings through the current composition context's resources. getResources2 ties each
 * lookup to the configuration composition local.
 */
package app.ui

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

@Composable
@ReadOnlyComposable
fun stringResource2(id: Int): String {
    return getResources2().getString(id)
}

@Composable
@ReadOnlyComposable
fun getResources2(): Resources {
    // Read so that callers are invalidated when the configuration changes
    LocalConfiguration.current
    return LocalContext.current.resources
}
