/*
 * A one-shot started service: each start command adds the launcher shortcut through
 * SelectImageActivity, then stops itself and asks not to be restarted if killed. Binding is not
 * offered, since onBind returns null.
 */
package com.minemex.zombiefacemakeup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TimeService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SelectImageActivity.addShortcut(this);
		stopSelf();
		return START_NOT_STICKY;
	}
}
