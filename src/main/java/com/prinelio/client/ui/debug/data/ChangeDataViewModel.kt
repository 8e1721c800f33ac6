/*
 * Drives a debug screen where the user picks an environment, network, data channel and data
 * version, and then starts a data download for that choice. Four internal observers chain the
 * selections: a new pending environment or network reloads the channels and resets the data
 * version, a new channel resets the data version, and a new data version recomputes the apply
 * buttons. `resetToInitialState` seeds every selection from the stored values, and the two loading
 * flags hold back channel loading and version handling until both the environment and the network
 * have posted once. `applyChanges` compares the choice with the active one and either navigates
 * back or publishes a `DataDownloadTrigger` for observers to act on.
 */
package com.prinelio.client.ui.debug.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.base.NavigationTarget
import app.base.NavigationViewModel
import debugdata.ClientListFragment as ChangeNetworkFragment
import debugdata.EnvironmentListFragment as ChangeVersionFragment
import com.prinelio.client.data.model.api.discovery.DataChannelMetadata
import com.prinelio.client.data.model.api.environment.Network
import com.prinelio.client.data.model.db.environment.Environment
import com.prinelio.client.data.model.local.data.DataDownloadTrigger
import com.prinelio.client.data.model.local.data.DownloadReason
import com.prinelio.client.data.model.local.data.LoadingState
import com.prinelio.client.data.repository.ConfigPushRegistrar
import com.prinelio.client.data.repository.EnvironmentDataStash
import com.prinelio.client.data.repository.EnvironmentRepository
import com.prinelio.client.data.repository.ManifestRepository
import com.prinelio.client.data.repository.SharedPreferencesStash
import edu.miami.uhealth.R
import kotlinx.coroutines.launch
import logging.Logger

class ChangeDataViewModel(
    private val environmentDataStash: EnvironmentDataStash,
    private val environmentRepository: EnvironmentRepository,
    private val manifestRepository: ManifestRepository,
    private val pushRepository: ConfigPushRegistrar,
    private val sharedPreferencesStash: SharedPreferencesStash,
) : NavigationViewModel() {

    /**
     * Environment currently in use, posted by `resetToInitialState`; `pendingEnvironment` holds
     * the user's not yet applied choice and is compared against it by label.
     */
    private val activeEnvironment = MutableLiveData<Environment>()
    private val pendingEnvironment = MutableLiveData<Environment>()
    private val environmentLabels = MutableLiveData<List<String>>()
    /**
     * Read once at construction and never refreshed, so `resetToInitialState` restores the network
     * and channel the stash held when this view model was created.
     */
    private val initialNetwork = environmentDataStash.network
    private val selectedNetwork = MutableLiveData<SelectedNetwork>()
    /**
     * Full result of the last network fetch; `filteredNetworks` exposes a subset of it so that
     * filtering needs no new request.
     */
    private var networks = listOf<Network>()
    private val filteredNetworks = MutableLiveData<List<Network>>()

    private val networksLoadingState = MutableLiveData<LoadingState>()
    private val initialChannel = environmentDataStash.channel
    private val selectedChannel = MutableLiveData<DataChannelMetadata?>()
    private val channels = MutableLiveData<List<DataChannelMetadata>>()
    private val channelsLoadingState = MutableLiveData<LoadingState>()
    /**
     * Re-created on each reset, because the stash's auto-update flag and manifest version can
     * change after construction.
     */
    private var initialDataVersion = createInitialDataVersion()
    private val dataVersion = MutableLiveData<DataVersion>()
    private val versions = MutableLiveData<List<Int>>()
    private val versionsLoadingState = MutableLiveData<LoadingState>()
    private val applyButtonsState = MutableLiveData<ApplyButtonsState>()
    private val downloadTrigger = MutableLiveData<DataDownloadTrigger?>()
    /**
     * Both flags stay true until the matching observer sees its first value after a reset; while
     * either is true, channel loading and data version refresh exit early.
     */
    private var environmentLoading = true
    private var networkLoading = true
    /**
     * Kept in fields so that `onCleared` can remove the same instances that `observeForever`
     * registered.
     */
    private val environmentObserver = Observer<Environment> { onEnvironmentChanged(it) }
    private val networkObserver = Observer<SelectedNetwork> { onNetworkChanged(it) }
    private val channelObserver = Observer<DataChannelMetadata?> { onChannelChanged(it) }
    private val versionObserver = Observer<DataVersion> { onVersionChanged(it) }

    /**
     * `observeForever` runs the selection chain without a lifecycle owner, which is why
     * `onCleared` must detach every observer.
     */
    init {
        pendingEnvironment.observeForever(environmentObserver)
        selectedNetwork.observeForever(networkObserver)
        selectedChannel.observeForever(channelObserver)
        dataVersion.observeForever(versionObserver)

        viewModelScope.launch {
            environmentLabels.postValue(environmentRepository.getEnvironments().map { it.label }.sorted())
        }
    }

    private fun onEnvironmentChanged(environment: Environment) {
        environmentLoading = false
        loadChannels()
        refreshDataVersionState()
    }

    private fun onNetworkChanged(selected: SelectedNetwork) {
        networkLoading = false
        loadChannels()
        refreshDataVersionState()
    }

    private fun onChannelChanged(metadata: DataChannelMetadata?) {
        refreshDataVersionState()
    }

    private fun onVersionChanged(version: DataVersion) {
        updateApplyButtons()
    }

    /**
     * True when the environment label, network or channel differs from the active values. With
     * `includingDataVersion`, it is also true when the version is unsaved or the auto-update flag
     * has changed. Example: with the same environment, network and channel, version 5, an initial
     * version of 3 and a manifest version of 3, the result is false without the version check and
     * true with it.
     */
    private fun isDataChangePending(includingDataVersion: Boolean): Boolean {
        val isPending = !(pendingEnvironment.value?.label == activeEnvironment.value?.label
                && selectedNetwork.value?.network == initialNetwork
                && selectedChannel.value == initialChannel)
                || (includingDataVersion
                && (!isDataVersionSaved()
                || dataVersion.value?.autoUpdate != initialDataVersion.autoUpdate))
        return isPending
    }

    /**
     * A version counts as saved if it equals either the initial version or the stash's manifest
     * version. With auto-update on, both the initial version and a reset version are null, so they
     * match.
     */
    private fun isDataVersionSaved(): Boolean {
        return dataVersion.value?.version == initialDataVersion.version
                || dataVersion.value?.version == environmentDataStash.manifestVersion
    }

    /**
     * Lets the version be changed only once channels have loaded and one of them is selected.
     */
    private fun isDataReady(): Boolean {
        return channelsLoadingState.value == LoadingState.LOADED && selectedChannel.value != null
    }

    fun selectInitialNetwork() {
        selectNetwork(environmentDataStash.defaultNetwork)
    }

    /**
     * Uses `setValue` for the local selections, so their observers run at once and clear
     * `networkLoading`. The environments are posted after a repository lookup, and
     * `onEnvironmentChanged` later clears `environmentLoading`. If no current environment is
     * found, the environment flag stays true.
     */
    fun resetToInitialState() {
        downloadTrigger.value = null
        environmentLoading = true
        networkLoading = true
        initialDataVersion = createInitialDataVersion()
        dataVersion.value = initialDataVersion
        selectedChannel.value = initialChannel
        selectedNetwork.value = SelectedNetwork(initialNetwork)

        viewModelScope.launch {
            environmentRepository.findCurrentEnvironment()?.let {
                activeEnvironment.postValue(it)
                pendingEnvironment.postValue(it)
            }
        }
    }

    fun loadNetworks() {
        // Clears the old list before fetching, so a filter applied during the request only sees an
        // empty list.
        networks = emptyList()
        filteredNetworks.postValue(emptyList())
        networksLoadingState.postValue(LoadingState.LOADING)

        viewModelScope.launch {
            val pEnv = pendingEnvironment.value
            networks = pEnv?.let {
                environmentRepository.fetchNetworks(pEnv.label)
            } ?: emptyList()
            filteredNetworks.postValue(networks)

            // If the selected network is actually not one of the now returned ones, fix the inconsistency
            val newSelectedNet = networks.find { it.name == selectedNetwork.value?.network?.name }
            // Compares the selected network with the entry of the same name. A missing entry posts
            // `SelectedNetwork(null)`, which makes `updateApplyButtons` hide the apply buttons.
            if (newSelectedNet != selectedNetwork.value?.network) {
                selectedNetwork.postValue(SelectedNetwork(newSelectedNet))
            }

            // An empty response, including a missing pending environment, is reported as ERROR.
            networksLoadingState.postValue(if (networks.isEmpty()) LoadingState.ERROR else LoadingState.LOADED)
        }
    }

    fun filterNetworks(filter: String) {
        // Filters the already loaded networks locally
        filteredNetworks.postValue(if (filter.isBlank()) networks else networks.filter {
            it.name.contains(filter, ignoreCase = true)
        })
    }

    fun loadChannels() {
        // Set before the guard, so the state reads LOADING while the environment or network is
        // still initializing.
        channelsLoadingState.value = LoadingState.LOADING
        if (environmentLoading || networkLoading) {
            // Wait for both dependencies to init
            return
        }
        // Until the fetch returns, an unchanged selection shows just the initial channel and a
        // changed one shows an empty list.
        if (isDataChangePending(false)) {
            channels.postValue(emptyList())
        } else {
            channels.postValue(listOf(initialChannel))
        }

        updateApplyButtons()

        viewModelScope.launch {
            val pEnv = pendingEnvironment.value ?: return@launch
            val pNet = selectedNetwork.value?.network ?: return@launch
            // The previous channel is kept if its id is still offered, otherwise the default one
            // is chosen. If neither exists the selection becomes null, which disables apply and
            // the version prompt.
            environmentRepository.fetchChannels(pEnv, pNet).let { newChannelsList ->
                channels.postValue(newChannelsList)
                channelsLoadingState.postValue(if (newChannelsList.isEmpty()) LoadingState.ERROR else LoadingState.LOADED)
                // If the selected channel is actually not one of the now returned ones, fix the inconsistency
                val newSelected = newChannelsList.find { it.id == selectedChannel.value?.id }
                    ?: newChannelsList.find { it.default }
                selectedChannel.postValue(newSelected)
            }
        }
    }

    fun loadVersions() {
        // Fetches only when no versions are cached; `refreshDataVersionState` empties the cache on
        // every selection change, which forces a new fetch.
        if (versions.value.isNullOrEmpty()) {
            versionsLoadingState.postValue(LoadingState.LOADING)

            viewModelScope.launch {
                val pEnv = pendingEnvironment.value ?: return@launch
                val pNet = selectedNetwork.value?.network ?: return@launch
                val pChannel = selectedChannel.value ?: return@launch
                environmentRepository.fetchPublishedVersions(pEnv, pNet, pChannel.id).let { newVersionsList ->
                    versions.postValue(newVersionsList)
                    versionsLoadingState.postValue(if (newVersionsList.isEmpty()) LoadingState.ERROR else LoadingState.LOADED)
                }
            }
        }
    }

    /**
     * Unknown labels are ignored and the pending environment is left as it was.
     */
    fun selectEnvironment(environmentLabel: String) {
        viewModelScope.launch {
            val environment = environmentRepository.findEnvironmentByLabel(environmentLabel)
            environment?.let {
                pendingEnvironment.postValue(it)
            }
        }
    }

    fun selectNetwork(network: Network) {
        // Also navigates back, because a network is picked from the separate network list screen.
        selectedNetwork.value = SelectedNetwork(network)
        mutableNavigation.setValue(NavigationTarget.Back())
    }

    fun selectChannel(channel: DataChannelMetadata) {
        selectedChannel.value = channel
    }

    fun selectDataVersion(version: Int) {
        // Picking an explicit version always turns auto-update off.
        dataVersion.value = DataVersion(version = version, changeAllowed = true, autoUpdate = false)
        mutableNavigation.setValue(NavigationTarget.Back())
    }

    fun setAutoUpdate(enabled: Boolean) {
        // Keeps the current version and only switches the flag; `changeAllowed` is recomputed from
        // the channel state.
        dataVersion.value = DataVersion(version = dataVersion.value?.version, changeAllowed = isDataReady(), autoUpdate = enabled)
    }

    fun showNetworkSelection() {
        // Clears any earlier trigger, so that returning screens do not receive a stale download
        // request from LiveData's retained value.
        downloadTrigger.value = null
        loadNetworks()
        mutableNavigation.setValue(NavigationTarget.Fragment(ChangeNetworkFragment(), R.string.shared_element_network))
    }

    fun showDataVersionPrompt() {
        // The prompt needs a settled environment and network and a selected channel to query
        // versions for.
        if (environmentLoading || networkLoading || selectedChannel.value == null) {
            return
        }
        downloadTrigger.value = null
        mutableNavigation.setValue(NavigationTarget.Fragment(ChangeVersionFragment(), R.string.shared_element_data_version))
    }

    fun updateApplyButtons() {
        val allNeededDataProvided = !environmentLoading && !networkLoading
                && pendingEnvironment.value != null && selectedNetwork.value?.network != null
        // The buttons appear only for a real change, including a changed version or auto-update
        // flag. Apply is additionally enabled once channels are not loading and a channel is
        // selected.
        val applyButtonsIsVisible = allNeededDataProvided && isDataChangePending(true)
        val applyIsAllowed = applyButtonsIsVisible
                && channelsLoadingState.value != LoadingState.LOADING && selectedChannel.value != null
        applyButtonsState.postValue(ApplyButtonsState(applyButtonsIsVisible, applyIsAllowed))
    }

    fun applyChanges(lightning: Boolean) {
        // Environment, network, channel and data version must all be selected
        val pEnv = pendingEnvironment.value ?: return
        val pNet = selectedNetwork.value?.network ?: return
        val pChannel = selectedChannel.value ?: return
        val pVersion = dataVersion.value ?: return
        // These two writes happen even when nothing else changed, so a change to the auto-update
        // flag alone still takes effect.
        sharedPreferencesStash.clearLastManifestCheck()
        environmentDataStash.autoUpdatesEnabled = pVersion.autoUpdate // Set any change immediately
        // Here the environments are compared by equality, not by label. A match on all four values
        // just navigates back without downloading.
        if (pendingEnvironment.value == activeEnvironment.value
            && selectedNetwork.value?.network == initialNetwork
            && selectedChannel.value == initialChannel
            && isDataVersionSaved()
        ) {
            mutableNavigation.setValue(NavigationTarget.Back())
            return
        }

        Logger.instance.log("Changing data to ${pEnv.label} - ${pNet.name} - ${pChannel.label} - version:${pVersion.version}")
        manifestRepository.cancelPendingDownloads()

        // The endpoint changes when the environment label or the network changes. A channel or
        // version change alone downloads against the same endpoint and does not unregister push.
        val endpointChanged = pEnv.label != activeEnvironment.value?.label
                || selectedNetwork.value?.network != initialNetwork
        viewModelScope.launch {
            // Unregister push for the previously active environment when the endpoint changed
            if (endpointChanged) activeEnvironment.value?.let { pushRepository.unregisterPush(it) }
        }
        // Publishing the trigger is the only step that starts a download; its observers consume
        // it.
        downloadTrigger.value = DataDownloadTrigger(
            DownloadReason.DEBUG,
            pEnv.label,
            pNet,
            pChannel.id,
            pVersion.version,
            endpointChanged,
            lightning,
        )
    }

    private fun refreshDataVersionState() {
        // Do not update data version state until environment and network are initialized
        if (environmentLoading || networkLoading) return
        versions.value = emptyList()
        // A changed environment, network or channel resets the version to auto-update with no
        // fixed version. Otherwise the initial version is restored, with `changeAllowed` taken
        // from the channel state.
        dataVersion.value = if (isDataChangePending(false)) DataVersion(
            version = null,
            changeAllowed = isDataReady(),
            autoUpdate = true
        ) else {
            initialDataVersion.copy(changeAllowed = isDataReady())
        }
    }

    /**
     * With auto-update enabled no version is pinned; otherwise the current manifest version is.
     * Changing the version is not allowed until `refreshDataVersionState` runs.
     */
    private fun createInitialDataVersion(): DataVersion {
        return DataVersion(
            version = if (environmentDataStash.autoUpdatesEnabled) null else environmentDataStash.manifestVersion,
            changeAllowed = false,
            autoUpdate = environmentDataStash.autoUpdatesEnabled
        )
    }

    /**
     * LiveData getters
     */
    fun getActiveEnvironment(): LiveData<Environment> {
        return activeEnvironment
    }

    fun getPendingEnvironment(): LiveData<Environment> {
        return pendingEnvironment
    }

    fun getEnvironmentLabels(): LiveData<List<String>> {
        return environmentLabels
    }

    fun getSelectedNetwork(): LiveData<SelectedNetwork> {
        return selectedNetwork
    }

    fun getNetworksLoadingState(): LiveData<LoadingState> {
        return networksLoadingState
    }

    fun getDownloadTrigger(): LiveData<DataDownloadTrigger?> {
        return downloadTrigger
    }

    fun getSelectedChannel(): LiveData<DataChannelMetadata?> {
        return selectedChannel
    }

    fun getDataVersion(): LiveData<DataVersion> {
        return dataVersion
    }

    fun getChannelsLoadingState(): LiveData<LoadingState> {
        return channelsLoadingState
    }

    fun getFilteredNetworks(): LiveData<List<Network>> {
        return filteredNetworks
    }

    fun getChannels(): LiveData<List<DataChannelMetadata>> {
        return channels
    }

    fun getVersions(): LiveData<List<Int>> {
        return versions
    }

    fun getVersionsLoadingState(): LiveData<LoadingState> {
        return versionsLoadingState
    }

    fun getApplyButtonsState(): LiveData<ApplyButtonsState> {
        return applyButtonsState
    }

    override fun onCleared() {
        pendingEnvironment.removeObserver(environmentObserver)
        selectedNetwork.removeObserver(networkObserver)
        selectedChannel.removeObserver(channelObserver)
        dataVersion.removeObserver(versionObserver)
        super.onCleared()
    }

    /**
     * `isDefault` is true only when the network's name equals the fixed name literal, and false
     * for a null network.
     */
    data class SelectedNetwork(
        val network: Network?,
        val isDefault: Boolean = network?.name == "UHealth"
    )

    /**
     * A null `version` means no pinned version, which is the form used while auto-update is on or
     * after a selection change.
     */
    data class DataVersion(
        val version: Int?,
        val changeAllowed: Boolean,
        val autoUpdate: Boolean,
    )

    data class ApplyButtonsState(
        val isVisible: Boolean,
        val applyAllowed: Boolean,
    )
}
