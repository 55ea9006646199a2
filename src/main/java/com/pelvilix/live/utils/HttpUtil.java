/*
 * Static HTTP helpers for the app. Three request methods (one GET, two POST variants) each send
 * basic-auth credentials for a fixed realm, plus a cookie and a user agent built from the same
 * timestamp. They fold the status code, body or error text into an HttpBaseData, which they return
 * instead of throwing. getUserAgent rebuilds the user agent on each of those calls and caches it
 * in the static userAgent field, which getThirdMethod later reuses for its plain GET. Gzip replies
 * to the request methods go through switchByte, which rotates the bytes before unzipping; the
 * image helpers strip a URL's query, encode its last path segment and drain the stream with
 * readInputStream.
 */
package com.pelvilix.live.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.pelvilix.live.Contants;
import com.pelvilix.live.entities.HttpBaseData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	private static final String TAG = "HttpUtil";
	public static final String password = "YOUR_PASSWORD";
	public static final String username = "demo_user";
	public static final String strRealm = "realm";
	/**
	 * Overwritten by every getUserAgent call; getThirdMethod sends whatever value was stored last,
	 * or this initial value if no request method has run yet.
	 */
	private static String userAgent = "Android YK; en-us;";
	/**
	 * Both stay empty until other code assigns them; version goes into the user agent and imei
	 * into the cookie, so set them before the first request.
	 */
	public static String version = "";
	public static String imei = "";
	/**
	 * 通过get的方式获取数据
	 * @param url
	 * @return
	 */
	public static HttpBaseData getMethod(String url)
	{
		HttpBaseData httpBaseData = new HttpBaseData();
		// A fresh ThreadLocal per call: initialValue runs once, on the first get, so the user
		// agent and the cookie below carry the same timestamp.
		ThreadLocal<String> time = new ThreadLocal<String>() {
			@Override
			protected String initialValue() {
				return DateTools.getCurrentTime() + "";
			}
		};
		final AndroidHttpClient httpClient = AndroidHttpClient.newInstance(getUserAgent(time.get()));
		try {
			Log.i(TAG,"url1:" + url);
			URL aURL = new URL(url);
			// The credentials apply only to this host, port and realm; getPort returns -1 when the
			// URL has no explicit port, and AuthScope treats -1 as any port.
			AuthScope scope = new AuthScope(aURL.getHost(), aURL.getPort(), strRealm);
			Credentials authCreds = new UsernamePasswordCredentials(username, password);
			CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
			credentialsProvider.setCredentials(scope, authCreds);
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.CREDS_PROVIDER, credentialsProvider);
			HttpGet get = new HttpGet(url);
			get.addHeader("Cookie", getCookie(time.get()));
			get.addHeader("accept-encoding","gzip,deflate");  
			get.addHeader("accept-language", Contants.APP_LANGUAGE);
			long startTime = SystemClock.uptimeMillis();
			Log.i(TAG,"gzipstartTime0:" + startTime + "Contants.APP_LANGUAGE" + Contants.APP_LANGUAGE);
		    HttpResponse response = httpClient.execute(get,localContext);
			Log.i(TAG,response.getStatusLine().getStatusCode()+"");
			final StatusLine statusLine = response.getStatusLine();
			final HttpEntity entity = response.getEntity();
			String text = null;
			// The code is stored before the body is read, so if reading or parsing fails below,
			// the caller still gets the status code with no data.
			httpBaseData.setCode(statusLine.getStatusCode());
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				// Only a body whose Content-Encoding header contains gzip goes through switchByte;
				// any other encoding, or none, is read as text directly.
				if(!Utility.isEmpty(entity.getContentEncoding()) && entity.getContentEncoding().getValue().contains("gzip")){
					Log.i(TAG,"gzipstartTime1:" + SystemClock.uptimeMillis());
					byte[] content = EntityUtils.toByteArray(entity);
				    // new String without a charset decodes with the platform default.
				    text = new String(switchByte(content));
					Log.i(TAG,"gzipstartTime2:" + SystemClock.uptimeMillis());
					httpBaseData.setData(text);
				}else{
					Log.i(TAG,"gzipstartTime3:" + SystemClock.uptimeMillis());
					text = EntityUtils.toString(entity);
					Log.i(TAG,"gzipstartTime4:" + SystemClock.uptimeMillis());
					httpBaseData.setData(text);
				}
			}else if(statusLine.getStatusCode() >= HttpStatus.SC_MULTIPLE_CHOICES){
				Log.i(TAG," statusLine.getStatusCode()" + statusLine.getStatusCode());
				Log.i(TAG,"data1:" + text);
				text = EntityUtils.toString(entity,"UTF-8");
				Log.i(TAG,"data2:" + text);
				JSONObject data = new JSONObject(text);
				httpBaseData.setCode(statusLine.getStatusCode());
				httpBaseData.setError(data.getString("error"));
			}else{
				// Statuses below 300 other than 200, such as 201 or 204, replace the whole result
				// with whatever JsonUtil parses from the body, discarding the code set above.
				text = EntityUtils.toString(entity);
				httpBaseData =JsonUtil.parseObjecta(text, HttpBaseData.class);
			}
			Log.i(TAG,"baseData:" + httpBaseData.getData());
		} catch (ClientProtocolException e) {
			Log.e(HttpUtil.TAG,"" + e.getMessage());
		} catch (IOException e) {
			Log.e(HttpUtil.TAG,"" + e.getMessage());
		} catch (Exception e) {
			Log.e(HttpUtil.TAG,"" + e.getMessage());
		} finally {
			// The client is created per call and closed here on every path, success or failure.
			if (httpClient != null) {
				httpClient.close(); 
			}
		}
		return httpBaseData;
	}
	
	/**
	 * 通过post的方式获取数据
	 * @param url
	 * @return
	 */
	public static HttpBaseData postMethod(String url,List<NameValuePair> params)
	{
		HttpBaseData httpBaseData = new HttpBaseData();
		Log.i("url",  "post URL:" + url);
		ThreadLocal<String> time = new ThreadLocal<String>() {
			@Override
			protected String initialValue() {
				return DateTools.getCurrentTime() + "";
			}
		};
		final AndroidHttpClient httpClient = AndroidHttpClient.newInstance(getUserAgent(time.get()));
		try {
			URL aURL = new URL(url);
			AuthScope scope = new AuthScope(aURL.getHost(), aURL.getPort(), strRealm);
			Credentials authCreds = new UsernamePasswordCredentials(username, password);
			CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
			credentialsProvider.setCredentials(scope, authCreds);
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.CREDS_PROVIDER, credentialsProvider);
			HttpPost post=new HttpPost(url);
			post.addHeader("Cookie", getCookie(time.get()));
			post.addHeader("accept-language", Contants.APP_LANGUAGE);
			// Form fields are URL-encoded as UTF-8 into the request body.
			HttpEntity httpEntity=new UrlEncodedFormEntity(params, "UTF-8");
			post.setEntity(httpEntity);
			HttpResponse response = httpClient.execute(post,localContext);
			Log.i("http get code", response.getStatusLine().getStatusCode()+"");
			final StatusLine statusLine = response.getStatusLine();
			final HttpEntity entity = response.getEntity();
			String text;
			httpBaseData.setCode(response.getStatusLine().getStatusCode());
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
			{
				// Same decision as in getMethod with the condition inverted; this request sends no
				// accept-encoding header, yet a gzip-marked reply is still routed to switchByte.
				if (Utility.isEmpty(entity.getContentEncoding())
						|| !entity.getContentEncoding().getValue()
								.contains("gzip")) {
					text= EntityUtils.toString(entity);
					httpBaseData.setData(text);
				} else {
					Log.i(TAG,"gzipstartTime5:" + SystemClock.uptimeMillis());
					byte[] content = EntityUtils.toByteArray(entity);
				    text = new String(switchByte(content));
					Log.i(TAG,"gzipstartTime6:" + SystemClock.uptimeMillis());
					httpBaseData.setData(text);
				}
			}
			else if(statusLine.getStatusCode() >= HttpStatus.SC_MULTIPLE_CHOICES){
				// other status codes
				text = EntityUtils.toString(entity);
				JSONObject data = new JSONObject(text);
				httpBaseData.setCode(statusLine.getStatusCode());
				httpBaseData.setError(data.getString("error"));
			}else{
				text = EntityUtils.toString(entity);
				httpBaseData =JsonUtil.parseObjecta(text, HttpBaseData.class);
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG,"" + e.getMessage());
		} catch (ClientProtocolException e) {
			Log.e(TAG,"" + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG,"" + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG,"" + e.getMessage());
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return httpBaseData;
	}
	/**
	 * 读取输入流中的全部字节
	 * */
	public static byte[] readInputStream(InputStream inStream) throws Exception{
	    // Copies in chunks of up to 4096 bytes until read returns -1, so a 10000-byte stream takes
	    // reads of 4096, 4096 and 1808. The input stream is closed in the finally even when a read
	    // throws, so the caller gives up ownership of it.
	    ByteArrayOutputStream outSteam   =   new   ByteArrayOutputStream();
	    byte[]   buffer   =   new   byte[4096];
	    int   len   =   0 ;
	    try {
	     while ((len=inStream.read(buffer)) !=-1) {
	          outSteam.write(buffer, 0 , len);
	     }
	    } finally {
	     inStream.close();
	    }
	     outSteam.close();
	   return outSteam.toByteArray();
	}
	
	public static Drawable loadImageFromUrlWithStore(String storePath, String urlString){
        try {
        	// Encoding and then decoding with UTF-8 gives back the same text; a null URL throws
        	// here and the catch below turns that into a null result.
        	urlString = URLDecoder.decode(URLEncoder.encode(urlString,"utf-8"), "utf-8");
        	 if(Utility.isEmpty(urlString)){
        		return null;
        	}
        	if(urlString.indexOf("?") > 0){
        		urlString = urlString.substring(0, urlString.indexOf("?"));
        	}
        	String fileName = urlString.substring(urlString.lastIndexOf("/") + 1);
        	String fileNameUTF8 = URLEncoder.encode(fileName);
        	// Continuing the example, fileName is 'a b.png' and URLEncoder turns it into
        	// 'a+b.png'; replace swaps every occurrence of the name in the URL string for that
        	// encoded form.
        	URL url = new URL(urlString.replace(fileName, fileNameUTF8));
            byte[] bytes = readInputStream(url.openStream());
    		// decodeByteArray returns null for bytes that are not an image; compress on that null
    		// then throws, and the method returns null.
    		Bitmap bmpout = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    		//判断是否安装了SDCARD，创建SDCARD的缓存目录
    		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    		{
    			FileAccess.MakeDir(storePath);
    			// The cache file name is the MD5 of the raw file name appended directly to
    			// storePath, so storePath must end with a path separator.
    			String strOutFilename = storePath + MD5Encrypt.encryptStr(fileName);
    			FileOutputStream outStream = new FileOutputStream(strOutFilename);
    			bmpout.compress(Bitmap.CompressFormat.PNG, 100, outStream);
    			outStream.close();
    			// The returned drawable is decoded back from the saved PNG, not taken from bmpout.
    			return new BitmapDrawable(BitmapFactory.decodeFile(strOutFilename));
    		}
    		// Without a card the image is not stored, but it is still returned.
    		return new BitmapDrawable(bmpout);
        } catch (Exception e) {
            Log.e("download_img_err",e.toString());
        }
        return null;
    }
	
	public static Drawable loadImageFromUrl(String urlString){
        InputStream is = null;
        try {
        	urlString = URLDecoder.decode(URLEncoder.encode(urlString, "utf-8"), "utf-8");
            if(urlString.indexOf("?") > 0){
            	urlString = urlString.substring(0, urlString.indexOf("?"));
            }
            String fileName = urlString.substring(urlString.lastIndexOf("/") + 1);
        	String fileNameUTF8 = URLEncoder.encode(fileName);
        	URL url = new URL(urlString.replace(fileName, fileNameUTF8));
            is = (InputStream)url.getContent();
        } catch (Exception e) {
            Log.e("There",e.toString());
        }
        // If opening the URL failed, is is still null and that null is what createFromStream
        // receives.
        Drawable drawable = Drawable.createFromStream(is, "src");
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // the drawable is already read
            }
        }
        return drawable;
    }
	
	/**
	 * Same URL normalisation as loadImageFromUrl, but it returns the raw bytes and lets every
	 * exception reach the caller.
	 */
	public static byte[] getInputStreamloadImageFromUrl(String urlString) throws Exception{
        urlString = URLDecoder.decode(URLEncoder.encode(urlString, "utf-8"), "utf-8");
        if(urlString.indexOf("?") > 0){
        	urlString = urlString.substring(0, urlString.indexOf("?"));
        }
        String fileName = urlString.substring(urlString.lastIndexOf("/") + 1);
    	String fileNameUTF8 = URLEncoder.encode(fileName);
    	URL url = new URL(urlString.replace(fileName, fileNameUTF8));
        return readInputStream(url.openStream());
    }
	/**
	 * 
	 * 读取gzip字节
	 * @param srcData加密过的字节
	 * @return解密后的字节
	 * @throws IOException
	 */
	public static byte[] switchByte(byte[] srcData) throws IOException{
		
        // Rotates the array left by len/2 before unzipping. With len 5, switchCount is 2,
        // data[0..2] takes src[2..4] and data[3..4] takes src[0..1]. The rotated bytes must form a
        // valid gzip stream, or GZIPInputStream throws an IOException that the request methods
        // catch and log.
        int len = srcData.length;
		int switchCount = len/2;
		byte[] data =new byte[len];
		System.arraycopy(srcData, switchCount, data, 0, len - switchCount);
		System.arraycopy(srcData, 0, data, len - switchCount, switchCount);
		InputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		byte[] temp = new byte[1024];
		int count = 0;
		// The unzipped output is drained 1024 bytes at a time into memory, so the whole
		// decompressed body is held at once.
		while ((count=inputStream.read(temp,0,temp.length))!=-1){
			 arrayOutputStream.write(temp,0,count);
		}
		arrayOutputStream.close();
		inputStream.close();
		return arrayOutputStream.toByteArray();
	}
	
	/**
	 * 通过post的方式获取数据
	 * @param url
	 * @param params
	 * @return
	 */
	public static HttpBaseData postMethod(String url,MultipartEntity params)
	{
		HttpBaseData httpBaseData =  new HttpBaseData();
		Log.i("url",  "post URL:" + url);
		ThreadLocal<String> time = new ThreadLocal<String>() {
			@Override
			protected String initialValue() {
				return DateTools.getCurrentTime() + "";
			}
		};
		final AndroidHttpClient httpClient = AndroidHttpClient.newInstance(getUserAgent(time.get()));
		try {
			URL aURL = new URL(url);
			AuthScope scope = new AuthScope(aURL.getHost(), aURL.getPort(), strRealm);
			Credentials authCreds = new UsernamePasswordCredentials(username, password);
			CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
			credentialsProvider.setCredentials(scope, authCreds);
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.CREDS_PROVIDER, credentialsProvider);
			HttpPost post=new HttpPost(url);
			// The multipart entity is attached as given; the caller builds all of its parts.
			post.setEntity(params);
			post.addHeader("Cookie", getCookie(time.get()));
			post.addHeader("accept-language", Contants.APP_LANGUAGE);
			HttpResponse response = httpClient.execute(post,localContext);
			Log.i("http get code", response.getStatusLine().getStatusCode()+"");
			final StatusLine statusLine = response.getStatusLine();
			final HttpEntity entity = response.getEntity();
			String text;
			httpBaseData.setCode(statusLine.getStatusCode());
			if(statusLine.getStatusCode() == HttpStatus.SC_OK)
			{
				if (Utility.isEmpty(entity.getContentEncoding())
						|| !entity.getContentEncoding().getValue()
								.contains("gzip")) {
					text= EntityUtils.toString(entity);
					httpBaseData.setData(text);
				} else {
					byte[] content = EntityUtils.toByteArray(entity);
				    text = new String(switchByte(content));
					httpBaseData.setData(text);
				}
			}else if(statusLine.getStatusCode() >= HttpStatus.SC_MULTIPLE_CHOICES){
				// other status codes
				text = EntityUtils.toString(entity);
				JSONObject data = new JSONObject(text);
				httpBaseData.setCode(statusLine.getStatusCode());
				httpBaseData.setError(data.getString("error"));
			}else{
				text = EntityUtils.toString(entity);
				// An empty body here leaves the result holding only the status code set above.
				if(!Utility.isEmpty(text)){
					httpBaseData =JsonUtil.parseObjecta(text, HttpBaseData.class);
				}
			}
		} catch (IOException e) {
			Log.i(TAG, "httpClient" + e.getMessage());
		}  catch (JSONException e) {
			Log.i(TAG, "httpClient" + e.getMessage());
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return httpBaseData;
	}
	
	/**
	 * Plain GET with no cookie, returning the body as a string, or '{}' when the status is not 200
	 * or any exception occurs.
	 */
	public static String getThirdMethod(String url){
		final AndroidHttpClient httpClient = AndroidHttpClient.newInstance(userAgent);
		try {
			Log.i(TAG,"getThirdMethod:url" + url);
			URL aURL = new URL(url);
			AuthScope scope = new AuthScope(aURL.getHost(), aURL.getPort());
			CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
			credentialsProvider.setCredentials(scope, null);
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.CREDS_PROVIDER, credentialsProvider);
			HttpGet get = new HttpGet(url);
			get.addHeader("accept-encoding","gzip,deflate");  
			get.addHeader("accept-language", Contants.APP_LANGUAGE);
		    // The request is executed without localContext, so the credentials provider built
		    // above is not passed with it.
		    HttpResponse response = httpClient.execute(get);
			Log.i(TAG,response.getStatusLine().getStatusCode()+"");
			final StatusLine statusLine = response.getStatusLine();
			final HttpEntity entity = response.getEntity();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				// A server that honours the accept-encoding above may send a gzip stream.
				if (!Utility.isEmpty(entity.getContentEncoding()) && entity.getContentEncoding().getValue().contains("gzip")) {
					// Unlike the request methods, this gzip body is unzipped directly, with no
					// byte rotation.
					return new String(readInputStream(new GZIPInputStream(entity.getContent())));
				}
				return EntityUtils.toString(entity);
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG,"" + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG,"" + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG,"" + e.getMessage());
		} finally {
			if (httpClient != null) {
				httpClient.close(); 
			}
		}
		return "{}";
	}
	
	
	
	public static String getCookie(String time)
	{
		// With imei '123', Build.MODEL 'X1' and time 't', the cookie is
		// 'imei=123;model=X1;time=t'.
		return "imei=" + imei  + ";model=" + Build.MODEL + ";time=" + time ;
	}
	
	public static String getUserAgent(String time){
		// Only the first five characters of the hash of 'YK' plus the timestamp are used; with an
		// empty version the agent is 'Android YK; en-us;;' followed by those five characters and
		// ';'. The result is also stored in userAgent as a side effect.
		String md5String = MD5Encrypt.encryptStr("YK" + time);
		userAgent = "Android YK; en-us;" + version + ";" + md5String.substring(0,5) + ";";
		return userAgent;
	}
}
