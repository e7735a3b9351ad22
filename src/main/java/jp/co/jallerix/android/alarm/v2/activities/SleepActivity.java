/*
 * Shows a sleep scene whose image, voice and button corner come from XMLData loaded from
 * R.xml.sleep. The pose and light buttons change XMLData's state and cross-fade to the new image,
 * and the voice button plays a clip. mp is non-null from onVoice until playback completes, and
 * isChangeImage is true during a fade. A playing clip blocks pose and light changes, and a running
 * fade blocks the voice. A toolbar in a ViewFlipper closes itself after TOOLBAR_DELAY through
 * closeToolbarHandler and toggles on each touch release, and onDestroy frees the player and the
 * timer.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.BaseActivity;
import jp.co.jallerix.android.alarm.v2.lib.Common;
import jp.co.jallerix.android.alarm.v2.lib.XMLData;

public class SleepActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, View.OnTouchListener {
	private ImageView imgMain, imgSub;
	/**
	 * Corner group holding the visible buttons. dispButtons reassigns it from getBtnPos, and
	 * hiddenButtons hides it.
	 */
	private FrameLayout btnFrame;
	private XMLData xmlData;
	private ImageView btnGotoTopV;
	/**
	 * True while the fade in changeImage runs; onVoice ignores taps during that time.
	 */
	private boolean isChangeImage;
	private ViewFlipper flipper = null;			// ツールバー用

	private Animation titlebar_in_from_top;
	private Animation titlebar_in_from_bottom;
	private Animation titlebar_out_to_top;
	private Animation titlebar_out_to_bottom;

	// ツールバー表示時処理用
	private final int TOOLBAR_DELAY = 3000;	// 最終操作後 3秒で消える
	private final Handler closeToolbarHandler = new Handler();
	/**
	 * Posted in onCreate and again each time the toolbar opens. It is removed before re-posting
	 * and in onDestroy, so at most one close is pending.
	 */
	private Runnable closeToolbarRunnable = new Runnable() {
		public void run() {
			// タイムアウトしたら閉じる
			setToolbar(false);
		}
	};

	private MediaPlayer mp = null;
    
	/**
	 * True when the toolbar is hidden. It starts false, so the first setToolbar(false) flips the
	 * toolbar away.
	 */
	private boolean bHidden = false;
	/**
	 * Light state passed to XMLData.setType: onLightOn sets 0 and onLightOff sets 1.
	 */
	private int curType = 0;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleep);
        Common.adStart(this, R.id.adArea);

        xmlData = new XMLData(this, R.xml.sleep);
        
        btnGotoTopV = (ImageView)findViewById(R.id.btnGotoTopV);
        
        dispButtons();
        
        // ツールバー
        flipper = (ViewFlipper) findViewById(R.id.toolbarFlipper);
        flipper.setOnTouchListener(this);
    	titlebar_in_from_top = AnimationUtils.loadAnimation(this, R.anim.titlebar_in_from_top);
    	titlebar_in_from_bottom = AnimationUtils.loadAnimation(this, R.anim.titlebar_in_from_bottom);
    	titlebar_out_to_top = AnimationUtils.loadAnimation(this, R.anim.titlebar_out_to_top);
    	titlebar_out_to_bottom = AnimationUtils.loadAnimation(this, R.anim.titlebar_out_to_bottom);
        
        // Image
        imgMain = (ImageView)findViewById(R.id.imgMain);
        // imgMain shows the current image; imgSub only receives the next image when a fade starts.
        imgMain.setImageResource(xmlData.getImgRes());
        imgSub = (ImageView)findViewById(R.id.imgSub);
        isChangeImage = false;
        
        // First auto-close: without a touch, the toolbar flips away after 3000 ms.
        closeToolbarHandler.postDelayed(closeToolbarRunnable, TOOLBAR_DELAY);
    }
    
    
    // ----------------------------------------------------------------------------------
    // ボイスボタン押下処理
    // ----------------------------------------------------------------------------------
    public void onVoice(View view) {
    	// Ignored during a fade. Otherwise it closes the toolbar and starts a clip only if none is
    	// playing, hiding the buttons until onCompletion shows them again.
    	if(!isChangeImage){
    		setToolbar(false);
    		if(mp == null) {
	    		// アニメーション中でないならVoiceを再生
    			hiddenButtons();
	    		mp = MediaPlayer.create(SleepActivity.this, xmlData.getVoiceRes());
	    		mp.setOnCompletionListener(SleepActivity.this);
	    		mp.start();
    		}
    	}
    }
    
    // ----------------------------------------------------------------------------------
    // 画像変更処理
    // ----------------------------------------------------------------------------------
    private void changeImage() {
    	hiddenButtons();
    	// imgSub gets the new image before imgMain fades from opaque to transparent over 2000 ms.
    	// When the fade ends, imgMain takes the same image and, with no fill-after set, is drawn
    	// fully opaque again.
    	imgSub.setImageResource(xmlData.getImgRes());
    	              
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
    	animation.setDuration(2000);
    	animation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				imgMain.setImageResource(xmlData.getImgRes());
			    dispButtons();
			    isChangeImage = false;
			}
    	});
    	// Set before the fade starts, so onVoice is blocked for the whole fade. onAnimationEnd
    	// clears it once the buttons are shown again.
    	isChangeImage = true;
	    imgMain.startAnimation(animation);
    }


    // ----------------------------------------------------------------------------------
    // ここからボタン処理
    // ----------------------------------------------------------------------------------
    public void onChangePose(View v) {
    	setToolbar(false);
    	// Pose and light changes are refused while a clip plays, but the toolbar still closes.
    	if(mp == null) {
    		xmlData.changePose();
    		changeImage();
    	}
    }

    public void onLightOff(View v) {
		setToolbar(false);
		if(mp == null) {
	    	// The type is stored before changeImage, so getImgRes and dispButtons already use the
	    	// new type.
	    	curType = 1;
	    	xmlData.setType(curType);
	    	changeImage();
		}
    }
    
    public void onLightOn(View v) {
		setToolbar(false);
		if(mp == null) {
	    	curType = 0;
	    	xmlData.setType(curType);
	    	changeImage();
		}
    }
    
    // ----------------------------------------------------------------------------------
    // 再生終了処理
    // ----------------------------------------------------------------------------------
    @Override
    public void onCompletion(MediaPlayer mpEnd) {
    	// Hiding the old frame before dispButtons reassigns btnFrame means that, if getBtnPos now
    	// names another corner, the previous group stays hidden.
    	hiddenButtons();
    	dispButtons();

    	// Detaches, releases and nulls the player so the next onVoice creates a fresh one and pose
    	// and light changes are allowed again.
    	mpEnd.setOnCompletionListener(null);
    	mpEnd.release();
    	mp = null;
    }
    
    
    // ----------------------------------------------------------------------------------
    // ボタン表示・非表示処理
    // ----------------------------------------------------------------------------------
    private void dispButtons() {
    	// ボタン位置
    	switch(xmlData.getBtnPos()) {
		// Positions 0 to 3 select the top-left, top-right, bottom-left and bottom-right groups.
		// Any other value keeps the previous btnFrame.
		case 0: 
			btnFrame = (FrameLayout)findViewById(R.id.groupTL); 
			break;
		case 1: 
			btnFrame = (FrameLayout)findViewById(R.id.groupTR); 
			break;
		case 2: 
			btnFrame = (FrameLayout)findViewById(R.id.groupBL); 
			break;
		case 3: 
			btnFrame = (FrameLayout)findViewById(R.id.groupBR); 
			break;
   	}

    	btnFrame.setVisibility(View.VISIBLE);
    	// Only the button for the opposite light state is shown: the off button when curType is 0,
    	// and the on button when it is 1.
    	btnFrame.findViewById(R.id.btnLightOff).setVisibility(
    				(curType == 0) ? View.VISIBLE : View.INVISIBLE);
    	btnFrame.findViewById(R.id.btnLightOn).setVisibility(
    				(curType == 1) ? View.VISIBLE : View.INVISIBLE);
    	btnGotoTopV.setVisibility(View.VISIBLE);
    }

    private void hiddenButtons() {
    	btnFrame.setVisibility(View.INVISIBLE);
    	btnGotoTopV.setVisibility(View.INVISIBLE);
    }

    private void setToolbar(boolean open){
		// ツールバーが非表示　かつ　開く場合
		if(bHidden && open) {
			
			flipper.setInAnimation(titlebar_in_from_top);
			flipper.setOutAnimation(titlebar_out_to_bottom);
			flipper.showNext();

			// Opening the toolbar cancels the pending auto-close and schedules the next.
			closeToolbarHandler.removeCallbacks(closeToolbarRunnable);
			closeToolbarHandler.postDelayed(closeToolbarRunnable, TOOLBAR_DELAY);
		}
		// ツールバーが表示　かつ　閉じる場合
		else if(!bHidden && !open) {
			flipper.setInAnimation(titlebar_in_from_bottom);
			flipper.setOutAnimation(titlebar_out_to_top);
			flipper.showPrevious();
		}
		// bHidden is set to !open even when no flip happened, so repeated calls in the same
		// direction leave the flipper as it is.
		bHidden = !open;
	}
    
    // ----------------------------------------------------------------------------------
    // ここからツールバー用処理
    // ----------------------------------------------------------------------------------
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP acts. Returning true for every action keeps the gesture on this listener,
		// so the release arrives.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// ボタンチェック
        	if(bHidden) {
        		// While the toolbar is hidden, a release inside btnGotoTopV's on-screen rectangle
        		// goes to the menu. Raw screen coordinates are compared with getLocationOnScreen.
        		int[] position = new int[2];
        	    btnGotoTopV.getLocationOnScreen(position);
        		if (event.getRawX() >= position[0] && event.getRawX() <= position[0] + btnGotoTopV.getWidth() &&
        		        event.getRawY() >= position[1] && event.getRawY() <= position[1] + btnGotoTopV.getHeight()) {
        		    onGotoTop(null);
        		}
        	}

			// Each release toggles the toolbar: a hidden toolbar opens and restarts the 3000 ms
			// timer, and a shown one closes.
			if(bHidden) setToolbar(true);
			else setToolbar(false);
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		onGotoTop(null);
	}

	public void onGotoTop(View view){
		// Topに戻る
        Intent intent = new Intent(SleepActivity.this, MenuActivity.class);
        startActivity(intent);
        finish();
	}

    // ----------------------------------------------------------------------------------
    // 解放処理(音片付け)
    // ----------------------------------------------------------------------------------
    @Override
    protected void onDestroy() {
		// Stops and releases a clip still held. The timer is removed so setToolbar cannot run
		// after destruction.
		if(mp != null) {
			mp.setOnCompletionListener(null);
			if(mp.isPlaying()) mp.stop();
	    	mp.release();
		}
    	// ツールバー非表示タイマーを無効化
    	closeToolbarHandler.removeCallbacks(closeToolbarRunnable);

		super.onDestroy();
    }
}
