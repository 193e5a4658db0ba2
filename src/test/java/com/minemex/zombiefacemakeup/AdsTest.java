/*
 * Robolectric tests of the ad flow against a local AdServer on port 8089, the port AdsApi uses by
 * default. Each test serves a folder holding ads.json and icons, launches the app with permissions
 * granted, and waits for the startup flow. It then checks the database, dialogs, started intents
 * and broadcasts, and the server's recorded clicks and requests. A server is started per test and
 * stopped after each one.
 */
package com.minemex.zombiefacemakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import com.minemex.zombiefacemakeup.ads.AdsTable;
import com.minemex.zombiefacemakeup.ads.DownloadReceiver;
import com.minemex.zombiefacemakeup.ads.SaveConfigId;
import com.minemex.zombiefacemakeup.ads.SavedAds;
import com.minemex.zombiefacemakeup.ads.SavedAdsBean;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * The suffix expected at the end of store links opened from an ad.
	 */
	static final String REFERRER = "&referrer=com.minemex.zombiefacemakeup";
	AdServer server;

	@After
	public void stopServer() {
		// Every test calls serve, so server is set before this runs.
		server.stop();
	}

	void serve(File folder) throws IOException {
		server = new AdServer(folder, 8089).start();
	}

	static SelectImageActivity start() throws Exception {
		SelectImageActivity select = (SelectImageActivity) AppRun.launch(true);
		// Polls the activity's exitupdialog flag, for at most about 10 seconds, until it is true.
		AppRun.settle(() -> select.exitupdialog);
		return select;
	}

	static String startupAlertTitle() {
		// Returns the title of the newest AlertDialog, which is where the square-icon startup ad
		// shows its app name.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void firstStartStoresAdsAndShowsTheStartupDialog() throws Exception {
		serve(new File("stubs/adserver"));
		// Marks com.example.ghostcam as installed before launch, so the run sees that package on
		// the device.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.ghostcam";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		Context context = start();
		assertEquals("1", new SaveConfigId().RetreiveConfig(context));
		assertEquals(3, new AdsTable().GetAllAds(context).size());
		List<SavedAdsBean> saved = new SavedAds().GetAllAds(context);
		assertEquals(2, saved.size());
		assertEquals("Monster Mask", saved.get(1).getAppname());
		// The startup ad shows in the latest Dialog, with its icon in imageView1 decoded at 300 px
		// high.
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ImageView icon = ad.findViewById(R.id.imageView1);
		assertEquals(300, ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void squareStartupIconShowsTheInstallAlert() throws Exception {
		// Replacing the startup icon name with exit1.png changes the startup image. The app then
		// shows an AlertDialog titled with the ad's name and an Install button.
		serve(AppRun.adFolder(AppRun.stubAdList().replace("startup.png", "exit1.png")));
		start();
		assertEquals("Zombie Run", startupAlertTitle());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Install", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void laterStartsUseTheDatabaseUntilTheConfigIdChanges() throws Exception {
		String list = AppRun.stubAdList().replace("startup.png", "exit1.png");
		File folder = AppRun.adFolder(list);
		serve(folder);
		start();
		// Only ads.json is rewritten here. The second start must still show Zombie Run because the
		// config id is unchanged.
		AppRun.adList(folder, list.replace("Zombie Run", "Zombie Walk"));
		start();
		assertEquals("Zombie Run", startupAlertTitle());
		// Raising config_id from 1 to 2 makes the third start take the new list. That shows Zombie
		// Walk and stores id 2 with three ads.
		AppRun.adList(folder, list.replace("Zombie Run", "Zombie Walk").replace("\"config_id\": \"1\"", "\"config_id\": \"2\""));
		Context context = start();
		assertEquals("Zombie Walk", startupAlertTitle());
		assertEquals("2", new SaveConfigId().RetreiveConfig(context));
		assertEquals(3, new AdsTable().GetAllAds(context).size());
	}

	@Test
	public void googlePlayAdTapOpensItsPageAndPostsTheClick() throws Exception {
		serve(new File("stubs/adserver"));
		SelectImageActivity select = start();
		Dialog ad = ShadowDialog.getLatestDialog();
		// A single down touch at (10,10) on the ad icon is enough to open its store page.
		AppRun.touch(ad.findViewById(R.id.imageView1), MotionEvent.ACTION_DOWN, 10, 10);
		Intent view = shadowOf(select).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=com.example.zombierun" + REFERRER, view.getDataString());
		// Waits for the dialog to close before checking that the server recorded one click, for
		// serial 1.
		AppRun.settle(() -> !ad.isShowing());
		assertEquals(Arrays.asList("1"), server.clicks);
	}

	@Test
	public void backShowsTheExitGridWhoseApkAdDownloadsAndExitLeaves() throws Exception {
		serve(new File("stubs/adserver"));
		SelectImageActivity select = start();
		select.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		GridView grid = exit.findViewById(R.id.gridView1);
		assertEquals(2, grid.getAdapter().getCount());
		// Taps position 0 of the grid, the cell this test expects to download an APK.
		grid.performItemClick(null, 0, 0);
		AppRun.idle();
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast is the one the tap sent to DownloadReceiver.
		Intent download = broadcasts.get(broadcasts.size() - 1);
		assertEquals(DownloadReceiver.class.getName(), download.getComponent().getClassName());
		assertEquals("monstermask.apk", download.getStringExtra("receiver_path"));
		DownloadManager manager = (DownloadManager) select.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(manager).getRequestCount());
		// The click for serial 2 arrives in the background, so this polls until the server has it.
		// The exit dialog must be closed by then.
		AppRun.settle(() -> server.clicks.contains("2"));
		assertFalse(exit.isShowing());
		// A second back press shows the same dialog instance again.
		select.onBackPressed();
		assertTrue(exit.isShowing());
		// button2 leaves the app: it starts the home screen and finishes the activity.
		exit.findViewById(R.id.button2).performClick();
		assertTrue(shadowOf(select).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(select.isFinishing());
	}

	@Test
	public void noConnectionMakesNoRequest() throws Exception {
		serve(new File("stubs/adserver"));
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectionDetector report offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AppRun.launch(true);
		// The sleep and the idle give any background request time to arrive before the server's
		// request list is checked.
		Thread.sleep(500);
		AppRun.idle();
		assertTrue(server.requests.isEmpty());
	}
}
