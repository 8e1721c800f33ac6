/*
 * Context helpers that look up a BaseActivity through wrapper contexts and fetch the vibrator or
 * Bluetooth system services.
 */
package app.ui4

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import com.prinelio.client.ui.base.BaseActivity

fun Context.findBaseActivity(): BaseActivity? {
    var context: Context? = this
    (0 until 3).forEach { _ ->
        if (context == null) return null
        // The loop checks at most three contexts: this one and two levels of baseContext. A
        // BaseActivity wrapped any deeper, or a context that is not a ContextWrapper, yields null.
        if (context is BaseActivity) return context

        context = (context as? ContextWrapper)?.baseContext
    }
    return null
}

@Suppress("DEPRECATION")
@SuppressLint("WrongConstant")
fun Context.getVibrator(): Vibrator? {
    // From Android S the default vibrator comes from VibratorManager. Earlier versions read the
    // deprecated VIBRATOR_SERVICE directly.
    val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
    } else {
        getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
    return vibrator
}

fun Context.getBluetoothManager(): BluetoothManager? {
    // The safe cast returns null instead of throwing when the service is absent or of another
    // type.
    return getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
}
