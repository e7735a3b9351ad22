/*
 * Has no layout: it reads the "ACTION" extra, acts on it and finishes. It can open
 * Wakeup1Activity, close it through the application's delWakeup1Activity and toolbarRemove, or
 * open AlarmActivity with the incoming IDX_PATTERN. It can also only call delAlarmActivity.
 * Without extras nothing is done.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.co.jallerix.android.alarm.v2.ApplicationControl;
import jp.co.jallerix.android.alarm.v2.lib.Common;

/**
 * 画面デザインは持たないActivity クラス
 *
 */
public class ControlActivity extends Activity {

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApplicationControl ac = (ApplicationControl) getApplication();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String action = extras.getString("ACTION");
			if (action.equals("WAKEUP1_OPEN")) {
				Intent i = new Intent(this, Wakeup1Activity.class);
				startActivity(i);
				finish();
			} else if (action.equals("WAKEUP1_CLOSE")) {
				ac.delWakeup1Activity();
				Common.toolbarRemove(this);
				finish();
			} else if (action.equals("ALARM_OPEN")) {
				int val = extras.getInt("IDX_PATTERN");
				Intent i = new Intent(this, AlarmActivity.class);
				i.putExtra("IDX_PATTERN", val);
				// delAlarmActivity is called before the new alarm screen is started.
				ac.delAlarmActivity();
				startActivity(i);
				finish();
			} else if (action.equals("ALARM_CLOSE")) {
				ac.delAlarmActivity();
				finish();
			}
		}
	}
}
