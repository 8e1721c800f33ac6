/*
 * Loads one physician's full detail in uiScope and hands it to the attached view piece by piece:
 * languages, action links with the saved state, badges, media and biography. If getFullDetail
 * returns null, nothing is shown. The id is kept so that a later setFavorite call knows which
 * physician to update.
 */
package com.prinelio.client.ui.providers.detail.info

import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.data.model.db.physician.FullPhysicianDetail
import com.prinelio.client.data.model.db.physician.PhysicianActionType
import com.prinelio.client.data.repository.FavoritesRepository
import com.prinelio.client.data.repository.PhysicianRepository
import com.prinelio.client.ui.base.BasePresenter
import kotlinx.coroutines.launch
import physician.info.PhysicianInfoView

class PhysicianInfoPresenter(
    private val favoritesRepository: FavoritesRepository,
    private val physiciansRepository: PhysicianRepository,
) : BasePresenter<PhysicianInfoView>() {

    private var physicianId: Int? = null

    fun loadDetails(id: Int) {
        // The id is stored before the coroutine starts, so setFavorite works while loading is
        // still in progress.
        physicianId = id
        uiScope.launch {
            physiciansRepository.getFullDetail(id)?.let { detail ->

                val languages = physiciansRepository.loadLanguages()

                // Codes with no matching entry in the loaded list are dropped, so the label count
                // can be smaller than the code count.
                val physicianLanguages = detail.physician.languages.mapNotNull { code ->
                    languages.find { it.code == code }?.label
                }

                // Only the first two languages are shown inline
                val visibleLanguages = physicianLanguages
                    .take(2)
                    .joinToString()

                val moreActions = physicianLanguages.size > 2

                view?.showLanguages(
                    languageLabel = visibleLanguages,
                    languageList = physicianLanguages,
                    showMoreButton = moreActions
                )

                val actions = ArrayList<ActionLink>()
                val badges = ArrayList<ActionLink>()

                // Each list keeps the source order, and types other than BADGE and ACTION are
                // ignored.
                detail.actions.forEach { action ->
                    if (action.type == PhysicianActionType.BADGE) {
                        badges.add(action.actionLink)
                    } else if (action.type == PhysicianActionType.ACTION) {
                        actions.add(action.actionLink)
                    }
                }

                val saved = favoritesRepository.isFavoritePhysician(detail.physician)

                view?.showActionLinks(detail.physician, actions = actions, saved = saved)
                view?.showBadges(badges)
                // Media whose imageUrl is blank are skipped, and the rest are mapped to their
                // media field.
                view?.showMedia(detail.physician, detail.media
                    .asSequence()
                    .filter { it.imageUrl.isNotBlank() }
                    .map { it.media }
                    .toList()
                )
                view?.showBiography(detail.physician.description)
            }
        }
    }

    fun setFavorite(value: Boolean) {
        // Nothing happens if loadDetails was never called; otherwise the view is updated before
        // the repository write.
        physicianId?.let {
            view?.setSaved(value)
            favoritesRepository.updateFavoritePhysician(
                it,
                value
            )
        }
    }
}
