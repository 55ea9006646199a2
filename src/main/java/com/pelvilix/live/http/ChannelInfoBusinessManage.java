package com.pelvilix.live.http;

import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.entities.RecommendPlayProgramInfo;
import com.pelvilix.live.entities.SystemInit;
import com.pelvilix.live.entities.TagInfo;

import java.util.List;

/**
 * Channels and programmes: the server's and the local database's.
 */
public interface ChannelInfoBusinessManage {

	/** The server's clock, the column id and the FTP user (SYS_TIME). */
	SystemInit requestSystemInit();

	/** The app's about text (APP_ABORT). */
	SystemInit requestSystemAbort(String appid);

	// The home tabs' requests.

	/** The programme classes (CHANNLE_NOW_PLAY_CLASS). */
	List<TagInfo> requestNowPlayClass();

	/** The hot programmes of channel cid and class catid, 0 for all, in the user's area (HOT_PROGRAM). */
	List<RecommendPlayProgramInfo> requestHotProgram(int cid, int catid, int form);

	/** What is on now on the channels ids ("3,7,9") (CURRENT_PLAY_PROGRAM): id, epgId, currProgram, currTime, currDuration. */
	List<ChannelInfo> requestCurrentPlayProgram(String ids);

	/** Keeps the programmes on now (from requestCurrentPlayProgram) in the local channels. */
	void updateChannelPlay(List<ChannelInfo> channels);

	/** When the local table has no channel of the user's area, fills it from the server (CHANNEL_INFO_DEFAULT): true when it did. */
	boolean initAreaChannelInfo();

	// The local channels of the user's area (getCityID), see ChannelInfoBusiness.

	/** The channels (not hidden) whose programme on now has ended at time ("yyyy-MM-dd HH:mm:ss") or is not known. */
	List<ChannelInfo> getAreaChannelDiffTime(String time);

	/** The channels not hidden, in their order. */
	List<ChannelInfo> getChannelInfosPlay();

	/** The channels not hidden of a type (0: of every type, the home grids' "最近"), in their order. */
	List<ChannelInfo> getChannelInfosPlay(int type);

	/** The channels not hidden that carry the flag channelUserDelete (1: loved), of custom type hot or (-1) any. */
	List<ChannelInfo> getChannelInfosPlayByAreaIdAndCustomType(int channelUserDelete, int hot);

	/** All the channels of a type, hidden ones too, in their order (a list the caller may change). */
	List<ChannelInfo> getEditChannleByAreaIdAndType(int type);

	ChannelInfo getByIdChannelInfo(int id);

	/** Sets or clears the loved flag: the channel's channelUserDelete in the user's area, or -1 when it has none there. */
	int changeLove(int id, boolean love);

	/** Hides a shown channel or shows a hidden one in the area: its new channelUserDelete there, or -1. */
	int hideChannel(int id, int areaId);

	/** The stored recommendations of the hot tab. */
	List<RecommendPlayProgramInfo> getAllColRecommend();

	void deleteColRecommend(int id);

	/** Stores the recommendations, each replacing the one with its id. */
	void updateColumnRecommend(List<RecommendPlayProgramInfo> list);

	// What can be added to the user's channels.

	/** The channels of a category in an area (CATEGORY_CHANNEL_INFO). */
	List<ChannelInfo> requestByCategoryIdFindChannel(int categoryId, int areaId);
}

