package epic.mychart.android.library.graphics;

/**
 * Provides the functionality to hold onto multiple data sources (series)
 * and extract min/max x values from each.
 */
public class MultiSourceCanvasHelper extends CanvasHelper {
    public PointListSeries[] sources;

    public void init(final PointListSeries[] series, final int width, final int height, final double plotLeft, final double plotRight, final double plotTop, final double plotBottom, final double minVLine, final double maxVLine) {
        super.setDimensions(width, height, plotLeft, plotRight, plotTop, plotBottom, minVLine, maxVLine);
        // Keeps the caller's array itself. Null entries are allowed and skipped.
        sources = series;
        scanValues();
    }

    /**
     * Widens the x bounds over all points of each non-null source. A null array leaves the bounds
     * untouched.
     */
    public final void scanValues() {
        if (sources == null)
            return;
        for (final PointListSeries series : sources) {
            if (series != null) {
                for (final DataPoint point : series.getPoints()) {
                    includeMinX(point.getX());
                    includeMaxX(point.getX());
                }
            }
        }
    }

    public PointListSeries[] getSources() {
        return sources;
    }
}
