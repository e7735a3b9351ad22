/*
 * Checks the scheduling rules in AlarmLib and the Setting it reads: repeat days, one-shot times,
 * snooze steps within a 30-minute limit, the alarm and wake-up windows, and rescheduling on boot.
 * Each test first writes a Setting with store() and save(false), because AlarmLib and a fresh
 * Setting read the saved values. It then calls resetAlarm() or a window check and reads the result
 * back, both from a fresh Setting and from Alarms.at, which gives the time scheduled for a
 * receiver class and action. Times are taken relative to the real clock.
 */
package jp.co.jallerix.android.alarm.v2.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.jallerix.android.alarm.v2.Alarms;
import jp.co.jallerix.android.alarm.v2.services.AlarmControler;
import jp.co.jallerix.android.alarm.v2.services.WakeupControler;

@RunWith(RobolectricTestRunner.class)
public class AlarmLibTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final AlarmLib al = new AlarmLib(context);

  /** Stores power on with the given repeat days (Sunday first), snooze and alarm time. */
  private Setting store(int hour, int minute, int snooze, Calendar time, boolean... days) {
    Setting setting = new Setting(context);
    setting.setPower(true);
    setting.setHourOfDay(hour);
    setting.setMinute(minute);
    setting.setSnoozeMinutes(snooze);
    // Any array not of length 7, including no days at all, is stored as all false, which makes the
    // time a one-shot.
    setting.setLoopDayOfWeek(days.length == 7 ? days : new boolean[7]);
    setting.setSettingAlarm(time);
    setting.save(false);
    return setting;
  }

  private static Calendar now(int field, int amount) {
    Calendar cal = Calendar.getInstance();
    cal.add(field, amount);
    return cal;
  }

  /**
   * Zeroes seconds and milliseconds so the value matches a time rebuilt from hour and minute.
   */
  private static Calendar minute(Calendar cal) {
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal;
  }

  private long storedTime() {
    // Reads back, through a fresh Setting, the time that resetAlarm stored.
    return new Setting(context).getSettingTime().getTimeInMillis();
  }

  @Test
  public void settingsAreSavedAndLoadedInTheMainOrTheTemporaryFile() {
    Setting setting = new Setting(context);
    assertTrue(setting.isLoop());
    setting.setVibrator(true);
    setting.setHourOfDay(6);
    setting.setLoopDayOfWeek(new boolean[] {false, true, false, false, false, false, false});
    // save(true) writes only the temporary store; a fresh Setting still shows the defaults
    // (vibrator off, hour 7) until load(true) pulls the temporary values in.
    setting.save(true);

    Setting main = new Setting(context);
    assertFalse(main.isVibrator());
    assertEquals(7, main.getHourOfDay());
    main.load(true);
    assertTrue(main.isVibrator());
    assertEquals(6, main.getHourOfDay());
    assertTrue(main.getLoopDayOfWeek()[1] && !main.getLoopDayOfWeek()[0]);

    // Saving with false copies the loaded values into the main store.
    main.save(false);
    assertEquals(6, new Setting(context).getHourOfDay());
  }

  @Test
  public void repeatDaysGiveTodayWhileItsTimeIsAheadElseTheNextEnabledDay() {
    Calendar ahead = minute(now(Calendar.HOUR_OF_DAY, 2));
    boolean[] every = {true, true, true, true, true, true, true};
    store(ahead.get(Calendar.HOUR_OF_DAY), ahead.get(Calendar.MINUTE), 0, null, every);
    al.resetAlarm();
    assertEquals(ahead.getTimeInMillis(), storedTime());
    assertEquals(ahead.getTimeInMillis(), Alarms.at(AlarmControler.class, "ALARM_START"));
    // The wake-up is scheduled 60 minutes before the alarm.
    assertEquals(ahead.getTimeInMillis() - 60 * 60000L, Alarms.at(WakeupControler.class, "WAKEUP_START"));

    // Only today repeats and this minute has begun, so the next one is a week on.
    Calendar passed = minute(Calendar.getInstance());
    boolean[] today = new boolean[7];
    // DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes the Sunday-first array.
    today[passed.get(Calendar.DAY_OF_WEEK) - 1] = true;
    store(passed.get(Calendar.HOUR_OF_DAY), passed.get(Calendar.MINUTE), 0, null, today);
    al.resetAlarm();
    // Example: if this minute is 08:15:00 on a Tuesday, the stored time becomes 08:15:00 on the
    // next Tuesday.
    passed.add(Calendar.DATE, 7);
    assertEquals(passed.getTimeInMillis(), storedTime());
  }

  @Test
  public void aOneShotTimeIsKeptUntilItPassesThenPowerGoesOff() {
    Calendar oneShot = now(Calendar.MINUTE, 30);
    // Hour 7:00 is stored but the one-shot time is what gets scheduled.
    store(7, 0, 0, oneShot);
    al.resetAlarm();
    assertEquals(oneShot.getTimeInMillis(), Alarms.at(AlarmControler.class, "ALARM_START"));
    // 30 minutes ahead is past the wake-up start (60 minutes before), so no wake-up is scheduled.
    assertNull(Alarms.find(WakeupControler.class, "WAKEUP_START"));

    // Two minutes past a one-shot lies outside the one-minute window that applies without snooze,
    // so resetAlarm turns power off.
    store(7, 0, 0, now(Calendar.MINUTE, -2));
    al.resetAlarm();
    assertFalse(new Setting(context).isPower());
  }

  @Test
  public void aSnoozeRingsAgainAtTheNextStepWithinTheLimit() {
    Calendar rang = now(Calendar.MINUTE, -12);
    store(7, 0, 5, rang);
    al.resetAlarm();
    // Inside the alarm window the stored time stays; the next ring is 15 minutes after it.
    assertEquals(rang.getTimeInMillis(), storedTime());
    assertEquals(rang.getTimeInMillis() + 15 * 60000L, Alarms.at(AlarmControler.class, "ALARM_START"));

    // 15-minute steps: 29 minutes after the time, the next step is the limit itself.
    rang = now(Calendar.MINUTE, -29);
    store(7, 0, 15, rang);
    al.resetAlarm();
    // The step at 15 has passed and 30 equals the limit, which is still allowed, so power stays
    // on.
    assertEquals(rang.getTimeInMillis() + 30 * 60000L, Alarms.at(AlarmControler.class, "ALARM_START"));
    assertTrue(new Setting(context).isPower());

    // 31 minutes after the time is past the 30-minute limit whatever the step.
    store(7, 0, 5, now(Calendar.MINUTE, -31));
    al.resetAlarm();
    assertFalse(new Setting(context).isPower());

    // 20-minute steps: 25 minutes after, the next step (40) would pass the 30-minute limit.
    store(7, 0, 20, now(Calendar.MINUTE, -25));
    al.resetAlarm();
    assertFalse(new Setting(context).isPower());
  }

  @Test
  public void theAlarmAndWakeupWindows() {
    Calendar alarm = minute(now(Calendar.HOUR_OF_DAY, 3));
    Setting setting = store(7, 0, 0, alarm);
    long t = alarm.getTimeInMillis();
    assertFalse(al.isCurrentAlarm(at(t - 1)));
    // With no snooze the window is from t to t plus 60000 ms, both ends included.
    assertTrue(al.isCurrentAlarm(at(t)));
    assertTrue(al.isCurrentAlarm(at(t + 60000)));
    assertFalse(al.isCurrentAlarm(at(t + 60001)));

    // A 5-minute snooze widens the alarm window by the 6 snoozes that fit in the limit.
    setting.setSnoozeMinutes(5);
    setting.save(false);
    // 6 × 5 = 30 minutes of snoozes plus the one-minute ring gives an end at t plus 31 minutes,
    // included.
    assertTrue(al.isCurrentAlarm(at(t + 31 * 60000)));
    assertFalse(al.isCurrentAlarm(at(t + 31 * 60000 + 1)));

    assertFalse(al.isCurrentWakeup(at(t - 60 * 60000 - 1)));
    // The wake-up window runs from 60 to 10 minutes before the alarm, both ends included.
    assertTrue(al.isCurrentWakeup(at(t - 60 * 60000)));
    assertTrue(al.isCurrentWakeup(at(t - 10 * 60000)));
    assertFalse(al.isCurrentWakeup(at(t - 10 * 60000 + 1)));

    setting.setPower(false);
    setting.save(false);
    // With power off, both checks are false even at times that matched before.
    assertFalse(al.isCurrentAlarm(at(t)));
    assertFalse(al.isCurrentWakeup(at(t - 30 * 60000)));
  }

  @Test
  public void theBootBroadcastReschedules() {
    Calendar oneShot = now(Calendar.HOUR_OF_DAY, 5);
    store(7, 0, 0, oneShot);
    // The boot action goes only to this package, and idling the looper lets the receiver run and
    // schedule both alarms again.
    context.sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED").setPackage(context.getPackageName()));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(oneShot.getTimeInMillis(), Alarms.at(AlarmControler.class, "ALARM_START"));
    assertEquals(oneShot.getTimeInMillis() - 60 * 60000L, Alarms.at(WakeupControler.class, "WAKEUP_START"));
  }

  /**
   * Builds a Calendar at an exact instant for the window checks.
   */
  private static Calendar at(long millis) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(millis);
    return cal;
  }
}
