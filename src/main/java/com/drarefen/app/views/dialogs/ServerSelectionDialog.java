/*
 * Lets the user pick a server type from a radio group and mark the app as running on a DIN rail.
 * Both choices are loaded from LocalDataManager, and on confirm they are saved and used to set
 * Kizy.END_USER and Kizy.NATIVE. The window the user sees is a separate CommonDialog built around
 * an inflated view: the constructor shows that inner dialog, and dismiss is forwarded to it. A
 * demo button calls the supplied OnDemoClickListener.
 */
package com.drarefen.app.views.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarefen.app.Kizy;
import com.drarefen.app.R;
import com.drarefen.app.managers.LocalDataManager;

public class ServerSelectionDialog extends CommonDialog {

	// Dialogue permettant de sélectionner un type de serveur
	// et de choisir si l'appli est sur un raildin

	private CommonDialog mCommonDialog;
	private OnDemoClickListener mListener;
	/**
	 * Index of the selected radio button, restored from storage and kept current by the group
	 * listener; -1 means nothing is checked.
	 */
	private int mCheckedPosition = 0;
	private boolean isRailDin = false;

	/**
	 * show runs before mListener is assigned, which works because the demo button reads mListener
	 * only when it is clicked.
	 */
	public ServerSelectionDialog(Context context, OnDemoClickListener listener) {
		super(context);
		show(context);
		mListener = listener;
	}


	private void show(final Context context){

		// Vue personnalisée affichée dans le builder de la commondialog
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams") final View popupView = layoutInflater.inflate(R.layout.server_connection_view, null);
		popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mCommonDialog = new CommonDialog.Builder(context, CommonDialog.DialogType.DEFAULT, popupView)
				.addNegativeDialogListener(new CommonDialog.NegativeDialogListener() {
					@Override public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				})
				.addPositiveDialogListener(new CommonDialog.PositiveDialogListener() {
					@Override public void onConfirm(DialogInterface dialog) {
						setServer();
						dialog.dismiss();
					}
				}).build();
		mCommonDialog.show();

		// RadioGroup du dialog pour le choix du type de serveur
		RadioGroup radioServerType = popupView.findViewById(R.id.server_connection_radio_group);
		// The stored position is kept as a string, so it is parsed back to an int; a missing value
		// falls back to position 0.
		String keyServerTypePosition = LocalDataManager.getInstance().getCrypte("keyServerTypePosition");
		if (keyServerTypePosition != null) {
			mCheckedPosition = Integer.parseInt(keyServerTypePosition);
		} else {
			mCheckedPosition = 0;
		}
		// Guards against a stored position past the group's last button. The button is checked
		// before the listener below is attached, so this does not trigger it.
		if (mCheckedPosition >= 0 && mCheckedPosition < radioServerType.getChildCount()) {
			((RadioButton)radioServerType.getChildAt(mCheckedPosition)).setChecked(true);
		}

		radioServerType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Récupération de l'ID du RadioButton actuellement coché dans le groupe
				RadioButton radioButton;
				// With nothing checked the id is -1, findViewById finds no view and indexOfChild
				// returns -1, which setServer then ignores.
				int radioId = radioServerType.getCheckedRadioButtonId();
				// Récupération de l'instance du RadioButton actuellement coché
				radioButton = radioServerType.findViewById(radioId);
				// Récupérer l'index du bouton radio sélectionné
				mCheckedPosition = radioServerType.indexOfChild(radioButton);
			}
		});

		// CheckBox du dialog pour le choix de appli sur écran ou sur rail din
		CheckBox checkBoxRailDin = popupView.findViewById(R.id.server_connection_raildin_checkbox);

		checkBoxRailDin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag flips on each change instead of copying isChecked. It starts false, and
				// the listener is attached before the stored value is restored below, so restoring
				// true fires it once and sets the flag to true.
				isRailDin = !isRailDin;
			}
		});

		String keyRailDin = LocalDataManager.getInstance().getCrypte("keyRailDin");
		if (keyRailDin != null) {
			checkBoxRailDin.setChecked(Boolean.parseBoolean(keyRailDin));
		}

		// Bouton démo du dialog
		Button demoButton = popupView.findViewById(R.id.server_connection_demo_button);
		demoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onDemoClick();
				}
			}
		});
	}

	/**
	 * Closes the inner dialog built in show, since that is the window actually on screen.
	 */
	@Override
	 public void dismiss() {
		if (mCommonDialog != null){
			mCommonDialog.dismiss();
		}
	}

	/**
	 * mCommonDialog is null only before show has run.
	 */
	private void setServer(){
		if (mCommonDialog == null)return;

		if (mCheckedPosition != -1){
			LocalDataManager.getInstance().saveCrypte("keyServerTypePosition", String.valueOf(mCheckedPosition));
			LocalDataManager.getInstance().saveCrypte("keyRailDin", String.valueOf(isRailDin));
			// Position 0 clears both flags, 1 sets NATIVE only and 2 sets END_USER only; any
			// higher position is saved but leaves both flags as they were.
			if (mCheckedPosition == 0) {
				Kizy.END_USER = false;
				Kizy.NATIVE = false;
			} else if (mCheckedPosition == 1) {
				Kizy.END_USER = false;
				Kizy.NATIVE = true;
			} else if (mCheckedPosition == 2) {
				Kizy.END_USER = true;
				Kizy.NATIVE = false;
			}
		}

	}

	public interface OnDemoClickListener {
			void onDemoClick();
	}

}
