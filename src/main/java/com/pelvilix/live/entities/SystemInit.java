package com.pelvilix.live.entities;

/**
 * The server's start-up answer: its clock, the app's column, the FTP user and the about text.
 */
public class SystemInit {

	private String serviceTime;
	private String lanmuId;
	private String ftpUser;
	private String appAbout;

	public String getServiceTime() {
		return serviceTime;
	}

	public String getLanmuId() {
		return lanmuId;
	}

	public String getFtpUser() {
		return ftpUser;
	}

	public String getAppAbout() {
		return appAbout;
	}

	@Override
	public String toString() {
		return "SystemInit[" + serviceTime + "," + lanmuId + "," + ftpUser + "]";
	}
}
