/*
 * Stateless static helpers that the rest of the app calls for system services: alarm scheduling
 * through AlarmManager, notifications, vibration, keyguard state and the package debug flag. They
 * also add an ad view, time the clock's minute ticks and render a Calendar as text. Most methods
 * switch to the application context before reaching a system service, so passing an Activity does
 * not tie the service objects to it.
 */
package jp.co.jallerix.android.alarm.v2.lib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yicha.android.ads.AdVision;

import java.util.Calendar;

import jp.co.jallerix.android.alarm.v2.R;

public class Common {

  /**
   * check Debuggable
   *
   * @param context
   *          current context
   * @return true:Debuggable, false:No-Debuggable
   */
  public static boolean isDebuggable(Context context) {
    boolean result = false;
    try {
      PackageManager manager = context.getPackageManager();
      ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), 0);
      // Masks the flags down to the debuggable bit; the bit is set when the installed build is
      // marked debuggable.
      int debuggableFlag = info.flags & ApplicationInfo.FLAG_DEBUGGABLE;
      if (ApplicationInfo.FLAG_DEBUGGABLE == debuggableFlag) {
        result = true;
      }
    } catch (PackageManager.NameNotFoundException e) {
    }

    // A NameNotFoundException leaves the result false.
    return result;
  }

  /**
   * call start AdVision
   *
   * @param activity
   *          current Activity
   * @param res
   *          AD-VIEW resource Id
   */
  public static void adStart(Activity activity, int res) {
    ViewGroup ad = (ViewGroup) activity.findViewById(res);
    // A layout without the ad container simply gets no ad.
    if (ad == null)
      return;

    AdVision adv = new AdVision(activity, null);
    // The key comes from the AdVisionKey string resource, and the view is pinned to the
    // container's bottom-left.
    adv.AdStart(activity.getResources().getString(R.string.AdVisionKey));
    adv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
    ad.addView(adv);
  }

  /**
   * calc next minite
   *
   * @return nextMinite
   */
  public static long nextMinite() {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    cal.add(Calendar.MINUTE, 1);
    // Truncates now to the minute, adds one minute and subtracts a fresh now, so 07:15:42.300
    // gives 17700 ms, while exactly 07:15:00.000 gives a full 60000.
    return cal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
  }

  /**
   * 画面ロック判定
   *
   * @param context
   *          Context
   * @return true:ロック中
   */
  public static boolean isScleenLocked(Context context) {
    KeyguardManager keyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
    // True while the keyguard is showing and restricts input.
    return keyguardManager.inKeyguardRestrictedInputMode();
  }

  /**
   * notify Toolbar message
   *
   * @param context
   *          Context
   */
  public static void toolbarMessage(Context context, Class<?> cls, String oneTimeMessage, String detailMessage) {
    Context appContext = context.getApplicationContext();
    NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    // Posted with tag app_name and id 0, so each message replaces the previous one. Tapping it
    // opens cls.
    Notification notift = new Notification(R.drawable.ic_launcher, oneTimeMessage, Calendar.getInstance().getTimeInMillis());

    // 選択時に飛ばすActivity
    Intent intent = new Intent(appContext, cls);
    // With request code 0 and no flags, an equal existing PendingIntent is reused as it is.
    PendingIntent pi = PendingIntent.getActivity(appContext, 0, intent, 0);
    notift.setLatestEventInfo(appContext, appContext.getString(R.string.notifyTitle), detailMessage, pi);
    nm.notify(appContext.getString(R.string.app_name), 0, notift);
  }

  /**
   * clear Toolbar message
   *
   * @param context
   *          Context
   */
  public static void toolbarRemove(Context context) {
    NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    // cancelAll removes every notification this app posted, not only the one from toolbarMessage.
    nm.cancelAll();
  }

  /**
   * start Vibrator
   *
   * @param context
   *          Context
   */
  public static void vibratorStart(Context context) {
    Context appContext = context.getApplicationContext();
    int sec = Integer.parseInt(appContext.getString(R.string.loopSec));
    Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
    // The pattern has loopSec entries of 1000 ms. The first value is an initial delay, and the
    // rest alternate between on and off. With loopSec 4, the device waits 1 s, buzzes 1 s, rests 1
    // s and buzzes 1 s, and repeat index -1 plays the pattern once.
    long[] pattern = new long[sec];
    for (int i = 0; i < sec; i++)
      pattern[i] = 1000;
    vibrator.vibrate(pattern, -1);
  }

  /**
   * regist broadcast-receiver
   *
   * @param context
   *          Context
   * @param cls
   *          receiver class
   * @param cal
   *          call-time
   * @param action
   *          set action
   */
  public static void registBroadcastReceiver(Context context, Class<?> cls, Calendar cal, String action) {
    Context appContext = context.getApplicationContext();
    AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
    Intent ir = new Intent(appContext, cls);
    if (action != null)
      ir.setAction(action);

    // Request code 0 and flags 0; AlarmManager.set replaces any alarm already set with an equal
    // PendingIntent, so each receiver and action pair has at most one pending time.
    PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, ir, 0);
    // RTC_WAKEUP fires at the wall-clock time and wakes the device if it is asleep.
    am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
  }

  /**
   * unregist broadcast-receiver
   *
   * @param context
   *          Context
   * @param cls
   *          class
   */
  public static void unregistBroadcastReceiver(Context context, Class<?> cls) {
    Context appContext = context.getApplicationContext();
    AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
    Intent ir = new Intent(appContext, cls);

    PendingIntent pi = PendingIntent.getBroadcast(appContext, 0, ir, 0);
    am.cancel(pi);
  }

  public static String getTimeString(Calendar cal) {
    // A null Calendar yields the text NULL; the zero-based month gets +1, and milliseconds are
    // padded to three digits.
    return cal == null ? "NULL" : String.format("%04d/%02d/%02d %02d:%02d:%02d.%03d",
                                                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE),
                                                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
  }
}
