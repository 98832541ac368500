package com.drarefen.arcseekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * EPElasticSeekBar is an android component that allow you to take a value within a writable range.
 * Contrary to EPArcSeekBar, this view is using a cinetic elastic path to his center. Common path
 * for this object is a horizontal linear line.
 * In particular, the coordinates of the EPElasticSeekBar are relatives to the center of the line,
 * between the minimal and the maximal value. The minimal, maximal and current values are integers.
 */
public class EPElasticSeekBar extends AppCompatSeekBar
{
	/**
	 * The user listener. It only gets events through the internal listener created in init, with
	 * progress made relative to the centre.
	 */
	private SeekBar.OnSeekBarChangeListener m_seekbar_change_listener = null;
	private SeekBar.OnSeekBarChangeListener m_change_listener;
	private ValueAnimator anim = null;
	private boolean 	m_is_animating = false;

	/**********************************************************************************************
	 *	METHODS ***********************************************************************************
	 **********************************************************************************************/

	private SeekBar.OnSeekBarChangeListener createListener()
	{
		return new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Changes made by the spring-back animation are not forwarded. With max 100, a
				// progress of 30 is reported as -20.
				if (!m_is_animating)
					notifyProgressChanged(progress - getMax()/2, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				// Stop current animation

				if (anim != null) anim.cancel();

				// Cancelling a running spring-back fires onAnimationCancel, which clears
				// m_is_animating so touch updates are forwarded again.
				notifyStartTrackingChanged();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				notifyStopTrackingChanged();

				// Setup animated shifting towards zero

				anim = ValueAnimator.ofInt(getProgress(), getMax() / 2);
				anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
				{
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) { setProgress((Integer) valueAnimator.getAnimatedValue()); }
				});

				anim.addListener(new Animator.AnimatorListener()
				{
					@Override
					public void onAnimationStart(Animator animator) { m_is_animating = true; }

					@Override
					public void onAnimationEnd(Animator animator) { m_is_animating = false; }

					@Override
					public void onAnimationCancel(Animator animator) { m_is_animating = false; }

					@Override
					public void onAnimationRepeat(Animator animator) {}
				});

				anim.start();
			}
		};
	}

	/**
	 * Initialize an EPElasticSeekBar component programmatically
	 * @param context Current ui thread instance
	 */
	public EPElasticSeekBar(Context context)
	{
		super(context);
		init();
	}

	/**
	 * Initialize an EPElasticSeekBar component in a compatible manner with android building tool (from
	 * * .xml document).
	 * @param context Current ui thread instance
	 * @param attrs Attributes from the .xml document
	 */
	public EPElasticSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	/**
	 * Initialize an EPElasticSeekBar component in a compatible manner with android building tool (from
	 * * .xml document).
	 * @param context Current ui thread instance
	 * @param attrs Attributes from the .xml document
	 * @param defStyle Default style attribute
	 */
	public EPElasticSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Initialize some internal features of the EPElasticSeekBar to operate as specified
	 */
	private void init()
	{
		// Starts at the centre, i.e. elastic progress 0. With an odd max such as 101 the centre is
		// 50.
		setProgress(getMax() / 2);
		m_change_listener = createListener();
		// Registered through super because the override below only stores the user listener.
		super.setOnSeekBarChangeListener(m_change_listener);
	}

	/**
	 * Retrieve the current progress value, which is the position of the handler (can be negative)
	 * @return Handler position, relative to the central value
	 */
	public int getElasticProgress() { return super.getProgress() - getMax()/2; }

	/**
	 * The current object handle events from the components, through the listener instance. This
	 * listener receive the event after the seek_bar object.
	 * @param seek_bar_change_listener Events listener
	 */
	@Override
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seek_bar_change_listener)
	{
		// Only stores the listener. The base class keeps the internal one, which forwards to this
		// listener.
		m_seekbar_change_listener = seek_bar_change_listener;
	}

	/**
	 * Propagate internal events of EPElasticSeekBar component to user manually.
	 * @param progress Actual progress of the seek_bar handler
	 * @param fromUser True if the action come from user
	 */
	public void notifyProgressChanged(int progress, boolean fromUser)
	{
		if (m_seekbar_change_listener != null)
			m_seekbar_change_listener.onProgressChanged(this, progress, fromUser);
	}

	/**
	 * Propagate internal events of EPElasticSeekBar component to user manually.
	 */
	public void notifyStartTrackingChanged()
	{
		if (m_seekbar_change_listener != null)
			m_seekbar_change_listener.onStartTrackingTouch(this);
	}

	/**
	 * Propagate internal events of EPElasticSeekBar component to user manually.
	 */
	public void notifyStopTrackingChanged()
	{
		if (m_seekbar_change_listener != null)
			m_seekbar_change_listener.onStopTrackingTouch(this);
	}
}
