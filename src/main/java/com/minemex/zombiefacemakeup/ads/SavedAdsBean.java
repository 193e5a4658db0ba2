/*
 * A holder for one saved_ads row: app name, store link, serial, package, type, icon bitmap and
 * download type, with a getter for each and no setters. SavedAds builds it from cursor columns in
 * constructor order and reads every getter back on insert, so the fields and the columns must stay
 * in step.
 */
package com.minemex.zombiefacemakeup.ads;

import android.graphics.Bitmap;

public class SavedAdsBean {
	private String appname, googleplayurl, slno, packagename, type, downloadType;
	private Bitmap appIcon;

	public SavedAdsBean(String appname, String googleplayurl, String slno, String packagename, String type,
			Bitmap appIcon, String downloadType) {
		this.appname = appname;
		this.googleplayurl = googleplayurl;
		this.slno = slno;
		this.packagename = packagename;
		this.type = type;
		this.appIcon = appIcon;
		this.downloadType = downloadType;
	}

	public String getAppname() {
		return appname;
	}

	public String getGoogleplayurl() {
		return googleplayurl;
	}

	public String getSlno() {
		return slno;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getType() {
		return type;
	}

	public Bitmap getAppIcon() {
		return appIcon;
	}

	public String getDownloadType() {
		return downloadType;
	}
}
