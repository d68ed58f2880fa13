package com.syritra.plugin;

import android.content.pm.ApplicationInfo;

import com.syritra.util.UtilHelper;

public class PluginWrapper {

	public static void init(String listener) {

	}
	
	public static void setDebugMode(boolean debug) {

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
            // metaData is null when no meta-data is declared; that exception is caught and leaves
            // the "unknown" fallback. A non-string value also yields null.
            retStr = appInfo.metaData.getString("com.syritra.channel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		if (retStr == null || retStr.length() <= 0 || retStr.equals("")){
		    retStr = new String("unknown");
        }
		
		return retStr;
	}
	
	public static void login() {

	}

	public static boolean is_logined() {
		return false;
	}

    public static void auth_login(int server_id, String auth_login_url) {

    }

	public static void logout() {

	}

	public static void switch_account() {

	}

	public static void enter_game(int server_id, String server_name, String user_id, String role_id, String role_name,
			int role_level, int role_vip_level, boolean is_create) {

	}
	
	public static void update_role_info(String role_name, int role_level, int role_vip_level) {

	}

	public static void exit_game() {

	}

	public static void show_float_view(int location) {

	}
	
	public static void user_platform() {

	}

	public static void customer_service(String ext) {

	}

	public static void hide_float_view() {

	}

	public static void pay(String product_id, String product_name, String product_desc, float price, String ext) {

	}

	public static void track_event(String eventType, String eventName, String eventParam)
	{
	}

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
