package com.drarefen.chartlib.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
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
 * Renderer to draw Bezier curve
 */
public class GradientBezierChartRenderer implements GradientLinearChartRenderer
{
	/**
	 * Temporary datas for drawing the gradient background
	 */
	private Bitmap m_tmp_bmp = null;

	private Canvas m_tmp_canvas = null;

	private Paint gradient_color = null;

	private LinearGradient m_gradient = null;

	/**
	 * Paint to draw the mask of the curve and the selection point
	 */
	private Paint m_mask_paint;

	/**
	 * Paint to draw the line with shadow
	 */
	private Paint m_bitmap_paint;

	/**
	 * Constructor
	 */
	public GradientBezierChartRenderer()
	{
		// create objects only once
		// for reduce allocation cost
		m_mask_paint = new Paint();
		m_mask_paint.setAntiAlias(true);

		m_bitmap_paint = new Paint();
		m_bitmap_paint.setColor(Color.BLACK);
		m_bitmap_paint.setAntiAlias(true);
		m_bitmap_paint.setStyle(Paint.Style.STROKE);

		gradient_color = new Paint();
		gradient_color.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	/**
	 * Reset drawing
	 */
	@Override
	public void reset()
	{
		// Forces the gradient to be rebuilt on the next render.
		m_gradient = null;
	}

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
	 *            index of the point to draw a circle to mark it as selected
	 * @param enableScrolling
	 *            is scrolling enable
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
			// => update pointWindowSize according
			pointWidth = (float) chartSquare.width() / indexes.size();
		}

		////////////////////////////////////////////////
		// compute start / end of drawing data
		////////////////////////////////////////////////
		int dataPointsByWindowWidth, startDataIndex;

		if (enableScrolling)
		{
			// One extra point lets the curve reach past the right edge.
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
			if (startDataIndex > 0)
			{
				// When scrolled, start one point earlier so the segment entering from the left
				// edge is drawn.
				startDataIndex--;
				dataPointsByWindowWidth += 1;
			}
		}

		// prepare masking paint depending on adapter
		// extract paint
		m_mask_paint.setStrokeWidth(adapter.getPaint().getStrokeWidth());

		// use thiner line for bitmap_paint for no border issues
		m_bitmap_paint.setStrokeWidth(adapter.getPaint().getStrokeWidth() - 1);
		GradientLineChartAdapter grad_adapter = (GradientLineChartAdapter) adapter;
		// The shadow goes on the outline path drawn to the main canvas, not on the mask.
		m_bitmap_paint.setShadowLayer(grad_adapter.getShadowRadius(),
				grad_adapter.getShadowDx(), grad_adapter.getShadowDy(),
				grad_adapter.getShadowColor());

		// The first render gets a fresh bitmap; later renders clear the reused one.
		if (m_tmp_canvas == null)
		{
			m_tmp_bmp = Bitmap.createBitmap(canvas.getWidth(),
					canvas.getHeight(), Bitmap.Config.ARGB_8888);
			m_tmp_canvas = new Canvas(m_tmp_bmp);
		} else
		{
			m_tmp_canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}

		////////////////////////////////////
		// data to compute curve
		////////////////////////////////////
		Path curve = new Path();
		LineChartAdapterValue previousValue = null;
		int previousDataIndex = 0;

		// loop indexes data index
		for (int i = startDataIndex; i < indexes.size(); i++)
		{
			// break if display size is reached
			if (i >= startDataIndex + dataPointsByWindowWidth)
				break;

			// get value
			Integer index = indexes.get(i);
			LineChartAdapterValue currentValue = (LineChartAdapterValue) adapter
					.getItem(index);

			// A null item is skipped without breaking the line. Long.MIN_VALUE breaks it below.
			if (currentValue == null)
				continue;

			// if empty data, jump to next index
			if (currentValue.getValue() == Long.MIN_VALUE)
			{
				previousValue = null;
				continue;
			}

			// position to display for current index
			float pointWidthMiddle = pointWidth / 2.0f;
			// x is the slot middle. Index 4 with 30 px slots and no offset gives left + 135.
			float pointXLeft = chartSquare.left + i * pointWidth
					+ pointWidthMiddle - scrollOffset;
			float pointY = axis.getPointPosition(currentValue, chartSquare);

			// if new line is needed to start next line
			if (previousValue != null)
			{
				// position of the previous point
				float prevPointXLeft = chartSquare.left + previousDataIndex
						* pointWidth + pointWidthMiddle - scrollOffset;
				// Both control points keep their endpoint's Y, so the curve is flat at every data
				// point.
				float prevPointY = axis.getPointPosition(previousValue,
						chartSquare);

				// control points are shifted half a point horizontally
				curve.cubicTo(prevPointXLeft + pointWidthMiddle, chartSquare.top
						+ chartSquare.height() - prevPointY, pointXLeft
						- pointWidthMiddle, chartSquare.height()
						- pointY + chartSquare.top, pointXLeft,
						chartSquare.height() - pointY + chartSquare.top);
			} else
			// first point
			{
				// start path
				curve.moveTo(pointXLeft, chartSquare.height() - pointY
						+ chartSquare.top);
			}

			/////////////////////////////
			// selection point
			/////////////////////////////
			if (selectedIndex == index)
			{
				// The selection dot goes into the mask as a filled circle, so the gradient colours
				// it too.
				m_mask_paint.setStyle(Paint.Style.FILL);
				m_tmp_canvas.drawCircle(
						pointXLeft,
						chartSquare.height() - pointY + chartSquare.top,
						adapter.getSelectedPaint().getStrokeWidth(),
						m_mask_paint);
			}

			previousDataIndex = i;
			previousValue = currentValue;
		}

		// The style must be back to STROKE, or the path would be filled as an area.
		m_mask_paint.setStyle(Paint.Style.STROKE);
		m_tmp_canvas.drawPath(curve, m_mask_paint);

		// prepare gradient
		if (m_gradient == null)
		{
			int[] colors = grad_adapter.getColors();
			float[] positions = grad_adapter.getPositions();

			m_gradient = new LinearGradient(0, chartSquare.top, 0,
					chartSquare.bottom, colors, positions, Shader.TileMode.MIRROR);
		}

		// Through SRC_IN, the gradient lands only on the curve and dot pixels already in the mask.
		gradient_color.setShader(m_gradient);
		// draw just under the curve
		m_tmp_canvas.drawRect(canvas.getClipBounds(), gradient_color);
		// draw curve alone
		canvas.drawPath(curve, m_bitmap_paint);
		// then render temporary bitmap that will applied mask
		canvas.drawBitmap(m_tmp_bmp, 0, 0, null);
	}

	/**
	 * @return the m_mask_paint
	 */
	protected Paint getMaskPaint()
	{
		return m_mask_paint;
	}

	/**
	 * @return the m_bitmap_paint
	 */
	protected Paint getBitmapPaint()
	{
		return m_bitmap_paint;
	}

	/**
	 * @return the gradient_color
	 */
	protected Paint getGradientColor()
	{
		return gradient_color;
	}

	/**
	 * @return the m_gradient
	 */
	protected LinearGradient getGradient()
	{
		return m_gradient;
	}
}
