package jp.co.jallerix.android.alarm.v2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** What the app left in Robolectric's AlarmManager, and firing it as the AlarmManager would. */
public final class Alarms {

  private static ShadowAlarmManager manager() {
    return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
  }

  /** The alarm scheduled for the receiver with the action, or null. */
  public static ScheduledAlarm find(Class<?> receiver, String action) {
    for (ScheduledAlarm alarm : manager().getScheduledAlarms()) {
      Intent intent = shadowOf(alarm.operation).getSavedIntent();
      if (intent.getComponent().getClassName().equals(receiver.getName()) && action.equals(intent.getAction()))
        return alarm;
    }
    return null;
  }

  public static long at(Class<?> receiver, String action) {
    ScheduledAlarm alarm = find(receiver, action);
    assertNotNull(action + " is not scheduled", alarm);
    return alarm.triggerAtTime;
  }

  /** Fires the alarm, as the AlarmManager does at its time, and runs what it posts. */
  public static void fire(Class<?> receiver, String action) {
    manager().fireAlarm(find(receiver, action));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Waits for the alarm's time, then fires it. */
  public static void fireOnTime(Class<?> receiver, String action) throws InterruptedException {
    Thread.sleep(Math.max(0, at(receiver, action) - System.currentTimeMillis()));
    fire(receiver, action);
  }
}
