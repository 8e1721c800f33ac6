/*
 * Declares what a login screen must do: alerts, loading, passcode display and entry, disabling a
 * login method, opening URLs or activities, server URL and finishing.
 */
package app.pcap.upload

import android.content.Intent
import base.BaseView

interface EHRLoginView : BaseView {
    fun showAlert(title: String?, message: String)

    fun setLoading(loading: Boolean)

    fun showPasscode(obscuredPasscode: String)

    fun finishWithResult()

    fun openUrl(url: String)

    fun disablePasscodeLogin()

    fun startActivity2(intent: Intent?)

    fun showWrongPasscode()

    fun disableBiometricLogin()

    fun loginWithPasscode(passcode: String)

    fun setServerUrl(url: String)
}
