/*
 * Draws each chart type off screen on a 400 by 300 bitmap, checks colours at computed positions,
 * then simulates a tap and checks what the click listener reports. newChart, layOutAndDraw, touch
 * and slotX are shared by every test, and each test reads getChartArea only after layOutAndDraw
 * has measured and laid the view out. A selection becomes visible only after another
 * layOutAndDraw. The listen helpers turn listener callbacks into a list, so a test can compare the
 * whole sequence of selections at once, with a marker entry for nothing selected. Pixels the chart
 * never paints stay 0, fully transparent, because a new ARGB_8888 bitmap starts cleared.
 */
package com.drarefen.chartlib.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.drarefen.chartlib.adapter.BarChartAdapter;
import com.drarefen.chartlib.adapter.GradientBarChartAdapter;
import com.drarefen.chartlib.adapter.GradientLineChartAdapter;
import com.drarefen.chartlib.adapter.LineChartAdapter;
import com.drarefen.chartlib.adapter.PieChartAdapter;
import com.drarefen.chartlib.adapter.values.BarChartAdapterValue;
import com.drarefen.chartlib.adapter.values.LineChartAdapterValue;
import com.drarefen.chartlib.adapter.values.PieChartAdapterValue;
import com.drarefen.chartlib.adapter.values.StackedBarChartAdapterValue;
import com.drarefen.chartlib.listener.ChartClickListener;
import com.drarefen.chartlib.listener.PieChartClickListener;
import com.drarefen.chartlib.renderer.BezierChartRenderer;
import com.drarefen.chartlib.renderer.GradientBezierChartRenderer;
import com.drarefen.chartlib.renderer.StackedBarChartRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each chart is laid out, drawn on a bitmap from the values given to it, then touched on a value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest {

    /**
     * The given x values become the chart's slots in the same order; slotX divides the chart area
     * by their count, so a value's position in this list fixes its slot.
     */
    static Chart newChart(Integer... x_values) {
        Chart chart = new Chart(RuntimeEnvironment.getApplication());
        chart.setXValues(Arrays.asList(x_values));
        return chart;
    }

    /**
     * EXACTLY specs force the view to precisely 400 x 300 whatever size it would ask for, and
     * layout at the origin makes view and bitmap coordinates the same, so positions taken from
     * getChartArea can be read straight off the bitmap.
     */
    static Bitmap layOutAndDraw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        // ARGB_8888 keeps full 32-bit colours, so assertEquals can compare whole colour ints such
        // as Color.RED.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Calls onTouchEvent directly, with no dispatch, giving a DOWN then an UP at the same point
     * and time: a tap with no movement and no duration.
     */
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Middle of the slot of the index-th x value, in the chart's drawing area. */
    static float slotX(Chart chart, int index) {
        // Worked example: for an area with left 20 and width 360 and four x values, index 1 gives
        // 20 + 1.5 * 360 / 4 = 155. The float factor keeps the division fractional, so odd widths
        // are not truncated.
        Rect area = chart.getChartArea();
        return area.left + (index + 0.5f) * area.width() / chart.getXValues().size();
    }

    /** Records the x values selected on the chart, Integer.MIN_VALUE for "nothing". */
    static List<Integer> listen(Chart chart) {
        // Integer.MIN_VALUE marks nothing selected; the x values used in these tests are small
        // non-negative numbers and can't collide with it.
        final List<Integer> selected = new ArrayList<>();
        chart.setOnChartClickListener(new ChartClickListener() {
            @Override
            public void onValuesSelected(Chart c, int x_value) {
                // This receives the x value of the touched slot, not its index: the line test
                // touches slot 2 and expects 30.
                selected.add(x_value);
            }

            @Override
            public void onNothingSelected(Chart c) {
                selected.add(Integer.MIN_VALUE);
            }
        });
        return selected;
    }

    /** Records the slices selected on the pie chart, PieChart.NO_SELECTED_VALUE for "nothing". */
    static List<Integer> listen(PieChart chart) {
        // Same pattern as the Chart overload, but slices are reported by their position in the
        // adapter, so the marker is the chart's own NO_SELECTED_VALUE constant.
        final List<Integer> selected = new ArrayList<>();
        chart.setOnChartClickListener(new PieChartClickListener() {
            @Override
            public void onValuesSelected(PieChart c, int index) {
                selected.add(index);
            }

            @Override
            public void onNothingSelected(PieChart c) {
                selected.add(PieChart.NO_SELECTED_VALUE);
            }
        });
        return selected;
    }

    @Test
    public void barChartDrawsItsBarsAndReportsTheTouchedOne() {
        // Four values on four slots; RED is the normal bar colour and BLUE the colour once
        // selected, so the same pixel tells the two states apart.
        Chart chart = newChart(0, 1, 2, 3);
        BarChartAdapter adapter = new BarChartAdapter(chart.getContext());
        adapter.addAll(Arrays.asList(new BarChartAdapterValue(0, 10), new BarChartAdapterValue(1, 40),
                new BarChartAdapterValue(2, 20), new BarChartAdapterValue(3, 30)));
        adapter.setColor(Color.RED);
        adapter.setSelectedColor(Color.BLUE);
        chart.addDataSet(adapter);
        List<Integer> selected = listen(chart);

        // Samples sit two pixels below area.top so they land inside the bar rather than on its top
        // edge row.
        Bitmap bitmap = layOutAndDraw(chart);
        Rect area = chart.getChartArea();
        // 40 is the top of the axis (10..40): its bar fills the whole height.
        assertEquals(Color.RED, bitmap.getPixel((int) slotX(chart, 1), area.top + 2));
        // 10 is the bottom: no bar above the axis line.
        assertEquals(0, bitmap.getPixel((int) slotX(chart, 0), area.centerY()));

        // The tap is at mid height of slot 1; the listener must report exactly one entry, x value
        // 1, with no nothing-selected entry before it.
        touch(chart, slotX(chart, 1), area.centerY());
        assertEquals(Arrays.asList(1), selected);
        // Redrawn at the same size, so the area taken from the first layout still locates bar 1,
        // whose top now shows the selected colour.
        bitmap = layOutAndDraw(chart);
        assertEquals(Color.BLUE, bitmap.getPixel((int) slotX(chart, 1), area.top + 2));
    }

    @Test
    public void lineChartJoinsItsValuesAndReportsTheTouchedOne() {
        // X values 10 to 40 differ from the indexes 0 to 3, which lets the test see that the
        // listener reports x values. Two 100s between two 0s draw a flat top segment, and the 6 px
        // stroke makes it easy to hit with a single pixel.
        Chart chart = newChart(10, 20, 30, 40);
        LineChartAdapter adapter = new LineChartAdapter(chart.getContext());
        adapter.add(new LineChartAdapterValue(10, 0));
        adapter.add(new LineChartAdapterValue(20, 100));
        adapter.add(new LineChartAdapterValue(30, 100));
        adapter.add(new LineChartAdapterValue(40, 0));
        adapter.getPaint().setColor(Color.RED);
        adapter.getPaint().setStrokeWidth(6);
        chart.addDataSet(adapter);
        List<Integer> selected = listen(chart);

        Bitmap bitmap = layOutAndDraw(chart);
        Rect area = chart.getChartArea();
        // 20 and 30 are both at the top of the axis, joined by a flat segment.
        int middle = (int) ((slotX(chart, 1) + slotX(chart, 2)) / 2);
        // Halfway between slots 1 and 2 only the flat segment can be drawn: red at area.top,
        // nothing at mid height.
        assertEquals(Color.RED, bitmap.getPixel(middle, area.top));
        assertEquals(0, bitmap.getPixel(middle, area.centerY()));

        // The tap is on the bottom row of slot 2, far from where the line is drawn at 100, and
        // still selects x value 30, so the slot across decides the selection, not hitting the
        // line.
        touch(chart, slotX(chart, 2), area.bottom - 1);
        assertEquals(Arrays.asList(30), selected);
    }

    @Test
    public void bezierChartCurvesThroughItsValuesAndReportsTheTouchedOne() {
        // x % 2 == 0 puts 100 on x values 2 and 4 and 0 on 1, 3 and 5: a zigzag the curve must
        // reach at each slot centre.
        Chart chart = newChart(1, 2, 3, 4, 5);
        LineChartAdapter adapter = new LineChartAdapter(chart.getContext());
        for (int x = 1; x <= 5; x++) {
            adapter.add(new LineChartAdapterValue(x, x % 2 == 0 ? 100 : 0));
        }
        adapter.getPaint().setColor(Color.RED);
        adapter.getPaint().setStrokeWidth(6);
        // Only the renderer changes from the line test; the adapter, the values and the listener
        // are the same kind.
        adapter.setRenderer(new BezierChartRenderer());
        chart.addDataSet(adapter);
        List<Integer> selected = listen(chart);

        Bitmap bitmap = layOutAndDraw(chart);
        Rect area = chart.getChartArea();
        // The curve passes through the peak at 2 and the trough at 3.
        assertEquals(Color.RED, bitmap.getPixel((int) slotX(chart, 1), area.top));
        assertEquals(Color.RED, bitmap.getPixel((int) slotX(chart, 2), area.bottom - 1));

        // Slot 3 holds x value 4, so the reported value differs from the index by one.
        touch(chart, slotX(chart, 3), area.centerY());
        assertEquals(Arrays.asList(4), selected);
    }

    @Test
    public void stackedBarChartStacksTheValuesOfEachBarAndReportsTheTouchedOne() {
        // A LineChartAdapter carries StackedBarChartAdapterValue entries once its renderer is the
        // stacked one; each value holds its own list of y values, each with its own paint.
        Chart chart = newChart(0, 1);
        LineChartAdapter adapter = new LineChartAdapter(chart.getContext());
        adapter.setRenderer(new StackedBarChartRenderer());
        StackedBarChartAdapterValue first = new StackedBarChartAdapterValue(0);
        first.addYVal(10, paint(Color.RED));
        first.addYVal(30, paint(Color.BLUE));
        StackedBarChartAdapterValue second = new StackedBarChartAdapterValue(1);
        second.addYVal(20, paint(Color.RED));
        adapter.add(first);
        adapter.add(second);
        chart.addDataSet(adapter);
        // Stacked segments are measured from the axis minimum, so the axis starts at 0.
        chart.getLeftAxis().setMin(0);
        List<Integer> selected = listen(chart);

        Bitmap bitmap = layOutAndDraw(chart);
        Rect area = chart.getChartArea();
        // 10 of 40 in red at the bottom, then 30 in blue up to the top.
        int x = (int) slotX(chart, 0);
        // With the axis from 0 to the first bar's total of 40, red covers the lowest quarter of
        // the height; height / 8 above the bottom is the middle of that quarter. For a 240 px high
        // area, red spans the lowest 60 px and the sample is 30 px above the bottom.
        assertEquals(Color.RED, bitmap.getPixel(x, area.bottom - area.height() / 8));
        assertEquals(Color.BLUE, bitmap.getPixel(x, area.top + 2));
        // The second bar totals 20, half the axis, so nothing is painted near the top of its slot.
        assertEquals(0, bitmap.getPixel((int) slotX(chart, 1), area.top + 2));

        // The second bar's x value and index are both 1.
        touch(chart, slotX(chart, 1), area.centerY());
        assertEquals(Arrays.asList(1), selected);
    }

    @Test
    public void gradientChartsColourTheirValuesFromTopToBottom() {
        // As the assertions read it, the first colour is the gradient's top and the second its
        // bottom.
        int[] red_to_blue = {Color.RED, Color.BLUE};
        Chart chart = newChart(0, 1, 2);
        GradientBarChartAdapter bars = new GradientBarChartAdapter(chart.getContext(), red_to_blue, null,
                new int[]{Color.GREEN, Color.GREEN}, null);
        // x value 0 reaches 100, the maximum, so its bar spans the whole height and shows both
        // ends of the gradient in one slot.
        bars.addAll(Arrays.asList(new BarChartAdapterValue(0, 100), new BarChartAdapterValue(1, 0)));
        chart.addDataSet(bars);
        // The curve is a second data set on the same chart; both its points are at 100, so the
        // segment between slots 1 and 2 runs along the top and should take the gradient's top
        // colour.
        GradientLineChartAdapter curve = new GradientLineChartAdapter(chart.getContext(), red_to_blue, null);
        curve.setRenderer(new GradientBezierChartRenderer());
        curve.add(new LineChartAdapterValue(1, 100));
        curve.add(new LineChartAdapterValue(2, 100));
        curve.getPaint().setStrokeWidth(8);
        chart.addDataSet(curve);

        Bitmap bitmap = layOutAndDraw(chart);
        Rect area = chart.getChartArea();
        // Samples are 3 px inside the area, off the edge rows; the thresholds accept nearly pure
        // red or blue, since the colour at a sample row is interpolated a little way from the
        // gradient's end.
        int top = bitmap.getPixel((int) slotX(chart, 0), area.top + 3);
        int bottom = bitmap.getPixel((int) slotX(chart, 0), area.bottom - 3);
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 50);
        assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 50);
        int on_curve = bitmap.getPixel((int) ((slotX(chart, 1) + slotX(chart, 2)) / 2), area.top);
        assertTrue(Color.red(on_curve) > 200 && Color.blue(on_curve) < 50);
    }

    /**
     * A Paint with only a colour set, used for the stacked segments, each of which the test
     * expects in exactly that colour.
     */
    static android.graphics.Paint paint(int color) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(color);
        return paint;
    }

    @Test
    public void pieChartDrawsItsSlicesAndReportsTheTouchedOne() {
        // The pixel checks treat (200, 150), the centre of the 400 x 300 view, as the pie's
        // centre.
        PieChart chart = new PieChart(RuntimeEnvironment.getApplication());
        PieChartAdapter adapter = new PieChartAdapter();
        // Weights 1, 2 and 1 out of 4 give a quarter, a half and a quarter; the third constructor
        // argument is the normal slice colour and the fourth the selected one, as the last check
        // shows for b.
        adapter.add(new PieChartAdapterValue("a", 1, Color.RED, Color.DKGRAY));
        adapter.add(new PieChartAdapterValue("b", 2, Color.GREEN, Color.BLACK));
        adapter.add(new PieChartAdapterValue("c", 1, Color.BLUE, Color.DKGRAY));
        chart.setAdapter(adapter);
        List<Integer> selected = listen(chart);

        Bitmap bitmap = layOutAndDraw(chart);
        // Clockwise from the top: a up to 3 o'clock, b down to 9 o'clock, c back to the top; the
        // centre of the ring is empty.
        assertEquals(Color.RED, bitmap.getPixel(281, 69));
        // (200, 265) is 115 px straight below the centre, half a turn clockwise from the top,
        // inside b's span from a quarter to three quarters of a turn.
        assertEquals(Color.GREEN, bitmap.getPixel(200, 265));
        // (119, 69) is 81 px left and 81 px up, seven eighths of a turn, inside c; (281, 69)
        // mirrors it at one eighth, inside a. Both are about 114.6 px from the centre, close to
        // the 115 px of the b sample, so all three samples lie in the ring.
        assertEquals(Color.BLUE, bitmap.getPixel(119, 69));
        // The empty centre shows the slices are drawn as a ring with a hole, not as full wedges.
        assertEquals(0, bitmap.getPixel(200, 150));

        // 115 px below the centre lies in the ring, in b.
        touch(chart, 200, 265);
        // Index 1 is b's position in the adapter, where it was added second.
        assertEquals(Arrays.asList(1), selected);
        bitmap = layOutAndDraw(chart);
        // After the redraw, the selected slice uses its fourth constructor colour, BLACK, at the
        // same pixel.
        assertEquals(Color.BLACK, bitmap.getPixel(200, 265));
    }
}
