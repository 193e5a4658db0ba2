/*
 * Robolectric tests of app start-up. With permissions granted, the launcher opens the select
 * screen with camera and gallery wired. Without them, the app only shows a toast and makes a
 * permission request. On first run a TimeService adds the shortcut and stops itself, and
 * ConnectionUtil either returns a body or throws.
 */
package com.minemex.zombiefacemakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherOpensSelectScreenWithCameraAndGallery() throws Exception {
		Activity select = AppRun.launch(true);
		assertTrue(select instanceof SelectImageActivity);
		assertTrue(select.findViewById(R.id.camera).isShown());
		assertTrue(select.findViewById(R.id.camera).hasOnClickListeners());
		assertTrue(select.findViewById(R.id.gallery).hasOnClickListeners());
	}

	@Test
	public void withoutPermissionsOnlyAsksForThem() throws Exception {
		Activity select = AppRun.launch(false);
		// With allow false the request stays unanswered, so the app has only shown a toast and
		// asked for permissions.
		assertEquals("Please give Permission", ShadowToast.getTextOfLatestToast());
		assertFalse(select.findViewById(R.id.camera).hasOnClickListeners());
		assertNull(shadowOf(select).getNextStartedService());

		ShadowActivity.PermissionsRequest request = shadowOf(select).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		// Denies only CAMERA while the rest stay 0, which is granted. The buttons must still lack
		// listeners.
		results[Arrays.asList(request.requestedPermissions).indexOf(Manifest.permission.CAMERA)] = PackageManager.PERMISSION_DENIED;
		select.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		assertFalse(select.findViewById(R.id.camera).hasOnClickListeners());
	}

	@Test
	public void firstRunStartsTimeServiceWhichAddsTheShortcut() throws Exception {
		Intent start = shadowOf(AppRun.launch(true)).getNextStartedService();
		assertEquals(TimeService.class.getName(), start.getComponent().getClassName());
		// Runs the service by hand with startId 1, since Robolectric only records started
		// services.
		TimeService service = Robolectric.buildService(TimeService.class, start).create().startCommand(0, 1).get();
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertTrue(shadowOf(service).isStoppedBySelf());
		// A second launch starts no service, so the shortcut is added only on the first run.
		assertNull(shadowOf(AppRun.launch(true)).getNextStartedService());
	}

	@Test
	public void connectionUtilReturnsTheBodyOrThrows() throws Exception {
		AdServer server = new AdServer(new File("stubs/adserver"), 8089).start();
		try {
			// The body contains the server's own address. Putting ${server} back makes it equal
			// the raw stub file.
			assertEquals(AppRun.stubAdList(), ConnectionUtil.getData("http://127.0.0.1:8089/ads")
					.replace("http://127.0.0.1:8089", "${server}"));
		} finally {
			server.stop();
		}
		// After stop nothing listens on 8089, so the fetch fails and the IOException arrives
		// wrapped in CustomException.
		try {
			ConnectionUtil.getData("http://127.0.0.1:8089/ads");
			fail();
		} catch (CustomException expected) {
		}
	}
}
