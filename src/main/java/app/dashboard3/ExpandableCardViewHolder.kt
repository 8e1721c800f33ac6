/*
 * Hosts an expandable dashboard card inside a group container and animates its height between one
 * row and its full content. bind reads the saved expanded flag from DashboardRepository, replaces
 * the container's children with a freshly inflated card, and gives ExpandableCardAdapter the flag
 * plus an expand/collapse callback. After the first layout pass, the card height is set to
 * WRAP_CONTENT or to the first row's height. The callback animates the card, saves the new flag
 * and logs an analytics event. Each running animation is kept as a view tag, so the next toggle
 * can end it before starting another.
 */
package app.dashboard3

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.prinelio.client.data.model.local.dashboard.DashboardCardData
import com.prinelio.client.data.repository.DashboardRepository
import app.dashboard2.DashboardCardViewHolder
import app.ui.binding.DashboardCardExpandableBinding
import app.ui.binding.DashboardCardGroupBinding
import app.data.resolveEntryPoint
import analytics.AnalyticsManager
import logging.Logger
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import edu.miami.uhealth.R

/**
 * The repository is resolved once per holder through a Hilt entry point on the view's context.
 */
class ExpandableCardViewHolder(private val binding: DashboardCardGroupBinding) : DashboardCardViewHolder(binding.root) {
    private val repository =
        binding.root.context.resolveEntryPoint(DashboardRepositoryProvider::class).dashboardRepository()

    /**
     * The entry point lets this holder, which is not injected, fetch the singleton-scoped
     * repository.
     */
    @EntryPoint @InstallIn(SingletonComponent::class)
    interface DashboardRepositoryProvider {
        fun dashboardRepository(): DashboardRepository
    }

    fun bind(card: DashboardCardData.Expandable) {
        val isExpanded = repository.isCardExpanded(card.id)
        // Clearing first means rebinding a recycled holder replaces the card instead of stacking
        // another one; inflating with attach true adds the new layout to the group.
        binding.root.removeAllViews()
        val expandableCardBinding = DashboardCardExpandableBinding.inflate(
            LayoutInflater.from(binding.root.context),
            binding.root,
            true
        )
        val expandableCardView = expandableCardBinding.root
        val itemView = expandableCardBinding.cardItems

        // Expanding targets the RecyclerView's current height. Collapsing targets the first row's
        // height, or 0 when no row is laid out.
        val onExpandCollapse: (Boolean) -> Unit = { expanded ->
            if (expanded)
                animateExpand(expandableCardView, itemView.height)
            else
                animateCollapse(expandableCardView, measureFirstChildHeight(itemView))
            repository.setCardExpanded(card.id, expanded)
            AnalyticsManager.trackEvent("DashboardCardExpandCollapse",
                mapOf("id" to card.id, "event" to if (expanded) "expand" else "collapse"))
        }

        itemView.adapter = ExpandableCardAdapter(card, isExpanded, onExpandCollapse)

        expandableCardView.apply {
            setCardBackgroundColor(card.backgroundColor)

            // Delay setting params until after the Recycler View is measured.
            // The calculations utilize the measured recycler view height to animate expand/collapse.
            post {
                val height = if (isExpanded) {
                    // Expanded: Set height to WRAP_CONTENT
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    // Collapsed: Measure the height of the first child
                    measureFirstChildHeight(expandableCardBinding.cardItems)
                }

                setCardHeight(expandableCardView, height)
            }
        }
    }

    /**
     * The set is stored under R.id.tag_expand_collapse_set on the card view. Its listeners are
     * removed before end() moves it to its end state, and the new animation then starts from the
     * card's current size.
     */
    private fun cancelExistingAnimation(view: View) {
        // Cancel existing animation if any
        view.getTag(R.id.tag_expand_collapse_set)?.let { tag ->
            if (tag is AnimatorSet) {
                tag.removeAllListeners() // Important: Remove listeners to avoid unintended callbacks
                tag.end() // Immediately end the animation
                tag.cancel() // Cancel the animation
            }
        }
    }

    private fun animateCollapse(cardView: MaterialCardView, newHeight: Int) {
        // cancel the existing animation, if any
        cancelExistingAnimation(cardView)

        val startHeight = cardView.measuredHeight

        // Animates the "bottom" property from the measured height toward the target, and each
        // frame also writes the value into the layout params; the duration is taken from the
        // starting height.
        val heightAnimator = ObjectAnimator.ofInt(cardView, "bottom", startHeight, newHeight).apply {
            addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Int
                Logger.log("collapsing animatedValue: $animatedValue")
                setCardHeight(cardView, animatedValue)
            }
        }.also { startAnimation(cardView, it, startHeight) }
    }

    private fun animateExpand(cardView: MaterialCardView, newHeight: Int) {
        // Cancel the existing animation, if any
        cancelExistingAnimation(cardView)

        // Starts from the card's current height; the duration is taken from the target height.
        val heightAnimator = ObjectAnimator.ofInt(cardView, "bottom", cardView.height, newHeight).apply {
            addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Int
                // With newHeight 600, a value of 300 gives 0.5, and only the final 600 gives 1f,
                // which switches the card to WRAP_CONTENT so it can follow later content changes.
                val interpolatedTime = animatedValue / newHeight.toFloat()
                Logger.log("expand animatedValue: $animatedValue")
                Logger.log("expand interpolatedTime: $interpolatedTime")
                setCardHeight(cardView, if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else animatedValue)
            }
        }.also { startAnimation(cardView, it, newHeight) }
    }

    private fun startAnimation(cardView: MaterialCardView, objectAnimator: ObjectAnimator, expandedHeight: Int) {
        // Create an AnimatorSet to play the animation
        val animationSet = AnimatorSet()
        animationSet.play(objectAnimator)
        // Calculate the duration based on the view's height and the system's density
        val heightInDp = expandedHeight / cardView.context.resources.displayMetrics.density
        val duration = heightInDp.toLong()
        // Set the duration for the animation
        animationSet.setDuration(duration)
        // Set the interpolator for a smooth animation effect
        animationSet.setInterpolator(AccelerateDecelerateInterpolator())

        // Start the animation
        animationSet.start()

        // Update the tag for the current animation
        cardView.setTag(R.id.tag_expand_collapse_set, animationSet)
    }

    private fun setCardHeight(cardView: MaterialCardView, height: Int) {
        // Height may be a pixel value or WRAP_CONTENT; requestLayout makes the changed params take
        // effect.
        cardView.layoutParams.height = height
        cardView.requestLayout()
    }

    private fun measureFirstChildHeight(recyclerView: RecyclerView): Int {
        // Returns 0 when no child is attached yet, for example before the first layout.
        val firstChild = recyclerView.getChildAt(0)
        return firstChild?.height ?: 0
    }
}
