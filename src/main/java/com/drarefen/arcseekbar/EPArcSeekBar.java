package com.drarefen.arcseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

/**
 * EPArcSeekBar is an android component that allow you to take a value within a writable range.
 * Unlike EPElasticSeekBar, it's shaped like an arc.
 * The position of the thumb is managed from angles and can be place anywhere on rectangle component
 * around the center point of the component.
 * The minimal, maximal and current values are in degree and not integers like SeekBar
 */
public class EPArcSeekBar extends AppCompatSeekBar
{
	/**
	 * Listener that wait for EPArcSeekBar events (touch events and slider position changed)
	 */
	public interface OnEPArcSeekBarChangedListener
	{
		/**
		 * Notify the slider position was changed
		 * @param seekbar Instance of the EPArcSeekBar that notify the event
		 * @param progress Current progression angle
		 */
		 void onProgressChanged(EPArcSeekBar seekbar, float progress);

		/**
		 * Notify the slider stop being touched and will __not__ be updated anymore.
		 * @param seekbar Instance of the EPArcSeekBar that notify the event
		 */
		 void onStopTrackingTouch(EPArcSeekBar seekbar);
	}

	/**
	 * Represents the center position of the arc
	 */
	public enum CenterPosition
	{
		/**
		 * Each constant's integer is the value read from the centerPosition XML attribute. fromInt
		 * maps that integer back to a position.
		 */
		center(0),		///< Arc is centered around the center of the component
		left(1),		///< Arc center is on the left border of the component
		right(2),		///< Arc center is on the right border of the component
		top(3),			///< Arc center is on the top border of the component
		bottom(4),		///< Arc center is on the bottom border of the component
		topLeft(5),		///< Arc center is on the top left corner of the component
		topRight(6),	///< Arc center is on the top right corner of the component
		bottomLeft(7),	///< Arc center is on the bottom left corner of the component
		bottomRight(8);	///< Arc center is on the bottom right corner of the component

		private int value;
		CenterPosition(int value) { this.value = value; }
		public int toInt() { return value; }
		public static CenterPosition fromInt(int value)
		{
			for (CenterPosition pos : CenterPosition.values())
			{
				if (pos.toInt() == value) return pos;
			}

			// An unknown integer falls back to center, so any attribute value yields a valid
			// position.
			return center;
		}
	}

	/**********************************************************************************************
	 *	PROPERTIES ********************************************************************************
	 **********************************************************************************************/

	/// __TRUE__ if the slider currently being touched, __FALSE__ otherwise.
	private boolean	m_is_pressed = false;

	/**********************************************************************************************
	 *	PRIVATE ***********************************************************************************
	 **********************************************************************************************/

	private float m_start_angle;
	private float m_sweep_angle;
	private float m_current_progress;

	private Paint m_track_paint;
	private Paint m_progress_paint;
	private RectF m_drawing_rectangle;
	private float m_radius;
	private Drawable m_thumb;
	/**
	 * Cached shader. Null means drawTrack rebuilds it from the stored colors and positions at the
	 * next draw.
	 */
	private LinearGradient m_track_gradient = null;
	private boolean m_is_track_gradient_vertical = true;
	private int[] m_track_gradient_color = null;
	private float[] m_track_gradient_pos = null;
	private LinearGradient m_progress_gradient = null;
	private boolean m_is_progress_gradient_vertical = true;
	private int[] m_progress_gradient_color = null;
	private float[] m_progress_gradient_pos = null;
	private OnEPArcSeekBarChangedListener m_listener = null;
	private CenterPosition m_center_position;
	/**
	 * This flag only controls whether drawDisabledArc is called before the track is drawn. The
	 * base hook draws nothing.
	 */
	private boolean drawDisabledTrack = false;

	/**********************************************************************************************
	 *	METHODS ***********************************************************************************
	 **********************************************************************************************/

	/**
	 * Initialize an EPArcSeekBar component programmatically
	 *
	 * @param context Current ui thread instance
	 */
	public EPArcSeekBar(Context context)
	{
		super(context);
		init(context, null, R.style.EPArcSeekBar);
	}

	/**
	 * Initialize an EPArcSeekBar component in a compatible manner with android building tool (from
	 ** .xml document).
	 *
	 * @param context Current ui thread instance
	 * @param attrs Attributes from the .xml document
	 */
	public EPArcSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs, R.style.EPArcSeekBar);
	}

	/**
	 * Initialize an EPArcSeekBar component in a compatible manner with android building tool (from
	 * * .xml document).
	 *
	 * @param context Current ui thread instance
	 * @param attrs Attributes from the .xml document
	 * @param defStyle Custom EPArcSeekBar default style
	 */
	public EPArcSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 *PRIVATE.
	 * Initialize this component on a every view wanted.
	 *
	 * @param context Current UI thread
	 * @param attrs Component's specific attributes
	 * @param defStyle Custom EPArcSeekBar default style
	 */
	private void init(Context context, AttributeSet attrs, int defStyle)
	{
		setBackground(null);
		// The sweep must be set before the progress, because setProgress clamps against the
		// current sweep.
		setStartAngle(0.f);
		setSweepAngle(180.f);
		setProgress(0.f);
		// Below API 16 the thumb is kept in m_thumb instead of by the base class, so a default
		// drawable is loaded here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			setThumb(R.drawable.simple_thumb);
		// Must exist before onMeasure and drawing, since both only update or read this rectangle
		// in place.
		m_drawing_rectangle = new RectF();

		// Color of the track (depends on overlay theme)

		TypedValue typed_value = new TypedValue();
		TypedArray a = getContext().obtainStyledAttributes(typed_value.data,
				new int[] { R.attr.colorControlHighlight });
		// Defaults to 0 when the theme lacks the attribute. The same applies to the progress
		// colour below.
		int color = a.getColor(0, 0);
		a.recycle();
		m_track_paint = new Paint();
		m_track_paint.setColor(color);
		m_track_paint.setStyle(Paint.Style.STROKE);
		// The stroke is 2dp converted to pixels, e.g. 6 px at density 3.
		m_track_paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				2, getContext().getResources().getDisplayMetrics()));
		m_track_paint.setAntiAlias(true);

		// Color of the progression (depends on overlay theme)

		typed_value = new TypedValue();
		a = getContext().obtainStyledAttributes(typed_value.data,
				new int[] { R.attr.colorAccent });
		color = a.getColor(0, 0);
		a.recycle();
		m_progress_paint = new Paint();
		m_progress_paint.setColor(color);
		m_progress_paint.setStyle(Paint.Style.STROKE);
		m_progress_paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				2, getContext().getResources().getDisplayMetrics()));
		m_progress_paint.setAntiAlias(true);

		// Load properties

		if (attrs != null)
		{
			// Attribute values go through the setters, so they are normalised the same way: the
			// start angle is wrapped, the sweep clamped, and the progress clamped against the
			// sweep read just above.
			TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.EPArcSeekBar, 0, 0);
			setStartAngle(ta.getFloat(R.styleable.EPArcSeekBar_startAngle, 0.f));
			setSweepAngle(ta.getFloat(R.styleable.EPArcSeekBar_sweepAngle, 180.f));
			setProgress(ta.getFloat(R.styleable.EPArcSeekBar_progress, 0.f));
			// Colour attributes default to the theme colours already set on the paints.
			setTrackColor(ta.getColor(R.styleable.EPArcSeekBar_trackColor, m_track_paint.getColor()));
			setProgressColor(ta.getColor(R.styleable.EPArcSeekBar_progressColor, m_progress_paint.getColor()));
			setCenterPosition(CenterPosition.fromInt(ta.getInt(R.styleable.EPArcSeekBar_centerPosition, CenterPosition.center.toInt())));
		}
	}

	/**
	 * Set the start angle value between 0 and 360 incl.
	 *
	 * @param start_angle The new arc start angle value
	 */
	public void setStartAngle(float start_angle)
	{
		// Wraps into [0, 360): -90 becomes 270, 725 becomes 5, and 360 becomes 0.
		if (start_angle < 0.f)
			while (start_angle < 0.f) start_angle = start_angle + 360.f;
		else if (start_angle >= 360.f)
			while (start_angle >= 360.f) start_angle = start_angle - 360.f;

		m_start_angle = start_angle;
	}

	/**
	 * Get the value of the start angle
	 *
	 * @return Arc Start angle between 0 and 360 incl.
	 */
	public float getStartAngle() { return m_start_angle; }

	/**
	 * Set the sweep angle value. Angle must be between -360 and +360 inc.
	 *
	 * @param sweep_angle Arc sweep angle between -360 and +360 inc.
	 */
	public void setSweepAngle(float sweep_angle)
	{
		// Clamps to [-360, 360]. The sign gives the direction, positive being counter-clockwise on
		// screen, so 500 becomes 360 and -400 becomes -360.
		if (sweep_angle < -360.f)
			sweep_angle = -360.f;
		else if (sweep_angle >= 360.f)
			sweep_angle = 360.f;

		m_sweep_angle = sweep_angle;
	}

	/**
	 * Get the value of the sweep angle
	 *
	 * @return Arc Sweep angle between -360 and +360 inc.
	 */
	public float getSweepAngle() { return m_sweep_angle; }

	/**
	 * Set the progression value relative to the start angle.
	 * If the progression value is outside the allowed range, the maximal value or the minimal value
	 * is used instead (without exception). The default value is 0 degree (EPArcSeekBar position is
	 * at the start position of the arc).
	 *
	 * @param progress Current arc angle progression
	 */
	public void setProgress(float progress)
	{
		// Verify arc progression validity

		if (m_sweep_angle > 0.f)
		{
			// Progress keeps the sign of the sweep and never passes its end. With sweep 180, -10
			// becomes 0 and 200 becomes 180. With sweep -90, 30 becomes 0 and -120 becomes -90.
			// With sweep 0 it is always 0.
			if (progress < 0.f) progress = 0.f;
			else if (progress > m_sweep_angle) progress = m_sweep_angle;
		}

		else
		{
			if (progress > 0.f) progress = 0.f;
			else if (progress < m_sweep_angle) progress = m_sweep_angle;
		}

		// Update the progression and redraw components

		m_current_progress = progress;
		// Only redraws. The listener is called from touch handling, not from here.
		invalidate();
	}

	/**
	 * Set the progression value relative to the start angle, as setProgress(float) does, rather
	 * than the base class progress, which is not drawn.
	 *
	 * @param progress Current arc angle progression
	 */
	@Override
	public synchronized void setProgress(int progress) { setProgress((float)progress); }

	/**
	 * Get the value of the progress angle
	 *
	 * @return Progress angle between -360 and 360 incl. from the start angle
	 */
	@Override
	public synchronized int getProgress() { return (int)m_current_progress; }

	/**
	 * Get the value of the progress angle
	 *
	 * @return Progress angle between -360 and 360 incl. from the start angle
	 */
	public synchronized float getRealProgress() { return m_current_progress; }

	/**
	 * Get the Thumb used to draw the user interaction component. Will be needed during drawing.
	 *
	 * @return the Thumb. May be null.
	 */
	@Override
	public Drawable getThumb()
	{
		// AbsSeekBar.getThumb exists only from API 16, so older versions return the locally stored
		// drawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return m_thumb;
			else return super.getThumb();
	}

	/**
	 * Define the background of the view.
	 *
	 * @param background Background of the view to draw
	 */
	@Override
	public void setBackground(Drawable background)
	{
		// Below API 16 the call is ignored and the background set by the base class stays.
		if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN)
			super.setBackground(background);
	}

	/**
	 * Define the thumb. This isn't the touch element, but the drawable used to draw it during the
	 * drawing phase.
	 *
	 * @param thumb Thumb Drawable
	 */
	@Override
	public void setThumb(Drawable thumb)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) m_thumb = thumb;
			else super.setThumb(thumb);

		// Bounds are centred on the origin, e.g. a 24x24 thumb gets (-12,-12,12,12), so drawThumb
		// can translate the canvas to the thumb centre and draw in place.
		if (getThumb() != null)
		{
			int thumb_ofs_x = getThumb().getIntrinsicWidth() / 2;
			int thumb_ofs_y = getThumb().getIntrinsicHeight() / 2;
			getThumb().setBounds(-thumb_ofs_x, -thumb_ofs_y, thumb_ofs_x, thumb_ofs_y);
		}
	}


	/**
	 * Define the thumb. This isn't the touch element, but the drawable used to draw it during the
	 * drawing phase.
	 *
	 * @param id Ressource ID of the thumb drawable element
	 */
	public void setThumb(int id)
	{
		setThumb(ContextCompat.getDrawable(getContext(), id));
	}

	/**
	 * Define the track color, before user touch interaction
	 * @param color Color to used
	 */
	public void setTrackColor(int color) { m_track_paint.setColor(color); }

	/**
	 * Define the progress color during use of the slider
	 * @param color Color to used
	 */
	public void setProgressColor(int color) { m_progress_paint.setColor(color); }

	/**
	 * The track will be drawed with a gradient.
	 *
	 * @param is_vertical Set to true if the gradient is vertically oriented. False otherwise.
	 * @param colors Colors of the gradient
	 * @param positions positions of colors in the gradient (must match colors count).
	 */
	public void setTrackGradient(boolean is_vertical, int colors[], float positions[])
	{
		// Clearing the cache makes drawTrack build a new shader from these arrays at the next
		// draw. LinearGradient requires both arrays to have the same length.
		m_track_gradient = null;
		m_is_track_gradient_vertical = is_vertical;
		m_track_gradient_color = colors;
		m_track_gradient_pos = positions;
	}

	/**
	 * The progress will be drawed with a gradient.
	 *
	 * @param is_vertical Set to true if the gradient is vertically oriented. False otherwise.
	 * @param colors Colors of the gradient
	 * @param positions positions of colors in the gradient (must match colors count).
	 */
	public void setProgressGradient(boolean is_vertical, int colors[], float positions[])
	{
		// Same caching rule as the track gradient.
		m_progress_gradient = null;
		m_is_progress_gradient_vertical = is_vertical;
		m_progress_gradient_color = colors;
		m_progress_gradient_pos = positions;
	}

	/**
	 * Define the arc center position
	 *
	 * @param center_position Arc center position
	 */
	public void setCenterPosition(CenterPosition center_position) { m_center_position = center_position; }

	/**
	 * Retrieve the arc center position.
	 *
	 * @return Current arc center position
	 */
	public CenterPosition getCenterPosition() { return m_center_position; }

	/**
	 * Set the dashes pattern of the track and progress arcs.
	 * Only the arc is made of dashes. Not the thumb.
	 *
	 * @param dashes Dashing pattern description
	 */
	public void setTrackDashes(float dashes[]) {
		// The same pattern with phase 0 on both paints, so the progress dashes line up with the
		// track dashes.
		m_track_paint.setPathEffect(new DashPathEffect(dashes, 0));
		m_progress_paint.setPathEffect(new DashPathEffect(dashes, 0));
	}

	/**
	 * Radius of the arc and its center, relative to the padded drawing area. Computed in
	 * onMeasure().
	 */
	protected float getRadius() { return m_radius; }
	/**
	 * The drawing rectangle is a square of side 2*radius, so its left or top plus the radius is
	 * the arc centre. This is in padded coordinates, since onDraw translates by the padding.
	 */
	protected float getSliderCenterX() { return m_drawing_rectangle.left + m_radius; }
	protected float getSliderCenterY() { return m_drawing_rectangle.top + m_radius; }

	/**
	 * PRIVATE.
	 * Redefine handling of size measure of the view.
	 * The view is intended to be has height as width (square area). The method computes the best
	 * position of the elements with thumb size.
	 *
	 * @param widthMeasureSpec UINT32 packed size information (defined by Android)
	 * @param heightMeasureSpec UINT32 packed size information
	 */
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Sizes are reduced by the padding, so every rectangle below is relative to the padded
		// area.
		int lheight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int lwidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int mHpad = getPaddingLeft() + getPaddingRight();
		int mVpad = getPaddingTop() + getPaddingBottom();
		lwidth -= mHpad;
		lheight -= mVpad;

		// Must be a square

		int max_dimension = Math.min(lheight, lwidth);

		// The thumb is bigger than the slider itself

		int max_thumb_size = 0;
		// The thumb sticks out of the arc by half its size, so the radii below are shrunk by it to
		// keep it inside.
		if (getThumb() != null)
			max_thumb_size = Math.max(getThumb().getIntrinsicHeight(), getThumb().getIntrinsicWidth());
		// For a corner centre only a quarter circle shows, so almost the whole shorter side is
		// usable. E.g. a 200x200 area with a 20 px thumb gives radius 180.
		m_radius = max_dimension - max_thumb_size;

		// Depending on the component center (center point or one border)

		if (m_center_position == CenterPosition.topLeft ||
			m_center_position == CenterPosition.topRight ||
			m_center_position == CenterPosition.bottomLeft ||
			m_center_position == CenterPosition.bottomRight)
		{
			// The centre is inset by half a thumb from the chosen corner. E.g. topLeft with radius
			// 180 and thumb 20 gives rectangle (-170,-170,190,190) and centre (10,10).
			if (m_center_position == CenterPosition.topLeft)
				m_drawing_rectangle.set(-m_radius + max_thumb_size/2,
						-m_radius + max_thumb_size/2,
						+m_radius + max_thumb_size/2,
						+m_radius + max_thumb_size/2);
			else if (m_center_position == CenterPosition.topRight)
				m_drawing_rectangle.set(lwidth-m_radius - max_thumb_size/2,
						-m_radius + max_thumb_size/2,
						lwidth+m_radius - max_thumb_size/2,
						+m_radius + max_thumb_size/2);
			else if (m_center_position == CenterPosition.bottomLeft)
				m_drawing_rectangle.set(-m_radius + max_thumb_size/2,
						lheight-m_radius - max_thumb_size/2,
						+m_radius + max_thumb_size/2,
						lheight+m_radius - max_thumb_size/2);
			else
				m_drawing_rectangle.set(lwidth-m_radius - max_thumb_size/2,
						lheight-m_radius - max_thumb_size/2,
						lwidth+m_radius - max_thumb_size/2,
						lheight+m_radius - max_thumb_size/2);
		}

		else if (m_center_position == CenterPosition.left ||
				m_center_position == CenterPosition.top ||
				m_center_position == CenterPosition.right ||
				m_center_position == CenterPosition.bottom)
		{
			// On a border the radius is limited by half that border's length and by the
			// perpendicular side.
			int r2;
			if (m_center_position == CenterPosition.left || m_center_position == CenterPosition.right)
			{
				// Example: 100 wide, 300 high, thumb 20. r2 = min(150,100) = 100, and the
				// proportion 0.33 is under 0.5, so the full thumb is taken off and the radius is
				// 80.
				r2 = Math.min(lheight / 2, lwidth);
				float proportion = (float) lwidth / (float) lheight;
				if (proportion < 0.5f) m_radius = r2 - max_thumb_size;
					else m_radius = r2 - max_thumb_size/2;
			}
			else {
				r2 = Math.min(lheight, lwidth / 2);
				float proportion = (float) lheight / (float) lwidth;
				if (proportion < 0.5f) m_radius = r2 - max_thumb_size;
					else m_radius = r2 - max_thumb_size/2;
			}
			// The centre sits half a thumb inside the chosen border and halfway along it.
			if (m_center_position == CenterPosition.left)
				m_drawing_rectangle.set(-m_radius + max_thumb_size/2,
						lheight/2 - m_radius,
						+m_radius + max_thumb_size/2,
						lheight/2 + m_radius);
			else if (m_center_position == CenterPosition.right)
				m_drawing_rectangle.set(lwidth-m_radius - max_thumb_size/2,
						lheight/2 - m_radius,
						lwidth+m_radius - max_thumb_size/2,
						lheight/2 + m_radius);
			else if (m_center_position == CenterPosition.top)
				m_drawing_rectangle.set(lwidth/2 - m_radius,
						-m_radius + max_thumb_size/2,
						lwidth/2 + m_radius,
						+m_radius + max_thumb_size/2);
			else
				m_drawing_rectangle.set(lwidth/2 - m_radius,
						lheight-m_radius - max_thumb_size/2,
						lwidth/2 + m_radius,
						lheight+m_radius - max_thumb_size/2);
		}
		else
		{
			// Example: 200x300 area with thumb 20 gives radius 90, rectangle (10,60,190,240) and
			// centre (100,150).
			m_radius = max_dimension / 2.0f - max_thumb_size / 2.0f;
			m_drawing_rectangle.set(lwidth/2 - m_radius,
					lheight/2 - m_radius,
					lwidth/2 + m_radius,
					lheight/2 + m_radius);
		}

		// Observer the actual resources

		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * PRIVATE
	 * Draw the 2 arcs on the canvas
	 *
	 * @param canvas Drawing context
	 * @param start_angle Angle to start the arc from
	 * @param sweep_angle Angle to sweep form start angle
	 * @param progress Current progression angle
	 */
	protected void drawTrack(Canvas canvas, float start_angle, float sweep_angle, float progress)
	{
		// Built lazily at draw time because it needs the rectangle set by onMeasure. MIRROR
		// reflects the colours beyond the rectangle's edges.
		if (m_track_gradient == null && (m_track_gradient_color != null && m_track_gradient_color.length > 0)
				&& (m_track_gradient_pos != null && m_track_gradient_pos.length > 0))
		{
			if (m_is_track_gradient_vertical)
				m_track_gradient = new LinearGradient(0, m_drawing_rectangle.top, 0, m_drawing_rectangle.bottom, m_track_gradient_color, m_track_gradient_pos, Shader.TileMode.MIRROR);
			else
				m_track_gradient = new LinearGradient(m_drawing_rectangle.left, 0, m_drawing_rectangle.right, 0, m_track_gradient_color, m_track_gradient_pos, Shader.TileMode.MIRROR);

			m_track_paint.setShader(m_track_gradient);
		}

		if (m_progress_gradient == null && (m_progress_gradient_color != null && m_progress_gradient_color.length > 0)
				&& (m_progress_gradient_pos != null && m_progress_gradient_pos.length > 0))
		{
			if (m_is_progress_gradient_vertical)
				m_progress_gradient = new LinearGradient(0, m_drawing_rectangle.top, 0, m_drawing_rectangle.bottom, m_progress_gradient_color, m_progress_gradient_pos, Shader.TileMode.MIRROR);
			else
				m_progress_gradient = new LinearGradient(m_drawing_rectangle.left, 0, m_drawing_rectangle.right, 0, m_progress_gradient_color, m_progress_gradient_pos, Shader.TileMode.MIRROR);

			m_progress_paint.setShader(m_progress_gradient);
		}

		// Subclass hook, drawn first so the regular track and progress paint over it.
		if (drawDisabledTrack) {
			drawDisabledArc(canvas, m_drawing_rectangle, start_angle, sweep_angle, m_track_paint);
		}
		// Draw progression arc

		canvas.drawArc(m_drawing_rectangle, -start_angle, -sweep_angle, false, m_track_paint);
		// Drawn after the track so it covers it. Canvas angles grow clockwise from 3 o'clock, so
		// negating them makes positive angles counter-clockwise. E.g. start 0 with sweep 180 draws
		// the upper half.
		canvas.drawArc(m_drawing_rectangle, -start_angle, -progress, false, m_progress_paint);
	}

	/**
	 * Receives the same rectangle, angles and track paint as drawTrack, before the track is drawn.
	 */
	protected void drawDisabledArc(Canvas canvas, RectF drawing_rectangle, float start_angle, float sweep_angle, Paint m_track_paint) {
		// nothing as a default method
	}

	/**
	 * PRIVATE
	 * Draw the thumb on the canvas translating from the center of the component
	 *
	 * @param canvas Drawing context
	 * @param progress Current progression angle
	 */
	protected void drawThumb(Canvas canvas, float progress)
	{
		// Position on the circle, with angles counter-clockwise from 3 o'clock. E.g. radius 90 at
		// angle 90 gives (0, 90).
		float thumb_pos_x = m_radius * (float)Math.cos(Math.toRadians(m_start_angle + progress));
		float thumb_pos_y = m_radius * (float)Math.sin(Math.toRadians(m_start_angle + progress));
		canvas.save();
		// Y is subtracted because screen y grows downward, so (0, 90) puts the thumb 90 px above
		// the centre.
		canvas.translate(getSliderCenterX() + thumb_pos_x,
				getSliderCenterY() - thumb_pos_y);
		if (getThumb() != null)
		{
			int thumb_ofs_x = getThumb().getIntrinsicWidth() / 2;
			int thumb_ofs_y = getThumb().getIntrinsicHeight() / 2;
			// Bounds are re-centred on the origin since the canvas is already translated to the
			// thumb centre.
			getThumb().setBounds(-thumb_ofs_x, -thumb_ofs_y, thumb_ofs_x, thumb_ofs_y);
			getThumb().draw(canvas);
		}

		// Undoes the translation so later drawing uses the padded origin again.
		canvas.restore();
	}

	/**
	 * PRIVATE.
	 * Redefine drawing routine to support new shape (circle).
	 *
	 * @param canvas Context use for drawing.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Save matrix information from parents objects

		canvas.save();

		// Translate the context to the point so the circle is cantered on the widget

		canvas.translate(getPaddingLeft(), getPaddingTop());

		// Draw track and update the thumb position

		drawTrack(canvas, m_start_angle, m_sweep_angle, m_current_progress);
		// The thumb is drawn after the arcs so it sits on top.
		drawThumb(canvas, m_current_progress);
		canvas.restore();
	}

	/**
	 * PRIVATE.
	 * Set progression relative to a single position relative to UI width and height.
	 *
	 * @param event Touch event information that describe user interaction
	 */
	private void updateOnTouch(MotionEvent event)
	{
		// Location of the center of the slider

		float center_x = m_drawing_rectangle.left + m_radius + getPaddingLeft();
		// Touch coordinates include the padding while the rectangle does not, hence the padding is
		// added.
		float center_y = m_drawing_rectangle.top + m_radius + getPaddingTop();

		// Distance between thouch point and the slider center point

		double distance = Math.sqrt(Math.pow((event.getX() - center_x), 2) + Math.pow((event.getY() - center_y), 2));

		// Get thumb bounds

		float thumb_bound = 4.f;
		// The accepted band is radius ± thumb size, or ± 4 px without a thumb. E.g. radius 90 with
		// thumb 20 accepts distances from 70 to 110.
		if (getThumb() != null) thumb_bound = Math.max(getThumb().getIntrinsicHeight(), getThumb().getIntrinsicWidth());

		// Calculate the touched point position on the unit circle

		double cos = (event.getX() - center_x) / distance;
		double sin = -(event.getY() - center_y) / distance;
		// acos only yields 0..180. The sign of sin, with y flipped, selects the lower half below.
		// E.g. a touch straight below the centre gives 90, then 270.
		double touched_angle = Math.toDegrees(Math.acos(cos));

		// Touched point must be near the arc (within the thumb size), unless the slider is already dragged

		if (m_is_pressed || (distance >= m_radius-thumb_bound && distance <= m_radius+thumb_bound))
		{
			// Once m_is_pressed is set, a drag continues even when the finger leaves the band.
			setPressed(true);
			float min_max_difference = 0.f;

			// Angle is between 180 and 360 inc.

			if (sin < 0.) touched_angle = (-touched_angle + 360.);

			// Compute relative angle from start angle

			touched_angle -= m_start_angle;

			// Relative angle is always positive

			if (touched_angle < 0.)
				touched_angle += 360.;


			// For a negative sweep the angle is moved into (-360, 0] to match the sign of the
			// progress.
			if (m_sweep_angle < 0.f)
				touched_angle -= 360.f;

			// A touch in the gap outside the arc snaps to the nearer end, the gap being split in
			// half. With sweep 180, 270..360 snaps to 0 and 180..270 snaps to 180.
			if (m_sweep_angle > .0f)
			{
				boolean in_min_max_difference = ((touched_angle - 360.) < 0 && (touched_angle - 360.) >= -((360.f - m_sweep_angle) / 2.f));
				if (in_min_max_difference) touched_angle = 0.;
				else if (touched_angle > m_sweep_angle && touched_angle < (m_sweep_angle + (360.f - m_sweep_angle)/2.f))
					touched_angle = m_sweep_angle;
			}

			else if (m_sweep_angle < .0f)
			{
				// Example with sweep -90: the half gap is 135, so (-225, -90) snaps to -90 and
				// (-360, -225] snaps to 0.
				min_max_difference = (m_sweep_angle + 360.f) / 2.f;
				if (touched_angle < m_sweep_angle && touched_angle > (m_sweep_angle - min_max_difference))
				{
					touched_angle = m_sweep_angle;
				}
				else if (touched_angle + 360 > 0 && touched_angle + 360 <= min_max_difference)
					touched_angle = 0.;
			}

			// Set the slider and notify event

			setProgress((float)touched_angle);
			// The listener gets the angle relative to the start angle, as passed to setProgress
			// and before its clamping.
			if (m_listener != null)
				m_listener.onProgressChanged(this, (float)touched_angle);
			m_is_pressed = true;
		}
	}

	/**
	 * PRIVATE
	 * Redefine touch event routine. Action on the slider are not handled like common view
	 *
	 * @param event User touch event provided by android
	 * @return False when the view is disabled, true otherwise.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled()) return false;
		// Prevent the parent from intercepting the touch events while the slider is used

		getParent().requestDisallowInterceptTouchEvent(true);
		// Every event disallows parent interception. Only UP and CANCEL release it.
		switch (event.getAction())
		{
			// super.onTouchEvent is never called, so the base SeekBar's own tracking and listener
			// get no events.
			case MotionEvent.ACTION_DOWN:
				updateOnTouch(event);
				break;
			case MotionEvent.ACTION_MOVE:
				updateOnTouch(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				getParent().requestDisallowInterceptTouchEvent(false);
				if (m_listener != null)
					m_listener.onStopTrackingTouch(this);
				m_is_pressed = false;
				break;
			case MotionEvent.ACTION_UP:
				setPressed(false);
				getParent().requestDisallowInterceptTouchEvent(false);
				if (m_listener != null)
					m_listener.onStopTrackingTouch(this);
				m_is_pressed = false;
				break;
			// Other actions, such as extra pointers, clear the pressed look but keep the drag flag
			// set.
			default:
				setPressed(false);
				m_is_pressed = true;
				break;
		}

		// Returning true even for touches outside the band keeps the whole gesture in this view.
		return(true);
	}

	/**
	 * Define listener for arc_progression events
	 *
	 * @param listener Listener reference that wait for events
	 */
	public void setOnProgressChangedListener(OnEPArcSeekBarChangedListener listener)
	{
		m_listener = listener;
	}

	public void drawDisabledTrack(boolean draw) {
		drawDisabledTrack = draw;
	}
}
