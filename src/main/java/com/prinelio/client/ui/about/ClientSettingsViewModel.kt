/*
 * Holds the state for the client settings screen and loads the channel list once when it is
 * created. The init block seeds the selection with the stored channel unless that channel is
 * internal. It then fetches the non-internal channels for the stored environment label and network
 * and matches the selection again by id. Username and capture values go from preferences into
 * LiveData only at construction. The setters write preferences but never update that LiveData.
 */
package com.prinelio.client.ui.about

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.NavigationViewModel
import com.prinelio.client.data.model.api.discovery.DataChannelMetadata
import com.prinelio.client.data.model.local.data.DataDownloadTrigger
import com.prinelio.client.data.model.local.data.DownloadReason
import com.prinelio.client.data.model.local.data.LoadingState
import com.prinelio.client.data.repository.EnvironmentDataStash
import com.prinelio.client.data.repository.EnvironmentRepository
import com.prinelio.client.data.repository.ManifestRepository
import com.prinelio.client.data.repository.SharedPreferencesStash
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger

@HiltViewModel
class ClientSettingsViewModel @Inject constructor(
        private val environmentDataStash: EnvironmentDataStash,
        private val environmentRepository: EnvironmentRepository,
        private val manifestRepository: ManifestRepository,
        private val sharedPreferencesStash: SharedPreferencesStash,
) : NavigationViewModel() {
    /**
     * Read once at construction, and selectChannel compares against this value.
     */
    private val defaultChannel = environmentDataStash.channel
    private val selectedChannel = MutableLiveData<DataChannelMetadata>()
    private val channels = MutableLiveData<List<DataChannelMetadata>>()
    private val loadingState = MutableLiveData<LoadingState>()
    private val downloadTrigger = MutableLiveData<DataDownloadTrigger>()
    private val username = MutableLiveData<String>()
    private val captureEnabled = MutableLiveData<Boolean>()

    init {
        // Start with the current channel unless it is internal
        if (!defaultChannel.internal) {
            // Seeded synchronously so the fetch below can match the selection by id, and for an
            // internal channel both stay unset.
            selectedChannel.value = defaultChannel
            channels.value = listOf(defaultChannel)
        }
        loadingState.value = LoadingState.LOADING
        viewModelScope.launch {
            val remoteChannels =
                    environmentRepository
                            .fetchChannelsByLabel(
                                    environmentLabel = environmentDataStash.environmentLabel,
                                    network = environmentDataStash.network
                            )
                            // exclude internal channels
                            .filter { !it.internal }
            // An empty result keeps the seeded one-item list, or no list at all, and loading still
            // ends as LOADED below.
            if (remoteChannels.isNotEmpty()) {
                channels.postValue(remoteChannels)

                // Read only when the fetch returns, so a channel the user picked in the meantime
                // is the one matched. For example, a selected id 7 with remote ids 3 and 7 keeps
                // channel 7, and if 7 is absent, null is posted and the selection clears.
                val selectedChannelId = selectedChannel.value?.id
                val matchedChannel = remoteChannels.firstOrNull { it.id == selectedChannelId }

                selectedChannel.postValue(matchedChannel)
            }

            loadingState.postValue(LoadingState.LOADED)
        }

        // Get username from shared preferences and set observable value
        val currentUsername: String = sharedPreferencesStash.getUniqueUserId()
        // A stored id equal to the device fingerprint shows as an empty field instead of the
        // fingerprint itself.
        this.username.value =
                if (currentUsername == sharedPreferencesStash.deviceFingerprint) "" else currentUsername

        // Get pcap capture enabled status from shared preferences and set observable value
        this.captureEnabled.value = sharedPreferencesStash.isPathCaptureEnabled
    }

    fun selectChannel(channel: DataChannelMetadata) {
        selectedChannel.value = channel
        // Uses equality with the stored channel, so reselecting it only updates the selection and
        // triggers no download.
        if (selectedChannel.value != defaultChannel) {
            val environmentLabel = environmentDataStash.environmentLabel
            val network = environmentDataStash.network
            Logger.log("Changing data to ${environmentLabel} - ${network.name} - ${channel.label}")
            // Pending downloads are cancelled before the new manual trigger is set for the
            // observer.
            manifestRepository.cancelPendingDownloads()
            downloadTrigger.value =
                    DataDownloadTrigger(
                            reason = DownloadReason.MANUAL,
                            environmentLabel = environmentLabel,
                            network = network,
                            channelId = channel.id
                    )
        }
    }

    /**
     * Writes only to preferences, so the username LiveData keeps its initial value.
     */
    fun setUsername(username: String) {
        sharedPreferencesStash.setUniqueUserId(username)
    }

    /**
     * Turning capture off leaves the IPS setting as it was.
     */
    fun setCaptureEnabled(enabled: Boolean) {
        sharedPreferencesStash.setPathCaptureEnabled(enabled)

        // if the user enables pcap capture, also enable IPS
        if (enabled) sharedPreferencesStash.setIpsEnabled(true)
    }

    /**
     * Exposed as read-only LiveData, so only this class changes the values.
     */
    fun getChannels(): LiveData<List<DataChannelMetadata>> = channels
    fun getSelectedChannel(): LiveData<DataChannelMetadata> = selectedChannel
    fun getLoadingState(): LiveData<LoadingState> = loadingState
    fun getDownloadTrigger(): LiveData<DataDownloadTrigger> = downloadTrigger
    fun getUsername(): LiveData<String> = username
    fun getCaptureEnabled(): LiveData<Boolean> = captureEnabled
}
