/*
 * Shows the wake-up screen for one pattern. The pattern index comes from the launching intent's
 * extras. XMLData, read from R.xml.wakeup2, supplies the image, the voice clip and which corner
 * frame holds the buttons. onCreate marks that pattern as opened in Setting and starts the voice.
 * The button frame is made visible only when playback completes. The back key is swallowed, so the
 * screen is left through onGotoGallery or onGotoTop, which start the next screen with a fade and
 * finish this one.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.BaseActivity;
import jp.co.jallerix.android.alarm.v2.lib.Common;
import jp.co.jallerix.android.alarm.v2.lib.Setting;
import jp.co.jallerix.android.alarm.v2.lib.XMLData;

public class Wakeup2Activity extends BaseActivity implements OnCompletionListener{

  private XMLData xmlData;
  FrameLayout frame;
  private ImageView imgMain;
  private MediaPlayer mp = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.wakeup2);

    // getExtras() must be non-null; if the idxPattern key is missing, getInt returns 0.
    int idxPattern = getIntent().getExtras().getInt("idxPattern");
    xmlData = new XMLData(this, R.xml.wakeup2);
    xmlData.setIdxPattern(idxPattern);

    // AD表示
    Common.adStart(this, R.id.adArea);

    // ボタンフレーム取得
    switch (xmlData.getBtnPos()) {
    // btnPos 0 to 3 picks the top-left, top-right, bottom-left or bottom-right frame, and
    // onCompletion reveals that frame.
    case 0:
      frame  = ((FrameLayout)findViewById(R.id.frameTL));
      break;
    case 1:
      frame  = ((FrameLayout)findViewById(R.id.frameTR));
      break;
    case 2:
      frame  = ((FrameLayout)findViewById(R.id.frameBL));
      break;
    case 3:
      frame  = ((FrameLayout)findViewById(R.id.frameBR));
      break;
    }

    int res = xmlData.getImgRes();
    int idx = xmlData.getIdxPattern();

    // メインイメージ
    imgMain = ((ImageView)findViewById(R.id.imgMain));

    imgMain.setImageResource(res);

    Drawable dw = getResources().getDrawable(res);
    // A portrait image, such as 480x800, is fitted whole with FIT_CENTER; other images keep the
    // scale type set by the layout.
    if (dw.getIntrinsicWidth() < dw.getIntrinsicHeight())
      imgMain.setScaleType(ScaleType.FIT_CENTER);
    // This drawable is loaded only to read its size, so its callback is cleared to leave it
    // holding no view.
    dw.setCallback(null);

    // 起動済みにする
    Setting setting = new Setting(this);
    // Stores true under key wakeup2-<idx> so that isOpenedWakeup2 reports this pattern as seen.
    setting.setOpenedWakeup2(idx);

    // 音声再生開始
    try {
      mp = MediaPlayer.create(this, xmlData.getVoiceRes());
      mp.setOnCompletionListener(this);
      mp.start();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  // jump
  public void onGotoGallery(View v) {
    Intent i = new Intent(this, GalleryActivity.class);
    startActivity(i);
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    finish();
  }

  // jump
  public void onGotoTop(View v) {
    Intent i = new Intent(this, MenuActivity.class);
    startActivity(i);
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    finish();
  }

  // バックキーイベントの抑制
  public void onBackPressed() {}

  // 音声解放
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mp != null)
      mp.release();
  }

  /**
   * Runs when the voice clip ends, and only then does the chosen corner frame with the buttons
   * appear.
   */
  public void onCompletion(MediaPlayer player) {
    frame.setVisibility(View.VISIBLE);
    mp.setOnCompletionListener(null);
    mp.release();
  }
}
