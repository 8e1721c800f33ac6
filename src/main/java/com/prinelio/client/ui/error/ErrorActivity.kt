package com.prinelio.client.ui.error

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import analytics.EventTracker
import app.ui.binding.ErrorBinding
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R

@AndroidEntryPoint
class ErrorActivity : Hilt_ErrorActivity() {
    private lateinit var binding: ErrorBinding
    private var dialog: Dialog? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The dialog is kept in a field and dismissed when the activity is destroyed. It shows its
        // own layout on top of the inflated error binding.
        dialog = Dialog(this, R.style.DialogTheme).apply {
            setContentView(R.layout.view_error_dialog)
            show()
        }
    }

    override fun onResume() {
        super.onResume()
        EventTracker.trackScreenView("Error")
    }

    override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

}
