package com.drarefen.chartlib.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import com.drarefen.chartlib.adapter.BarChartAdapter;
import com.drarefen.chartlib.adapter.GradientBarChartAdapter;
import com.drarefen.chartlib.adapter.LinearChartAdapter;
import com.drarefen.chartlib.adapter.values.BarChartAdapterValue;
import com.drarefen.chartlib.axis.Axis;
import com.drarefen.chartlib.formatter.AxisFormatter;

import java.util.List;

/**
 * Bars are drawn as a mask into offscreen bitmaps, then filled with a vertical gradient. Selected
 * bars use a second bitmap and gradient.
 */
public class GradientBarChartRenderer implements LinearChartRenderer
{
	/**
	 * Temporary datas for drawing the gradient background
	 */
	private Bitmap m_tmp_bmp = null;

	private Canvas m_tmp_draw = null;

	private Bitmap m_tmp_selected_bmp = null;

	private Canvas m_tmp_selected_draw = null;

	private Paint gradient_color = null;

	private LinearGradient m_gradient = null;

	private LinearGradient m_gradient_selected = null;

	/**
	 * temporary text bounds for display the value over line
	 */
	private Rect m_tmp_text_bounds = new Rect();

	/**
	 * temporary paint for drawing the bar
	 */
	private Paint m_bar_paint;

	private Paint m_selected_bar_paint;

	/**
	 * Constructor
	 */
	public GradientBarChartRenderer()
	{
		// create objects only once
		// for reduce allocation cost
		m_bar_paint = new Paint();
		m_bar_paint.setAntiAlias(true);

		m_selected_bar_paint = new Paint();
		m_selected_bar_paint.setAntiAlias(true);

		gradient_color = new Paint();
		// SRC_IN keeps the gradient only where the mask already has pixels, so only bar shapes are
		// coloured.
		gradient_color.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	public final void reset()
	{
		// Dropping the cached gradients makes the next render rebuild them from the adapter
		// colours and the current chartSquare.
		m_gradient = null;
		m_gradient_selected = null;
	}

	/**
	 * Draw gradient barchart line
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
	 *            Index of selected data
	 * @param enableScrolling
	 *            Switch chart to scrollable mode
	 * @param pointWidth
	 *            width of value point
	 * @param scrollOffset
	 *            offset to draw
	 */
	@Override
	public void render(Canvas canvas, LinearChartAdapter<?> adapter,
			List<Integer> indexes, Rect chartSquare, Axis axis,
			int selectedIndex, boolean enableScrolling, float pointWidth,
			float scrollOffset)
	{
		// if enableScrolling is false, we will use full width for display
		// the data
		if (!enableScrolling)
		{
			pointWidth = (float) chartSquare.width() / indexes.size();
		}

		float pointComputedWidth = pointWidth / 2.0f;
		long currentMinValue = axis.getMin();
		long currentMaxValue = axis.getMax();

		// fetch paints to display top values
		BarChartAdapter barchart_adapter = (BarChartAdapter) adapter;

		boolean hasTopValues = barchart_adapter.hasTopValues();
		AxisFormatter formatter = barchart_adapter.getTopValuesFormatter();
		Paint textPaint = barchart_adapter.getTopTextPaint();

		m_bar_paint.setStrokeWidth(pointWidth * 0.9f);

		m_selected_bar_paint.setStrokeWidth(pointWidth * 0.9f);

		float yOriginForValueZero = chartSquare.bottom;

		if (currentMinValue < 0)
		{
			// The zero baseline uses the same rule as the plain bar renderer: a negative minimum
			// lifts it by its share of the range.
			float percent = -currentMinValue
					/ (float) (currentMaxValue - currentMinValue);
			yOriginForValueZero = chartSquare.bottom - percent
					* chartSquare.height();
		}

		int leftIndex, rightIndex;

		if (enableScrolling)
		{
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

		// The bitmaps are sized from the canvas and kept until the canvas size changes.
		if (m_tmp_draw == null || m_tmp_bmp.getWidth() != canvas.getWidth()
				|| m_tmp_bmp.getHeight() != canvas.getHeight())
		{
			m_tmp_bmp = Bitmap.createBitmap(canvas.getWidth(),
					canvas.getHeight(), Bitmap.Config.ARGB_8888);
			m_tmp_draw = new Canvas(m_tmp_bmp);

			m_tmp_selected_bmp = Bitmap.createBitmap(canvas.getWidth(),
					canvas.getHeight(), Bitmap.Config.ARGB_8888);
			m_tmp_selected_draw = new Canvas(m_tmp_selected_bmp);

		}
		// Clear every frame, since the bitmaps still hold the previous frame's bars.
		m_tmp_draw.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		m_tmp_selected_draw.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		// loop indexes data index
		for (int i = leftIndex; i <= leftIndex + rightIndex; i++)
		{
			if (i >= indexes.size())
			{
				break;
			}

			// get value
			Integer index = indexes.get(i);
			BarChartAdapterValue value = (BarChartAdapterValue) adapter
					.getItem(index);

			if (value == null || value.getValue() == Long.MIN_VALUE)
			{
				continue;
			}

			float pointXLeft = chartSquare.left + i * pointWidth
					+ pointComputedWidth - scrollOffset;

			// real value
			float pointY = axis.getPointPosition(value, chartSquare);

			// draw bars
			if (selectedIndex == index)
			{
				// Only the paint's alpha matters here, because SRC_IN later replaces the colour
				// with the gradient.
				m_tmp_selected_draw
						.drawLine(pointXLeft, yOriginForValueZero, pointXLeft,
								chartSquare.height() - pointY + chartSquare.top,
								m_bar_paint);
			} else
			{
				m_tmp_draw
						.drawLine(pointXLeft, yOriginForValueZero, pointXLeft,
								chartSquare.height() - pointY + chartSquare.top,
								m_bar_paint);
			}

			// draw text
			if (hasTopValues)
			{
				// Labels go straight onto the target canvas, before the bar bitmaps are composited
				// over it.
				String top_value_string = formatter.format(value.getValue(),
						index).toString();

				textPaint.getTextBounds(top_value_string, 0,
						top_value_string.length(), m_tmp_text_bounds);

				// The text is centred over the bar, with its baseline half the text height above
				// the bar top.
				canvas.drawText(top_value_string, pointXLeft - m_tmp_text_bounds.width() / 2.0f, chartSquare.height()
						- pointY + chartSquare.top - m_tmp_text_bounds.height() / 2.0f, textPaint);
			}
		}

		if (m_gradient == null)
		{
			GradientBarChartAdapter grad_adapter = (GradientBarChartAdapter) adapter;

			int[] colors = grad_adapter.getColors();
			float[] positions = grad_adapter.getPositions();

			// The gradient spans chartSquare from top to bottom, and MIRROR reflects it beyond. It
			// is cached, so a new chartSquare needs reset().
			m_gradient = new LinearGradient(0, chartSquare.top, 0,
					chartSquare.bottom, colors, positions, Shader.TileMode.MIRROR);
		}
		
		if (m_gradient_selected == null)
		{
			GradientBarChartAdapter grad_adapter = (GradientBarChartAdapter) adapter;

			int[] colors = grad_adapter.getSelectedColors();
			float[] positions = grad_adapter.getSelectedPositions();

			m_gradient_selected = new LinearGradient(0, chartSquare.top, 0,
					chartSquare.bottom, colors, positions, Shader.TileMode.MIRROR);
		}

		gradient_color.setShader(m_gradient);
		// Filling the whole rect through SRC_IN paints the gradient only on bar pixels.
		m_tmp_draw.drawRect(chartSquare, gradient_color);
		// The bitmap is canvas-sized, so it is drawn at the origin.
		canvas.drawBitmap(m_tmp_bmp, 0, 0, null);
		
		gradient_color.setShader(m_gradient_selected);
		m_tmp_selected_draw.drawRect(chartSquare, gradient_color);
		canvas.drawBitmap(m_tmp_selected_bmp, 0, 0, null);
	}
}
