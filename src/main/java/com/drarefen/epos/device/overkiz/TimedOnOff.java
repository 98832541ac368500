/*
 * Adds picto and internal-timer support on top of StatefulOnOff. The getters read named device
 * states and return "" or -1 when a value is absent. The setters build a command through
 * DeviceCommandUtils and pass it to applyWithCommand, returning its nullable result.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.DeviceCommandUtils;

import org.json.JSONObject;

/**
 * @brief Device extends StatefulOnOff and adds a picto value and an internal timer
 */

public class TimedOnOff extends StatefulOnOff {

	public TimedOnOff(JSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * A missing or empty "io:PictoState" yields "" rather than null, so isPictoLight can call
	 * equals on it without a null check.
	 */
	@NonNull
	public String getPictoState() {
		String pictoState = getValueForDeviceStateName("io:PictoState");
		if(!TextUtils.isEmpty(pictoState)){
			return pictoState;
		}
		return "";
	}
	/**
	 * A missing, empty or non-numeric "core:TimerState" yields -1, and a parse failure is caught
	 * and printed. For example, "30" gives 30 but "abc" gives -1, so -1 cannot be told apart from
	 * a stored value of -1.
	 */
	public int getTimerState() {
		String pictoState = getValueForDeviceStateName("core:TimerState");
		if(!TextUtils.isEmpty(pictoState)){
			try {
				return Integer.parseInt(pictoState);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * The match is exact and case-sensitive, and an empty picto state gives false.
	 */
	public boolean isPictoLight() {
		return getPictoState().equals("onOffLight");
	}

	/**
	 * @param p_picto_value Value to set for the picto
	 * @param p_label
	 */
	@Nullable
	public String setPictoValue(@NonNull String p_picto_value, @Nullable String p_label) {
		return applyWithCommand(DeviceCommandUtils.getCommandForSetPictoValue(p_picto_value), p_label, false);
	}

	@Nullable
	public String setOnWithInternalTimer(@Nullable String p_label) {
		return applyWithCommand(DeviceCommandUtils.getCommandForOnWithInternalTimer(), p_label, false);
	}
}
