/*
 * Checks for updates when any network is connected. It reads the server's reply, allowing only the
 * download-record class to be deserialized. It downloads the package into update/sdk.tmp, resuming
 * where a previous attempt stopped. It moves the file to update/sdk.apk only when the file is
 * signed with the same certificates as the active package, and Init installs it on the next start.
 */
package com.bridevo.sdk.entry;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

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
			// Only the answer's own class is read from the network.
			ois = new ObjectInputStream(is) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Every class descriptor in the stream is checked, not only the top one, so a
					// reply that carries any other class fails and null is returned.
					if (!BrideVoDownloadInfo.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName());
					}
					return super.resolveClass(desc);
				}
			};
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
	/**
	 * A non-empty update/sdk.tmp is resumed; for example, 4096 bytes already on disk send
	 * "bytes=4096-". A failed write keeps the temporary file for the next attempt.
	 */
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
				// Only a 206 answer continues the partial file; a 200 answer is the whole package.
				if (BrideVoSDK.createFileFormInputStream(is, 
						BrideVoSDK.getInstance().getUpdateDir() + BrideVoSDK.SDK_PATH_REL_TMP, statusCode == HttpStatus.SC_PARTIAL_CONTENT)) {
					File newAPKFile = new File(BrideVoSDK.getInstance().getUpdateDir() + BrideVoSDK.SDK_PATH_REL_TMP);
					// Only a package signed as the one in use is put in place.
					Certificate[] signers = signers(newAPKFile.getPath());
					// If the active package cannot be read, signers returns null for it, so the
					// comparison fails and every download is rejected.
					if (signers == null || !Arrays.equals(signers, signers(BrideVoSDK.getInstance().getApkPath()))) {
						// Deleting the rejected file makes the next download start again from byte
						// 0.
						newAPKFile.delete();
						return false;
					}
					newAPKFile.renameTo(new File(BrideVoSDK.getInstance().getUpdateDir() + BrideVoSDK.SDK_PATH_REL_APK));
					return true;					
				} else {
					return false;
				}
			}
		} catch (Exception e) {
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return false;
    }

	/**
	 * The certificates that sign every entry of a package, or null where an entry is unsigned,
	 * altered or signed otherwise.
	 */
	static Certificate[] signers(String path) {
		Certificate[] certs = null;
		JarFile jar = null;
		try {
			jar = new JarFile(path);
			byte[] buffer = new byte[1024 * 4];
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
				JarEntry entry = entries.nextElement();
				// Directories and META-INF entries are skipped, because the signature files
				// themselves carry no entry certificates.
				if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
					continue;
				}
				InputStream in = jar.getInputStream(entry);
				// Certificates are available only after an entry is read to its end. Reading also
				// checks the digests, and any mismatch throws, which returns null below.
				while (in.read(buffer) != -1) {
				}
				in.close();
				Certificate[] entryCerts = entry.getCertificates();
				// Every entry must match the first entry's array; if entries A and B have
				// different signers, the result is null.
				if (entryCerts == null || (certs != null && !Arrays.equals(certs, entryCerts))) {
					return null;
				}
				certs = entryCerts;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (jar != null) {
				try {
					jar.close();
				} catch (IOException e) {
				}
			}
		}
		return certs;
	}
	
	/**
	 * Set by the constructor and read directly by UpdateCheckTask.
	 */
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
	    	 // Any one connected network is enough; the check itself then runs as an AsyncTask.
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
		UpdateCheckTask task = new UpdateCheckTask(this, timeoutMillis);
		task.execute();
	}
}
