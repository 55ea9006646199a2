package com.pelvilix.live.entities;

/**
 * A programme's details (CHANEEL_PROGRAM_DETAILS).
 */
public class ProgramDetails {

	private String columnName;
	private boolean isguess;
	private int virtual;
	private ShareObject programShareLinks;
	/** The programme's id in the guide, its name, description and picture. */
	private int epgId;
	private int lanmuId;
	private String name;
	private String intro;
	private String img;
	/** Start and end, "yyyy-MM-dd HH:mm:ss". */
	private String startTime;
	private String endTime;

	public String getColumnName() {
		return columnName;
	}

	public boolean isIsguess() {
		return isguess;
	}

	/** Above 0 for a virtual column (no programme list). */
	public int isVirtual() {
		return virtual;
	}

	public int getEpgId() {
		return epgId;
	}

	public int getLanmuId() {
		return lanmuId;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public String getImg() {
		return img;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public ShareObject getProgramShareLinks() {
		return programShareLinks;
	}
}
