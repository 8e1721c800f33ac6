/*
 * Lists specialty names as a filter list whose source is the presenter, which is attached as the
 * view in onCreate after injection. Unlike the site filter, this screen closes itself right after
 * passing the pick to selectSpecialty, without waiting for a callback from the presenter.
 */
package specialtyfilter

import android.os.Bundle
import app.filter.FilterAdapter
import app.filter.FilterListFragment
import app.filter.FilterProvider
import com.prinelio.client.ui.search.filter.specialty.SpecialtyFilterPresenter
import edu.miami.uhealth.R

/** Filter list of the physicians' specialty names. */
class SpecialtyFilterFragment : FilterListFragment<String>(), SpecialtyFilterView {

    /**
     * Set by SpecialtyFilterFragmentInjector before onCreate uses it.
     */
    lateinit var presenter: SpecialtyFilterPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
    }

    override fun getFilterSource(): FilterProvider<String> = presenter

    override fun createAdapter(filters: List<String>, selectedFilter: String?): FilterAdapter<String> =
        SpecialtyFilterList(filters, selectedFilter) {
            presenter.selectSpecialty(it)
            // Popped only after selectSpecialty has returned, so the presenter receives the pick
            // before the screen goes away.
            parentFragmentManager.popBackStack()
        }

    override fun getTitleRes() = R.string.wb_specialty_filter_title

    override fun getHintRes() = R.string.wb_specialty_filter_search_hint

    override fun getFilterType() = "specialty"

    override fun getScreenName(): String? = "Filter"

    private class SpecialtyFilterList(
        specialties: List<String>,
        selectedSpecialty: String?,
        onSpecialtySelected: (String?) -> Unit
    ) : FilterAdapter<String>(specialties, selectedSpecialty, onSpecialtySelected) {
        /**
         * A specialty name is its own label and is shown as given.
         */
        override fun String.toLabel() = this
    }
}
