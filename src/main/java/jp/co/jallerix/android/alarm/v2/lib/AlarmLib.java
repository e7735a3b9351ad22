package jp.co.jallerix.android.alarm.v2.lib;

import android.content.Context;

import java.util.Calendar;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.services.AlarmControler;
import jp.co.jallerix.android.alarm.v2.services.WakeupControler;

/**
 * Schedules and checks the alarm from the stored Setting. The context field is static, so all
 * instances share the last context given.
 */
public class AlarmLib {

  private static Context appContext;

  public AlarmLib(Context context) {
    appContext = context.getApplicationContext();
    // The snoozeLimit resource is in minutes; for example, 30 gives 1 800 000 ms.
    snooseLimit = 1000L * 60 * Integer.parseInt(appContext.getString(R.string.snoozeLimit));
  }

  /**
   * clear alarm (PowerOFF)
   */
  public void clearAlarmX() {

    // load setting
    Setting setting = new Setting(appContext);
    setting.load(false);

    // clear always setting
    setting.setSettingAlarm(null);

    // save setting
    setting.save(false);

    // broadcast unregist - Alarm Timing
    Common.unregistBroadcastReceiver(appContext, AlarmControler.class);

    // broadcast unregist - Wakeup Timing
    Common.unregistBroadcastReceiver(appContext, WakeupControler.class);
  }

  /**
   * reset alarm
   */
  public void resetAlarm() {

    // load setting
    Setting setting = new Setting(appContext);

    // broadcast unregist - Alarm Timing
    Common.unregistBroadcastReceiver(appContext, AlarmControler.class);

    // broadcast unregist - Wakeup Timing
    Common.unregistBroadcastReceiver(appContext, WakeupControler.class);

    // Both receivers are cancelled first, so with power off nothing stays scheduled.
    if (setting.isPower()) {

      // get next alarm timing
      Calendar nxt = getNextSettingTime();

      // With no future time left (no repeat day and no pending or snoozed time), power is switched
      // off.
      if (nxt == null) {

        // reset power flag
        setting.load(false);
        setting.setPower(false);
        setting.save(false);
      } else {
        // Inside the alarm or wakeup window the stored time is kept, so the running window does
        // not move.
        if (!isCurrentAlarm(nxt) && !isCurrentWakeup(nxt)) {

          // save setting next Alarm time
          setting.load(false);
          setting.setSettingAlarm(nxt);
          setting.save(false);
        }

        // broadcast regist - Alarm Timing
        Common.registBroadcastReceiver(appContext, AlarmControler.class, nxt, AlarmControler.ACTION_ALARM_START);

        // brodcast regist - Wakeup Timing
        Calendar wu = setting.getWakeupStart();
        // getWakeupStart returns null once the wakeup start has passed; only the alarm is then
        // scheduled.
        if (wu != null)
          Common.registBroadcastReceiver(appContext, WakeupControler.class, wu, WakeupControler.ACTION_WAKEUP_START);
      }
    }
  }

  /**
   * get next setting timing
   *
   * @return setting time, or null if there is none
   */
  private Calendar getNextSettingTime() {

    // load setting
    Setting setting = new Setting(appContext);
    Calendar settingTime = null;

    if (!setting.isPower()) {
      // power not ON
    } else {

      // current date and time
      Calendar cur = Calendar.getInstance();

      // next setting alarm
      Calendar nxt = Calendar.getInstance();
      nxt.set(Calendar.HOUR_OF_DAY, setting.getHourOfDay());
      nxt.set(Calendar.MINUTE, setting.getMinute());
      nxt.set(Calendar.SECOND, 0);
      nxt.set(Calendar.MILLISECOND, 0);

      settingTime = setting.getSettingTime();

      if (settingTime != null) {

        // saved alarm time still in the future
        long diff = cur.getTimeInMillis() - settingTime.getTimeInMillis();
        // diff is now minus the stored time; a negative value means the stored alarm is still
        // ahead.
        if (diff < 0) {
          return settingTime;
        }

        // snoose limit
        long snoose = setting.getSnoozeMinutes() * 60L * 1000L; // milli - seconds
        // Snooze example: with a 5 min snooze and now 12 min past the stored time, n = 2 and ms =
        // 15 min. The next ring is 15 min after the stored time, and only if that is within the
        // limit.
        if (snoose != 0 && diff < snooseLimit) {

          // snoose setting time - plus to diff
          long n  = diff / snoose;
          long ms = snoose * (n + 1);
          if (ms <= snooseLimit) {
            settingTime.add(Calendar.MILLISECOND, (int)ms);
            return settingTime;
          }
        }
      }

      // Without any repeat day, only a pending or snoozed stored time counts.
      if (!setting.isLoop()) {
        // invalid setting
        return null;
      }

      // at most one week plus today
      for (int i = 0; i < 8; i++) {

        // DAY_OF_WEEK runs 1 (Sunday) to 7, so index 0 is Sunday.
        if (!setting.getLoopDayOfWeek()[nxt.get(Calendar.DAY_OF_WEEK) - 1]) {
          // a move day every
          nxt.add(Calendar.DATE, 1);
          continue;
        }

        // Today counts only if its time has not passed. Eight tries cover today plus a full week,
        // so one enabled day always gives a result.
        if (!nxt.before(cur))
          return nxt;

        // add after "before current today"
        nxt.add(Calendar.DATE, 1);
      }

      // have no "Every Correspondence day"
      return null;
    }

    // Reached only with power off, where settingTime is still null.
    return settingTime;
  }

  /**
   * judge if current time is within "timing" of the alarm.
   *
   * @param cal
   *          time to check. if null, use current time.
   * @return true if within the alarm timing
   */
  public boolean isCurrentAlarm(Calendar cal) {

    // result
    boolean result = false;

    // load setting
    Setting setting = new Setting(appContext);

    if (setting.isPower()) {

      // get setting alarm time
      Calendar altS = setting.getSettingTime();
      if (altS != null) {

        // setting alarm time
        Calendar altE = setting.getSettingTime();
        // The alarm window runs from the stored time to loopSec seconds after it, both ends
        // included.
        altE.add(Calendar.SECOND, Integer.parseInt(appContext.getString(R.string.loopSec)));

        // add for "snooze"
        int snooze = setting.getSnoozeMinutes();
        if (snooze != 0) {
          // Number of whole snoozes within the limit. For example, a 30 min limit with a 5 min
          // snooze gives 6, extending the window by 30 minutes.
          int n = (int) (snooseLimit / (snooze * 60 * 1000));
          altE.add(Calendar.MINUTE, snooze * n);
        }

        // current time
        Calendar cur = cal != null ? cal : Calendar.getInstance();

        // compare to "on"
        if (!cur.before(altS) && !cur.after(altE)) {
          result = true;
        }
      }
    }

    return result;
  }

  /**
   * judge if current time is within "wakeup-timing" of the alarm.
   *
   * @param cal
   *          time to check. if null, use current time.
   * @return true if within the wakeup timing
   */
  public boolean isCurrentWakeup(Calendar cal) {

    // result
    boolean result = false;

    // load setting
    Setting setting = new Setting(appContext);

    if (setting.isPower()) {

      // get setting alarm time
      Calendar altS = setting.getSettingTime();
      if (altS != null) {

        // setting alarm time
        Calendar altE = setting.getSettingTime();
        int wS = Integer.parseInt(appContext.getString(R.string.wakeupStart));
        int wE = Integer.parseInt(appContext.getString(R.string.wakeupEnd));
        // The wakeup window runs from wakeupStart to wakeupEnd minutes before the alarm, so
        // wakeupStart must be the larger value.
        altS.add(Calendar.MINUTE, -wS);
        altE.add(Calendar.MINUTE, -wE);

        // current time
        Calendar cur = cal != null ? cal : Calendar.getInstance();

        // compare to "on"
        if (!cur.before(altS) && !cur.after(altE)) {
          result = true;
        }
      }
    }

    return result;
  }

  /**
   * Field initialisers run before the constructor body, so the constructor's value replaces this
   * 0.
   */
  private long snooseLimit = 0;
}
