/*
 * Shows the time as HH:mm and the date with a weekday name in one of four corner clock views. The
 * constructor picks the corner by dispPos and holds its two text views through weak references.
 * start schedules the first update almost at once, each run reschedules itself, and stop removes
 * the pending run. The Handler binds to the Looper of the thread that builds it.
 */
package jp.co.jallerix.android.alarm.v2.lib;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import jp.co.jallerix.android.alarm.v2.R;

public class Clock {

  private Runnable clock = new Runnable() {
    public void run() {
      Calendar cur = Calendar.getInstance();
      String str = String.format("%02d:%02d", cur.get(Calendar.HOUR_OF_DAY), cur.get(Calendar.MINUTE));

      vTime.get().setText(str);
      // Calendar.MONTH is zero-based, hence the +1, and DAY_OF_WEEK runs from 1 for Sunday, so
      // subtracting 1 indexes the weekday name array.
      str = String.format("%04d年%02d月%02d日(%s)", cur.get(Calendar.YEAR), (cur.get(Calendar.MONTH) + 1), cur.get(Calendar.DATE), arr_dayOfWeek[cur.get(Calendar.DAY_OF_WEEK) - 1]);

      vDate.get().setText(str);
      // nextMinite returns the delay to the next whole minute. At 07:15:42.300 that is 17700 ms,
      // so the next update lands at 07:16.
      handler.postDelayed(this, Common.nextMinite());
    }
  };

  private WeakReference<TextView> vTime;
  private WeakReference<TextView> vDate;
  private Handler handler;
  private String[] arr_dayOfWeek;

  public Clock(Activity activity, View clockFrame, int dispPos) {
    View vg = null;

    switch (dispPos) {
    case 0:
      vg = clockFrame.findViewById(R.id.clockTL);
      break;
    case 1:
      vg = clockFrame.findViewById(R.id.clockTR);
      break;
    case 2:
      vg = clockFrame.findViewById(R.id.clockBL);
      break;
    case 3:
      vg = clockFrame.findViewById(R.id.clockBR);
      break;
    }

    vDate	= new WeakReference<>((TextView)vg.findViewById(R.id.textDate));
    vTime	= new WeakReference<>((TextView)vg.findViewById(R.id.textTime));
    vDate.get().setVisibility(View.VISIBLE);
    vTime.get().setVisibility(View.VISIBLE);

    handler = new Handler();
    arr_dayOfWeek = activity.getResources().getStringArray(R.array.alarm_dayOfWeek);
  }

  public void start() {
    handler.postDelayed(clock, 1);
  }

  public void stop() {
    handler.removeCallbacks(clock);
  }
}
