/*
 * Fixes the filter listener contract to physician languages.
 */
package languagefilter

import com.prinelio.client.data.model.db.physician.PhysicianLanguage
import app.filter.FilterListener

interface LanguageFilterView : FilterListener<PhysicianLanguage>
