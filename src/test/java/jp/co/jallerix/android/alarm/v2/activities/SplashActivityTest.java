/*
 * Starts whichever activity the package's launcher intent names and checks the splash timing. The
 * move to the menu comes at 3000 ms, back cancels it, and a stored alarm that is ringing sends the
 * launch to the alarm screen instead. The launch helper resolves the class from the manifest's
 * launcher entry rather than naming SplashActivity, so the first test also proves the launcher
 * points at it.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.Setting;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  private Activity launch() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // The launcher intent's component class is loaded by name and narrowed with asSubclass, which
    // throws ClassCastException if it is not an Activity.
    Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
    return Robolectric.buildActivity(cls, launcher).setup().get();
  }

  @Test
  public void launcherShowsTheSplashThenTheMenuThreeSecondsLater() throws Exception {
    Activity splash = launch();
    assertTrue(splash instanceof SplashActivity);
    assertNotNull(splash.findViewById(R.id.root));

    ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
    // At 2900 ms nothing has been started yet; the next 100 ms reaches the 3000 ms mark.
    assertNull(shadowOf(splash).getNextStartedActivity());
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }

  @Test
  public void backOnTheSplashCancelsTheMoveToTheMenu() throws Exception {
    Activity splash = launch();
    // Back comes before the timer; idling well past 3 s then shows that the pending move was
    // dropped.
    splash.onBackPressed();
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    assertNull(shadowOf(splash).getNextStartedActivity());
  }

  @Test
  public void aRingingAlarmOpensTheAlarmScreenInstead() throws Exception {
    Setting setting = new Setting(RuntimeEnvironment.getApplication());
    setting.setPower(true);
    Calendar ringing = Calendar.getInstance();
    // Ten seconds in the past with power on lies inside the alarm window, which without snooze
    // runs from the time to one minute after.
    ringing.add(Calendar.SECOND, -10);
    setting.setSettingAlarm(ringing);
    // save(false) writes the main settings that a fresh Setting reads when the activity starts.
    setting.save(false);

    Activity splash = launch();
    // The redirect already happens during setup, with no looper idling.
    assertEquals(AlarmActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }
}
