/*
 * Draws one line series on a canvas. A first pass walks a window of data positions and maps each
 * item's value to a y position through the axis. It joins each non-empty value to the previous one
 * with a segment in the adapter's paint. A second pass over the same window draws a circle only on
 * the item whose data index matches selectedValueIndex, so the highlight is painted over the
 * lines.
 */
package com.drarefen.chartlib.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.drarefen.chartlib.adapter.LinearChartAdapter;
import com.drarefen.chartlib.adapter.values.LineChartAdapterValue;
import com.drarefen.chartlib.axis.Axis;

import java.util.List;

public class LineChartRenderer implements LinearChartRenderer
{
    @Override
    public void render(@NonNull final Canvas canvas,
                       @NonNull final LinearChartAdapter<?> adapter,
                       @NonNull final List<Integer> dataIndexes,
                       @NonNull final Rect chartArea,
                       @NonNull final Axis axis,
                       final int selectedValueIndex,
                       final boolean scrollActive,
                       float pointWidth,
                       final float distanceFromLeft)
    {



        if (!scrollActive)
        {
            // Without scrolling, the pointWidth passed in is ignored and all points share the
            // width evenly, e.g. a width of 400 with 8 indexes gives 50 per point.
            pointWidth = (float) chartArea.width() / (float) dataIndexes.size();
        }


        axis.getMin();
        axis.getMax();

        // With scrolling, the window covers the visible slots plus one, e.g. a width of 400 and a
        // pointWidth of 60 give ceil(6.67) + 1 = 8 points.
        int pointsCount = scrollActive ? (int) Math.ceil((float) chartArea.width() / pointWidth) + 1 : dataIndexes.size();
        // The number of whole slots scrolled past, e.g. a distance of 130 with a pointWidth of 60
        // gives 2.
        int pointsOffset = scrollActive ? (int) Math.floor(distanceFromLeft / pointWidth) : 0;


        // start/end from the outside of the chart, for continuity
        if (scrollActive && pointsOffset > 0)
        {
            // Stepping back one slot, and widening the window to match, draws the segment coming
            // in from the off-screen point on the left.
            pointsOffset--;
            pointsCount++;
        }

        LineChartAdapterValue prevEntry = null;
        int prevIndex = 0;
        for (int index = pointsOffset; index < dataIndexes.size() && index < pointsOffset + pointsCount; index++)
        {
            LineChartAdapterValue currentEntry = (LineChartAdapterValue) adapter.getItem(dataIndexes.get(index));

            // item may be null
            if (currentEntry == null)
            {
                // A null item does not reset prevEntry, so the line bridges straight across it to
                // the next value.
                continue;
            }

            // Long.MIN_VALUE marks an empty value, which breaks the line.
            if (currentEntry.getValue() != Long.MIN_VALUE)
            {

                // compute positions
                float x = (index * pointWidth) + (pointWidth / 2) + chartArea.left - distanceFromLeft;
                float yLocal = axis.getPointPosition(currentEntry, chartArea);


                // draw line
                if (prevEntry != null)
                {
                    float prevX = (prevIndex * pointWidth) + (pointWidth / 2) + chartArea.left - distanceFromLeft;
                    float prevYLocal = axis.getPointPosition(prevEntry, chartArea);

                    // The axis position counts up from the bottom, so height - y + top turns it
                    // into canvas y, which grows downward.
                    canvas.drawLine(prevX,
                                    chartArea.height() - prevYLocal + chartArea.top,
                                    x,
                                    chartArea.height() - yLocal + chartArea.top,
                                    adapter.getPaint());
                }

                prevEntry = currentEntry;
                prevIndex = index;
            }
            else
            {
                // empty value passed, so reset prev item to null
                prevEntry = null;
            }
        }


        // draw point
        for (int index = pointsOffset; index < dataIndexes.size() && index < pointsOffset + pointsCount; index++)
        {
            Integer dataIndex = dataIndexes.get(index);
            LineChartAdapterValue currentEntry = (LineChartAdapterValue) adapter.getItem(dataIndex);

            // item may be null
            if (currentEntry == null)
            {
                continue;
            }

            if (currentEntry.getValue() != Long.MIN_VALUE)
            {

                // Compares the data index, not the window position, with the selection.
                if (dataIndex == selectedValueIndex)
                {
                    // compute positions
                    float x = (index * pointWidth) + (pointWidth / 2) + chartArea.left - distanceFromLeft;
                    float yLocal = axis.getPointPosition(currentEntry, chartArea);

                    // The selected paint's stroke width doubles as the circle radius.
                    canvas.drawCircle(x,
                                      chartArea.height() - yLocal + chartArea.top,
                                      adapter.getSelectedPaint().getStrokeWidth(),
                                      adapter.getSelectedPaint());
                }
            }
        }
    }
}
