/*
 * Base for the app's activities. Each one registers itself with the ApplicationControl application
 * object when created and removes itself when destroyed. Creating an AlarmActivity first calls
 * dectroyAll on that object. On destroy, the view tree under R.id.root is stripped of drawables
 * and children before a garbage collection is requested.
 */
package jp.co.jallerix.android.alarm.v2.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.jallerix.android.alarm.v2.ApplicationControl;
import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.activities.AlarmActivity;

public class BaseActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ApplicationControl ac = (ApplicationControl)getApplication();

    // This is an exact class match, so a subclass of AlarmActivity does not clear the others.
    if (this.getClass().equals(AlarmActivity.class)) {
      ac.dectroyAll();
    }
    ac.addActivity(this);
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    ApplicationControl ac = (ApplicationControl)getApplication();
    ac.delActivity(this);

    // If the layout has no R.id.root, this gets null and freeView does nothing.
    freeView(findViewById(R.id.root));
    System.gc();
    super.onDestroy();
  }

  private void freeView(View rootview) {

    if (rootview != null) {

      if (rootview instanceof ImageView) {
        ImageView iv = (ImageView)rootview;
        iv.setImageDrawable(null);
      }
      if (rootview.getBackground() != null) {
        rootview.getBackground().setCallback(null);
        rootview.setBackgroundDrawable(null);
      }
      if (rootview instanceof ViewGroup) {
        ViewGroup aGroup = (ViewGroup) rootview;
        for (int i = 0; i < aGroup.getChildCount(); i++)
          freeView(aGroup.getChildAt(i));
        // AdapterView subclasses throw UnsupportedOperationException from removeAllViews, and that
        // exception is ignored here.
        try {
          ((ViewGroup)rootview).removeAllViews();
        } catch(UnsupportedOperationException e) {
        }
      }
    }
  }
}
