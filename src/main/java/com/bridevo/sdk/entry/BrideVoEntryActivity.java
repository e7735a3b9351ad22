/*
 * Hosts a screen whose behavior comes from a class loaded at run time through
 * BrideVoSDK.globalDexClassLoader. onCreate copies four string extras from the launching Intent
 * into a Bundle, adds a plugin flag and the SDK's APK path, and passes the bundle to
 * launchQPlusUI. That method builds the loaded object with this activity and the loader, then
 * calls its onCreate by reflection. Later key, touch, result, dialog, leave-hint, destroy and
 * startActivity calls are handed to that object, and any exception it throws is swallowed.
 */
package com.bridevo.sdk.entry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

/**
 * Hosts a plugin activity loaded through BrideVoSDK.globalDexClassLoader and hands input and
 * lifecycle callbacks to it by reflection.
 */
public class BrideVoEntryActivity extends Activity {
    /**
     * Static, so the loaded object is shared by every instance of this activity and can outlive
     * one. It stays null until launchQPlusUI succeeds, and each successful launch replaces it.
     */
    private static Activity pluginActivity = null;
    private Class pluginClass;

    /**
     * Offers the key event to the loaded object first. The framework's own handling runs only when
     * that object is absent, returns false or throws.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        try {
            if (pluginActivity != null) {
                ret = pluginActivity.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
        }
        if(!ret){
            return super.dispatchKeyEvent(event);
        }
        return ret;
    }

   /**
    * Uses the same order as key events: the loaded object first, then super when it did not
    * consume the touch.
    */
   public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        try {
            if (pluginActivity != null) {
                ret = pluginActivity.dispatchTouchEvent(event);
            }
        } catch (Exception e) {

        }
       if(!ret){
           return super.dispatchTouchEvent(event);
       }
       return ret;
   }


    /**
     * After closing, plays no enter animation (0) and the push_down_out exit animation.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_down_out);
    }

    /**
     * apkPath is not read here; the path reaches the loaded code only through the bundle's
     * "dexpath" entry. Returns silently when the loader is unset, leaving pluginActivity
     * unchanged.
     */
    public void launchQPlusUI(Bundle bundle,String apkPath) {
        try {
            if(BrideVoSDK.globalDexClassLoader == null)
                return;

            pluginClass= BrideVoSDK.globalDexClassLoader
                    .loadClass( "com.mmi.ui.LoginActivity");
             // The loaded class must offer a public constructor taking (Activity, DexClassLoader),
             // and this activity is passed as the host.
             pluginActivity = (Activity) pluginClass.getConstructor(
                    Activity.class, DexClassLoader.class).newInstance(this,
                     BrideVoSDK.globalDexClassLoader);
            // getDeclaredMethod finds only an onCreate declared by the loaded class itself, not an
            // inherited one. setAccessible allows calling it even though it is protected.
            Method onCreateMethod = pluginClass.getDeclaredMethod("onCreate",
                    Bundle.class);
            onCreateMethod.setAccessible(true);
            onCreateMethod.invoke(pluginActivity, bundle);
        } catch (Exception e) {
        }
    }

    /**
     * With no loaded object, getClass throws NullPointerException, which the catch absorbs, so the
     * result is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        try {
            Class clazz = pluginActivity.getClass();
            Method onActivityResultMethod = clazz.getDeclaredMethod(
                    "onActivityResult", int.class, int.class, Intent.class);
            onActivityResultMethod.setAccessible(true);
            onActivityResultMethod.invoke(pluginActivity, requestCode,
                    resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent oIntent = getIntent();
        String qplusAppId = oIntent
                .getStringExtra("QPLUS_APPLICATION_REGID");
        String qplusAdOption = oIntent
                .getStringExtra("QPLUS_ADVERTISEMENT_ID");
        String qplusSdkVersion = oIntent.getStringExtra("QPLUS_SDK_VERSION");
        String qplusSdkUuid = oIntent.getStringExtra("QPLUS_SDK_UUID");

        // The keys match the Intent extra names, and any missing extra is stored as null.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_START_AS_PLUGIN", true);
        bundle.putString("QPLUS_APPLICATION_REGID", qplusAppId);
        bundle.putString("QPLUS_ADVERTISEMENT_ID", qplusAdOption);
        bundle.putString("QPLUS_SDK_VERSION", qplusSdkVersion);
        bundle.putString("QPLUS_SDK_UUID", qplusSdkUuid);
        bundle.putString("dexpath", BrideVoSDK.getInstance().getApkPath());

        launchQPlusUI(bundle,BrideVoSDK.getInstance().getApkPath());
    }

    /**
     * Returns null whenever the loaded object is absent, lacks its own onCreateDialog(int) or
     * throws.
     */
    public Dialog onCreateDialog(int id) {
        Dialog ret = null;
        try {
            Class clazz = pluginActivity.getClass();
            Method onCreateDialogMethod = clazz.getDeclaredMethod("onCreateDialog",int.class );
            onCreateDialogMethod.setAccessible(true);
            ret = (Dialog) onCreateDialogMethod.invoke(pluginActivity,id);
        } catch (Exception e) {
        }
        return ret;
    }

    protected void onDestroy() {
        super.onDestroy();
        // The SDK is told to exit before the loaded object's onDestroy runs.
        BrideVoSDK.getInstance().exitQPlus();
        try {
            Class clazz = pluginActivity.getClass();
            Method onDestroyMethod = clazz.getDeclaredMethod("onDestroy");
            onDestroyMethod.setAccessible(true);
            onDestroyMethod.invoke(pluginActivity);
        } catch (Exception e) {
        }
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        try {
            Class clazz = pluginActivity.getClass();
            Method onUserLeaveHintMethod = clazz
                    .getDeclaredMethod("onUserLeaveHint");
            onUserLeaveHintMethod.setAccessible(true);
            onUserLeaveHintMethod.invoke(pluginActivity);
        } catch (Exception e) {
        }
    }

    /**
     * While a loaded object exists, every startActivity call goes to it instead of super. A
     * failure there is swallowed without falling back.
     */
    public void startActivity(Intent intent) {
        if (pluginActivity != null) {

            try {
                pluginActivity.startActivity(intent);
            } catch (Exception e) {
            }

        } else {
            super.startActivity(intent);
        }
    }

}
