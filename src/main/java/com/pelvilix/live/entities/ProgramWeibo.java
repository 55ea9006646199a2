package com.pelvilix.live.entities;

/**
 * A comment on a programme (PROGRAM_WEIBO): who wrote it, the text, an optional image and when.
 */
public class ProgramWeibo {

	private int id;
	private String nick;
	private String content;
	private String img;
	private String time;

	public int getId() {
		return id;
	}

	public String getNick() {
		return nick;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getTime() {
		return time;
	}
}
