/*
 * Exercises the wake-up screen. A hear button plays a voice, and a tap on the picture's face area
 * turns the picture with a Rotate3dAnimation that leads to the reward screen. The reward's
 * picture, scale type and delayed go-to-top frame are checked against the wakeup2 XML data for the
 * pattern passed along. Taps are given as percentages of the main image so they land inside or
 * outside the face box whatever the layout size. The second test checks that tearing the screen
 * down mid-voice releases the player.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.Rotate3dAnimation;
import jp.co.jallerix.android.alarm.v2.lib.Setting;
import jp.co.jallerix.android.alarm.v2.lib.XMLData;

@RunWith(RobolectricTestRunner.class)
public class Wakeup1ActivityTest {

  @Before
  public void setUp() {
    // A 2000 ms length lets a voice end when the looper is idled two seconds.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
  }

  /** Taps the screen at per cent of the picture; every face is 30,15,40,30. */
  private static void tap(Wakeup1Activity activity, float xPercent, float yPercent) {
    View picture = activity.findViewById(R.id.imgMain);
    // Example: a 400×800 picture with (50, 30) gives (200, 240), inside the face box that spans 30
    // to 70 per cent across and 15 to 45 per cent down.
    float x = picture.getWidth() * xPercent / 100, y = picture.getHeight() * yPercent / 100;
    // The events go through the activity rather than a view, so the activity's own touch handling
    // decides whether the point hits the face.
    activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
  }

  /**
   * Returns the visible hear button among the four corners, or null if none is shown.
   */
  private static View shownHearButton(Wakeup1Activity activity) {
    for (int id : new int[] {R.id.btnHearTL, R.id.btnHearTR, R.id.btnHearBL, R.id.btnHearBR})
      if (activity.findViewById(id).getVisibility() == View.VISIBLE)
        return activity.findViewById(id);
    return null;
  }

  @Test
  public void aFaceTapWhileNoVoicePlaysTurnsThePictureAndOpensTheMarkedReward() {
    Wakeup1Activity activity = Robolectric.buildActivity(Wakeup1Activity.class).setup().get();
    // Runs posted startup work so that the picture is set before it is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(((ImageView) activity.findViewById(R.id.imgMain)).getDrawable() != null);

    View hear = shownHearButton(activity);
    hear.performClick();
    // The button hides while its voice plays.
    assertEquals(View.INVISIBLE, hear.getVisibility());
    tap(activity, 50, 30);
    // A face tap during the voice starts no animation.
    assertNull(((ViewGroup) activity.findViewById(R.id.mainFrame)).getAnimation());
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    // After the stubbed 2 s the voice has ended and the button is back.
    assertEquals(View.VISIBLE, hear.getVisibility());

    // The point (10, 90) lies outside the face box, so nothing turns.
    tap(activity, 10, 90);
    assertNull(activity.findViewById(R.id.mainFrame).getAnimation());
    tap(activity, 50, 30);
    assertTrue(activity.findViewById(R.id.mainFrame).getAnimation() instanceof Rotate3dAnimation);
    // One second lets the turn end and start the reward screen.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    Intent reward = shadowOf(activity).getNextStartedActivity();
    assertEquals(Wakeup2Activity.class.getName(), reward.getComponent().getClassName());
    assertTrue(activity.isFinishing());

    // A missing extra would give -1 and make the XML lookups below fail.
    int pattern = reward.getIntExtra("idxPattern", -1);
    Wakeup2Activity wakeup2 = Robolectric.buildActivity(Wakeup2Activity.class, reward).setup().get();
    // Opening the reward records its pattern as opened in the stored settings.
    assertTrue(new Setting(wakeup2).isOpenedWakeup2(pattern));
    XMLData data = new XMLData(wakeup2, R.xml.wakeup2);
    data.setIdxPattern(pattern);
    ImageView picture = wakeup2.findViewById(R.id.imgMain);
    assertEquals(data.getImgRes(), shadowOf(picture.getDrawable()).getCreatedFromResId());
    // Odd-numbered rewards are portrait pictures, shown whole.
    assertEquals(pattern % 2 == 0 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP, picture.getScaleType());

    int[] frames = {R.id.frameTL, R.id.frameTR, R.id.frameBL, R.id.frameBR};
    // getBtnPos counts corners as TL, TR, BL, BR from 0, which is the order of this array.
    View frame = wakeup2.findViewById(frames[data.getBtnPos()]);
    assertEquals(View.INVISIBLE, frame.getVisibility());
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    // The frame stays hidden at first and is shown after 2 s.
    assertEquals(View.VISIBLE, frame.getVisibility());
    frame.findViewById(R.id.btnGotoTop).performClick();
    assertEquals(MenuActivity.class.getName(), shadowOf(wakeup2).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void leavingTheScreenWhileTheVoicePlaysReleasesItsPlayer() {
    // The controller is kept so that the test can drive pause, stop and destroy itself.
    ActivityController<Wakeup1Activity> controller = Robolectric.buildActivity(Wakeup1Activity.class).setup();
    shownHearButton(controller.get()).performClick();
    // Reads the activity's field named mp by reflection, so renaming that field breaks this test.
    MediaPlayer voice = ReflectionHelpers.getField(controller.get(), "mp");
    assertTrue(voice.isPlaying());
    controller.pause().stop().destroy();
    // END is the shadow state that a player reaches after release().
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
  }
}
