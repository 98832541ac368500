/*
 * Builds styled dialogs with a coloured header, an optional title, text or a custom content view,
 * an optional image and up to three buttons. Callers fill a Builder through chained setters, then
 * call build(), which runs the private constructor. That constructor inflates the layout, copies
 * the listeners and applies the builder options to the views once. After that, onClick routes each
 * button tap to its listener, or dismisses the dialog when that listener is missing. The
 * DialogType chosen in the builder supplies the default header colour and icon, and the fallback
 * text colour of the buttons.
 */
package fr.drarefen.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * Template class for making every kind of dialogs shown in the app.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    /**
     * Copied from the builder; a null listener means the matching button just dismisses the
     * dialog.
     */
    private NegativeDialogListener mNegativeListener;
    private PositiveDialogListener mPositiveListener;
    private BottomButtonDialogListener mBottomButtonListener;

    /**
     * This constructor sets neither the layout nor the listeners, so only the Builder path yields
     * a filled dialog.
     */
    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Applies the builder options once, so builder changes made after build() do not reach this
     * dialog.
     */
    private CommonDialog(Context context, Builder builder) throws Throwable {
        super(context);
        mNegativeListener = builder.mNegativeListener;
        mPositiveListener = builder.mPositiveListener;
        mBottomButtonListener = builder.mBottomButtonListener;

        // The no-title feature has to be requested before setContentView below, because Android
        // rejects window feature requests once content has been added.
        if (builder.mIsTitleHideable) requestWindowFeature(Window.FEATURE_NO_TITLE);

        // layout setup
        setContentView(R.layout.dialog_common);

        // options setup
        this.setCancelable(builder.mIsCancelable);

        TextView title = findViewById(R.id.common_dialog_title_textView);
        TextView content = findViewById(R.id.common_dialog_content_textView);
        RelativeLayout headerBackground = findViewById(R.id.common_dialog_header_background);
        ImageView headerIcon = findViewById(R.id.common_dialog_icon_imageView);
        TextView cancelButton = findViewById(R.id.common_dialog_cancel_button);
        TextView confirmButton = findViewById(R.id.common_dialog_confirm_button);
        TextView bottomButton = findViewById(R.id.common_dialog_bottom_button);
        ImageView img = findViewById(R.id.common_dialog_imageView);

        final RelativeLayout contentLayout = findViewById(R.id.common_dialog_content_layout);

        // A custom view replaces everything inside the content area rather than being added beside
        // it.
        if (null != builder.mContentView) {
            contentLayout.removeAllViewsInLayout();
            contentLayout.addView(builder.mContentView);
        }

        title.setVisibility(null == builder.mTitle ? View.GONE : View.VISIBLE);

        if (builder.mTitle != null) {
            title.setText(builder.mTitle);
        }

        // Spanned text takes precedence over plain text. With neither, as with the View
        // constructor of the Builder, the content TextView is hidden.
        if (builder.mTextSpanned != null) {
            content.setVisibility(View.VISIBLE);
            content.setText(builder.mTextSpanned);
        } else if (builder.mText != null) {
            content.setVisibility(View.VISIBLE);
            content.setText(builder.mText);
        } else {
            content.setVisibility(View.GONE);
        }

        // CUSTOM carries -1 for both resources, so the header must come from setHeaderIcon and one
        // of the header background setters. The -1 default of mBackgroundColor marks the colour as
        // unset.
        if (builder.mDialogType == DialogType.CUSTOM) {
            if (builder.mIcon == null || builder.mBackgroundColor == -1) {
                throw new Throwable("Set icon and background color with DialogType.CUSTOM");
            }
            headerBackground.setBackgroundColor(builder.mBackgroundColor);
            headerIcon.setImageDrawable(builder.mIcon);
        } else {
            headerBackground.setBackgroundColor(ContextCompat
                    .getColor(context, builder.mDialogType.getColor()));
            headerIcon.setImageResource(builder.mDialogType.getIcon());

        }

        // -1 means no image was set, and the ImageView then keeps the visibility the layout gives
        // it.
        if (builder.mImgResource != -1) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(builder.mImgResource);
        }

        if (builder.mValidateBtnText != null) {
            confirmButton.setText(builder.mValidateBtnText);
        }
        // 0, the field default, means no colour was chosen, so the text takes the dialog type's
        // colour; e.g. ERROR gives the error colour to the confirm text.
        if (builder.mConfirmButtonColor != 0) {
            confirmButton.setTextColor(ContextCompat.getColor(getContext(), builder.mConfirmButtonColor));
        } else {
            confirmButton.setTextColor(ContextCompat.getColor(context, builder.mDialogType.getColor()));
        }

        if (builder.mCancelBtnText != null) {
            cancelButton.setText(builder.mCancelBtnText);
        }
        if (builder.mCancelButtonColor != 0) {
            cancelButton.setTextColor(ContextCompat.getColor(getContext(), builder.mCancelButtonColor));
        } else {
            cancelButton.setTextColor(ContextCompat.getColor(context, builder.mDialogType.getColor()));
        }

        if (builder.mThirdBtnText != null) {
            bottomButton.setText(builder.mThirdBtnText);
        }
        if (builder.mBottomButtonColor != 0) {
            bottomButton.setTextColor(ContextCompat.getColor(getContext(), builder.mBottomButtonColor));
        } else {
            bottomButton.setTextColor(ContextCompat.getColor(context, builder.mDialogType.getColor()));
        }

        // Cancel becomes INVISIBLE and keeps its space when no negative listener exists, while the
        // bottom button becomes GONE and frees its space. Confirm visibility is left to the
        // layout.
        cancelButton.setVisibility(builder.mNegativeListener != null ? View.VISIBLE : View.INVISIBLE);
        bottomButton.setVisibility((builder.mBottomButtonListener != null ? View.VISIBLE : View.GONE));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
    }

    /**
     * Dispatches clicks on the confirm, cancel and bottom buttons to their listeners,
     * dismissing the dialog when no listener is set.
     *
     * @param view The view which was clicked
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.common_dialog_confirm_button) {
            // A listener replaces the automatic dismiss, so it must dismiss the dialog itself if
            // the dialog should close.
            if (mPositiveListener != null) {
                this.mPositiveListener.onConfirm(this);
            } else {
                dismiss();
            }
        } else if (id == R.id.common_dialog_cancel_button) {
            if (this.mNegativeListener != null) {
                this.mNegativeListener.onCancel(this);
            } else {
                dismiss();
            }
        } else if (id == R.id.common_dialog_bottom_button) {
            if (this.mBottomButtonListener != null) {
                this.mBottomButtonListener.onClick(this);
            } else {
                dismiss();
            }
        }
    }

    /**
     * Pairs a header colour resource with an icon resource; CUSTOM holds -1 for both and relies on
     * the builder's own icon and colour.
     */
    public enum DialogType {

        DEFAULT(R.color.common_dialog_default, R.drawable.ic_info),
        INFO(R.color.common_dialog_info, R.drawable.ic_info),
        ERROR(R.color.commmon_dialog_error, R.drawable.ic_error),
        WARNING(R.color.commonn_dialog_warning, R.drawable.ic_error),
        CUSTOM(-1, -1);

        private int color;
        private int icon;

        DialogType(int color, int icon) {
            this.color = color;
            this.icon = icon;
        }

        public int getColor() {
            return color;
        }

        public int getIcon() {
            return icon;
        }
    }

    public interface NegativeDialogListener {
        void onCancel(DialogInterface dialogInterface);
    }

    public interface PositiveDialogListener {
        void onConfirm(DialogInterface dialogInterface);
    }

    public interface BottomButtonDialogListener {
        void onClick(DialogInterface dialogInterface);
    }

    /**
     * Collects options for one dialog. Each setter returns the builder for chaining, and each call
     * to build() creates a new dialog from the same state.
     */
    public static class Builder {

        private DialogType mDialogType;
        private String mText;
        private View mContentView;
        private String mTitle;
        /**
         * -1 marks that no image resource was given.
         */
        private int mImgResource = -1;
        private String mValidateBtnText;
        private String mCancelBtnText;
        private String mThirdBtnText;
        private Context mContext;
        private PositiveDialogListener mPositiveListener;
        private NegativeDialogListener mNegativeListener;
        private BottomButtonDialogListener mBottomButtonListener;
        private boolean mIsCancelable = false;
        private boolean mIsTitleHideable = false;
        private Spanned mTextSpanned = null;

        private Drawable mIcon = null;
        /**
         * -1 marks an unset background; it is read only for DialogType.CUSTOM.
         */
        private int mBackgroundColor = -1;
        /**
         * These three hold colour resource ids, not colour ints. 0 means unset and falls back to
         * the dialog type's colour.
         */
        private int mConfirmButtonColor;
        private int mCancelButtonColor;
        private int mBottomButtonColor;

        /**
         * The string is resolved here, so the builder stores text, not the resource id. Each
         * constructor sets exactly one content source.
         */
        public Builder(Context context,
                       DialogType type,
                       @StringRes int textResId) {
            mContext = context;
            mDialogType = type;
            mText = mContext.getString(textResId);
        }

        public Builder(Context context,
                       DialogType type,
                       Spanned textSpanned) {
            mContext = context;
            mDialogType = type;
            mTextSpanned = textSpanned;
        }

        /**
         * With no text, the content TextView is hidden and the given view fills the content area.
         */
        public Builder(Context context,
                       DialogType type,
                       View view) {
            mContext = context;
            mDialogType = type;
            mContentView = view;
        }

        public Builder(Context context,
                       DialogType type,
                       String text) {
            mContext = context;
            mDialogType = type;
            mText = text;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(@StringRes int titleResId) {
            mTitle = mContext.getString(titleResId);
            return this;
        }

        public Builder setImageView(int imgResId) {
            mImgResource = imgResId;
            return this;
        }

        public Builder setConfirmBtnText(String confirmBtnText) {
            mValidateBtnText = confirmBtnText;
            return this;
        }

        public Builder setCancelBtnText(String mCancelBtnText) {
            this.mCancelBtnText = mCancelBtnText;
            return this;
        }

        public Builder setBottomBtnText(String thirdBtnText) {
            mThirdBtnText = thirdBtnText;
            return this;
        }

        /**
         * Set header background color
         */
        public Builder setHeaderBackgroundColor(@ColorInt int backgroundColor) {
            // Takes a resolved colour int, unlike the button colour setters, which take resource
            // ids.
            mBackgroundColor = backgroundColor;
            return this;
        }

        public Builder setHeaderBackgroundColorRes(@ColorRes int color) {
            // Resolves the resource at once against the builder's context.
            mBackgroundColor = ContextCompat.getColor(mContext, color);
            return this;
        }

        /**
         * Set header icon.
         */
        public Builder setHeaderIcon(@DrawableRes int drawable) {
            // Loads the drawable now. Both icon setters feed mIcon, which the dialog uses only for
            // DialogType.CUSTOM.
            mIcon = ContextCompat.getDrawable(mContext, drawable);
            return this;
        }

        /**
         * Set header icon.
         */
        public Builder setHeaderIcon(Drawable drawable) {
            mIcon = drawable;
            return this;
        }

        public Builder addNegativeDialogListener(NegativeDialogListener listener) {
            // Setting this listener is also what makes the cancel button visible.
            mNegativeListener = listener;
            return this;
        }

        public Builder addPositiveDialogListener(PositiveDialogListener listener) {
            mPositiveListener = listener;
            return this;
        }

        public Builder addBottomButtonListener(BottomButtonDialogListener listener) {
            // Setting this listener is what makes the bottom button appear; giving it text alone
            // does not.
            mBottomButtonListener = listener;
            return this;
        }

        /**
         * Set up the fact that you can cancel (disactive the dialog with any external clicks or with back button) the dialog.
         * It will be non cancelable if you don't specify anything.
         *
         * @param value true if setCancelable, false if not.
         */
        public Builder setDialogCancelable(boolean value) {
            mIsCancelable = value;
            return this;
        }

        public Builder setTitleHideable(boolean hideable) {
            // When true, the window title bar is removed; the header title TextView is controlled
            // separately through setTitle.
            mIsTitleHideable = hideable;
            return this;
        }

        public Builder setConfirmButtonColor(@ColorRes int color) {
            mConfirmButtonColor = color;
            return this;
        }

        public Builder setCancelButtonColor(@ColorRes int color) {
            mCancelButtonColor = color;
            return this;
        }

        public Builder setBottomButtonColor(@ColorRes int color) {
            mBottomButtonColor = color;
            return this;
        }

        /**
         * Throws if DialogType.CUSTOM is used without both an icon and a header background colour.
         */
        public CommonDialog build() throws Throwable {
            return new CommonDialog(mContext, this);
        }
    }
}
