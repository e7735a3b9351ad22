/*
 * Runs in the background to decrypt the package bundled as a raw resource into the bin folder. It
 * then records the version read from the package's manifest and extracts the package's native
 * libraries. If every step succeeds, it hands off to loadAndRegister on the main thread.
 */
package com.bridevo.sdk.entry;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.InputStream;

final class SdkExtractTask extends AsyncTask{

	private BrideVoSDK sdk = null;
	
	SdkExtractTask(BrideVoSDK sdk) {
		this.sdk = sdk;
	}
	
	private Boolean extractSdk() {
		try {
			InputStream is = sdk.context.getResources().openRawResource(R.raw.sdk);
			DesStreamCipher cipher = new DesStreamCipher("mmi");
			if (!cipher.decryptToFile(is, sdk.getApkPath())) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
    	PackageManager pm =
    			sdk.context.getPackageManager();
    	PackageInfo info = pm.getPackageArchiveInfo(sdk.getApkPath(), PackageManager.GET_ACTIVITIES);
    	
    	// This version file, together with the package, is what Init checks for on later starts to
    	// skip extraction.
    	BrideVoSDK.writeObject(new VersionInfo(info.versionCode, info.versionName), sdk.getBinDir() + BrideVoSDK.SDK_PATH_REL_VERSION);
    	// Passing false stops extractNativeLibs from starting this task again.
    	return sdk.extractNativeLibs(false);
    }
	
	@Override
	protected Object doInBackground(Object... arg0) {
		return extractSdk();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		Boolean bool = (Boolean) result;
		super.onPostExecute(result);
		// The result is always a Boolean from extractSdk, so this unboxing does not meet null.
		if (bool) {
			sdk.loadAndRegister();
		}
	}
}
