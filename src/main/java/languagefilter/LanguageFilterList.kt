/*
 * Adapts the shared filter adapter to physician languages, passing all three constructor values
 * straight to it.
 */
package languagefilter

import com.prinelio.client.data.model.db.physician.PhysicianLanguage
import app.filter.FilterAdapter

class LanguageFilterList(
    languages: List<PhysicianLanguage>,
    selectedLanguage: PhysicianLanguage?,
    onLanguageSelected: (PhysicianLanguage?) -> Unit
) : FilterAdapter<PhysicianLanguage>(languages, selectedLanguage, onLanguageSelected) {
    /**
     * Each language is labelled with its own label property.
     */
    override fun PhysicianLanguage.toLabel() = label
}
