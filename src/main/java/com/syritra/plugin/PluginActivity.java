/*
 * Static holder for the host activity's lifecycle calls. onCreate stores the activity for
 * getActivity and starts UtilHelper with it. Every other callback, including
 * RequestPermissionsResult, has an empty body here and forwards nothing, not even to
 * PermissionManager.
 */
package com.syritra.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.syritra.util.UtilHelper;

public class PluginActivity {

	private static Activity m_activity = null;

	public static Activity getActivity() {
		return m_activity;
	}

	public static void onCreate(Activity act, Bundle savedInstanceState) {
		// getActivity returns null until this has run.
		m_activity = act;

		UtilHelper.onInit(act);
	}
	
	public static void onPause() {

	}

	public static void onResume() {

	}

	public static void onBackPressed() {
		
	}

	public static void onRestart() {
		
	}

	public static void onStop() {
		
	}

	public static void onDestroy() {
		
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		
	}

    public static void onSaveInstanceState(Bundle outState) {
		
	}

	public static void onNewIntent(Intent intent) {
		
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@SuppressLint("NewApi")
	public static void RequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
	}

}
