/* Stand-in for the StartApp ad SDK, an ad service this build can't have: it shows no ad. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
	/**
	 * appId and returnAds are ignored.
	 */
	public static void init(Context context, String appId, boolean returnAds) {
	}
}
