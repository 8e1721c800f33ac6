/*
 * Shows a searchable, filterable list of pcaps and passes each user action to PcapListPresenter,
 * which updates the screen through the PcapListView callbacks below. The presenter is attached in
 * onCreate and detached in onDestroy, while binding is set in onCreateView, so callbacks that
 * touch binding assume the view exists. The swipe-refresh spinner is the loading indicator and
 * also blocks list scrolling while it shows. An optional pcapId argument selects one pcap after
 * the list first arrives.
 */
package com.prinelio.client.ui.debug.pcap

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.shareText
import logging.Logger
import app.base.BaseFragment
import app.pcap.ui.PcapListAdapter as PcapsAdapter
import app.pcap.ui.PcapListView
import app.theme2.ThemeColorApplier
import app.ui.binding.PcapListBinding as FragmentPcapListBinding
import app.ui.binding.PcapPlaybackOptionsBinding
import app.ui3.clearFocusAndHideKeyboard
import app.ui3.addInsetPadding
import app.ui4.applyTintAndTextColors
import com.prinelio.client.data.model.api.pcap.Pcap
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.util.extensions.clearOnDestroy
import action.DeepLinkRouter
import edu.miami.uhealth.R
import javax.inject.Inject

class PcapListFragment : BaseFragment(), PcapListView, PcapsAdapter.PcapItemListener {
  override fun getScreenName(): String?
    = null

  @Inject lateinit var pcapListPresenter: PcapListPresenter

  @Inject lateinit var colorManager: ThemeColorApplier

  @Inject lateinit var actionHandler: DeepLinkRouter

  /**
   * Kept from onCreateView so showPcapNotes can inflate the dialog layout with this parent's
   * layout params without attaching it.
   */
  private var parentContainer: ViewGroup? = null

  /**
   * Set in onCreateView, and read by nearly every callback below.
   */
  private var binding: FragmentPcapListBinding by clearOnDestroy()

  /**
   * True only while clearSearchText empties the field, so the TextWatcher does not turn that clear
   * into a setSearchQuery call.
   */
  private var isClearingSearch = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    this.pcapListPresenter.attachView(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    parentContainer = container
    return FragmentPcapListBinding.inflate(inflater, container, false).also { binding = it }.root
  }

  override fun onDestroy() {
    this.pcapListPresenter.detachView()
    super.onDestroy()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Pads the buttons container by the window insets plus a fixed dimen, so the buttons clear the
    // system bars.
    binding.buttonsContainer.addInsetPadding(extraPaddingRes = R.dimen.pcap_buttons_container_padding)

    colorManager.tintViewBackground(binding.searchInput.root, R.color.toolbar_bg)
    colorManager.tintViewBackground(binding.sortPcapsLayout, R.color.toolbar_bg)
    colorManager.tintViewBackground(binding.clearButton, R.color.primary)
    colorManager.tintViewBackground(binding.startPcapPlaybackButton, R.color.primary)

    // Runs only when arguments exist; Bundle.getInt returns 0 for a missing mapSiteId, so
    // fetchPcaps(0) is called in that case. The spinner is turned on first so the fetch shows as
    // loading.
    arguments?.let {
      val id = it.getInt("mapSiteId")
      binding.swipeRefreshLayout.isRefreshing = true
      pcapListPresenter.fetchPcaps(id)
    }

    // Unlike clearSearchText, this clear goes through the TextWatcher, so the presenter receives
    // an empty query.
    binding.searchInput.searchClearButton.setOnClickListener {
      binding.searchInput.searchInputField.setText(null)
    }

    binding.searchInput.searchInputField.setHint(R.string.search)

    binding.searchInput.searchInputField.addTextChangedListener(
      object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
          // Nothing
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
          // Nothing
        }

        // Filtering runs on every edit, so the presenter sees each intermediate query.
        override fun afterTextChanged(s: Editable?) {
          if (isClearingSearch) return
          pcapListPresenter.setSearchQuery(s.toString())
        }
      }
    )

    // Returns true for every action, consuming it; the search action only hides the keyboard
    // because results already follow each keystroke.
    binding.searchInput.searchInputField.setOnEditorActionListener { _, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        clearFocusAndHideKeyboard(binding.searchInput.searchInputField)
      }
      true
    }

    // Clears the search quietly before forcing a reload, so the reloaded list is not filtered by
    // the old text.
    binding.swipeRefreshLayout.setOnRefreshListener {
      Logger.debug("Refreshing")
      clearSearchText()
      pcapListPresenter.reloadPcaps(forceRefresh = true)
    }

    binding.startPcapPlaybackButton.setOnClickListener {
      pcapListPresenter.onStartPcapPlaybackClicked()
    }

    // Shows the spinner and resets the search before asking the presenter to retry loading.
    binding.clearButton.setOnClickListener {
      binding.swipeRefreshLayout.isRefreshing = true
      clearSearchText()
      pcapListPresenter.retryPcapLoad()
    }

    // ALL starts checked; setFilter later keeps exactly one of these five buttons checked.
    binding.allPcapsButton.applyTintAndTextColors()
    binding.allPcapsButton.isChecked = true
    binding.allPcapsButton.setOnClickListener {
      pcapListPresenter.setShowType(PcapShowType.ALL)
    }
    binding.downloadedPcapsButton.applyTintAndTextColors()
    binding.downloadedPcapsButton.isChecked = false
    binding.downloadedPcapsButton.setOnClickListener {
      pcapListPresenter.setShowType(PcapShowType.DOWNLOADED)
    }
    binding.iosPcapsButton.applyTintAndTextColors()
    binding.iosPcapsButton.isChecked = false
    binding.iosPcapsButton.setOnClickListener { pcapListPresenter.setShowType(PcapShowType.IOS) }
    binding.androidPcapsButton.applyTintAndTextColors()
    binding.androidPcapsButton.isChecked = false
    binding.androidPcapsButton.setOnClickListener {
      pcapListPresenter.setShowType(PcapShowType.ANDROID)
    }
    binding.autoNavPcapsButton.applyTintAndTextColors()
    binding.autoNavPcapsButton.isChecked = false
    binding.autoNavPcapsButton.setOnClickListener {
      pcapListPresenter.setShowType(PcapShowType.AUTONAV)
    }
  }

  override fun setLoading(loading: Boolean) {
    binding.swipeRefreshLayout.isRefreshing = loading
  }

  /**
   * Builds the adapter only on the first call; later calls just swap the data. The layout manager
   * refuses vertical scrolling whenever the spinner is showing.
   */
  override fun showPcaps(pcaps: List<Pcap>) {
    var adapter = binding.pcapsList.adapter
    if (adapter == null) {
      val layoutManager =
        object : LinearLayoutManager(context) {
          override fun canScrollVertically(): Boolean {
            return !binding.swipeRefreshLayout.isRefreshing
          }
        }
      binding.pcapsList.layoutManager = layoutManager
      binding.pcapsList.addItemDecoration(
        DividerItemDecoration(context, layoutManager.orientation)
      )

      adapter = PcapsAdapter(binding.root.context, pcaps, this)
      binding.pcapsList.adapter = adapter
    } else (adapter as PcapsAdapter).setPcaps(pcaps)

    // The let block returns the non-null result of remove, so the run branch is skipped and the
    // spinner stays on after a selection. Without a pcapId, the run branch stops the spinner.
    arguments?.getString("pcapId")?.let {
      // A pcap id passed in the arguments is selected only once
      pcapListPresenter.selectPcap(it, arguments?.getString("network"))
      // Removed so later showPcaps calls, such as after a search or refresh, do not select it
      // again.
      arguments?.remove("pcapId")
    }
      ?: run { binding.swipeRefreshLayout.isRefreshing = false }
  }

  /**
   * Stops the spinner before the error dialog, which has only a dismiss button.
   */
  override fun showEmptyPcaps() {
    binding.swipeRefreshLayout.isRefreshing = false
    showAlertDialog(
      AlertDialog.Builder(binding.root.context)
        .setMessage(R.string.error_pcap_download)
        .setNeutralButton(R.string.ok, null)
    )
  }

  /**
   * The flag is set only around setText, so the TextWatcher skips just this change. The presenter
   * is not told, so the clear button is hidden here directly.
   */
  private fun clearSearchText() {
    binding.searchInput.searchInputField.apply {
      isClearingSearch = true
      setText(null)
      isClearingSearch = false
      clearFocus()
    }
    setClearButtonVisible(false)
  }

  /**
   * Unchecks all five buttons first so that only the active filter stays checked.
   */
  override fun setFilter(activeFilter: PcapShowType) {
    binding.allPcapsButton.isChecked = false
    binding.downloadedPcapsButton.isChecked = false
    binding.iosPcapsButton.isChecked = false
    binding.androidPcapsButton.isChecked = false
    binding.autoNavPcapsButton.isChecked = false
    when (activeFilter) {
      PcapShowType.ALL -> binding.allPcapsButton.isChecked = true
      PcapShowType.DOWNLOADED -> binding.downloadedPcapsButton.isChecked = true
      PcapShowType.IOS -> binding.iosPcapsButton.isChecked = true
      PcapShowType.ANDROID -> binding.androidPcapsButton.isChecked = true
      PcapShowType.AUTONAV -> binding.autoNavPcapsButton.isChecked = true
      else -> {}
    }
  }

  /**
   * NEW_TASK with CLEAR_TASK empties the current task, so MainActivity starts as its only activity
   * and Back cannot return here.
   */
  override fun navigateToMain() {
    val intent = Intent(binding.root.context, MainActivity::class.java)
    intent.addFlags(
      Intent.FLAG_ACTIVITY_CLEAR_TOP or
        Intent.FLAG_ACTIVITY_CLEAR_TASK or
        Intent.FLAG_ACTIVITY_NEW_TASK
    )
    startActivity(intent)
  }

  /**
   * INVISIBLE keeps the button's space, so the search field does not shift when it toggles.
   */
  override fun setClearButtonVisible(isVisible: Boolean) {
    binding.searchInput.searchClearButton.visibility =
      if (isVisible) View.VISIBLE else View.INVISIBLE
  }

  /**
   * Adapter callback for a tapped item; the presenter decides what downloading it means.
   */
  override fun onPcapActivated(pcap: Pcap) {
    pcapListPresenter.downloadPcapFor(pcap)
  }

  /**
   * A long press opens the presenter's deep-link flow, which may come back through sharePcapUrl.
   */
  override fun onPcapLongPressed(pcap: Pcap) {
    pcapListPresenter.openDeepLink(pcap)
  }

  override fun sharePcapUrl(url: String, canonicalId: String) {
    shareText(binding.root.context, url, canonicalId = canonicalId)
  }

  /**
   * Does nothing when the fragment is detached and has no context.
   */
  override fun openPlace(placeId: Int) {
    context?.let {
      actionHandler.openIndoorMap(it, placeId)
    }
  }

  /**
   * Casts the adapter, so this assumes showPcaps has already created it; it also ends the spinner
   * left on by a selection in showPcaps.
   */
  override fun showPcapDetails(pcap: Pcap) {
    (binding.pcapsList.adapter as PcapsAdapter).updatePcap(pcap)
    binding.swipeRefreshLayout.isRefreshing = false
  }

  /**
   * The dialog is built before the buttons are wired so each click handler can dismiss it.
   * showAlertDialog may return null, in which case the handlers still call the presenter. The
   * auto-nav button is made visible only for readable pcaps; otherwise it keeps its layout
   * visibility.
   */
  override fun showPcapNotes(pcapReadable: Boolean, pcapNotes: String) {
    context?.let {
      val pcapBinding = PcapPlaybackOptionsBinding.inflate(layoutInflater, parentContainer, false)

      val dialog =
        showAlertDialog(
          AlertDialog.Builder(it)
            .setTitle(getString(R.string.start_pcap_playback))
            .setView(pcapBinding.root)
            .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
        )

      pcapBinding.notes.text = pcapNotes

      if (pcapReadable) {
        pcapBinding.autoNavButton.apply {
          isAllCaps = false
          setOnClickListener {
            pcapListPresenter.onAutoNavSelected()
            dialog?.dismiss()
          }
          colorManager.tintViewBackground(this, R.color.primary)
          visibility = View.VISIBLE
        }
      }

      pcapBinding.goToMapButton.apply {
        isAllCaps = false
        setOnClickListener {
          pcapListPresenter.onGoToMapSelected()
          dialog?.dismiss()
        }
        colorManager.tintViewBackground(this, R.color.primary)
      }

      pcapBinding.goHomeButton.apply {
        isAllCaps = false
        setOnClickListener {
          pcapListPresenter.onGoHomeSelected()
          dialog?.dismiss()
        }
        colorManager.tintViewBackground(this, R.color.primary)
      }
    }
  }

  /**
   * Only the positive button calls startPlayback(true); cancel closes the dialog without a
   * presenter call.
   */
  override fun showUseDefaultPcapDialog() {
    context?.let {
      showAlertDialog(
        AlertDialog.Builder(it)
          .setTitle(R.string.use_default_question)
          .setMessage(R.string.use_default_pcap_message)
          .setPositiveButton(R.string.use_default_pcap) { _, _ ->
            pcapListPresenter.startPlayback(true)
          }
          .setNegativeButton(R.string.cancel) { _, _ -> /* Do nothing*/
          }
      )
    }
  }

  /**
   * placeName is unused; only a FragmentActivity host is routed to the place.
   */
  override fun showPlace(placeName: String, placeId: Int) {
    (activity as? FragmentActivity)?.let { actionHandler.showPlace(it, placeId) }
  }
}
