package app.indoor.floor

/**
 * Presenter side of the indoor map screens: BuildingFloorController hands it the place, building
 * and floor to open (saved state first, then the launch arguments).
 */
interface IndoorMapPresenter2 {

    fun onMapLocationSet(placeId: Int?, buildingId: Int?, floorId: Int?)
}
