/*
 * Runs the app from launch with the ad server on loopback port 8089 serving stubs/adserver. After
 * AppRun.settle on the select screen's exitupdialog, it renders the window, centres any showing
 * dialog over it, writes target/screen.png and stops the server.
 */
package com.minemex.zombiefacemakeup;

import adserver.AdServer;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The README's start: the app from Android's launcher beside the ad server stand-in; the screen goes to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		AdServer server = new AdServer(new File("stubs/adserver"), 8089).start();
		SelectImageActivity select = (SelectImageActivity) AppRun.launch(true);
		AppRun.settle(() -> select.exitupdialog);
		Bitmap screen = AppRun.render(select.getWindow().getDecorView());
		Dialog top = ShadowDialog.getLatestDialog();
		if (top != null && top.isShowing()) {
			Bitmap dialog = AppRun.render(top.getWindow().getDecorView());
			// The dialog has its own window, so it is rendered separately and drawn onto the
			// screen bitmap offset by half the size difference.
			new Canvas(screen).drawBitmap(dialog, (screen.getWidth() - dialog.getWidth()) / 2,
					(screen.getHeight() - dialog.getHeight()) / 2, null);
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		server.stop();
	}
}
