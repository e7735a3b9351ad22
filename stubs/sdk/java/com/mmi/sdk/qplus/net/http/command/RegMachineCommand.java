/*
 * Stand-in for the chat SDK package's device registration command, which is outside code that
 * can't be had: it keeps the registration it is given in the host app's preferences, and sends
 * nothing.
 */
package com.mmi.sdk.qplus.net.http.command;

import android.content.Context;
import android.content.SharedPreferences;

public class RegMachineCommand {

	private String regId, model, os, release, version, uuid;

	public RegMachineCommand(String command, String sequence) {
	}

	public void set(String regId, String model, String os, String release, String version, String uuid) {
		this.regId = regId;
		this.model = model;
		this.os = os;
		this.release = release;
		this.version = version;
		this.uuid = uuid;
	}

	public void execute(Context context, String url) {
		SharedPreferences.Editor e = context.getSharedPreferences("qplus_registration", Context.MODE_PRIVATE).edit();
		e.putString("regId", regId);
		e.putString("model", model);
		e.putString("os", os);
		e.putString("release", release);
		e.putString("version", version);
		e.putString("uuid", uuid);
		e.putString("url", url);
		e.commit();
	}
}
