/*
 * Pages the wakeup2 images through a ViewFlipper, nine slots per inflated page. An image is set
 * only where Setting marks that index opened. views holds one entry per index, either the
 * ImageView or null, so a list position is the picture index passed to GalleryPictureActivity.
 * Touch handling records the down point and view. On release, a small move on the same view counts
 * as a click, and a horizontal move over nFlip pixels flips the page. onLeft and onRight flip from
 * buttons, and back or top returns to MenuActivity.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.BaseActivity;
import jp.co.jallerix.android.alarm.v2.lib.Common;
import jp.co.jallerix.android.alarm.v2.lib.Setting;
import jp.co.jallerix.android.alarm.v2.lib.XMLData;

public class GalleryActivity extends BaseActivity implements View.OnTouchListener  {

	Animation in_from_left;
	Animation in_from_right;
	Animation out_to_left;
	Animation out_to_right;
	float posX;
	float posY;

	ViewFlipper flipper = null;
	View xView = null;

	ArrayList<ImageView> views = new ArrayList<ImageView>();

	private XMLData xmlData;
	private Setting setting;

	/**
	 * nPic is the slots per page, nFlip the horizontal pixel travel for a swipe, and nClick the
	 * travel under which a release is a tap.
	 */
	final int nPic = 9;
	final int nFlip = 120;
	final int nClick = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery);

		Common.adStart(this, R.id.adArea);

		xmlData = new XMLData(this, R.xml.wakeup2);
		setting = new Setting(this);

		flipper = (ViewFlipper)findViewById(R.id.galleryFlipper);
		View v = null;
		int idx = 0;
		// Runs until getResourceIDbyPatternIdxT returns 0, which ends the list of images.
		while (true) {
			int resID = xmlData.getResourceIDbyPatternIdxT(idx);
			if (resID == 0) break;
			// Starts a new page at indices 0, 9, 18 and so on.
			if (idx % nPic == 0) {
				v = getLayoutInflater().inflate(R.layout.gallery_page, null);
			}

			// xml から parts を取り出す
			// 画像設定
			String str = String.format("img%02d", (idx % nPic) + 1);
			// The slot id comes from the index within its page; for example, idx 10 gives 10 % 9 +
			// 1 = 2, so "img02" on the second page.
			ImageView iv = (ImageView)v.findViewById(v.getResources().getIdentifier(str, "id", getPackageName()));

			// 画像設定
			iv.setVisibility(View.VISIBLE);
			iv.setOnTouchListener(this);
			// Locked slots stay visible and touchable but get no image, and they store null, so
			// onClick never matches them and a tap falls through to the swipe check.
			if (setting.isOpenedWakeup2(idx)) {
				iv.setImageResource(resID);
				views.add(iv);
			} else {
				views.add(null);
			}

			idx++;
			// A page is added once it is full, that is, when idx reaches 9, 18 and so on.
			if (idx/nPic >= 1 && idx % nPic == 0) {
				flipper.addView(v);
			}
		}

		// Adds a partly filled last page; with 20 images, pages are added at 9 and 18, and the 2
		// leftover images are added here. With no images, nothing is added.
		if ((idx % nPic) != 0) {
			flipper.addView(v);
		}

		flipper.setOnTouchListener(this);

		in_from_left = AnimationUtils.loadAnimation(this, R.anim.gallery_in_from_left);
		in_from_right = AnimationUtils.loadAnimation(this, R.anim.gallery_in_from_right);
		out_to_left = AnimationUtils.loadAnimation(this, R.anim.gallery_out_to_left);
		out_to_right = AnimationUtils.loadAnimation(this, R.anim.gallery_out_to_right);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			posX = ev.getX();
			posY = ev.getY();
			xView = v;
			break;

		case MotionEvent.ACTION_UP:
			if (v == xView
					&& Math.abs(posX - ev.getX()) < nClick
					&& Math.abs(posY - ev.getY()) < nClick ) {
				// A recognised picture tap opens the picture and skips the swipe check.
				if (onClick(v)) break;
			}
			// The finger moved left by more than nFlip, for example from 300 to 150, so the next
			// page comes in from the right.
			if (posX > ev.getX() + nFlip) {
				flipper.setInAnimation(in_from_right);
				flipper.setOutAnimation(out_to_left);
				flipper.showNext();
			} else if (posX + nFlip < ev.getX()) {
				flipper.setInAnimation(in_from_left);
				flipper.setOutAnimation(out_to_right);
				flipper.showPrevious();
			}
			break;
		}

		// Consuming every event, ACTION_DOWN included, keeps the later ACTION_UP coming to this
		// listener.
		return true;
	}

    public void onLeft(View v) {
        flipper.setInAnimation(in_from_left);
        flipper.setOutAnimation(out_to_right);
        flipper.showPrevious();
    }

    public void onRight(View v) {
        flipper.setInAnimation(in_from_right);
        flipper.setOutAnimation(out_to_left);
        flipper.showNext();
    }

    /**
     * TOP へ戻るボタン
     * @param v
     */
    public void onGotoTop(View v) {
		// TOP 画面を表示する
		Intent i = new Intent(this, MenuActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
    	onGotoTop(null);
    }

	/**
	 * Finds the touched view by identity in views; its position becomes the "dispindex" extra.
	 * Returns false when the view is the flipper or a locked slot.
	 */
	public boolean onClick(View view) {

		boolean result = false;
		for (int i = 0; i < views.size(); i++) {
			if (view == views.get(i)) {
				Intent intent = new Intent(GalleryActivity.this, GalleryPictureActivity.class);
				intent.putExtra("dispindex", i);
				startActivity(intent);
				finish();
				// フェードを有効に
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				result = true;
				break;
			}
		}
		return result;
    }
}
