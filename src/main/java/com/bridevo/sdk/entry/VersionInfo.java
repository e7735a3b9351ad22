/*
 * Serializable version code and name of a package. Extraction and the update check store it in
 * ver.cfg files; it is read to report the active version and to send it with update checks.
 */
package com.bridevo.sdk.entry;

import java.io.Serializable;

public final class VersionInfo implements Serializable {			   
	private int versionCode = 0;
	private String versionName = null;
	public VersionInfo(int versionCode, String versionName) {
		this.versionCode = versionCode;
		this.versionName = versionName;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
}
