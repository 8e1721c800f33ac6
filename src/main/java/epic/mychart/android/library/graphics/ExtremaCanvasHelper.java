/*
 * Extends the multi-source helper with a second pass: once super.init has gathered X values from
 * every series, each point's Y value goes to includeMinY and includeMaxY.
 */
package epic.mychart.android.library.graphics;

/**
 * Provides general behavior for dealing with multiple sources and extrema.
 */
public class ExtremaCanvasHelper extends MultiSourceCanvasHelper {

    @Override
    public void init(final PointListSeries[] series, final int width, final int height, final double plotLeft, final double plotRight, final double plotTop, final double plotBottom, final double minVLine, final double maxVLine) {
        super.init(series, width, height, plotLeft, plotRight, plotTop, plotBottom, minVLine, maxVLine);
        computeExtrema();
    }

    public final void computeExtrema() {
        // A null source array or a null entry is skipped, and super.init has to run first so that
        // getSources returns the stored array.
        if (getSources() == null)
            return;
        for (final PointListSeries series : getSources()) {
            if (series != null) {
                for (final DataPoint point : series.getPoints()) {
                    // minX and maxX are computed by superclass (see super.init(...) above).
                    final double value = point.getY();
                    includeMinY(value);
                    includeMaxY(value);
                }
            }
        }
    }

}
