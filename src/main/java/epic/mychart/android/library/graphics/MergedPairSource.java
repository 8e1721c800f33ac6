/*
 * Holds two point series and hands them out in pairs by comparing the current X of each, much like
 * a merge step. The caller owns the two cursor indexes, and every nextPair call advances at least
 * one of them while a point remains. Repeated calls therefore visit each point of each included
 * series once.
 */
package epic.mychart.android.library.graphics;

import java.util.concurrent.atomic.AtomicInteger;

public class MergedPairSource extends GraphSeries {
    public final PointListSeries first, second;

    public MergedPairSource(final String name, final PointListSeries first, final PointListSeries second, final int index) {
        super(name, index);
        this.first = first;
        this.second = second;
    }

    public DataPoint[] nextPair(final AtomicInteger firstIndex, final AtomicInteger secondIndex, final boolean omitFirst, final boolean omitSecond) {
        // A series that is omitted or null counts as size 0, so its cursor never yields a point.
        final int firstSize = (omitFirst || first == null) ? 0 : first.size();
        final int secondSize = (omitSecond || second == null) ? 0 : second.size();

        DataPoint firstPoint, secondPoint;

        firstPoint = (firstIndex.intValue() < firstSize) ? first.getPoints().get(firstIndex.intValue()) : null;
        secondPoint = (secondIndex.intValue() < secondSize) ? second.getPoints().get(secondIndex.intValue()) : null;

        if (firstPoint != null && secondPoint != null) {
            // Equal X returns both points and advances both cursors; otherwise only the point with
            // the smaller X is returned. For example, first at X 5 and second at X 7 gives {first,
            // null}, and only firstIndex moves.
            if (firstPoint.getX() == secondPoint.getX()) {
                firstIndex.set(firstIndex.intValue() + 1);
                secondIndex.set(secondIndex.intValue() + 1);
            } else if (firstPoint.getX() < secondPoint.getX()) {
                secondPoint = null;
                firstIndex.set(firstIndex.intValue() + 1);
            } else {
                firstPoint = null;
                secondIndex.set(secondIndex.intValue() + 1);
            }
        } else if (firstPoint != null) {
            secondPoint = null;
            firstIndex.set(firstIndex.intValue() + 1);
        } else /* firstPoint == null */ {
            firstPoint = null;
            if (secondPoint != null)
                secondIndex.set(secondIndex.intValue() + 1);
        }
        return (new DataPoint[]{firstPoint, secondPoint});
    }

    @Override
    public int size() {
        return ((first == null ? 0 : first.size()) + (second == null ? 0 : second.size())); // we don't merge duplicates (see nextPair above), so the size can be deterministically computed
    }
}
