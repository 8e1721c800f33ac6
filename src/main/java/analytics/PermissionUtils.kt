/*
 * Reports whether runtime permissions are granted, all through hasPermission and
 * ContextCompat.checkSelfPermission, and whether location can be used. isLocationServicesEnabled
 * combines a provider check with the location-permission check. The object forwards two of the
 * checks.
 */
package analytics

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat

fun hasBluetoothAdminPermission(context: Context): Boolean {
    return hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN)
}

fun hasBluetoothPermissions(context: Context): Boolean {
    // From Android 12 both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted; earlier versions
    // check the older BLUETOOTH permission.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        hasPermission(
            context,
            Manifest.permission.BLUETOOTH_SCAN
        ) && hasPermission(
            context,
            Manifest.permission.BLUETOOTH_CONNECT
        )
    } else {
        hasPermission(context, Manifest.permission.BLUETOOTH)
    }
}

fun isLocationServicesEnabled(context: Context): Boolean {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // Either the GPS or the network provider being on is enough.
    val pmEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    // Returns true only when a provider is on and at least one location permission is granted.
    return pmEnabled && hasLocationPermission(context)
}

fun hasLocationPermission(context: Context): Boolean {
    // Coarse or fine location is enough; fine is checked only when coarse is missing.
    return hasPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION) ||
        hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
}

fun hasPermission(context: Context, permission: String): Boolean {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}

object PermissionUtils {
    fun hasLocationPermission(context: Context): Boolean = analytics.hasLocationPermission(context)
    fun hasBluetoothPermissions(context: Context): Boolean = analytics.hasBluetoothPermissions(context)
}
