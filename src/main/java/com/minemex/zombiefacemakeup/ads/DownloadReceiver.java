/*
 * On each broadcast, queues a system download of the intent's url extra. The download is titled
 * with the appname extra and saved in the public Downloads folder under the receiver_path file
 * name. AdsTest checks this with an exit-grid tap whose receiver_path is monstermask.apk.
 */
package com.minemex.zombiefacemakeup.ads;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

public class DownloadReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(intent.getStringExtra("url")));
		request.setTitle(intent.getStringExtra("appname"));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, intent.getStringExtra("receiver_path"));
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}
}
