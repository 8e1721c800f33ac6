package app.dashboard.carenearyou

import android.view.LayoutInflater
import app.data.getActionHandler
import app.ui.binding.CareNearYouCardBinding
import app.ui.binding.DashboardCardGroupBinding
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import kotlinx.coroutines.CoroutineScope

/**
 * The care-near-you card: title, a small map and See more. Tapping the map opens the care map at
 * the small map's camera; See more opens the card's groups.
 */
class CareNearYouCardHolder(
    binding: DashboardCardGroupBinding,
    coroutineScope: CoroutineScope
) : DashboardCardHolder(binding.root) {
    /**
     * Attaches once per holder to the group container; bind only updates these views.
     */
    private val cardBinding = CareNearYouCardBinding.inflate(
        LayoutInflater.from(binding.root.context),
        binding.root,
        true
    )

    init {
        cardBinding.mapView.onCreate(null)
    }

    fun bind(card: DashboardCardData.Care) {
        cardBinding.root.setCardBackgroundColor(card.backgroundColor)

        cardBinding.titleText.bindTitle(card)

        cardBinding.seeMoreButton.bindSeeMoreButton(card) {
            cardBinding.root.context.getActionHandler().openCareGroup(
                cardBinding.root,
                card.careCard
            )
        }

        cardBinding.mapView.getMapAsync { map ->
            map.uiSettings.setAllGesturesEnabled(false)
            map.setOnMapClickListener {
                cardBinding.root.context.getActionHandler().openCareOnMap(
                    cardBinding.root,
                    card.careCard,
                    false,
                    map.cameraPosition.target,
                    map.cameraPosition.zoom
                )
            }
        }
    }
}
