/*
 * Base for remote services. getInterfaceResult fetches a URL by GET and, on HTTP code 200, parses
 * the body with the given Type into an InterfaceResult. Any other code, or malformed JSON, becomes
 * an unchecked ChannelProgramException. getResults unwraps the payload.
 */
package com.pelvilix.live.services;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.pelvilix.live.R;
import com.pelvilix.live.entities.HttpBaseData;
import com.pelvilix.live.entities.InterfaceResult;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.utils.HttpUtil;
import com.pelvilix.live.utils.JsonUtil;

import java.lang.reflect.Type;

public class AbstractRemoteService {
	protected Context ctx;
	protected String TAG="AbstractRemoteService";
	
	public AbstractRemoteService(Context ctx) {
		this.ctx = ctx;
	}
	public InterfaceResult getInterfaceResult(String url,Type type)
	{
		HttpBaseData baseData = HttpUtil.getMethod(url);
		InterfaceResult interfaceResult=new InterfaceResult();
		if (baseData.getCode() == 200) {// 请求成功
			try {
				// The Type must describe an InterfaceResult, or this cast throws
				// ClassCastException.
				interfaceResult = (InterfaceResult) JsonUtil
						.parseObjecta(baseData.getData(), type);
			} catch (JsonSyntaxException e) {
				throw new ChannelProgramException(ctx.getResources().getString(R.string.error_json_resolving), e);
			}

		} else {
			throw new ChannelProgramException(TAG ,"get UGC List ", baseData);
		}
		return interfaceResult;
	}

	/** The "results" of a GET whose reply is the envelope type, an InterfaceResult<T>. */
	@SuppressWarnings("unchecked")
	protected <T> T getResults(String url, Type type) {
		// The cast to T is unchecked, so a mismatch shows up only where the caller uses the value.
		return (T) getInterfaceResult(url, type).getResults();
	}

}
