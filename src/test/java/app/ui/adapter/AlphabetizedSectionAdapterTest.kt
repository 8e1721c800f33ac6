/*
 * Checks how AlphabetizedSectionAdapter turns a list into display rows. A small subclass sorts by
 * the string itself and prints each row as its item or as "[group]" for a header, so the tests can
 * compare plain string lists. In the view types, a header is 0 and an item is 1.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Letter headers: only for 20 or more items spread over more than one initial. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class AlphabetizedSectionAdapterTest {

    private class Names(items: List<String>) : AlphabetizedSectionAdapter<String, RecyclerView.ViewHolder>(items) {
        override fun String.getSortKey() = this
        /**
         * The tests never lay out views, so this is never called.
         */
        override fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = throw UnsupportedOperationException()
        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {}
        fun rows() = getDisplayItems().map { it.item ?: "[${it.group}]" }
    }

    /**
     * Bob names come first here, so the header test also shows sorting.
     */
    private val twenty = (1..10).map { "Bob $it" } + (1..10).map { "Ann $it" }

    @Test
    fun shortListHasNoHeaders() {
        // The blank entry is dropped and the given order is kept.
        val adapter = Names(listOf("Bob", "Ann", " "))
        assertEquals(listOf("Bob", "Ann"), adapter.rows())
        assertEquals(1, adapter.getItemViewType(0))
    }

    @Test
    fun longListGetsSortedLetterHeaders() {
        val adapter = Names(twenty)
        val rows = adapter.rows()
        // 20 items plus the [A] and [B] headers make 22 rows; Ann 1–10 fill rows 1–10.
        assertEquals(22, rows.size)
        assertEquals("[A]", rows[0])
        assertEquals("[B]", rows[11])
        assertEquals(0, adapter.getItemViewType(0))
        assertEquals(1, adapter.getItemViewType(1))
    }

    @Test
    fun filterKeepsHeadersOfMatchingLettersOnly() {
        val adapter = Names(twenty)
        // Only "Ann 1" and "Ann 10" contain the query when case is ignored, so [B] goes.
        adapter.applyFilter("ann 1")
        assertEquals(listOf("[A]", "Ann 1", "Ann 10"), adapter.rows())
    }
}
