/*
 * Draws a bar chart in two passes over the same window of visible positions. The first pass draws
 * one vertical bar per value, running from the zero baseline to the value's height from the axis;
 * the selected index gets the selected paint. The second pass draws each value's prebuilt label
 * layout above its bar, so no bar covers a label.
 */
package com.drarefen.chartlib.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.StaticLayout;

import com.drarefen.chartlib.adapter.BarChartAdapter;
import com.drarefen.chartlib.adapter.LinearChartAdapter;
import com.drarefen.chartlib.adapter.values.BarChartAdapterValue;
import com.drarefen.chartlib.axis.Axis;

import java.util.List;

/**
 * Renderer for barchart
 */
public class BarChartRenderer implements LinearChartRenderer
{
	Rect m_tmp_text_bounds = new Rect();

	@Override
	public void render(Canvas canvas, LinearChartAdapter<?> adapter, List<Integer> indexes, Rect chartSquare, Axis axis, int selectedIndex, boolean enableScrolling, float pointWidth, float scrollOffset)
	{
		// if enableScrolling is false, we will use full width for display
		// the data
		if (!enableScrolling)
		{
			// Without scrolling, all indexes share the chart width evenly; for example, 300 px and
			// 6 indexes give 50 px per slot.
			pointWidth = (float) chartSquare.width() / indexes.size();
		}

		float pointComputedWidth = pointWidth / 2.0f;
		long currentMinValue = axis.getMin();
		long currentMaxValue = axis.getMax();
		Paint paint = adapter.getPaint();
		Paint selectedPaint = adapter.getSelectedPaint();

		// fetch paints to display top values
		BarChartAdapter barchart_adapter = (BarChartAdapter) adapter;

		boolean hasTopValues = barchart_adapter.hasTopValues();

		// Bars are drawn as thick centred lines at 90% of the slot width, which leaves a gap
		// between neighbours.
		paint.setStrokeWidth(pointWidth * 0.9f);
		selectedPaint.setStrokeWidth(pointWidth * 0.9f);

		float yOriginForValueZero = chartSquare.bottom;

		if (currentMinValue < 0)
		{
			// With a negative axis minimum, the baseline rises by the share of the range below
			// zero; for example, min -50 and max 150 give 0.25, so the baseline sits 50 px above
			// the bottom on a 200 px chart.
			float percent = -currentMinValue
					/ (float) (currentMaxValue - currentMinValue);
			yOriginForValueZero = chartSquare.bottom - percent
					* chartSquare.height();
		}

		int leftIndex, rightIndex;

		if (enableScrolling)
		{
			// This is the number of visible slots, not an end index; the inclusive loop bound adds
			// one more slot for a partly visible one.
			rightIndex = (int) Math.ceil(chartSquare.width() / pointWidth);
		} else
		{
			rightIndex = indexes.size();

		}

		if (enableScrolling)
		{
			leftIndex = (int) Math.floor(scrollOffset / pointWidth);
		} else
		{
			leftIndex = 0;
		}

		// loop indexes data index
		for (int i = leftIndex; i <= leftIndex + rightIndex; i++)
		{
			if (i >= indexes.size())
			{
				break;
			}

			// get value
			Integer index = indexes.get(i);
			BarChartAdapterValue value = (BarChartAdapterValue) adapter.getItem(index);

			// A null item or Long.MIN_VALUE marks a gap, so no bar is drawn.
			if (value == null || value.getValue() == Long.MIN_VALUE)
			{
				continue;
			}

			float pointXLeft = chartSquare.left + i * pointWidth
					+ pointComputedWidth - scrollOffset;

			// real value
			float pointY = axis.getPointPosition(value, chartSquare);

			// draw line
			if (selectedIndex == index)
			{
				// pointY is measured up from the chart bottom, so it is flipped into canvas
				// coordinates here.
				canvas.drawLine(pointXLeft, yOriginForValueZero, pointXLeft,
						chartSquare.height() - pointY + chartSquare.top,
						selectedPaint);
			} else
			{
				canvas.drawLine(pointXLeft, yOriginForValueZero, pointXLeft,
						chartSquare.height() - pointY + chartSquare.top, paint);
			}
		}

		for (int i = leftIndex; i <= leftIndex + rightIndex && i < indexes.size(); i++)
		{
			// get value
			Integer index = indexes.get(i);
			BarChartAdapterValue value = (BarChartAdapterValue) adapter.getItem(index);

			if (value == null || value.getValue() == Long.MIN_VALUE)
			{
				continue;
			}

			float pointXLeft = chartSquare.left + i * pointWidth
					+ pointComputedWidth - scrollOffset;

			// real value
			float pointY = axis.getPointPosition(value, chartSquare);

			// draw text
			if (hasTopValues)
			{
				// draw value over the line
				canvas.save();
				// Label layouts are looked up by list position i, not by adapter index.
				StaticLayout layout = barchart_adapter.getTopValuesLayouts()
						.get(i);

				// Centres the label on the bar and puts its bottom edge at the bar's top.
				canvas.translate(
						pointXLeft - layout.getWidth() / 2.0f,
						chartSquare.height() - pointY + chartSquare.top
								- layout.getHeight());
				layout.draw(canvas);
				canvas.restore();
			}
		}
	}
}
