/*
 * Checks that AlphaImageView rests at the initAlpha attribute and shows clickAlpha while pressed,
 * going back on up or cancel. Without attributes the resting alpha is 128, and an unclickable view
 * does not react to a press. Touches go straight to onTouchEvent at (1, 1).
 */
package jp.co.jallerix.android.alarm.v2.lib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.jallerix.android.alarm.v2.R;

@RunWith(RobolectricTestRunner.class)
public class AlphaImageViewTest {

  /**
   * A bare Activity gives the view a themed context; the view is never attached to it.
   */
  private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

  private static void touch(AlphaImageView view, int action) {
    // Calling onTouchEvent directly skips dispatch, so only the view's own handling is exercised.
    view.onTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
  }

  @Test
  public void restsAtInitAlphaAndShowsClickAlphaWhilePressed() {
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.initAlpha, "100").addAttribute(R.attr.clickAlpha, "220").build();
    AlphaImageView view = new AlphaImageView(activity, attrs);
    // Clickable, so the down is handled as a press.
    view.setClickable(true);
    assertEquals(100, view.getImageAlpha());

    touch(view, MotionEvent.ACTION_DOWN);
    assertEquals(220, view.getImageAlpha());
    touch(view, MotionEvent.ACTION_UP);
    assertEquals(100, view.getImageAlpha());
    touch(view, MotionEvent.ACTION_DOWN);
    touch(view, MotionEvent.ACTION_CANCEL);
    // A cancel after a down must restore the resting value just as an up does.
    assertEquals(100, view.getImageAlpha());
  }

  @Test
  public void withoutAttributesAndUnclickableItKeepsTheDefaultRestingAlpha() {
    AlphaImageView view = new AlphaImageView(activity, Robolectric.buildAttributeSet().build());
    view.setClickable(false);
    assertEquals(128, view.getImageAlpha());
    touch(view, MotionEvent.ACTION_DOWN);
    assertEquals(128, view.getImageAlpha());
  }
}
