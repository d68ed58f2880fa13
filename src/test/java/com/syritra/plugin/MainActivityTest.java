/*
 * Robolectric tests that start MainActivity and follow PermissionManager's start-up permission
 * flow and DeviceHelper's readings. Robolectric records each permission request as an activity
 * started for result carrying EXTRA_REQUEST_PERMISSIONS_NAMES. assertRequested reads requests from
 * that queue, and answer feeds a result back through the activity's dispatch path. Permissions
 * granted or denied on the application's shadow hold for every check made during a test.
 */
package com.syritra.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syritra.util.DeviceHelper;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

	private final Application app = RuntimeEnvironment.getApplication();

	private static MainActivity start() {
		// setup() drives create, start and resume, so the start-up request is already queued when
		// this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Pops the next activity started for a result and checks it is the request for that permission. */
	private static void assertRequested(Activity activity, int index, String permission) {
		// The queue gives null when nothing was requested, and the next line then throws
		// NullPointerException instead of failing an assertion.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(index, request.requestCode);
		assertArrayEquals(new String[] {permission},
				request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
	}

	/** Answers the pending request as Android does; a granted permission is granted first. */
	private void answer(Activity activity, int index, String permission, boolean granted) {
		if (granted)
			shadowOf(app).grantPermissions(permission);
		// One name and one result in matching positions, the shape the framework's own result
		// intent has.
		Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {permission})
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
						new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
		// This who string makes Activity route the result to onRequestPermissionsResult rather
		// than onActivityResult, with index as the request code.
		shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", index, Activity.RESULT_OK, data);
	}

	@Test
	public void startAsksForTheFirstStartUpPermission() {
		MainActivity activity = start();

		// Creating the activity registered it with PluginActivity and queued the storage request
		// with code 0.
		assertEquals(activity, PluginActivity.getActivity());
		assertRequested(activity, 0, STORAGE);

		// Asked while that request is pending, the phone permission is answered at once with no results: ignored.
		DeviceHelper.getUDID();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void grantingShowsTheToastAndAsksForTheNext() {
		MainActivity activity = start();
		assertRequested(activity, 0, STORAGE);

		answer(activity, 0, STORAGE, true);

		assertEquals("Permission granted.", ShadowToast.getTextOfLatestToast());
		// The phone permission comes next with code 1, so the code follows the permission's place
		// in the start-up order.
		assertRequested(activity, 1, PHONE);
	}

	@Test
	public void denyingShowsTheDialogThatOpensSettingsOrGoesOn() {
		MainActivity activity = start();
		assertRequested(activity, 0, STORAGE);

		// A denial brings up a dialog instead of the next request.
		answer(activity, 0, STORAGE, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Storage is off", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main looper before the started activity is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.syritra", settings.getDataString());

		// After a second denial the negative button is pressed, and the storage permission is
		// asked again with the same code 0.
		answer(activity, 0, STORAGE, false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertRequested(activity, 0, STORAGE);
	}

	@Test
	public void udidTakesTheDeviceIdOnlyWithThePhonePermission() {
		// Both permissions are granted before start, so the start-up check queues nothing, as the
		// next assertion checks.
		shadowOf(app).grantPermissions(STORAGE, PHONE);
		MainActivity activity = start();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// A fixed Android ID and device ID make the UDID hash predictable.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("D1");

		// MD5 of "%D1%unknown%a1": device ID, Build.SERIAL ("unknown" here), Android ID.
		assertEquals("2be3fcc517542a1d96b19477123a04fe", DeviceHelper.getUDID());

		// Revoked after start-up, the phone permission makes getUDID leave the device ID out and
		// also queue a new request for it with code 1.
		shadowOf(app).denyPermissions(PHONE);
		// MD5 of "%%unknown%a1": without the permission the empty device ID still adds its "%".
		assertEquals("c6a24ecbb122f1af58a68edaa02d719e", DeviceHelper.getUDID());
		assertRequested(activity, 1, PHONE);
	}

	@Test
	public void ipAddressIsZerosOfflineAndTheWifiAddressOnWifi() throws Exception {
		MainActivity activity = start();
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("0.0.0.0", DeviceHelper.getIPAddress());

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		wifi.setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		assertEquals("192.168.1.23", DeviceHelper.getIPAddress());
	}
}
