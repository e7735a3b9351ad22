package com.bridevo.sdk.entry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public final class UpdateManager {

	private Context context;
	static BrideVoDownloadInfo readDownloadInfo(InputStream is) {
		BrideVoDownloadInfo info = null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(is);
			info = (BrideVoDownloadInfo) ois.readObject();
			ois.close();
		} catch (Exception e) {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e2) {
				}
			}
			info = null;
		}
		return info;
	}
	static Boolean downloadFile(String path, int timeoutMillis) {
    	DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), timeoutMillis);
		try {
			HttpPost httppost = new HttpPost(path);
			File tmpFile = new File(BrideVoSDK.getInstance().getUpdateDir() 
					+ BrideVoSDK.SDK_PATH_REL_TMP);
			long length = 0;
			if (tmpFile.exists()) {
				length = tmpFile.length();
			}
			if (length != 0) {
				httppost.setHeader("RANGE", "bytes=" + Long.toString(length) + "-");
			}
			HttpResponse httpResponse = httpclient.execute(httppost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				if (BrideVoSDK.createFileFormInputStream(is, 
						BrideVoSDK.getInstance().getUpdateDir() + BrideVoSDK.SDK_PATH_REL_TMP, true)) {
					File newAPKFile = new File(BrideVoSDK.getInstance().getUpdateDir() + BrideVoSDK.SDK_PATH_REL_TMP);
					newAPKFile.renameTo(new File(BrideVoSDK.getInstance().getUpdateDir() + "/sdk.apk"));
					return true;					
				} else {
					return false;
				}
			}
		} catch (Exception e) {
		}
		return false;
    }
	
	String serverUrl = null;
	VersionInfo versionInfo = null;
	String appKey;
	public UpdateManager(Context context, String path, String appKey, VersionInfo info) {
		this.serverUrl = path;
		this.context = context;
		this.appKey = appKey;
		this.versionInfo = info;
	}
	
	public final void checkNetworkAndUpdate(int timeoutMillis)  {
		
		 ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		 boolean netState = false;
		 if (cm == null) {
			 netState = false;
	     } else {
	    	 NetworkInfo[] info = cm.getAllNetworkInfo();
	     	if (info != null) {
		         for (int i = 0; i < info.length; i++) {
		             if (info[i].isConnected()) {
		            	 netState = true;
		                 break;
		             }
		         }
			 }
	     }
		 
		if (!netState) {
			Log.i(BrideVoSDK.TAG, "network is not available!");
			return;
		}
		UpdateCheckTask task = new UpdateCheckTask(this, 10000);
		task.execute();
	}
}
