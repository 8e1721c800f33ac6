/*
 * Shows a selectable list of physician languages and hands the choice to the presenter. The
 * fragment attaches itself as the presenter's view on creation, and the presenter calls back
 * through createLanguageFilter with the languages and the current selection. Picking an entry
 * forwards it to the presenter and then leaves the screen.
 */
package languagefilter

import android.os.Bundle
import com.prinelio.client.data.model.db.physician.PhysicianLanguage
import com.prinelio.client.ui.search.filter.language.LanguageFilterPresenter
import edu.miami.uhealth.R
import app.filter.FilterAdapter

class LanguageFilterFragment : FilterFragment(), LanguageFilterView {

    override lateinit var presenter: LanguageFilterPresenter

    override val title: String
        get() = "Filter"
    override fun getTitleRes() = R.string.language
    override val searchHintRes: Int
        get() = R.string.language_search_hint
    override val filterKey: String
        get() = "language"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is lateinit, so it must be assigned before onCreate runs, or this call
        // throws UninitializedPropertyAccessException.
        presenter.attachView(this)
    }

    override fun createLanguageFilter(
        filters: List<PhysicianLanguage>,
        selectedFilter: PhysicianLanguage?
    ): FilterAdapter<PhysicianLanguage> {
        // The selection callback takes a nullable language, and that value is passed on to
        // selectLanguage unchanged.
        return LanguageFilterList(filters, selectedFilter) {
            presenter.selectLanguage(it)
            // The back stack is popped only after the presenter has recorded the pick.
            parentFragmentManager.popBackStack()
        }
    }
}
