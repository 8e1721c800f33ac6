package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.AlphabetizedSectionAdapter
import edu.miami.uhealth.R

/**
 * The list of a physician's attribute values (specialties, languages, ...), one text row each,
 * sorted and grouped by initial; applyFilter narrows it to the values containing the search text.
 */
class PhysicianAttributeAdapter(
    items: List<String>
) : AlphabetizedSectionAdapter<String, PhysicianAttributeAdapter.AttributeViewHolder>(items) {

    class AttributeViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun String.getSortKey() = this

    override fun createItemViewHolder(parent: ViewGroup) = AttributeViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_physician_attribute_item, parent, false) as TextView
    )

    override fun bindItem(holder: AttributeViewHolder, position: Int) {
        holder.textView.text = getDisplayItems()[position].item ?: return
    }
}
