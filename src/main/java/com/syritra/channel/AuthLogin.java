/*
 * Sends a form-encoded POST to a login server on a background thread and passes the outcome to the
 * game's listener object as a JSON message. run builds the request body from the server ID, the
 * sign-in info, the device ID and the IP address, then writes it and reads the reply only on HTTP
 * 200. The reply, or an error code, goes to onAuthLogin. onAuthLogin turns it into a "code" field,
 * plus userID and passport on success, and sends it through UnityPlayer.
 */
package com.syritra.channel;

import android.util.Log;

import com.syritra.plugin.PluginWrapper;
import com.syritra.protocol.AuthInfo;
import com.syritra.protocol.CallbackMethod;
import com.syritra.protocol.CallbackStatus;
import com.syritra.util.DeviceHelper;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthLogin implements Runnable {
	
	/**
	 * The constructor sets these three fields and run reads them later on the worker thread;
	 * nothing else changes them.
	 */
	private int m_serverID = 0;
	private String m_url = null;
	private AuthInfo m_authInfo = null;
	
	public AuthLogin(int server_id, String url, AuthInfo authInfo) {
		m_serverID = server_id;
		m_url = url;
		m_authInfo = authInfo;
	}
	
	/**
	 * The listener name is read when each message is sent, not when the request is built, so it
	 * follows the value init last set.
	 */
	public String getListener() {
		return PluginWrapper.m_listener;
	}

	/**
	 * Callback codes: 0 success with userID and passport, 3 non-200 HTTP reply, 4 exception during
	 * the request or a reply that does not parse, 5 server status 0. A non-zero errCode never parses
	 * retStr, which is null then.
	 */
	public void onAuthLogin(int errCode, String retStr) {
		try {
			JSONObject retObj = new JSONObject();
			if (errCode != CallbackStatus.Success) {
				retObj.put("code", errCode);
				UnityPlayer.UnitySendMessage(getListener(), CallbackMethod.AuthLogin, retObj.toString());
				return;
			}
			
			JSONObject jsonObj = new JSONObject(retStr);
			// Any status other than 0 counts as success. A parse failure or missing field answers 4.
			if (jsonObj.getInt("status") == 0) {
				retObj.put("code", CallbackStatus.AuthLoginProcessFailed);
				UnityPlayer.UnitySendMessage(getListener(), CallbackMethod.AuthLogin, retObj.toString());
			} else {
				retObj.put("code", CallbackStatus.Success);
				// A missing userID or passport throws here, before any success message goes out,
				// so the listener gets only the code 4 reply from the catch.
				retObj.put("userID", jsonObj.getString("userID"));
				retObj.put("passport", jsonObj.getString("passport"));
				UnityPlayer.UnitySendMessage(getListener(), CallbackMethod.AuthLogin, retObj.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// This call passes a non-success code, so it takes the early branch above, which does
			// no parsing, and cannot come back here.
			onAuthLogin(CallbackStatus.AuthLoginProcessException, null);
		}
	}
	
	private String wrapParam() {
		// With server 7 the body reads "serverID=7&" then the AuthInfo text, then
		// "&deviceID=…&ipAddress=…". The AuthInfo text is inserted as is, so the body is well
		// formed only if that text is itself key=value pairs.
		String param = "serverID=" + m_serverID;
		param += "&" + m_authInfo.toString();
		param += "&deviceID=" + DeviceHelper.getUDID();
		param += "&ipAddress=" + DeviceHelper.getIPAddress();
		
		return param;
	}
	
	@Override
	public void run() {
		String requestParam = wrapParam();
		// The body is encoded to bytes before the headers are set because Content-Length must
		// count bytes, not characters.
		byte[] paramBuff = requestParam.getBytes();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(m_url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			// Both the connect and each read wait at most 5000 ms; a timeout throws and ends in
			// the code 4 reply.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(paramBuff.length));
			OutputStream outStream = conn.getOutputStream();
			outStream.write(paramBuff);
			outStream.flush();
			outStream.close();
			String response = "";
			// Any status other than 200 gives code 3 without reading the body.
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				InputStream inputStream = conn.getInputStream();
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					// A newline is added back after each line, so a body "a" then "b" becomes
					// "a\nb\n".
					response += line + "\n";
				}
				bufferedReader.close();
				inputStreamReader.close();
				inputStream.close();
				Log.i("Unity", "Http Response: " + response);
				this.onAuthLogin(CallbackStatus.Success, response);
			} else {
				this.onAuthLogin(CallbackStatus.AuthLoginResponseError, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.onAuthLogin(CallbackStatus.AuthLoginProcessException, null);
		} finally {
			// Disconnecting in finally releases the connection after success, an error status or
			// an exception alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
}
