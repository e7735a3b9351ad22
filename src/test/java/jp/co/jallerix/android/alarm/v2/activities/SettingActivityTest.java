/*
 * Tests the settings screen. Each field opens a dialog, and the chosen values are shown as
 * Japanese text. Save stores them in Setting, schedules ALARM_START on AlarmControler and
 * WAKEUP_START on WakeupControler an hour earlier, and opens the menu. Dialogs check the stored
 * choice, cancel keeps the old value, and back leaves for the menu without saving.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.jallerix.android.alarm.v2.Alarms;
import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.Setting;
import jp.co.jallerix.android.alarm.v2.services.AlarmControler;
import jp.co.jallerix.android.alarm.v2.services.WakeupControler;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

  /**
   * Idles the looper so the dialog is showing, then returns the latest AlertDialog. The time
   * dialog is one as well.
   */
  private static AlertDialog open(SettingActivity activity, int field) {
    activity.findViewById(field).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  /**
   * Idles after the click so work posted by the button's listener runs.
   */
  private static void press(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String text(SettingActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void changedSettingsAreSavedAndBothAlarmsScheduledThenTheMenuOpens() {
    SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    // The power toggle starts off.
    assertFalse(((ToggleButton) activity.findViewById(R.id.btnPower)).isChecked());
    activity.findViewById(R.id.btnPower).performClick();
    activity.findViewById(R.id.btnVibrator).performClick();

    TimePickerDialog time = (TimePickerDialog) open(activity, R.id.editAlarmTime);
    time.updateTime(18, 45);
    // 18:45 is shown in 12-hour form with 午後 for the afternoon: "午後 06:45".
    press(time, DialogInterface.BUTTON_POSITIVE);
    assertEquals("午後 06:45", text(activity, R.id.editAlarmTime));

    // Type item 2 is shown as "きびしく" and saved as voice type 2. Snooze item 1 is "5分", saved as 5
    // minutes.
    shadowOf(open(activity, R.id.editAlarmType)).clickOnItem(2);
    assertEquals("きびしく", text(activity, R.id.editAlarmType));
    shadowOf(open(activity, R.id.editSnoose)).clickOnItem(1);
    assertEquals("5分", text(activity, R.id.editSnoose));

    // Every day repeats at first: all but the day after tomorrow are turned off.
    Calendar expected = Calendar.getInstance();
    expected.add(Calendar.DATE, 2);
    // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so keep is a list index from 0 to 6.
    // Keeping only the day after tomorrow makes that day the next alarm, whether or not 18:45
    // today has passed. For example, from a Wednesday it keeps Friday, 6 - 1 = 5.
    int keep = expected.get(Calendar.DAY_OF_WEEK) - 1;
    AlertDialog days = open(activity, R.id.editDayOfWeek);
    for (int i = 0; i < 7; i++)
      if (i != keep)
        shadowOf(days).clickOnItem(i);
    press(days, DialogInterface.BUTTON_POSITIVE);
    // Only the kept day's name from alarm_dayOfWeek is shown.
    assertEquals(activity.getResources().getStringArray(R.array.alarm_dayOfWeek)[keep], text(activity, R.id.editDayOfWeek));

    activity.findViewById(R.id.btnSave).performClick();

    Setting saved = new Setting(RuntimeEnvironment.getApplication());
    assertTrue(saved.isPower());
    assertTrue(saved.isVibrator());
    assertEquals(2, saved.getVoiceType());
    assertEquals(5, saved.getSnoozeMinutes());
    boolean[] loop = new boolean[7];
    loop[keep] = true;
    assertArrayEquals(loop, saved.getLoopDayOfWeek());

    // The expected alarm is 18:45:00.000 on that day. The wakeup alarm is set 60 × 60000 ms, one
    // hour, before it.
    expected.set(Calendar.HOUR_OF_DAY, 18);
    expected.set(Calendar.MINUTE, 45);
    expected.set(Calendar.SECOND, 0);
    expected.set(Calendar.MILLISECOND, 0);
    assertEquals(expected.getTimeInMillis(), saved.getSettingTime().getTimeInMillis());
    assertEquals(expected.getTimeInMillis(), Alarms.at(AlarmControler.class, "ALARM_START"));
    assertEquals(expected.getTimeInMillis() - 60 * 60000L, Alarms.at(WakeupControler.class, "WAKEUP_START"));
    assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void dialogsCheckTheStoredValueCancelKeepsItAndBackLeavesWithoutSaving() {
    Setting stored = new Setting(RuntimeEnvironment.getApplication());
    stored.setVoiceType(1);
    stored.setSnoozeMinutes(10);
    stored.save(false);
    SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    assertEquals("10分", text(activity, R.id.editSnoose));

    AlertDialog snooze = open(activity, R.id.editSnoose);
    // A stored snooze of 10 minutes is item 2, and voice type 1 is item 1. The dialogs open with
    // those items checked.
    assertEquals(2, snooze.getListView().getCheckedItemPosition());
    press(snooze, DialogInterface.BUTTON_NEGATIVE);
    AlertDialog type = open(activity, R.id.editAlarmType);
    assertEquals(1, type.getListView().getCheckedItemPosition());
    press(type, DialogInterface.BUTTON_NEGATIVE);
    AlertDialog days = open(activity, R.id.editDayOfWeek);
    // Unchecks Sunday and then cancels, so all seven days stay as before.
    shadowOf(days).clickOnItem(0);
    press(days, DialogInterface.BUTTON_NEGATIVE);
    assertEquals("10分", text(activity, R.id.editSnoose));
    assertEquals("やさしく", text(activity, R.id.editAlarmType));
    assertEquals("日月火水木金土", text(activity, R.id.editDayOfWeek));

    // Turns power on and leaves by back. Nothing is saved, so power stays off, and the menu opens.
    activity.findViewById(R.id.btnPower).performClick();
    activity.onBackPressed();
    assertFalse(new Setting(RuntimeEnvironment.getApplication()).isPower());
    assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
