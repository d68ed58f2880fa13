/*
 * Collects device identifiers and the current IP address, reading system services through the
 * Context stored by UtilHelper.onInit, which must run first or these calls fail on a null context.
 * getUDID joins the telephony device ID, build serial and Android ID and hands the result to
 * SecurityHelper.MD5. getIPAddress reads the Wi-Fi address, or on mobile scans the network
 * interfaces.
 */
package com.syritra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.syritra.permission.PermissionManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceHelper {

	public static String getUDID() {

		String deviceID = GetDeviceID();

		String serialID = Build.SERIAL;

		String androidID = Settings.Secure.getString(UtilHelper.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// Each non-null part gets a "%" prefix, so deviceID "123", a null serial and androidID
		// "abc" give "%123%abc"; an empty device ID still adds a lone "%".
		String splitChar = "%";
		StringBuilder udidBuilder = new StringBuilder();

		if (null != deviceID) {

			udidBuilder.append(splitChar).append(deviceID);
		}

		if (null != serialID) {

			udidBuilder.append(splitChar).append(serialID);
		}

		if (null != androidID) {

			udidBuilder.append(splitChar).append(androidID);
		}

		String udid = udidBuilder.toString();
		// "UUID" is returned only when all three parts are null.
		return udid.length() == 0 ? "UUID" : SecurityHelper.MD5(udid);
	}

	private static String GetDeviceID() {

		// Returns an empty string, not null, when the check for 1 returns true; null reaches
		// getUDID only if getDeviceId itself returns null.
		if (PermissionManager.CheckPermissionIsApply(1)) {

			Log.e("Unity", "getDeviceID, Permission Denied.");
			return "";
		}

		String deviceID = "";

		try {
			TelephonyManager telephonyManager = (TelephonyManager) UtilHelper.getContext().getSystemService(Context.TELEPHONY_SERVICE);

			if (null == telephonyManager) {
				return deviceID;
			}

			deviceID = telephonyManager.getDeviceId();
		} catch (Exception e) {

			// Any exception is logged and the empty default is returned.
			Log.e("Unity", "get DeviceID failed: " + e);
		}

		return deviceID;
	}

	public static String getIPAddress() {

		String ipAddress = "0.0.0.0";
		ConnectivityManager cm = (ConnectivityManager) UtilHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if (null == activeNetwork || !activeNetwork.isConnected()) {

			return ipAddress;
		}

		// get ip address for wifi.
		if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

			WifiManager wifiManager = (WifiManager) UtilHelper.getContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiConnectInfo = wifiManager.getConnectionInfo();
			int ipIntValue = wifiConnectInfo.getIpAddress();
			return convertIPAddress(ipIntValue);
		} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

			try {
				for (Enumeration<NetworkInterface> networkInterf = NetworkInterface.getNetworkInterfaces(); networkInterf
						.hasMoreElements();) {
					NetworkInterface nif = networkInterf.nextElement();

					for (Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();

						if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {

							return inetAddress.getHostAddress();
						}
					}
				}

			} catch (SocketException e) {

				e.printStackTrace();
			}
		}

		return ipAddress;
	}

	private static String convertIPAddress(int ipAddress) {
		return (ipAddress & 0xFF) + "." + (ipAddress >> 8 & 0xFF) + "." + (ipAddress >> 16 & 0xFF) + "."
				+ (ipAddress >> 24 & 0xFF);
	}
}
