/*
 * Shows a pager of care locations with one page per LocationTypeEnum value, fed by updateCard with
 * a loading flag and a location list. updateCard stores both and calls notifyDataSetChanged;
 * because getItemPosition returns POSITION_NONE, every page is then rebuilt by instantiateItem.
 * instantiateItem chooses the page content. While loading, page 0 gets an animated loading view
 * and the other pages get a placeholder card. Once loaded, each page gets a list filtered by
 * getLocationsForTab, or the placeholder card when that list is empty.
 */
package availability

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.availability.LocationHelper
import app.ui.binding.LoadingCareProvidersBinding
import com.prinelio.client.data.model.api.availability.Location
import com.prinelio.client.data.model.api.availability.LocationTypeEnum
import com.prinelio.client.data.model.local.dashboard.NearbyCareCard
import com.prinelio.client.data.repository.AppPreferenceStore
import edu.miami.uhealth.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import app.polling.AvailabilityFetcher
import app.data.getColorManager

/**
 * PagerAdapter to handle Data for availability card
 * One page per location type; the first page shows the loading view until data is loaded.
 */
class CareProvidersPagerAdapter(
    private val lifecycleCoroutineScope: LifecycleCoroutineScope,
    private val sharedPreferencesStash: AppPreferenceStore,
    private val availabilityPollingHelper: AvailabilityFetcher,
    val onDirectionsClick: (location: Location) -> Unit
) : PagerAdapter() {

    companion object {
        /**
         * Runs from the dialog's show listener because the dialog's buttons are looked up only
         * after it is shown; all three buttons get the primary text colour.
         */
        private fun styleDialogButtons(dialog: AlertDialog, di: DialogInterface) {
            val colorManager = dialog.context.getColorManager()
            val positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            val negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            val other = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
            colorManager.applyTextColor(positive, R.color.primary)
            colorManager.applyTextColor(negative, R.color.primary)
            colorManager.applyTextColor(other, R.color.primary)
        }

        /**
         * Builds the dialog from the button's context with only a title and the given error
         * message, and lets a touch outside the dialog dismiss it.
         */
        fun showNetworkErrorDialog(target: Button, error: String, view: View) {
            val builder = AlertDialog.Builder(target.context)
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(true)
            dialog.setOnShowListener { di -> styleDialogButtons(dialog, di) }
            dialog.setMessage(error)
            dialog.setTitle(dialog.context.getString(R.string.network_error_dialog_title))
            dialog.show()
        }


        /**
         * Orders locations by the declaration order of their type in LocationTypeEnum, not by the
         * type's title.
         */
        private fun compareByType(first: Location,
                                  second: Location) = first.type.ordinal.compareTo(second.type.ordinal)
    }

    /**
     * Starts as true, so the first pages drawn before any updateCard call show the loading view on
     * page 0.
     */
    private var loading = true
    private var locations: List<Location>? = null

    /**
     * Fixes the page count and page order; the page at index n always shows the enum entry at
     * index n.
     */
    private val locationTypes = LocationTypeEnum.values()
    private var showDistance = true

    /**
     * instantiateItem returns the page view itself as its key, so identity with the view is the
     * match.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * The flag is read only when a location list page is built, so a change shows on pages created
     * afterwards, for example after the next updateCard.
     */
    fun setShowDistance(showDistance: Boolean) {
        this.showDistance = showDistance
    }

    override fun getCount(): Int {
        return locationTypes.count()
    }

    override fun getPageTitle(position: Int): CharSequence {
        return locationTypes[position].title
    }
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Returning POSITION_NONE makes the pager destroy and recreate every page on
     * notifyDataSetChanged instead of keeping stale views.
     */
    override fun getItemPosition(obj: Any): Int {
        // Pages are rebuilt on every data change so they reflect the current state.
        return POSITION_NONE
    }

    @SuppressLint("SetTextI18n")
	private fun createLoadingView(container: ViewGroup): View {
        val inflater = LayoutInflater.from(container.context)
        val binding = LoadingCareProvidersBinding.inflate(inflater, container, false)

        // The coroutine runs on the main thread in the lifecycle scope, so both the animation and
        // the text loop stop when that scope is cancelled.
        lifecycleCoroutineScope.launch(Dispatchers.Main) {
            // Queue one-by-one blink animation in reverse
            val anim4 = createBlinkAnimator(binding.careCardLoadingIcon4)
            val anim3 = createBlinkAnimator(binding.careCardLoadingIcon3)
            val anim2 = createBlinkAnimator(binding.careCardLoadingIcon2)
            val anim1 = createBlinkAnimator(binding.careCardLoadingIcon1)

            // The after() chain plays icon1, then icon2, then icon3, then icon4, each for 400 ms,
            // so one pass takes 1600 ms.
            val set = AnimatorSet()
            set.play(anim4).after(anim3)
            set.play(anim3).after(anim2)
            set.play(anim2).after(anim1)
            set.play(anim1)

            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    // Restart the blinking while the coroutine is alive and data is still loading
                    if (isActive && loading) {
                        set.start()
                    }
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {}
            })

            set.start()

            // Add text
            if (!loading) {
                return@launch
            }

            // Text cycle every 550 ms: index 1 adds a dot (index 2), index 2 adds another dot
            // (index 3), and index 3 resets to the base string (index 1). Each dot step also adds
            // a leading space.
            delay(550)
            var index = 1
            while(true) {
                if (index == 3) {
                    binding.careCardLoadingText.text = binding.root.context.getString(R.string.finding_care_near_you)
                    index = 1
                } else {
                    binding.careCardLoadingText.text = " ${binding.careCardLoadingText.text}."
                    index += 1
                }

                // The loading flag is checked after each text update, so the loop ends at most one
                // step after updateCard clears it.
                if (!loading) {
                    return@launch
                }

                delay(550)
            }
        }

        return binding.root
    }

    private fun createLocationList(
        container: ViewGroup,
        filterLocationList: List<Location>
    ): RecyclerView {
        // Builds the page in code instead of inflating a layout; the adapter gets the location
        // list, the current showDistance value and the directions callback.
        val view = RecyclerView(container.context)
        view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.availability_card_bg))
        view.layoutManager = LinearLayoutManager(view.context)
        view.setAdapter(AvailabilityAdapter(filterLocationList, showDistance, onDirectionsClick))
        return view
    }

    /**
     * Reuses the loading layout as a static placeholder card, used while other pages are still
     * loading or when a page has no locations.
     */
    private fun createCareCard(container: ViewGroup, position: Int) : View {
        val inflater = LayoutInflater.from(container.context)
        val binding = LoadingCareProvidersBinding.inflate(inflater, container, false)

        // Default tab All
        if (position == 0) {
            binding.careCardLoadingIcon1.visibility = View.VISIBLE
            binding.careCardLoadingIcon2.visibility = View.VISIBLE
            binding.careCardLoadingIcon3.visibility = View.VISIBLE
            binding.careCardLoadingIcon4.visibility = View.VISIBLE

            binding.careCardLoadingIcon1.setImageDrawable(ContextCompat.getDrawable(binding.root.context, LocationHelper.getLocationGreyIcon(LocationTypeEnum.PRIMARY)))
            binding.careCardLoadingIcon2.setImageDrawable(ContextCompat.getDrawable(binding.root.context, LocationHelper.getLocationGreyIcon(LocationTypeEnum.QUICKCARE)))
            binding.careCardLoadingIcon3.setImageDrawable(ContextCompat.getDrawable(binding.root.context, LocationHelper.getLocationGreyIcon(LocationTypeEnum.URGENT)))
            binding.careCardLoadingIcon4.setImageDrawable(ContextCompat.getDrawable(binding.root.context, LocationHelper.getLocationGreyIcon(LocationTypeEnum.ER)))
        } else {
            val locationType = locationTypes[position]
            val singleLocationIconResId = LocationHelper.getLocationGreyIcon(locationType)

            binding.careCardLoadingIcon1.visibility = View.VISIBLE
            binding.careCardLoadingIcon2.visibility = View.GONE
            binding.careCardLoadingIcon3.visibility = View.GONE
            binding.careCardLoadingIcon4.visibility = View.GONE

            binding.careCardLoadingIcon1.setImageDrawable(ContextCompat.getDrawable(binding.root.context, singleLocationIconResId))
        }

        // If errors
        val error = availabilityPollingHelper.errorMessage
        // The server error button appears only when the fetcher has a non-empty error message and
        // the availability debug preference is on. Otherwise the card shows the "no results" text.
        if (error == null || error == "" || !sharedPreferencesStash.isAvailabilityDebug()) {
            binding.careCardLoadingText.text = binding.root.context.getString(R.string.no_results_found)
        } else {
            binding.availabilityCardServerErrorButton.visibility = View.VISIBLE
            binding.availabilityCardServerErrorButton.setOnClickListener {
                showNetworkErrorDialog(
                    binding.availabilityCardServerErrorButton,
                    error,
                    it
                )
            }
        }

        return binding.root

    }
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layout: View
        // Show the Loading layout for first tab until data is loaded
        if (loading && position == 0) {
            Timber.d("loading data for CareProvidersPagerAdapter")
            layout = createLoadingView(container)
        } else if (!loading) {
            Timber.d("Data loaded for CareProvidersPagerAdapter")
            val locationsList = getLocationsForTab(position)
            if (locationsList.isEmpty()) {
                layout = createCareCard(container, position)
            } else {
                layout = createLocationList(container, locationsList)
            }
        } else {
            layout = createCareCard(container, position)
        }

        // The pager does not add the view itself, so it is added here, and the same view is
        // returned as the key for isViewFromObject and destroyItem.
        container.addView(layout)
        return layout
    }

    private fun createBlinkAnimator(view: ImageView): ObjectAnimator {
        // Each run sets the view's visibility from invisible to visible and back to invisible over
        // 400 ms.
        val animator = ObjectAnimator.ofInt(view, "visibility", View.INVISIBLE, View.VISIBLE, View.INVISIBLE)
        animator.duration = 400
        return animator
    }

    // Filter the locations array for selected location type
    // When position 0, pick one unique location from the array for each LocationType
    // based on type sorted asc
    private fun getLocationsForTab(position: Int): List<Location> {
        Timber.d("getLocationListBasedOnTab")

        // Filter the locations list based on item type when not in position 0
        val locationList = if (position == 0) {
            locations?.let {
                val uniqueTypes = mutableSetOf<LocationTypeEnum>()
                // The set add returns true only the first time a type appears, so the first
                // location of each type in input order is kept.
                val result = it.filter { location -> uniqueTypes.add(location.type) }.toMutableList()

                // Order the list by type
                result.sortWith { first, second ->
                    compareByType(
                        first,
                        second
                    )
                }
                result
            }
        } else {
            locations?.filter { locationTypes[position] == it.type }
        }

        // Relies on updateCard having supplied a non-null location list whenever loading is false,
        // which is the only case in which instantiateItem calls this.
        return locationList!!
    }

    fun updateCard(card: NearbyCareCard) {
        // The flag is set before notifyDataSetChanged, so rebuilt pages and any running loading
        // coroutine see the new state; a running text loop or animation stops at its next check.
        this.loading = card.loadingData
        this.locations = card.locationList

        this.notifyDataSetChanged()
    }

}
