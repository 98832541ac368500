package com.drarefen.chartlib.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.drarefen.chartlib.adapter.LinearChartAdapter;
import com.drarefen.chartlib.axis.Axis;

import java.util.List;

/**
 * Draws the values of one adapter of a {@link com.drarefen.chartlib.chart.Chart}.
 */
public interface LinearChartRenderer
{
	/**
	 * @param canvas
	 *            canvas to draw on
	 * @param adapter
	 *            chart adapter to use
	 * @param indexes
	 *            x values of the chart, one per slot
	 * @param chartSquare
	 *            rectangle for the drawing
	 * @param axis
	 *            the axis the adapter is attached to (minimum and maximum values)
	 * @param selectedIndex
	 *            x value of the selected slot
	 * @param enableScrolling
	 *            is scrolling enabled
	 * @param pointWidth
	 *            width of a slot when scrolling
	 * @param scrollOffset
	 *            scroll offset in pixels
	 */
	void render(Canvas canvas, LinearChartAdapter<?> adapter, List<Integer> indexes, Rect chartSquare, Axis axis,
			int selectedIndex, boolean enableScrolling, float pointWidth, float scrollOffset);
}
