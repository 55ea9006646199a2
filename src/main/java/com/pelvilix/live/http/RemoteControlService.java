package com.pelvilix.live.http;

import com.pelvilix.live.entities.Brandname;
import com.pelvilix.live.entities.BrandnameRemoteControl;
import com.pelvilix.live.entities.RemoteControl;

import java.util.List;

/**
 * The server's remote catalogue: brands, remotes with their IR codes, and the user's own remotes.
 * Each call throws ChannelProgramException when the server can't be reached or refuses.
 */
public interface RemoteControlService {

	/** The brands of a device type (FNAME_LIST). */
	Brandname getBrandnameList(String rcType);

	/** The remotes an operator of an area hands out for a device type (AREA_REMOTE_CONTROL_LIST). */
	List<RemoteControl> getListRemoteControlByAreaIdProviderTypeDefault(String areaId, String provider,
			String rcType, String isDefault, String filter);

	/** The remotes of a brand for a device type (AREA_FANME_REMOTE_CONTROL_LIST). */
	BrandnameRemoteControl getListRemoteControlByAreaIdFnameType(String areaId, String fname, String rcType,
			String filter);

	/** One remote with its codes (REMOTE_CONTROL_BY_ID), null when the server has none of that id. */
	RemoteControl getListRemoteControlById(String serverId);

	/** Keeps a remote and its codes (a JSON object key to code) as the user's (USER_UPDATE_REMOTE_CONTROL). */
	boolean updateRemoteControl(String cookId, RemoteControl remoteControl, String rcDatas);
}
