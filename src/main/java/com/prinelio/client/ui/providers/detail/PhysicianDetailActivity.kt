/*
 * Shows one physician's header, rating and tabbed profile and locations content, with the loading
 * and back navigation handled by an injected presenter. onCreate attaches the activity to the
 * presenter and asks it to load the id from the intent extras. The presenter calls back
 * showPhysician, which fills the views and stores the id, names and share object. It also restores
 * the saved tab and starts the enter transition that onCreate postponed. Back presses go to the
 * presenter, which answers through setFavoritesTransitionAllowed to either finish or run the
 * normal back handling.
 */
package com.prinelio.client.ui.providers.detail

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import analytics.AnalyticsManager
import analytics.ImageUrls
import app.ui.binding.PhysicianDetailBinding2 as PhysicianDetailBinding
import com.prinelio.client.data.model.db.physician.Physician
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R
import app.ui3.addInsetPadding
import io.branch.indexing.BranchUniversalObject
import javax.inject.Inject
import app.practice.locations.PracticeLocationsFragment
import physician.PhysicianFragmentBase
import physician.PhysicianListener
import physician.info.PhysicianInfoFragment
import app.core.getOpenUriBuilder
import app.core.shareDeepLink
import app.ui2.setMediumTabFonts
import app.ui2.setupWithFragments
import app.ui4.isNonEmpty

@AndroidEntryPoint
class PhysicianDetailActivity : Hilt_PhysicianDetailActivity(), PhysicianListener {

    companion object

    private lateinit var binding: PhysicianDetailBinding

    /**
     * These hold 0 and empty strings until showPhysician sets them from the loaded physician.
     */
    private var physicianId: Int = 0
    private var physicianFirstName: String = ""
    private var physicianLastName: String = ""
    /**
     * The same map is reused, and onResume clears it before each analytics event.
     */
    private val analyticsParams: MutableMap<String, Any> = mutableMapOf()
    private var selectedTabIndex: Int = 0
    /**
     * This stays null until showPhysician runs, and until then shareProvider does nothing.
     */
    private var branchObject: BranchUniversalObject? = null

    /**
     * When a motion transition starts, every PhysicianFragmentBase the fragment manager currently
     * holds is scrolled back to the top.
     */
    private val transitionListener = object : MotionLayout.TransitionListener {
        override fun onTransitionStarted(layout: MotionLayout?, startId: Int, endId: Int) {
            supportFragmentManager.fragments.filterIsInstance<PhysicianFragmentBase>().forEach {
                it.scrollToTop()
            }
        }

        override fun onTransitionChange(layout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
            // do nothing
        }

        override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {
            // do nothing
        }

        override fun onTransitionTrigger(layout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
            // do nothing
        }
    }

    @Inject
    lateinit var physicianDetailPresenter: PhysicianDetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        setupSharedElementTransition(R.string.shared_element_physician)
        setupExitSharedElementCallback()
        // The enter transition waits until showPhysician has filled the views and calls
        // startPostponedEnterTransition.
        postponeEnterTransition()

        super.onCreate(savedInstanceState)
        // This restores the tab that was selected before recreation. showPhysician applies it
        // later.
        savedInstanceState?.let{
            selectedTabIndex = savedInstanceState.getInt("selectedTabIndex")
        }
        binding = PhysicianDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.rootMotion.addInsetPadding()

        // The view is attached before loadPhysician so the presenter's callbacks can reach this
        // activity.
        physicianDetailPresenter.attachView(this)

        binding.providerDetailBackButton.setOnClickListener {
            physicianDetailPresenter.handleBackPress()
        }

        binding.rootMotion.setTransitionListener(transitionListener)

        // Bundle.getInt returns 0 when the key is missing, so 0 is passed to the presenter in that
        // case.
        intent?.extras?.let { bundle ->
            bundle.getInt("physicianId").let{ id ->
                physicianDetailPresenter.loadPhysician(id)
            }
        }

        with(colorManager){
            tintViewBackground(binding.rootMotion, R.color.physician_detail_banner_bg)
        }

        binding.tabLayout.apply {
            setSelectedTabIndicatorColor(colorManager.resolveColor(R.color.physician_detail_tab_indicator))
            setTabTextColors(ContextCompat.getColor(context, R.color.white_alpha_40), Color.WHITE)
            setMediumTabFonts()
            newTab().let {
                it.setText(R.string.profile)
                addTab(it)
            }
            newTab().let {
                it.setText(R.string.locations)
                addTab(it)
            }
            // The factory reads physicianId when it runs and maps position 0 to profile and 1 to
            // locations. Any other position gives null. A fragment built before showPhysician
            // receives the initial 0.
            setupWithFragments(supportFragmentManager, R.id.contentContainer, { position ->
                when (position) {
                    0 -> PhysicianInfoFragment().apply {
                        arguments = Bundle().apply { putInt("physicianId", physicianId) }
                    }
                    1 -> PracticeLocationsFragment().apply {
                        arguments = Bundle().apply { putInt("physicianId", physicianId) }
                    }
                    else -> null
                }
            }) {
                // The selected position is kept so onSaveInstanceState can store it.
                selectedTabIndex = it
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading runs in a coroutine, so on the first resume these fields may still hold their
        // defaults.
        analyticsParams.clear()
        analyticsParams["physicianId"] = physicianId
        analyticsParams["physicianFirstName"] = physicianFirstName
        analyticsParams["physicianLastName"] = physicianLastName
        AnalyticsManager.instance.logEvent("PhysicianDetail", analyticsParams)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("selectedTabIndex", selectedTabIndex)
        super.onSaveInstanceState(outState)
    }

    @SuppressLint("SetTextI18n")
    override fun showPhysician(physician: Physician, showLocations: Boolean) {
        // This is kept for shareProvider.
        branchObject = physician.getBranchObject(this)
        this.physicianId = physician.id
        this.physicianFirstName = physician.firstName
        this.physicianLastName = physician.lastName

        val imageSize = resources.getDimensionPixelSize(R.dimen.provider_detail_image_width)
        ImageUrls.loadImage(binding.physicianImage,
                            physician.imageUrl,
                            R.drawable.ic_person_placeholder_thumbnail,
                            sizeOverride = imageSize to imageSize)
        binding.physicianNameText.text = physician.name

        // The join uses a safe call because isNonEmpty is applied to a value that may be null.
        if (physician.specialties.isNonEmpty()) {
            binding.physicianSpecialitiesText.visibility = View.VISIBLE
            binding.physicianSpecialitiesText.text = physician.specialties?.joinToString(", ")
        } else {
            binding.physicianSpecialitiesText.visibility = View.GONE
        }

        val rating = physician.rating
        // A rating that is null or not above zero hides both the stars and the text. For example,
        // a rating of 0f hides both.
        if (rating != null && rating > 0f) {
            binding.physicianRating.rating = rating
            // The text is formatted from the rating and the physician's ratingCount.
            binding.physicianRatingText.text = getString(
                R.string.rating_out_of, rating, physician.ratingCount
            )

            with(colorManager){
                tintRatingStars(binding.physicianRating, R.color.physician_rating_star)
            }
        } else {
            binding.physicianRating.visibility = View.GONE
            binding.physicianRatingText.visibility = View.GONE
        }

        binding.tabLayout.apply {
            visibility = if (showLocations) View.VISIBLE else View.GONE
            // This selects the tab restored in onCreate, or tab 0 when nothing was saved.
            selectTab(getTabAt(selectedTabIndex))
        }

        startPostponedEnterTransition()
    }

    /**
     * Back is not handled directly here. The presenter decides, then calls
     * setFavoritesTransitionAllowed.
     */
    override fun onBackPressed() {
        physicianDetailPresenter.handleBackPress()
    }

    override fun setFavoritesTransitionAllowed(favoritesTransitionAllowed: Boolean) {
        // Opened from favorites without an allowed return transition: close directly
        val fromFavorites = intent?.extras?.getBoolean("fromFavorites") ?: false
        // For example, when the screen was opened with fromFavorites true and the physician is not
        // a favorite, the activity finishes. Every other case runs the normal back handling.
        if (fromFavorites && !favoritesTransitionAllowed) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    fun shareProvider() {
        branchObject?.let { obj ->
            shareDeepLink(obj, this, feature = "provider-share",
                uriGenerator = getOpenUriBuilder())
        }
    }
}
