/*
 * Bridge called from the game: each public method forwards to ChannelSDK, and results go back to
 * the listener object as JSON through notifyUnity. login and switch_account share signIn, which
 * stores the user ID and token in m_authInfo. auth_login later hands that stored value to an
 * AuthLogin run on a new thread, so a successful sign-in must come before it. enter_game fills the
 * shared m_gameInfo, and update_role_info changes only its role fields, so the server and user
 * fields come from the last enter_game. Until init runs, m_listener is "" and replies have no
 * target.
 */
package com.syritra.plugin;

import android.content.pm.ApplicationInfo;

import com.syritra.channel.AuthLogin;
import com.syritra.protocol.AuthInfo;
import com.syritra.protocol.CallbackMethod;
import com.syritra.protocol.CallbackStatus;
import com.syritra.protocol.GameInfo;
import com.syritra.util.UtilHelper;
import com.unity3d.player.UnityPlayer;

import channelsdk.ChannelSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginWrapper {

	/**
	 * The GameObject that init names; every callback goes to it.
	 */
	public static String m_listener = "";
	/**
	 * The user ID and token of the last sign-in, which auth_login sends; null when it failed.
	 */
	private static AuthInfo m_authInfo = null;
	/**
	 * Kept between calls, so fields not set by a later call keep their earlier values.
	 */
	private static GameInfo m_gameInfo = new GameInfo();

	public static void init(String listener) {
		m_listener = listener;
		ChannelSDK.init();
		// Success is reported whenever ChannelSDK.init returns, without checking any result from
		// it.
		notifyUnity(CallbackMethod.Init, CallbackStatus.Success);
	}
	
	public static void setDebugMode(boolean debug) {
		ChannelSDK.setDebugMode(debug);
	}
	
	/**
	 * Reads the manifest meta-data key "com.syritra.channel". Returns "" only when app info is
	 * unavailable, and "unknown" when the key is missing or empty.
	 */
	public static String get_channel() {
		String  retStr = "";
		
		ApplicationInfo appInfo = UtilHelper.getApplicationInfo();
        if(appInfo == null){
            return retStr;
        }
        try {
            retStr = appInfo.metaData.getString("com.syritra.channel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		if (retStr == null || retStr.length() <= 0){
		    retStr = "unknown";
        }
		
		return retStr;
	}
	
	public static void login() {
		signIn(CallbackMethod.Login);
	}

	public static boolean is_logined() {
		// This asks the SDK for its token instead of reading m_authInfo, so it can differ from the
		// last signIn outcome.
		return ChannelSDK.getToken() != null;
	}

    public static void auth_login(int server_id, String auth_login_url) {
		// m_authInfo is read when the call is made, so a later signIn does not change a request
		// already started; its result arrives later through AuthLogin's own message.
		new Thread(new AuthLogin(server_id, auth_login_url, m_authInfo)).start();
    }

	public static void logout() {
		ChannelSDK.logout();
		notifyUnity(CallbackMethod.Logout, CallbackStatus.Success);
	}

	public static void switch_account() {
		signIn(CallbackMethod.SwitchAccount);
	}

	public static void enter_game(int server_id, String server_name, String user_id, String role_id, String role_name,
			int role_level, int role_vip_level, boolean is_create) {
		m_gameInfo.ServerID = server_id;
		m_gameInfo.ServerName = server_name;
		m_gameInfo.UserID = user_id;
		m_gameInfo.RoleID = role_id;
		m_gameInfo.RoleName = role_name;
		m_gameInfo.RoleLevel = role_level;
		m_gameInfo.RoleVipLevel = role_vip_level;
		// is_create picks the event name: "createRole" for a new role, "enterGame" otherwise.
		ChannelSDK.submitRole(is_create ? "createRole" : "enterGame", m_gameInfo);
	}
	
	public static void update_role_info(String role_name, int role_level, int role_vip_level) {
		m_gameInfo.RoleName = role_name;
		m_gameInfo.RoleLevel = role_level;
		m_gameInfo.RoleVipLevel = role_vip_level;
		// This sends the server and user values that enter_game left in m_gameInfo, or the
		// GameInfo defaults if it never ran.
		ChannelSDK.submitRole("updateRole", m_gameInfo);
	}

	public static void exit_game() {
		// The channel offers no exit screen, so the game shows its own.
		notifyUnity(CallbackMethod.ExitGame, CallbackStatus.ExitGameUnsupported);
	}

	public static void show_float_view(int location) {
		ChannelSDK.showFloatView(location);
	}
	
	public static void user_platform() {
		ChannelSDK.userPlatform();
	}

	public static void customer_service(String ext) {
		ChannelSDK.customerService(ext);
	}

	public static void hide_float_view() {
		ChannelSDK.hideFloatView();
	}

	public static void pay(String product_id, String product_name, String product_desc, float price, String ext) {
		boolean paid = ChannelSDK.pay(product_id, product_name, product_desc, price, ext);
		// The code follows ChannelSDK.pay's return value; for product "gem_100" the listener gets
		// the code plus "productID":"gem_100".
		notifyUnity(CallbackMethod.Pay, paid ? CallbackStatus.Success : CallbackStatus.Failed, "productID", product_id);
	}

	public static void track_event(String eventType, String eventName, String eventParam)
	{
		ChannelSDK.trackEvent(eventType, eventName, eventParam);
	}

	/**
	 * Signs in through the channel and answers with the user ID and token, or Failed.
	 */
	private static void signIn(String method) {
		// The user ID and token are read only when ChannelSDK.login returns true; a failure leaves
		// m_authInfo null.
		m_authInfo = ChannelSDK.login() ? new AuthInfo(ChannelSDK.getUserID(), ChannelSDK.getToken()) : null;
		if (m_authInfo == null) {
			notifyUnity(method, CallbackStatus.Failed);
		} else {
			notifyUnity(method, CallbackStatus.Success, "userID", m_authInfo.m_userID, "token", m_authInfo.m_token);
		}
	}

	/**
	 * Sends {"code":code, key:value...} to the listener, as AuthLogin does.
	 */
	private static void notifyUnity(String method, int code, String... keyValues) {
		try {
			JSONObject retObj = new JSONObject();
			retObj.put("code", code);
			// Arguments are taken as key/value pairs; a trailing key without a value is dropped,
			// so ("a","1","b") adds only "a":"1". With no arguments only "code" is sent.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				retObj.put(keyValues[i], keyValues[i + 1]);
			}
			UnityPlayer.UnitySendMessage(m_listener, method, retObj.toString());
		} catch (JSONException e) {
			// A JSONException is only logged, so the listener gets no message for that call.
			e.printStackTrace();
		}
	}

	/**
	 * These generic entry points ignore their arguments and return fixed values: 0, 0.0, true and
	 * "".
	 */
	public static void callFuncWithParam(String funcName, String paramString){

	}

	public static int callIntFuncWithParam(String funcName, String paramString){
		return 0;
	}
	public static float callFloatFuncWithParam(String funcName, String paramString){
		return 0.0f;
	}
	public static boolean callBoolFuncWithParam(String funcName, String paramString){
		return true;
	}
	public static String callStringFuncWithParam(String funcName, String paramString){
		return "";
	}
	
	
}
