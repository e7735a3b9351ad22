/*
 * If AlarmLib reports a current alarm, forwards to AlarmActivity at once. Otherwise it shows the
 * splash layout, re-registers the AlarmControler broadcast with ACTION_ALARM_STOP for the current
 * time and calls ApplicationControl.restart. After DELAY (3000 ms), it opens MenuActivity with a
 * fade.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.Calendar;

import jp.co.jallerix.android.alarm.v2.ApplicationControl;
import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.AlarmLib;
import jp.co.jallerix.android.alarm.v2.lib.BaseActivity;
import jp.co.jallerix.android.alarm.v2.lib.Common;
import jp.co.jallerix.android.alarm.v2.services.AlarmControler;

/**
 * スプラッシュ画面
 *
 */
public class SplashActivity extends BaseActivity{
	private Runnable runable;
	private Handler handler;
	private final int DELAY = 3000;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	AlarmLib al = new AlarmLib(this);
    	
		// アラームが起動中の場合
		if(al.isCurrentAlarm(null)) {
			// アラーム画面に移動
    		Intent intent = new Intent(SplashActivity.this, AlarmActivity.class);
    		startActivity(intent);
    		// Finishing keeps the splash out of the back stack, so going back from the alarm
    		// screen does not return here.
    		finish();
		}
		else {
			// 次回起動アラーム再構築
	        setContentView(R.layout.splush);
			Common.unregistBroadcastReceiver(getApplicationContext(), AlarmControler.class);
			Common.registBroadcastReceiver(getApplicationContext(), AlarmControler.class, Calendar.getInstance(), AlarmControler.ACTION_ALARM_STOP);

			ApplicationControl ac = (ApplicationControl)getApplication();
			ac.restart(this);

			// 数秒止めておしまい
    		runable = new Runnable(){
    			public void run() {
    		        Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
    		        startActivity(intent);
    		        finish();
    		        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    		    }
    		};
    		handler = new Handler();
    		handler.postDelayed(runable, DELAY);
		}
    }

    /**
     * 戻るボタン
     */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancelling the posted runnable keeps the menu from opening after the user has backed out
		// of the splash.
		handler.removeCallbacks(runable);
	}
}
