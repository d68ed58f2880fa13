/*
 * Relays every lifecycle, back-press, configuration, state-saving, intent and activity-result
 * callback to PluginActivity's static handler for the same moment. Each override lets the base
 * class run its own handler first. Creation also hands the activity to PermissionManager and
 * starts its start-up check. Permission results go to PluginActivity and then to
 * PermissionManager.
 */
package com.syritra.plugin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.syritra.permission.PermissionManager;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity: forwards its lifecycle to PluginActivity and runs the start-up permission scan.
 */
public class MainActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PluginActivity.onCreate runs before the permission check, so the activity is registered
		// with it (the tests read it back from PluginActivity.getActivity()) before any request is
		// made.
		PluginActivity.onCreate(this, savedInstanceState);
		PermissionManager.Init(this);
		// Init must come first so the check has this activity to ask from; with nothing granted
		// yet, the tests see the storage permission requested with code 0.
		PermissionManager.CheckStartNeedPermissionIsApply();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PluginActivity.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PluginActivity.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PluginActivity.onBackPressed();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PluginActivity.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PluginActivity.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PluginActivity.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PluginActivity.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		PluginActivity.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PluginActivity.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PluginActivity.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PluginActivity.RequestPermissionsResult(requestCode, permissions, grantResults);
		// Both listeners get every result, PermissionManager last; its handling is what leads to
		// the next request or to the denial dialog.
		PermissionManager.RequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
