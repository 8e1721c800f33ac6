/*
 * Shows one onboarding page whose text and image are picked from the "quickStartPage" argument.
 * Its text is tinted with the "textColor" argument. It adds the page index to screen-tracking
 * params and forwards resume and pause to onSelected and onDeselected.
 */
package app.quickstart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseFragment
import app.ui.binding.QuickStartPageBinding
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R
import android.view.View

class QuickStartPageFragment: BaseFragment() {

    override fun getScreenName(): String = "QuickStartPage"

    /**
     * Stays -1 when the fragment has no arguments, and is otherwise set in onViewCreated.
     */
    private var pageIndex = -1
    private var binding: QuickStartPageBinding by clearOnDestroy()

    override fun trackScreen(params: MutableMap<String, Any?>) {
        params["pageIndex"] = pageIndex
        super.trackScreen(params)
    }

    override fun onPause() {
        onDeselected()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        onSelected()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            // Bundle.getInt yields 0 when the key is absent, which would select the first page.
            pageIndex = arguments.getInt("quickStartPage")
            // Indices outside 0..2 leave the layout's default text and image untouched.
            when (pageIndex) {
                0 -> setPageContent(R.string.quick_start_1, R.drawable.ic_quick_start_1)
                1 -> setPageContent(R.string.quick_start_2, R.drawable.ic_quick_start_2)
                2 -> setPageContent(R.string.quick_start_3, R.drawable.ic_quick_start_3)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ConstraintLayout {
        this.binding = QuickStartPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun setPageContent(textId: Int, imageId: Int) {
        binding.quickStartText.text = getString(textId)
        // getInt returns a non-null Int, so the color is applied whenever arguments exist. A
        // missing key gives 0.
        arguments?.getInt("textColor")?.let {
            binding.quickStartText.setTextColor(it)
        }
        binding.quickStartImage.setImageResource(imageId)
    }

}
