package com.prinelio.client.data.repository

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import com.prinelio.client.data.model.cm.brand.CMColor
import com.prinelio.client.data.model.db.brand.BrandColor
import com.prinelio.client.data.model.local.brand.BrandThemeColors
import app.data.place.BrandColorDao
import edu.miami.uhealth.R
import dagger.Lazy
import app.theme2.ColorStringParser
import java.io.File

class ColorRepository(
    private val context: Lazy<Context>,
    private val colorDao: BrandColorDao,
    sharedPreferencesStash: SharedPreferencesStash
) : CacheLoader<Array<CMColor>>(sharedPreferencesStash) {
    override val fileName = "colors.json"
    override val dataClass = Array<CMColor>::class.java

    // Cache for resolved color integers to avoid repeated lookups
    private val colorCache = mutableMapOf<String, Int>()

    // Cache for computed theme colors
    private var themeColors: BrandThemeColors? = null

    //region Cache Loading
    override suspend fun apply(cmData: Array<CMColor>, activeManifestDir: File) {
        // Resolved values and theme colors were built from the previous data, so they are dropped
        // before the table is rewritten.
        colorCache.clear()
        themeColors = null

        val colors = cmData.map { color ->
            BrandColor(
                label = color.label,
                value = ColorStringParser.parseColor(color.value)
            )
        }.toTypedArray()

        // Clearing first keeps labels missing from the new data from surviving as overrides.
        colorDao.clearAll()
        colorDao.insertAll(colors)
    }
    //endregion

    //region Theme Colors
    suspend fun loadThemeColors(): BrandThemeColors {
        // Computed once and reused until apply resets it.
        themeColors?.let { return it }

        val primaryColor = Color(resolveColor(R.color.primary))
        val firstAccentColor = Color(resolveColor(R.color.first_accent))
        val tertiaryColor = Color(resolveColor(R.color.tertiary))

        return BrandThemeColors(
            primary = primaryColor,
            secondary = firstAccentColor,
            tertiary = tertiaryColor
        ).also { themeColors = it }
    }
    //endregion

    //region Color Instantiation
    /**
     * Resolves a color resource ID to an actual color integer.
     * First checks the brand color override by looking up the resource name label.
     * Falls back to the default color resource if not found.
     */
    suspend fun resolveColor(colorRes: Int): Int {
        // The resource entry name is both the cache key and the brand label, so an override
        // applies only when its label matches the resource name exactly.
        val colorLabel = context.get().resources.getResourceEntryName(colorRes)

        // Check cache first
        colorCache[colorLabel]?.let { return it }

        // Look up brand override by label
        val brandColor = colorDao.getByLabel(colorLabel)
        // Without an override the bundled resource color is used, and that fallback is cached too
        // until the next apply.
        val resolvedColor = brandColor?.value ?: ContextCompat.getColor(context.get(), colorRes)

        // Cache the result
        colorCache[colorLabel] = resolvedColor

        return resolvedColor
    }
    //endregion Color Instantiation
}
