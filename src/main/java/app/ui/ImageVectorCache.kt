/*
 * Keeps image vectors by key through weak references, each stored with the configuration flags it
 * was built under. Entries can then be pruned after garbage collection or a configuration change.
 */
package app.ui

import android.content.res.Configuration
import androidx.compose.ui.graphics.vector.ImageVector
import java.lang.ref.WeakReference

class ImageVectorCache {
    /**
     * The values are weak, so a lookup can return a cleared reference until invalidateByConfig
     * removes it.
     */
    val cache = hashMapOf<Any, WeakReference<ImageVectorEntry>>()

    fun clear() = cache.clear()

    // Drops entries that were collected or whose resources change with the given configuration
    fun invalidateByConfig(configChanges: Int) {
        val i = cache.iterator()
        while (i.hasNext()) {
            val (_, imageVectorReference) = i.next()

            val imageVectorEntry = imageVectorReference.get()
            if (imageVectorEntry == null ||
                Configuration.needNewResources(configChanges, imageVectorEntry.configFlags)
            ) {
                i.remove()
            }
        }
    }

    data class ImageVectorEntry(
        val imageVector: ImageVector,
        val configFlags: Int
    )
}
