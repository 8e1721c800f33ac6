package app.data.place

import com.prinelio.client.data.model.db.brand.BrandColor

/**
 * Room DAO of the brand colours (colors.json) in the Colors table. Implemented by BrandColorDao_Impl.
 */
interface BrandColorDao {
    suspend fun insertAll(colors: Array<BrandColor>)
    suspend fun clearAll()
    suspend fun getByLabel(label: String): BrandColor?
}
