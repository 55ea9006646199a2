/*
 * Receives learning results on the handler's thread and passes them to the HandlerServer set by
 * the current screen. Codes 0 and 1002 also store the learned code in Contants.dataByte before the
 * callback. Code 1003 is passed on as the timeout code 0xff, and unknown codes are dropped.
 */
package com.pelvilix.live.services.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.pelvilix.live.Contants;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.Utility;

/**
 * 控制数据Handler
 * 
 */
public class ControlHandler extends Handler{
	/** yaokan 模拟型 一体机学习 送回码 */
	public static final int ANGDA_GETED_MESSAGE = 0;

	/** yaokan 模拟型 学习 超时 */
	public static final int ANGDA_TIME_OUT = 0xff;
	private HandlerServer handlerServer;
	public void setHandlerServer(HandlerServer handlerServer) {
		this.handlerServer = handlerServer;
	}
	@Override
	public void handleMessage(Message msg) {
		Log.i("wave","ControlHandler:msg.what"+ msg.what);
		// Messages that arrive while no HandlerServer is set are discarded, so a learned code
		// arriving then never reaches Contants.dataByte.
		if (handlerServer == null) {
			return; // a screen that shows no learning
		}
		byte[] readBuf;
		switch (msg.what) {
		/** yaokan 模拟型 一体机学习 送回码 */
		case ANGDA_GETED_MESSAGE:
			readBuf = (byte[]) msg.obj;
			// 规定的字符集编码转变(以此规则转变)
			Contants.dataByte = Utility.byte2Str(readBuf);
			handlerServer.showContent(ANGDA_GETED_MESSAGE,null);
			break;
		case 1:
			handlerServer.showContent(1,null);
			break;
		case 2:
			// Code 2 passes the raw bytes on without converting them.
			readBuf = (byte[]) msg.obj;
			handlerServer.showContent(2,readBuf);
			break;
		case 5:
			handlerServer.showContent(5,null);
			break;
		/** yaokan 模拟型 学习 超时 */
		case ANGDA_TIME_OUT:
		/** 数字型 数据解析后的收发数据回传(超时) */
		case 1003:
			handlerServer.showContent(ANGDA_TIME_OUT,null);
			break;
		/** 芯博 机顶盒键值学习(模拟型), 模拟型 + 数字型(混合) **/
		case 1002:
			String res = (String) msg.obj;
			Contants.dataByte = res;
			handlerServer.showContent(1002,msg.obj);
			break;
			default:
				break;
		}
	}

	public interface HandlerServer {
		public void showContent(int msgWhat,Object obj);
	}
}
