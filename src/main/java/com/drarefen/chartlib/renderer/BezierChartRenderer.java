package com.drarefen.chartlib.renderer;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.drarefen.chartlib.adapter.LinearChartAdapter;
import com.drarefen.chartlib.adapter.values.LinearChartAdapterValue;
import com.drarefen.chartlib.axis.Axis;

import java.util.List;

/**
 * Renderer to draw Bezier curve
 */
public class BezierChartRenderer implements LinearChartRenderer
{
	/**
	 * Draw Bezier curve line
	 * 
	 * @param canvas
	 *            canvas to draw on (coordinates in chart square)
	 * @param adapter
	 *            chart adapter to use
	 * @param indexes
	 *            data indexes to draw
	 * @param chartSquare
	 *            rectangle for the drawing
	 * @param axis
	 *            minimum value and maximum value for the drawing
	 * @param selectedIndex
	 *            Index of the point to draw a circle to mark it as selected
	 * @param enableScrolling
	 *            is scrolling enable
	 * @param pointWidth
	 *            width of value point
	 * @param scrollOffset
	 *            offset to draw
	 */
	@Override
	public void render(Canvas canvas,
			LinearChartAdapter<?> adapter,
			List<Integer> indexes, Rect chartSquare, Axis axis,
			int selectedIndex, boolean enableScrolling, float pointWidth,
			float scrollOffset)
	{
		// if enableScrolling is false, we will use full width for display
		// the data
		if (!enableScrolling)
		{
			// => update pointWindowSize according
			pointWidth = (float) chartSquare.width() / indexes.size();
		}

		////////////////////////////////////////////////
		// compute start / end of drawing data
		////////////////////////////////////////////////
		int dataPointsByWindowWidth, startDataIndex;

		if (enableScrolling)
		{
			// One extra point lets the curve reach past the right edge. For example, 300 px / 30
			// px gives 10, plus 1 is 11 points.
			dataPointsByWindowWidth = 1 + (int) Math.ceil(chartSquare.width()
					/ pointWidth);
		} else
		{
			dataPointsByWindowWidth = indexes.size();
		}

		// compute startDataIndex
		// + 1 => need at least two points to compute last point value
		if (enableScrolling)
		{
			startDataIndex = (int) Math.floor(scrollOffset / pointWidth);
		} else
		{
			startDataIndex = 0;
		}

		if (enableScrolling)
		{
			// When scrolled, start one point earlier and take two more, so the segments crossing
			// both edges have the neighbours their control points need.
			if (startDataIndex > 0)
			{
				startDataIndex--;
				dataPointsByWindowWidth += 2;
			}
		}

		////////////////////////////////////
		// data to compute curve
		////////////////////////////////////
		Path curve = new Path();
		LinearChartAdapterValue previousValue = null;
		int previousDataIndex = 0;
		// previousX and previousY hold the first control point of the next segment, not the
		// previous data point's position.
		float previousX = -1.0f;
		float previousY = -1.0f;

		// loop indexes data index
		for (int i = startDataIndex; i < indexes.size(); i++)
		{
			// break if display size is reached
			if (i >= startDataIndex + dataPointsByWindowWidth)
				break;

			// get value for data, for Y value if we are in an empty value
			// we use left value ;)
			int dataIndexForY = getValueForIndex(indexes, adapter,
					startDataIndex, i, startDataIndex + dataPointsByWindowWidth
							- 1);

			// get value
			Integer index = indexes.get(dataIndexForY);
			// At the window edges, dataIndexForY may differ from i: getValueForIndex swaps in the
			// nearest non-null neighbour.
			LinearChartAdapterValue currentValue = adapter.getItem(index);

			// A null item is skipped without breaking the line. Only Long.MIN_VALUE breaks it.
			if (currentValue == null)
				continue;

			// get next data point
			LinearChartAdapterValue nextValue = null;
			int nextDataIndexForY = -1;

			// search for non-empty value
			for (int nextI = dataIndexForY + 1; nextI < indexes.size(); nextI++)
			{
				// The forward scan stops at the first non-null item. If that item is empty, there
				// is no next point, and the current segment ends the line.
				Integer value = indexes.get(nextI);
				LinearChartAdapterValue val = adapter.getItem(value);

				if (val != null)
				{
					if (val.getValue() == Long.MIN_VALUE)
					{
						nextValue = null;
						nextDataIndexForY = -1;
					} else
					{
						nextDataIndexForY = nextI;
						nextValue = val;
					}

					break;
				}
			}

			// if empty data, jump to next index
			if (currentValue.getValue() == Long.MIN_VALUE)
			{
				// Clearing previousValue makes the next valid point start a new subpath with
				// moveTo.
				previousValue = null;
				continue;
			}

			// position to display for current index
			float pointWidthMiddle = pointWidth / 2.0f;
			float pointXLeft = chartSquare.left + dataIndexForY * pointWidth
					+ pointWidthMiddle - scrollOffset;
			float pointY = axis.getPointPosition(currentValue, chartSquare);

			// if new line is needed to start next line
			if (previousValue != null)
			{
				// no next point means end of this line
				if (nextValue == null)
				{
					// At the last point of a line, there is no next point to give a slope, so a
					// quadratic using the stored control point closes the line.
					curve.quadTo(previousX, chartSquare.top + chartSquare.height() - previousY, pointXLeft, chartSquare.top + chartSquare.height() - pointY);
				} else
				{
					// draw curve
					float nextPointXLeft = chartSquare.left + nextDataIndexForY
							* pointWidth + pointWidthMiddle - scrollOffset;
					float nextPointY = axis.getPointPosition(nextValue,
							chartSquare);

					// real value for previous point
					float prevPointXLeft = chartSquare.left + previousDataIndex
							* pointWidth + pointWidthMiddle - scrollOffset;
					float prevPointY = axis.getPointPosition(previousValue,
							chartSquare);

					// for previous point, compute pente of Y between previous
					// step and the step before
					float a = (nextPointY - prevPointY)
							/ (nextPointXLeft - prevPointXLeft);

					// compute delta x between previous control point and
					// current point for the second control point
					float delta_x = previousX - pointXLeft;
					float new_x = previousX;
					// The second control point shares x with the first and lies on that tangent
					// through the current point.
					float new_y = a * delta_x + pointY;

					curve.cubicTo(previousX,
							chartSquare.top + chartSquare.height() - previousY,
							new_x, chartSquare.top + chartSquare.height()
									- new_y, pointXLeft, chartSquare.top
									+ chartSquare.height() - pointY);

					// for next point, we must compute pente for current point
					// the new Y will be currentY + pente * (next_x - x )
					// next_x = (next_x + prev_x) / 2
					previousX = (nextPointXLeft + pointXLeft) / 2.0f;
					// The next segment's first control point lies on the same tangent, halfway to
					// the next point. This keeps the curve smooth through the current point.
					previousY = a * (previousX - pointXLeft) + pointY;
				}
			} else
			// first point
			{
				// compute first control point values depending on pente betew
				// next point an current point
				if (nextValue != null)
				{
					float nextPointY = axis.getPointPosition(nextValue,
							chartSquare);
					float nextPointXLeft = chartSquare.left + nextDataIndexForY
							* pointWidth + pointWidthMiddle - scrollOffset;
					// The first point of a line takes its control point midway to the next point.
					// With no next value, previousX and previousY keep their older values.
					previousX = (nextPointXLeft + pointXLeft) / 2.0f;
					previousY = (nextPointY + pointY) / 2.0f;
				}

				// start path
				curve.moveTo(pointXLeft, chartSquare.top + chartSquare.height()
						- pointY);
			}

			// Store the index used for Y, so the next segment starts from the x where this point
			// was drawn.
			previousDataIndex = dataIndexForY;
			previousValue = currentValue;

		}
		canvas.drawPath(curve, adapter.getPaint());

		/////////////////////////////
		// selection point
		/////////////////////////////
		for (int l = startDataIndex; l < indexes.size(); l++)
		{
			if (l >= startDataIndex + dataPointsByWindowWidth)
				break;

			// get value for data, for Y value if we are in an empty value
			// we use left value ;)
			int currentDataIndexForY = getValueForIndex(indexes, adapter,
					startDataIndex, l, startDataIndex + dataPointsByWindowWidth
							- 1);

			// get value
			Integer index = indexes.get(currentDataIndexForY);
			LinearChartAdapterValue currentValue = adapter.getItem(index);

			if (currentValue == null || currentValue.getValue() == Long.MIN_VALUE)
				continue;

			// is selected
			// draw selection point
			if (selectedIndex == index)
			{
				// position to display
				float pointXLeft = chartSquare.left + currentDataIndexForY
						* pointWidth + pointWidth / 2.0f - scrollOffset;
				// The selection circle's radius is the selected paint's stroke width.
				float pointY = axis.getPointPosition(currentValue, chartSquare);

				// draw selected value
				// draw circle
				canvas.drawCircle(
						pointXLeft,
						chartSquare.height() - pointY + chartSquare.top,
						adapter.getSelectedPaint().getStrokeWidth(),
						adapter.getSelectedPaint());
			}
		}
	}

	/**
	 * Compute the best data point index to use for Y value if we are on an
	 * empty value. This will be use to create a vertical line
	 * 
	 * @param indexes
	 *            data indexes
	 * @param adapter
	 *            the chart adapter
	 * @param startDataIndex
	 *            Start data position
	 * @param currentDataIndex
	 *            the current data index
	 * @param endDataIndex
	 *            end data index
	 * @return the Data point index where to fetch right Y
	 */
	private int getValueForIndex(List<Integer> indexes,
			LinearChartAdapter<?> adapter,
			int startDataIndex, int currentDataIndex, int endDataIndex)
	{
		// get value for data, for Y value if we are in an empty value
		// we use left value ;)
		int currentDataIndexForY = currentDataIndex;

		// Only the first and last window positions are redirected: the first walks left and the
		// last walks right over null items. For example, start 3 with items 3 and 2 null and item
		// 1 present returns 1.
		Integer index = indexes.get(currentDataIndex);

		// search the left value for start the line
		if (currentDataIndex == startDataIndex)
		{
			// Walking left lets the first segment come in from a value that is off-screen.
			while (adapter.getItem(index) == null && currentDataIndexForY > 0)
			{
				currentDataIndexForY -= 1;
				index = indexes.get(currentDataIndexForY);
			}
		}
		// the line must continue to the right
		else if (currentDataIndex == endDataIndex)
		{
			while (adapter.getItem(index) == null
					&& currentDataIndexForY < indexes.size() - 1)
			{
				currentDataIndexForY += 1;
				index = indexes.get(currentDataIndexForY);
			}
		}

		// there is no data at all
		if (currentDataIndexForY == 0 && adapter.getItem(index) == null)
			return currentDataIndex;

		// If the right walk hits the list end still on null, keep the original index, as at the
		// left end.
		if (currentDataIndexForY == indexes.size() - 1
				&& adapter.getItem(index) == null)
			return currentDataIndex;

		return currentDataIndexForY;
	}
}
