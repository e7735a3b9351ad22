/*
 * The start: runs the app under Robolectric, its host here, from the launcher activity that the
 * manifest names, and prints each screen it reaches. It does the host's part only: it builds each
 * activity that the app starts, advances the clock and tells Robolectric's MediaPlayer how long
 * each voice lasts. Each tick of the clock also lasts in real time, so that the app's background
 * work (the chat SDK's extraction and update check) runs within the start. Not part of the test
 * suite.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

  private static final int SECONDS = 10;
  private static final int VOICE_MILLIS = 3000;

  public static void main(String[] args) {
    Result result = new JUnitCore().run(AppStart.class);
    result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void start() throws Exception {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(VOICE_MILLIS, 0));
    Application app = RuntimeEnvironment.getApplication();
    Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    for (int tenth = 0; tenth <= SECONDS * 10; tenth++) {
      for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        System.out.printf("[%4.1f s] %s%n", tenth / 10.0, screen.getSimpleName());
        if (!activity.isFinishing())
          print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
      }
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      Thread.sleep(100);
      next = shadowOf(app).getNextStartedActivity();
    }
  }

  /** Prints each shown view that has an id, a text or a picture, with its children indented. */
  private static void print(View view, String indent) {
    if (view.getVisibility() != View.VISIBLE)
      return;
    StringBuilder line = new StringBuilder(view.getClass().getSimpleName());
    if (view.getId() > 0)
      line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
    if (view instanceof TextView && ((TextView) view).getText().length() > 0)
      line.append(" \"").append(((TextView) view).getText()).append('"');
    if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
      int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
      if (res > 0)
        line.append(" [").append(view.getResources().getResourceEntryName(res)).append(']');
    }
    if (line.indexOf(" ") > 0) {
      System.out.println(indent + line);
      indent += "  ";
    }
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        print(((ViewGroup) view).getChildAt(i), indent);
  }
}
