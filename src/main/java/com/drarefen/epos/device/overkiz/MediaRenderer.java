/*
 * Wraps a media renderer. It reads group and coordinator attributes and the play state, extracts
 * volume and favourite details from actions, and sends playback, URI, volume and info-request
 * commands through the inherited applyWithCommand and apply. The action readers first reject pause
 * actions via isPauseAction, then scan the action's commands by name. getStateFromCommandList
 * predicts no states, so nothing is inferred from commands sent to this device.
 */
package com.drarefen.epos.device.overkiz;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.MediaRendererFavourite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MediaRenderer extends Device {

	public MediaRenderer(JSONObject data) {
		super(data);
	}

	@Override
	@NonNull
	public List<DeviceState> getStateFromCommandList(List<Command> commandList) {
		return Collections.emptyList();
	}

	/**
	 * Only the first command is checked; a pause placed later in the list is not detected.
	 */
	public boolean isPauseAction(@Nullable final Action action) {
		if (action == null) {
			return false;
		}

		final List<Command> commands = action.getCommands();

		return commands != null && commands.size() > 0 && commands.get(0).getCommandName().equalsIgnoreCase("pause");

	}

	/**
	 * Returns the parsed first parameter of the first setGroupVolume command that has parameters;
	 * a matching command without parameters is skipped and the scan continues. A null action, a
	 * pause action, a parse failure such as "loud", or an action with no such command all give 0.
	 */
	public int getGroupVolumeFromAction(@Nullable final Action action) {
		if (action == null || isPauseAction(action)) {
			return 0;
		}

		final List<Command> commands = action.getCommands();
		if (commands == null || commands.size() == 0) {
			return 0;
		}

		for (final Command cmd : commands) {
			if (!cmd.getCommandName().equalsIgnoreCase("setGroupVolume")) {
				continue;
			}
			try {
				if (cmd.getParameters() != null && cmd.getParameters().size() > 0) {
					return Integer.parseInt(cmd.getParameters().get(0).getValue());
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}

		return 0;
	}

	/**
	 * Takes the first playURI command with at least two parameters and builds a favourite from its
	 * first two values plus this device's URL. A playURI carrying only one parameter is skipped.
	 */
	@Nullable
	public MediaRendererFavourite getFavouriteFromAction(@Nullable final Action action) {
		if (action == null || isPauseAction(action)) {
			return null;
		}

		final List<Command> commands = action.getCommands();
		if (commands == null || commands.size() == 0) {
			return null;
		}

		for (final Command cmd : commands) {
			if (!cmd.getCommandName().equalsIgnoreCase("playURI")) {
				continue;
			}
			final List<CommandParameter> parameters = cmd.getParameters();
			if (parameters != null && parameters.size() > 1) {
				return new MediaRendererFavourite(parameters.get(0).getValue(), parameters.get(1).getValue(), getDeviceUrl());
			}
		}

		return null;
	}

	/**
	 * True only when the attribute is present, non-empty and equal to "true" ignoring case.
	 */
	public boolean isCoordinator() {
		final DeviceAttribute deviceAttribute = findAttributeWithName("upnpcontrol:Coordinator");
		return deviceAttribute != null && !TextUtils.isEmpty(deviceAttribute.getValue()) && deviceAttribute.getValue().equalsIgnoreCase("true");
	}

	@NonNull
	public String getSonosZoneName() {
		final DeviceAttribute deviceAttribute = findAttributeWithName("upnpcontrol:SonosZoneName");
		return deviceAttribute != null && !TextUtils.isEmpty(deviceAttribute.getValue()) ? deviceAttribute.getValue() : "";
	}

	@NonNull
	public String getGroupId() {
		final DeviceAttribute deviceAttribute = findAttributeWithName("core:GroupId");
		return deviceAttribute != null && !TextUtils.isEmpty(deviceAttribute.getValue()) ? deviceAttribute.getValue() : "";
	}

	@NonNull
	public EPOSDevicesStates.PlayState getPlayState() {
		final DeviceState deviceState = findStateWithName("core:PlayState");

		return deviceState != null && !TextUtils.isEmpty(deviceState.getValue()) ? EPOSDevicesStates.PlayState.fromString(deviceState.getValue()) : EPOSDevicesStates.PlayState.UNKNOWN;
	}

	/**
	 * Same as the labelled overload, called with a null label.
	 */
	@Deprecated
	@Nullable
	public String setMediaRendererAction(@NonNull final EPOSDevicesStates.MediaRendererAction action) {
		return setMediaRendererAction(action, null);
	}

	@Nullable
	public String setMediaRendererAction(@NonNull final EPOSDevicesStates.MediaRendererAction action, @Nullable String label) {
		return applyWithCommand(DeviceCommandUtils.getCommandForMediaRenderer(action),label,false);
	}

	@Nullable
	public String playUri(@NonNull String uri, @Nullable String label) {
		return playUri(uri, null, label);
	}

	@Nullable
	public String playUri(@NonNull String uri, @Nullable String nameSonosFavorite, @Nullable String label) {
		return applyWithCommand(DeviceCommandUtils.getCommandForPlayURI(uri, nameSonosFavorite), label, false);
	}

	/**
	 * Values outside 0 to 100, such as 101 or -1, return null without sending anything.
	 */
	@Nullable
	public String setGroupVolume(@IntRange(from = 0, to = 100) final int percentage, @Nullable String label) {
		if (percentage < 0 || percentage > 100) {
			return null;
		}

		return applyWithCommand(DeviceCommandUtils.getCommandForGetGroupVolume(percentage), label, false);
	}

	@Nullable
	public String startGetFavourites(@NonNull String label) {
		return startMediaRendererInfoRequest(label, EPOSDevicesStates.MediaRendererInfoRequest.GET_SONOS_FAVOURITES);
	}

	/**
	 * A single request is sent with applyWithCommand and a fourth argument of true. Several
	 * requests are bundled, in the given order, into one Action for this device URL and sent with
	 * apply using the same flags, so they go out as one action. With no requests, the bundling
	 * path runs and an action with an empty command list is applied.
	 */
	@Nullable
	public String startMediaRendererInfoRequest(@Nullable String label, @NonNull EPOSDevicesStates.MediaRendererInfoRequest... requests) {
		if (requests.length == 1) {
			return applyWithCommand(DeviceCommandUtils.getCommandForMediaRendererInfoRequest(requests[0]), label, false, true);
		}

		final List<Command> commandList = new ArrayList<>(requests.length);
		for (EPOSDevicesStates.MediaRendererInfoRequest request : requests) {
			commandList.add(DeviceCommandUtils.getCommandForMediaRendererInfoRequest(request));
		}
		Action action = new Action(getDeviceUrl());
		action.setCommands(commandList);

		return apply(action, label, false, true);
	}
}
