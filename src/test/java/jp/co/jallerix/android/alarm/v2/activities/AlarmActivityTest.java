/*
 * Tests the alarm screen opened with pattern index 1. It shows its picture and a live clock in the
 * top right corner and puts its buttons in the bottom left. Stop is followed by the go-to-top
 * button, which opens the menu. The snooze stored in Setting decides what stop does: with 0 it
 * schedules ALARM_END on AlarmControler, and with 5 it schedules ALARM_STOP and shows a
 * stop-snooze button, which then schedules ALARM_END.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.jallerix.android.alarm.v2.Alarms;
import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.Setting;
import jp.co.jallerix.android.alarm.v2.services.AlarmControler;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

  /** Opens pattern 2 (alarm2_1: buttons bottom left, clock top right) with the given snooze. */
  private static AlarmActivity open(int snooze) {
    Setting setting = new Setting(RuntimeEnvironment.getApplication());
    setting.setSnoozeMinutes(snooze);
    // Saved before the screen is built, so the screen reads this snooze when it starts.
    setting.save(false);
    // Index 1 is pattern 2, because the extra counts from 0.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class).putExtra("IDX_PATTERN", 1);
    AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    // Runs work the screen posts while starting, so the assertions see its settled state.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private static View button(AlarmActivity activity, int id) {
    // Each corner layout holds the same button ids. Searching inside btnStopAlarmBL finds the
    // bottom-left copy.
    return activity.findViewById(R.id.btnStopAlarmBL).findViewById(id);
  }

  @Test
  public void showsThePictureAndClockAndStopEndsTheAlarmThenGoesToTheMenu() {
    AlarmActivity activity = open(0);
    ImageView picture = activity.findViewById(R.id.imgMain);
    assertEquals(R.drawable.alarm2_1, shadowOf(picture.getDrawable()).getCreatedFromResId());
    TextView time = activity.findViewById(R.id.clockTR).findViewById(R.id.textTime);
    Calendar now = Calendar.getInstance();
    assertEquals(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)), time.getText().toString());
    assertEquals(View.VISIBLE, time.getVisibility());
    // Only the corner the pattern uses shows its clock. The top-left copy exists but stays
    // invisible.
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.clockTL).findViewById(R.id.textTime).getVisibility());

    assertEquals(View.VISIBLE, button(activity, R.id.btnStopAlarm).getVisibility());
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnStopAlarmBR).findViewById(R.id.btnStopAlarm).getVisibility());
    // Back is ignored while the alarm is on screen.
    activity.onBackPressed();
    assertFalse(activity.isFinishing());

    // With no snooze, stop ends the alarm at once and swaps itself for the go-to-top button.
    button(activity, R.id.btnStopAlarm).performClick();
    assertNotNull(Alarms.find(AlarmControler.class, "ALARM_END"));
    assertEquals(View.INVISIBLE, button(activity, R.id.btnStopAlarm).getVisibility());
    assertEquals(View.VISIBLE, button(activity, R.id.btnGotoTop).getVisibility());

    button(activity, R.id.btnGotoTop).performClick();
    assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void withASnoozeStopStartsTheSnoozeAndStopSnoozeEndsTheAlarm() {
    AlarmActivity activity = open(5);
    // With a 5-minute snooze, stop schedules ALARM_STOP and no ALARM_END, then offers stop-snooze
    // instead.
    button(activity, R.id.btnStopAlarm).performClick();
    assertNotNull(Alarms.find(AlarmControler.class, "ALARM_STOP"));
    assertEquals(null, Alarms.find(AlarmControler.class, "ALARM_END"));
    assertEquals(View.VISIBLE, button(activity, R.id.btnStopSnooze).getVisibility());

    button(activity, R.id.btnStopSnooze).performClick();
    assertNotNull(Alarms.find(AlarmControler.class, "ALARM_END"));
    assertEquals(View.INVISIBLE, button(activity, R.id.btnStopSnooze).getVisibility());
    assertEquals(View.VISIBLE, button(activity, R.id.btnGotoTop).getVisibility());
  }
}
