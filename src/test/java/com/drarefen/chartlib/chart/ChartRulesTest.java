package com.drarefen.chartlib.chart;

import static com.drarefen.chartlib.chart.ChartsTest.layOutAndDraw;
import static com.drarefen.chartlib.chart.ChartsTest.listen;
import static com.drarefen.chartlib.chart.ChartsTest.newChart;
import static com.drarefen.chartlib.chart.ChartsTest.slotX;
import static com.drarefen.chartlib.chart.ChartsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.drarefen.chartlib.adapter.BarChartAdapter;
import com.drarefen.chartlib.adapter.LineChartAdapter;
import com.drarefen.chartlib.adapter.PieChartAdapter;
import com.drarefen.chartlib.adapter.values.BarChartAdapterValue;
import com.drarefen.chartlib.adapter.values.LineChartAdapterValue;
import com.drarefen.chartlib.adapter.values.PieChartAdapterValue;
import com.drarefen.chartlib.axis.Axis;
import com.drarefen.chartlib.axis.SimpleYAxis;
import com.drarefen.chartlib.formatter.AxisFormatter;
import com.drarefen.chartlib.formatter.BasicAxisFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * The rules the charts rest on: axis ranges, axis labels and the selection of values by touch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartRulesTest {

    static LineChartAdapter line(Chart chart, long... values) {
        LineChartAdapter adapter = new LineChartAdapter(chart.getContext());
        for (int x = 0; x < values.length; x++) {
            adapter.add(new LineChartAdapterValue(x, values[x]));
        }
        return adapter;
    }

    @Test
    public void axisRangesSpanTheValuesOfTheDataSetsOfEachAxis() {
        Chart chart = newChart(0, 1, 2);
        // Empty values (Long.MIN_VALUE) are left out.
        chart.addDataSet(line(chart, 10, Long.MIN_VALUE, 40));
        chart.addDataSet(line(chart, -5, 20));
        assertEquals(-5, chart.getLeftAxis().getMin());
        assertEquals(40, chart.getLeftAxis().getMax());

        // With a right axis, the data sets attached to it no longer count for the left one.
        chart.setRightAxis(new SimpleYAxis(new BasicAxisFormatter(), new Paint(), 8));
        LineChartAdapter right = line(chart, 1000, 3000);
        right.setAxisAttachement(Axis.AxisPosition.right);
        chart.addDataSet(right);
        assertEquals(40, chart.getLeftAxis().getMax());
        assertEquals(1000, chart.getRightAxis().getMin());
        assertEquals(3000, chart.getRightAxis().getMax());

        // A single value gets a range of 1; no value at all gets 0..100.
        chart.clearDataSet();
        chart.addDataSet(line(chart, 7));
        assertEquals(7, chart.getLeftAxis().getMin());
        assertEquals(8, chart.getLeftAxis().getMax());
        chart.clearDataSet();
        chart.addDataSet(line(chart, Long.MIN_VALUE));
        assertEquals(0, chart.getLeftAxis().getMin());
        assertEquals(100, chart.getLeftAxis().getMax());
    }

    @Test
    public void axesShowTheirFormattedValuesBesideTheArea() {
        Chart chart = newChart(3600, 7200);
        chart.addDataSet(line(chart, 0, 100));
        final TreeSet<Long> y_labels = new TreeSet<>();
        chart.getLeftAxis().setAxisFormatter(new AxisFormatter() {
            @Override
            public CharSequence format(long value, int index) {
                y_labels.add(value);
                return value + " %";
            }
        });
        final List<Long> x_labels = new ArrayList<>();
        chart.setXAxisFormatter(new AxisFormatter() {
            @Override
            public CharSequence format(long value, int index) {
                x_labels.add(value);
                return value / 3600 + "h";
            }
        });

        layOutAndDraw(chart);

        // 5 labels evenly spaced over 0..100, and room left for the widest before the area.
        assertEquals("[0, 25, 50, 75, 100]", y_labels.toString());
        Rect label = new Rect();
        chart.getLeftAxis().getTextPaint().getTextBounds("100 %", 0, 5, label);
        assertTrue(chart.getChartArea().left >= label.width() + chart.getLeftAxis().getAxisMargin());
        assertTrue(x_labels.containsAll(Arrays.asList(3600L, 7200L)));
    }

    @Test
    public void aTouchSelectsTheValueOfItsSlotOnlyWhereEveryDataSetHasOne() {
        Chart chart = newChart(0, 1, 2);
        BarChartAdapter bars = new BarChartAdapter(chart.getContext());
        bars.addAll(Arrays.asList(new BarChartAdapterValue(0, 0), new BarChartAdapterValue(1, 50),
                new BarChartAdapterValue(2, 100)));
        chart.addDataSet(bars);
        chart.addDataSet(line(chart, 10, 10, Long.MIN_VALUE));
        chart.setStrictSelectionEnabled(true);
        List<Integer> selected = listen(chart);
        layOutAndDraw(chart);
        Rect area = chart.getChartArea();
        int nothing = Integer.MIN_VALUE;

        // The bar at 1 reaches half the height: a touch on it selects it, one above it does not.
        touch(chart, slotX(chart, 1), area.bottom - area.height() / 4);
        touch(chart, slotX(chart, 1), area.top + area.height() / 4);
        // The line has no value at 2, so even the full bar there cannot be selected.
        touch(chart, slotX(chart, 2), area.bottom - 2);
        // Below the area, on the x labels.
        touch(chart, slotX(chart, 1), area.bottom + 5);
        assertEquals(Arrays.asList(1, nothing, nothing, nothing), selected);
        assertEquals(Chart.NO_SELECTED_VALUE, chart.getSelectedIndex());
    }

    @Test
    public void scrollingShiftsTheSlotsUnderTheFingerUpToTheLastValue() {
        Chart chart = newChart(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        chart.addDataSet(line(chart, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
        chart.setScroll(true, 100);
        List<Integer> selected = listen(chart);
        layOutAndDraw(chart);
        Rect area = chart.getChartArea();
        float y = area.centerY();

        // Slots are 100 px wide: dragging 250 px to the left brings the slot of 2 to the left edge.
        long now = SystemClock.uptimeMillis();
        chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, area.left + 300, y, 0));
        chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, area.left + 50, y, 0));
        chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, area.left + 50, y, 0));
        touch(chart, area.left + 10, y);
        assertEquals(2, (int) selected.get(selected.size() - 1));

        // A long drag stops when the last slot reaches the right edge.
        chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, area.right - 1, y, 0));
        chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, area.left, y, 0));
        chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, area.left, y, 0));
        touch(chart, area.right - 1, y);
        assertEquals(9, (int) selected.get(selected.size() - 1));
    }

    @Test
    public void pieChartSelectsNothingOutsideItsRing() {
        PieChart chart = new PieChart(RuntimeEnvironment.getApplication());
        PieChartAdapter adapter = new PieChartAdapter();
        adapter.add(new PieChartAdapterValue("a", 1, 0xFFFF0000, 0xFF000000));
        adapter.add(new PieChartAdapterValue("b", 1, 0xFF00FF00, 0xFF000000));
        chart.setAdapter(adapter);
        List<Integer> selected = listen(chart);
        layOutAndDraw(chart);

        // Left half of the ring, then its empty centre, then the corner outside it.
        touch(chart, 85, 150);
        touch(chart, 200, 150);
        touch(chart, 5, 5);
        assertEquals(Arrays.asList(1, PieChart.NO_SELECTED_VALUE, PieChart.NO_SELECTED_VALUE), selected);
    }
}
