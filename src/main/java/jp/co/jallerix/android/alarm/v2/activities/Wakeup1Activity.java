/*
 * Wake-up screen driven by XMLData from R.xml.wakeup1. It shows the main image, a running Clock
 * and a listen button in the corner given by getBtnPos, and it prepares a voice clip that plays
 * only when the button is tapped. A touch release on the face area while no clip plays loads
 * R.xml.wakeup2 and turns mainFrame with a Rotate3dAnimation. When the turn ends, it opens
 * Wakeup2Activity with the pattern index. The back key does nothing.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.BaseActivity;
import jp.co.jallerix.android.alarm.v2.lib.Clock;
import jp.co.jallerix.android.alarm.v2.lib.Common;
import jp.co.jallerix.android.alarm.v2.lib.Rotate3dAnimation;
import jp.co.jallerix.android.alarm.v2.lib.XMLData;

public class Wakeup1Activity extends BaseActivity implements MediaPlayer.OnCompletionListener {
	private ImageView imgMain;
	private ImageView btnHear;
	private XMLData xmlData;
	Clock clock;
	
	/**
	 * Prepared in onCreate but not started. onVoice replaces it, and onCompletion releases it
	 * without clearing the field.
	 */
	private MediaPlayer mp = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wakeup1);

        xmlData = new XMLData(this, R.xml.wakeup1);
        Common.adStart(this, R.id.adArea);
        
        // Positions 0 to 3 map to the top-left, top-right, bottom-left and bottom-right listen
        // buttons, and only the chosen one is made visible.
        switch(xmlData.getBtnPos()) {
		case 0: 
			btnHear = (ImageView)findViewById(R.id.btnHearTL); 
			break;
		case 1: 
			btnHear = (ImageView)findViewById(R.id.btnHearTR); 
			break;
		case 2: 
			btnHear = (ImageView)findViewById(R.id.btnHearBL); 
			break;
		case 3: 
			btnHear = (ImageView)findViewById(R.id.btnHearBR); 
			break;
    	}
		btnHear.setVisibility(View.VISIBLE);
		
		// 時計
        clock = new Clock(this, findViewById(R.id.clocks), xmlData.getClockPos());
		clock.start();

        // Image
        imgMain = (ImageView)findViewById(R.id.imgMain);
        imgMain.setImageResource(xmlData.getImgRes());

        // Voice
    	mp = MediaPlayer.create(Wakeup1Activity.this, xmlData.getVoiceRes());
    	mp.setOnCompletionListener(Wakeup1Activity.this);
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) Common.toolbarRemove(this);
	}
    
    /**
     * 解放処理(時計停止、音声解放)
     */
    @Override
    protected void onDestroy() {
		super.onDestroy();
		// Stops the clock and frees whichever player mp holds at that point.
		clock.stop();
		mp.release();
    }
        
    /** イベントの受け取り */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed. A release in the face
		// area triggers the reward and is consumed, and anything else goes to the default
		// handling.
		boolean rtn = true;
		// 御褒美
		if(event.getAction() == MotionEvent.ACTION_UP
				&& isGohoubiArea((int)event.getX(), (int)event.getY())){
			gohoubi();
		} else {
			rtn = super.onTouchEvent(event);
		}
		return rtn;
	}
	
	@Override
	public void onBackPressed(){
		// 戻るボタン無効
	}

    // ----------------------------------------------------------------------------------
    // ここからボタン処理
    // ----------------------------------------------------------------------------------
	public void onVoice(View view) {
		try {
			btnHear.setVisibility(View.INVISIBLE);
		
			// The old player is freed and a new one is created, so each tap plays the clip from
			// its start. The old player may be untouched or already released by onCompletion.
			mp.release();
			mp.setOnCompletionListener(null);
			mp = MediaPlayer.create(Wakeup1Activity.this, xmlData.getVoiceRes());
			mp.setOnCompletionListener(Wakeup1Activity.this);

			mp.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

    // ----------------------------------------------------------------------------------
    // 再生終了処理
    // ----------------------------------------------------------------------------------
    @Override
    public void onCompletion(MediaPlayer MP) {
		// The button returns, but the released player stays in mp. isGohoubiArea therefore may get
		// an exception from isPlaying, which it treats as not playing.
		btnHear.setVisibility(View.VISIBLE);

    	mp.setOnCompletionListener(null);
    	mp.release();
    }

	// (x,y): タッチしたX,Y座標
	private boolean isGohoubiArea(int x, int y) {
		boolean rtn = false;
		
		// ボタンがタッチされているならタッチ範囲内
		int faceTX = (int)(imgMain.getWidth() * (xmlData.getFaceX() / 100f));
		int faceTY = (int)(imgMain.getHeight() * (xmlData.getFaceY() / 100f));
		int faceTW = (int)(imgMain.getWidth() * (xmlData.getFaceW() / 100f));
		int faceTH = (int)(imgMain.getHeight() * (xmlData.getFaceH() / 100f));
		if(x >= faceTX && x <= (faceTX + faceTW) 
				&& y >= faceTY && y < (faceTY + faceTH)){
			// Inside the rectangle, the touch counts only when no clip is playing. A player that
			// throws when queried is treated as not playing.
			try {
				if(mp != null && mp.isPlaying()) {}
				else {
					rtn = true;
				}
			} catch(Exception e){
				rtn = true;
			}
	    }
		return rtn;
	}
	
	// ----------------------------------------------------------------------------------
    // 御褒美ボタン
    // ----------------------------------------------------------------------------------
	private void gohoubi() {
		// 御褒美画像に変更
		xmlData = new XMLData(this, R.xml.wakeup2);
		// Read from the wakeup2 data before the animation, so the listener can pass it to
		// Wakeup2Activity as the idxPattern extra.
		final int idxPattern = xmlData.getIdxPattern();
		
		final ViewGroup mainFrame = (FrameLayout)findViewById(R.id.mainFrame);
		final ImageView imgSub = (ImageView)findViewById(R.id.imgSub);

		imgSub.setImageResource(xmlData.getImgRes());
		Drawable wDraw = getResources().getDrawable(xmlData.getImgRes());
		// Images taller than they are wide get FIT_CENTER so the whole image fits; wider ones keep
		// the view's existing scale type.
		if(wDraw.getIntrinsicWidth() < wDraw.getIntrinsicHeight()){
			imgSub.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
    	wDraw.setCallback(null);
    	

		// 3D回転
        findViewById(R.id.mainFrame).setVisibility(View.INVISIBLE);
		// mainFrame is made invisible and then turned for 1000 ms. Only when the turn ends does
		// Wakeup2Activity start, with no transition animation, and this screen finishes.
		Rotate3dAnimation rotation = new Rotate3dAnimation(
		        0, 90, 0, imgMain.getHeight()/2f, 0, true); 
		rotation.setDuration(1000); 
		rotation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// 御褒美画面に移動
				Intent intent = new Intent(Wakeup1Activity.this, Wakeup2Activity.class);
				intent.putExtra("idxPattern", idxPattern);
				startActivity(intent);
				overridePendingTransition(0, 0);
    		    finish();
			}
	    });
		mainFrame.startAnimation(rotation);
	}
}
