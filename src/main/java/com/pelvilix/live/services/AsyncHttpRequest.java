/*
 * Runs one GET or POST on a new thread per call and hands the HttpBaseData to the listener on that
 * same thread, so a listener that touches views must post to the UI thread. params are used only
 * for POST.
 */
package com.pelvilix.live.services;

import com.pelvilix.live.entities.HttpBaseData;
import com.pelvilix.live.utils.HttpUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncHttpRequest {
	public void request(final String url,
			final List<NameValuePair> params,final LiveRequestListener liveRequestListener,final boolean isPost) {
		new Thread(){
			@Override
			public void run() {
				if(isPost)
				{
					HttpBaseData hbd=HttpUtil.postMethod(url, params);
					liveRequestListener.onComplete(hbd);
				}
				else
				{
					HttpBaseData hbd = HttpUtil.getMethod(url);
					liveRequestListener.onComplete(hbd);
				}
			}
			
		}.start();
		
	}
	public static interface LiveRequestListener {
		void onComplete(HttpBaseData hbd);
	}

}
