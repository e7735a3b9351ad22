/*
 * Stand-in for the chat SDK package's chat activity, which is outside code that can't be had: run
 * as a plugin of BrideVoEntryActivity, it shows a plain chat placeholder in the host activity.
 */
package com.mmi.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.DexClassLoader;

public class LoginActivity extends Activity {

	private final Activity host;
	private TextView chat;

	public LoginActivity(Activity host, DexClassLoader loader) {
		this.host = host;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		chat = new TextView(host);
		chat.setBackgroundColor(Color.rgb(0xE3, 0xF2, 0xFD));
		chat.setTextColor(Color.BLACK);
		chat.setText("Chat\nApp: " + bundle.getString("QPLUS_APPLICATION_REGID")
				+ "\nSDK: " + bundle.getString("QPLUS_SDK_VERSION")
				+ "\nDevice: " + bundle.getString("QPLUS_SDK_UUID"));
		host.setContentView(chat);
	}

	@Override
	protected void onDestroy() {
		((ViewGroup) chat.getParent()).removeView(chat);
	}
}
