/*
 * Handles the wakeup broadcasts. START checks whether the wakeup time is current and only
 * re-registers alarms if it is not. When it is current, START posts a notification, opens
 * ControlActivity with WAKEUP1_OPEN, and, if a wakeup end time is stored, schedules
 * ACTION_WAKEUP_END for that time. END removes the notification and opens ControlActivity with
 * WAKEUP1_CLOSE.
 */
package jp.co.jallerix.android.alarm.v2.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.activities.ControlActivity;
import jp.co.jallerix.android.alarm.v2.activities.Wakeup1Activity;
import jp.co.jallerix.android.alarm.v2.lib.AlarmLib;
import jp.co.jallerix.android.alarm.v2.lib.Common;
import jp.co.jallerix.android.alarm.v2.lib.Setting;

public class WakeupControler extends BroadcastReceiver {

	public static final String ACTION_WAKEUP_START = "WAKEUP_START";
	public static final String ACTION_WAKEUP_END = "WAKEUP_END";

	/* BroadcastReceiverからの処理 */

	@Override
	public void onReceive(Context context, Intent intent) {

		final Context appContext = context.getApplicationContext();
		Setting setting = new Setting(appContext);

		String act = intent.getAction();
		if (act.equals(ACTION_WAKEUP_START)) {

			AlarmLib al = new AlarmLib(appContext);

			// 現在のアラームか判定
			if (!al.isCurrentWakeup(null)) {
				// 現在のアラーム時間ではない場合、アラーム再登録して終了

				al.resetAlarm();

			} else {

				Common.toolbarMessage(
						appContext,
						Wakeup1Activity.class,
						appContext.getString(R.string.wakeupDetail),
						appContext.getString(R.string.wakeupDetail));

				Intent i = new Intent(appContext, ControlActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra(
						"ACTION",
						"WAKEUP1_OPEN");
				appContext.startActivity(i);

				// Settings are loaded before the end time is read from them.
				setting.load(false);

				Calendar wu = setting.getWakeupEnd();
				if (wu != null) {
					// The existing registration for this receiver is cleared before the END
					// broadcast is registered at the stored end time.
					Common.unregistBroadcastReceiver(appContext,
							WakeupControler.class);

					Common.registBroadcastReceiver(appContext,
							WakeupControler.class, wu,
							WakeupControler.ACTION_WAKEUP_END);
				}
			}

		} else if (act.equals(ACTION_WAKEUP_END)) {

			Common.toolbarRemove(appContext);

			Intent i = new Intent(appContext, ControlActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("ACTION",
					"WAKEUP1_CLOSE");
			appContext.startActivity(i);
		}
	}
}
