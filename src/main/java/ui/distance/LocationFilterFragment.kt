/*
 * Builds a location filter screen where the user picks either "near me" (after a location
 * permission prompt) or a typed zip code, plus a radius from a fixed list of miles. The fragment
 * keeps no filter state of its own: taps and edits go to the injected presenter, and the presenter
 * pushes state back through the SearchFilterListener callbacks, mainly onZipAndDistanceChanged and
 * onReset. The presenter is attached in onCreate, but refreshView is called only at the end of
 * onViewCreated, once listeners and the distance adapter exist to receive the state. On API 30 and
 * above, the apply button follows the keyboard as it animates.
 */
package ui.distance

import app.base.BaseFragment
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.inputmethod.EditorInfo
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.LocationFilterBinding as FragmentLocationFilterBinding
import com.prinelio.client.ui.base.BaseActivity
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.search.filter.location.LocationFilterPresenter
import com.prinelio.client.ui.widget.DistanceSelectorLinearLayoutManager
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R
import javax.inject.Inject
import app.theme2.ThemeColorApplier
import app.ui3.addInsetPadding
import app.ui3.clearFocusAndHideKeyboard
import app.ui3.focusAndShowKeyboard
import analytics.AnalyticsManager
import com.google.android.material.animation.AnimationUtils
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.core.content.ContextCompat

class LocationFilterFragment : BaseFragment(), SearchFilterListener {

    /**
     * Assigned in onCreateView, so the view lifecycle methods and the listeners read it only after
     * inflation.
     */
    var binding: FragmentLocationFilterBinding by clearOnDestroy()

    @Inject
    lateinit var presenter: LocationFilterPresenter

    @Inject
    lateinit var colorManager: ThemeColorApplier

    /**
     * Stays null until basicSetupRecyclerView runs, which is why every use goes through a
     * null-safe call.
     */
    private var distanceAdapter: DistanceAdapter? = null

    /** Moves the view along with the keyboard while the IME animates. */
    @RequiresApi(Build.VERSION_CODES.R)
    @Suppress("MagicNumber")
    class ImeAnimationCallback(private val view: View) :
        WindowInsetsAnimation.Callback(DISPATCH_MODE_STOP) {
        /**
         * Offset at the start of the animation, computed in onStart and faded to zero in
         * onProgress.
         */
        private var translationStart = 0f
        /**
         * The view's bottom before the inset change relays it out, captured in onPrepare.
         */
        private var imeBottom = 0

        override fun onEnd(animation: WindowInsetsAnimation) {
            // Resets the offset in case the last progress frame did not land exactly on zero, for
            // example when the animation is cancelled.
            view.translationY = 0f
            super.onEnd(animation)
        }

        override fun onPrepare(animation: WindowInsetsAnimation) {
            imeBottom = view.bottom
            super.onPrepare(animation)
        }

        override fun onProgress(
            insets: WindowInsets,
            runningAnimations: MutableList<WindowInsetsAnimation>
        ): WindowInsets {
            // Only an animation whose mask is exactly the IME type moves the view, so other inset
            // animations leave it in place.
            val imeAnimation = runningAnimations.firstOrNull {
                it.typeMask == WindowInsets.Type.ime()
            }
            if (imeAnimation != null) {
                view.translationY =
                    AnimationUtils.lerp(translationStart, 0f, imeAnimation.interpolatedFraction)
            }
            return insets
        }

        override fun onStart(
            animation: WindowInsetsAnimation,
            bounds: WindowInsetsAnimation.Bounds
        ): WindowInsetsAnimation.Bounds {
            // onStart runs after relayout, so this difference puts the view back where it was
            // drawn before. For example, a bottom of 2000 that moves to 1200 gives 800, and
            // onProgress slides it from 800 to 0.
            translationStart = (imeBottom - view.bottom).toFloat()
            view.translationY = translationStart
            return super.onStart(animation, bounds)
        }
    }

    private fun applyImeCallback(view: View) {
        // The callback class needs API 30, so on older devices the button jumps to its new place
        // without animating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.setWindowInsetsAnimationCallback(ImeAnimationCallback(view))
        }
    }

    @Suppress("LongMethod", "CyclomaticComplexMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.addInsetPadding(bottom = true)

        setHasOptionsMenu(true)
        val binding = binding
        applyImeCallback(binding.applyButton)
        binding.toolbar.showBackButton()
        binding.toolbar.setTitleText(R.string.location)

        colorManager.tintCompoundButtonChecked(
            binding.nearMeRadioButton, R.color.primary
        )
        colorManager.tintCompoundButtonChecked(
            binding.nearZipRadioButton, R.color.primary
        )
        colorManager.tintEditTextColor(binding.zipCodeEditText, R.color.primary)

        bindRadioListeners()
        bindZipListeners()

        binding.basicSetupRecyclerView()

        colorManager.tintButtonWithAlpha(binding.applyButton, R.color.primary)
        // Callers can relabel the button with the "buttonText" argument; without it the label is
        // the default apply string.
        binding.applyButton.text = arguments?.getString("buttonText") ?: getString(R.string.apply)
        // The button saves nothing itself, because choices already reached the presenter as they
        // were made; it only goes back.
        binding.applyButton.setOnClickListener {
            activity?.onBackPressed()
        }

        presenter.refreshView()
    }

    private fun FragmentLocationFilterBinding.basicSetupRecyclerView() {
        distanceSelector.setHasFixedSize(true)
        distanceSelector.layoutManager =
            DistanceSelectorLinearLayoutManager(distanceSelector.context)
        val decoration =
            DividerItemDecoration(distanceSelector.context, DividerItemDecoration.HORIZONTAL)
        val decorationDrawable = ContextCompat.getDrawable(
            distanceSelector.context, R.drawable.divider_distance_filter_selector
        )
        decorationDrawable?.let { decoration.setDrawable(it) }
        distanceSelector.addItemDecoration(decoration)
        // The values are radii in miles, and tapping one passes it straight to the presenter.
        distanceAdapter =
            DistanceAdapter(listOf(1, 5, 10, 25, 50, 100)) { distance ->
                presenter.setDistanceMiles(distance)
            }
        distanceSelector.adapter = distanceAdapter
    }

    private fun bindZipListeners() {
        with(binding) {
            // Next and Done both submit the zip. Returning true consumes the action; other actions
            // fall through to default handling.
            zipCodeEditText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.onZipCodeEntered(zipCodeEditText.text.toString())
                    true
                } else {
                    false
                }
            }
            // Any edit restores the normal hint and colours, so the error styling set by onReset
            // lasts only until the user types.
            zipCodeEditText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    resetZipHint()
                }

                override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {
                    // No-op
                }

                override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                    // No-op
                }
            })

            // When the field loses focus in zip mode, non-blank text is saved. Blank text is
            // ignored, so emptying the field does not clear the stored zip.
            zipCodeEditText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && nearZipRadioButton.isChecked) {
                    val zipCode = zipCodeEditText.text.toString()
                    if (zipCode.isNotBlank()) {
                        presenter.setZipCode(zipCode)
                    }
                }
            }
        }
    }

    private fun bindRadioListeners() {
        with(binding) {
            // The two radio buttons are kept exclusive by hand: checking one unchecks the other.
            // Leaving zip mode also hides the keyboard and clears any error hint.
            nearZipRadioButton.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    nearMeRadioButton.isChecked = false
                    setApplyEnabled(true)
                } else {
                    clearFocusAndHideKeyboard(zipCodeEditText)
                    resetZipHint()
                }
                zipCodeEntryContainer.visibility = if (isChecked) View.VISIBLE else View.GONE
                colorManager.tintEditTextColor(
                    zipCodeEditText,
                    if (isChecked) R.color.black else R.color.dark_gray_1
                )
            }

            nearZipRadioButton.setOnClickListener {
                // Forcing checked makes a tap on an already-checked button still reset the zip and
                // open the keyboard.
                nearZipRadioButton.isChecked = true
                presenter.setZipCode(null, false)
                zipCodeEditText.focusAndShowKeyboard()
            }

            nearMeRadioButton.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    nearZipRadioButton.isChecked = false
                    setApplyEnabled(true)
                }
            }

            // A RadioButton click has already checked the button before this runs, so it is
            // unchecked again if permission is denied. On grant, the empty zip tells the presenter
            // to use the device location.
            nearMeRadioButton.setOnClickListener {
                (activity as BaseActivity).requestLocationPermissionsAndSettingsWithDefaults { permissionsGranted: Boolean, _: Boolean ->
                    if (permissionsGranted) {
                        nearMeRadioButton.isChecked = true
                        presenter.setZipCode("")
                    } else {
                        nearMeRadioButton.isChecked = false
                    }
                }
            }

            // The container rows forward taps, so tapping anywhere in a row acts like tapping its
            // radio button.
            nearZipContainer.setOnClickListener {
                nearZipRadioButton.callOnClick()
            }

            nearMeContainer.setOnClickListener {
                nearMeRadioButton.callOnClick()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Attaching here, before any view exists, means the presenter must not push view state
        // until refreshView is called.
        presenter.attachView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.reset_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.reset) {
            resetFilter()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        binding.toolbar.tintMenuItems(menu)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        // The binding is stored before returning the root, so onViewCreated can use it.
        return FragmentLocationFilterBinding.inflate(inflater, container, false).also { binding = it }
            .root
    }

    private fun resetZipHint() {
        binding.zipCodeEditText.apply {
            hint = this@LocationFilterFragment.getString(R.string.enter_zip_code)
            this.setHintTextColor(ContextCompat.getColor(context, R.color.android_gray))
            this.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    private fun resetFilter() {
        // un-check all radio buttons, grey out the apply button and remove search filters
        with(binding) {
            // Unchecking the zip button fires its checked listener, which hides the keyboard and
            // resets the hint. setApplyEnabled(false) then dims the distances and removes the
            // reset menu item.
            nearMeRadioButton.isChecked = false
            nearZipRadioButton.isChecked = false
            setApplyEnabled(false)
            zipCodeEditText.setText("")
            // Hides the keyboard; the presenter's filters are cleared only after the widgets are
            // reset.
            onApply()
            distanceAdapter?.setSelectedDistance(null)
        }

        presenter.clearFilters()
    }

    private fun setApplyEnabled(apply: Boolean) {
        // With no location chosen, the distance list is dimmed to half alpha and made
        // unselectable, and the reset item is dropped from the menu.
        binding.distanceContainer.alpha = if (apply) 1f else 0.5f
        distanceAdapter?.setSelectionEnabled(apply)
        setHasOptionsMenu(apply)
    }

    override fun onResume() {
        super.onResume()
        // The as? cast makes this do nothing when the fragment is hosted by any other activity.
        val activity = activity as? MainActivity
        activity?.hideBottomNavigation()
    }

    override fun trackScreen(params: MutableMap<String, Any?>) {
        params["type"] = "location"
        super.trackScreen(params)
    }

    /**
     * Presenter callback for a rejected zip. It empties the field, shows the error hint in the
     * error colour and announces it; the next edit restores normal styling through resetZipHint.
     */
    override fun onReset() {
        with(binding.zipCodeEditText) {
            setText(null)
            hint = this@LocationFilterFragment.getString(R.string.invalid_zip_code)
            val errorColor = ContextCompat.getColor(context, R.color.invalid_zip_code)
            setHintTextColor(errorColor)
            setTextColor(errorColor)
            announceForAccessibility(this@LocationFilterFragment.getString(R.string.content_description_invalid_zip_code))
        }
    }

    /**
     * Trace: ("", 10) checks near me, hides zip entry, enables the distances and selects 10.
     * ("12345", 5) checks the zip button and fills the field. null leaves both radio buttons as
     * they are but dims the distances. Checking a radio button here also fires its checked
     * listener.
     */
    override fun onZipAndDistanceChanged(zipCode: String?, distanceMiles: Int?) {
        with(binding) {
            if (zipCode == "") {
                nearMeRadioButton.isChecked = true
                zipCodeEntryContainer.visibility = View.GONE
            } else if (zipCode != null) {
                nearZipRadioButton.isChecked = true
                zipCodeEditText.setText(zipCode)
                zipCodeEntryContainer.visibility = View.VISIBLE
            }
        }

        setApplyEnabled(zipCode != null)
        distanceAdapter?.setSelectedDistance(distanceMiles)
    }

    override fun onFilterChanged(filterType: String, newFilter: Any?, previousFilter: Any?) {
        // Null filters are reported as "none", so analytics always receives a value.
        AnalyticsManager.trackFilterChanged(filterType, newFilter ?: "none", previousFilter ?: "none")
    }

    override fun getScreenName(): String = "Filter"

    /**
     * Apply only dismisses the keyboard; nothing is committed here.
     */
    override fun onApply() {
        clearFocusAndHideKeyboard(binding.zipCodeEditText)
    }
}
