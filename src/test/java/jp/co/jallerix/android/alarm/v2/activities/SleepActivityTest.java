/*
 * Drives the sleep screen under Robolectric and moves its timed UI forward by stepping the main
 * looper. A stubbed two-second media length lets a voice finish on that simulated clock. picture()
 * reads back which drawable resource the main image was built from, so the light mode and pose are
 * followed through picture names. shownGroup() finds the one visible corner group of buttons. Each
 * test gets a fresh activity from setUp.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.co.jallerix.android.alarm.v2.R;

@RunWith(RobolectricTestRunner.class)
public class SleepActivityTest {

  private SleepActivity activity;

  @Before
  public void setUp() {
    // Every media source reports 2000 ms, so a voice started by a button completes once the looper
    // is idled two seconds, and the test waits exactly that long.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    // setup() takes the activity through create, start and resume to a visible state before any
    // view is looked up.
    activity = Robolectric.buildActivity(SleepActivity.class).setup().get();
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
  }

  /** The picture's name: sleepP_M_K, pattern P, mode 1 (light on) or 2 (light off), pose K. */
  private String picture() {
    ImageView main = activity.findViewById(R.id.imgMain);
    // getCreatedFromResId gives the drawable's resource id, turned back into its entry name so
    // tests compare names such as sleep3_1_1 rather than raw ids.
    return activity.getResources().getResourceEntryName(shadowOf(main.getDrawable()).getCreatedFromResId());
  }

  /**
   * Returns the first visible group among the four corners, or null when all are hidden, which the
   * test reads as the buttons being withdrawn while something plays or changes.
   */
  private View shownGroup() {
    for (int id : new int[] {R.id.groupTL, R.id.groupTR, R.id.groupBL, R.id.groupBR})
      if (activity.findViewById(id).getVisibility() == View.VISIBLE)
        return activity.findViewById(id);
    return null;
  }

  @Test
  public void voiceLightAndPoseButtonsThenBackToTheMenu() {
    String lightOn = picture();
    // Only mode 1 and pose 1 are fixed at start; the pattern digit is left open because the
    // activity picks it.
    assertTrue(lightOn, lightOn.matches("sleep\\d_1_1"));
    View group = shownGroup();
    // With the light already on, its own button is hidden.
    assertEquals(View.INVISIBLE, group.findViewById(R.id.btnLightOn).getVisibility());

    // The voice button is the group's first.
    ((ViewGroup) group.findViewById(R.id.btnChangePose).getParent()).getChildAt(0).performClick();
    // While the voice plays, the group and the go-to-top button are both hidden; after the stubbed
    // 2 s the same group returns.
    assertEquals(null, shownGroup());
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnGotoTopV).getVisibility());
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertEquals(group, shownGroup());

    group.findViewById(R.id.btnLightOff).performClick();
    assertEquals(null, shownGroup());
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    // Only the mode part changes: for example sleep3_1_1 becomes sleep3_2_1.
    assertEquals(lightOn.replace("_1_1", "_2_1"), picture());
    // Once the light is off, the light-on and light-off buttons swap visibility.
    assertEquals(View.VISIBLE, shownGroup().findViewById(R.id.btnLightOn).getVisibility());
    assertEquals(View.INVISIBLE, shownGroup().findViewById(R.id.btnLightOff).getVisibility());

    shownGroup().findViewById(R.id.btnChangePose).performClick();
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    // The pose change keeps mode 2 and moves pose 1 to pose 2.
    assertEquals(lightOn.replace("_1_1", "_2_2"), picture());

    activity.onBackPressed();
    // Back starts the menu explicitly and finishes this screen.
    assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  private void tap(View view, float x, float y) {
    // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the events go
    // to the given view, so x and y are in that view's coordinates.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
  }

  @Test
  public void theToolbarHidesAfterThreeSecondsAndATapTogglesIt() {
    ViewFlipper toolbar = activity.findViewById(R.id.toolbarFlipper);
    // Child 0 is the shown toolbar and child 1 the hidden one.
    assertEquals(0, toolbar.getDisplayedChild());
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    assertEquals(1, toolbar.getDisplayedChild());

    // Each tap flips the flipper to the other child.
    tap(toolbar, 1, 1);
    assertEquals(0, toolbar.getDisplayedChild());
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    tap(toolbar, 1, 1);
    assertEquals(1, toolbar.getDisplayedChild());
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    tap(toolbar, 1, 1);
    // It hides 3 s after the last opening, not after the first.
    ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
    // The last opening was the third tap; 2900 ms after it the bar is still shown, and 100 ms more
    // reaches the 3000 ms mark.
    assertEquals(0, toolbar.getDisplayedChild());
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertEquals(1, toolbar.getDisplayedChild());

    // While hidden, a tap on the go-to-top button under it opens the menu.
    int[] at = new int[2];
    activity.findViewById(R.id.btnGotoTopV).getLocationOnScreen(at);
    // The point sits one pixel inside the button's top-left corner.
    tap(toolbar, at[0] + 1, at[1] + 1);
    assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
