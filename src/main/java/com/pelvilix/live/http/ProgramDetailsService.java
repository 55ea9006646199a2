package com.pelvilix.live.http;

import com.pelvilix.live.entities.LanmuInfo;
import com.pelvilix.live.entities.ProgramDetails;
import com.pelvilix.live.entities.ProgramWeibo;
import com.pelvilix.live.services.AsyncHttpRequest;

import java.util.List;

/**
 * A programme on the server: its details, its comments, its column and its channel's guide. Each
 * call throws ChannelProgramException when the server fails.
 */
public interface ProgramDetailsService {

	/** The programme by its guide id; with epgId 0, the column's (CHANEEL_PROGRAM_DETAILS). */
	ProgramDetails getProgramDetailsById(int epgId, int cid, int lanmuId);

	/** One page of the comments, newest first (PROGRAM_WEIBO). */
	List<ProgramWeibo> getListProgramWeibo(String epgId, String page, String pageSize, String lanmuId);

	/** The channel and programme of a column (LANMMU_INFO). */
	LanmuInfo getLanmuInfo(String lanmuId);

	/** Posts a comment as the user uid (SEND_COMMENT); the listener gets the server's answer. */
	void sendComment(String uid, String nick, int epgId, int lanmuId, String content,
			AsyncHttpRequest.LiveRequestListener listener);

	/** The channel's programmes on a day, "yyyyMMdd" (CHANNEL_PROGRAM_DATA). */
	List<ProgramDetails> getChannelProgramList(int channelId, String pdate);
}
