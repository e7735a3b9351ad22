/*
 * Tests the menu screen. Each of four buttons opens its screen and finishes the menu, and the ad
 * area holds an AdVision view. A normal build leaves the debug text empty. When the package is
 * flagged debuggable, the menu shows the stored alarm time and snooze and marks all 20 gallery
 * rewards opened.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yicha.android.ads.AdVision;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.Common;
import jp.co.jallerix.android.alarm.v2.lib.Setting;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

  /**
   * Builds a fresh menu for each call, because a click finishes the menu it was on.
   */
  private static void assertButtonOpens(int button, Class<?> screen) {
    Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    menu.findViewById(button).performClick();
    assertEquals(screen.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    assertTrue(menu.isFinishing());
  }

  @Test
  public void buttonsOpenTheirScreensAndTheAdAreaShowsAnAd() {
    assertButtonOpens(R.id.btnSleep, SleepActivity.class);
    assertButtonOpens(R.id.btnSetting, SettingActivity.class);
    assertButtonOpens(R.id.btnGallery, GalleryActivity.class);
    assertButtonOpens(R.id.btnCatalog, CatalogActivity.class);

    Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    assertTrue(((ViewGroup) menu.findViewById(R.id.adArea)).getChildAt(0) instanceof AdVision);
    // Without the debuggable flag, the debug text stays empty.
    assertEquals("", ((TextView) menu.findViewById(R.id.debugText)).getText().toString());
  }

  @Test
  public void aDebuggableBuildShowsTheAlarmStateAndOpensEveryGalleryPicture() {
    Application app = RuntimeEnvironment.getApplication();
    // The flag is set in Robolectric's package info before the menu is built, so the menu sees a
    // debuggable build.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |=
        ApplicationInfo.FLAG_DEBUGGABLE;
    Setting setting = new Setting(app);
    setting.setPower(true);
    setting.setSnoozeMinutes(5);
    Calendar alarm = Calendar.getInstance();
    // An alarm two hours ahead, shown through Common.getTimeString in the debug text.
    alarm.add(Calendar.HOUR_OF_DAY, 2);
    setting.setSettingAlarm(alarm);
    setting.save(false);

    Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    String text = ((TextView) menu.findViewById(R.id.debugText)).getText().toString();
    assertTrue(text, text.contains("アラーム時刻：" + Common.getTimeString(alarm)));
    assertTrue(text, text.contains("スヌーズ：5分"));
    // After the debug menu is built, every one of the 20 rewards reports opened.
    for (int i = 0; i < 20; i++)
      assertTrue(setting.isOpenedWakeup2(i));
  }
}
