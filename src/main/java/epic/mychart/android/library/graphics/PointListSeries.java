/*
 * A series backed by its own list of points, with a builder that sets the limits and label before
 * handing the series out.
 */
package epic.mychart.android.library.graphics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PointListSeries extends GraphSeries
{
	public final List<DataPoint> points = new ArrayList<>();

	/**
	 * Returns true for a null array and for an array whose entries are all null or empty.
	 */
	public static boolean allEmpty(GraphSeries[] series)
	{
		if (series == null) {
			return true;
		}

		for (GraphSeries part : series) {
			if (part != null && !part.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The given points are copied into this series' list, so later changes to the caller's list do
	 * not reach it.
	 */
	public PointListSeries(String name, List<DataPoint> seriesPoints, int index)
	{
		super(name, index);
		points.clear();
		points.addAll(seriesPoints);
	}

	@Override
	public int size()
	{
		return points.size();
	}

	public void addPoint(DataPoint point)
	{
		points.add(point);
	}

	/**
	 * Returns a read-only view. addPoint still changes what the view shows.
	 */
	public List<DataPoint> getPoints()
	{
		return Collections.unmodifiableList(points);
	}

	/**
	 * Every setter changes the one series created in the constructor, so build returns that same
	 * instance each time it is called.
	 */
	public static class PointListSeriesBuilder
	{
		public final PointListSeries series;

		public PointListSeriesBuilder(String name, int index)
		{
			this(name, new ArrayList(), index);
		}

		public PointListSeriesBuilder(String name, List<DataPoint> points, int index)
		{
			series = new PointListSeries(name, points, index);
		}

		public PointListSeriesBuilder setMin(double min)
		{
			series.setMin(min);
			return this;
		}

		public PointListSeriesBuilder setMax(double max)
		{
			series.setMax(max);
			return this;
		}

		public PointListSeriesBuilder setLabel(String label)
		{
			series.setLabel(label);
			return this;
		}

		public PointListSeries build()
		{
			return series;
		}
	}
}
