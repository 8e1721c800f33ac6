/*
 * Supplies the About screen's content and live download status, and turns button presses into
 * navigation events. On creation it loads the About config and the manifest version in
 * viewModelScope and posts them together as one AboutPageContent. It then enters a polling loop
 * that publishes a DataStatus every 100 ms until the scope is cancelled. The website, EULA and
 * privacy methods read their URLs from the last posted page content, so they do nothing until that
 * first load finishes.
 */
package com.prinelio.client.ui.about

import dagger.Lazy
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.NavigationTarget
import app.base.NavigationViewModel
import com.prinelio.client.data.model.db.config.About
import com.prinelio.client.data.model.local.data.DownloadReason
import com.prinelio.client.data.repository.ConfigRepository
import com.prinelio.client.data.repository.EnvironmentDataStash
import com.prinelio.client.data.repository.ManifestRepository
import com.prinelio.client.data.repository.SharedPreferencesStash
import edu.miami.uhealth.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext
import kotlin.math.roundToInt

/**
 * Each dependency is a dagger Lazy, so a repository is only obtained on its first get() call, not
 * when the view model is built.
 */
class AboutViewModel(
    private val configRepository: Lazy<ConfigRepository>,
    private val environmentDataStash: Lazy<EnvironmentDataStash>,
    private val manifestRepository: Lazy<ManifestRepository>,
    private val sharedPreferencesStash: Lazy<SharedPreferencesStash>
) : NavigationViewModel() {

    data class AboutPageContent(
        val about: About,
        val dataVersion: String
    )

    data class DataStatus (
        val lastDownloadMillis: Long,
        val lastManifestCheckMillis: Long,
        val downloadProgressPercent: Int
    )



    // ------------------------------------------------------------
    // View data


    private val pageContentLiveData = MutableLiveData<AboutPageContent>()

    private val dataStatusLiveData = MutableLiveData<DataStatus>()

    val pageContent: LiveData<AboutPageContent>
        get() = pageContentLiveData

    val dataStatus: LiveData<DataStatus>
        get() = dataStatusLiveData



    // ------------------------------------------------------------
    // Page state

    private var checkStarted = false

    /**
     * Counts taps on the status line across the whole life of the view model and is never reset.
     */
    private var tapCount = 0



    companion object {}



    init {
        // postValue is used because this coroutine may post from any thread. Polling starts only
        // after the page content is posted.
        viewModelScope.launch {
            val about = configRepository.get().getAbout()
            val version = environmentDataStash.get().getManifestVersion().toString()

            pageContentLiveData.postValue(AboutPageContent(
                about,
                version
            ))

            // This call suspends indefinitely, and polling ends only when viewModelScope is
            // cancelled as the view model is cleared.
            observeDownloadProgress()
        }
    }



    fun openWebsite() {
        // Returns without navigating if the page content has not been posted yet.
        pageContentLiveData.value?.about?.let { about ->
            mutableNavigation.value = NavigationTarget.ChromeTab(about.gozioWebsiteUrl)
        }
    }



    // Publishes the download status every 100 ms while the coroutine is active
    private suspend fun observeDownloadProgress() {
        // Checking isActive lets the loop end on cancellation between iterations, and delay also
        // stops by throwing on cancellation.
        while (coroutineContext.isActive) {
            val d = sharedPreferencesStash.get().getLastDataDownload()
            val c = sharedPreferencesStash.get().getLastManifestCheck()
            // The value is multiplied by 100 and later rounded to the nearest whole number,
            // matching the bar maximum of 100; for example, 0.456 gives 45.6 and then 46.
            val p = manifestRepository.get().downloadProgress * 100

            dataStatusLiveData.postValue(DataStatus(d, c, p.roundToInt()))

            delay(100)
        }
    }



    fun checkForNewManifest() {
        // Only the first press starts a check. Later presses are ignored for the rest of this view
        // model's life, even after that check has finished.
        if (!checkStarted) {
            checkStarted = true

            viewModelScope.launch {
                // Requested as a manual, forced check.
                manifestRepository.get().checkForNewManifest(
                    DownloadReason.MANUAL,
                    forced = true
                )
            }
        }
    }



    fun openEula() {
        pageContentLiveData.value?.about?.let { about ->
            mutableNavigation.value = NavigationTarget.WebView(about.eulaUrl,
                R.string.end_user_agreement,
                false
            )
        }
    }



    fun openLegalNotes() {
        // This points to a bundled local page, so unlike the other links it works before the page
        // content loads. The last argument is true here and false for the remote pages.
        mutableNavigation.value = NavigationTarget.WebView("bundle://oss_legal.html",
            R.string.legal_notes,
            true
        )
    }



    fun openPrivacyPolicy() {
        pageContentLiveData.value?.about?.let { about ->
            mutableNavigation.value = NavigationTarget.WebView(about.privacyUrl,
                R.string.privacy_policy,
                false
            )
        }
    }



    fun onVersionTapped() {
        // Because of the pre-increment, the sixth tap is the first to navigate, and every tap
        // after that navigates again.
        if (++tapCount > 5) {
            mutableNavigation.value = NavigationTarget.Activity(ClientSettingsActivity::class.java)
        }
    }
}
