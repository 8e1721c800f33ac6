/*
 * Walks two series in X order through MergedPairSource.nextPair, passing every Y value to
 * includeMaxY and keeping the smallest Y in minValue. initMerged has to run first, because it sets
 * the dimensions, stores the source and resets minValue before the merge starts.
 */
package epic.mychart.android.library.graphics;

import java.util.concurrent.atomic.AtomicInteger;

public class MergedMinCanvasHelper extends CanvasHelper {
    public MergedPairSource source = null;
    public double minValue;

    public void initMerged(final MergedPairSource source, final int width, final int height, final double left, final double right, final double top, final double bottom, final double minVLine, final double maxVLine, final boolean connectStart, final boolean connectEnd) {
        super.setDimensions(width, height, left, right, top, bottom, minVLine, maxVLine);
        this.source = source;
        minValue = Double.MAX_VALUE;
        mergeAll(connectStart, connectEnd);
    }

    public final void mergeAll(final boolean connectStart, final boolean connectEnd) {
        if (source == null)
            return;
        // includeMinY only ever receives 0 here; the data's own minimum is tracked separately in
        // minValue.
        includeMinY(0);
        final AtomicInteger firstIndex = new AtomicInteger(0);
        final AtomicInteger secondIndex = new AtomicInteger(0);
        while (true) {
            // The flags are inverted: connectStart false drops the first series entirely and
            // connectEnd false drops the second. The loop stops when a call returns two nulls.
            final DataPoint[] pair = source.nextPair(firstIndex, secondIndex, !connectStart, !connectEnd);
            final DataPoint first = pair[0];
            final DataPoint second = pair[1];
            if (first == null && second == null)
                break;
            if (first != null) {
                includeMaxY(first.getY());
                updateMin(first.getY());
            }
            if (second != null) {
                includeMaxY(second.getY());
                updateMin(second.getY());
            }
        }
    }

    public final void updateMin(final double value) {
        if (minValue > value)
            minValue = value;
    }

    public double getMin() {
        return minValue;
    }
}
