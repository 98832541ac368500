/*
 * Bundles one or more commands with a protocol string, an optional action name and a delay in
 * seconds; the three constructors differ only in how commands and protocol are supplied.
 */
package com.drarefen.epos.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public class DelayCommand {
	public List<Command> commands;
	public String deviceProtocol;
	public int delayInSeconds;
	@Nullable
	public String actionName = "";

	public DelayCommand(@NonNull Command command, @NonNull Protocol protocol, @Nullable String actionName, int delayInSeconds) {
		// singletonList is immutable, so adding to or removing from commands throws for objects
		// built this way.
		this.commands = Collections.singletonList(command);
		// Stores the Protocol's string form, so this constructor and the String overload produce
		// the same field shape.
		this.deviceProtocol = protocol.getProtocolString();
		this.delayInSeconds = delayInSeconds;
		this.actionName = actionName;
	}

	public DelayCommand(@NonNull Command command, @NonNull String deviceProtocol, @Nullable String actionName, int delayInSeconds) {
		this.commands = Collections.singletonList(command);
		this.deviceProtocol = deviceProtocol;
		this.delayInSeconds = delayInSeconds;
		this.actionName = actionName;
	}

	public DelayCommand(@NonNull List<Command> commands, @NonNull String deviceProtocol, @Nullable String actionName, int delayInSeconds) {
		// Stores the caller's list itself, so later changes to it show here.
		this.commands = commands;
		this.deviceProtocol = deviceProtocol;
		this.delayInSeconds = delayInSeconds;
		this.actionName = actionName;
	}
}
