package jp.co.jallerix.android.alarm.v2.lib;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its Y axis from fromDegrees to toDegrees around (centerX, centerY). depthZ is
 * the camera depth: with reverse it grows from 0 to depthZ over the run, otherwise it shrinks from
 * depthZ to 0.
 */
public class Rotate3dAnimation extends Animation {

  private final float fromDegrees;
  private final float toDegrees;
  private final float centerX;
  private final float centerY;
  private final float depthZ;
  private final boolean reverse;

  /**
   * The camera's distance in front of the view, in pixels: 8 inches at 72 per inch, as in
   * android.graphics.Camera.
   */
  private static final float CAMERA_DISTANCE = 576.0f;

  public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
    this.fromDegrees = fromDegrees;
    this.toDegrees = toDegrees;
    this.centerX = centerX;
    this.centerY = centerY;
    this.depthZ = depthZ;
    this.reverse = reverse;
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    double radians = Math.toRadians(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
    float depth = depthZ * (reverse ? interpolatedTime : 1.0f - interpolatedTime);

    // A point (x, y) turned by the angle lies at depth x * sin + depth, and the camera shows it
    // smaller the further it is.
    Matrix matrix = t.getMatrix();
    matrix.setValues(new float[] {
        (float) Math.cos(radians), 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f,
        (float) Math.sin(radians) / CAMERA_DISTANCE, 0.0f, 1.0f + depth / CAMERA_DISTANCE});

    // Turns about (centerX, centerY) instead of the view's top-left corner.
    matrix.preTranslate(-centerX, -centerY);
    matrix.postTranslate(centerX, centerY);
  }
}
