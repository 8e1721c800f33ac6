/*
 * Supplies flow-layout measure policies for rows. The common case, start arrangement with
 * vertically centered children, reuses the single shared rowPolicy, so no new policy object is
 * created for it. Any other combination gets a new flowMeasurePolicy built inside remember. That
 * policy is keyed on the arrangement and the alignment, so it is rebuilt only when one of them
 * changes.
 */
package layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.CrossAxisAlignment
import androidx.compose.foundation.layout.LayoutOrientation
import androidx.compose.foundation.layout.SizeMode
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.MeasurePolicy

// Shared policy for rows with start arrangement and vertically centered children
@PublishedApi
internal val rowPolicy: MeasurePolicy = flowMeasurePolicy(
    LayoutOrientation.Horizontal,
    { totalSize, size, layoutDirection, density, outPosition ->
        with(Arrangement.Start) {
            // The arrangement writes each child's main-axis offset into outPosition, using density
            // to convert its spacing to pixels.
            density.arrange(
                totalSize = totalSize,
                sizes = size,
                layoutDirection = layoutDirection,
                outPositions = outPosition
            )
        }
    },
    Arrangement.Start.spacing,
    SizeMode.Wrap,
    CrossAxisAlignment.vertical(Alignment.CenterVertically),
)

@Composable
@PublishedApi
internal fun rowMeasurePolicy(
    horizontalArrangement: Arrangement.Horizontal,
    verticalAlignment: Alignment.Vertical
): MeasurePolicy = remember(horizontalArrangement, verticalAlignment) {
    // Equality with the default pair selects the shared instance instead of allocating a new
    // policy.
    if (horizontalArrangement == Arrangement.Start &&
        verticalAlignment == Alignment.CenterVertically
    ) {
        rowPolicy
    } else {
        // This mirrors rowPolicy but takes the caller's arrangement, spacing and vertical
        // alignment.
        flowMeasurePolicy(
            LayoutOrientation.Horizontal,
            { totalSize, size, layoutDirection, density, outPosition ->
                with(horizontalArrangement) {
                    density.arrange(
                        totalSize = totalSize,
                        sizes = size,
                        layoutDirection = layoutDirection,
                        outPositions = outPosition
                    )
                }
            },
            horizontalArrangement.spacing,
            SizeMode.Wrap,
            CrossAxisAlignment.vertical(verticalAlignment),
        )
    }
}
