/*
 * Room type converters that store hour ranges, coordinates, and string or integer lists and sets
 * as comma-joined text and read them back, one format/parse pair per type; null maps to null both
 * ways.
 */
package app.converter

import androidx.room.TypeConverter
import com.google.android.gms.maps.model.LatLng
import com.prinelio.client.data.model.db.place.HoursRange

class StringConverters {

    /**
     * Each comma-separated entry splits on "-" into open and close, so "09:00-12:00,13:00-17:00"
     * gives two ranges; blank text gives an empty list.
     */
    @TypeConverter
    fun parseHours(value: String): List<HoursRange> =
        if (value.isBlank()) emptyList() else value.splitToSequence(",").map {
            val pair = it.split("-")
            HoursRange(open = pair[0], close = pair[1])
        }.toList()

    @TypeConverter
    fun formatHours(hours: List<HoursRange>) =
        hours.joinToString(",") { "${it.open}-${it.close}" }

    /**
     * Null stays null, but text that is not exactly two comma-separated numbers becomes
     * LatLng(0.0, 0.0): "12.5,-3" gives (12.5, -3.0), "abc" gives (0, 0).
     */
    @TypeConverter
    fun parseLatLng(value: String?): LatLng? = value?.let {
        value.split(",").let {
            if (it.size == 2) {
                try {
                    LatLng(it[0].toDouble(), it[1].toDouble())
                } catch (e: NumberFormatException) {
                    null
                }
            } else null
        } ?: LatLng(0.0, 0.0)
    }

    @TypeConverter
    fun formatLatLng(latLng: LatLng?) = latLng?.let { "${it.latitude},${it.longitude}" }

    /**
     * Reads what formatStringSet writes: {"a","b"} is stored as "/a/,/b/" and read back without
     * the slashes.
     */
    @TypeConverter
    fun parseStringSet(value: String?): Set<String>? =
        value?.let { if (it.isBlank()) emptySet() else value.splitToSequence(",").map { it.removeSurrounding("/") }.toSet() }

    @TypeConverter
    fun formatStringSet(stringList: Set<String>?) =
        stringList?.joinToString(",") { "/$it/" }

    /**
     * Only an empty string gives an empty list; whitespace-only text stays one entry.
     */
    @TypeConverter
    fun parseStringList(value: String?): List<String>? =
        value?.let { if (it.isEmpty()) emptyList() else it.split(",") }

    @TypeConverter
    fun formatStringList(stringList: List<String>?) =
        stringList?.joinToString(",")

    /**
     * Non-integer entries are dropped, so "1,x,3" gives [1, 3].
     */
    @TypeConverter
    fun parseIntList(value: String?): List<Int>? =
        value?.let {
            if (it.isBlank()) emptyList()
            else value.splitToSequence(",").mapNotNull { it.toIntOrNull() }.toList()
        }

    @TypeConverter
    fun formatIntList(intList: List<Int>?) =
        intList?.joinToString(",")

    @TypeConverter
    fun parseIntSet(value: String?): Set<Int>? =
        value?.let {
            if (it.isBlank()) emptySet()
            else value.splitToSequence(",").mapNotNull { it.toIntOrNull() }.toSet()
        }

    @TypeConverter
    fun formatIntSet(intSet: Set<Int>?) =
        intSet?.joinToString(",")
}
