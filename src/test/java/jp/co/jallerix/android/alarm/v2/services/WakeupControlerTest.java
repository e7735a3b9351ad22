/*
 * Tests with Robolectric how WakeupControler handles the wakeup period around a stored alarm. Each
 * test stores an alarm setting, then triggers WAKEUP_START either through the Alarms helper or as
 * a direct broadcast. It then checks the notification, the ControlActivity hand-off and the next
 * time scheduled for the controler. The control helper consumes the app's started-activity queue
 * in order, so each call must match the next ControlActivity start.
 */
package jp.co.jallerix.android.alarm.v2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.co.jallerix.android.alarm.v2.Alarms;
import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.activities.ControlActivity;
import jp.co.jallerix.android.alarm.v2.activities.Wakeup1Activity;
import jp.co.jallerix.android.alarm.v2.lib.AlarmLib;
import jp.co.jallerix.android.alarm.v2.lib.Setting;

@RunWith(RobolectricTestRunner.class)
public class WakeupControlerTest {

  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    // Gives every media source a 2000 ms duration and no preparation delay, so any sound started
    // during the wakeup can be prepared under the shadow player.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
  }

  private static void storeAlarm(Calendar time) {
    Setting setting = new Setting(RuntimeEnvironment.getApplication());
    setting.setPower(true);
    // All seven entries are false, so no weekday is set.
    setting.setLoopDayOfWeek(new boolean[7]);
    setting.setSettingAlarm(time);
    setting.save(false);
  }

  /** Runs the ControlActivity that the app started last, and returns what it started. */
  private Activity control(String action) {
    // Takes the oldest start not yet consumed, so calls must follow the order in which the app
    // started activities.
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(ControlActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(action, intent.getStringExtra("ACTION"));
    Activity control = Robolectric.buildActivity(ControlActivity.class, intent).create().get();
    // ControlActivity must finish within create, having only forwarded the action.
    assertTrue(control.isFinishing());
    Intent next = shadowOf(app).getNextStartedActivity();
    // Null means ControlActivity started nothing; otherwise the next start is run through setup as
    // a Wakeup1Activity.
    return next == null ? null : Robolectric.buildActivity(Wakeup1Activity.class, next).setup().get();
  }

  @Test
  public void theWakeupPeriodOpensTheFirstScreenAndItsEndClosesIt() throws Exception {
    Calendar alarm = Calendar.getInstance();
    // An alarm 60 min 1.5 s ahead puts the wakeup start, one hour before the alarm, 1.5 s from
    // now.
    alarm.add(Calendar.MILLISECOND, 60 * 60000 + 1500);
    storeAlarm(alarm);
    new AlarmLib(app).resetAlarm();
    Alarms.fireOnTime(WakeupControler.class, "WAKEUP_START");

    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals(app.getString(R.string.wakeupDetail), shadowOf(nm).getAllNotifications().get(0).tickerText);
    Activity wakeup1 = control("WAKEUP1_OPEN");
    // The end is scheduled 10 min before the alarm, e.g. an alarm at 08:00 ends the period at
    // 07:50.
    assertEquals(alarm.getTimeInMillis() - 10 * 60000L, Alarms.at(WakeupControler.class, "WAKEUP_END"));

    Alarms.fire(WakeupControler.class, "WAKEUP_END");
    assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    // Closing starts no further screen, but must finish the Wakeup1Activity opened earlier.
    assertNull(control("WAKEUP1_CLOSE"));
    assertTrue(wakeup1.isFinishing());
  }

  @Test
  public void outsideTheWakeupPeriodItOnlyReschedules() {
    Calendar alarm = Calendar.getInstance();
    alarm.add(Calendar.HOUR_OF_DAY, 3);
    storeAlarm(alarm);
    app.sendBroadcast(new Intent(app, WakeupControler.class).setAction("WAKEUP_START"));
    // Runs the broadcast delivery that is queued on the paused main looper.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(app).getNextStartedActivity());
    // Three hours ahead is outside the period, so the start is only set again, one hour before the
    // alarm.
    assertEquals(alarm.getTimeInMillis() - 60 * 60000L, Alarms.at(WakeupControler.class, "WAKEUP_START"));
  }
}
