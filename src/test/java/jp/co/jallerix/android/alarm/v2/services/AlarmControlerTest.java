/*
 * Drives the AlarmControler receiver with scheduled alarms and direct broadcasts. A ring shows a
 * notification that opens the alarm screen, starts a vibration pattern and plays a looping voice
 * chosen from the alarm XML. It also starts a ControlActivity that forwards to AlarmActivity.
 * Every MediaPlayer created is collected through the shadow create listener, so tests index
 * players in creation order. store() writes the Setting that both the receiver and AlarmLib read,
 * and the later tests check the stop and end actions and the rescheduling after them.
 */
package jp.co.jallerix.android.alarm.v2.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import jp.co.jallerix.android.alarm.v2.Alarms;
import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.activities.AlarmActivity;
import jp.co.jallerix.android.alarm.v2.activities.ControlActivity;
import jp.co.jallerix.android.alarm.v2.lib.AlarmLib;
import jp.co.jallerix.android.alarm.v2.lib.Setting;
import jp.co.jallerix.android.alarm.v2.lib.XMLData;

@RunWith(RobolectricTestRunner.class)
public class AlarmControlerTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final List<MediaPlayer> players = new ArrayList<>();

  @Before
  public void setUp() {
    // Robolectric's looping player doubles its pending events at each loop: a long voice keeps
    // them few.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
    // Collects each created player so the tests can reach players the receiver makes.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
  }

  private Setting store(Calendar time, int snooze, boolean loop) {
    Setting setting = new Setting(context);
    setting.setPower(true);
    setting.setVibrator(true);
    setting.setVoiceType(2);
    setting.setSnoozeMinutes(snooze);
    boolean[] days = new boolean[7];
    // With the Sunday-first array, DAY_OF_WEEK % 7 is tomorrow's index: Tuesday (3) marks index 3,
    // Wednesday, and Saturday (7) marks index 0, Sunday.
    days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7] = loop;
    setting.setLoopDayOfWeek(days);
    setting.setSettingAlarm(time);
    setting.save(false);
    return setting;
  }

  private void send(String action) {
    // An explicit intent to the receiver class; idling the looper lets onReceive run before the
    // caller checks anything.
    context.sendBroadcast(new Intent(context, AlarmControler.class).setAction(action));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static Calendar inMillis(long millis) {
    Calendar cal = Calendar.getInstance();
    // Narrowed to int, which holds for the small offsets used here.
    cal.add(Calendar.MILLISECOND, (int) millis);
    return cal;
  }

  @Test
  public void theScheduledAlarmRingsAndOpensTheAlarmScreenThenTheVoiceStopsAfterLoopSec() throws Exception {
    store(inMillis(1500), 0, false);
    new AlarmLib(context).resetAlarm();
    // The test has Alarms fire the ALARM_START alarm that resetAlarm scheduled 1.5 s ahead.
    Alarms.fireOnTime(AlarmControler.class, "ALARM_START");

    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = shadowOf(nm).getAllNotifications().get(0);
    // With no repeat day stored, the ticker is the one-time message.
    assertEquals(context.getString(R.string.oneTimeMessage), notification.tickerText);
    assertEquals(AlarmActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    // The vibration pattern set for a ring has 60 entries.
    assertEquals(60, shadowOf(vibrator).getPattern().length);

    // The receiver starts ControlActivity, not AlarmActivity, passing the action and the chosen
    // pattern as extras.
    Intent control = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(ControlActivity.class.getName(), control.getComponent().getClassName());
    assertEquals("ALARM_OPEN", control.getStringExtra("ACTION"));
    int pattern = control.getIntExtra("IDX_PATTERN", -1);
    XMLData data = new XMLData(context, R.xml.alarm);
    data.setIdxPattern(pattern);
    MediaPlayer player = players.get(0);
    assertTrue(player.isPlaying());
    assertTrue(player.isLooping());
    // Voice type 2 from store() selects voice index 2 of the pattern, played from an
    // android.resource URI built from its raw id.
    assertEquals(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + data.getVoiceRes(2)),
        shadowOf(player).getDataSource());

    // With ALARM_OPEN, ControlActivity passes the same pattern on to AlarmActivity and finishes
    // during create.
    ControlActivity opener = Robolectric.buildActivity(ControlActivity.class, control).create().get();
    Intent alarm = shadowOf(opener).getNextStartedActivity();
    assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
    assertEquals(pattern, alarm.getIntExtra("IDX_PATTERN", -1));
    assertTrue(opener.isFinishing());

    ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
    // The voice still plays at 59 s and has been released by 60 s.
    assertTrue(player.isPlaying());
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(State.END, shadowOf(player).getState());
  }

  @Test
  public void outsideTheAlarmWindowItOnlyReschedules() {
    Calendar later = Calendar.getInstance();
    later.add(Calendar.HOUR_OF_DAY, 2);
    store(later, 0, false);
    send("ALARM_START");
    // Two hours ahead lies outside the alarm window: no player and no activity, only the same time
    // scheduled again.
    assertTrue(players.isEmpty());
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    assertEquals(later.getTimeInMillis(), Alarms.at(AlarmControler.class, "ALARM_START"));
  }

  @Test
  public void stopSilencesTheAlarmAndEndClearsItPowersAOneShotOffAndReschedules() {
    // Five seconds past with a 5-minute snooze is inside the window, so the ring starts.
    store(inMillis(-5000), 5, false);
    send("ALARM_START");
    // ALARM_STOP releases the player and stops the vibration.
    send("ALARM_STOP");
    assertEquals(State.END, shadowOf(players.get(0)).getState());
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    assertFalse(shadowOf(vibrator).isVibrating());

    send("ALARM_START");
    send("ALARM_END");
    // A second ring makes a second player; ALARM_END releases it and, for a one-shot, turns power
    // off and clears the stored time.
    assertEquals(State.END, shadowOf(players.get(1)).getState());
    Setting setting = new Setting(context);
    assertFalse(setting.isPower());
    assertNull(setting.getSettingTime());

    // A repeating alarm stays on and is scheduled for its next day.
    Calendar rang = inMillis(-5000);
    // Here tomorrow is marked as a repeat day, so ALARM_END keeps power on.
    store(rang, 0, true);
    send("ALARM_START");
    send("ALARM_END");
    setting = new Setting(context);
    assertTrue(setting.isPower());
    Calendar next = Calendar.getInstance();
    next.setTimeInMillis(Alarms.at(AlarmControler.class, "ALARM_START"));
    // Example: rang on Saturday (7) gives 7 % 7 + 1 = 1, Sunday.
    assertEquals(rang.get(Calendar.DAY_OF_WEEK) % 7 + 1, next.get(Calendar.DAY_OF_WEEK));
    // The stored time equals the time that was scheduled.
    assertEquals(next, setting.getSettingTime());
  }
}
