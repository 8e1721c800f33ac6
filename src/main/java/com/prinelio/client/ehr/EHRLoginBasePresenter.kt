/*
 * Drives an EHR login screen: it builds a fixed-length passcode one digit at a time, showing all
 * but the newest digit as dots, and asks the view to log in once the passcode is full.
 * handleLoginResult turns each LoginResult and login type into loading, alert and lockout calls on
 * the view, and records analytics only for biometric attempts. On success, navigateAfterLogin
 * picks the first destination it can build, in this order: push notification link, named feature,
 * raw deep link string, then home page. The server URL is stored in shared preferences under one
 * key and passed to the view.
 */
package com.prinelio.client.ehr

import analytics.AnalyticsManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.core.content.edit
import app.data.DispatcherProvider
import app.pcap.upload.EHRLoginView
import com.brirotro.ehrinterface.EHRFeature
import com.brirotro.ehrinterface.EHRLoginType
import com.prinelio.client.ui.base.BasePresenter
import edu.miami.uhealth.R
import kotlinx.coroutines.launch
import login.LoginResult
import logging.Logger

class EHRLoginBasePresenter(
    protected val dispatchers: DispatcherProvider,
    protected val ehrManager: EHRManager,
    protected val sharedPreferences: SharedPreferences
) : BasePresenter<EHRLoginView>() {

    /**
     * Raw digits entered so far; addPasscodeDigit keeps it at most MAX_INPUT_LENGTH long, and
     * clearPasscode resets it after failed logins.
     */
    var passcode: String = ""

    fun navigateAfterLogin(context: Context, intentExtras: Bundle?) {
        // A caller that only wants the login result gets the screen finished with its result and no further
        // navigation.
        if (intentExtras?.getBoolean("returnResult") == true) {
            view?.finishWithResult()
            return
        }

        // The intent lookups run in a coroutine on the provider's default dispatcher, and
        // startActivity2 is called from that same coroutine.
        uiScope.launch(dispatchers.defaultDispatcher) {
            // Push notification-specific intent
            val pushLinkId = intentExtras?.getString("ehrNotificationId")
            // Null when there is no notification id or the manager finds no intent for it, which
            // lets the feature lookup run next.
            val pushIntent = if (pushLinkId != null) {
                ehrManager.getPushIntent(context, pushLinkId)?.also {
                    Logger.debug("Found deep link intent for EHR notification")
                }
            } else null

            // EHR feature-specific intent
            val featureIntent = pushIntent ?: run {
                val deepLinkFeature = intentExtras?.getString("deepLinkFeature")
                if (deepLinkFeature != null) {
                    try {
                        // valueOf throws for a name that is not an EHRFeature constant; the catch
                        // logs it and yields null so the deep link string is tried next.
                        val featureEnum = EHRFeature.valueOf(deepLinkFeature)
                        val featureUrl = ehrManager.getFeatureUrl(featureEnum)
                        if (featureUrl != null) {
                            ehrManager.getDeepLinkIntent(context, featureUrl)
                        } else null
                    } catch (e: Exception) {
                        Logger.error("Invalid EHRFeature $deepLinkFeature. $e")
                        null
                    }
                } else null
            }?.also {
                Logger.debug("Found deep link intent for EHR feature")
            }

            // Deep link-specific intent
            val deepLinkIntent = featureIntent ?: intentExtras
                ?.getString("deepLinkString")
                ?.let {
                    ehrManager.getDeepLinkIntent(context, it)
                }.also {
                    if (it != null) Logger.debug("Found deep link for EHR deep link string")
                }

            // If all else fails, just take us to the homepage
            val intent = deepLinkIntent ?: ehrManager.getHomeIntent(context)?.also {
                Logger.debug("Made homepage intent for login")
            }

            view?.startActivity2(intent)
        }
    }

    fun clearPasscode() {
        passcode = ""
        view?.showPasscode("")
    }

    fun deletePasscodeDigit() {
        // A single remaining digit goes through clearPasscode so the view gets an empty string
        // instead of a dot pattern.
        if (passcode.length == 1) {
            clearPasscode()
        } else if (passcode.isNotEmpty()) {
            passcode = passcode.substring(0, passcode.length - 1)
            // This is the last digit still kept, not the removed one. For example, "123" becomes
            // "12" and the view shows "•2".
            val lastDigit = passcode.substring(passcode.length - 1)
            val passcodeDots = "•".repeat(passcode.length - 1)
            view?.showPasscode("$passcodeDots$lastDigit")
        }
    }

    fun addPasscodeDigit(key: String) {
        // Empty or multi-character keys and any digit past the limit are ignored. For example,
        // with "123" entered, key "4" shows "•••4" and submits "1234".
        if (passcode.length < MAX_INPUT_LENGTH && key.length == 1) {
            passcode += key
            val passcodeDots = "•".repeat(passcode.length - 1)
            view?.showPasscode("$passcodeDots$key")
            // The passcode is not cleared here; handleLoginResult clears it when the login fails
            // with invalid credentials or too many attempts.
            if (passcode.length == MAX_INPUT_LENGTH) {
                view?.setLoading(true)
                view?.loginWithPasscode(passcode)
            }
        }
    }

    fun saveServerUrl(serverUrl: String) {
        // The core-ktx edit block applies the change without a synchronous commit, and the view is
        // updated right away.
        sharedPreferences.edit {
            putString("ehr_server_url", serverUrl)
        }
        view?.setServerUrl(serverUrl)
    }

    fun handleLoginResult(context: Context,
                          intentExtras: Bundle?,
                          ehrLoginType : EHRLoginType,
                          loginResult : LoginResult) {

        when (loginResult) {
            is LoginResult.Success -> {
                // Success does not call setLoading(false); the screen stays in its loading state
                // while navigation runs.
                trackBiometricLogin(loginType = ehrLoginType, loggedInSuccessfully = true)
                navigateAfterLogin(context, intentExtras)
            }
            is LoginResult.InvalidCredentials -> {
                // This undoes the setLoading(true) made when a full passcode was submitted.
                view?.setLoading(false)
                clearPasscode()
                when (ehrLoginType) {
                    EHRLoginType.PASSWORD -> {
                        view?.showAlert(
                            loginResult.header ?: context.getString(R.string.auth_error_header),
                            loginResult.body ?: context.getString(R.string.wrong_credentials_body)
                        )
                    }
                    // A rejected passcode shows the wrong-passcode message rather than an alert. A biometric
                    // attempt only clears input here.
                    EHRLoginType.PASSCODE -> {
                        view?.showWrongPasscode()
                    }
                    else -> {}
                }
            }
            is LoginResult.TooManyAttempts -> {
                view?.setLoading(false)
                clearPasscode()

                when (ehrLoginType) {
                    EHRLoginType.PASSWORD -> {
                        view?.showAlert(
                            loginResult.header ?: context.getString(R.string.auth_error_header),
                            loginResult.body ?: context.getString(R.string.wrong_credentials_body)
                        )
                    }
                    EHRLoginType.PASSCODE -> {
                        // Unlike the password branch, a null header is passed through here with no
                        // default string.
                        view?.showAlert(
                            loginResult.header,
                            loginResult.body ?: context.getString(R.string.ehr_too_many_attempts_passcode)
                        )
                        view?.disablePasscodeLogin()
                    }
                    EHRLoginType.BIOMETRIC -> {
                        // This is the only failure tracked inside the nested when, because
                        // trackBiometricLogin ignores non-biometric types anyway.
                        trackBiometricLogin(loginType = ehrLoginType, loggedInSuccessfully = false)
                        view?.showAlert(
                            loginResult.header,
                            loginResult.body ?: context.getString(R.string.ehr_too_many_attempts_biometrics)
                        )
                        view?.disableBiometricLogin()
                    }
                    else -> {}
                }
            }
            is LoginResult.Error -> {
                view?.setLoading(false)
                // The Error branch keeps the entered passcode and does not disable any login
                // method.
                trackBiometricLogin(loginType = ehrLoginType, loggedInSuccessfully = false)
                view?.showAlert(
                    loginResult.header ?: context.getString(R.string.auth_error_header),
                    loginResult.body ?: context.getString(R.string.auth_error_body)
                )
            }
        }
    }

    fun loadServerUrl() {
        // Because the default is an empty string, openUrl is called with "" when no URL has been
        // saved.
        sharedPreferences.getString("ehr_server_url", "")?.let { serverUrl ->
            view?.openUrl(serverUrl)
        }
    }

    /**
     * Only BIOMETRIC attempts are recorded; calls for the other login types do nothing.
     */
    private fun trackBiometricLogin(loginType : EHRLoginType, loggedInSuccessfully : Boolean) {
        if (loginType == EHRLoginType.BIOMETRIC) {
            AnalyticsManager.trackEvent(
                "BiometricsLogin",
                mapOf("loggedInSuccessfully" to loggedInSuccessfully
                )
            )
        }
    }

    fun applySavedServerUrl() {
        // A null default skips setServerUrl when nothing has been saved, unlike loadServerUrl.
        sharedPreferences.getString("ehr_server_url", null)?.also { serverUrl ->
            view?.setServerUrl(serverUrl)
        }
    }

    companion object {
        /**
         * Passcode length that triggers loginWithPasscode.
         */
        private const val MAX_INPUT_LENGTH = 4
    }
}
