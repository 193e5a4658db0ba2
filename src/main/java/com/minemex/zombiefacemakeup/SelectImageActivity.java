/*
 * Lets the user pick a photo from the camera or the gallery and passes its Uri to ImageEdit, while
 * also running a cross-promotion layer of startup and exit ads. onCreate starts the ad SDK and
 * asks for storage and camera permissions; InitializeWidgets runs only once all of them are
 * granted, and it calls CallingAds. CallingAds posts for a config id, then either reuses the ads
 * cached in SavedAds and AdsTable or replaces them from the JSON reply, filling parallel lists
 * that share one index per ad. DownloadImagesAsyncTask fetches those icons, saves them, and builds
 * the startup dialog and the exit grid dialog that onBackPressed shows. Many fields, flags and
 * dialogs are shared across these steps and their anonymous listeners, so the order in which they
 * are filled matters.
 */
package com.minemex.zombiefacemakeup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.minemex.zombiefacemakeup.ads.AdBean;
import com.minemex.zombiefacemakeup.ads.AdsApi;
import com.minemex.zombiefacemakeup.ads.AdsTable;
import com.minemex.zombiefacemakeup.ads.ConnectionDetector;
import com.minemex.zombiefacemakeup.ads.DatabaseHelper;
import com.minemex.zombiefacemakeup.ads.DownloadReceiver;
import com.minemex.zombiefacemakeup.ads.ExitBean;
import com.minemex.zombiefacemakeup.ads.GridAdapter;
import com.minemex.zombiefacemakeup.ads.SaveConfigId;
import com.minemex.zombiefacemakeup.ads.SavedAds;
import com.minemex.zombiefacemakeup.ads.SavedAdsBean;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectImageActivity extends Activity {
	/**
	 * Request code for the camera intent; onActivityResult matches it to know that the full-size
	 * photo was written to imageUri.
	 */
	private static final int CAMERA_REQUEST = 1888;
	private ImageView image;
	/**
	 * Request code for the gallery pick; it differs from CAMERA_REQUEST so onActivityResult can
	 * tell the two results apart.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	private boolean first = false;

	/**
	 * Static so the Uri chosen before launching the camera is still available in onActivityResult,
	 * where the camera result carries no data because EXTRA_OUTPUT was set; after a gallery pick
	 * it holds the picked content Uri instead.
	 */
	public static Uri imageUri;
	/**
	 * The Grid* lists run parallel to exitAdList: index i of each holds one field of the i-th exit
	 * ad. The grid click handlers look them up by adapter position, so all of them must be
	 * appended together and in the same order.
	 */
	ArrayList<String> GridUrl;
	private StartAppAd startAppAd ;

	/**
	 * Exit ads shown in the grid, each with its bitmap. It is built either directly from saved ads
	 * in the cached path or in onPostExecute after a download.
	 */
	ArrayList<ExitBean> exitAdList;
	AlertDialog alert;
	AlertDialog alert1;
	Dialog exitAd;
	Dialog d;
	Dialog d1;
	Bitmap startupIcon;
	/**
	 * Details of the single startup ad to show, copied from a saved ad so the dialog listeners can
	 * still read them after the building code has returned.
	 */
	String startupurl,startupslno,startuppkgname,startupapppname,startupdownloadtype;
	/**
	 * startupdialog selects the full-screen image dialog, and exitupdialog tells onBackPressed
	 * that exitAd is ready. Both are fields that nothing here resets to false.
	 */
	boolean startupdialog;
	boolean exitupdialog;
	/**
	 * startupexist and exitupexist record that an eligible ad was queued for icon download.
	 * erasestartupad and eraseexitad record that a cached ad's package is now installed, so a
	 * replacement must be picked. showStartupAlert selects the AlertDialog form of the startup ad.
	 */
	boolean exitupexist,startupexist,eraseexitad,erasestartupad,showStartupAlert;
	ExitBean exitBean;
	ImageView close;
	List<ApplicationInfo> Apps_Installed_list;
	/**
	 * Filled by the download task on its background thread and returned as the task's result.
	 */
	ArrayList<Bitmap> AdsImages;
	Bitmap bmp;
	/**
	 * These lists and AdIcon_List, Url_List and Package_List below are parallel: one index
	 * describes one queued ad. DownloadImagesAsyncTask pairs the i-th downloaded icon with index i
	 * of every list.
	 */
	ArrayList<String> InstalledAppsList,AdType_List,DownloadType_List,Slno_List,AppName_List;
	ArrayList<String> AdIcon_List,Url_List,Package_List,GridSlno,GridPackageName,GridAppName,GridDownloadType;
	ArrayList<String> app_contents,app_imageUrls,app_names,appurls,packages,slnos;
	HashMap<String, ArrayList<String>> apps;
	ArrayList<Bitmap> Images;
	ImageView iv1,iv2,iv3,iv4,iv5,iv6;
	TextView tv1,tv2,tv3,tv4,tv5,tv6;
	SaveConfigId saveId;
	RequestQueue queue;
	ConnectionDetector detect_connection;
	private DatabaseHelper DbHelper;
	DatabaseHelper mDbHelper;
	AdsTable AdTable;
	PackageManager packageManager;
	ArrayList<AdBean> StoreAllAds;
	AdBean ads_bean;
	SavedAdsBean saved_bean;
	SavedAds ads_saved,saveAds;
	String PACKAGE_NAME;
	String CurrentmPackageName;
	/**
	 * Every permission the activity needs before InitializeWidgets may run; checkPermissions asks
	 * only for the ones still missing.
	 */
	String[] permissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA
	};
	/**
	 * Copied from the Grid* lists at tap time so that getParams in the anonymous request, which
	 * Volley calls later, sends the slno of the tapped item.
	 */
	String selectedgridslno,selectedgridurl,selectedgridappname,selectedgridpkgname;
	/**
	 * A second Volley queue, used only for click reports and kept apart from the config request
	 * queue.
	 */
	RequestQueue clicksQueue;
	Context context;
	RelativeLayout relative;

	/**
	 * Initialises the ad SDK first, because the splash, the StartAppAd instance and its loadAd and
	 * showAd calls below all rely on it. It then inflates the layout whose views InitializeWidgets
	 * looks up later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.showSplash(this, savedInstanceState);
		setContentView(R.layout.selectimage);

		startAppAd = new StartAppAd(this);

		// With every permission granted, the widgets are set up at once. Otherwise
		// checkPermissions has already started the system request and InitializeWidgets waits for
		// onRequestPermissionsResult, so until then the camera and gallery buttons have no
		// listeners.
		if(checkPermissions()) {
			InitializeWidgets();
		} else {
			Toast.makeText(getApplicationContext(), "Please give Permission", Toast.LENGTH_LONG).show();
		}
		startAppAd.loadAd();
		startAppAd.showAd();
	}
	/**
	 * Collects only the permissions not yet granted and asks for them in one request under code
	 * 1122. It returns true only when none are missing; false means a request is now pending, not
	 * that the user refused.
	 */
	private boolean checkPermissions() {
		int result;
		List<String> listPermissionsNeeded = new ArrayList<String>();
		for(String p:permissions){
			result = ContextCompat.checkSelfPermission(getApplicationContext(),p);
			if(result != PackageManager.PERMISSION_GRANTED){
				listPermissionsNeeded.add(p);
			}
		}
		if (!listPermissionsNeeded.isEmpty()) {
			// The request code 1122 must match the case in onRequestPermissionsResult, or a grant
			// would never reach InitializeWidgets.
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1122);
			return false;
		}
		return true;
	}
	/**
	 * Handles only request code 1122; any other code falls through the switch with no effect.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1122:
				// Starts as false for an empty result array, which the platform delivers when the
				// request is interrupted, so that case counts as a refusal. Each result is then
				// ANDed in, so one denial out of three blocks everything. Example: results
				// {GRANTED, DENIED, GRANTED} leave granted false.
				boolean granted = grantResults.length > 0;
				for (int result : grantResults)
					granted &= result == PackageManager.PERMISSION_GRANTED;
				// Only a full grant builds the widgets. A refusal shows a toast and leaves the
				// screen without listeners until the activity is created again.
				if (granted) {
					InitializeWidgets();
				} else {
					String permissions1 = "";
					for (String per : permissions) {
						permissions1 += "\n" + per;

					}
					Toast.makeText(getApplicationContext(), "Please give Permission", Toast.LENGTH_LONG).show();
				}
				return;
		}
	}

	/**
	 * Sets up everything that needs the permissions: the ad pipeline, one-time first-run work, and
	 * the two image-source buttons.
	 */
	private void InitializeWidgets() {
		// Must be set before CallingAds, whose filters skip ads for this app's own package and
		// whose store links append it as the referrer.
		CurrentmPackageName = getApplicationContext().getPackageName();
		CallingAds();
		// The "shortcut" preference acts as a first-run marker; the block below runs only while it
		// is false.
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if( !preferences.getBoolean("shortcut", false)) {



			// The marker is written with commit, which is synchronous, before the service and the
			// report start. Even if those fail, they are not retried on the next launch.
			SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
			editor.putBoolean("shortcut", true);
			editor.commit();

			startService(new Intent(this, TimeService.class));

			// The report is a network call, so it runs on a plain background thread; Android
			// rejects network access on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String version ="";
					try {
						// Version name of this installed package. It stays empty if the lookup
						// fails, and the report is then still sent with an empty version.
						PackageInfo pInfo = SelectImageActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
						version = pInfo.versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// The report URL carries this package name and its version name as query
					// values; a CustomException is only logged.
					try {
						ConnectionUtil.getData("http://appstats.example/saveappcount.php?name=Zombie_face_makeup_minemex&package="+getPackageName()+"&imei="+"123456"+"&version="+version+"&sort="+"65");
					} catch (CustomException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		final ImageView selectFromCamera = (ImageView) findViewById(R.id.camera);
		ImageView selectFromGallery = (ImageView) findViewById(R.id.gallery);
		image = (ImageView) findViewById(R.id.imageView1);
		selectFromCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The photo path is fixed, so each capture overwrites the previous file.
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				File photo = null;
				// When external storage is mounted, the photo goes to the root of external
				// storage; otherwise it goes to the app's cache directory.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
					photo = new File(Environment.getExternalStorageDirectory(),
							"Zombiefacemakeup.png");

				else {
					photo = new File(getCacheDir(), "ZombieFaceMakeup.png");
				}

				if (photo != null) {
					// Stored in the static field before launching, because onActivityResult reads
					// it back to find the captured file.
					imageUri = Uri.fromFile(photo);

					// EXTRA_OUTPUT makes the camera write the full image to this Uri instead of
					// returning a thumbnail in the result intent, which is why the camera branch
					// of onActivityResult does not read data.
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

				}
				startActivityForResult(cameraIntent, CAMERA_REQUEST);

			}
		});
		selectFromGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ACTION_PICK on the external images collection; the content Uri of the picked
				// item comes back as the result intent's data.
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(i, RESULT_LOAD_IMAGE);

			}
		});
	}

	/**
	 * Runs the ad fetch. It builds the helpers, takes a snapshot of installed package names and,
	 * only when a connection is reported, posts for the current config. The response listener runs
	 * later on the main thread and chooses between the cached and fresh ad paths below. Without a
	 * connection nothing is requested and no ad dialog is built, so onBackPressed keeps its
	 * default behaviour.
	 */
	private void CallingAds() {
		context=this;
		queue = Volley.newRequestQueue(context);
		clicksQueue =  Volley.newRequestQueue(context);
		detect_connection = new ConnectionDetector(context);
		mDbHelper = new DatabaseHelper(context);
		packageManager = getPackageManager();
		// The snapshot of installed packages is taken once, here. Ads for any package in it are
		// skipped or purged below, so an app installed after this call is not seen until the next
		// CallingAds.
		Apps_Installed_list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
		InstalledAppsList = new ArrayList<String>();
		saveId = new SaveConfigId();
		AdTable = new AdsTable();
		ads_saved = new SavedAds();
		for (ApplicationInfo packageInfo : Apps_Installed_list) {
			InstalledAppsList.add(packageInfo.packageName);
		}
		if (detect_connection.isConnectingToInternet()) {
			// POST with no body to the config endpoint. The reply holds a config_id and, where it
			// is parsed below, an "adds" object with "startup" and "exit" arrays.
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(
					Method.POST,
					AdsApi.Api_server,
					null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								if (response != null) {
									// getString throws JSONException when the key is missing; that
									// exception lands in the catch at the end and skips all ad
									// handling for this response.
									String configId = response
											.getString("config_id");

									// A stored config count of zero means no config has been saved
									// yet, which sends control to the first-run branch at the
									// bottom that parses and stores the server ads.
									if (saveId.Count(context) != 0) {

										String DbConfigId = saveId
												.RetreiveConfig(context);
										if (configId != null) {

											// The config id matches the stored one, so the server
											// ad list is unchanged and ads come from the local
											// tables. GotAds holds the ads already chosen together
											// with their downloaded icons; totalAds holds the full
											// list last received from the server.
											if (DbConfigId.equals(configId)) {
												Log.d("test"," Db values to Fetch");
												ads_saved= new SavedAds();

												AdTable = new AdsTable();
												AdType_List = new ArrayList<String>();
												DownloadType_List = new ArrayList<String>();
												Slno_List = new ArrayList<String>();
												AppName_List = new ArrayList<String>();
												AdIcon_List = new ArrayList<String>();
												Url_List = new ArrayList<String>();
												Package_List = new ArrayList<String>();
												exitAdList = new ArrayList<ExitBean>();
												GridUrl = new ArrayList<String>();
												GridSlno = new ArrayList<String>();
												GridDownloadType = new ArrayList<String>();
												GridPackageName = new ArrayList<String>();
												GridAppName = new ArrayList<String>();
												ArrayList<SavedAdsBean> GotAds =  ads_saved.GetAllAds(context);
												ArrayList<AdBean> totalAds =    AdTable.GetAllAds(context);
												Log.i("test","total ads size is "+totalAds.size());
												// If the saved startup ad's app has since been
												// installed, every saved startup entry is deleted
												// and a replacement must be chosen from totalAds.
												for(int i=0;i<GotAds.size();i++){
													String type = GotAds.get(i).getType();
													if(type.equals("startup")){
														String SavedPackagaeName=GotAds.get(i).getPackagename();

														if(InstalledAppsList.contains(SavedPackagaeName)){
															ads_saved.DeleteStartAdTable(context,"startup");
															erasestartupad=true;

														}
													}
												}
												// The same check for exit ads: one installed exit
												// app deletes every saved exit entry, so the whole
												// exit set is picked again.
												for(int i=0;i<GotAds.size();i++){
													String type = GotAds.get(i).getType();
													if(type.equals("exit")){
														String SavedPackagaeName=GotAds.get(i).getPackagename();

														if(InstalledAppsList.contains(SavedPackagaeName)){
															ads_saved.DeleteExitAdTable(context,"exit");
															eraseexitad=true;
														}
													}
												}
												if(erasestartupad){


													// Takes the first startup ad in totalAds whose
													// package is neither this app nor installed, and
													// queues it in the parallel lists; the break limits
													// the queue to one startup ad.
													if(totalAds.size()!=0){
														for(int i=0;i<totalAds.size();i++)
														{
															String webAppPackage=totalAds.get(i).getPackagename();



															if(!CurrentmPackageName.equals(webAppPackage)){
																if(!InstalledAppsList.contains(webAppPackage)){

																	if((totalAds.get(i).getAdtype()).equals("startup")){


																		String startupappname = totalAds.get(i).getAppname();
																		String startupslno = totalAds.get(i).getSlno();
																		String startuppkgname = totalAds.get(i).getPackagename();
																		String startupgoogleplayurl = totalAds.get(i).getGurl();
																		String startupimageurl = totalAds.get(i).getImageUrl();
																		String downloadType=totalAds.get(i).getDownloadType();
																		String adtype ="startup";
																		AdType_List.add(adtype);
																		AppName_List.add(startupappname);
																		DownloadType_List.add(downloadType);
																		Slno_List.add(startupslno);
																		Package_List.add(startuppkgname);
																		AdIcon_List.add(startupimageurl);
																		Url_List.add(startupgoogleplayurl);
																		Log.e("test", "How many times iterated");

																		startupexist=true;
																		break;
																	}

																}
															}
														}

													}
												}else if(!erasestartupad){
													// The saved startup ad is still valid, so the first
													// "startup" entry is reused with its stored icon and
													// no download is needed.
													for (int i = 0; i < GotAds.size(); i++) {



														String Adtype = GotAds.get(i).getType();
														if (Adtype.equals("startup")) {

															startupIcon = GotAds.get(i).getAppIcon();
															startupslno = GotAds.get(i).getSlno();
															startupdownloadtype = GotAds.get(i).getDownloadType();
															startupurl = GotAds.get(i).getGoogleplayurl();
															startupapppname  = GotAds.get(i).getAppname();
															startuppkgname= GotAds.get(i).getPackagename();


															// The icon's shape chooses the form. A square icon,
															// say 512x512, becomes the icon of an AlertDialog; a
															// non-square one, say 480x800, is shown as a
															// full-screen banner.
															if(startupIcon.getWidth() == startupIcon.getHeight()){
																showStartupAlert=true;
															}else{
																startupdialog=true;
															}
															Log.i("test","startupicon height and width is "+startupIcon.getHeight()+" "+startupIcon.getWidth());
															break;
														}
													}

													// startupIcon stays null when no saved startup entry
													// exists, and in that case neither startup form is
													// built.
													if (startupIcon != null) {
														if(startupdialog){
															// Full-screen, transparent and not cancelable, so
															// only the close image, a tap on the banner, or the
															// key listener below can remove it.
															d =new Dialog(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
															d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
															d.setCancelable(false);
															d.setContentView(R.layout.startupad);
															d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
															ImageView iv = (ImageView) d.findViewById(R.id.imageView1);
															close = (ImageView) d.findViewById(R.id.imageView2);
															iv.setImageBitmap(startupIcon);
															iv.setOnTouchListener(new View.OnTouchListener() {
																@Override
																public boolean onTouch(View v, MotionEvent event) {
																	// APK ads go to DownloadReceiver with the URL's last
																	// path segment as receiver_path; for example, a URL
																	// ending in "/files/game.apk" gives "game.apk".
																	// Returning false leaves the touch event unconsumed.
																	if (startupdownloadtype
																			.equals("APK")) {

																		Uri selectedUri = Uri
																				.parse(startupurl);
																		String receiverpath = selectedUri
																				.getLastPathSegment();
																		CallingClicks();


																		Intent i = new Intent(
																				SelectImageActivity.this,
																				DownloadReceiver.class);
																		i.putExtra("receiver_path",
																				receiverpath);
																		i.putExtra("url",
																				startupurl);
																		i.putExtra("appname",
																				startupapppname);
																		i.putExtra("apppkg",
																				startuppkgname);
																		sendBroadcast(i);

																	} else if (startupdownloadtype
																			.equals("GOOGLE PLAY")) {
																		// Store-type ads open the URL with "&referrer=" and
																		// this package appended, so a URL ending in "?id=x"
																		// becomes
																		// "?id=x&referrer=com.minemex.zombiefacemakeup".
																		String playUrl = startupurl
																				+ "&"+"referrer="+CurrentmPackageName;
																		Intent browserIntent = new Intent(
																				Intent.ACTION_VIEW,
																				Uri.parse(playUrl));
																		startActivity(browserIntent);
																		CallingClicks();
																	}
																	return false;


																}

																// Posts the ad's slno as a form field to the clicks
																// endpoint. The dialog is dismissed only when that
																// request succeeds or fails, so it stays up until
																// then.
																private void CallingClicks() {

																	StringRequest stringRequest = new StringRequest(
																			Method.POST,AdsApi.Api_server_clicks,
																			new Response.Listener<String>(){

																				@Override
																				public void onResponse(
																						String response) {
																					d.dismiss();

																				}
																			},
																			new com.android.volley.Response.ErrorListener(){

																				@Override
																				public void onErrorResponse(
																						VolleyError error) {
																					d.dismiss();
																				}
																			}
																	){
																		@Override
																		protected Map<String, String> getParams(){
																			Map<String, String> params = new HashMap<String, String>();
																			params.put("slno",startupslno);
																			return params;
																		}
																	};
																	clicksQueue.add(stringRequest);
																}
															});

															close.setOnClickListener(new View.OnClickListener() {

																@Override
																public void onClick(
																		View v) {

																	d.dismiss();
																}
															});

															// Consumes every key by returning true. Back pauses
															// 300 ms on the main thread and then dismisses;
															// other keys do nothing.
															d.setOnKeyListener(new DialogInterface.OnKeyListener() {
																@Override
																public boolean onKey(DialogInterface dialog, int keyCode,
																					 KeyEvent event) {
																	if (keyCode == KeyEvent.KEYCODE_BACK) {
																		try {
																			Thread.sleep(300);
																			d.dismiss();

																		} catch (InterruptedException e) {
																			e.printStackTrace();
																		}
																	}
																	return true;
																}
															});
														}
														else if(showStartupAlert){
															// The square-icon form: a standard AlertDialog,
															// built and shown at once, titled with the app name
															// and using the saved icon.
															alert1 = new AlertDialog.Builder(SelectImageActivity.this)
																	.setTitle(startupapppname)
																	.setMessage("Install and Enjoy the Best app which is top Rated")
																	.setPositiveButton("Install",new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			try
																			{
																				if (startupdownloadtype
																						.equals("GOOGLE PLAY")) {
																					String playUrl = startupurl
																							+ "&"+"referrer="+CurrentmPackageName;
																					Intent browserIntent = new Intent(
																							Intent.ACTION_VIEW,
																							Uri.parse(playUrl));
																					startActivity(browserIntent);
																					CallingAlertClicks();
																				} else if (startupdownloadtype
																						.equals("APK")) {


																					Uri selectedUri = Uri
																							.parse(startupurl);
																					String receiverpath = selectedUri
																							.getLastPathSegment();
																					CallingAlertClicks();


																					Intent i = new Intent(
																							SelectImageActivity.this,
																							DownloadReceiver.class);
																					i.putExtra("receiver_path",
																							receiverpath);
																					i.putExtra("url",
																							startupurl);
																					i.putExtra("appname",
																							startupapppname);
																					i.putExtra("apppkg",
																							startuppkgname);
																					sendBroadcast(i);

																				}


																			}
																			catch(Exception e)
																			{
																				e.printStackTrace();
																			}

																			dialog.dismiss();
																		}

																		// The same click report as in the full-screen form,
																		// but it dismisses alert1 when the request
																		// completes.
																		private void CallingAlertClicks() {
																			StringRequest stringRequest = new StringRequest(
																					Method.POST,AdsApi.Api_server_clicks,
																					new Response.Listener<String>(){

																						@Override
																						public void onResponse(
																								String response) {
																							alert1.dismiss();

																						}
																					},
																					new com.android.volley.Response.ErrorListener(){

																						@Override
																						public void onErrorResponse(
																								VolleyError error) {
																							alert1.dismiss();
																						}
																					}
																			){
																				@Override
																				protected Map<String, String> getParams(){
																					Map<String, String> params = new HashMap<String, String>();
																					params.put("slno",startupslno);
																					return params;
																				}
																			};
																			clicksQueue.add(stringRequest);
																		}
																	})
																	.setNegativeButton("Close", new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog, int which) {
																			dialog.dismiss();
																		}
																	})
																	.setIcon(new BitmapDrawable(getResources(),startupIcon)).show();

														}
													}
												}


												// d is built above only for the full-screen form, so
												// it is shown here. The close listener set here
												// behaves the same as the one set while building.
												if (startupdialog) {

													d.show();

													close.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {

															d.dismiss();
														}
													});




												}

												// Replacement exit ads go into the same parallel
												// lists, after any startup entry. The break fires
												// before exitupexist is set for the ad that reaches
												// the cap. Example: with a startup ad the list
												// starts at 1 and stops at 10, giving 9 exit ads;
												// without one it stops at 9, again giving 9 exit
												// ads.
												if(eraseexitad){
													if(totalAds.size()!=0){
														for(int i=0;i<totalAds.size();i++){
															String webAppPackage=totalAds.get(i).getPackagename();
															if(!CurrentmPackageName.equals(webAppPackage)){
																if(!InstalledAppsList.contains(webAppPackage)){
																	if((totalAds.get(i).getAdtype()).equals("exit")){
																		String exitappname = totalAds.get(i).getAppname();
																		String exitslno = totalAds.get(i).getSlno();
																		String exitpkgname = totalAds.get(i).getPackagename();
																		String exitgoogleplayurl = totalAds.get(i).getGurl();
																		String exitimageurl = totalAds.get(i).getImageUrl();
																		String downloadType=totalAds.get(i).getDownloadType();
																		String adtype="exit";
																		AdType_List.add(adtype);
																		AppName_List.add(exitappname);
																		DownloadType_List.add(downloadType);
																		Slno_List.add(exitslno);
																		Package_List.add(exitpkgname);

																		AdIcon_List.add(exitimageurl);
																		Url_List.add(exitgoogleplayurl);



																		if(startupexist){
																			if(AdIcon_List.size() ==10){
																				break;
																			}

																		}
																		else if(!startupexist){
																			if(AdIcon_List.size()==9){
																				break;
																			}
																		}
																		exitupexist =true;
																	}
																}
															}
														}
													}
												}else if(!eraseexitad){
													// The saved exit ads are still valid, so the grid is
													// built straight from them with their stored icons,
													// keeping the Grid* lists and exitAdList in the same
													// order.
													for (int i = 0; i < GotAds.size(); i++) {

														String Adtype = GotAds.get(i).getType();
														if (Adtype.equals("exit")) {
															String pname = GotAds.get(i).getPackagename();
															String nameapp = GotAds.get(i).getAppname();
															String googleurl = GotAds.get(i).getGoogleplayurl();
															String slno = GotAds.get(i).getSlno();
															Bitmap appIcon = GotAds.get(i).getAppIcon();
															String downloadType=GotAds.get(i).getDownloadType();
															GridSlno.add(slno);
															GridAppName.add(nameapp);


															GridPackageName.add(pname);
															GridUrl.add(googleurl);
															GridDownloadType.add(downloadType);
															exitBean = new ExitBean(appIcon,
																	slno, pname,nameapp,
																	googleurl,downloadType);
															exitAdList.add(exitBean);
														}
													}
												}

												// The dialog is created only when there are exit
												// ads; exitupdialog then makes onBackPressed show it
												// instead of leaving.
												if(exitAdList.size() !=0){

													exitAd =new Dialog(context);

													exitAd.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
													exitAd.setCancelable(false);
													exitAd.setContentView(R.layout.exitad);

													exitAd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

													GridView grid = (GridView) exitAd.findViewById(R.id.gridView1);
													Button moreApps =(Button) exitAd.findViewById(R.id.button1);
													Button exit = (Button) exitAd.findViewById(R.id.button2);
													TextView view1 = (TextView)exitAd.findViewById(R.id.textView1);

													if(exitAdList.size() !=0){

														GridAdapter adapter = new GridAdapter(context, R.layout.single_grid, exitAdList);
														grid.setAdapter(adapter);

														exitupdialog=true;


													}

													moreApps.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															// hide only makes the dialog invisible, keeping it
															// and its adapter for the next Back press.
															exitAd.hide();

														}
													});
													// Exit sends the user to the home screen and
													// finishes this activity.
													exit.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															exitAd.dismiss();


															Intent i = new Intent();
															i.setAction(Intent.ACTION_MAIN);
															i.addCategory(Intent.CATEGORY_HOME);


															context.startActivity(i);
															finish();

														}
													});

													// Tapping a tile dismisses the dialog, reports the
													// click and then either opens the store link or
													// broadcasts an APK download, depending on that
													// tile's download type.
													grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
														@Override
														public void onItemClick(
																AdapterView<?> a, View v,
																int position, long id) {
															// position indexes the Grid* lists, which were
															// filled in the same order as exitAdList, so the
															// tapped tile's data lines up with the adapter.
															String getDownloadType = GridDownloadType.get(position);
															if(getDownloadType.equals("GOOGLE PLAY")){
																selectedgridslno = GridSlno.get(position);
																selectedgridurl = GridUrl.get(position);
																// The referrer is appended to store links here just
																// as it is for the startup ad.
																selectedgridurl = selectedgridurl+"&"+"referrer="+CurrentmPackageName;
																exitAd.dismiss();
																CallingGridClicks();
																Intent i = new Intent(
																		Intent.ACTION_VIEW,Uri
																		.parse(selectedgridurl));
																startActivity(i);
															}else if(getDownloadType.equals("APK")){
																selectedgridslno = GridSlno.get(position);
																selectedgridurl = GridUrl.get(position);
																selectedgridappname = GridAppName.get(position);
																selectedgridpkgname = GridPackageName.get(position);
																Uri selectedUri = Uri
																		.parse(selectedgridurl);
																String receiverpath = selectedUri
																		.getLastPathSegment();
																Log.d("test","Receiver Path is "+receiverpath);
																exitAd.dismiss();
																CallingGridClicks();
																Intent i = new Intent(
																		SelectImageActivity.this,
																		DownloadReceiver.class);
																i.putExtra("receiver_path",
																		receiverpath);
																i.putExtra("url",
																		selectedgridurl);
																i.putExtra("appname",
																		selectedgridappname);
																i.putExtra("apppkg",
																		selectedgridpkgname);
																sendBroadcast(i);
															}
														}

														// Sends the tapped tile's slno to the clicks
														// endpoint; selectedgridslno is set before this call
														// so that getParams reads the right value.
														private void CallingGridClicks() {
															Log.i("test","Calling Grid Clicks");
															StringRequest stringRequest = new StringRequest(
																	Method.POST,AdsApi.Api_server_clicks,
																	new Response.Listener<String>(){

																		@Override
																		public void onResponse(
																				String response) {
																			Log.d("test", "the response is "+response);
																			exitAd.dismiss();
																		}


																	},
																	new com.android.volley.Response.ErrorListener(){

																		@Override
																		public void onErrorResponse(
																				VolleyError error) {
																			Log.d("test", "the error is "+error);
																			exitAd.dismiss();

																		}

																	}){
																@Override
																protected Map<String, String> getParams(){
																	Map<String, String> params = new HashMap<String, String>();
																	Log.d("test", "slno of grid is "+selectedgridslno);
																	params.put("slno",selectedgridslno);
																	return params;
																}
															};
															clicksQueue.add(stringRequest);
														}
													});




												}
												// The condition reduces to startupexist ||
												// exitupexist. Icons are downloaded whenever at
												// least one replacement ad was queued, and
												// DownloadImagesAsyncTask then saves and shows them.
												if((startupexist && exitupexist) || (!startupexist && exitupexist) ||(startupexist && !exitupexist)){
													Log.e("test", "To download db cmg in download Images");
													DownloadingImages();
												}


											} else {
												// The config changed, so the stored id and both ad
												// tables are cleared and the new server list fully
												// replaces the old one.
												saveId.deleteConfig(context);
												saveId.insertConfig(configId,
														context);
												AdTable.deleteAllRecords(context);
												ads_saved.deleteAllRecords(context);

												AdType_List = new ArrayList<String>();
												DownloadType_List = new ArrayList<String>();
												Slno_List = new ArrayList<String>();
												AppName_List = new ArrayList<String>();
												AdIcon_List = new ArrayList<String>();
												Url_List = new ArrayList<String>();
												Package_List = new ArrayList<String>();
												StoreAllAds = new ArrayList<AdBean>();
												saveId.insertConfig(configId,
														context);

												// Each entry in "startup" and "exit" must carry
												// package, slno, appname, gurl, addicon and dtype.
												// Every entry is stored in AdsTable whether or not
												// it is installed; filtering happens afterwards.
												JSONObject jobj = response
														.getJSONObject("adds");

												JSONArray startuparray = jobj
														.getJSONArray("startup");

												JSONArray exitarray = jobj
														.getJSONArray("exit");

												// / Adding Start up Ads to DB
												if (startuparray.length() != 0) {

													for (int i = 0; i < startuparray
															.length(); i++) {
														String packagename = startuparray
																.getJSONObject(i)
																.getString("package");
														String slno = startuparray
																.getJSONObject(i)
																.getString("slno");
														String appname = startuparray
																.getJSONObject(i)
																.getString("appname");
														String googleplayurl = startuparray
																.getJSONObject(i)
																.getString("gurl");
														String imageurl = startuparray
																.getJSONObject(i)
																.getString("addicon");
														String downloadType=startuparray
																.getJSONObject(i)
																.getString("dtype");
														String adtype = "startup";

														ads_bean = new AdBean(
																slno,
																appname,
																googleplayurl,
																imageurl,
																packagename,
																adtype,downloadType);

														StoreAllAds
																.add(ads_bean);

														AdTable.Insert(
																context,
																ads_bean);
													}
												}

												// / Adding Exit Ads to DB
												if (exitarray.length() != 0) {
													for (int i = 0; i < exitarray
															.length(); i++) {
														String packagename = exitarray
																.getJSONObject(i)
																.getString(
																		"package");
														String slno = exitarray
																.getJSONObject(i)
																.getString(
																		"slno");
														String appname = exitarray
																.getJSONObject(i)
																.getString(
																		"appname");
														String googleplayurl = exitarray
																.getJSONObject(i)
																.getString(
																		"gurl");
														String imageurl = exitarray
																.getJSONObject(i)
																.getString(
																		"addicon");
														String downloadType=exitarray
																.getJSONObject(i)
																.getString(
																		"dtype");
														String adtype = "exit";

														ads_bean = new AdBean(
																slno,
																appname,
																googleplayurl,
																imageurl,
																packagename,
																adtype,downloadType);

														StoreAllAds
																.add(ads_bean);

														AdTable.Insert(
																context,
																ads_bean);
													}
												}


												// Takes the first eligible startup ad, meaning one
												// that is neither this app nor installed, and queues
												// it for download.
												if(StoreAllAds.size()!=0){

													for(int i=0;i<StoreAllAds.size();i++)
													{
														String webAppPackage=StoreAllAds.get(i).getPackagename();



														if(!CurrentmPackageName.equals(webAppPackage)){
															if(!InstalledAppsList.contains(webAppPackage)){

																if((StoreAllAds.get(i).getAdtype()).equals("startup")){


																	String startupappname = StoreAllAds.get(i).getAppname();
																	String startupslno = StoreAllAds.get(i).getSlno();
																	String startuppkgname = StoreAllAds.get(i).getPackagename();
																	String startupgoogleplayurl = StoreAllAds.get(i).getGurl();
																	String startupimageurl = StoreAllAds.get(i).getImageUrl();
																	String downloadType=StoreAllAds.get(i).getDownloadType();
																	String adtype ="startup";
																	AdType_List.add(adtype);
																	AppName_List.add(startupappname);
																	DownloadType_List.add(downloadType);
																	Slno_List.add(startupslno);
																	Package_List.add(startuppkgname);
																	AdIcon_List.add(startupimageurl);
																	Url_List.add(startupgoogleplayurl);

																	startupexist=true;
																	break;
																}

															}
														}
													}
													// Exit ads are queued after the startup one until
													// AdIcon_List holds 10 entries. Example: with a
													// startup ad queued, 9 exit ads fit; with none, 10
													// do.
													for(int i=0;i<StoreAllAds.size();i++)
													{
														String webAppPackage=StoreAllAds.get(i).getPackagename();
														if(!CurrentmPackageName.equals(webAppPackage)){
															if(!InstalledAppsList.contains(webAppPackage)){
																if((StoreAllAds.get(i).getAdtype()).equals("exit")){
																	String exitappname = StoreAllAds.get(i).getAppname();
																	String exitslno = StoreAllAds.get(i).getSlno();
																	String exitpkgname = StoreAllAds.get(i).getPackagename();
																	String exitgoogleplayurl = StoreAllAds.get(i).getGurl();
																	String exitimageurl = StoreAllAds.get(i).getImageUrl();
																	String downloadType=StoreAllAds.get(i).getDownloadType();
																	String adtype="exit";
																	AdType_List.add(adtype);
																	AppName_List.add(exitappname);
																	DownloadType_List.add(downloadType);
																	Slno_List.add(exitslno);
																	Package_List.add(exitpkgname);
																	AdIcon_List.add(exitimageurl);
																	Url_List.add(exitgoogleplayurl);
																	if(AdIcon_List.size() ==10){
																		break;
																	}
																	exitupexist=true;
																}
															}
														}
													}
												}
												// The same test as startupexist || exitupexist. When
												// nothing is eligible, no download runs and no
												// dialog is built.
												if((startupexist && exitupexist) || (!startupexist && exitupexist) ||(startupexist && !exitupexist)){
													DownloadingImages();
												}



											}
										}
									} else {
										// No config is stored yet, so the id is saved and the
										// server lists are parsed, stored and filtered in the same
										// way as in the changed-config branch.
										if (configId != null) {
											AdType_List = new ArrayList<String>();
											DownloadType_List = new ArrayList<String>();
											Slno_List = new ArrayList<String>();
											AppName_List = new ArrayList<String>();
											AdIcon_List = new ArrayList<String>();
											Url_List = new ArrayList<String>();
											Package_List = new ArrayList<String>();
											StoreAllAds = new ArrayList<AdBean>();
											saveId.insertConfig(configId,
													context);

											JSONObject jobj = response
													.getJSONObject("adds");

											JSONArray startuparray = jobj
													.getJSONArray("startup");
											JSONArray exitarray = jobj
													.getJSONArray("exit");

											// / Adding Start up Ads to DB
											if (startuparray.length() != 0) {
												for (int i = 0; i < startuparray
														.length(); i++) {
													String packagename = startuparray
															.getJSONObject(i)
															.getString("package");
													String slno = startuparray
															.getJSONObject(i)
															.getString("slno");
													String appname = startuparray
															.getJSONObject(i)
															.getString(
																	"appname");
													String googleplayurl = startuparray
															.getJSONObject(i)
															.getString("gurl");
													String imageurl = startuparray
															.getJSONObject(i)
															.getString(
																	"addicon");
													String downloadType=startuparray
															.getJSONObject(i)
															.getString(
																	"dtype");
													String adtype = "startup";

													ads_bean = new AdBean(
															slno,
															appname,
															googleplayurl,
															imageurl,
															packagename,
															adtype,downloadType);
													StoreAllAds.add(ads_bean);

													AdTable.Insert(context,
															ads_bean);
												}
											}
											if (exitarray.length() != 0) {
												for (int i = 0; i < exitarray
														.length(); i++) {
													String packagename = exitarray
															.getJSONObject(i)
															.getString(
																	"package");
													String slno = exitarray
															.getJSONObject(i)
															.getString("slno");
													String appname = exitarray
															.getJSONObject(i)
															.getString(
																	"appname");
													String googleplayurl = exitarray
															.getJSONObject(i)
															.getString("gurl");
													String imageurl = exitarray
															.getJSONObject(i)
															.getString(
																	"addicon");
													String downloadType=exitarray
															.getJSONObject(i)
															.getString(
																	"dtype");
													String adtype = "exit";

													ads_bean = new AdBean(
															slno,
															appname,
															googleplayurl,
															imageurl,
															packagename,
															adtype,downloadType);

													StoreAllAds
															.add(ads_bean);

													AdTable.Insert(
															context,
															ads_bean);
												}
											}
											if(StoreAllAds.size()!=0){
												for(int i=0;i<StoreAllAds.size();i++){

													String webAppPackage=StoreAllAds.get(i).getPackagename();


													if(!CurrentmPackageName.equals(webAppPackage)){
														if(!InstalledAppsList.contains(webAppPackage)){

															if((StoreAllAds.get(i).getAdtype()).equals("startup")){


																String startupappname = StoreAllAds.get(i).getAppname();
																String startupslno = StoreAllAds.get(i).getSlno();
																String startuppkgname = StoreAllAds.get(i).getPackagename();
																String startupgoogleplayurl = StoreAllAds.get(i).getGurl();
																String startupimageurl = StoreAllAds.get(i).getImageUrl();
																String downloadType=StoreAllAds.get(i).getDownloadType();
																String adtype ="startup";
																AdType_List.add(adtype);
																AppName_List.add(startupappname);
																DownloadType_List.add(downloadType);
																Slno_List.add(startupslno);
																Package_List.add(startuppkgname);
																AdIcon_List.add(startupimageurl);
																Url_List.add(startupgoogleplayurl);
																startupexist=true;
																break;
															}

														}
													}
												}
												for(int i=0;i<StoreAllAds.size();i++)
												{
													String webAppPackage=StoreAllAds.get(i).getPackagename();



													if(!CurrentmPackageName.equals(webAppPackage)){
														if(!InstalledAppsList.contains(webAppPackage)){
															if((StoreAllAds.get(i).getAdtype()).equals("exit")){
																String exitappname = StoreAllAds.get(i).getAppname();
																String exitslno = StoreAllAds.get(i).getSlno();
																String exitpkgname = StoreAllAds.get(i).getPackagename();
																String exitgoogleplayurl = StoreAllAds.get(i).getGurl();
																String exitimageurl = StoreAllAds.get(i).getImageUrl();
																String downloadType=StoreAllAds.get(i).getDownloadType();
																String adtype="exit";
																AdType_List.add(adtype);
																AppName_List.add(exitappname);
																DownloadType_List.add(downloadType);
																Slno_List.add(exitslno);
																Package_List.add(exitpkgname);
																AdIcon_List.add(exitimageurl);
																Url_List.add(exitgoogleplayurl);
																// The same cap as in the changed-config branch: exit
																// ads stop once the queue holds 10 entries.
																if(AdIcon_List.size() ==10){
																	break;
																}
																exitupexist=true;
															}
														}
													}
												}
											}
											if((startupexist && exitupexist) || (!startupexist && exitupexist) ||(startupexist && !exitupexist)){
												DownloadingImages();
											}

										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() {

						// Errors are ignored. No ads are queued and no dialog is built, so Back
						// behaves normally.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});

			// Volley delivers the response on the main thread, which is where the listener above
			// creates its dialogs.
			queue.add(jsonObjReq);
		}
	}
	/**
	 * Hands the current AdIcon_List to the task. The constructor keeps the same list object, so
	 * the list must not change while the download runs.
	 */
	protected void DownloadingImages() {
		new DownloadImagesAsyncTask(AdIcon_List).execute();
	}

	/**
	 * Downloads the queued ad icons off the main thread. Then, on the main thread, it stores them
	 * with their ad data and builds the startup and exit dialogs from what was stored.
	 */
	class DownloadImagesAsyncTask extends AsyncTask<Void, Void, ArrayList<Bitmap>>{
		downloadImage imageDownlaod;
		ArrayList<String> adIcon_List;
		public DownloadImagesAsyncTask(
				ArrayList<String> adIcon_List) {
			imageDownlaod = new downloadImage();
			this.adIcon_List = adIcon_List ;
		}
		@Override
		protected ArrayList<Bitmap> doInBackground(Void... params) {
			AdsImages = new ArrayList<Bitmap>();
			// Icons are fetched one by one in list order, so result index i matches index i of the
			// other parallel lists.
			for(int i=0;i<adIcon_List.size();i++){
				Bitmap bmp = imageDownlaod.downloadingImage(adIcon_List.get(i));

				AdsImages.add(bmp);

			}
			return AdsImages;
		}
		/**
		 * Runs on the main thread with the downloaded icons. It saves one row per queued ad in
		 * SavedAds, then reads the table back, so the dialogs below are built from stored data.
		 */
		@Override
		protected void onPostExecute(ArrayList<Bitmap> result) {
			super.onPostExecute(result);
			// The grid lists are rebuilt from scratch so that entries collected earlier in the
			// cached path are not doubled.
			exitAdList = new ArrayList<ExitBean>();
			GridUrl = new ArrayList<String>();
			GridSlno = new ArrayList<String>();
			GridAppName = new ArrayList<String>();
			GridPackageName = new ArrayList<String>();
			GridDownloadType = new ArrayList<String>();
			// Bounded by the result size, which equals the size of AdIcon_List. Each row joins the
			// i-th icon with the i-th name, slno, URL, package, type and download type.
			for(int i=0;i<result.size();i++){
				String appname = AppName_List.get(i);
				String slno = Slno_List.get(i);
				String googleplayurl = Url_List.get(i);
				String pkgname = Package_List.get(i);
				String Adtype = AdType_List.get(i);
				Bitmap AdIcon = result.get(i);
				String DownloadType = DownloadType_List.get(i);

				saved_bean = new SavedAdsBean(appname, googleplayurl, slno, pkgname, Adtype, AdIcon, DownloadType);
				ads_saved.Insert(context, saved_bean);
			}
			// d1 is built on every run but shown only when startupdialog is set; otherwise it is
			// dismissed at the end without having been shown.
			d1 =new Dialog(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			d1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			d1.setCancelable(false);
			d1.setContentView(R.layout.startupad);
			d1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			final ImageView iv = (ImageView) d1.findViewById(R.id.imageView1);
			final ImageView close = (ImageView) d1.findViewById(R.id.imageView2);

			exitAd = new Dialog(context);

			exitAd.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			exitAd.setCancelable(false);
			exitAd.setContentView(R.layout.exitad);

			exitAd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

			GridView grid = (GridView) exitAd.findViewById(R.id.gridView1);
			Button moreApps =(Button) exitAd.findViewById(R.id.button1);
			Button exit = (Button) exitAd.findViewById(R.id.button2);
			TextView view1 = (TextView)exitAd.findViewById(R.id.textView1);


			// Reads back every saved ad, which in the cached path can include earlier entries that
			// were not purged.
			ArrayList<SavedAdsBean> getAds = ads_saved.GetAllAds(context);
			// Unlike the cached path, this loop has no break, so the last saved startup entry wins
			// and each entry may set a form flag. startupdialog is tested first below, so the
			// full-screen form then takes precedence.
			for (int i = 0; i < getAds.size(); i++) {
				String AdType = getAds.get(i).getType();

				if (AdType.equals("startup")) {
					startupIcon = getAds.get(i).getAppIcon();
					startupurl = getAds.get(i).getGoogleplayurl();
					startupslno= getAds.get(i).getSlno();
					startupdownloadtype = getAds.get(i).getDownloadType();
					startupapppname= getAds.get(i).getAppname();
					startuppkgname  = getAds.get(i).getPackagename();

					// The same square test as in the cached path, applied to the icon that was
					// just saved.
					if(startupIcon.getWidth() == startupIcon.getHeight()){
						showStartupAlert=true;
					}else{
						startupdialog=true;
					}
					Log.i("test","startup Icon Height and width is "+startupIcon.getWidth()+"  "+startupIcon.getHeight());

				}
			}
			// Builds the grid from every saved exit entry, appending to the Grid* lists and to
			// exitAdList in the same order.
			for (int i = 0; i < getAds.size(); i++) {

				String AdType = getAds.get(i).getType();

				if (AdType.equals("exit")) {
					String packagename = getAds.get(i).getPackagename();
					Bitmap ExitAdIcon = getAds.get(i).getAppIcon();
					String url = getAds.get(i).getGoogleplayurl();
					String slno = getAds.get(i).getSlno();
					String appname = getAds.get(i).getAppname();
					String downloadType=getAds.get(i).getDownloadType();
					GridSlno.add(slno);
					GridAppName.add(appname);


					GridPackageName.add(packagename);
					GridUrl.add(url);
					GridDownloadType.add(downloadType);
					exitBean = new ExitBean(ExitAdIcon,
							slno, packagename,appname,
							url,downloadType);
					exitAdList.add(exitBean);
				}
			}


			// The adapter and listeners are attached only when there is at least one exit ad.
			if(exitAdList.size() !=0){
				GridAdapter adapter = new GridAdapter(context, R.layout.single_grid, exitAdList);
				grid.setAdapter(adapter);
				exitupdialog=true;

				moreApps.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exitAd.hide();

					}
				});
				// As in the cached path, Exit opens the home screen and finishes the activity.
				exit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exitAd.dismiss();


						Intent i = new Intent();
						i.setAction(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);


						context.startActivity(i);
						finish();

					}
				});

				grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> a, View v,
							int position, long id) {
						// The tapped position indexes the parallel Grid* lists; a download type
						// other than the two handled here does nothing.
						String getDownloadType = GridDownloadType.get(position);
						if(getDownloadType.equals("GOOGLE PLAY")){
							selectedgridslno = GridSlno.get(position);
							selectedgridurl = GridUrl.get(position);
							selectedgridurl = selectedgridurl+"&"+"referrer="+CurrentmPackageName;
							exitAd.dismiss();
							CallingGridClicks();
							Intent i = new Intent(
									Intent.ACTION_VIEW,Uri
									.parse(selectedgridurl));
							startActivity(i);
						}else if(getDownloadType.equals("APK")){
							selectedgridslno = GridSlno.get(position);
							selectedgridurl = GridUrl.get(position);
							selectedgridappname = GridAppName.get(position);
							selectedgridpkgname = GridPackageName.get(position);
							Uri selectedUri = Uri
									.parse(selectedgridurl);
							String receiverpath = selectedUri
									.getLastPathSegment();
							Log.i("test", "Receiver Path is "+receiverpath);
							exitAd.dismiss();
							CallingGridClicks();
							Intent i = new Intent(
									SelectImageActivity.this,
									DownloadReceiver.class);
							i.putExtra("receiver_path",
									receiverpath);
							i.putExtra("url",
									selectedgridurl);
							i.putExtra("appname",
									selectedgridappname);
							i.putExtra("apppkg",
									selectedgridpkgname);
							sendBroadcast(i);
						}
					}

					// Reports the tapped tile's slno. exitAd was already dismissed before this
					// call, and the callbacks dismiss it again.
					private void CallingGridClicks() {
						StringRequest stringRequest = new StringRequest(
								Method.POST,AdsApi.Api_server_clicks,
								new Response.Listener<String>(){

									@Override
									public void onResponse(
											String response) {
										exitAd.dismiss();
									}
								},
								new com.android.volley.Response.ErrorListener(){

									@Override
									public void onErrorResponse(
											VolleyError error) {

										exitAd.dismiss();
									}

								}){
							@Override
							protected Map<String, String> getParams(){
								Map<String, String> params = new HashMap<String, String>();
								params.put("slno",selectedgridslno);
								return params;
							}
						};
						clicksQueue.add(stringRequest);
					}
				});




			}


			// The same two startup forms as in the cached path, now built from the freshly saved
			// icon.
			if (startupIcon != null) {
				if(startupdialog){
					iv.setImageBitmap(startupIcon);

					iv.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (startupdownloadtype
									.equals("GOOGLE PLAY")) {
								String playUrl = startupurl
										+ "&"+"referrer="+CurrentmPackageName;
								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(playUrl));
								startActivity(browserIntent);
								CallingClicks();
							} else if (startupdownloadtype
									.equals("APK")) {

								Uri selectedUri = Uri
										.parse(startupurl);
								String receiverpath = selectedUri
										.getLastPathSegment();
								CallingClicks();


								Intent i = new Intent(
										SelectImageActivity.this,
										DownloadReceiver.class);
								i.putExtra("receiver_path",
										receiverpath);
								i.putExtra("url",
										startupurl);
								i.putExtra("appname",
										startupapppname);
								i.putExtra("apppkg",
										startuppkgname);
								sendBroadcast(i);

							}
							return false;
						}

						// Click report for the full-screen form; d1 closes when the request
						// succeeds or fails.
						protected void CallingClicks() {
							StringRequest stringRequest = new StringRequest(
									Method.POST,AdsApi.Api_server_clicks,
									new Response.Listener<String>(){

										@Override
										public void onResponse(
												String response) {

											d1.dismiss();
										}
									},
									new com.android.volley.Response.ErrorListener(){

										@Override
										public void onErrorResponse(
												VolleyError error) {

											d1.dismiss();
										}

									}){
								@Override
								protected Map<String, String> getParams(){
									Map<String, String> params = new HashMap<String, String>();
									params.put("slno",startupslno);
									return params;
								}
							};
							clicksQueue.add(stringRequest);
						}
					});

					close.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							d1.dismiss();
						}
					});
				}else if(showStartupAlert){
					// The square-icon form, shown at once as an AlertDialog. Its Install button
					// opens the store link or starts the APK download, and reports the click.
					alert =new AlertDialog.Builder(SelectImageActivity.this)
							.setTitle(startupapppname)
							.setMessage("Install and Enjoy the Best app which is top Rated")
							.setPositiveButton("Install",new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									try
									{
										if (startupdownloadtype
												.equals("GOOGLE PLAY")) {
											String playUrl = startupurl
													+ "&"+"referrer="+CurrentmPackageName;
											Intent browserIntent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(playUrl));
											startActivity(browserIntent);
											CallingAlertClicks();
										} else if (startupdownloadtype
												.equals("APK")) {


											Uri selectedUri = Uri
													.parse(startupurl);
											String receiverpath = selectedUri
													.getLastPathSegment();
											CallingAlertClicks();


											Intent i = new Intent(
													SelectImageActivity.this,
													DownloadReceiver.class);
											i.putExtra("receiver_path",
													receiverpath);
											i.putExtra("url",
													startupurl);
											i.putExtra("appname",
													startupapppname);
											i.putExtra("apppkg",
													startuppkgname);
											sendBroadcast(i);

										}


									}
									catch(Exception e)
									{
										e.printStackTrace();
									}

									dialog.dismiss();
								}

								private void CallingAlertClicks() {
									StringRequest stringRequest = new StringRequest(
											Method.POST,AdsApi.Api_server_clicks,
											new Response.Listener<String>(){

												@Override
												public void onResponse(
														String response) {
													alert.dismiss();

												}
											},
											new com.android.volley.Response.ErrorListener(){

												@Override
												public void onErrorResponse(
														VolleyError error) {
													alert.dismiss();
												}
											}
									){
										@Override
										protected Map<String, String> getParams(){
											Map<String, String> params = new HashMap<String, String>();
											params.put("slno",startupslno);
											return params;
										}
									};
									clicksQueue.add(stringRequest);
								}
							})
							.setNegativeButton("Close", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.setIcon(new BitmapDrawable(getResources(),startupIcon)).show();

				}
			}

			// d1 is shown only for the full-screen form. Its key listener pauses 300 ms before
			// Back closes it and consumes every other key.
			if(startupdialog){

				try{
					d1.show();
					// Set after show, so the listener is attached to a dialog that is already
					// visible.
					d1.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
											 KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								try {
									Thread.sleep(300);
									d1.dismiss();

								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							return true;
						}
					});

					d1.setOnCancelListener(new Dialog.OnCancelListener()

					{

						@Override
						public void onCancel(DialogInterface dialog) {

							d1.dismiss();

						}
					});
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}else{
				d1.dismiss();
			}
		}
	}
	/**
	 * Broadcasts a launcher shortcut request whose target is an activity in another package,
	 * labelled "Funny Photo Effects" and using this app's launcher icon. NEW_TASK and CLEAR_TOP
	 * let the launcher start the target from outside any task and bring an existing instance to
	 * the top.
	 */
	public static void addShortcut(Context context){
		Intent shortcutIntent = new Intent();
		shortcutIntent.setClassName("com.minemex.funnyphotoeffects", "com.minemex.funnyphotoeffects.FotoFunActivity");
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Funny Photo Effects");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		// The shortcut intent, name and icon travel as extras on the launcher's shortcut-install
		// action.
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

		context.sendBroadcast(addIntent);
	}

	/**
	 * Returns a new, empty file named zombiefacemakeup.png in an "Imp" folder at the root of
	 * external storage, replacing any earlier file. It returns null when storage is not writable
	 * or any step throws, so callers must check for null.
	 */
	public static File saveImageToSDCard(){
		File imageFile = null;
		try
		{
			File sdCardFile = Environment.getExternalStorageDirectory();
			if (sdCardFile.canWrite()) // Check whether sd card is writable
			{
				File viewerFile = new File(sdCardFile, "Imp");
				viewerFile.mkdirs();

				imageFile = new File(viewerFile,"zombiefacemakeup.png");
				// Deleting first means createNewFile starts from an empty file instead of
				// returning false for an existing one.
				if(imageFile.exists())
					imageFile.delete();
				imageFile.createNewFile();
			}
			else
			{
				Log.e("", "IOUtility - Cannot write to SD Card");
			}
		}
		catch(Exception e)
		{
			Log.e("", "IOUtility - Error - "+e);
			e.printStackTrace();
		}
		return imageFile;
	}

	/**
	 * Both branches open ImageEdit with the image Uri in the "image" extra and then show an
	 * interstitial; a cancelled pick or capture does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// The gallery result needs data, because the picked Uri travels only in the result intent.
		if (requestCode == RESULT_LOAD_IMAGE  && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			Bitmap bmp = null;
			try {
				bmp = android.provider.MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The static imageUri is replaced by the gallery's content Uri, so it no longer points
			// to the camera file.
			imageUri = selectedImage;
			Intent intent = new Intent(
					SelectImageActivity.this,
					ImageEdit.class);
			intent.putExtra("image", imageUri);
			startActivity(intent);
			startAppAd.showAd();
		}
		// The camera branch ignores data and relies on the imageUri saved before the capture was
		// launched.
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

			Intent intent = new Intent(
					SelectImageActivity.this,
					ImageEdit.class);
			intent.putExtra("image", imageUri);
			startActivity(intent);
			startAppAd.showAd();
		}

	}

	/**
	 * Decodes a file Uri into a bitmap scaled to the screen. The Uri becomes a java.net.URI and
	 * then a File, so only file-scheme Uris are accepted: a malformed string throws
	 * URISyntaxException, and the File constructor rejects other schemes with
	 * IllegalArgumentException.
	 */
	public Bitmap convertBitmap(Uri imageUri) throws URISyntaxException {
		Bitmap bitmap = null;
		BitmapFactory.Options bfOptions=new BitmapFactory.Options();
		bfOptions.inDither=false;                     //Disable Dithering mode
		bfOptions.inPurgeable=true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
		bfOptions.inInputShareable=true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
		// The stream is closed in the finally block whether decoding succeeds or throws.
		File file = new File(new URI(imageUri.toString()));
		FileInputStream fs=null;
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if(fs!=null)
		{
			try {
				bitmap=BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions);
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if(fs!=null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Passes the display height and then the width, matching the newHeight, newWidth order of
		// getResizedBitmap's parameters.
		return getResizedBitmap(bitmap, getWindowManager().getDefaultDisplay().getHeight() , getWindowManager().getDefaultDisplay().getWidth());
	}
	/**
	 * Scales bm so that it fills the longer display side while keeping its aspect ratio, using
	 * integer arithmetic that truncates. Example: a 1000x500 bitmap for a 720x1280 portrait
	 * display takes the else branch, giving height 1280 and width 1000*1280/500 = 2560, so the
	 * result can exceed the display on the other side.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap;
		// Landscape target: the width is fixed and the height follows. Example: 1000x500 scaled to
		// 1280 wide gives a height of 500*1280/1000 = 640.
		if(newWidth>newHeight){
			int scaleWidth = newWidth ;
			int scaleHeight = (height*scaleWidth)/width;
			resizedBitmap =Bitmap.createScaledBitmap(bm, scaleWidth, scaleHeight, true);
		}else{
			int scaleHeight = newHeight ;
			int scaleWidth = (width*scaleHeight)/height;
			resizedBitmap =Bitmap.createScaledBitmap(bm, scaleWidth, scaleHeight, true);
		}

		return resizedBitmap;
	}
	/**
	 * Returns a filesystem path for a content Uri, read from the DATA column of the first row.
	 */
	private String getRealPathFromURI(Uri contentURI) {
		Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
		// When the resolver returns no cursor, the Uri's own path is returned instead, which suits
		// plain file Uris.
		if (cursor == null) {
			return contentURI.getPath();
		} else {
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			return cursor.getString(idx);
		}
	}
	/**
	 * Forwards the lifecycle call to the ad object so it follows this activity's visibility.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startAppAd.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}
	/**
	 * While an exit dialog is ready, Back only shows it and the activity stays open; the dialog's
	 * Exit button then finishes it. Without one, the default Back runs and the ad object receives
	 * the back event.
	 */
	@Override
	public void onBackPressed() {
		if(exitupdialog){
			exitAd.show();
			return;
		}
		super.onBackPressed();
		startAppAd.onBackPressed();
	}

	/**
	 * Performs a background GET of the first URL passed to execute and reads the whole response
	 * into Content. Any failure only stores its message in Error.
	 */
	private class LongOperation  extends AsyncTask<String, Void, Void> {
		private final HttpClient Client = new DefaultHttpClient();
		private String Content;
		private String Error = null;
		String data = "";
		int sizeData = 0;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(String... urls) {
			BufferedReader reader = null;
			try {
				URL url = new URL(urls[0]);

				URLConnection conn = url.openConnection();

				// Get the server response
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));


				// Lines are joined without separators, so lines "a" and "b" give "ab".
				StringBuilder sb = new StringBuilder();
				String line = null;

				// Read Server Response
				while((line = reader.readLine()) != null)
				{
					// Append server response in string
					sb.append(line).append("");
				}

				Content = sb.toString();
			}
			catch(Exception ex)
			{
				Error = ex.getMessage();
			}
			finally
			{
				// A failed connection leaves reader null; the catch-all around close swallows that
				// case as well as errors from close.
				try
				{

					reader.close();
				}

				catch(Exception ex) {
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
		}
	}

}
