/*
 * Connects the base login screen's login, recovery and sign-up actions to the portal library's
 * authentication and prelogin APIs. Each login method first records which kind of login it is,
 * then starts the library login with one shared request code. The outcome comes back through
 * onActivityResult, which turns it into a LoginResult and passes it, with the recorded type, to
 * the base class's onLoginCompleted. Recovery and sign-up only launch library intents, and a
 * server URL entered by the user becomes the library's testing URL.
 */
package com.prinelio.client.ehr

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import login.LoginResult
import com.brirotro.ehrinterface.EHRLoginType
import edu.miami.uhealth.R
import epic.mychart.android.library.api.authentication.WPAPIAuthentication
import epic.mychart.android.library.api.prelogin.WPAPIPrelogin
import epic.mychart.android.library.api.prelogin.WPAPIServer
import epic.mychart.android.library.api.shared.WPAPIPersonManager

class EHRLoginActivity : EHRLoginBaseActivity(), WPAPIAuthentication.IWPOnLoginListener {

  /**
   * Request code passed to all three library login calls.
   */
  private val loginRequestCode = 9876
  /**
   * Stays null until a login method runs, and in that case onActivityResult reports nothing.
   */
  private var loginType: EHRLoginType? = null
  private val maxRetries = 4

  override fun recoverUsername() {
    startActivity(WPAPIPrelogin.makeRecoverUsernameIntent(this))
  }

  override fun recoverPassword() {
    startActivity(WPAPIPrelogin.makeRecoverPasswordIntent(this))
  }

  override fun loginWithBiometric() {
    loginType = EHRLoginType.BIOMETRIC
    WPAPIAuthentication.loginWithBiometric(this, loginRequestCode)
  }

  override fun signUp() {
    startActivity(WPAPIPrelogin.makeSignUpIntent(this))
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Stays Unknown when the result is neither OK nor one of the two max-attempts outcomes.
    var loginResult: LoginResult = LoginResult.Unknown()
    val wpResult = WPAPIAuthentication.getLoginResult(data)
    when {
      // -1 is the value of Activity.RESULT_OK.
      resultCode == -1 -> {
        loginResult = LoginResult.Success
        if (WPAPIPersonManager.getPersonList() != null) {
          // After a successful login, the first entry of the person list becomes the current
          // person.
          WPAPIPersonManager.setCurrentPerson(this, WPAPIPersonManager.getPersonList()[0])
        }
      }
      // Both max-attempts variants give the same error dialog text.
      wpResult == WPAPIAuthentication.WPLoginResult.MAX_ATTEMPTS_EXCEEDED ||
        wpResult == WPAPIAuthentication.WPLoginResult.MAX_ATTEMPTS_EXCEEDED_CAN_RESET_PASSWORD -> {
        loginResult = LoginResult.Error(
          getString(R.string.Branding_auth_error_header),
          getString(R.string.Branding_auth_too_many_attempts_error_body)
        )
      }
    }
    // The request code is not checked, so any activity result reported here goes to
    // onLoginCompleted once a login type has been set.
    loginType?.let { super.onLoginCompleted(it, loginResult) }
  }

  override fun loginWithPassword(username: String, password: String) {
    loginType = EHRLoginType.PASSWORD
    // Strips leading and trailing control characters and spaces
    WPAPIAuthentication.login(this, username.trim { it <= ' ' }, password, loginRequestCode)
  }

  override fun loginWithPasscode(passcode: String) {
    loginType = EHRLoginType.PASSCODE
    WPAPIAuthentication.loginWithPasscode(this, passcode, loginRequestCode)
  }

  override fun canSetServerUrl(): Boolean = true

  override fun isPasscodeEnabled(): Boolean = WPAPIAuthentication.isPasscodeEnabled(this)

  override fun getFragment(): Fragment? = null

  override fun getFragmentActivity(): FragmentActivity = this

  override fun isBiometricEnabled() = WPAPIAuthentication.isBiometricEnabled(this)

  override fun setServerUrl(url: String) {
    // Surrounding whitespace is removed before the URL is stored.
    WPAPIServer.setInterconnectTestingUrl(url.trim())
  }

  override fun getLoginTitle(): String = "Sample Clinic App Login"
}
