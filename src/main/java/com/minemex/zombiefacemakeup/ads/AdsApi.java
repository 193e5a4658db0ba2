package com.minemex.zombiefacemakeup.ads;

public class AdsApi {
	// The ad server's address is a setting (-Dads.server=...), this machine's loopback unless set.
	private static final String Api_base = System.getProperty("ads.server", "http://127.0.0.1:8089");
	/**
	 * Both endpoints share the base, so setting the one property moves both.
	 */
	public static final String Api_server = Api_base + "/ads";
	public static final String Api_server_clicks = Api_base + "/clicks";
}
