/*
 * Stand-in for the channel's SDK (sign-in, billing, its screens and events), which can't be had: the
 * code names no channel SDK. It signs in the one account that the system property "channel.account"
 * names, with a new token each time, and fails with none set; sign-out forgets the token. Billing
 * always answers unpaid. Every call is logged under tag "Channel".
 */
package channelsdk;

import android.util.Log;

import com.syritra.protocol.GameInfo;

import java.util.UUID;

public class ChannelSDK {

	private static final String TAG = "Channel";

	private static volatile String s_userID = null;
	private static volatile String s_token = null;

	public static void init() {
		Log.i(TAG, "init");
	}

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static boolean login() {
		s_userID = System.getProperty("channel.account");
		s_token = s_userID == null ? null : UUID.randomUUID().toString();
		Log.i(TAG, "login " + s_userID);
		return s_token != null;
	}

	public static String getUserID() {
		return s_userID;
	}

	public static String getToken() {
		return s_token;
	}

	public static void logout() {
		s_token = null;
		Log.i(TAG, "logout " + s_userID);
	}

	/**
	 * Whether the token is the one this SDK gave the user and still holds; the auth server asks it.
	 */
	public static boolean holdsToken(String userID, String token) {
		return s_token != null && s_token.equals(token) && s_userID.equals(userID);
	}

	public static void submitRole(String event, GameInfo role) {
		Log.i(TAG, event + " server=" + role.ServerID + " " + role.ServerName + " user=" + role.UserID + " role="
				+ role.RoleID + " " + role.RoleName + " level=" + role.RoleLevel + " vip=" + role.RoleVipLevel);
	}

	public static boolean pay(String productID, String productName, String productDesc, float price, String ext) {
		Log.i(TAG, "pay " + productID + " " + productName + " " + price + " " + ext + ": unpaid");
		return false;
	}

	public static void showFloatView(int location) {
		Log.i(TAG, "showFloatView " + location);
	}

	public static void hideFloatView() {
		Log.i(TAG, "hideFloatView");
	}

	public static void userPlatform() {
		Log.i(TAG, "userPlatform");
	}

	public static void customerService(String ext) {
		Log.i(TAG, "customerService " + ext);
	}

	public static void trackEvent(String eventType, String eventName, String eventParam) {
		Log.i(TAG, "trackEvent " + eventType + " " + eventName + " " + eventParam);
	}
}
