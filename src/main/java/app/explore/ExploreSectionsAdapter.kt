/*
 * Outer RecyclerView adapter for the explore panel, showing a mutable list of sections as one of
 * three row types: an actions grid, a horizontal favourites strip and a vertical recents list.
 * getItemViewType maps each section subtype to an int constant, onCreateViewHolder inflates the
 * matching binding, and onBindViewHolder casts the section back and builds a nested adapter for
 * its content. Each action or place click is logged to AnalyticsManager with the panel title
 * before it is passed to the caller's callback. The recents clear button is the only path that
 * changes exploreSections, removing its own row and notifying the adapter.
 */
package app.explore

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View.AccessibilityDelegate
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import analytics.AnalyticsManager
import app.spacing.addMargin as addHorizontalMargin
import app.ui.binding.ExploreActionsBinding
import app.ui.binding.FavoritesListBinding
import app.ui.binding.RecentsListBinding
import com.prinelio.client.data.model.db.map.ExploreAction
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.local.explore.ExploreSection
import edu.miami.uhealth.R

class ExploreSectionsAdapter(
    private val title: String,
    private val exploreSections: MutableList<ExploreSection>,
    private val actionSectionInflated: (Int, Int) -> Unit,
    private val clickHeader: () -> Unit,
    private val clickAction: (ExploreAction) -> Unit,
    private val clickPlace: (Place) -> Unit,
    private val clearRecents: () -> Unit,
    private val belowTheFoldAccessibilityDelegate: AccessibilityDelegate
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * The when has no else, so it must cover every ExploreSection subtype; a new subtype needs a
     * new constant and branch here and in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (exploreSections[position]) {
            is ExploreSection.Actions -> ACTIONS
            is ExploreSection.Favorites -> FAVORITES
            is ExploreSection.Recents -> RECENTS
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Unknown view types fall back to the actions layout; getItemViewType only returns the
        // three constants, so this adapter never reaches that branch itself.
        return when (viewType) {
            ACTIONS -> ActionsViewHolder(
                ExploreActionsBinding.inflate(
                    layoutInflater, parent, false
                )
            )

            FAVORITES -> FavoritesViewHolder(
                FavoritesListBinding.inflate(
                    layoutInflater, parent, false
                )
            )

            RECENTS -> RecentsViewHolder(
                RecentsListBinding.inflate(
                    layoutInflater, parent, false
                )
            )

            else -> ActionsViewHolder(
                ExploreActionsBinding.inflate(
                    layoutInflater, parent, false
                )
            )
        }
    }

    override fun getItemCount(): Int = exploreSections.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ActionsViewHolder -> {
                // The cast depends on getItemViewType having chosen this holder type for the same
                // position.
                val section = exploreSections[position] as ExploreSection.Actions
                with(holder.binding) {
                    // A tap on the section outside the action cells, which have their own
                    // listeners, goes to clickHeader.
                    root.setOnClickListener { clickHeader() }

                    titleText.text = title
                    with(exploreActionsGrid) {
                        layoutManager =
                            // number of columns to show
                            GridLayoutManager(root.context, 4)
                        // A new nested adapter is built on every bind, so rebinding replaces the
                        // grid with the section's current actions.
                        adapter = ExploreActionsAdapter(
                            exploreActions = section.actions
                        ) { actionLink ->
                            AnalyticsManager.logEvent(
                                event = "ExploreAction",
                                params = mapOf(
                                    "panelTitle" to title,
                                    "actionUrl" to actionLink.url
                                )
                            )
                            clickAction(actionLink)
                        }
                    }

                    // Get the Y position of the RecyclerView after a layout pass
                    root.post {
                        // report that this section is finished inflating:
                        // top of the Actions grid view and height of the section
                        actionSectionInflated(exploreActionsGrid.top, root.height)
                    }
                }
            }

            is FavoritesViewHolder -> {
                val section = exploreSections[position] as ExploreSection.Favorites
                with(holder.favoritesList) {
                    // Favourites scroll sideways, and false keeps the items in normal, unreversed
                    // order.
                    layoutManager = LinearLayoutManager(
                        holder.itemView.context, LinearLayoutManager.HORIZONTAL, false
                    )
                    adapter = PlaceAdapter(
                        places = section.places
                    ) { place ->
                        AnalyticsManager.logEvent(
                            event = "ExplorePlaceClick",
                            params = mapOf(
                                "panelTitle" to title,
                                "exploreSection" to "favorites",
                                "placeId" to place.id
                            )
                        )
                        clickPlace(place)
                    }
                }
            }

            is RecentsViewHolder -> {
                val section = exploreSections[position] as ExploreSection.Recents
                with(holder.recentsList) {
                    layoutManager = LinearLayoutManager(holder.itemView.context)
                    // Only the third lambda argument is used; it wraps the Place that is logged
                    // and passed on.
                    val recentsAdapter = RecentPlaceAdapter(
                        places = section.places
                    ) { _, _, place ->
                        AnalyticsManager.logEvent(
                            event = "ExplorePlaceClick",
                            params = mapOf(
                                "panelTitle" to title,
                                "exploreSection" to "recents",
                                "placeId" to place.place.id
                            )
                        )
                        clickPlace(place.place)
                    }
                    adapter = recentsAdapter
                    // The horizontal margin comes from a dimension resource and is applied to the
                    // recents list on each bind.
                    addHorizontalMargin(R.dimen.explore_panel_horizontal_margin)
                }

                with(holder.clearButton) {
                    setOnClickListener {
                        // The position is read at click time instead of capturing the bound
                        // position, because earlier removals can shift this row.
                        val currentPosition = holder.adapterPosition
                        // NO_POSITION means the holder is no longer tied to a row, for example
                        // while its removal animates, so the click is dropped.
                        if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                        AnalyticsManager.logEvent(
                            event = "ClearRecents",
                            params = mapOf(
                                "view" to "explore",
                                "type" to "places"
                            )
                        )
                        // The caller's callback runs first; removing the section from the list
                        // before notifying keeps getItemCount in step with the removal animation.
                        clearRecents()
                        exploreSections.removeAt(currentPosition)
                        // Removal uses the holder's current adapter position at click time.
                        notifyItemRemoved(currentPosition)
                    }
                }
            }
        }

        // Every section after the first gets the below-the-fold accessibility delegate; this bind
        // does not set a delegate on the first row.
        if (position > 0) {
            holder.itemView.accessibilityDelegate = belowTheFoldAccessibilityDelegate
        }
    }

    class ActionsViewHolder(val binding: ExploreActionsBinding) : ViewHolder(binding.root)

    class FavoritesViewHolder(binding: FavoritesListBinding) : ViewHolder(binding.root) {
        val favoritesList = binding.favoritesList
    }

    class RecentsViewHolder(binding: RecentsListBinding) : ViewHolder(binding.root) {
        val clearButton = binding.recentsHeader.clearRecentsButton
        val recentsList = binding.recentsList
    }

    /**
     * These values only need to be distinct, because getItemViewType produces them and
     * onCreateViewHolder switches on them.
     */
    companion object {
        // view types of the sections
        private const val ACTIONS = 0
        private const val FAVORITES = 1
        private const val RECENTS = 2
    }
}
