/*
 * Plain holder for one day's schedule entry: a time in minutes, a day rank, an enabled flag and a
 * list of CommandParameter, with getters and setters and no JSON handling.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class CommandScheduleByDay {

	/**
	 * The -1 initializer is always replaced, by 0 in the no-argument constructor or by the
	 * argument in the other.
	 */
	private int minutes = -1;
	private List<CommandParameter> parameters = new ArrayList<>();
	private int day_rank;
	private boolean is_enabled;

	public CommandScheduleByDay() {
		super();
		minutes = 0;
		day_rank = 0;
		is_enabled = false;
	}

	public CommandScheduleByDay(int minutes, @NonNull List<CommandParameter> parameters, int day_rank, boolean is_enabled) {
		super();
		this.minutes = minutes;
		// Copies the elements into this object's own list, so later changes to the caller's list
		// do not show here; setParameter instead stores the given list itself.
		this.parameters.addAll(parameters);
		this.day_rank = day_rank;
		this.is_enabled = is_enabled;
	}

	public int getTime() {
		return minutes;
	}

	public List<CommandParameter> getParameters() {
		return parameters;
	}

	public int getDayRank() {
		return day_rank;
	}

	public boolean isEnabled() {
		return is_enabled;
	}

	public void setTime(int time) {
		minutes = time;
	}

	public void setParameter(List<CommandParameter> parameter) {
		parameters = parameter;
	}

	public void setDayRank(int day_rank) {
		this.day_rank = day_rank;
	}

	public void setEnabled(boolean is_enabled) {
		this.is_enabled = is_enabled;
	}
}
