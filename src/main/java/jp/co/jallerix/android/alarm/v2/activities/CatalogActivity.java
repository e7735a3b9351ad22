/*
 * Shows the page named by the catalogUrl string resource in a WebView with JavaScript enabled,
 * under an ad area. Back and the top button both return to MenuActivity and finish this screen.
 */
package jp.co.jallerix.android.alarm.v2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.co.jallerix.android.alarm.v2.R;
import jp.co.jallerix.android.alarm.v2.lib.BaseActivity;
import jp.co.jallerix.android.alarm.v2.lib.Common;

public class CatalogActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catalog);

		Common.adStart(this, R.id.adArea);

		WebView webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(this.getString(R.string.catalogUrl));
	}

	@Override
	public void onBackPressed() {
		onGotoTop(null);
	}

	/**
	 * TOP へ戻るボタン
	 *
	 * @param v
	 */
	public void onGotoTop(View v) {
		// TOP 画面を表示する
		Intent i = new Intent(this, MenuActivity.class);
		startActivity(i);
		// Zero for both animation resources switches the transition off.
		overridePendingTransition(0, 0);
		finish();
	}

}
