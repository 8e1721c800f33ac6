package app.ui.hilt

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.theme2.ThemeColorApplier
import app.ui3.addInsetPadding
import app.ui.binding.DesignCatalogBinding as FragmentDesignCatalogBinding
import com.prinelio.client.ui.debug.DebugActivity
import com.prinelio.client.util.extensions.clearOnDestroy
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import javax.inject.Inject
import kotlinx.coroutines.delay

/**
 * Represents the fragment that previews the design system's widgets tinted with the configured
 * colors and links to the color, typography and shape catalogs.
 */
@AndroidEntryPoint
class DesignCatalogFragment : BaseFragment() {
    /**
     * The view binding of this fragment, held by the [clearOnDestroy] delegate.
     */
    private var binding: FragmentDesignCatalogBinding by clearOnDestroy()
    /**
     * Applies the configured colors to the widgets of the catalog. Injected by Hilt.
     */
    @Inject lateinit var colorManager: ThemeColorApplier
    /**
     * Sets the toolbar title, attaches the navigation listeners, tints the widgets and animates
     * the progress indicators.
     *
     * @param view The view that was created.
     * @param savedInstanceState The previously saved state, if any.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DebugActivity).setToolbarTitle(R.string.design_catalog)
        binding.root.addInsetPadding()
        binding.apply {
            // Bound method references serve as click listeners because each method takes the
            // clicked View, matching View.OnClickListener.
            allColorsButton.setOnClickListener(::openColorCatalog)
            allTypographyButton.setOnClickListener(::openPageFragment)
            allShapesButton.setOnClickListener(::openShapeCatalog)
            // Tinting runs here, after onCreateView has set the binding these widgets come from.
            colorManager.tintButtonWithAlpha(buttonContained, R.color.primary)
            colorManager.tintMaterialButton(buttonOutlined, R.color.primary, false)
            colorManager.tintMaterialButton(buttonText, R.color.primary, false)
            colorManager.tintButtonWithAlpha(buttonIcon, R.color.primary)
            colorManager.tintMaterialButtonIcon(buttonIconLight, R.color.primary)
            colorManager.tintMaterialButtonIcon(buttonIconNoBackground, R.color.primary)
            colorManager.tintButtonWithAlpha(buttonMap, R.color.primary)
            colorManager.tintCompoundButtonChecked(checkBox, R.color.primary)
            colorManager.tintCompoundButtonChecked(radioButton1, R.color.primary)
            colorManager.tintCompoundButtonChecked(radioButton2, R.color.primary)
            colorManager.tintSwitch(switchButton, R.color.primary)
            colorManager.tintTextInputLayout(textInputLayout, R.color.primary)
            colorManager.tintTextInputLayout(textInputLayoutWithError, R.color.primary)
            // Linear indicators pass true and circular ones false. The multi-segment and
            // indeterminate ones get three colors instead of one.
            colorManager.applyProgressColors(linearProgress, true, R.color.primary)
            colorManager.applyProgressColors(linearProgressDisjoint, true, R.color.primary, R.color.first_accent, R.color.tertiary)
            colorManager.applyProgressColors(linearProgressContiguous, true, R.color.primary, R.color.first_accent, R.color.tertiary)
            colorManager.applyProgressColors(circularProgress, false, R.color.primary)
            colorManager.applyProgressColors(circularProgressIndeterminate, false, R.color.primary, R.color.first_accent, R.color.tertiary)
            colorManager.tintLoadingIndicator(specialProgress, R.color.primary)

            // Shows the error while the field is not empty
            textInputLayoutWithError
                .editText?.addTextChangedListener(object : TextWatcher {
                /**
                 * Called to notify you that, within [s], the [count] characters beginning
                 * at [start] are about to be replaced by new text with length [after].
                 */
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                /**
                 * Clears the error for empty text and sets it otherwise.
                 */
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Empty or null text clears the error and any character shows it, so the error
                    // state can be toggled by typing and deleting.
                    textInputLayoutWithError.error = if (s.isNullOrEmpty()) {
                        null
                    } else {
                        getString(R.string.error)
                    }
                }
                override fun afterTextChanged(s: Editable?) = Unit
            })

            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                var progress = 0
                // This loop never finishes on its own. It ends only when the enclosing scope is
                // cancelled, and delay is the point where that cancellation is seen.
                while (true) {
                    progress += 10
                    // Steps by 10 and wraps past 100 back to 0: 10, 20, …, 100, 0, 10. With a 2 s
                    // delay per step, one full cycle of 11 values takes 22 s.
                    progress = if (progress > 100) 0 else progress
                    linearProgress.setProgress(progress)
                    circularProgress.setProgress(progress)
                    delay(2000)
                }
            }
        }
    }

    /**
     * Inflates the binding of this fragment and keeps it.
     *
     * @param inflater The layout inflater.
     * @param container The parent view that this fragment's UI should be attached to, if non-null.
     * @param savedInstanceState The previously saved state, if any.
     * @return Returns the root view of the binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ScrollView {
        // attachToRoot is false because the fragment manager attaches the returned view.
        // onViewCreated later reads this binding, so it must be set first.
        binding = FragmentDesignCatalogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Opens the [ColorCatalogFragment] when the [anchor] view is clicked.
     */
    private fun openColorCatalog(anchor: View) {
        navigateTo(ColorCatalogFragment())
    }

    /**
     * Opens the [TypographyCatalogFragment] when the [anchor] view is clicked.
     */
    private fun openPageFragment(anchor: View) = navigateTo(TypographyCatalogFragment())

    /**
     * Opens the [ShapeCatalogFragment] when the [anchor] view is clicked.
     */
    private fun openShapeCatalog(anchor: View) {
        navigateTo(ShapeCatalogFragment())
    }

    /**
     * This screen reports no screen name.
     */
    override fun getScreenName(): String? {
        return null
    }

    /**
     * Shows the given [fragment] in the [DebugActivity].
     */
    private fun navigateTo(fragment: Fragment) {
        (activity as DebugActivity).showFragment(fragment)
    }
}
