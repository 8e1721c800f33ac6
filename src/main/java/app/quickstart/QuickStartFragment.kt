/*
 * Runs a three-page onboarding flow by stacking QuickStartPageFragment instances in the child
 * fragment manager. The back-stack entry count serves as the current page index. Page 0 is shown
 * without a back-stack entry, and pages 1 and 2 are pushed with slide animations, so the system
 * back button pops pages. The Next button advances until the count reaches 2, where its label
 * changes. Tapping it there stores showQuickStart=false, makes back finish the activity and shows
 * a loading overlay through StartupActivity.
 */
package app.quickstart

import app.base.BaseFragment
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.edit
import androidx.core.view.isVisible
import app.theme2.ThemeColorApplier
import app.ui.binding.QuickStartBinding
import app.ui3.addBottomPadding
import com.prinelio.client.ui.startup.StartupActivity
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R
import javax.inject.Inject

class QuickStartFragment: BaseQuickStartFragment() {

    override fun getScreenName(): String? = null

    private var binding: QuickStartBinding by clearOnDestroy()
    private var textColor = Color.WHITE

    @Inject
    lateinit var colorManager: ThemeColorApplier

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    companion object {}

    override fun onDestroy() {
        // Removes the back interception that completeQuickStart installs.
        disableBackPressCallback()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding: QuickStartBinding = this.binding
        binding.quickStartContentLayout.addBottomPadding()

        // Override background and button colors in this Fragment
        colorManager.tintViewBackground(binding.quickStartContentLayout, R.color.quick_start_bg)
        colorManager.tintViewBackground(binding.quickStartNextButton, R.color.quick_start_button_bg)
        colorManager.applyTextColor(binding.quickStartNextButton, R.color.quick_start_button_text)

        textColor = colorManager.resolveColor(R.color.quick_start_text)

        // Re-labels the button whenever the stack changes, including when the system back button
        // pops a page.
        childFragmentManager.addOnBackStackChangedListener { updateNextButtonLabel(binding) }
        // On restore, the child fragment manager brings back its own pages, so only the label is
        // refreshed. Calling showPage(0) there would replace the restored page.
        if (savedInstanceState == null) showPage(0) else updateNextButtonLabel(binding)

        binding.quickStartNextButton.setOnClickListener { onNextClicked(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout {
        this.binding = QuickStartBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun updateNextButtonLabel(binding: QuickStartBinding) {
        // A count of 2 means the third page (index 2) is showing, which is the last one.
        if (childFragmentManager.backStackEntryCount == 2) {
            binding.quickStartNextButton.setText(R.string.get_started)
        } else {
            binding.quickStartNextButton.setText(R.string.next)
        }
    }

    private fun onNextClicked(view: View) {
        // For example, on the first page the count is 0, so showPage(1) runs and pushes an entry,
        // making the count 1. Once the count is 2, the next tap completes instead.
        val page = childFragmentManager.backStackEntryCount
        if (page < 2) {
            showPage(page + 1)
        } else {
            completeQuickStart()
        }
    }

    private fun completeQuickStart() {
        // Make the button inactive and disable back
        binding.quickStartNextButton.isEnabled = false

        // Update the shared prefs
        sharedPreferences.edit {
            putBoolean("showQuickStart", false)
        }
        // After completion, back closes the activity instead of popping to an earlier page.
        interceptBackPress { activity?.finish(); true }

        // Show loading.
        (activity as? StartupActivity)?.showLoadingWhile {
            binding.progressOverlay.isVisible = true
        }
    }

    private fun showPage(page: Int) {
        childFragmentManager.beginTransaction().apply {
            // Page 0 gets no back-stack entry or animation, so back on the first page is not
            // consumed by the child stack.
            if (page > 0) {
                setCustomAnimations(R.anim.pull_in_right, R.anim.push_out_left, R.anim.pull_in_left, R.anim.push_out_right)
                addToBackStack(null)
            }
            replace(R.id.quickStartPageContainer, QuickStartPageFragment().apply {
                arguments = Bundle().apply {
                    putInt("quickStartPage", page)
                    putInt("textColor", textColor)
                }
            })
            commit()
        }
    }

}
