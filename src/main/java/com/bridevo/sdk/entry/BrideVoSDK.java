/*
 * Loads a plugin package kept in the app's data directory and starts it. Init stores the caller's
 * ids and derives a device id, then does one of three things: it moves a finished download from
 * the update folder into the bin folder, it decrypts the bundled package on a background task, or
 * it loads the existing package at once. Loading builds one shared DexClassLoader, runs a
 * registration command from the package by reflection, marks the SDK loaded and starts an update
 * check. startBrideVo opens the entry activity right away once loaded; otherwise it shows a dialog
 * and loadAndRegister opens the activity later. Init must come first, because every data-directory
 * path is built from the stored context.
 */
package com.bridevo.sdk.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BrideVoSDK {

	public static final String TAG = "BrideVoSDK";
	
	/**
	 * Set only by Init; getDataDir uses it outside its try block, so calling any data-directory
	 * path method before Init throws a NullPointerException.
	 */
	Context context = null;
    private static BrideVoSDK instance = null;
    private String uuid; //用户设备ID
    private String advertisementId; //广告ID
    private String regId;

    /**
     * Set when the entry activity is started and cleared by exitQPlus; while set, startBrideVo
     * does nothing.
     */
    private boolean running = false;
    private boolean loaded = false;
    /**
     * Makes Init run at most once per process, even when loading later fails.
     */
    private boolean initialized = false;
    
	private ProgressDialog progressDialog = null;
	/**
	 * Runs off the main thread; on success the task calls loadAndRegister on the main thread.
	 */
	private void startExtractTask() 
	{
		new SdkExtractTask(this).execute();
	}
	
	public static boolean checkFileExists(String filePath)
    {
        return new File(filePath).exists();
    }

	/**
	 * mkdir creates only the last path level, so the parent must already exist; if creation fails
	 * the File is still returned.
	 */
	public static File checkFolder(String filePath)
    {
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdir();
		}
        return dir;
    }
	
	public static Boolean createFileFormInputStream(final InputStream is, final String filePath) {
		return createFileFormInputStream(is, filePath, false);
	}
	
	/**
	 * Writes the stream to filePath, truncating it unless append is true. Returns false on any
	 * exception and leaves whatever was written so far. Both the given stream and the file are
	 * closed in every case.
	 */
	public static Boolean createFileFormInputStream(final InputStream is, final String filePath, boolean append) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
        try {
        	byte[] buffer = new byte[1024 * 4];
        	in = new BufferedInputStream(is);
        	// The first read happens before the output file is opened, so input that fails at once
        	// leaves an existing file untouched.
        	int len = in.read(buffer);
			out = new BufferedOutputStream(new FileOutputStream(filePath, append));
			while (len > 0) {
				out.write(buffer, 0, len);
				len = in.read(buffer);
			}
			out.flush();
        } catch (Exception e) {
        	return false;
        } finally {
        	if (out != null) {
        		try {
        			out.close();
        		} catch (IOException e) {
        		}
        	}
        	if (in != null) {
        		try {
        			in.close();
        		} catch (IOException e) {
        		}
        	}
        }
        return true;
    }
	
	private static void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Reads lib/<primary ABI>/<libName> from the package into the sdk_lib folder; for example, on
	 * an armeabi-v7a device it reads lib/armeabi-v7a/libamr.so. An absent entry is skipped.
	 */
	private static void copyLibFromApk(ZipFile zipFile, String libName) {
		try {
			String prefix = getInstance().getLibDir();
			String path = "lib/" + Build.CPU_ABI + "/";
			ZipEntry zipEntry = zipFile.getEntry(path + libName);
			if (zipEntry != null) {
				BrideVoSDK.createFileFormInputStream(zipFile.getInputStream(zipEntry), prefix + "/" + libName);
			}
		} catch (Exception e) {
		}
	}
	
    private String getDataDir() {
    	PackageManager pm = context.getPackageManager();
    	String dataDir = null;
	    try{
		    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
		    dataDir = appInfo.dataDir;
	    } catch (Exception e) {	
	    }
	    return dataDir;
    }
    
    /**
     * Returns <dataDir>/sdk_lib and creates that folder, or null when the package information
     * cannot be read.
     */
    public String getLibDir() {
    	String dataDir = getDataDir();
    	if (dataDir != null) {
    		String sdkLibDir = dataDir + "/sdk_lib";
    		checkFolder(sdkLibDir);    		
    		return sdkLibDir;
    	}	
    	return null;
    }
	
	/**
	 * Only opening the package as a zip can make this return false. When that fails and needRetry
	 * is set, the bin version file and package are deleted and the bundled package is decrypted
	 * again. That task calls back with needRetry false, so the retry cannot loop.
	 */
	final boolean extractNativeLibs(boolean needRetry) {
		try {
			ZipFile zipFile = new ZipFile(new File(getApkPath()));
			copyLibFromApk(zipFile, "libopencore_common.so");
			copyLibFromApk(zipFile, "libpvdecoder_gsmamr.so");
			copyLibFromApk(zipFile, "libpvencoder_gsmamr.so");
			copyLibFromApk(zipFile, "libamr.so");
			zipFile.close();
			return true;
		} catch (Exception e) {
			if (needRetry) {
				deleteFile(getBinDir() + SDK_PATH_REL_VERSION);
				deleteFile(getBinDir() + SDK_PATH_REL_APK);
				startExtractTask();
			}
		}
		return false;
	}

	/**
	 * Holds the active package, its version file and, as the dex output folder, the optimized
	 * code.
	 */
	final String getBinDir() {
		return getDataDir() + "/bin";
	}
	
	public String getApkPath() {
		return getBinDir() + SDK_PATH_REL_APK;
	}
	
	public String getDexOutputDir() {
		return getBinDir();
	}
	
	public String getUpdateDir() {
		return getDataDir() + "/update";
	}
	
	/**
	 * Created once and never replaced, so a package that Init moves into place later in the same
	 * process is not loaded until the process restarts.
	 */
	public static DexClassLoader globalDexClassLoader = null;
	public void createDexClassLoader(String apkPath, String dexOutputDir) 
	{
		ClassLoader parentClassLoader = ClassLoader.getSystemClassLoader();
		if (globalDexClassLoader == null) {
			// Its parent is the system loader's parent, so the plugin's classes resolve against
			// framework classes but not against the host app's classes.
			globalDexClassLoader = new DexClassLoader(apkPath, dexOutputDir, null, parentClassLoader.getParent());
		}
	}
	
	/**
	 * Computed once, when the class is first initialized, on external storage.
	 */
	public static final String SDK_DIR_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QPlus";
	private static final String sdkDir = SDK_DIR_ROOT + "/sdk";
	public static final String SDK_PATH_REL_VERSION = "/ver.cfg";
	public static final String SDK_PATH_REL_APK = "/sdk.apk";
	public static final String SDK_PATH_REL_TMP = "/sdk.tmp";
	private static final String uuidFilePath = sdkDir + "/uuid.cfg";
	final void loadAndRegister() 
	{
		createDexClassLoader(getApkPath(), getDexOutputDir());
		
		try {
			// The class name and method signatures must match the package. Any reflective failure
			// is ignored and loading still counts as done below.
			Class regCommandClass = globalDexClassLoader.loadClass("com.mmi.sdk.qplus.net.http.command.RegMachineCommand");
			if (regCommandClass != null) {
			    Constructor mConstructor =
			    		regCommandClass.getConstructor(String.class, String.class);
			    Object obj = mConstructor.newInstance("1", "2");
				
				String manufactory = android.os.Build.MODEL;
				String version = "";
				String platform = android.os.Build.VERSION.RELEASE;
				
				//set(regId, model, "Android", release, "", uuid)
				Method invokeMethod = regCommandClass.getDeclaredMethod("set", String.class, String.class,
						 String.class, String.class, String.class, String.class);
				invokeMethod.setAccessible(true);

		        invokeMethod.invoke(obj, regId, manufactory, "Android", platform, version, uuid);
		        
		        invokeMethod = regCommandClass.getDeclaredMethod("execute", Context.class, String.class);//invoke execute
				invokeMethod.setAccessible(true);
		        invokeMethod.invoke(obj, context, url);
			}
		} catch (Exception e) {
		}
		
		loaded = true;
		
		// The dialog can be showing only if startBrideVo was called before loading finished.
		// Opening the activity here completes that pending request.
		if (progressDialog != null &&
				progressDialog.isShowing()) {
			progressDialog.dismiss();
			startMainActivity();
		}
		VersionInfo currVer = (VersionInfo) readObject(getBinDir() + SDK_PATH_REL_VERSION);
		
		UpdateManager manager = new UpdateManager(context, updateUrl, regId, currVer);
		// The check and the download both use this 10-second connect timeout.
		manager.checkNetworkAndUpdate(10000);
	}
	
	/**
	 * 构造
	 */
	private BrideVoSDK() {
	}
	
	/**
	 * 获取实例
	 */
	public static BrideVoSDK getInstance() {
		// The update classes also call this to resolve paths, so they rely on the same instance
		// that Init configured.
		if (instance == null) {
			instance = new BrideVoSDK();
		}
		return instance;
	}
	
	/**
	 * 对象写入文件
	 */
	public static boolean writeObject(Object obj, String fileName) {
    	// Overwrites the file with a single serialized object. Returns false on any failure, which
    	// may leave a partial file.
    	boolean result = true;  	
    	ObjectOutputStream oos = null;
    	try {
    		oos = new ObjectOutputStream(new FileOutputStream(fileName));
    		oos.writeObject(obj);
    		oos.close();
    	} catch (Exception e) {
    		if (oos != null) {
    			try {
    				oos.close();
    			} catch (Exception e2) {
    			}
    		}
    		result = false;
    	}
		return result;
	}
    
    /**
     * 文件读取
     */
    public static Object readObject(String fileName) {
    	// On any failure, including a missing file, the file is deleted and null is returned, so
    	// callers treat a corrupt record like an absent one.
    	Object obj = null;
    	ObjectInputStream ois = null;
    	try {    		
    		ois = new ObjectInputStream(new FileInputStream(fileName));
    		obj = ois.readObject();
    		ois.close();    		
    	} catch (Exception e) {
    		deleteFile(fileName);
    		if (ois != null) {
    			try {
    				ois.close();
    			} catch (IOException e2) {
    			}
    		}
    		obj = null;
    	}    	
    	return obj;
    }
    
    public void Init(Context context, String regId, String adId){
    	if (initialized) {
    		return;
    	}
    	advertisementId = adId;
    	this.regId = regId;
		this.context = context;
		// Order matters because checkFolder creates only one level: SDK_DIR_ROOT must exist before
		// sdkDir.
		checkFolder(SDK_DIR_ROOT);
		checkFolder(getBinDir());
		checkFolder(getUpdateDir());
		checkFolder(sdkDir);
		int apiVersion = android.os.Build.VERSION.SDK_INT; 
		String androidID = android.provider.Settings.Secure.getString(
				this.context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// Only on API level 8 is the id a random UUID, persisted in uuid.cfg on external storage
		// and reused on later runs; every other level uses ANDROID_ID.
		if (apiVersion == 8) {
			UuidHolder uuidHolder = (UuidHolder) readObject(uuidFilePath);
			if (uuidHolder != null) {
				androidID = uuidHolder.uuid;
			} else {
				androidID = UUID.randomUUID().toString();
				writeObject(new UuidHolder(androidID), uuidFilePath);
			}
		}
		uuid = androidID;
		// Set before any loading, so if the steps below fail, Init cannot be retried in this
		// process.
		initialized = true;
		
		String newApk = getUpdateDir() + SDK_PATH_REL_APK;
		// A download counts only when both its version file and package exist. downloadFile
		// renames the temporary file to sdk.apk only after the signature check, so a partial
		// download never passes this test.
		if (checkFileExists(getUpdateDir() + SDK_PATH_REL_VERSION) && checkFileExists(newApk)) {
			try {
				// createFileFormInputStream closes these input streams. The staged files,
				// including any leftover temporary file, are removed afterwards.
				createFileFormInputStream(new FileInputStream(getUpdateDir() + SDK_PATH_REL_VERSION), getBinDir() + SDK_PATH_REL_VERSION);
				createFileFormInputStream(new FileInputStream(getUpdateDir() + SDK_PATH_REL_APK), getBinDir() + SDK_PATH_REL_APK);
				deleteFile(getUpdateDir() + SDK_PATH_REL_VERSION);
				deleteFile(getUpdateDir() + SDK_PATH_REL_APK);
				deleteFile(getUpdateDir() + SDK_PATH_REL_TMP);
				// If the promoted package cannot be opened, extractNativeLibs falls back to the
				// bundled package.
				if (extractNativeLibs(true)) {
					loadAndRegister();
				}
			} catch (Exception e) {
			}	
		} else {
			String sdkApk = getBinDir() + SDK_PATH_REL_APK;
			boolean b1 = checkFileExists(getBinDir() + SDK_PATH_REL_VERSION);
			boolean b2 = checkFileExists(sdkApk);
			// If either bin file is missing, the bundled package is decrypted in the background;
			// otherwise loading runs now on the calling thread.
			if (!b1 || !b2) {
				startExtractTask();
			} else {
				loadAndRegister();
			}
		}
    }
    
    public void startBrideVo() {
    	if (running) {
    		return;
    	}
        if (!loaded) {
            // The dialog is created once and reused; loadAndRegister dismisses it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("BrideVo is initializing...");
            }
            progressDialog.show();
        } else {
            startMainActivity();
        }
    }

    public void exitQPlus(){
        // Clearing the flag lets startBrideVo open the entry activity again.
        this.running = false;
    }

    /**
     * context must be an Activity, because of the cast used for the transition.
     */
    private void startMainActivity() {
        this.running = true;
        Intent mLoginIntent = new Intent(context, BrideVoEntryActivity.class);
    	VersionInfo currVer = (VersionInfo) readObject(getBinDir() + SDK_PATH_REL_VERSION);
    	mLoginIntent.putExtra("QPLUS_SDK_UUID", uuid);
        // The version extra is null when the bin version file is missing or unreadable.
        mLoginIntent.putExtra("QPLUS_SDK_VERSION", currVer == null ? null : currVer.getVersionName());
        mLoginIntent.putExtra("QPLUS_APPLICATION_REGID", regId);
        mLoginIntent.putExtra("QPLUS_ADVERTISEMENT_ID", advertisementId);
        context.startActivity(mLoginIntent);
        ((Activity)context).overridePendingTransition(R.anim.push_up_in,0);
    }

    /**
     * url is passed to the registration command; updateUrl is the base to which CheckUpdate.view
     * is appended.
     */
    public static String url = "http://sdkweb.example:8001/AppPortlet/";
    public static String updateUrl = "http://127.0.0.1:18080/ManagerPlatform/";
}
