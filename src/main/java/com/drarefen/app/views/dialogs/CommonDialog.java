/*
 * Builds a styled dialog from a Builder that collects a title, a message or custom view, an
 * optional image, button labels, colours and up to three click listeners, then applies them all in
 * the private constructor when build() runs. The chosen DialogType supplies the header colour, the
 * icon and the default text colour of every button. Clicks on the three buttons all come back to
 * one onClick, which hands the dialog to the matching listener or, when none was given, dismisses
 * it.
 */
package com.drarefen.app.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.drarefen.app.R;

/**
 * The listener fields are copied from the Builder once at construction and are not changed
 * afterwards, so onClick sees exactly what was set before build().
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

	private NegativeDialogListener mNegativeListener;
	private PositiveDialogListener mPositiveListener;
	private BottomButtonDialogListener mBottomButtonListener;

	/**
	 * Leaves a plain Dialog with no content view and no listeners; only the private constructor
	 * inflates the common layout, so a subclass using this constructor gets none of the builder
	 * styling.
	 */
	public CommonDialog(Context context) {
		super(context);
	}

	private CommonDialog(Context context, Builder builder) {
		super(context);
		mNegativeListener = builder.mNegativeListener;
		mPositiveListener = builder.mPositiveListener;
		mBottomButtonListener = builder.mBottomButtonListener;

		// The no-title request has to come before setContentView below, since Android rejects
		// window feature requests once content has been added.
		if (builder.mIsTitleHideable) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(R.layout.common_dialog);
		setCancelable(builder.mIsCancelable);

		TextView titleView = findViewById(R.id.common_dialog_title_textView);
		TextView contentTextView = findViewById(R.id.common_dialog_content_textView);
		RelativeLayout headerLayout = findViewById(R.id.common_dialog_header_background);
		ImageView iconView = findViewById(R.id.common_dialog_icon_imageView);
		TextView cancelButton = findViewById(R.id.common_dialog_cancel_button);
		TextView confirmButton = findViewById(R.id.common_dialog_confirm_button);
		TextView bottomButton = findViewById(R.id.common_dialog_bottom_button);
		ImageView imageView = findViewById(R.id.common_dialog_imageView);
		RelativeLayout contentLayout = findViewById(R.id.common_dialog_content_layout);

        // A custom view replaces every existing child of the content layout, and nothing later in
        // the constructor adds them back.
        if (builder.mContentView != null) {
            contentLayout.removeAllViewsInLayout();
            contentLayout.addView(builder.mContentView);
        }

		titleView.setVisibility(builder.mTitle == null ? View.GONE : View.VISIBLE);

		if (builder.mTitle != null) {
			titleView.setText(builder.mTitle);
		}

		// Spanned text wins over plain text when both exist; with neither, as with the custom-view
		// Builder, the text view is removed from the layout with GONE.
		if (builder.mTextSpanned != null) {
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(builder.mTextSpanned);
		} else if (builder.mText != null) {
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(builder.mText);
		} else {
			contentTextView.setVisibility(View.GONE);
		}

		// header background color
		headerLayout.setBackgroundColor(ContextCompat.getColor(context, builder.mDialogType.getColor()));

		// setting dialog icon
		iconView.setImageResource(builder.mDialogType.getIcon());

		// -1 is the Builder's default meaning no image was set; in that case the image view keeps
		// whatever visibility the layout gives it.
		if (builder.mImgResource != -1) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(builder.mImgResource);
		}

		// check validate btn name
		if (builder.mValidateBtnText != null) {
			confirmButton.setText(builder.mValidateBtnText);
		}

		// Zero means setConfirmButtonColor was never called, so the button takes the dialog type
		// colour instead, for example the red of ERROR.
		if (builder.mConfirmButtonColor != 0) {
			confirmButton.setTextColor(ContextCompat.getColor(getContext(), builder.mConfirmButtonColor));
		} else {
			confirmButton.setTextColor(ContextCompat.getColor(context, builder.mDialogType.getColor()));
		}

		// check cancel btn name
		if (builder.mCancelBtnText != null) {
			cancelButton.setText(builder.mCancelBtnText);
		}

		if (builder.mCancelButtonColor != 0) {
			cancelButton.setTextColor(ContextCompat.getColor(getContext(), builder.mCancelButtonColor));
		} else {
			cancelButton.setTextColor(ContextCompat.getColor(context, builder.mDialogType.getColor()));
		}

		// Check Third button name
		if (builder.mThirdBtnText != null) {
			bottomButton.setText(builder.mThirdBtnText);
		}

		if (builder.mBottomButtonColor != 0) {
			bottomButton.setTextColor(ContextCompat.getColor(getContext(), builder.mBottomButtonColor));
		} else {
			bottomButton.setTextColor(ContextCompat.getColor(context, builder.mDialogType.getColor()));
		}

		// check if cancel btn is hidden
		cancelButton.setVisibility(builder.mNegativeListener != null ? View.VISIBLE : View.INVISIBLE);
		// The cancel button becomes INVISIBLE and keeps its space when there is no negative
		// listener, while the bottom button becomes GONE and frees its space; a dialog with only a
		// positive listener therefore shows the confirm button alone.
		bottomButton.setVisibility(builder.mBottomButtonListener != null ? View.VISIBLE : View.GONE);

		// All three buttons share this dialog as their click handler, and onClick tells them apart
		// by view id.
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		bottomButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		// When a listener exists it receives the dialog and must dismiss it itself; the dialog
		// closes on its own only when that button has no listener.
		int id = view.getId();

		if (id == R.id.common_dialog_confirm_button) {
			if (mPositiveListener != null) {
				mPositiveListener.onConfirm(this);
			} else {
				dismiss();
			}
		} else if (id == R.id.common_dialog_cancel_button) {
			if (mNegativeListener != null) {
				mNegativeListener.onCancel(this);
			} else {
				dismiss();
			}
		} else if (id == R.id.common_dialog_bottom_button) {
			if (mBottomButtonListener != null) {
				mBottomButtonListener.onClick(this);
			} else {
				dismiss();
			}
		}
	}

	/**
	 * Each type pairs a colour resource, used for the header and the default button text, with an
	 * icon drawable; ERROR and WARNING share an icon and differ only by colour.
	 */
	public enum DialogType {
		DEFAULT(R.color.gradient_main_dark, R.drawable.ic_info),
		INFO(R.color.blue, R.drawable.ic_info),
		ERROR(R.color.red, R.drawable.ic_error),
		WARNING(R.color.orange, R.drawable.ic_error);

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

	/**
	 * build() reads every field in a single pass, so setter calls made after build() do not affect
	 * a dialog that was already built.
	 */
	public static class Builder {
		private Context mContext;
		private DialogType mDialogType;
		private String mTitle;
		private String mText;
		private Spanned mTextSpanned;
		private int mImgResource = -1;
		private String mValidateBtnText;
		private String mCancelBtnText;
		private String mThirdBtnText;
		private NegativeDialogListener mNegativeListener;
		private PositiveDialogListener mPositiveListener;
		private BottomButtonDialogListener mBottomButtonListener;
		private boolean mIsCancelable = false;
		private boolean mIsTitleHideable = true;
		/**
		 * A value of 0 in these colour fields means unset and selects the DialogType colour.
		 */
		@ColorRes
		private int mConfirmButtonColor;
		@ColorRes
		private int mCancelButtonColor;
		@ColorRes
		private int mBottomButtonColor;
		private View mContentView;

		/**
		 * Each constructor sets exactly one kind of content: plain text, a custom view or styled
		 * text. The type must not be null, because the dialog constructor calls getColor and
		 * getIcon on it.
		 */
		public Builder(Context context, DialogType type, String message) {
			mTextSpanned = null;
			this.mContext = context;
			this.mDialogType = type;
			this.mText = message;
		}

		public Builder(Context context, DialogType type, View contentView) {
			mTextSpanned = null;
			this.mContext = context;
			this.mDialogType = type;
			this.mContentView = contentView;
		}

		public Builder(Context context, DialogType type, Spanned content) {
			mTextSpanned = null;
			this.mContext = context;
			this.mDialogType = type;
			this.mTextSpanned = content;
		}

		// optional - the title is hidden when not set
		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		/**
		 * resId is a drawable resource for the image view; leaving it at -1 keeps the image unset.
		 */
		public Builder setImageView(int resId) {
			mImgResource = resId;
			return this;
		}

		public Builder setConfirmBtnText(String validateBtnText) {
			mValidateBtnText = validateBtnText;
			return this;
		}

		// optional
		public Builder setCancelBtnText(String cancelBtnText) {
			mCancelBtnText = cancelBtnText;
			return this;
		}

		// add another label button for some specific cases
		public Builder setBottomBtnText(String thirdBtnText) {
			mThirdBtnText = thirdBtnText;
			return this;
		}

		// optional listener for the cancel button
		public Builder addNegativeDialogListener(NegativeDialogListener negativeListener) {
			// Besides handling clicks, a non-null listener is what makes the cancel button
			// visible.
			mNegativeListener = negativeListener;
			return this;
		}

		// optional - without it the confirm button dismisses the dialog
		public Builder addPositiveDialogListener(PositiveDialogListener dialogListener) {
			mPositiveListener = dialogListener;
			return this;
		}

		// optional listener for the third button
		public Builder addBottomButtonListener(BottomButtonDialogListener dialogListener) {
			// A non-null listener is also what shows the bottom button; a label from
			// setBottomBtnText alone does not.
			mBottomButtonListener = dialogListener;
			return this;
		}

		// optional - by default false
		public Builder setDialogCancelable(boolean isCancelable) {
			// Passed to setCancelable, so with false the back key does not close the dialog and
			// only the buttons do.
			mIsCancelable = isCancelable;
			return this;
		}

		// optional - by default true
		public Builder setTitleHideable(boolean isHideable) {
			mIsTitleHideable = isHideable;
			return this;
		}

		// optional - to change color of confirm button
		public Builder setConfirmButtonColor(@ColorRes int colorResource) {
			mConfirmButtonColor = colorResource;
			return this;
		}

		// optional - to change color of cancel button
		public Builder setCancelButtonColor(@ColorRes int colorResource) {
			mCancelButtonColor = colorResource;
			return this;
		}

		// optional - to change color of third button
		public Builder setBottomButtonColor(@ColorRes int colorResource) {
			mBottomButtonColor = colorResource;
			return this;
		}

		/**
		 * Each call creates and lays out a new dialog from the current field values; the caller
		 * must still call show().
		 */
		public CommonDialog build() {
			return new CommonDialog(mContext, this);
		}

	}

	/**
	 * Listeners receive the dialog as a DialogInterface so that they can dismiss it.
	 */
	public interface NegativeDialogListener {
		void onCancel(DialogInterface dialog);
	}

	public interface PositiveDialogListener {
		void onConfirm(DialogInterface dialog);
	}

	public interface BottomButtonDialogListener {
		void onClick(DialogInterface dialog);
	}


}
