package com.pelvilix.live.http;

import com.pelvilix.live.entities.ProgramDetails;
import com.pelvilix.live.entities.ProgramWeibo;

import java.util.List;

/**
 * A programme on the server: its details and its comments. Each call throws
 * ChannelProgramException when the server fails.
 */
public interface ProgramDetailsService {

	/** The programme by its guide id; with epgId 0, the column's (CHANEEL_PROGRAM_DETAILS). */
	ProgramDetails getProgramDetailsById(int epgId, int cid, int lanmuId);

	/** One page of the comments, newest first (PROGRAM_WEIBO). */
	List<ProgramWeibo> getListProgramWeibo(String epgId, String page, String pageSize, String lanmuId);
}
