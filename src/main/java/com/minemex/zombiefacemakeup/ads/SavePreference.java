/*
 * Holds the app's default SharedPreferences for the given context in a package-visible field. The
 * class adds no reads or writes of its own.
 */
package com.minemex.zombiefacemakeup.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SavePreference {
	SharedPreferences preferences;

	public SavePreference(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
}
