/*
 * Shows the environment_change_load_error string as a short toast, using the repository's context.
 */
package com.prinelio.client.data.repository

import android.widget.Toast
import edu.miami.uhealth.R

internal fun ManifestRepository.showEnvironmentLoadError() {
    Toast.makeText(context, R.string.environment_change_load_error, Toast.LENGTH_SHORT).show()
}
