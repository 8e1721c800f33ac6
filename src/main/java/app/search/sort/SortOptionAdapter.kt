/*
 * Adapts sort choices to the shared filter list adapter, showing each SortItem by its label and
 * passing the chosen item to the callback.
 */
package app.search.sort

import app.filter.FilterAdapter
import com.prinelio.client.data.model.local.search.SortItem

class SortOptionAdapter(
    options: List<SortItem>,
    selectedOption: SortItem?,
    onOptionSelected: (SortItem?) -> Unit
) : FilterAdapter<SortItem>(
    options,
    selectedOption,
    onOptionSelected
) {
    override fun SortItem.toLabel() = label
}
