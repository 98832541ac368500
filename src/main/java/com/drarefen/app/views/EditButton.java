/*
 * Frame holding an icon and an edit badge, which can be revealed together with a short bounce. The
 * attribute constructor reads the icon drawable before calling init, because init inflates the
 * layout and applies that drawable to the icon view. The other two constructors leave the drawable
 * unset. startAnimations plays the same BounceIn animation on both images at once.
 */
package com.drarefen.app.views;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.drarefen.app.R;

public class EditButton extends FrameLayout {

    private static final Techniques ANIMATION_TECHNIQUE = Techniques.BounceIn;
    /**
     * Length of each bounce, in milliseconds.
     */
    public static final int ANIMATION_DURATION = 300;
    private ImageView mIconImg;
    private ImageView mEditIconImg;
    private Drawable mDrawable;
    private Context mContext;

    public EditButton(@NonNull Context context) {
        super(context);

        init(context);
    }

    public EditButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.EditButton, 0, 0);

        // The finally block recycles the TypedArray even if reading the drawable throws.
        try {
            mDrawable = typedArray.getDrawable(R.styleable.EditButton_edit_btn_icon);
        } finally {
            typedArray.recycle();
        }

        init(context);
    }

    public EditButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_button, this, true);

        mIconImg = findViewById(R.id.edit_button_icon);
        mEditIconImg = findViewById(R.id.edit_button_edit_icon);

        // Null when the view is built from code or has no icon attribute, in which case the
        // layout's own image stays.
        if (mDrawable != null)
            mIconImg.setImageDrawable(mDrawable);
    }

    public void startAnimations() {
        playAnimation(mIconImg);
        playAnimation(mEditIconImg);
    }

    private void playAnimation(ImageView imageView) {
        YoYo.with(ANIMATION_TECHNIQUE).
                duration(ANIMATION_DURATION).
                onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // Each image becomes visible only as its animation starts, so it appears
                        // with the bounce rather than before it.
                        imageView.setVisibility(VISIBLE);
                    }
                }).
                playOn(imageView);
    }
}
