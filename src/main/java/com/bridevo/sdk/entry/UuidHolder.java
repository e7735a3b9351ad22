/*
 * Serializable record of the generated device id that Init stores in uuid.cfg.
 */
package com.bridevo.sdk.entry;

import java.io.Serializable;

final class UuidHolder implements Serializable {
	public String uuid = null;
	public UuidHolder(String uuid) {
		this.uuid = uuid;
	}
};
