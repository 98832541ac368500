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

import com.drarefen.chartlib.adapter.GradientLineChartAdapter;
import com.drarefen.chartlib.adapter.LinearChartAdapter;
import com.drarefen.chartlib.adapter.values.LineChartAdapterValue;
import com.drarefen.chartlib.axis.Axis;

import java.util.List;

/**
 * Draws straight segments and selection dots into a mask, then colours them with a vertical
 * gradient.
 */
public class GradientLineChartRenderer implements GradientLinearChartRenderer
{

	/**
	 * Temporary datas for drawing the gradient background
	 */
	private Bitmap m_tmp_bmp = null;

	private Canvas m_tmp_draw = null;

	private Paint gradient_color = null;

	private LinearGradient m_gradient = null;

	/**
	 * paint for drawing the mask of the line
	 */
	private Paint m_mask_paint;

	private Paint m_selected_bar_paint;

	/**
	 * Constructor
	 */
	public GradientLineChartRenderer()
	{
		// create objects only once
		// for reduce allocation cost
		m_mask_paint = new Paint();
		m_mask_paint.setAntiAlias(true);

		m_selected_bar_paint = new Paint();
		m_selected_bar_paint.setAntiAlias(true);

		gradient_color = new Paint();
		gradient_color.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@Override
	public void reset()
	{
		// Forces the gradient to be rebuilt on the next render.
		m_gradient = null;
	}

	/**
	 * Draw gradient line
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

		axis.getMin();
		axis.getMax();

		int leftIndex, rightIndex;

		if (enableScrolling)
		{
			// One extra point lets the last segment reach past the right edge.
			rightIndex = 1 + (int) Math.ceil(chartSquare.width() / pointWidth);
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

		if (enableScrolling)
		{
			// When scrolled, start one point earlier so the segment entering from the left edge is
			// drawn.
			if (leftIndex > 0)
			{
				leftIndex--;
				rightIndex += 1;
			}
		}

		// prepare masking paint depending on adapter
		// extract paint
		m_mask_paint.setStrokeWidth(adapter.getPaint().getStrokeWidth());

		// The bitmap is sized from the first canvas and reused; it is cleared before every frame.
		if (m_tmp_draw == null)
		{
			m_tmp_bmp = Bitmap.createBitmap(canvas.getWidth(),
					canvas.getHeight(), Bitmap.Config.ARGB_8888);
			m_tmp_draw = new Canvas(m_tmp_bmp);
		}
		m_tmp_draw.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// loop indexes data index

		LineChartAdapterValue lastvalue = null;
		int last_pos = 0;

		for (int i = leftIndex; i < indexes.size(); i++)
		{
			if (i >= leftIndex + rightIndex)
				break;
			
			Integer index = indexes.get(i);
			LineChartAdapterValue value = (LineChartAdapterValue) adapter
					.getItem(index);

			// A null item is skipped but keeps the line going. Long.MIN_VALUE breaks it.
			if (value == null)
				continue;  // empty
			
			if (value.getValue() == Long.MIN_VALUE)
			{
				// should draw nothing
				lastvalue = null;
				continue;
			}
			
			// position to display
			float pX0 = chartSquare.left + i * pointWidth + pointWidth / 2
					- scrollOffset;

			// real value
			float pY0 = axis.getPointPosition(value, chartSquare);

			if (lastvalue != null)
			{
				// The segment starts from the last valid point, so null gaps are bridged by one
				// straight line.
				float pX1 = chartSquare.left + last_pos * pointWidth
						+ pointWidth / 2 - scrollOffset;

				// real value
				float pY1 = axis.getPointPosition(lastvalue, chartSquare);
				// draw lines between points
				m_tmp_draw.drawLine(pX1, chartSquare.height() - pY1
						+ chartSquare.top, pX0, chartSquare.height() - pY0
						+ chartSquare.top, m_mask_paint);
			}

			// selected point
			// draw cirlce
			if (selectedIndex == index)
			{
				// The selection dot is drawn into the mask, with a radius equal to the selected
				// paint's stroke width.
				m_tmp_draw.drawCircle(
						pX0,
						chartSquare.height() - pY0 + chartSquare.top,
						adapter.getSelectedPaint().getStrokeWidth(),
						m_mask_paint);
			}

			lastvalue = value;
			last_pos = i;
		}

		if (m_gradient == null)
		{
			GradientLineChartAdapter grad_adapter = (GradientLineChartAdapter) adapter;

			int[] colors = grad_adapter.getColors();
			float[] positions = grad_adapter.getPositions();

			m_gradient = new LinearGradient(0, chartSquare.top, 0,
					chartSquare.bottom, colors, positions, Shader.TileMode.MIRROR);
		}

		gradient_color.setShader(m_gradient);
		// Through SRC_IN, the gradient fills only the line and dot pixels.
		m_tmp_draw.drawRect(chartSquare, gradient_color);
		canvas.drawBitmap(m_tmp_bmp, 0, 0, null);
	}
}
