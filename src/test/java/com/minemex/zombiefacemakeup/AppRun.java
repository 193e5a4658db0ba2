/*
 * Test helpers that drive the app under Robolectric. They launch from the launcher intent and
 * answer the permission request, and feed a gallery pick into the editor. They also write test
 * pictures, pump the main looper, and build ad folders for AdServer. Finally they send
 * multi-pointer touches and render views to bitmaps to find drawn bounds. idle advances the main
 * looper by 100 ms, and settle repeats a sleep and an idle so background work can post back to the
 * UI thread.
 */
package com.minemex.zombiefacemakeup;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Drives the app in Robolectric as Android would: the launcher, the user's "Allow", the camera and gallery apps. */
final class AppRun {
	static Activity launch(boolean allow) throws Exception {
		// Registers DeviceMediaStore under the "media" authority, so the app's media queries reach
		// it.
		Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
		Application app = RuntimeEnvironment.getApplication();
		// Uses the launcher intent, so the test starts whichever activity the manifest marks as
		// the launcher.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// With allow false, or with no request made, the request is left unanswered.
		if (allow && request != null) {
			shadowOf(app).grantPermissions(request.requestedPermissions);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[request.requestedPermissions.length]);
		}
		return activity;
	}

	/** The gallery app hands back the picture's file:// Uri; the editor opens from the intent the select screen starts. */
	static ImageEdit pick(File picture) throws Exception {
		return pick(Uri.fromFile(picture));
	}

	static ImageEdit pick(Uri picture) throws Exception {
		Activity select = launch(true);
		select.findViewById(R.id.gallery).performClick();
		// Answers the gallery request with RESULT_OK and the picture's Uri. The next started
		// activity is then read as the editor's intent.
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(picture));
		return edit(shadowOf(select).getNextStartedActivity());
	}

	static ImageEdit edit(Intent intent) {
		ImageEdit editor = Robolectric.buildActivity(ImageEdit.class, intent).setup().get();
		idle();
		return editor;
	}

	static File picture(File file, int color) throws IOException {
		// Makes a solid 60x40 bitmap. The file extension picks PNG for .png and JPEG for anything
		// else.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static void settle(BooleanSupplier done) throws InterruptedException {
		// Runs at most 200 rounds of a 50 ms sleep plus an idle, about 10 seconds. On timeout it
		// returns silently, leaving the caller's next assertion to fail.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** A folder for the ad server stand-in: the stub's icons and the given ad list. */
	static File adFolder(String list) throws IOException {
		File folder = Files.createTempDirectory("ads").toFile();
		// Copies the three stub icons so a rewritten list served from the new folder can still
		// load them.
		for (String icon : new String[] {"startup.png", "exit1.png", "exit2.png"}) {
			Files.copy(new File("stubs/adserver", icon).toPath(), new File(folder, icon).toPath());
		}
		return adList(folder, list);
	}

	static File adList(File folder, String list) throws IOException {
		// Overwrites any existing ads.json in the folder.
		Files.write(new File(folder, "ads.json").toPath(), list.getBytes(StandardCharsets.UTF_8));
		return folder;
	}

	static String stubAdList() throws IOException {
		return new String(Files.readAllBytes(new File("stubs/adserver/ads.json").toPath()), StandardCharsets.UTF_8);
	}

	/** One touch event with a pointer at each x, y pair. */
	static void touch(View view, int action, float... xy) {
		// Each pair of values gives one pointer, so (10,10, 50,60) makes two pointers with ids 0
		// and 1. An odd trailing value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time and event time are 0, precision is 1 on both axes, meta and button state are
		// empty, and the source is a touchscreen.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
		idle();
	}

	static Bitmap render(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// createBitmap throws for a zero width or height, so the view must already be laid out
		// with a nonzero size.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The bounds of what a view draws. */
	static Rect drawn(View view) {
		Bitmap bitmap = render(view);
		// Starts inverted, with left and top at the far edges and right and bottom at 0. With no
		// drawn pixel it is returned unchanged.
		Rect bounds = new Rect(bitmap.getWidth(), bitmap.getHeight(), 0, 0);
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Only a pixel whose four channels are all zero, fully transparent black, counts
				// as not drawn.
				if (bitmap.getPixel(x, y) != 0) {
					bounds.union(x, y);
				}
			}
		}
		return bounds;
	}
}
