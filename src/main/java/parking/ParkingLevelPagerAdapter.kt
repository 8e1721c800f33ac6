/*
 * Pages through the levels of one building as cards. Each card shows the level name, the building
 * name, the level image and a badge when the level holds the saved parking location. Both setters
 * replace the stored state and call notifyDataSetChanged. Since getItemPosition returns
 * POSITION_NONE, the pager then drops and re-creates every page, so names and badges show the new
 * values.
 */
package parking

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import analytics.ImageUrls
import app.ui.binding.ViewParkingLevelCardBinding
import com.prinelio.client.data.model.db.place.MapLocation
import com.prinelio.client.data.model.db.place.Place
import com.prinelio.client.data.model.db.place.Poi
import edu.miami.uhealth.R
import androidx.viewpager.widget.PagerAdapter
import android.view.View

class ParkingLevelPagerAdapter(
    var buildingName: String,
    var levels: List<Poi>,
    var savedParkingPoiLocation: MapLocation?,
) : PagerAdapter() {

    fun setSavedParkingLocation(poiLocation: MapLocation?) {
        this.savedParkingPoiLocation = poiLocation
        notifyDataSetChanged()
    }

    fun setBuilding(
        buildingName: String,
        parkingLevels: List<Poi>,
    ) {
        this.buildingName = buildingName
        this.levels = parkingLevels
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 until levels.size.
     */
    fun getLevel(position: Int): Poi = levels[position]

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = levels.size

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    /**
     * Each page takes 90% of the pager width, so part of the next card stays visible.
     */
    override fun getPageWidth(position: Int): Float = 0.9f

    /**
     * The page key is the card root that instantiateItem returns, which is why destroyItem can
     * cast it to View.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): CardView {
        val b = ViewParkingLevelCardBinding.inflate(LayoutInflater.from(container.context), container, false)
        b.root.tag = position
        val level: Place = levels[position]

        b.parkingBadgeIcon.visibility = if (level.mapLocation != savedParkingPoiLocation) View.INVISIBLE else View.VISIBLE
        b.levelNameText.text = level.displayName
        b.buildingNameText.text = buildingName
        ImageUrls.loadImage(
            imageView = b.levelImage,
            imageUrl = level.imageUrl,
            placeholderRes = R.drawable.ic_place_placeholder_header,
        )
        container.addView(b.root)
        return b.root
    }
}
