/*
 * Holds one alarm configuration in fields and copies it to and from SharedPreferences. load(false)
 * and save(false) use the file alarmSettings, and load(true) and save(true) use alarmSettingsT.
 * The constructor loads alarmSettings at once. Setters change only the fields, and save writes all
 * of them back with commit. The alarm moment is kept as epoch milliseconds, with 0 meaning none.
 * The wakeup getters count back from that moment by minute offsets taken from string resources.
 * The opened flags for wakeup2 patterns go straight to alarmSettings and switch the file that
 * later getP calls use.
 */
package jp.co.jallerix.android.alarm.v2.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import jp.co.jallerix.android.alarm.v2.R;

public class Setting {

  private Context appContext;

  /**
   * Names the preferences file that getP and getE open; load, save and the wakeup2 flag methods
   * set it before use.
   */
  private String name;

  /**
   * 電源状態
   */
  private boolean isPower = false;

  /**
   * バイブレータON
   */
  private boolean isVibrator = false;

  /**
   * 起動時
   */
  private int hourOfDay = 7;

  /**
   * 起動分
   */
  private int minute = 0;

  /**
   * voice種別
   */
  private int voiceType = 0;

  /**
   * スヌーズ機能
   */
  private int snoozeMinutes = 0;

  /**
   * 繰り返し曜日
   */
  private boolean[] loopDayOfWeek = new boolean[7];

  /**
   * Epoch milliseconds of the scheduled alarm; 0 means none, both for getSettingTime and for
   * setSettingAlarm.
   */
  private long settingTime;

  public Setting(Context context) {
    appContext = context.getApplicationContext();
    load(false);
  }

  private SharedPreferences getP() {
    return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  private SharedPreferences.Editor getE() {
    return appContext.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
  }

  public boolean isPower() {
    return isPower;
  }

  public void setPower(boolean isPower) {
    this.isPower = isPower;
  }

  public boolean isLoop() {
    boolean ret = false;
    for (int i = 0; i < 7; i++)
      ret |= loopDayOfWeek[i];
    return ret;
  }

  public boolean isVibrator() {
    return isVibrator;
  }

  public void setVibrator(boolean isVibrator) {
    this.isVibrator = isVibrator;
  }

  public int getHourOfDay() {
    return hourOfDay;
  }

  public void setHourOfDay(int hourOfDay) {
    this.hourOfDay = hourOfDay;
  }

  public int getMinute() {
    return minute;
  }

  public void setMinute(int minute) {
    this.minute = minute;
  }

  public int getVoiceType() {
    return voiceType;
  }

  public void setVoiceType(int voiceType) {
    this.voiceType = voiceType;
  }

  public int getSnoozeMinutes() {
    return snoozeMinutes;
  }

  public void setSnoozeMinutes(int snooze) {
    snoozeMinutes = snooze;
  }

  public boolean[] getLoopDayOfWeek() {
    // Returns the internal array itself, so writes by the caller change this setting; index 0
    // pairs with Calendar.SUNDAY, the DAY_OF_WEEK - 1 form callers use.
    return loopDayOfWeek;
  }

  public void setLoopDayOfWeek(boolean[] loopDayOfWeek) {
    // Copies into the existing array, so the argument needs at least seven entries or
    // ArrayIndexOutOfBoundsException is thrown.
    for (int i = 0; i < this.loopDayOfWeek.length; i++)
      this.loopDayOfWeek[i] = loopDayOfWeek[i];
  }

  public Calendar getSettingTime() {
    Calendar cal = null;

    if (settingTime == 0)
      return cal;

    // Builds a new Calendar on each call, so callers may shift it without touching the stored
    // time.
    cal = Calendar.getInstance();
    cal.setTimeInMillis(settingTime);
    return cal;
  }

  public void setSettingAlarm(Calendar cal) {
    if (cal == null) {
      settingTime = 0;
    } else {
      settingTime = cal.getTimeInMillis();
    }
  }

  public Calendar getWakeupStart() {
    Calendar cal = null;

    if (!isPower())
      return cal;

    cal = Calendar.getInstance();
    cal.setTimeInMillis(getSettingTime().getTimeInMillis());
    // Counts back wakeupStart minutes from the alarm; an alarm at 07:00 with 30 gives 06:30.
    cal.add(Calendar.MINUTE, -Integer.parseInt(appContext.getString(R.string.wakeupStart)));

    // Returns null once that moment is now or past, so only a start still ahead is returned.
    if (!Calendar.getInstance().before(cal))
      cal = null;  // wakeup start already reached

    return cal;
  }

  public Calendar getWakeupEnd() {
    Calendar cal = null;

    if (!isPower())
      return cal;

    cal = Calendar.getInstance();
    cal.setTimeInMillis(getSettingTime().getTimeInMillis());
    // The same computation, using the wakeupEnd minute offset.
    cal.add(Calendar.MINUTE, -Integer.parseInt(appContext.getString(R.string.wakeupEnd)));

    if (!Calendar.getInstance().before(cal))
      cal = null;  // wakeup end already reached

    return cal;
  }

  public boolean isOpenedWakeup2(int idx) {
    name = "alarmSettings";
    // One boolean per pattern index under key wakeup2-<idx>, false when the key has never been
    // stored.
    return getP().getBoolean(String.format("wakeup2-%d", idx), false);
  }

  public void setOpenedWakeup2(int idx) {
    name = "alarmSettings";
    SharedPreferences.Editor e = getE();
    e.putBoolean(String.format("wakeup2-%d", idx), true);
    e.commit();
  }

  public void load(boolean temp) {
    if (temp)
      name = "alarmSettingsT";
    else
      name = "alarmSettings";

    isPower = getP().getBoolean("isPower", false);
    isVibrator = getP().getBoolean("isVibrator", false);
    hourOfDay = getP().getInt("hourOfDay", 7);
    minute = getP().getInt("minute", 0);
    voiceType = getP().getInt("voiceType", 0);
    snoozeMinutes = getP().getInt("snoozeMinutes", 0);

    for (int i = 0; i < 7; i++)
      loopDayOfWeek[i] = getP().getBoolean(String.format("loopDayOfWeek%d", i), true);

    settingTime = getP().getLong("settingTime", 0);
  }

  public void save(boolean temp) {

    if (temp)
      name = "alarmSettingsT";
    else
      name = "alarmSettings";

    SharedPreferences.Editor e = getE();
    e.putBoolean("isPower", isPower);
    e.putBoolean("isVibrator", isVibrator);
    e.putInt("hourOfDay", hourOfDay);
    e.putInt("minute", minute);
    e.putInt("voiceType", voiceType);
    e.putInt("snoozeMinutes", snoozeMinutes);

    for (int i = 0; i < 7; i++)
      e.putBoolean(String.format("loopDayOfWeek%d", i), loopDayOfWeek[i]);

    e.putLong("settingTime", settingTime);

    // commit writes all fields in one synchronous batch, including settingTime 0 for no alarm.
    e.commit();
  }
}
