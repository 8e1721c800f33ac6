/*
 * Checks whether a package name appears among the installed applications that PackageManager
 * reports.
 */
package app.ui4

import android.annotation.SuppressLint
import android.content.pm.PackageManager

@SuppressLint("QueryPermissionsNeeded")
fun PackageManager.isPackageInstalled(packageName: String) =
    this.getInstalledApplications(PackageManager.GET_META_DATA).firstOrNull { it.packageName == packageName } != null
