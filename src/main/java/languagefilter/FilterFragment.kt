package languagefilter

import app.filter.FilterAdapter
import app.filter.FilterListFragment
import app.filter.FilterProvider
import com.prinelio.client.data.model.db.physician.PhysicianLanguage
import com.prinelio.client.ui.search.filter.language.LanguageFilterPresenter

/**
 * The language filter screen's base: the filter list screen (FilterListFragment) under the names
 * the language filter gives its parts. The presenter loads the languages, the title names the
 * screen for analytics, the title and hint resources label the toolbar and the filter key is the
 * filter type.
 */
abstract class FilterFragment : FilterListFragment<PhysicianLanguage>() {

    abstract var presenter: LanguageFilterPresenter

    abstract val title: String

    abstract val searchHintRes: Int

    abstract val filterKey: String

    abstract fun createLanguageFilter(
        filters: List<PhysicianLanguage>,
        selectedFilter: PhysicianLanguage?
    ): FilterAdapter<PhysicianLanguage>

    override fun getFilterSource(): FilterProvider<PhysicianLanguage> = presenter

    override fun createAdapter(filters: List<PhysicianLanguage>, selectedFilter: PhysicianLanguage?) =
        createLanguageFilter(filters, selectedFilter)

    override fun getHintRes() = searchHintRes

    override fun getFilterType() = filterKey

    override fun getScreenName(): String? = title
}
