package com.pelvilix.live.entities;

/**
 * A programme's details (CHANEEL_PROGRAM_DETAILS).
 */
public class ProgramDetails {

	private String columnName;
	private boolean isguess;
	private int virtual;
	private ShareObject programShareLinks;
	/** The programme's column, its name and description. */
	private int lanmuId;
	private String name;
	private String intro;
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

	public int getLanmuId() {
		return lanmuId;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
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
