package com.prinelio.client.data.model.cm.search

/**
 * An enumeration of all known sort types.
 */
enum class SortType {
  RANK,
  DISTANCE,
  TRAVEL_TIME,
  ALPHA;

  /**
   * Exact, case-sensitive match; TRAVEL_TIME expects "travel-time", not "travel_time". Null or
   * unknown input returns null.
   */
  companion object {
    /**
     * Converts a [String] representation to the corresponding [SortType].
     */
    fun fromConfigParam(param: String?): SortType? =
      when (param) {
        "travel-time" -> TRAVEL_TIME
        "rank" -> RANK
        "alpha" -> ALPHA
        "distance" -> DISTANCE
        else -> null
      }
  }
}
