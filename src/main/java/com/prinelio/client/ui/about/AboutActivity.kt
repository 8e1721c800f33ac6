/*
 * Shows the About screen: a banner image, app and data version text, a data download status line
 * with a progress bar, and buttons for legal pages, the website and a manifest check. onCreate
 * inflates the layout and stores the binding. It then wires each click to a method on
 * AboutViewModel and observes the view model's two LiveData streams. updatePageContent and
 * updateDataStatus render those values, and both read the binding, so it must be assigned before
 * the observers are registered.
 */
package com.prinelio.client.ui.about

import android.annotation.SuppressLint
import android.os.Bundle
import analytics.AnalyticsManager
import analytics.DateUtils2
import analytics.ImageUrls
import androidx.activity.viewModels
import app.ui.binding.ActivityAboutBinding
import edu.miami.uhealth.R
import app.ui3.addInsetPadding

/*
 * The view model handles retrieving and updating the data that appears on this page.
 */


class AboutActivity : Hilt_AboutActivity() {

    /**
     * Obtained through viewModels(), so the same instance survives configuration changes and its
     * loading and polling are not restarted.
     */
    private val viewModel: AboutViewModel by viewModels()

    private lateinit var binding: ActivityAboutBinding



    @SuppressLint("SetTextI18n")
    private fun updatePageContent(data: AboutViewModel.AboutPageContent) {
        with (binding) {
            ImageUrls.loadAboutImage(
                this@AboutActivity, this.bannerImage, data.about.contentImgUrl
            )

            // The app version shown is a fixed string in code, while the data version comes from
            // the view model.
            versionText.text = "5.1.0.17665"
            dataVersionText.text = data.dataVersion
        }
    }



    private fun updateDataStatus(data: AboutViewModel.DataStatus) {
        with (data) {
            val firstTxt = getString(
                R.string.data_status,
                DateUtils2.formatElapsedTime(this@AboutActivity, data.lastDownloadMillis),
                DateUtils2.formatElapsedTime(this@AboutActivity, data.lastManifestCheckMillis)
            )

            binding.dataDownloadStatus.run {
                text = firstTxt
                // Accessibility services read the content description. The abbreviated unit string
                // is swapped for the full word so it is spoken in full, while the visible text
                // keeps the short form.
                contentDescription = firstTxt.replace(getString(R.string.min), getString(R.string.minute))
            }

            binding.downloadProgress.run {
                // The second argument animates the bar to the new value. Because max is set to 100
                // in onCreate, the percent maps straight onto the bar; for example, 46 fills 46
                // percent of it.
                setProgress(downloadProgressPercent, true)
            }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the view model's navigation, then create the layout, configure views and
        // initialize their states
        observeNavigation(viewModel)

        ActivityAboutBinding.inflate(layoutInflater).apply {
            setContentView(root)

            aboutScrollView.addInsetPadding()
            downloadProgress.addInsetPadding()
            dataDownloadStatus.addInsetPadding(dimenBottom = R.dimen.data_download_status_padding)
            // This must come before the observers below are registered, because both update
            // methods read this lateinit binding and would throw if it were still unset.
            binding = this

            styleToolbarViews(appBar)
            setToolbarTitle(appBar, R.string.about)

            downloadProgress.max = 100

            eulaButton.setOnClickListener { viewModel.openEula() }
            privacyButton.setOnClickListener { viewModel.openPrivacyPolicy() }
            legalNotesButton.setOnClickListener { viewModel.openLegalNotes() }
            websiteButton.setOnClickListener { viewModel.openWebsite() }
            checkUpdatesButton.setOnClickListener { viewModel.checkForNewManifest() }
            // Taps on the status line feed the view model's tap counter, which opens the settings
            // screen after enough taps.
            dataDownloadStatus.setOnClickListener { viewModel.onVersionTapped() }

            // Bind attribute observers, receives loaded data objects
            viewModel.run {
                // With the activity as owner, values are delivered only while it is at least
                // started, and the observers are dropped when it is destroyed.
                pageContent.observe(this@AboutActivity){ t -> updatePageContent(t) }
                dataStatus.observe(this@AboutActivity) { t -> updateDataStatus(t) }
            }
        }
    }



    override fun onResume() {
        super.onResume()

        // This runs on every resume, so coming back to this screen from another page records
        // another screen view.
        AnalyticsManager.trackScreen("About")
    }

}
