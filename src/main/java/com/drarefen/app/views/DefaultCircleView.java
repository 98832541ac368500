/*
 * Draws an icon over a filled circle, styled from XML attributes, and can pulse the circle's
 * border between a start color and a progress color. init inflates the layout, then reads the
 * attributes and passes them through the same public setters callers use. startProgress builds an
 * endlessly repeating ValueAnimator whose update listener paints the border. stopProgress only
 * raises a flag, which the animator's repeat callback checks, so a run ends at a cycle boundary.
 * Detaching cancels a running pulse, and attaching restarts it unless a stop was pending.
 */
package com.drarefen.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.drarefen.app.R;
import fr.drarefen.extensions.context.ContextExtensionsKt;

import de.hdodenhof.circleimageview.CircleImageView;

@SuppressWarnings({"FieldCanBeLocal"})
public class DefaultCircleView extends RelativeLayout {

    // Target color of the pulse. It is kept between runs, so the no-argument startProgress and a
    // resume after reattach reuse the last color.
    private int colorProgress = Color.RED;
    // Border color at rest and at both ends of each pulse cycle; the border is reset to it
    // whenever a pulse ends or is cancelled.
    private int colorStart = Color.WHITE;

    private AppCompatImageView m_image_icon;
    private CircleImageView m_image_background;
    // Single GradientDrawable whose fill setBackgroundColor changes in place before showing it as
    // the background image.
    private GradientDrawable backgroundColor;

    // Stays 0 unless set from the XML attribute; setImageResource reapplies this stored value, not
    // one later passed to setInnerPadding.
    private int innerPadding = 0;
    private boolean isProgress = false;
    private boolean stopProgress = false;

    private Animator progress;
    // Set on detach when a pulse was running with no stop pending, and cleared by the next attach.
    private boolean resumeProgress = false;

    public DefaultCircleView(Context context) {
        super(context);

        init(context, null);
    }

    public DefaultCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.default_circle_view, this);

        backgroundColor = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.circle_image_view_color);
        // Gray remains the fill only when there are no attributes; otherwise the background color
        // attribute, white by default, replaces it below.
        backgroundColor.setColor(Color.GRAY);

        m_image_icon = findViewById(R.id.img_icon);
        m_image_background = findViewById(R.id.img_background);

        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.DefaultCircleView, 0, 0);

            setBackgroundColor(typedArray.getColor(R.styleable.DefaultCircleView_dcv_background_color, Color.WHITE));
            innerPadding = typedArray.getDimensionPixelSize(R.styleable.DefaultCircleView_dcv_inner_padding,
                    (int) ContextExtensionsKt.dp2px(context, 12));
            colorStart = typedArray.getColor(R.styleable.DefaultCircleView_dcv_border_color, Color.WHITE);
            m_image_background.setBorderColor(colorStart);
            m_image_background.setBorderWidth((int) typedArray.getDimension(R.styleable.DefaultCircleView_dcv_border_width, 0));
            m_image_background.setElevation(typedArray.getDimension(R.styleable.DefaultCircleView_dcv_elevation, 0));
            // The icon is placed one unit higher than the background so it is drawn on top of it.
            m_image_icon.setElevation(typedArray.getDimension(R.styleable.DefaultCircleView_dcv_elevation, 0) + 1);
            colorProgress = typedArray.getColor(R.styleable.DefaultCircleView_dcv_color_progress, colorProgress);

            if (typedArray.hasValue(R.styleable.DefaultCircleView_dcv_image))
                setImageDrawable(typedArray.getDrawable(R.styleable.DefaultCircleView_dcv_image));

            if (typedArray.hasValue(R.styleable.DefaultCircleView_dcv_tint_image))
                setTintImage(typedArray.getColor(R.styleable.DefaultCircleView_dcv_tint_image, Color.WHITE));

            // Applied after the image attributes so the padding reaches the icon however its image
            // was set.
            setInnerPadding(innerPadding);

            typedArray.recycle();
        }
    }

    public void setImageDrawable(Drawable drawable) {
        m_image_icon.setImageDrawable(drawable);
    }

    public Drawable getImageDrawable() {
        return m_image_icon.getDrawable();
    }

    public Drawable getBackgroundDrawable() {
        return m_image_background.getDrawable();
    }

    public void setImageResource(@DrawableRes int drawableId) {
        setInnerPadding(innerPadding);
        m_image_icon.setImageDrawable(null);
        m_image_icon.setImageResource(drawableId);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor.setColor(color);

        m_image_background.setImageDrawable(backgroundColor);
    }

    public void setBackgroundColorResource(@ColorRes int colorId) {
        // -1 works as a no-value marker and leaves the background unchanged.
        if (colorId != -1)
            setBackgroundColor(getResources().getColor(colorId));
    }

    public void setBackgroundDrawableResource(@DrawableRes int drawableId) {
        if (drawableId != -1)
            m_image_background.setImageResource(drawableId);
    }

    public void setBackgroundCircleDrawable(Drawable drawable) {
        m_image_background.setImageDrawable(drawable);
    }

    public void setInnerPadding(int padding) {
        m_image_icon.setPadding(padding, padding, padding, padding);
    }

    public void setTintImage(int color) {
        m_image_icon.setImageTintList(ColorStateList.valueOf(color));
    }

    public void setColorProgress(int colorProgress) {
        this.colorProgress = colorProgress;
    }

    public void startProgress() {
        startProgress(colorProgress);
    }

    public void startProgress(int color) {
        colorProgress = color;
        stopProgress = false;

        // A running pulse is not rebuilt and keeps the color it was created with, so a new color
        // shows only on a later start; clearing the flag above still cancels a pending stop for
        // it.
        if (progress == null || !progress.isRunning()) {
            progress = createColorAnimation(colorStart, color);
            progress.start();
        }
    }

    // Only sets a flag. The animation ends at the next cycle boundary, up to 1500 ms later. A flag
    // set while idle is cleared by the next startProgress call.
    public void stopProgress() {
        stopProgress = true;
    }

    public boolean isProgress() {
        return isProgress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a pulse cut off by detaching is resumed; a stop requested while detached prevents
        // it.
        if (resumeProgress && !stopProgress)
            startProgress(colorProgress);
        resumeProgress = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (progress != null && progress.isRunning()) {
            // cancel also ends the animator, so the end callback clears isProgress; the border is
            // reset by hand because no further updates arrive.
            resumeProgress = !stopProgress;
            progress.cancel();
            m_image_background.setBorderColor(colorStart);
        }
        super.onDetachedFromWindow();
    }

    private ValueAnimator createColorAnimation(int from, int to) {
        // Three keyframes make each cycle run start, progress, start, so every repeat boundary
        // lands on the rest color. With a white start and red progress, the border peaks red at
        // 750 ms of each 1500 ms cycle.
        ValueAnimator colorAnimation = ValueAnimator.ofArgb(from, to, from);

        colorAnimation.setRepeatCount(Animation.INFINITE);
        colorAnimation.setDuration(1500);
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isProgress = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isProgress = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // A stop request only takes effect at the end of a full color cycle
                if (stopProgress) {
                    // Cleared here so the flag does not linger and block a resume on reattach.
                    stopProgress = false;
                    animation.end();
                    m_image_background.setBorderColor(colorStart);
                }
            }
        });
        // Runs on each frame, using the interpolated ARGB value as the border color.
        colorAnimation.addUpdateListener(animation -> m_image_background.setBorderColor((int) animation.getAnimatedValue()));

        return colorAnimation;
    }
}
