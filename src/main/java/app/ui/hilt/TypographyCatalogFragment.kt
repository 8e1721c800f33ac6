/*
 * Debug screen that lists sample text styles in a scrolling view, where tapping a sample opens a
 * dialog describing its size, weight, letter spacing and case. onCreateView inflates the binding
 * and returns its root. onViewCreated then uses that binding to set the toolbar title, pad the
 * root for insets and attach the click handler to each of the thirteen samples. Each tap hands the
 * tapped TextView to showTypeScaleInfo.
 */
package app.ui.hilt

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.binding.TypographyCatalogBinding as FragmentTypographyCatalogBinding
import com.prinelio.client.ui.debug.DebugActivity
import com.prinelio.client.util.extensions.clearOnDestroy
import app.base.BaseFragment
import app.ui3.addInsetPadding
import app.ui4.findBaseActivity
import edu.miami.uhealth.R

class TypographyCatalogFragment : BaseFragment() {

    override fun getScreenName(): String? = null
    /**
     * Assigned in onCreateView, and onViewCreated reads it, so the assignment must happen first.
     */
    var binding: FragmentTypographyCatalogBinding by clearOnDestroy()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ScrollView {
        binding = FragmentTypographyCatalogBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as DebugActivity).setToolbarTitle(R.string.typography_catalog)

        binding.root.addInsetPadding()

        binding.run {
            headline1.setupTypeScaleClick()
            headline2.setupTypeScaleClick()
            headline3.setupTypeScaleClick()
            headline4.setupTypeScaleClick()
            headline5.setupTypeScaleClick()
            headline6.setupTypeScaleClick()
            subtitle1.setupTypeScaleClick()
            subtitle2.setupTypeScaleClick()
            body1.setupTypeScaleClick()
            body2.setupTypeScaleClick()
            button.setupTypeScaleClick()
            caption.setupTypeScaleClick()
            overline.setupTypeScaleClick()
        }
    }

    /**
     * Member extension, so only this fragment can call it; inside the listener, this is the tapped
     * TextView itself.
     */
    fun TextView.setupTypeScaleClick() {
        setOnClickListener { showTypeScaleInfo(this) }
    }

    // Shows the text's size in sp, weight, letter spacing and case in a dialog.
    private fun showTypeScaleInfo(textView: TextView) {
        val infoMessage = StringBuilder(
            getString(
                R.string.typography_size, (textView.textSize / textView.resources.displayMetrics.scaledDensity).toInt()))
        // Typeface.weight is only available from API 28, so older versions append the
        // unknown-weight text instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            infoMessage.append(getString(R.string.typography_weight, textView.typeface.weight))
        } else {
            infoMessage.append(getString(R.string.typography_weight_unknown))
        }
        infoMessage.append(getString(R.string.typography_letter_spacing, textView.letterSpacing.toString()))
        // A case note is appended only on API 28 or later, and only for all-caps text; otherwise
        // the message says nothing about case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && textView.isAllCaps) {
            infoMessage.append(getString(R.string.typography_case_all_caps))
        }

        // If findBaseActivity returns null, the ?. call skips it and no dialog is shown.
        textView.context.findBaseActivity()?.showAlertDialogWithDefaults(AlertDialog.Builder(textView.context)
            .setMessage(infoMessage)
            .setNeutralButton(R.string.ok, null))
    }
}
