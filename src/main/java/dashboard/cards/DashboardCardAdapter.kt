/*
 * Feeds dashboard card groups into a RecyclerView, picking one of ten numbered layouts per group
 * from its card count or, for other sizes, from the kind of its first card. getItemViewType picks
 * the number, onCreateViewHolder builds the matching holder for it and onBindViewHolder casts to
 * that same holder, so the three numberings must stay in step. Close buttons on standard and
 * compact cards remove their group by resubmitting a shortened list, which ListAdapter diffs
 * through DIFF_CALLBACK. Holders reach the caller's click callback and coroutine scope only
 * through their constructors.
 */
package dashboard.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DashboardCardGroupBinding
import app.ui.binding.DashboardCardGroupMultipleBinding
import app.dashboard.carenearyou.CareCardViewHolder
import app.dashboard.carenearyou.CareNearYouCardHolder
import app.dashboard.carenearyou.CompactCareCardViewHolder
import app.dashboard.cards.FourCardGroupHolder
import app.dashboard.cards.ThreeCardGroupHolder
import app.dashboard.cards.TwoCardGroupHolder
import com.prinelio.client.data.model.cm.dashboard.AlignmentType
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import com.prinelio.client.data.model.local.dashboard.DashboardCardGroup
import app.dashboard3.ExpandableCardViewHolder
import app.dashboard2.DashboardCardViewHolder
import app.dashboard2.EhrCardViewHolder
import kotlinx.coroutines.CoroutineScope
import app.dashboard4.CompactCardViewHolder
import app.dashboard4.StandardCardViewHolder

class DashboardCardAdapter(
    private val coroutineScope: CoroutineScope,
    private val cardClicked: (DashboardCardData, String?) -> Unit
) : ListAdapter<DashboardCardGroup, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Only holders that are DashboardCardViewHolder get unbind; every other holder type passes
         * through untouched.
         */
        private fun recycle(holder: RecyclerView.ViewHolder) {
            (holder as? DashboardCardViewHolder)?.unbind()
        }

        /**
         * Items match when their ordered card id lists match, so reordering cards inside a group
         * makes it a new item; contents match by equals on the whole group.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DashboardCardGroup>() {
            override fun areContentsTheSame(oldItem: DashboardCardGroup, newItem: DashboardCardGroup): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: DashboardCardGroup, newItem: DashboardCardGroup): Boolean {
                return oldItem.cards.map { it.id } == newItem.cards.map { it.id }
            }
        }
    }

    /**
     * Holds the most recently created EHR holder, replaced each time a type 9 holder is built, and
     * null until then.
     */
    private var ehrHolder: EhrCardViewHolder? = null

    fun getEhrCardHolder() = ehrHolder

    /**
     * Each read builds a new listener; the caller must attach it to the RecyclerView for recycle
     * to run.
     */
    val recycleListener: RecyclerView.RecyclerListener
        get() = RecyclerView.RecyclerListener { holder -> recycle(holder) }

    /**
     * currentList is read-only, so the copy is needed; remove drops the first group equal to the
     * argument, and if none matches an unchanged copy is submitted.
     */
    private val cardRemoveListener: (DashboardCardGroup) -> Unit = { cardGroup  ->
        // Get the current list from ListAdapter
        val currentList = currentList.toMutableList()
        // Remove the card group
        currentList.remove(cardGroup)
        // Submit the new list to trigger diff
        submitList(currentList)
    }

    /**
     * Groups of two, three or four cards use the count itself as the type; any other size falls to
     * the first card's kind, so a one- or five-card group with a left-aligned Link first gets 1.
     * An empty group fails at cards[0].
     */
    override fun getItemViewType(position: Int): Int {
        val cards = getItem(position).cards
        val cardsSize = cards.size
        when (cardsSize) {
            2 -> {
                return 2 // Two card layout
            }
            3 -> {
                return 3 // Three card layout
            }
            4 -> {
                return 4 // Four card layout
            }
            else -> {
                val card = cards[0]
                // The when has no else branch, so these four kinds must cover every
                // DashboardCardData subtype for it to compile.
                return when (card) {
                    is DashboardCardData.Link -> {
                        // Standard or compact layout
                        if (card.layoutAlignment == AlignmentType.LEFT) {
                            1
                        } else {
                            0
                        }
                    }
                    is DashboardCardData.Expandable -> 5 // Expandable layout
                    is DashboardCardData.Care -> {
                        // A care card whose type is not care_near_you_card picks by its group
                        // count: 2 groups gives compact layout 6, 3 gives standard layout 7.
                        if (card.type == "care_near_you_card") {
                            8 // Care near you card
                        } else {
                            if (card.groups.size < 3) {
                                6// Compact care layout
                            } else {
                                7 // Standard care layout
                            }
                        }
                    }
                    is DashboardCardData.EHR -> 9 // EHR card layout
                }
            }
        }
    }


    /**
     * The view type is recomputed from the same item, so each cast matches the holder
     * onCreateViewHolder made for that number, and the cards[0] casts hold because the kind was
     * read from that card; an unknown number binds nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {

            0 -> (holder as StandardCardViewHolder).bind(getItem(position))
            1 -> (holder as CompactCardViewHolder).bind(getItem(position))
            2 -> (holder as TwoCardGroupHolder).bindCards(getItem(position))
            3 -> (holder as ThreeCardGroupHolder).bindCards(getItem(position))
            4 -> (holder as FourCardGroupHolder).bindCards(getItem(position))
            5 -> (holder as ExpandableCardViewHolder).bind(getItem(position).cards[0] as DashboardCardData.Expandable)
            6 -> (holder as CompactCareCardViewHolder).bindCard(getItem(position).cards[0] as DashboardCardData.Care)
            7 -> (holder as CareCardViewHolder).bindCard(getItem(position).cards[0] as DashboardCardData.Care)
            8 -> (holder as CareNearYouCardHolder).bind(getItem(position).cards[0] as DashboardCardData.Care)
            9 -> (holder as EhrCardViewHolder).bindCard(getItem(position).cards[0] as DashboardCardData.EHR)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only standard and compact holders receive cardRemoveListener, only the care-near-you and
        // EHR holders receive the coroutine scope, and expandable and care holders get no click
        // callback.
        when (viewType) {
            0 -> {
                // Standard card
                val binding = DashboardCardGroupBinding.inflate(inflater, parent, false)
                return StandardCardViewHolder(
                    binding,
                    cardClicked,
                    closeButtonClicked = cardRemoveListener,

                )
            }

            1 -> {
                // Compact card
                val binding = DashboardCardGroupBinding.inflate(inflater, parent, false)
                return CompactCardViewHolder(
                    binding,
                    cardClicked,
                    closeButtonClicked = cardRemoveListener
                )
            }

            2 -> {
                val binding = DashboardCardGroupMultipleBinding.inflate(inflater, parent, false)
                return TwoCardGroupHolder(binding, cardClicked)
            }

            3 -> {
                val binding = DashboardCardGroupMultipleBinding.inflate(inflater, parent, false)
                return ThreeCardGroupHolder(binding, cardClicked)
            }

            4 -> {
                // Build four cards in one row
                val binding = DashboardCardGroupMultipleBinding.inflate(inflater, parent, false)
                return FourCardGroupHolder(binding, cardClicked)
            }

            5 -> {
                // Expandable card
                val binding = DashboardCardGroupBinding.inflate(inflater, parent, false)
                return ExpandableCardViewHolder(binding)
            }

            6 -> {
                val binding = DashboardCardGroupBinding.inflate(inflater, parent, false)
                return CompactCareCardViewHolder(binding)
            }

            7 -> {
                val binding = DashboardCardGroupBinding.inflate(inflater, parent, false)
                return CareCardViewHolder(binding)
            }
            8 -> {
                val binding = DashboardCardGroupBinding.inflate(inflater, parent, false)
                return CareNearYouCardHolder(binding, coroutineScope)
            }
            9 -> {
                val binding = DashboardCardGroupBinding.inflate(inflater, parent, false)
                val holder = EhrCardViewHolder(binding, coroutineScope, cardClicked)
                ehrHolder = holder
                return holder
            }
        }

        // Any view type without a branch above gets a standard card holder.
        val binding = DashboardCardGroupBinding.inflate(inflater, parent, false)
        return StandardCardViewHolder(
            binding,
            cardClicked,
            closeButtonClicked = cardRemoveListener
        )
    }
}
