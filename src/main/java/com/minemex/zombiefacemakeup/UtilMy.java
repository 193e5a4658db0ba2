/*
 * Holds the drawable resource ids for the small and large beard images, three of each.
 */
package com.minemex.zombiefacemakeup;

public class UtilMy {
	public static Integer[] beard_small = {R.drawable.beard_small1, R.drawable.beard_small2, R.drawable.beard_small3};
	public static Integer[] beard_large = {R.drawable.beard_large1, R.drawable.beard_large2, R.drawable.beard_large3};
}
