/*
 * Posts the app key and the current version code as UTF-8 form fields to CheckUpdate.view. When
 * the reply is 200 and its download record asks for an update, it stores the new version in
 * update/ver.cfg and downloads the package. The result is true only when the download and the
 * signature check both succeed.
 */
package com.bridevo.sdk.entry;

import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

final class UpdateCheckTask extends AsyncTask {
	final private int timeoutMillis;
	private UpdateManager owner = null;
	UpdateCheckTask(UpdateManager owner, int timeoutMillis) {
		this.owner = owner;
		this.timeoutMillis = timeoutMillis;
	}
	
	private Boolean checkUpdate() {
		Boolean result = false;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Only the connection timeout is set; reading the response has no limit here.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeoutMillis);
		try {
			HttpPost httppost = new HttpPost(owner.serverUrl + "CheckUpdate.view");
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("AppKey", owner.appKey));
			params.add(new BasicNameValuePair("Version", Integer.toString(owner.versionInfo.getVersionCode())));
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8); 
			httppost.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(httppost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BrideVoDownloadInfo info = UpdateManager.readDownloadInfo(is);
				if (info != null && info.isNeedUpdate()) {
					// The version file is written before the download, so a failed download leaves
					// update/ver.cfg without sdk.apk. Init ignores that, because it requires both
					// files.
					BrideVoSDK.writeObject(new VersionInfo(info.getVersionCode(), info.getVersionName()), BrideVoSDK.getInstance().getUpdateDir() + BrideVoSDK.SDK_PATH_REL_VERSION);
					result = UpdateManager.downloadFile(info.getUrl(), timeoutMillis);
				}
			}
		} catch (Exception e) {
		} finally {
			// Runs on every path, including exceptions, so the client's connections are released.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
    }

	@Override
	protected Object doInBackground(Object... arg0) {
		return checkUpdate();
	}
}
