/*
 * Shows one gallery picture: the "dispindex" extra (0 if absent) is set as the pattern index on
 * the wakeup2 XML data, and getImgRes gives the image. Portrait images switch to FIT_CENTER so the
 * whole picture shows, while others keep the layout's scale type. One of four corner back buttons
 * is made visible from getBtnPos, and both it and Back return to GalleryActivity with a fade.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.BaseActivity;
import jp.co.jallerix.android.alarm.v2.lib.Common;
import jp.co.jallerix.android.alarm.v2.lib.XMLData;

public class GalleryPictureActivity extends BaseActivity {

	private ImageView imgMain;
	private XMLData xmlData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_picture);

		Common.adStart(this, R.id.adArea);

		xmlData = new XMLData(this, R.xml.wakeup2);

		// 画像インデックスの取得
		Intent intent = getIntent();
		int idx = intent.getIntExtra("dispindex", 0);

		// 表示する画像インデックスを設定
		xmlData.setIdxPattern(idx);

		/**
		 * main
		 */
		imgMain = (ImageView) findViewById(R.id.imgMain);

		int res = xmlData.getImgRes();
		imgMain.setImageResource(res);

		// 縦長の場合は、全体が表示されるようにする
		Drawable dw = this.getResources().getDrawable(res);
        // Compares the drawable's own size; for example, 600×1000 is portrait and gets FIT_CENTER.
        if (dw.getIntrinsicWidth() < dw.getIntrinsicHeight()) {
        	imgMain.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // The drawable is only measured here and never shown, so its callback is cleared.
        dw.setCallback(null);

		/**
		 * buttons
		 */
		dispButtons();
	}

	/**
	 * ギャラリへ戻るボタンを表示位置に応じて表示する
	 */
	private void dispButtons() {
		// Positions 0 to 3 map to the top-left, top-right, bottom-left and bottom-right buttons;
		// only the chosen one becomes visible.
		ImageView btnGotoGallery = null;
		switch (xmlData.getBtnPos()) {
		case 0:
			btnGotoGallery = (ImageView)findViewById(R.id.btnGotoGalleryTL);
			break;
		case 1:
			btnGotoGallery = (ImageView)findViewById(R.id.btnGotoGalleryTR);
			break;
		case 2:
			btnGotoGallery = (ImageView)findViewById(R.id.btnGotoGalleryBL);
			break;
		case 3:
			btnGotoGallery = (ImageView)findViewById(R.id.btnGotoGalleryBR);
			break;
		}
		btnGotoGallery.setVisibility(View.VISIBLE);
	}

	/**
	 * ギャラリへ戻るボタン
	 * @param v
	 */
    public void onGotoGallery(View v) {
		// ギャラリ画面を表示する
		Intent intent = new Intent(GalleryPictureActivity.this, GalleryActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
    	onGotoGallery(null);
    }
}
