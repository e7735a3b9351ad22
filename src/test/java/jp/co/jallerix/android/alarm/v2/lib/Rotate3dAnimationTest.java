/*
 * Checks Rotate3dAnimation by mapping points through the matrix it produces at a given share of a
 * 1000 ms run on a 200×100 view. The first test turns from 0 to 90 degrees about a vertical axis
 * at x 0, y 50. The second keeps the angle at 0 and varies only the depth argument and the boolean
 * flag, showing that the flag sets which way the depth moves over the run.
 */
package jp.co.jallerix.android.alarm.v2.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Robolectric's legacy graphics lack the perspective part of Matrix.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class Rotate3dAnimationTest {

  /** Where the animation puts the point (x, y) at the given share of its run. */
  private static float[] at(Rotate3dAnimation animation, float share, float x, float y) {
    // A 200×100 view inside a parent of the same size.
    animation.initialize(200, 100, 200, 100);
    animation.setDuration(1000);
    animation.setStartTime(0);
    Transformation t = new Transformation();
    // The default accelerate-decelerate interpolator maps 0, 0.5 and 1 to themselves, the only
    // shares the tests use, so share equals the animation's progress.
    animation.getTransformation((long) (share * 1000), t);
    float[] point = {x, y};
    // The matrix includes the camera's perspective, which is why native graphics are needed.
    t.getMatrix().mapPoints(point);
    return point;
  }

  @Test
  public void turnsAboutTheYAxisThroughTheCentreFromStartToEnd() {
    Rotate3dAnimation turn = new Rotate3dAnimation(0, 90, 0, 50, 0, true);
    float[] start = at(turn, 0, 200, 20);
    assertEquals(200, start[0], 0.01);
    assertEquals(20, start[1], 0.01);
    float[] middle = at(turn, 0.5f, 200, 50);
    // Midway the right edge has swung toward the axis but not reached it; the loose bounds leave
    // room for perspective.
    assertTrue(middle[0] > 100 && middle[0] < 190);
    assertEquals(50, middle[1], 0.01);
    // The axis stays put, and at 90 degrees the view is edge-on.
    assertEquals(0, at(turn, 0.5f, 0, 80)[0], 0.01);
    assertEquals(0, at(turn, 1, 200, 50)[0], 0.01);
  }

  @Test
  public void theDepthGrowsWithReverseAndShrinksWithout() {
    float near = at(new Rotate3dAnimation(0, 0, 0, 0, 300, true), 0, 200, 0)[0];
    float far = at(new Rotate3dAnimation(0, 0, 0, 0, 300, true), 1, 200, 0)[0];
    assertEquals(200, near, 0.01);
    // Growing depth pulls the point toward the origin: at the end with the flag true it maps to
    // under 150.
    assertTrue(far < 150);
    // With the flag false the depth starts where the true case ends and ends at 0, so its start
    // equals the other's end.
    assertEquals(far, at(new Rotate3dAnimation(0, 0, 0, 0, 300, false), 0, 200, 0)[0], 0.01);
    assertEquals(200, at(new Rotate3dAnimation(0, 0, 0, 0, 300, false), 1, 200, 0)[0], 0.01);
  }
}
