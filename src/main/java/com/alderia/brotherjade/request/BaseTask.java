/*
 * Builds and sends the app's HTTP calls, with a new AsyncHttpClient for every request. Every path
 * first runs its URL through pointAt. All paths except asyncHttpRequestRongYun then call
 * initHeader, so the user, device, timestamp and signature headers go with each request. Results
 * reach callers only through the response handler they pass in. The upload methods build multipart
 * params from the current user and the files and use a longer timeout; if a part cannot be added,
 * they report the failure to the handler and send nothing.
 */
package com.alderia.brotherjade.request;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.alderia.brotherjade.App;
import com.alderia.brotherjade.util.CommonUtils;
import com.alderia.brotherjade.util.Md5;
import com.alderia.brotherjade.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class BaseTask {
	
	/**
	 * Only the Context constructor sets this; the no-arg constructor leaves it null. getRequest,
	 * uploadFile and uploadUserShow pass it to initHeader.
	 */
	protected Context context;
	public static final int RESULT_CODE_SUCCESS = 1;
	public static final int RESULT_CODE_FAIL = -1;
	
	/**
	 * This field is static and not final, so every task shares one value, and a change affects all
	 * signatures made afterwards.
	 */
	public static String SIG_PWD = "YOUR_SIGNATURE_SECRET";
	
	/** The system property "server" (e.g. http://127.0.0.1:8080), when set, takes the place of the hosts the Tasks name. */
	static String pointAt(String url) {
		String server = System.getProperty("server");
		return server == null || server.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", server);
	}
	
	public BaseTask(){
		
	}
	public BaseTask(Context cxt){
		this.context = cxt;
	}

	protected void getRequest(String urlStr, String params, ResponseHandlerInterface responsehandler){
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		
		// The query is appended before pointAt runs, so params should hold only the query part,
		// such as "?a=1". Only the leading host is swapped.
		String url = pointAt(urlStr + params);
		Log.i("luohf", "url="+ url);
		
		initHeader(asyncHttpClient, context);
		
		asyncHttpClient.get(url, responsehandler);
	}
	
	protected void asyncHttpRequest(Context context, String url,String requestJson, ResponseHandlerInterface responsehandler) {
        url = pointAt(url);
        Log.i("luohf", "url=" + url + ", requestJson=" + requestJson);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        StringEntity se = null;
        
        initHeader(asyncHttpClient, context);
        
        try {
            se = new StringEntity(requestJson);
        } catch (UnsupportedEncodingException e1) {
            Log.e("luohf", e1.getMessage(), e1);
        }

        
        // A body that starts with "?" is treated as a query string and sent by GET. For example,
        // url .../x.do with "?id=3" requests .../x.do?id=3. Anything else is posted as a
        // form-urlencoded body.
        if(requestJson.startsWith("?")) {
            url = url + requestJson;
            asyncHttpClient.get(url, responsehandler);
        } else {
            asyncHttpClient.post(context, url, se, "application/x-www-form-urlencoded",
                    responsehandler);
        }
        
    }
	
	protected void asyncHttpRequest(Context context, String url, RequestParams params, ResponseHandlerInterface responsehandler){
		url = pointAt(url);
		Log.i("luohf", "url=" + url + ", params=" + params.toString());
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		initHeader(asyncHttpClient, context);
		asyncHttpClient.post(url, params, responsehandler);
	}
	
	private void initHeader(AsyncHttpClient asyncHttpClient, Context context){
		// The login headers are added only when there is a current user. The device, timestamp and
		// signature headers go on every call that runs initHeader.
		if (App.getCurrentUser() != null) {
			asyncHttpClient.addHeader("userId", App.getCurrentUser().getId());
			asyncHttpClient.addHeader("loginSign", App.getCurrentUser().getLoginSign());
		}
		
		String clientId = CommonUtils.getDeviceUniqueId(context);
		asyncHttpClient.addHeader("clientId", clientId);
		
		// The same millisecond string goes into the timestamp header and into the signature, so
		// the two always match.
		String timestamp = System.currentTimeMillis() + "";
		asyncHttpClient.addHeader("timestamp", timestamp);
		
		// The sign is Md5.md5 of the timestamp, SIG_PWD and clientId joined by underscores. For
		// example, timestamp T and clientId C give the md5 of "T_" + SIG_PWD + "_C".
		String sign = getSignature(timestamp, clientId);
		asyncHttpClient.addHeader("sign", sign);
	}
	
	//融云
	protected void asyncHttpRequestRongYun(Context context, String url,RequestParams params, ResponseHandlerInterface responsehandler) {
        // This method skips initHeader, so the request carries only its own App-Key, Nonce,
        // Timestamp and Signature headers. The signature input is the secret, then the nonce from
        // createNonceStr(16), then the timestamp, concatenated in that order.
        url = pointAt(url);
        Log.i("luohf", "url=" + url + ", params=" + params.toString());
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        
        String rCode = Tools.createNonceStr(16);
        String timestamp = System.currentTimeMillis() + "";
        asyncHttpClient.addHeader("App-Key", "YOUR_RONGCLOUD_APP_KEY");
        asyncHttpClient.addHeader("Nonce", rCode);
        asyncHttpClient.addHeader("Timestamp", timestamp);
        
        String sign = Tools.getSign("YOUR_RONGCLOUD_APP_SECRET" + rCode + timestamp, "");
        asyncHttpClient.addHeader("Signature", sign);
        
        asyncHttpClient.post(url, params, responsehandler);
    }
	
	protected void uploadFile(String url, File file, ResponseHandlerInterface responsehandler){
		url = pointAt(url);
		Log.i("luohf", "url====" + url);
		
		RequestParams params = new RequestParams();
		try {
			// The file goes under the single field name uploadFile, next to the current user's id.
			params.put("userId", App.getCurrentUser().getId());
			params.put("uploadFile", file);
			Log.i("luohf", "path====" + file.getAbsolutePath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Nothing is sent without the file; the caller hears of the failure.
			responsehandler.sendFailureMessage(0, null, null, e);
			return;
		}
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// 3*60*1000 milliseconds is three minutes for the upload body.
		asyncHttpClient.setTimeout(3*60*1000);
		initHeader(asyncHttpClient, context);
		
		asyncHttpClient.post(url, params, responsehandler);
	}

	protected void uploadUserShow(String url, String showId, String content, List<File> files, String oriPics, ResponseHandlerInterface responsehandler){
		url = pointAt(url);
		Log.i("luohf", "url====" + url + ", content="+ content);
		
		RequestParams params = new RequestParams();
		try {
			params.put("userId", App.getCurrentUser().getId());
			params.put("content", content);
			params.put("showId", showId);
			params.put("oriPics", oriPics);
			
			for(int i=0; i<files.size(); i++){
				// Files are numbered from 1: a list of three gives uploadFile1, uploadFile2 and
				// uploadFile3. An empty list sends no file parts.
				params.put("uploadFile" + (i+1), files.get(i));
			}
		} catch (Exception e) {
			// The catch takes any Exception, so a null file list or no current user also ends here
			// instead of escaping to the caller.
			e.printStackTrace();
			// Nothing is sent with a part missing; the caller hears of the failure.
			responsehandler.sendFailureMessage(0, null, null, e);
			return;
		}
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(3*60*1000);
		initHeader(asyncHttpClient, context);
		
		asyncHttpClient.post(url, params, responsehandler);
	}
	
	public String getSignature(String timestamp,String clientId) {
        return Md5.md5(timestamp + "_" + SIG_PWD + "_" +clientId);
    }
}
