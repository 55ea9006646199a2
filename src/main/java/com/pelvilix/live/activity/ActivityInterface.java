/*
 * Declares what host activities provide to shared code: loading-dialog control, a left-click
 * action, the Weibo auth object and the tab host.
 */
package com.pelvilix.live.activity;

import com.pelvilix.live.services.SinaWeiboAuth;
import com.pelvilix.live.weiget.FragmentTabHostView;

/**
 * 方法公用接口
 */
public interface ActivityInterface { 

	/**
	 * 显示加载进度条
	 */
	public void showProgressDialog();

	/**
	 * 隐藏加载进度条
	 */
	public void hideProgressDialog();

	public void onLeftClick();

	public SinaWeiboAuth getSinaWeibo();
	
	public FragmentTabHostView getTabHost();
}
