/*
 * Keeps an application-wide, registration-ordered list of live activities so any screen can finish
 * others. addActivity registers one unless an equal entry exists, and delActivity drops one
 * without finishing it. The remaining methods finish and remove entries: the first of an exact
 * class, all of them oldest first, or all but the newest before registering another.
 */
package jp.co.jallerix.android.alarm.v2;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

import jp.co.jallerix.android.alarm.v2.activities.AlarmActivity;
import jp.co.jallerix.android.alarm.v2.activities.Wakeup1Activity;

public class ApplicationControl extends Application{ 
	
    /**
     * Index 0 is the oldest entry, which dectroyAll and restart rely on to finish activities in
     * registration order.
     */
    private ArrayList<Activity> curActivities = new ArrayList<Activity>();    
    @Override
    public void onCreate(){
        super.onCreate();
    }
    @Override
    public void onTerminate(){
        super.onTerminate();
    }
    public void addActivity(Activity activity){
    	for ( int i = 0; i < curActivities.size(); i++) {
			if ( curActivities.get(i).equals( activity))
				return;
		}
        curActivities.add(activity);
    }
    public void delActivity( Activity activity){
    	for ( int i = 0; i < curActivities.size(); i++) {
			if ( curActivities.get(i).equals( activity))
				curActivities.remove(i);
		}    	
    }
    public void delWakeup1Activity(){
    	for ( int i = 0; i < curActivities.size(); i++)
    	{
    		// Compares the exact runtime class, so subclasses never match.
    		if ( curActivities.get(i).getClass().equals( Wakeup1Activity.class ) )
    		{
    			curActivities.get(i).finish();
    			curActivities.remove( i);
    			break;
    		}
    	}
    }
    public void delAlarmActivity(){
    	for ( int i = 0; i < curActivities.size(); i++)
    	{
    		if ( curActivities.get(i).getClass().equals( AlarmActivity.class ) )
    		{
    			curActivities.get(i).finish();
    			curActivities.remove( i);
    			break;
    		}
    	}
    }
    public void dectroyAll(){
        while(curActivities.size() != 0){
            curActivities.get(0).finish();
            curActivities.remove(0);
        }
    }

    /**
     * 最後に登録されたもの以外のアクティビティを終了してから登録する
     */
	public void restart( Activity act) {
		// Example: with [A, B, C], restart(D) finishes A and B, leaving [C, D].
		while ( curActivities.size() > 1)
        {
            curActivities.get(0).finish();
            curActivities.remove(0);
        }
		addActivity( act);
	}

}
