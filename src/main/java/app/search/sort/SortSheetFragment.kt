/*
 * Shows a bottom sheet listing the sort types named in its arguments and returns the one the user
 * picks through the fragment result API. onCreate decodes the argument names into SortType values.
 * onViewCreated then settles the selected type, builds labelled SortItems and wires a
 * SortOptionAdapter whose callback posts the result and dismisses the sheet. Choosing distance
 * first asks the hosting activity for location permission. Analytics screen-view and modal-close
 * events follow onResume and onPause.
 */
package app.search.sort

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.theme2.ThemeColorApplier
import app.ui.binding.SortSheetBinding as FragmentSortSheetBinding
import analytics.AnalyticsManager
import com.prinelio.client.data.model.cm.search.SortType
import com.prinelio.client.data.model.local.search.SortItem
import com.prinelio.client.ui.base.BaseActivity
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R

/**
 * Fragment for displaying the sort options in a bottom sheet.
 */
class SortSheetFragment : BottomSheetDialogFragment() {

    lateinit var themeColorApplier: ThemeColorApplier

    private lateinit var options: List<SortType>

    /**
     * Null until onViewCreated settles a choice or updateSelection sets one; onSaveInstanceState
     * writes it under SELECTED_OPTION_KEY.
     */
    private var selectedOption: SortType? = null
    /**
     * Null before the first onViewCreated, so updateSelection called earlier only records the
     * type.
     */
    private var adapter: SortOptionAdapter? = null
    private var binding: FragmentSortSheetBinding by clearOnDestroy()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ConstraintLayout {
        binding = FragmentSortSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Moves the highlight to a new SortItem with the same label, but posts no fragment result.
     */
    fun updateSelection(option: SortType) {
        selectedOption = option
        adapter?.selectedFilter = SortItem(option, getString(option))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty list; a name that is not a SortType constant makes
        // enumValueOf throw.
        options = arguments?.getStringArray(SORT_OPTIONS)
                        ?.map { enumValueOf<SortType>(it) }
                        .orEmpty()
    }

    override fun onPause() {
        super.onPause()
        AnalyticsManager.closeModal(screenKey = "SearchOptionModal")
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.trackScreenView(
            key = "SearchOptionModal",
            properties = mapOf("button" to "sort")
        )
    }

    /**
     * A null selection is not written, and the saved value is read back in onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        selectedOption?.let {
            outState.putString(SELECTED_OPTION_KEY, it.name)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The in-memory value wins over saved state; for options [RANK, DISTANCE] with nothing
        // saved, RANK is chosen, and with an empty list selectedOption stays null.
        if (selectedOption == null && options.isNotEmpty()) {
            val initialOptionName = savedInstanceState?.getString(SELECTED_OPTION_KEY)
            selectedOption = if (initialOptionName != null) {
                SortType.valueOf(initialOptionName)
            } else {
                options[0]
            }
        }

        binding.optionsList.apply {
            val sortOptions = options.map { SortItem(it, getString(it)) }
            // Null when selectedOption is not among the current options, which leaves no row
            // highlighted.
            val selectedValue = sortOptions.firstOrNull { it.type == selectedOption }
            this@SortSheetFragment.adapter = SortOptionAdapter(sortOptions, selectedValue) { option ->
                if (option != null) {
                    when (option.type) {
                        // The result is posted only after permission is granted; on refusal the
                        // sheet stays open and the highlight returns to the selection captured
                        // when the view was built.
                        SortType.DISTANCE -> {
                            // check for location permission
                            (activity as BaseActivity).requestLocationPermissionsAndSettings(true) { granted, _ ->
                                if(granted) {
                                    setResultAndDismiss(option.type)
                                } else {
                                    // not granted return to old selection
                                    this@SortSheetFragment.adapter?.selectedFilter = selectedValue
                                }
                            }
                        }
                        else -> setResultAndDismiss(option.type)
                    }
                }
            }
            // Inside apply an unqualified adapter refers to the list's own property, so the
            // fragment's field is qualified explicitly.
            adapter = this@SortSheetFragment.adapter
        }
    }

    /**
     * The result carries the enum name under SORT_RESULT_KEY for whoever listens on
     * SORT_REQUEST_KEY.
     */
    private fun setResultAndDismiss(option: SortType) {
        selectedOption = option
        setFragmentResult(SORT_REQUEST_KEY, bundleOf(SORT_RESULT_KEY to option.name))
        dismiss()
    }

    /**
     * The exhaustive when needs a label for each SortType constant, and the call requires an
     * attached context.
     */
    private fun getString(type: SortType) = requireContext().getString(when(type){
        SortType.RANK -> R.string.relevance
        SortType.DISTANCE -> R.string.distance
        SortType.TRAVEL_TIME -> R.string.travel_time
        SortType.ALPHA -> R.string.alphabetically
    })

    companion object {
        private const val SORT_OPTIONS = "sortOptions"
        private const val SELECTED_OPTION_KEY = "selectedOption"
        private const val SORT_REQUEST_KEY = "sortRequestKey"
        private const val SORT_RESULT_KEY = "sortResultKey"
    }
}
