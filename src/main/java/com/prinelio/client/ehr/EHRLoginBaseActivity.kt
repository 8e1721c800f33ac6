/*
 * Runs the EHR login screen. It inflates the layout, wires the buttons to abstract login hooks
 * that a subclass implements, and serves as the view that a presenter drives. onCreate attaches
 * this view to the presenter, applies any saved server URL and wires the password form and links.
 * Each onStart then chooses between the passcode keypad and the password form and sets up or hides
 * biometrics. A subclass reports login outcomes through onLoginCompleted, and the presenter
 * answers through the view methods here, such as setLoading, showPasscode, showWrongPasscode,
 * finishWithResult and startActivity2.
 */
package com.prinelio.client.ehr

import analytics.AnalyticsManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import login.LoginResult
import com.brirotro.ehrinterface.EHRLoginType
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.pcap.upload.EHRLoginView
import app.ui.binding.EhrLoginBinding
import edu.miami.uhealth.R
import app.ui3.addInsetPadding
import app.ui2.appendClickableLink

/**
 * Handle UI and interactions related to EHR login
 */
abstract class EHRLoginBaseActivity : Hilt_EHRLoginBaseActivity(), EHRLoginView {

  /**
   * Must be assigned before onCreate, because onCreate calls attachView on it and an unset
   * lateinit throws.
   */
  lateinit var presenter: EHRLoginBasePresenter

  /**
   * Assigned in onCreate, so no view method that reads it may run earlier.
   */
  private lateinit var binding: EhrLoginBinding

  /**
   * Kept in memory only, so a recreated activity starts at false and prompts again.
   */
  private var biometricPromptShown = false

  // Login methods of the portal library; the concrete login screen supplies them.
  abstract fun loginWithBiometric()

  abstract fun loginWithPassword(username: String, password: String)

  abstract fun recoverUsername()

  abstract fun recoverPassword()

  abstract fun signUp()

  abstract fun canSetServerUrl(): Boolean

  abstract fun isPasscodeEnabled(): Boolean

  abstract fun isBiometricEnabled(): Boolean

  abstract fun getLoginTitle(): String

  abstract fun getFragment(): Fragment?

  abstract fun getFragmentActivity(): FragmentActivity

  /**
   * A null title gives a dialog with only a message, and the OK button just closes it.
   */
  override fun showAlert(title: String?, message: String) {
    AlertDialog.Builder(this)
      .apply { if (title != null) setTitle(title) }
      .setMessage(message)
      .setNeutralButton(R.string.ok, null)
      .show()
  }

  /**
   * Hands the result of a login attempt to the presenter
   */
  protected open fun onLoginCompleted(loginType: EHRLoginType, loginResult: LoginResult) {
    // A result that arrives after the screen is finishing or destroyed is dropped instead of
    // reaching the presenter.
    if (!isFinishing && !isDestroyed) {
      presenter.handleLoginResult(this, intent?.extras, loginType, loginResult)
    }
  }

  /**
   * The biometric button and the biometric keypad key both start the same flow.
   */
  private fun setupLoginButtons() {
    with(binding.loginLayout) {
      biometricsButton.setOnClickListener { startBiometricLogin() }
      biometricsKey.setOnClickListener { startBiometricLogin() }
    }
    // The biometric prompt opens straight away, once per screen instance, while biometrics are enabled.
    if (!biometricPromptShown) {
      biometricPromptShown = true
      startBiometricLogin()
    }
  }

  private fun setupPasscodeKeypad() {
    // Each digit key is a TextView whose label is the digit handed to the presenter, and clicks
    // from other views are ignored.
    val keyClickListener = View.OnClickListener { v ->
      if (v is TextView) {
        presenter.addPasscodeDigit(v.text.toString())
      }
    }
    with(binding.loginLayout) {
      usePasswordKey.setOnClickListener { showUsernamePasswordLogin() }
      passcodeButton.setOnClickListener { showPasscodeLogin() }
      oneKey.setOnClickListener(keyClickListener)
      twoKey.setOnClickListener(keyClickListener)
      threeKey.setOnClickListener(keyClickListener)
      fourKey.setOnClickListener(keyClickListener)
      fiveKey.setOnClickListener(keyClickListener)
      sixKey.setOnClickListener(keyClickListener)
      sevenKey.setOnClickListener(keyClickListener)
      eightKey.setOnClickListener(keyClickListener)
      nineKey.setOnClickListener(keyClickListener)
      zeroKey.setOnClickListener(keyClickListener)
      passcodeBackspace.setOnClickListener { presenter.deletePasscodeDigit() }
    }
    // The keypad becomes the visible form once its keys are wired.
    showPasscodeLogin()
  }

  override fun finishWithResult() {
    setResult(Activity.RESULT_OK)
    finish()
  }

  /**
   * The loading state turns on before the library call, so the login button stays disabled until a
   * result comes back.
   */
  private fun startBiometricLogin() {
    setLoading(true)
    loginWithBiometric()
  }

  /**
   * Switching to the passcode clears any typed username and password. It also resets the
   * instructions to the black header, which undoes the red text left by showWrongPasscode.
   */
  private fun showPasscodeLogin() = with(binding.loginLayout) {
    usernamePasswordLoginView.visibility = View.GONE
    passcodeLoginView.visibility = View.VISIBLE
    usernameField.setText("")
    passwordField.setText("")
    passcodeInstructions.text = getString(R.string.passcode_header)
    passcodeInstructions.setTextColor(
      ContextCompat.getColor(root.context, R.color.black)
    )
  }

  /**
   * The presenter's passcode is cleared, so a partly entered passcode does not carry over when the
   * keypad returns.
   */
  private fun showUsernamePasswordLogin(): Unit = with(binding.loginLayout) {
    passcodeLoginView.visibility = View.GONE
    usernamePasswordLoginView.visibility = View.VISIBLE
    presenter.clearPasscode()
  }

  /**
   * Only the login button is disabled here, so the keypad and biometric views stay clickable while
   * loading.
   */
  override fun setLoading(loading: Boolean) = with(binding.loginLayout) {
    loginProgress.visibility = if (loading) View.VISIBLE else View.GONE
    loginButton.isEnabled = !loading
  }

  override fun showWrongPasscode() = with(binding.loginLayout) {
    passcodeInstructions.text =
      getString(R.string.ehr_wrong_passcode)
    passcodeInstructions.setTextColor(
      ContextCompat.getColor(root.context, R.color.ehr_error_red)
    )
    passcodeInstructions.startAnimation(
      AnimationUtils.loadAnimation(root.context, R.anim.shake)
    )
  }

  /**
   * The activity finishes even when the intent is null, and in that case nothing is opened.
   */
  override fun startActivity2(intent: Intent?) {
    intent?.let {
      AnalyticsManager.openScreen("EHRModule")
      startActivity(it)
    }
    finish()
  }

  /**
   * The button is removed from the layout, while the key turns INVISIBLE and keeps its space.
   */
  override fun disableBiometricLogin() = with(binding.loginLayout) {
    biometricsButton.visibility = View.GONE
    biometricsKey.visibility = View.INVISIBLE
  }

  override fun showPasscode(obscuredPasscode: String) = with(binding.loginLayout) {
    passcodeEntryText.text = obscuredPasscode
  }

  override fun openUrl(url: String) {
    val inflater = layoutInflater
    // Inflated with the root as parent for layout params but not attached, because the dialog
    // hosts the view.
    val dialogView = inflater.inflate(R.layout.dialog_set_url, binding.root, false)
    val editText =
      ViewCompat.requireViewById<EditText>(dialogView, R.id.serverUrlField).apply { setText(url) }

    val alertDialog = AlertDialog.Builder(this)
      .setView(dialogView)
      .setTitle(R.string.ehr_server_list_location)
      .setPositiveButton(R.string.ok) { di, _ ->
        presenter.saveServerUrl(editText.text.toString())
        di?.dismiss()
      }
      .setNegativeButton(R.string.cancel) { di, _ -> di.dismiss() }

    showAlertDialogWithDefaults(alertDialog)
  }

  override fun onBackPressed() {
    val usernamePasswordLoginView = binding.loginLayout.usernamePasswordLoginView
    // Back from the password form returns to the keypad while passcode login is enabled, otherwise
    // the default back behavior runs.
    if (usernamePasswordLoginView.visibility == View.VISIBLE && isPasscodeEnabled()) {
      showPasscodeLogin()
    } else {
      super.onBackPressed()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val binding = EhrLoginBinding.inflate(layoutInflater)
    setContentView(binding.root)
    this.binding = binding
    // Attached before applySavedServerUrl so the presenter already has its view.
    presenter.attachView(this)

    if (canSetServerUrl()) {
      presenter.applySavedServerUrl()
    }

    with(binding.loginLayout) {
      loginScrollView.addInsetPadding()
      toolbar.setTitleText(getLoginTitle())
      toolbar.showBackButton()
      logo.setImageResource(R.drawable.ic_logo_ehr_login)

      colorManager.tintButtonWithAlpha(loginButton, R.color.primary)
      colorManager.tintTextInputLayout(usernameInputLayout, R.color.primary)
      colorManager.tintTextInputLayout(passwordInputLayout, R.color.primary)

      passwordField.setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          // Done on the keyboard runs the same handler as tapping the login button, and returning
          // false leaves the event unconsumed.
          loginButton.callOnClick()
        }
        false
      }

      loginButton.setOnClickListener {
        AnalyticsManager.trackEvent("LoginButtonClick")
        // Turned on before the subclass's login call, and the presenter's result handling is left
        // to turn it off.
        setLoading(true)
        loginWithPassword(usernameField.text.toString(), passwordField.text.toString())
      }

      forgotUsernameButton.setOnClickListener { recoverUsername() }
      forgotPasswordButton.setOnClickListener { recoverPassword() }

      signUpButton.appendClickableLink(
        getString(R.string.sign_up_now),
        colorManager.resolveColor(R.color.primary),
      ) {
        signUp()
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // The menu appears only for subclasses that allow setting the server URL, because returning
    // false shows no menu.
    return if (canSetServerUrl()) {
      menuInflater.inflate(R.menu.ehr_login_menu, menu)
      true
    } else {
      false
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Only the set-URL item is handled here, and every other item goes to the superclass.
    if (item.itemId == R.id.action_set_url) {
      presenter.loadServerUrl()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onResume() {
    AnalyticsManager.trackScreen("Login", mapOf("system" to "ehr"))
    super.onResume()
  }

  override fun onStart() {
    super.onStart()
    val loginLayout = binding.loginLayout

    // This runs on every start, so the keypad and the biometric buttons are set up again when the
    // screen returns to the foreground.
    if (isPasscodeEnabled()) {
      setupPasscodeKeypad()
    } else {
      disablePasscodeLogin()
    }

    if (isBiometricEnabled()) {
      setupLoginButtons()
    } else {
      disableBiometricLogin()
    }

    // Hide the logo when the form does not fit on screen
    loginLayout.loginScrollView.viewTreeObserver.addOnGlobalLayoutListener {
      // canScrollVertically(1) is true when content lies below the visible area. The logo is then
      // hidden and is not restored by this listener.
      if (loginLayout.loginScrollView.canScrollVertically(1)) {
        loginLayout.logo.visibility = View.GONE
      }
    }
  }

  /**
   * Also switches to the password form, because the keypad is unavailable.
   */
  override fun disablePasscodeLogin() = with(binding.loginLayout) {
    passcodeButton.visibility = View.GONE
    this@EHRLoginBaseActivity.showUsernamePasswordLogin()
  }
}
