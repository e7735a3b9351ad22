/*
 * Tests the list of open activities kept by ApplicationControl, the app's Application object.
 * Adding the same activity twice registers it once. restart finishes all but the newest registered
 * screen and then registers the one it is given, and dectroyAll finishes every registered screen.
 * Building the alarm screen finishes the others, while delWakeup1Activity and delAlarmActivity
 * each finish only their own screen. The app screens built here register themselves; plain
 * activities are registered by hand.
 */
package jp.co.jallerix.android.alarm.v2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.co.jallerix.android.alarm.v2.activities.AlarmActivity;
import jp.co.jallerix.android.alarm.v2.activities.MenuActivity;
import jp.co.jallerix.android.alarm.v2.activities.Wakeup1Activity;

@RunWith(RobolectricTestRunner.class)
public class ApplicationControlTest {

  private ApplicationControl ac;

  @Before
  public void setUp() {
    ac = (ApplicationControl) RuntimeEnvironment.getApplication();
    // Robolectric's MediaPlayer needs a duration for every data source. Any sound a screen built
    // here loads is given one second.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
  }

  private static Activity plain() {
    // Only created, not registered. Tests call addActivity themselves.
    return Robolectric.buildActivity(Activity.class).create().get();
  }

  @Test
  public void anActivityIsRegisteredOnce() {
    Activity a = plain();
    ac.addActivity(a);
    ac.addActivity(a);
    // Registered twice, a would be the oldest of two and restart would finish it.
    ac.restart(plain());
    assertFalse(a.isFinishing());
  }

  @Test
  public void restartKeepsOnlyTheNewestAndRegistersTheGivenOne() {
    Activity a = plain(), b = plain(), c = plain(), d = plain();
    ac.addActivity(a);
    ac.addActivity(b);
    ac.addActivity(c);
    // With a, b and c registered, c is the newest, so a and b finish. d is then registered, which
    // is why dectroyAll finishes it too.
    ac.restart(d);
    assertTrue(a.isFinishing());
    assertTrue(b.isFinishing());
    assertFalse(c.isFinishing());
    assertFalse(d.isFinishing());

    ac.dectroyAll();
    assertTrue(c.isFinishing());
    assertTrue(d.isFinishing());
  }

  @Test
  public void openingTheAlarmScreenFinishesTheOthers() {
    Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    // Building the menu is enough to register it, since the alarm screen finishes it without an
    // addActivity call.
    Activity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
    assertTrue(menu.isFinishing());
    assertFalse(alarm.isFinishing());
  }

  @Test
  public void delWakeup1AndDelAlarmFinishOnlyTheirOwnScreen() {
    Activity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
    Activity wakeup1 = Robolectric.buildActivity(Wakeup1Activity.class).setup().get();
    Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

    // The three screens are registered in the order alarm, wakeup1, menu, and only wakeup1
    // finishes.
    ac.delWakeup1Activity();
    assertTrue(wakeup1.isFinishing());
    assertFalse(alarm.isFinishing());
    assertFalse(menu.isFinishing());

    ac.delAlarmActivity();
    assertTrue(alarm.isFinishing());
    assertFalse(menu.isFinishing());
  }
}
