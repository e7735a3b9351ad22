/*
 * Lets the user edit the alarm held in a Setting object. onCreate loads the setting and fills the
 * toggles and text fields. Each onEdit handler opens a dialog that writes the choice into setting
 * and shows it in its field. onBtnSave saves the setting and works out a one-shot alarm date when
 * needed. It then asks AlarmLib to reset the alarm and returns to MenuActivity, while the back key
 * returns to the menu without calling save.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.Calendar;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.AlarmLib;
import jp.co.jallerix.android.alarm.v2.lib.BaseActivity;
import jp.co.jallerix.android.alarm.v2.lib.Common;
import jp.co.jallerix.android.alarm.v2.lib.Setting;

/**
 * 設定画面
 *
 */
public class SettingActivity extends BaseActivity {
	// UI
	private ToggleButton btnPower, btnVibrator;
	private EditText editAlarmTime, editAlarmType, editSnoose, editDayOfWeek;

	// データ
	private String[] arr_pattern;
	/**
	 * arr_snoose and arr_snooseValue are parallel arrays: label i belongs to minute value i.
	 * onEditSnoose relies on both having the same length and on the values being in ascending
	 * order.
	 */
	private String[] arr_snoose;
	private int[] arr_snooseValue;

	private String[] arr_dayOfWeek;
	/**
	 * Working copy of the repeat-day flags while the repeat dialog is open. The setting's flags
	 * are written only when OK is pressed.
	 */
	private boolean[] tmp_dayOfWeek;

	private Setting setting;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        Common.adStart(this, R.id.adArea);
        
        arr_pattern = getResources().getStringArray(R.array.alarm_pattern);
        arr_snoose = getResources().getStringArray(R.array.alarm_snoose);
        arr_snooseValue = getResources().getIntArray(R.array.alarm_snooseValue);
        arr_dayOfWeek = getResources().getStringArray(R.array.alarm_dayOfWeek);
        
        setting = new Setting(this);
        setting.load(false);
        
        btnPower = (ToggleButton)findViewById(R.id.btnPower);
        btnPower.setChecked(setting.isPower());
        btnVibrator = (ToggleButton)findViewById(R.id.btnVibrator);
        btnVibrator.setChecked(setting.isVibrator());
        
        String str;
        editAlarmTime = (EditText)findViewById(R.id.editAlarmTime);
        // Twelve-hour display: hour 13 and minute 5 give 午後 01:05, and hours below 12 get 午前.
        str = String.format("%s %02d:%02d", 
        						(setting.getHourOfDay() >= 12) ? "午後" : "午前", 
        						setting.getHourOfDay() % 12, 
        						setting.getMinute());
        editAlarmTime.setText(str);
        
        editAlarmType = (EditText)findViewById(R.id.editAlarmType);
        // The stored voice type is used directly as an index into alarm_pattern, so it must lie
        // within that array.
        editAlarmType.setText(arr_pattern[setting.getVoiceType()]);

        editSnoose = (EditText)findViewById(R.id.editSnoose);
        str = String.format("%d分", setting.getSnoozeMinutes());
        editSnoose.setText(str);

        editDayOfWeek = (EditText)findViewById(R.id.editDayOfWeek);
        str = "";
        // Joins the labels of the enabled repeat days in array order with no separator. Indices 0
        // to 6 are read, so both the flags and alarm_dayOfWeek need at least seven entries.
        for(int ii = 0; ii < 7; ii++) {
        	if(setting.getLoopDayOfWeek()[ii]) str += arr_dayOfWeek[ii];
        }
        editDayOfWeek.setText(str);
    }
    
    /**
     * アラーム設定のON/OFF
     * @param view
     */
    public void onBtnPower(View view) {
    	// Reads the toggle after the click, so its new state is stored. The alarm itself is
    	// rescheduled only by onBtnSave.
    	setting.setPower(btnPower.isChecked());
    }
    
    /**
     * バイブレーターのON/OFF
     * @param view
     */
    public void onBtnVibrator(View view) {
    	setting.setVibrator(btnVibrator.isChecked());
    }

    /**
     * アラーム時間設定選択
     * @param view
     */
    public void onEditAlarmTime(View view) {
    	// The picker opens at the stored time in 12-hour mode (false). On confirm, the hour and
    	// minute go into setting and the field is rendered with the same format as onCreate.
    	TimePickerDialog dialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						setting.setHourOfDay(hourOfDay);
						setting.setMinute(minute);
						
						String str;
				        str = String.format("%s %02d:%02d", 
				        						(hourOfDay >= 12) ? "午後" : "午前", 
				        						hourOfDay % 12,
				        						minute);
						editAlarmTime.setText(str);
					}
				}, setting.getHourOfDay(), setting.getMinute(), false);
    	dialog.setTitle("アラーム時間");
        dialog.show();
    }

    /**
     * アラームタイプ選択
     * @param view
     */
    public void onEditAlarmType(View view) {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("アラームタイプ");
        // The stored voice type preselects its row. A tap stores the row index, updates the field
        // and closes the dialog at once, so no OK button is needed.
        dialog.setSingleChoiceItems(
        							arr_pattern, 
        							setting.getVoiceType(), 
        							new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface _dialog, int which) {
                                        	setting.setVoiceType(which);
                                            editAlarmType.setText(arr_pattern[which]);
                                            _dialog.dismiss();
                                        }
        							});
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }
    
    /**
     * スヌーズ分一覧選択
     * @param view
     */
    public void onEditSnoose(View view) {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("スヌーズ");
        dialog.setSingleChoiceItems(
        							arr_snoose, 
        							Arrays.binarySearch(arr_snooseValue, setting.getSnoozeMinutes()), 
        							new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface _dialog, int which) {
                                        	// The chosen row becomes minutes through the parallel
                                        	// value array, while the field shows that row's label.
                                        	setting.setSnoozeMinutes(arr_snooseValue[which]);
                                        	editSnoose.setText(arr_snoose[which]);
                                            _dialog.dismiss();
                                        }
        							});
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }

    /**
     * 繰り返し一覧選択
     * @param view
     */
    public void onEditDayOfWeek(View view) {
    	// Copying first means ticks made in the dialog are dropped on Cancel, because only the OK
    	// handler writes them back.
    	tmp_dayOfWeek = new boolean[arr_dayOfWeek.length];
    	for(int ii = 0; ii < arr_dayOfWeek.length; ii++) {
    		tmp_dayOfWeek[ii] = setting.getLoopDayOfWeek()[ii];
    	}

    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("繰り返し");
        dialog.setMultiChoiceItems(
        		arr_dayOfWeek,
        		tmp_dayOfWeek, 
        		new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int which, boolean isChecked) {
						tmp_dayOfWeek[which] = isChecked;
					}
				});
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface _dialog, int id) {
				String str = "";
		    	for(int ii = 0; ii < arr_dayOfWeek.length; ii++) {
		    		// Writes each flag through the array returned by getLoopDayOfWeek and rebuilds
		    		// the field text. For example, ticking the first and third days shows those
		    		// two labels side by side.
		    		setting.getLoopDayOfWeek()[ii] = tmp_dayOfWeek[ii];
		    		if(tmp_dayOfWeek[ii]) str += arr_dayOfWeek[ii];
		    	}
				editDayOfWeek.setText(str);
			}
		});
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }
    
    /**
     * OKボタン
     * @param view
     */
    public void onBtnSave(View view) {
    	// 全部クリア
    	AlarmLib al = new AlarmLib(this);
    	// Clears any stored one-shot date and saves before deciding whether a new date is needed.
    	// A repeating or powered-off setting therefore keeps no date.
    	setting.setSettingAlarm(null);
    	setting.save(false);
    	
        // 設定保存してメニューに戻る
    	if(setting.isPower() && !setting.isLoop()) {
    		// アラームONであるが回数指定の場合アラーム日時の設定
    		Calendar next = Calendar.getInstance();
    		// Builds today's date at the chosen time with seconds and milliseconds zeroed, and
    		// moves it to tomorrow if it has already passed. At 07:30, a 07:00 setting becomes
    		// 07:00 tomorrow, while 08:00 stays today.
    		next.set(Calendar.HOUR_OF_DAY, setting.getHourOfDay());
    		next.set(Calendar.MINUTE, setting.getMinute());
    		next.set(Calendar.SECOND, 0);
    		next.set(Calendar.MILLISECOND, 0);
    		if(next.before(Calendar.getInstance())) next.add(Calendar.DATE, 1);
    		
    		setting.setSettingAlarm(next);
    		setting.save(false);
    	}
    	// Runs in both branches, after the last save.
    	al.resetAlarm();
    	
        Intent intent = new Intent(SettingActivity.this, MenuActivity.class);
        startActivity(intent);
        // Zero for both animations suppresses the transition. finish drops this screen, so going
        // back from the menu does not reopen it.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Returns to the menu without calling save or resetAlarm.
        Intent intent = new Intent(SettingActivity.this, MenuActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
