/*
 * Draws stacked bars. Each visible item holds several values, and each value is drawn as a thick
 * vertical line sitting on top of the previous one. Heights scale linearly between the axis min
 * and max onto the chart height. The selected item is drawn with its selected paints instead of
 * its normal ones.
 */
package com.drarefen.chartlib.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.drarefen.chartlib.adapter.LinearChartAdapter;
import com.drarefen.chartlib.adapter.values.StackedBarChartAdapterValue;
import com.drarefen.chartlib.axis.Axis;

import java.util.List;

public class StackedBarChartRenderer implements LinearChartRenderer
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
            pointWidth = (float) chartArea.width() / (float) dataIndexes.size();
        }


        long min = axis.getMin();
        long max = axis.getMax();

        // There is no +1 here, but the loop's <= visits one extra position, e.g. ceil(400 / 60) =
        // 7 gives 8 positions.
        int pointsCount = scrollActive ? (int) Math.ceil(chartArea.width() / pointWidth) : dataIndexes.size();
        int pointsOffset = scrollActive ? (int) Math.floor(distanceFromLeft / pointWidth) : 0;

        // draw bars
        for (int index = pointsOffset; index <= pointsOffset + pointsCount && index < dataIndexes.size(); index++)
        {
            final Integer dataIndex = dataIndexes.get(index);
            final StackedBarChartAdapterValue currentEntry = (StackedBarChartAdapterValue) adapter.getItem(dataIndex);

            // item may be null
            if (currentEntry == null)
            {
                continue;
            }

            // Running height of the segments already stacked, measured up from the bottom.
            float prevY = 0;
            for (int entryIndex = 0; entryIndex < currentEntry.getValueCount(); entryIndex++)
            {
                // compute positions
                float x = (index * pointWidth) + (pointWidth / 2) + chartArea.left - distanceFromLeft;


                // Scaling example: a value of 50 with a min of 0, a max of 200 and a height of 400
                // gives 100 px.
                float barHeight = ((float) (currentEntry.getValueAtIndex(entryIndex) - min) / (float) (max - min)) * chartArea.height();

                Paint paint = null;
                if (dataIndex == selectedValueIndex)
                {
                    paint = currentEntry.getSelectedPaintAtIndex(entryIndex);
                }
                else
                {
                    paint = currentEntry.getPaintAtIndex(entryIndex);
                }

                // Sets the stroke width on the entry's own paint object, so the bar fills 90% of
                // its slot and leaves a gap on each side.
                paint.setStrokeWidth(pointWidth * 0.90f);

                // Runs from the top of the previous segment up by barHeight, since bottom equals
                // top + height.
                canvas.drawLine(x,
                                chartArea.bottom - prevY,
                                x,
                                chartArea.height() + chartArea.top - barHeight - prevY,
                                paint);

                prevY += barHeight;
            }
        }
    }
}
