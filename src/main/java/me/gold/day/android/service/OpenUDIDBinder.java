/*
 * Binder that answers every transaction by echoing the caller's first int and then writing the
 * OpenUDID stored in the service's private preferences, or null if none is stored.
 */
package me.gold.day.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Parcel;

class OpenUDIDBinder extends Binder {

	final OpenUDIDService service;

	OpenUDIDBinder(OpenUDIDService service) {
		super();
		this.service = service;
	}

	@Override
	public boolean onTransact(int code, Parcel data,
			Parcel reply, int flags) {
		SharedPreferences prefs = this.service
				.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		// The order matters: the reader must take the int first and then the string. The code and
		// flags are ignored.
		reply.writeInt(data.readInt());
		reply.writeString(prefs.getString("openudid",
				null));
		return true;
	}
}
