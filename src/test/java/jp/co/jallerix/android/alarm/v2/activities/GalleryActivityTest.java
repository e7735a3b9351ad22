/*
 * Tests the gallery of 20 wakeup2 rewards, laid out nine to a page in a ViewFlipper. Only rewards
 * marked opened in Setting show a thumbnail and open the picture screen. A locked slot stays
 * visible but empty, and slots past the last reward are invisible. Pages turn by horizontal drags
 * or the right button, and back returns to the menu. It also tests the picture screen for one
 * reward, and the catalog screen's WebView and its ways back to the menu.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.Setting;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

  /**
   * Sends a down and an up at y 10 with no move in between. The same x acts as a tap; x values 200
   * apart act as a swipe.
   */
  private static void drag(View view, float fromX, float toX) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 10, 0));
  }

  /**
   * Returns null if no screen was started.
   */
  private static String started(Activity activity) {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    return intent == null ? null : intent.getComponent().getClassName();
  }

  @Test
  public void pagesOfNineShowTheOpenedRewardsAndATapOpensItsPicture() {
    Setting setting = new Setting(RuntimeEnvironment.getApplication());
    // Opens rewards 0 and 10. Reward 10 is the second slot of the second page (10 = 9 + 1).
    setting.setOpenedWakeup2(0);
    setting.setOpenedWakeup2(10);
    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();

    // 20 rewards: 9, 9 and 2.
    ViewFlipper pages = gallery.findViewById(R.id.galleryFlipper);
    // 20 rewards in pages of nine make three pages: 9, 9 and 2.
    assertEquals(3, pages.getChildCount());
    ImageView first = pages.getChildAt(0).findViewById(R.id.img01);
    assertEquals(R.drawable.wakeup2_01t, shadowOf(first.getDrawable()).getCreatedFromResId());
    // Reward 1 is not opened: its slot is visible, has no drawable, and tapping it starts nothing.
    ImageView locked = pages.getChildAt(0).findViewById(R.id.img02);
    assertEquals(View.VISIBLE, locked.getVisibility());
    assertNull(locked.getDrawable());
    // The third page holds rewards 18 and 19 in its first two slots, so the third slot is hidden.
    assertEquals(View.VISIBLE, pages.getChildAt(2).findViewById(R.id.img02).getVisibility());
    assertEquals(View.INVISIBLE, pages.getChildAt(2).findViewById(R.id.img03).getVisibility());

    drag(locked, 5, 5);
    assertNull(started(gallery));
    // Dragging from x 300 to 100 turns to the next page. Dragging back from 100 to 300 returns to
    // the previous one.
    drag(pages, 300, 100);
    assertEquals(1, pages.getDisplayedChild());
    drag(pages, 100, 300);
    assertEquals(0, pages.getDisplayedChild());
    gallery.onRight(null);
    assertEquals(1, pages.getDisplayedChild());

    // On page index 1, img02 is reward 10, so its intent carries dispindex 10, and the gallery
    // finishes.
    drag(pages.getChildAt(1).findViewById(R.id.img02), 5, 5);
    Intent picture = shadowOf(gallery).getNextStartedActivity();
    assertEquals(GalleryPictureActivity.class.getName(), picture.getComponent().getClassName());
    assertEquals(10, picture.getIntExtra("dispindex", -1));
    assertTrue(gallery.isFinishing());

    gallery.onBackPressed();
    assertEquals(MenuActivity.class.getName(), started(gallery));
  }

  @Test
  public void thePictureScreenShowsTheRewardAndItsButtonGoesBackToTheGallery() {
    // dispindex counts from 0, so 1 shows the second reward's picture.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryPictureActivity.class).putExtra("dispindex", 1);
    Activity picture = Robolectric.buildActivity(GalleryPictureActivity.class, intent).setup().get();
    ImageView main = picture.findViewById(R.id.imgMain);
    assertEquals(R.drawable.wakeup2_02, shadowOf(main.getDrawable()).getCreatedFromResId());
    // Reward 2 has its buttons bottom left.
    assertEquals(View.INVISIBLE, picture.findViewById(R.id.btnGotoGalleryTL).getVisibility());
    picture.findViewById(R.id.btnGotoGalleryBL).performClick();
    assertEquals(GalleryActivity.class.getName(), started(picture));
    assertTrue(picture.isFinishing());
  }

  @Test
  public void theCatalogLoadsItsPageWithJavaScriptAndReturnsToTheMenu() {
    // The catalog enables JavaScript and loads the catalogUrl string. Both its top button and back
    // start the menu.
    Activity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
    WebView web = catalog.findViewById(R.id.webView);
    assertTrue(web.getSettings().getJavaScriptEnabled());
    assertEquals(catalog.getString(R.string.catalogUrl), shadowOf(web).getLastLoadedUrl());
    catalog.findViewById(R.id.btnGotoTop).performClick();
    assertEquals(MenuActivity.class.getName(), started(catalog));
    catalog.onBackPressed();
    assertEquals(MenuActivity.class.getName(), started(catalog));
  }
}
